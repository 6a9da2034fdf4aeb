/*
 * Decodes one DT375 Bluetooth packet into display strings and a numeric reading. The decoding
 * constructor turns the bytes into an int array and calls ReleasePacket. ReleasePacket resets
 * every field, then reads the flag bits, the unit, the mode marks and the digits, in that order.
 * parseValue must run after parseUnit, because a mV unit moves the decimal point. Results go both
 * to the private display strings, read through getters, and to the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

/**
 * 万用表数据
 */
public class Meter375Obj extends MultimeterBaseObj {

    

    /**
     * 显示的数值
     */
    private String strValue ;
    /**
     * 单位
     */
    private String strunit ;

    /**
     * Secondary label, written only by mainUnit for code 7, where it becomes "DIODE"; otherwise it
     * stays empty after InitialString.
     */
    private String strunit2 ;
    /**
     * 电流、电压方式
     */
    private String strACDC ;
    /**
     * HOLD
     */
    private String strHold;
    /**
     * Auto
     */
    private String strAuto;
    /**
     * 相对值
     */
    private String strRel;
    /**
     * MAX
     */
    private String strMax;
    /**
     * MIN
     */
    private String strMin;
    /**
     * Current range label from the low two bits of byte 13: "30A", "300A" or "3000A", or a single
     * space when those bits are 0.
     */
    private String str3000A;
    /**
     * 0 by default; 1 when byte 4 is 0x20, or byte 4 is 6 with an ohm main unit; 2 when byte 4 is
     * 6 with a K prefix.
     */
    private int tag;



