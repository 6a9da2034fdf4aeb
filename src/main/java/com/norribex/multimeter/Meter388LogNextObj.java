/*
 * Decodes one DT388 log data packet into a list of readings. The constructor reads the payload
 * length from bytes 2 and 3. releasePacket copies that many bytes from offset 4, and bytestofloat
 * cuts them into 4-byte records that bytesObj decodes. Each record gets its value, display text
 * and unit the same way Meter388Obj decodes a live reading.
 */
package com.norribex.multimeter;

import android.util.Log;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * 万用表 DT388获取日志下个数据
 */
public class Meter388LogNextObj extends MultimeterBaseObj {
    //数据长度
    private int valueLength = 0;
    private ByteArrayList inputbuffer = new ByteArrayList();
    private List<Meter388LogSingleValueObj> valueObjs = new ArrayList<>();


    public Meter388LogNextObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT388);
        // The length is big-endian here, unlike the first packet: byte 2 is the high part and byte
        // 3 the low part, so 0x00 0x0C gives 12.
        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[3]})) + ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[2]})) * 256;
        releasePacket(valueLength, dataBytes);
    }

    public List<Meter388LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    //接收到Next指令之后的数据处理
    private void releasePacket(int length, byte[] b) {
        // Clamps the length to what follows the 4-byte header: a declared 20 in a 16-byte packet
        // becomes 12, and a negative result becomes 0.
        length = Math.max(0, Math.min(length, b.length - 4));
        byte[] bs = new byte[length];

        // Copies the payload that starts after the header, then takes its first length bytes as
        // one array.
        inputbuffer.AddRange(b, 4, length + 4);
        byte[] value = inputbuffer.CopyTo(length);

        bytestofloat(length, value);//将byte转换为float值
    }

    private void bytestofloat(int length, byte[] databuf) {

        // One record per full 4 bytes; a 10-byte payload gives records at offsets 0 and 4 and
        // leaves out the last 2 bytes.
        for (int loop = 0; loop <= length / 4 - 1; loop++) {
            byte[] valueBytes = new byte[]{databuf[(loop * 4)], databuf[(loop * 4) + 1], databuf[(loop * 4) + 2], databuf[(loop * 4) + 3]};
            Meter388LogSingleValueObj obj = bytesObj(valueBytes);
            valueObjs.add(obj);
        }
    }

    /**
     * In each record, bytes 0 and 1 hold the display digits with the low byte first, byte 2 holds
     * the function code, and byte 3 holds status bits that are tested but change nothing.
     */
    public Meter388LogSingleValueObj bytesObj(byte[] bytes) {
        Meter388LogSingleValueObj obj = new Meter388LogSingleValueObj();
        float data=0;

        Meter388Fun fun = Meter388Fun.None;
        int point = 1;//小数点
        boolean bo = false;

        String strValue = "";//显示的数值
        String strunit = "";//单位
        String strACDC = "";//电流、电压方式

        // point sets the formatting below: 1 gives two decimals, 2 gives one, and 3 or 4 insert
        // none; an unknown code keeps point 1 with empty unit texts.
        switch (bytes[2]) {
            case 1:
                fun = Meter388Fun.I30A;
                strACDC = "AC";
                strunit = "A";
                point = 1;
                break;
            case 2:
                fun = Meter388Fun.I300A;
                strunit = "A";
                strACDC = "AC";
                point = 2;
                break;
            case 3:
                fun = Meter388Fun.I3000A;
                strunit = "A";
                strACDC = "AC";
                point = 3;
                break;
            case 4:
                fun = Meter388Fun.Hz;
                strunit = "Hz";
                strACDC = "";
                point = 4;
                break;
            default:
                fun = Meter388Fun.None;
                break;
        }

        //显示的数值
        if ((bytes[0] & 0xff) == 0xaa && (bytes[1] & 0xff) == 0xaa) {
            strValue = "----";
        }

        // The high byte's hex text comes first, without a leading zero, so 0x01 gives "1"; this
        // also replaces the "----" set just above.
        if (bytes[1] != 0x00) {
            bo = true;
            String newStr = String.format("%02x", bytes[1]);
            String oneStr = newStr.substring(0, 1);
            if (oneStr.equals("0")) {
                strValue = newStr.substring(1, 2);
            } else {
                strValue = newStr;
            }
        }
        // High 0x01 with low 0x23 gives "123", high 0 with low 0x05 gives "5", and both zero give
        // "0".
        if (bytes[0] == 0x00 && bo == false) {
            strValue = "0";
        } else {
            String str = String.format("%02x", bytes[0]);
            if (bo) {
                strValue += str;
            } else {
                String oneStr = str.substring(0, 1);
                if (oneStr.equals("0")) {
                    strValue = str.substring(1, 2);
                } else {
                    strValue += str;
                }
            }
        }

        //小数点
        int len = strValue.length();
        // Point 1 keeps two decimals: "5" becomes "0.05" and "123" becomes "1.23".
        if (point == 1) {
            if (len == 1) {
                strValue = "0.0" + strValue;
            } else if (len == 2) {
                strValue = "0." + strValue;
            } else if (len == 3 || len == 4) {
                String sub1 = strValue.substring(0, len - 2);
                String sub2 = strValue.substring(len - 2, len);
                strValue = sub1 + "." + sub2;
            } else {
                strValue = "0.00";
            }
        } else if (point == 2) {
            // Point 2 keeps one decimal: "5" becomes "0.5" and "123" becomes "12.3".
            if (len == 1) {
                strValue = "0." + strValue;
            } else if (len == 2 || len == 3 || len == 4) {
                String sub1 = strValue.substring(0, len - 1);
                String sub2 = strValue.substring(len - 1, len);
                strValue = sub1 + "." + sub2;
            } else {
                strValue = "0.0";
            }
        }


        // Logs each formatted value at error level.
        Log.e("===173===", "strValue=======" + strValue);
        // These three spellings are the all-0xaa pattern after each formatting path, and they are
        // shown as dashes.
        if (strValue.equals("aaaa") || strValue.equals("aa.aa") || strValue.equals("aaa.a")) {
            strValue = "----";
        } else if ((bytes[0] & 0xff) == 0xbf && (bytes[1] & 0xff) == 0xf0) {
            strValue = "OL";
        } else {
            // Readings at or above the range limit of 30, 300 or 3000 also show OL; Hz has no
            // limit.
            float floatValue = Float.valueOf(strValue);
            if (point == 1 && floatValue >= 30) {
                strValue = "OL";
            } else if (point == 2 && floatValue >= 300) {
                strValue = "OL";
            } else if (point == 3 && floatValue >= 3000) {
                strValue = "OL";
            }
        }


        //状态
        if ((bytes[3] & 0x01) != 0) {

        }
        if ((bytes[3] & 0x02) != 0) {

        }
        if ((bytes[3] & 0x08) != 0) {

        }
        if ((bytes[3] & 0x04) != 0) {

        }
        if ((bytes[3] & 0x10) != 0) {

        }
        if ((bytes[3] & 0x20) != 0) {

        }

        //赋值
        if (strValue == null || strValue.equals("OL") || strValue.equals("")) {

        } else {
            if(!strValue.equals("----")){
                data=Float.valueOf(strValue);
            }else{
                // Dashes are stored as -10000, while OL and empty text leave the value at 0.
                data=-10000;
            }

        }
        obj.setValue(data);
        obj.setValueString(strValue);
        // The unit text is joined with a space, such as "AC A", or " Hz" for frequency.
        obj.setUnitString(strACDC + " " + strunit);
        return obj;

    }
}
