/*
 * Decodes a DT388 live reading packet: byte 6 is the function code, bytes 4 and 5 are the display
 * digits with the low byte first, and byte 7 holds status bits. The constructor builds the display
 * text, inserts the decimal point by range and replaces the dash and overload patterns. It then
 * fills the inherited meterData1 fields. The steps match those used for log records in
 * Meter388LogNextObj.
 */
package com.norribex.multimeter;

/**
 * 万用表 DT388
 */
public class Meter388Obj extends MultimeterBaseObj {
    private float data;
    private boolean isBluetoothEnable;//是否有操作按钮
    private boolean logFalg;//log标志
    /**
     * Packet offset of the function code.
     */
    private int dataIndex = 6;
    /**
     * Formatting selector from the function code: 1 keeps two decimals, 2 keeps one, and 3 or 4
     * insert none; it stays 1 for an unknown code.
     */
    public int point = 1;//小数点
    private Meter388Fun fun;
    private String strValue;

    private String strACDC;
    private String strunit;
    private boolean bo;
    private boolean showINRUSH;

    public Meter388Obj(byte[] bytes) {
        super(bytes, MultimeterType.DT388);
        // Unknown codes give fun None and leave strACDC and strunit null.
        switch (bytes[dataIndex]) {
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
        if ((bytes[4] & 0xff) == 0xaa && (bytes[5] & 0xff) == 0xaa) {
            strValue = "----";
        }

        // With byte 5 = 0x01 and byte 4 = 0x23 under code 1, this builds "123", which later
        // becomes "1.23" A.
        if (bytes[5] != 0x00) {
            bo = true;
            String newStr = String.format("%02x", bytes[5]);
            if (newStr.substring(0, 1).equals("0")) {
                strValue = newStr.substring(1, 2);
            } else {
                strValue = newStr;
            }
        }
        if (bytes[4] == 0x00 && bo == false) {
            strValue = "0";
        } else {
            String str = String.format("%02x", bytes[4]);
            if (bo) {
                strValue += str;
            } else {
                // When the high byte is zero only the low byte is used, so 0x05 gives "5", and at
                // point 1 "0.05".
                if (str.substring(0, 1).equals("0")) {
                    strValue = str.substring(1, 2);
                } else {
                    strValue = str;
                }
            }
        }

        //小数点
        int len = strValue.length();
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


        if (strValue.equals("aaaa") || strValue.equals("aa.aa") || strValue.equals("aaa.a")) {
            strValue = "----";
        } else {
            // The overload pattern is detected before parsing, because its text, such as "f0.bf",
            // is not a number.
            boolean overload = (bytes[4] & 0xff) == 0xbf && (bytes[5] & 0xff) == 0xf0;
            float floatValue = overload ? 0 : Float.valueOf(strValue);
            if (overload) {
                strValue = "OL";
            } else if (point == 1 && floatValue >= 30) {
                strValue = "OL";
            } else if (point == 2 && floatValue >= 300) {
                strValue = "OL";
            } else if (point == 3 && floatValue >= 3000) {
                strValue = "OL";
            }
        }


        //状态
        isBluetoothEnable = (bytes[7] & 0x01) != 0;
        hold = (bytes[7] & 0x02) != 0;
        showINRUSH = (bytes[7] & 0x08) != 0;
        logFalg = (bytes[7] & 0x04) != 0;
        if ((bytes[7] & 0x10) != 0) {

        }
        if ((bytes[7] & 0x20) != 0) {

        }
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;

        //赋值
        if (strValue == null || strValue.equals("OL") || strValue.equals("") || strValue.equals("----")) {

        } else {
            // Only numeric text reaches this line, so "1.23" gives 1.23f; OL and dashes leave
            // meterData1 unchanged.
            meterData1 = Float.valueOf(strValue);
        }

    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public boolean isBluetoothEnable() {
        return isBluetoothEnable;
    }

    public void setBluetoothEnable(boolean bluetoothEnable) {
        isBluetoothEnable = bluetoothEnable;
    }

    public boolean isLogFalg() {
        return logFalg;
    }

    public void setLogFalg(boolean logFalg) {
        this.logFalg = logFalg;
    }

    public void setFun(Meter388Fun fun) {
        this.fun = fun;
    }

    public void setShowINRUSH(boolean showINRUSH) {
        this.showINRUSH = showINRUSH;
    }

    public Meter388Fun getFun() {
        return fun;
    }

    public boolean isShowINRUSH() {
        return showINRUSH;
    }
}
