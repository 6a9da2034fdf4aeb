/*
 * Decodes one fixed-length frame from a DT3383 meter into display text, numbers, units and
 * indicator flags, then copies the results into the inherited meterData fields. The constructor
 * first resets the fields with initDataValue and then passes a string built from the bytes to
 * protocolMain. protocolMain checks the frame's length, first pair and last pair. It walks sixteen
 * pairs of hex digits, and each pair is expanded to an eight-character bit string by
 * getCnvBinStringFlag. The digit bits go through parseNumber, and the flag bits set fields. Some
 * later pairs depend on state that earlier pairs left behind, such as the decimal-point markers
 * and the sign.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.StringUtil;

public class Meter3383Obj extends MultimeterBaseObj {
    /**
     * Main display text, made of an optional "-" followed by the decoded digits and a decimal
     * point. It stays "" when the frame is rejected.
     */
    private String mainNumberValue;

    public Meter3383Fun getFun() {
        return fun;
    }

    public String getDCAC() {
        return DCAC;
    }

    public String getAuto() {
        return auto;
    }

    public String getMaxMin() {
        return MaxMin;
    }

    public String getPMaxMin() {
        return PMaxMin;
    }

    public ModeRBDFun getRbdFun() {
        return rbdFun;
    }

    /**
     * These Boolean getters box primitive fields, so they never return null.
     */
    public Boolean getIsAutoEnable() {
        return isAutoEnable;
    }

    public Boolean getIsZeroEnable() {
        return isZeroEnable;
    }

    public Boolean getIsHoldEnable() {
        return isHoldEnable;
    }

    public Boolean getIsTrmsEnable() {
        return isTrmsEnable;
    }

    public Boolean getIsBluetoothEnable() {
        return isBluetoothEnable;
    }

    public Boolean getIsShowBattery() {
        return isShowBattery;
    }

    public Boolean getIsShowPower() {
        return isShowPower;
    }

    public Boolean getIsPEnable() {
        return isPEnable;
    }

    public Boolean getUpMaxIsEnable() {
        return upMaxIsEnable;
    }

    public Boolean getUpMinIsEnable() {
        return upMinIsEnable;
    }

    public Boolean getIsACEnable() {
        return isACEnable;
    }

    public Boolean getIsDCEnable() {
        return isDCEnable;
    }

    public Boolean getDownMaxIsEnable() {
        return downMaxIsEnable;
    }

    public Boolean getDownMinIsEnable() {
        return downMinIsEnable;
    }

    public float getDownData() {
        return downData;
    }

    public String getDownNumberValue() {
        return downNumberValue;
    }

    public String getDownUnit() {
        return downUnit;
    }

    public String getDownT1andT2() {
        return downT1andT2;
    }

    public int getDownPoint() {
        return downPoint;
    }

    public float getMainUpData() {
        return mainUpData;
    }

    public String getMainNumberValue() {
        return mainNumberValue;
    }

    public String getMainUpUnit() {
        return mainUpUnit;
    }

    public String getMainUpT1andT2() {
        return mainUpT1andT2;
    }

    public int getMainUpPoint() {
        return mainUpPoint;
    }

    /**
     * initDataValue must run before protocolMain, because protocolMain builds text with +=. On a
     * null field, Java concatenation would put "null" into the text. If the frame is rejected, the
     * fields keep these reset values and no inherited meterData field is assigned here.
     */
    public Meter3383Obj(byte[] data) {
        super(data, MultimeterType.DT3383);
        initDataValue();

        String hexstring = StringUtil.dec_hex(data);
        protocolMain(hexstring);
    }

    private Meter3383Fun fun;

    private ModeRBDFun rbdFun;

    private String DCAC = "";
    private String auto = "";
    private String MaxMin = "";
    private String PMaxMin = "";

    private boolean isAutoEnable;
    private boolean isZeroEnable;
    private boolean isHoldEnable;
    private boolean isTrmsEnable;
    private boolean isBluetoothEnable;
    private boolean isShowBattery;
    private boolean isShowPower;
    private boolean isPEnable;
    private boolean upMaxIsEnable;
    private boolean upMinIsEnable;
    private boolean isACEnable;
    private boolean isDCEnable;
    private boolean downMaxIsEnable;
    private boolean downMinIsEnable;

    private String downNumberValue;
    private String downUnit;
    private String downT1andT2;
    private int downPoint = 0;                   //下屏小数点
    private float downData;

    private float mainUpData;
    private String mainUpUnit;
    private String mainUpT1andT2;
    private int mainUpPoint;

    /**
     * Chosen by getThisModeMainKey from the pair at characters 40–42 of the frame. Any unlisted
     * code gives None.
     */
    public enum Meter3383Fun {
        None, I50A, I1000A, TK, RBD, MV, VHZ, FHZ, μA
    }

    /**
     * Read only when fun is RBD, otherwise it stays NONE; value() returns the numeric code, -1 for
     * NONE.
     */
    public enum ModeRBDFun {
        NONE(-1),
        RESISTANCE(0), DIODE(1), BUZZ(2), CAPACITANCE(3);

        private final int value;

        ModeRBDFun(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private void protocolMain(String data) {
        String lastData = data.toUpperCase();

        // A frame must be exactly 46 characters (23 hex pairs); any other length returns at once
        // with all defaults in place.
        if (lastData.length() != 46) {
            return;
        }
        //判断包头包尾
        String pac1, pacLast;
        pac1 = lastData.substring(0, 2);
        pacLast = lastData.substring(44, 46);
        if (pac1.equals("D5") && pacLast.equals("0D")) {
            // The function pair sits at characters 40–42 and the sub-mode pair at characters
            // 42–44, just before the trailing pair.
            fun = getThisModeMainKey(lastData.substring(40, 42));
            if (fun == Meter3383Fun.RBD) {
                rbdFun = getModeRBDSubKey(lastData.substring(42, 44));
            }
            // Characters 8–40 give sixteen pairs; the pairs at characters 2–8 are not read.
            String protocolData = lastData.substring(8, 40);
            int i = 0;
            String p1 = "", p2 = "", p3 = "", p4 = "";
            // i counts characters and advances by two at the end of each pass, so i = 0, 2, … 30
            // selects each pair in turn. Each branch below is keyed on that offset.
            while (i < protocolData.length()) {

                String startNum = protocolData.substring(i, i + 2);
                String lastNum = this.getCnvBinStringFlag(startNum);
                // Pairs 0–6 each carry one lower-display digit. Bit 3 is a decimal-point flag, and
                // the point is appended before that pair's digit. downPoint then equals the number
                // of digits after the point, for example 4 when the point comes before the first
                // of the four digits.
                if (i == 0) {
                    if (lastNum.substring(3, 4).equals("1")) {
                        downPoint = 4;
                        downNumberValue += ".";
                    }
                    // The seven digit bits are the low nibble followed by the top three bits,
                    // which skips the point flag. Example: "AF" gives "10101111", so x is "1111" +
                    // "101" = "1111101", which decodes to "0" with no point. "BF" gives the same
                    // digit with a point before it.
                    String x = lastNum.substring(4, 8) + lastNum.substring(0, 3);
                    downNumberValue += this.parseNumber(x);
                } else if (2 == i) {
                    if (lastNum.substring(3, 4).equals("1")) {
                        downPoint = 3;
                        downNumberValue += ".";
                    }
                    String x = lastNum.substring(4, 8) + lastNum.substring(0, 3);
                    downNumberValue += this.parseNumber(x);
                } else if (4 == i) {
                    if (lastNum.substring(3, 4).equals("1")) {
                        downPoint = 2;
                        downNumberValue += ".";
                    }
                    String x = lastNum.substring(4, 8) + lastNum.substring(0, 3);
                    downNumberValue += this.parseNumber(x);
                } else if (6 == i) {
                    if (lastNum.substring(3, 4).equals("1")) {
                        downPoint = 1;
                        downNumberValue += ".";
                    }
                    String x = lastNum.substring(4, 8) + lastNum.substring(0, 3);
                    downNumberValue += this.parseNumber(x);
                } else if (8 == i) {
                    // The pair at i == 8 is the leading digit (top seven bits) and is prepended
                    // because it is read after the other four. Its low bit prepends the sign.
                    // Example: "1234" from pairs 0–6 and "5" here give "51234", or "-51234" with
                    // the sign bit.
                    String x = lastNum.substring(0, 7);
                    downNumberValue = this.parseNumber(x) + downNumberValue;
                    if (lastNum.substring(7, 8).equals("1")) {
                        downNumberValue = "-" + downNumberValue;
                    }
                } else if (10 == i) {
                    // MIN is checked after MAX, so "MIN" wins if both bits are set. For the T
                    // labels, bit 2 appends "T2" but bit 3 assigns "T1", so with both bits set the
                    // result is just "T1".
                    if (lastNum.substring(0, 1).equals("1")) {
                        downMaxIsEnable = true;
                        PMaxMin = "MAX";
                    }
                    if (lastNum.substring(1, 2).equals("1")) {
                        downMinIsEnable = true;
                        PMaxMin = "MIN";
                    }
                    if (lastNum.substring(2, 3).equals("1")) {
                        downT1andT2 += "T2";
                    }
                    if (lastNum.substring(3, 4).equals("1")) {
                        downT1andT2 = "T1";
                    }

                    // These main-display point markers are only stored here and appended after the
                    // digits at i = 14–20. Loop order guarantees this pair is read first.
                    // mainUpPoint takes the last set bit checked, and its value is the count of
                    // main digits after the point.
                    if (lastNum.substring(4, 5).equals("1")) {
                        mainUpPoint = 1;
                        p4 = ".";
                    }
                    if (lastNum.substring(5, 6).equals("1")) {
                        mainUpPoint = 2;
                        p3 = ".";
                    }
                    if (lastNum.substring(6, 7).equals("1")) {
                        mainUpPoint = 3;
                        p2 = ".";
                    }
                    if (lastNum.substring(7, 8).equals("1")) {
                        mainUpPoint = 4;
                        p1 = ".";
                    }
                } else if (12 == i) {
                    if (lastNum.substring(0, 1).equals("1")) {
                        isShowPower = true;
                    }
                    if (lastNum.substring(1, 2).equals("1")) {
                        // The sign is assigned rather than appended, so it starts the string
                        // before any digit is added at i == 14 onward.
                        mainNumberValue = "-";
                    }
                    if (lastNum.substring(2, 3).equals("1")) {
                        DCAC = "DC";
                        isDCEnable = true;
                    }
                    if (lastNum.substring(3, 4).equals("1")) {
                        DCAC = "AC";
                        isACEnable = true;
                    }
                    // The checks run in the order bit 6, bit 5, bit 4, so all three set gives
                    // "T1-T2". Without bit 6, the text starts from the reset value "".
                    if (lastNum.substring(6, 7).equals("1")) {
                        mainUpT1andT2 = "T1";
                    }
                    if (lastNum.substring(5, 6).equals("1")) {
                        mainUpT1andT2 += "-";
                    }
                    if (lastNum.substring(4, 5).equals("1")) {
                        mainUpT1andT2 += "T2";
                    }
                    if (lastNum.substring(7, 8).equals("1")) {
                        isAutoEnable = true;
                        auto = "AUTO";
                    }
                } else if (14 == i) {
                    // Main digits use the top seven bits, and the low bit is a flag. Example: "FB"
                    // is "11111011", so "1111101" decodes to "0" and the low 1 sets isZeroEnable.
                    // p1 follows this digit when the i == 10 pair set it.
                    mainNumberValue += this.parseNumber(lastNum.substring(0, 7));
                    mainNumberValue += p1;

                    if (lastNum.substring(7, 8).equals("1")) {
                        isZeroEnable = true;
                    }
                } else if (16 == i) {
                    mainNumberValue += this.parseNumber(lastNum.substring(0, 7));
                    mainNumberValue += p2;

                    if (lastNum.substring(7, 8).equals("1")) {
                        isPEnable = true;
                    }
                } else if (18 == i) {
                    mainNumberValue += this.parseNumber(lastNum.substring(0, 7));
                    mainNumberValue += p3;

                    if (lastNum.substring(7, 8).equals("1")) {
                        upMaxIsEnable = true;
                        MaxMin = "MAX";
                    }
                } else if (20 == i) {
                    mainNumberValue += this.parseNumber(lastNum.substring(0, 7));
                    mainNumberValue += p4;

                    if (lastNum.substring(7, 8).equals("1")) {
                        isHoldEnable = true;
                    }
                } else if (22 == i) {
                    // The last main digit is followed by no point marker.
                    mainNumberValue += this.parseNumber(lastNum.substring(0, 7));

                    if (lastNum.substring(7, 8).equals("1")) {
                        upMinIsEnable = true;
                        MaxMin = "MIN";
                    }
                } else {
                    // Pairs 24–30 hold unit segments. Some bits assign (=) and others append (+=),
                    // so the order of the checks decides the text. mainUpUnit and downUnit carry
                    // over between these cases unless an assignment resets them.
                    switch (i) {
                        case 24:
                            if (lastNum.substring(6, 7).equals("1")) {
                                downUnit = "M";
                            }
                            if (lastNum.substring(5, 6).equals("1")) {
                                downUnit += "K";
                            }
                            if (lastNum.substring(4, 5).equals("1")) {
                                downUnit += "Hz";
                            }

                            if (lastNum.substring(2, 3).equals("1")) {
                                isTrmsEnable = true;
                            }
                            break;
                        case 26:
                            if (lastNum.substring(7, 8).equals("1")) {
                                mainUpUnit = "m";
                            }
                            if (lastNum.substring(6, 7).equals("1")) {
                                mainUpUnit += "μ";
                            }
                            if (lastNum.substring(5, 6).equals("1")) {
                                mainUpUnit += "n";
                            }
                            if (lastNum.substring(4, 5).equals("1")) {
                                mainUpUnit += "F";
                            }

                            if (lastNum.substring(2, 3).equals("1")) {
                                downUnit = "℃";
                            }
                            if (lastNum.substring(1, 2).equals("1")) {
                                downUnit += "℉";
                            }
                            if (lastNum.substring(0, 1).equals("1")) {
                                downUnit += "%";
                            }
                            break;
                        case 28:
                            // Example: with only bits 4 and 0 set here, "K" and "Ω" are appended
                            // to whatever case 26 left, giving "KΩ" from the reset "". Bits 7 and
                            // 6 give "mV", and bit 5 or bit 3 restarts the text at "M".
                            if (lastNum.substring(7, 8).equals("1")) {
                                mainUpUnit = "m";
                            }
                            if (lastNum.substring(6, 7).equals("1")) {
                                mainUpUnit += "V";
                            }
                            if (lastNum.substring(5, 6).equals("1")) {
                                mainUpUnit = "M";
                            }
                            if (lastNum.substring(4, 5).equals("1")) {
                                mainUpUnit += "K";
                            }
                            if (lastNum.substring(0, 1).equals("1")) {
                                mainUpUnit += "Ω";
                            }
                            if (lastNum.substring(3, 4).equals("1")) {
                                mainUpUnit = "M";
                            }
                            if (lastNum.substring(2, 3).equals("1")) {
                                mainUpUnit += "K";
                            }
                            if (lastNum.substring(1, 2).equals("1")) {
                                mainUpUnit += "Hz";
                            }
                            break;
                        case 30:
                            // Example: with bits 1 and 5 set, bit 1 resets the text to "m" and bit
                            // 5 appends "A", giving "mA". The temperature and percent checks run
                            // before the reset.
                            if (lastNum.substring(6, 7).equals("1")) {
                                mainUpUnit = "℉";
                            }
                            if (lastNum.substring(2, 3).equals("1")) {
                                mainUpUnit += "℃";
                            }
                            if (lastNum.substring(4, 5).equals("1")) {
                                mainUpUnit += "%";
                            }
                            if (lastNum.substring(1, 2).equals("1")) {
                                mainUpUnit = "m";
                            }
                            if (lastNum.substring(0, 1).equals("1")) {
                                mainUpUnit += "μ";
                            }
                            if (lastNum.substring(5, 6).equals("1")) {
                                mainUpUnit += "A";
                            }
                            if (lastNum.substring(3, 4).equals("1")) {
                                isBluetoothEnable = true;
                            }
                            if (lastNum.substring(7, 8).equals("1")) {
                                isShowBattery = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                i++;
                i++;
            }

            // meterDataSize is 1 when the lower display carried no decimal point, otherwise 2.
            if (downPoint == 0) {
                meterDataSize = 1;
            } else {
                meterDataSize = 2;
            }

            // Float.valueOf is skipped for an empty string and for the listed overload texts built
            // from the "L" segment. For those frames, and for text that does not parse, the value
            // keeps 0.
            if (mainNumberValue != null && mainNumberValue.equals("") == false && mainNumberValue.equals("0L") == false && mainNumberValue.equals("0L.") == false
                    && mainNumberValue.equals("0.L") == false && mainNumberValue.equals(".0L") == false) {
                try {
                    mainUpData = Float.valueOf(mainNumberValue);
                } catch (NumberFormatException e) {
                    mainUpData = 0;
                }
            }
            if (downNumberValue != null && downNumberValue.equals("") == false && downNumberValue.equals("0L") == false && downNumberValue.equals("0L.") == false
                    && downNumberValue.equals("0.L") == false && downNumberValue.equals(".0L") == false) {
                try {
                    downData = Float.valueOf(downNumberValue);
                } catch (NumberFormatException e) {
                    downData = 0;
                }
            }

            // Both displays take the same DC/AC label, and it is "" when neither the DC bit nor
            // the AC bit was set.
            if (DCAC.equals("")) {
                this.meterData1_fun = "";
            } else {
                this.meterData1_fun = DCAC;
            }

            // The _show text can still hold "L", "" or other unparsed text while the numeric value
            // stays 0.
            this.meterData1 = mainUpData;

            this.meterData1_show = mainNumberValue;
            this.meterData1_unit = mainUpUnit;
            this.meterData1_decima = mainUpPoint;

            if (DCAC.equals("")) {
                this.meterData2_fun = "";
            } else {
                this.meterData2_fun = DCAC;
            }

            this.meterData2 = downData;
            this.meterData2_show = downNumberValue;
            this.meterData2_unit = downUnit;
            this.meterData2_decima = downPoint;

            // hold comes from the low bit of the main-display pair at i == 20.
            this.hold = isHoldEnable;

        }
    }

    /**
     * Each text field is reset to "" so that the += building in protocolMain starts from an empty
     * string.
     */
    private void initDataValue() {
        fun = Meter3383Fun.None;
        rbdFun = ModeRBDFun.NONE;

        isAutoEnable = false;

        isZeroEnable = false;
        isHoldEnable = false;
        isTrmsEnable = false;
        isBluetoothEnable = true;
        isShowBattery = false;
        isShowPower = false;
        isPEnable = false;
        upMaxIsEnable = false;
        upMinIsEnable = false;
        isACEnable = false;
        isDCEnable = false;
        downMaxIsEnable = false;
        downMinIsEnable = false;

        mainUpT1andT2 = "";
        mainUpUnit = "";
        mainNumberValue = "";
        downT1andT2 = "";
        downNumberValue = "";
        downUnit = "";
    }

    /**
     * Maps "00"–"03" to the four sub-modes; any other pair gives NONE.
     */
    private ModeRBDFun getModeRBDSubKey(String sCodeString) {
        String nScodeString;
        nScodeString = sCodeString.toUpperCase();

        return nScodeString.equals("00") ? ModeRBDFun.RESISTANCE :
                nScodeString.equals("01") ? ModeRBDFun.DIODE :
                        nScodeString.equals("02") ? ModeRBDFun.BUZZ :
                                nScodeString.equals("03") ? ModeRBDFun.CAPACITANCE : ModeRBDFun.NONE;
    }

    /**
     * Upper-casing lets lower-case hex digits match; any code outside the eight listed gives None,
     * and the rest of the frame is still decoded.
     */
    private Meter3383Fun getThisModeMainKey(String statusCode) {
        String nStatusCode;
        nStatusCode = statusCode.toUpperCase();
        return nStatusCode.equals("BF") ? Meter3383Fun.I1000A :
                nStatusCode.equals("DF") ? Meter3383Fun.I50A :
                        nStatusCode.equals("EF") ? Meter3383Fun.TK :
                                nStatusCode.equals("F7") ? Meter3383Fun.RBD :
                                        nStatusCode.equals("FB") ? Meter3383Fun.MV :
                                                nStatusCode.equals("FD") ? Meter3383Fun.VHZ :
                                                        nStatusCode.equals("FE") ? Meter3383Fun.FHZ :
                                                                nStatusCode.equals("7F") ? Meter3383Fun.μA : Meter3383Fun.None;
    }

    /**
     * Joins the high nibble and the low nibble, so "A5" becomes "1010" + "0101" = "10100101". The
     * result has eight characters only when both characters are hex digits.
     */
    private String getCnvBinStringFlag(String byteString) {
        return getBinCodeString(byteString.substring(0, 1)) + getBinCodeString(byteString.substring(1, 2));
    }

    /**
     * Any character that is not a hex digit returns "".
     */
    private String getBinCodeString(String hexString) {
        String nhexString;
        nhexString = hexString.toUpperCase();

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
        }
        return nStr;
    }

    // 0000101 1111101 1111101
    private String parseNumber(String nbinString) {

        // Maps a seven-bit pattern to "0"–"9" or "L". Any other pattern returns "", so that
        // position adds nothing to the display text. Example: "1111101" gives "0".
        String sNum = "";
        if (nbinString.equals("1111101")) {
            sNum = "0";
        } else if (nbinString.equals("0000101")) {
            sNum = "1";
        } else if (nbinString.equals("1011110")) {
            sNum = "2";
        } else if (nbinString.equals("1001111")) {
            sNum = "3";
        } else if (nbinString.equals("0100111")) {
            sNum = "4";
        } else if (nbinString.equals("1101011")) {
            sNum = "5";
        } else if (nbinString.equals("1111011")) {
            sNum = "6";
        } else if (nbinString.equals("1000101")) {
            sNum = "7";
        } else if (nbinString.equals("1111111")) {
            sNum = "8";
        } else if (nbinString.equals("1101111")) {
            sNum = "9";
        } else if (nbinString.equals("0111000")) {
            sNum = "L";
        }
        return sNum;
    }
}
