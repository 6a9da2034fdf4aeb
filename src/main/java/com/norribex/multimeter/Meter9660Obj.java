/*
 * Decodes one DT-9660 multimeter frame into display text, unit text, status flags and the shared
 * reading fields of the base class. The constructor first reads the current-range marker at raw
 * byte 4. It then renders the bytes from index 5 on as an uppercase hex string with dec_hex, and
 * takes digits, decimal position, sign and four flag bytes from that string and the raw bytes. The
 * unit helpers read the flag fields, so they only give a meaningful result after the flags are
 * parsed, and the Get* accessors just return what the constructor stored. Any exception inside the
 * parse is swallowed, so a short frame leaves the later fields at their defaults.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_OLType;

/**
 * 数字万用表DT-9660数据对象
 *
 */
public class Meter9660Obj extends MultimeterBaseObj {
    boolean obj_isZ1Enable__;
    boolean obj_isZ2Enable__;
    boolean obj_isZ3Enable__;
    /**
     * Raw byte 4 equal to 0x10 sets this flag and 0x20 sets obj_isuAEnable instead, so at most one
     * of the two is true.
     */
    boolean obj_is10AEnable;
    boolean obj_isuAEnable;
    /**
     * Display text built by the constructor, such as "-12.34" or an overload placeholder like
     * "0.L"; it is also copied to meterData1_show.
     */
    String valueString;
    /**
     * Joined from the nano, prefix and base-unit parts, with "V" used when all are empty and "mV"
     * when only "m" is present.
     */
    String unitString;
 //////////////////////标志字节0
     boolean obj_isAutoEnable;
     boolean obj_isDCEnable;
     boolean obj_isACEnable;
     boolean obj_isRELEnable;
     boolean obj_isHOLDEnable;
     boolean obj_isBPNEnable;
 ///////////////////////标志字节1
    boolean obj_isMaxEnable;
    boolean obj_isMinEnable;
    boolean obj_isAPOEnable;
    boolean obj_isBatEnable;
    boolean obj_isnEnable;
//////////////////////标志字节2
    boolean obj_isuEnable;
    boolean obj_ismEnable;
    boolean obj_iskEnable;
    boolean obj_isMEnable;
    boolean obj_isBeepEnable;
    boolean obj_isDiodeEnable;
    boolean obj_isPercentageEnable;
    boolean obj_isZ4Enable__;
////////////////////// 标志字节3
    boolean obj_isVEnable;
    boolean obj_isAEnable;
    boolean obj_isOhmEnable;
    boolean obj_ishFEEnable__;
    boolean obj_isHzEnable;
    boolean obj_isFenable;
    boolean obj_isTempCelsiusEnable;
    boolean obj_isTempFahrenheitEnable;

    /**
     * DC wins if both the DC and AC bits are set, and the text is empty when neither is set; it
     * stays null if the parse throws before it is assigned.
     */
    String strACDC;

    /**
     * 正负号标识
     *
     */
    public enum ValueSign {
        /**
         * 正号，不显示
         */
        SIGN_VALUE_PLUS_NO,
        /**
         * 正负号都显示，但判断不出来，如32.O
         */
        SIGN_VALUE,
        /**
         * 正号，显示
         */
        SIGN_VALUE_PLUS
    }

    /**
     * Applies the sign byte: 0x2D (ASCII minus) prefixes "-", while 0x2B (plus) and any other
     * value return the text unchanged.
     */
    public String boolFromSignHexCode(byte hexCode, String str) {
        if(0x2B == hexCode){
            return str;
        }else if(0x2D == hexCode){
            return "-" + str;
        }
        return str;
    }

    /**
     * Maps the ASCII decimal-position byte to the number of digits before the point. '0' gives 0
     * (no point), '1' to '3' give 1 to 3, '4' also gives 3, and anything else gives 4, which the
     * constructor also treats as no point.
     */
    public int locationFromHexCode(byte hexCode) {
        if (0x30 == hexCode) {
            return 0;
        } else if (0x31 == hexCode) {
            return 1;
        } else if (0x32 == hexCode) {
            return 2;
        } else if (0x33 == hexCode) {
            return 3;
        } else if (0x34 == hexCode) {
            return 3;
        } else {
            return 4;
        }
    }