    /**
     * Only stores the bytes through the base class; nothing is parsed, so the display strings here
     * stay null.
     */
    public Meter375Obj(byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);
    }

    /**
     * 展开蓝牙包
     * @param Buffer
     */
    public Meter375Obj(byte[] Buffer) {
        super(Buffer, MultimeterType.DT375);

        int[] data = new int[Buffer.length];

        // The packet bytes come back from ByteUtil's hex-string round trip as an int array, which
        // the parsers index at the packet's own offsets.
        data = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(Buffer));

        // Parsing runs inside the constructor, and parseMark reads index 13, so the packet must
        // hold at least 14 entries.
        ReleasePacket(data);

    }

    /**
     * @param databuf
     */
    private void ReleasePacket(int[] databuf) {
        // 初始化各个数据位
        InitialString();

        // /////////////////////////////////////////////////////////////////////////////////////
        // HOLD字段
        // /////////////////////////////////////////////////////////////////////////////////////
        if ((databuf[5 + 7] & 0x40) != 0) {
            // Bit 0x40 of byte 12 is the hold flag; when it is clear, strHold keeps the single
            // space set by InitialString.
            strHold = "HOLD";
        }

        // ////////////////////////////////////////////////////////////////////////////////////
        // 负值标记*******************************

        boolean fuhao = false;

        // 负号标记
        if ((databuf[5 + 7] & 0x80) != 0) {

            // Bit 0x80 of the same byte 12 marks a negative reading; the minus is added only after
            // parseValue has built the digits.
            fuhao = true;
        } else {
            fuhao = false;
        }

        // ///////////////////////////////////////////////////////////////////////////////////
        // 单位解析
        strunit = parseUnit(databuf);

        // ///////////////////////////////////////////////////////////////////////////////////
        // 标记解析Mark
        parseMark(databuf);

        // ////////////////////////////////////////////////////////////////////////////////////
        // 显示部分字符解析value
        parseValue(databuf);

        // 根据负号标记进行显示
        if (fuhao) {
            // Prepending after parseValue puts the sign ahead of the inserted decimal point and
            // ahead of the OL text.
            strValue = "-" + strValue;
        }

        // 赋值字段
        meterData1_fun = strACDC;
        // meterData1_show receives the signed text, for example "-12.34".
        meterData1_show = strValue;
        meterData1_unit = strunit;

        // "OL", an empty display and other non-numeric text (e.g. "-OL", dashes) leave meterData1
        // at 0.
        if (strValue == null || strValue.equals("OL") || strValue.equals("")) {
        } else {
            try {
                // The signed text is parsed directly, so "-12.34" gives -12.34f; a parse failure
                // is caught here and skipped.
                meterData1 = Float.valueOf(strValue);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * @param buffer 解析显示的数值
     *
     */
    private void parseValue(int[] buffer) {
        // 读取小数点状态
        String strPoint = Integer.toHexString(buffer[4 + 5] & 0xff);
        // Byte 9's hex text is parsed as decimal, so 0x02 gives 2; values 1 to 3 give the number
        // of digits after the point, and any other value falls back below.
        int point = Integer.valueOf(strPoint);

        // Reads bytes 8 down to 5, most significant first; toHexString drops a leading zero, so
        // 0x05 adds "5" and 0x12 adds "12".
        for (int i = 4 + 4; i >= 5; i--) {
            String bb = Integer.toHexString(buffer[i] & 0xff);
            if (bb != null) {
                // 读取数值
                strValue += bb;
            }
        }

        strValue = strValue.replace("", "");
        // The hex letters d, e, f and b are dropped as blank positions, and c becomes a minus;
        // bytes 8 to 5 of 0x12, 0x34, 0xdf, 0xdf give "1234dfdf", then "1234".
        strValue = strValue.replace("d", "");
        strValue = strValue.replace("e", "");
        strValue = strValue.replace("f", "");
        strValue = strValue.replace("b", "");
        strValue = strValue.replace("c", "-");

        // 处理OL情况
        if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
            // A digit string ending in "0a" is reported as overload; no decimal point has been
            // inserted yet at this step.
            strValue = "OL";
        } else {
            // 小数点状态无效时按数值长度确定
            if (point >= 4 || point <= 0) {
                // 当数值为2位时，小数点后保留1位
                if (strValue.length() == 2) {
                    // An invalid point with two digits keeps one decimal, so "12" becomes "1.2".
                    point = 1;
                } else {
                    // Any other length with an invalid point keeps three decimals, so "1234"
                    // becomes "1.234".
                    point = 3;
                }
            }

            // 获得小数点位置-point
            point = strValue.length() - point;

            // 单位为mV时小数点配置
            if (strunit != null) {
                // For mV, an insertion index above 2 moves one place left: "12345" with point 2
                // gives index 3, then 2, so "12.345".
                if (strunit.equals("mV") && point > 2) {
                    point = point - 1;
                }
            }

            // 小数点位置在数值范围内时插入
            if (strValue.length() > point && point > 0) {
                // 插入小数点
                StringBuilder sb = new StringBuilder(strValue);
                // With "1234" and a point byte of 0x02, the index is 4 - 2 = 2, giving "12.34"; an
                // index of 0 or of the full length inserts nothing.
                sb.insert(point, ".");
                strValue = sb.toString();
            }

        }

    }

    /**
     * @param buffer
     * ************************************单位赋值-单位和量程*****************************************
     */
    private String parseUnit(int[] buffer) {
        // 二进制数据转十六进制并赋值给danwei变量均为字符串类型
        String danwei = Integer.toHexString(buffer[5 + 5] & 0xff);
        // The hex round trip gives the unsigned value of byte 10, which picks the main unit.
        int danweiliang = Integer.parseInt(danwei, 16);

        String strmainunit = mainUnit(danweiliang);

        danwei = Integer.toHexString(buffer[5 + 6] & 0xff);
        // Byte 11 picks the prefix the same way.
        danweiliang = Integer.parseInt(danwei, 16);

        String strsecondunit = mainSecodUnit(danweiliang);

        // 本地（NCV模式)值
        String temps = Integer.toHexString(buffer[4] & 0xff);
        // danweiliang now holds byte 4, and both tag checks below test this value, not a unit
        // code.
        danweiliang = Integer.parseInt(temps, 16);
        // NCV

        if (buffer[4] == 0x20 || danweiliang == 6 && strmainunit.equals("\u2126")) {
            tag = 1;

        }

        // 电阻量程为K
        if (danweiliang == 6 && strsecondunit.equals("K")) {
            // Checked second, so tag 2 replaces tag 1 when byte 4 is 6 and the unit is ohm with a
            // K prefix.
            tag = 2;
        }

        // The prefix comes first: byte 10 = 1 and byte 11 = 5 give "mV"; an unknown code adds an
        // empty string.
        return strsecondunit + strmainunit;
    }

    /**
     * 显示及值初始化
     */
    private void InitialString() {
        // Must run before parseValue, which appends with +=; otherwise a null strValue would start
        // with the text "null".
        strValue = "";
        strunit = "";
        strunit2 = "";
        // Flags that the packet does not set read as a single space, while the value, unit and
        // AC/DC strings reset to empty.
        strHold = " ";
        strAuto = " ";
        strACDC = "";
        strRel = " ";
        strMax = " ";
        strMin = " ";
        str3000A = " ";
        tag = 0;
    }

    /**
     * @param number
     * @return 根据数字参数number 主单位
     */
    private String mainUnit(int number) {
        // This local hides the field of the same name; the field is assigned only in
        // ReleasePacket.
        String strunit;
        switch (number) {
            case 1:
                strunit = "V";
                break;
            case 2:
                strunit = "A";
                break;
            case 3:
                // Codes 3 and 6 both map to the ohm sign.
                strunit = "\u2126";
                break;
            case 4:
                strunit = "Hz";
                break;
            case 5:
                strunit = "F";
                break;
            case 6:
                strunit = "\u2126";
                break;
            case 7:
                // This is the only place strunit2 is written, as a side effect of the diode code.
                strunit2 = "DIODE";
                strunit = "V";
                break;
            case 8:
                strunit = "\u00b0C";
                break;
            case 9:
                strunit = "\u00b0F";
                break;
            case 10:
                strunit = "%";
                break;

            default:
                // Unknown codes, including 0, give an empty unit.
                strunit = "";
                break;
        }

        return strunit;

    }

    /**
     * @param number
     * @return 次单位
     */
    private String mainSecodUnit(int number) {
        String strSecondUnit;
        switch (number) {
            case 1:
                strSecondUnit = "K";
                break;
            case 2:
                strSecondUnit = "M";
                break;
            case 3:
                strSecondUnit = "n";
                break;
            case 4:
                strSecondUnit = "u";
                break;
            case 5:
                strSecondUnit = "m";
                break;
            case 6:
                // Codes 5 and 6 both map to "m".
                strSecondUnit = "m";
                break;
            default:
                strSecondUnit = "";
                break;
        }

        return strSecondUnit;

    }

    /**
     * @param bytes 解析字段
     */
    private void parseMark(int[] bytes) {
        // /////////////////////////////////////////////////////////////////////////////////
        // AC DC字段
        // /////////////////////////////////////////////////////////////////////////////////
        int valueei = (bytes[5 + 8] & 0xc0) >> 6;

        // /////////////////////////////////////////////////////////////////////////////////
        // Auto 字段，REL字段
        // /////////////////////////////////////////////////////////////////////////////////
        int valueluo = (bytes[5 + 8] & 0x3f) >> 4;

        // /////////////////////////////////////////////////////////////////////////////////
        // 最大值最小值字段
        // /////////////////////////////////////////////////////////////////////////////////
        int valueer = (bytes[5 + 8] & 0xf) >> 2;

        // /////////////////////////////////////////////////////////////////////////////////
        // 30A字段
        // /////////////////////////////////////////////////////////////////////////////////
        int valueMax = (bytes[5 + 8] & 0x03);

        // 存在交流、直流模式
        if (valueei == 1) {
            // Value 0 leaves strACDC empty.
            strACDC = "DC";
        }
        if (valueei == 2) {
            strACDC = "AC";
        }
        if (valueei == 3) {
            strACDC = "AC+DC";
        }

        // 模式/量程 AUTO
        if (valueluo == 1) {
            strAuto = "AUTO";
        }
        if (valueluo == 2) {
            strRel = "REL";
        }

        // MAX MIN
        if (valueer == 1) {
            strMax = "MAX";
        }

        if (valueer == 2) {
            strMin = "MIN";

        }

        if (valueer == 3) {
            strMax = "";
            // With both max/min bits set, strMax holds "MAXMIN" and strMin keeps its single space.
            strMax = "MAXMIN";

        }

        // 电流档
        if (valueMax == 1) {
            str3000A = "30A";
        }

        if (valueMax == 2) {
            str3000A = "300A";
        }

        if (valueMax == 3) {
            str3000A = "3000A";
        }

    }

    /**
     * Returns the formatted, signed display text, or "OL".
     */
    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getStrunit() {
        return strunit;
    }

    public void setStrunit(String strunit) {
        this.strunit = strunit;
    }

    public String getStrunit2() {
        return strunit2;
    }

    public void setStrunit2(String strunit2) {
        this.strunit2 = strunit2;
    }

    public String getStrACDC() {
        return strACDC;
    }

    public void setStrACDC(String strACDC) {
        this.strACDC = strACDC;
    }

    public String getStrHold() {
        return strHold;
    }

    public void setStrHold(String strHold) {
        this.strHold = strHold;
    }

    public String getStrAuto() {
        return strAuto;
    }

    public void setStrAuto(String strAuto) {
        this.strAuto = strAuto;
    }

    public String getStrRel() {
        return strRel;
    }

    public void setStrRel(String strRel) {
        this.strRel = strRel;
    }

    public String getStrMax() {
        return strMax;
    }

    public void setStrMax(String strMax) {
        this.strMax = strMax;
    }

    public String getStrMin() {
        return strMin;
    }

    public void setStrMin(String strMin) {
        this.strMin = strMin;
    }

    public String getStr3000A() {
        return str3000A;
    }

    public void setStr3000A(String str3000a) {
        str3000A = str3000a;
    }

    /**
     * See the tag field for the values 0, 1 and 2.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