    /**
     * Yields "n" when the nano bit of flag byte 1 is set, otherwise empty; the constructor puts it
     * before the other two parts.
     */
    public String getUnitPart() {
        String str = "";
        if (obj_isnEnable) {
            str = "n";
        }
        return str;
    }

    /**
     * Each later check overwrites the earlier result, so the last matching flag wins: with both k
     * and M set the result is "M", and the percent flag beats every prefix.
     */
    public String getUnitPart1() {
        String str = "";
        if (obj_isuEnable) {
            str = "μ";
        }
        if (obj_ismEnable) {
            str = "m";
        }
        if (obj_iskEnable) {
            str = "k";
        }
        if (obj_isMEnable) {
            str = "M";
        }
        if (obj_isPercentageEnable) {
            str = "%";
        }
        return str;
    }

    /**
     * Same last-match-wins rule for the base unit: with V and A both set the result is "A", and
     * the Fahrenheit flag overrides every other unit.
     */
    public String getUnitPart2() {
        String str = "";
        if (obj_isVEnable) {
            str = "V";
        }
        if (obj_isAEnable) {
            str = "A";
        }
        if (obj_isOhmEnable) {
            str = "Ω";
        }
        if (obj_ishFEEnable__) {
            str = "hFE";
        }
        if (obj_isHzEnable) {
            str = "Hz";
        }
        if (obj_isFenable) {
            str = "F";
        }
        if (obj_isTempCelsiusEnable) {
            str = "°C";
        }
        if (obj_isTempFahrenheitEnable) {
            str = "°F";
        }
        return str;
    }

    /**
     * 字节转HEX
     */
    public String dec_hex(byte[] b) {
        // Returns null for a null or empty array, otherwise two uppercase hex digits per byte;
        // masking with 0xFF stops negative bytes from sign-extending, so bytes 0x0A, 0xFF give
        // "0AFF".
        String ret = null;
        if (b != null && b.length > 0) {
            ret = "";
            for (int i = 0; i < b.length; i++) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret += hex.toUpperCase();
            }
        }
        return ret;
    }

    /**
     * 数字万用表DT-9660数据对象
     * @param oldbyts
     */
    public Meter9660Obj(byte[] oldbyts) {
        super(oldbyts, MultimeterType.DT9660);
        // Frames shorter than five bytes throw here, outside the try block, so the caller sees the
        // exception.
        if ( oldbyts[4] == 0x10 ) {
            obj_is10AEnable = true;
        } else if ( oldbyts[4] == 0x20 ) {
            obj_isuAEnable = true;
        }
        // Index i of bs is raw index i+5, and bs[i] fills hex characters 2i and 2i+1 of
        // dataString.
        byte[] bs = new byte[oldbyts.length - 5];
        for (int i = 5; i < oldbyts.length; i++) {
            bs[i-5] = oldbyts[i];
        }
        try {
            String dataString = dec_hex(bs);

            valueString = "";
            unitString = "";
            // Characters 3, 5, 7 and 9 are the low hex digits of bs[1] to bs[4]; for ASCII digits
            // that is the digit itself, so bytes 0x31 0x32 0x33 0x34 give "1234".
            valueString = dataString.substring(3, 4);
            valueString += dataString.substring(5, 6);
            valueString += dataString.substring(7, 8);
            valueString += dataString.substring(9, 10);
            // bs[6] holds the decimal position, and the overload branch below reuses it.
            int location = locationFromHexCode(bs[6]);

            StringBuffer buff = new StringBuffer(valueString);
            // Inserts the point after that many digits: "1234" with location 2 becomes "12.34",
            // while 0 and 4 leave the digits as they are.
            if (location > 0 && location < 4) {
                switch (location) {
                    case 1:
                        buff.insert(1, ".");
                        valueString = buff.toString();
                        break;
                    case 2:
                        buff.insert(2, ".");
                        valueString = buff.toString();
                        break;
                    case 3:
                        buff.insert(3, ".");
                        valueString = buff.toString();
                        break;

                    default:
                        break;
                }
            }
            // The sign goes on after the point is inserted, so the insert index still counts
            // digits only.
            valueString = boolFromSignHexCode(bs[0],valueString);

            // This exact four-byte pattern replaces the whole number, sign included, with an L
            // placeholder whose point follows location; for example, location 2 gives "0.L".
            if (0x3F == bs[1] && 0x30 == bs[2] && 0x3A == bs[3] && 0x3F == bs[4]) {
                if (location == 0) {
                    valueString = "0L";
                } else if (1 == location) {
                    valueString = ".0L";
                } else if (2 == location) {
                    valueString = "0.L";
                } else if (3 == location) {
                    valueString = "0L.";
                } else {
                    valueString = "0L";
                }
            }
            ////////////////////处理标示
            String sb1String = this.getCnvBinStringFlag(dataString.substring(14, 16));
            // Flag byte 0 is bs[7] (hex characters 14-15). The binary string is most significant
            // bit first, so index 2 is bit 0x20 (Auto) and index 7 is bit 0x01 (BPN). The length
            // check skips the byte if a character was not a hex digit.
            if (8 == sb1String.length()) {
                obj_isAutoEnable = sb1String.substring(2, 3).equals("1");
                obj_isDCEnable = sb1String.substring(3, 4).equals("1");
                obj_isACEnable = sb1String.substring(4, 5).equals("1");
                obj_isRELEnable = sb1String.substring(5, 6).equals("1");
                obj_isHOLDEnable = sb1String.substring(6, 7).equals("1");
                obj_isBPNEnable = sb1String.substring(7, 8).equals("1");
            }
            // Flag byte 1 is bs[8]: bits 0x20 down to 0x02 give Max, Min, APO, battery and nano,
            // and bits 0x80, 0x40 and 0x01 are not read.
            String sb2String = this.getCnvBinStringFlag(dataString.substring(16, 18));
            if (8 == sb2String.length()) {
                obj_isMaxEnable = sb2String.substring(2, 3).equals("1");
                obj_isMinEnable = sb2String.substring(3, 4).equals("1");
                obj_isAPOEnable = sb2String.substring(4, 5).equals("1");
                obj_isBatEnable = sb2String.substring(5, 6).equals("1");
                obj_isnEnable = sb2String.substring(6, 7).equals("1");
            }
            // Flag byte 2 is bs[9], and all eight bits are read, from micro at 0x80 to Z4 at 0x01.
            String binString = this.getCnvBinStringFlag(dataString.substring(18, 20));
            if (8 == binString.length()) {
                obj_isuEnable = binString.substring(0, 1).equals("1");
                obj_ismEnable = binString.substring(1, 2).equals("1");
                obj_iskEnable = binString.substring(2, 3).equals("1");
                obj_isMEnable = binString.substring(3, 4).equals("1");
                obj_isBeepEnable = binString.substring(4, 5).equals("1");
                obj_isDiodeEnable = binString.substring(5, 6).equals("1");
                obj_isPercentageEnable = binString.substring(6, 7).equals("1");
                obj_isZ4Enable__ = binString.substring(7, 8).equals("1");
            }

            // Flag byte 3 is bs[10], with one base unit per bit from V at 0x80 to °F at 0x01;
            // getUnitPart2 reads these.
            String binString1 = this.getCnvBinStringFlag(dataString.substring(20, 22));
            if (8 == binString1.length()) {
                obj_isVEnable = binString1.substring(0, 1).equals("1");
                obj_isAEnable = binString1.substring(1, 2).equals("1");
                obj_isOhmEnable = binString1.substring(2, 3).equals("1");
                obj_ishFEEnable__ = binString1.substring(3, 4).equals("1");
                obj_isHzEnable = binString1.substring(4, 5).equals("1");
                obj_isFenable = binString1.substring(5, 6).equals("1");
                obj_isTempCelsiusEnable = binString1.substring(6, 7).equals("1");
                obj_isTempFahrenheitEnable = binString1.substring(7, 8).equals("1");
            }
            // Must run after all four flag bytes are parsed; the parts join as, for example, "" +
            // "k" + "Ω" = "kΩ".
            unitString += this.getUnitPart();
            unitString += this.getUnitPart1();
            unitString += this.getUnitPart2();
            if (unitString.equals("")) {
                unitString = "V";
            } else if (unitString.equals("m")) {
                unitString = "mV";
            }
            // The micro-amp marker from raw byte 4 only turns a bare "A" into "uA"; any other unit
            // is left alone.
            if (obj_isuAEnable && unitString.equals("A")) {
                unitString = "uA";
            }

            // Any "L" placeholder is tagged as overload, whatever its point position.
            if (valueString.contains("L")) {
                meterData1_OL = Enum_OLType.High_loW;
                meterData1 = 9999.0f;
            } else {
                meterData1_OL = Enum_OLType.None;
                // If parsing fails, for instance because a digit byte such as 0x3B has a letter as
                // its low hex digit, the reading stays 9999.
                float valuef = 9999;
                try {
                    valuef = (float) Double.valueOf(valueString).doubleValue();
                } catch (Exception e) {
                }
                meterData1 = valuef;
            }
            // Decimal count is set to 1 whatever the location, hold is set false here (GetStrHold
            // reads the HOLD flag instead), and the second-reading fields below are cleared.
            meterDataSize = 1;
            meterData1_decima = 1;
            hold = false;
            meterData1_unit = unitString;

            if (obj_isDCEnable) {
                strACDC = "DC";
            } else if (obj_isACEnable) {
                strACDC = "AC";
            } else {
                strACDC = "";
            }
            meterData1_fun = strACDC;

            meterData1_show = valueString;

            meterData2_unit = "";
            meterData2_fun = "";
            meterData2_show = "";
            meterData2 = 0;
            meterData2_decima = 0;
            meterData2_OL = Enum_OLType.None;

        } catch (Exception e) {

        }

    }

    public String GetMainValue() {
        return valueString;
    }


    public String GetMainUnit() {
        return unitString;
    }


    public String GetStrHold() {
        return obj_isHOLDEnable ? "Hold" : "";
    }


    public String GetStrAuto() {
        return obj_isAutoEnable ? "Auto" : "";
    }


    public String GetStrBPN() {
        return obj_isBPNEnable ? "BPN" : "";
    }


    public String GetStrDCAC() {
        return strACDC;
    }


    public String GetStrRel() {
        return obj_isRELEnable ? "REL" : "";
    }


    public String GetStrMax() {
        return obj_isMaxEnable ? "Max" : "";
    }


    public String GetStrMin() {
        return obj_isMinEnable ? "Min" : "";
    }


    public String GetStrAPP() {
        return obj_isAPOEnable ? "APO" : "";
    }

    /**
     * Turns two hex characters into eight binary digits, high nibble first, so "2A" gives
     * "00101010". The input needs at least two characters, and a non-hex character makes the
     * result shorter than eight.
     */
    protected  String getCnvBinStringFlag(String byteString){
        return getBinCodeString(byteString.substring(0,1))
                + getBinCodeString(byteString.substring(1,2));
    }


    protected String getBinCodeString(String hexString) {
        // Upper-casing lets lowercase hex letters match too; anything other than a single hex
        // digit yields an empty string.
        String nhexString = hexString.toUpperCase();
        String nStr = "";
        if (nhexString.equals("0")) {
            nStr = "0000";
        } else if (nhexString.equals("1")) {
            nStr = "0001";
        } else if (nhexString.equals("2")) {
            nStr = "0010";
        } else if (nhexString.equals("3")) {
            nStr = "0011";
        } else if (nhexString.equals("4")) {
            nStr = "0100";
        } else if (nhexString.equals("5")) {
            nStr = "0101";
        } else if (nhexString.equals("6")) {
            nStr = "0110";
        } else if (nhexString.equals("7")) {
            nStr = "0111";
        } else if (nhexString.equals("8")) {
            nStr = "1000";
        } else if (nhexString.equals("9")) {
            nStr = "1001";
        } else if (nhexString.equals("A")) {
            nStr = "1010";
        } else if (nhexString.equals("B")) {
            nStr = "1011";
        } else if (nhexString.equals("C")) {
            nStr = "1100";
        } else if (nhexString.equals("D")) {
            nStr = "1101";
        } else if (nhexString.equals("E")) {
            nStr = "1110";
        } else if (nhexString.equals("F")) {
            nStr = "1111";
        } else {
            nStr = "";
        }
        return nStr;
    }
}
