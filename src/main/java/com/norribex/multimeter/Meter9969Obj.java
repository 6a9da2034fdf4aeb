/*
 * Decodes one meter packet into display text, unit, status labels and display limits. The
 * constructor turns the bytes into an int array and hands it to ReleasePacket. ReleasePacket reads
 * status bits from indexes 5 to 9, picks the mode from index 3, and scales the little-endian count
 * at indexes 10 to 13 by a power of ten taken from index 9. GetDatatoshow then formats that count
 * as text. The results go into private fields read by the getters and are copied into the
 * inherited meterData1 fields and hold, while a static field keeps the last mode across all
 * instances.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9969Obj extends MultimeterBaseObj {

    /**
     * Mode codes compared with the int at index 3 of the packet; a value matching none of them
     * runs no mode branch in ReleasePacket.
     */
    public static final byte MODE_uA = 1;
    public static final byte MODE_mA = 2;
    public static final byte MODE_10A = 3;
    public static final byte MODE_V = 4;
    public static final byte MODE_mV = 5;
    public static final byte MODE_RBD = 6;  //RBD=RES、CON、DIO
    public static final byte MODE_CAP = 7;
    public static final byte MODE_FHZ = 8;
    public static final byte MODE_TEMP = 9;

    /**
     * Static, so every instance shares it; it holds the mode code of the most recent packet with a
     * known mode, and 0 before any.
     */
    public static byte m_oldmode = 0;

    static final String[] arrayfun = {"Temperature", "AC", "DC", "DC", "RES", "CAP", "Temperature", "DC", "DC", "DC",
            "4-20mA", "AC", "AC", "AC", "AC", "Diode", "HZ", "AC", "", "", "", "DC+AC(V)", "DC+AC(mV)", "DC+AC(A)",
            "DC+AC(mA)", "DC+AC(uA)"};

    private String strchannel;          //通道
    /**
     * Unit text chosen per mode; unknown modes, and modes that set it only under certain bits,
     * leave the previous value, which is null on a fresh object.
     */
    private String strunit;
    private String strdatavalue;
    private String strautosign;
    private String strpeaksign;
    private String strmaxsign;
    private String strminsign;
    private String strholdsign;
    private String strfun;
    /**
     * Scaled display count from indexes 10 to 13, returned by GetRealData.
     */
    private double ReadData;

    private boolean showHOLD;
    /**
     * Display limits set near the end of ReleasePacket, where a later override replaces an earlier
     * one.
     */
    private double m_hirange;
    private double m_lowrange;

    /**
     * Set only in the RBD mode, and cleared at the start of each ReleasePacket call.
     */
    private boolean flag_diode;
    private boolean flag_call;

    /**
     * Builds with the given type but decodes nothing, so every field keeps its default until
     * ReleasePacket is called.
     */
    public Meter9969Obj(byte[] bytes,MultimeterType type){
        super(bytes,type);
    }

    public Meter9969Obj(byte[] bytes) {
        super(bytes,MultimeterType.DT9969);
        int[] buffer = new int[bytes.length];
        // ReleasePacket indexes the converted array directly up to index 25, so the packet must
        // hold at least 26 bytes.
        int[] _buffer_int = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(bytes));
        ReleasePacket(_buffer_int);
    }

    /**
     * Clears every label and flag first, so nothing carries over from the previous packet except
     * strunit and strchannel, which only the mode branches overwrite.
     */
    public void ReleasePacket(int[] databuf) {
        double m_dispdata;
        double m_realdata;

        int m_intdispdata;
        int m_intrealdata;

        int decimal;
        int m_coef = 1;

        strautosign = "";
        strpeaksign = "";
        strmaxsign = "";
        strminsign = "";
        strholdsign = "";
        strfun = "";

        showHOLD = false;
        flag_diode = false;
        flag_call = false;
        //看是否是最大、还是最小
        if ((databuf[6] & 0x80) != 0) {
            strmaxsign = "MAX";
        }
        if ((databuf[6] & 0x40) != 0) {
            strminsign = "MIN";
        }
        if ((databuf[6] & 0x20) != 0) {
            strholdsign = "HOLD";
            showHOLD = true;
        }

        if ((databuf[5] & 0x02) != 0) {
            strautosign = "AUTO";
        }
        if ((databuf[5] & 0x01) != 0) {
            strpeaksign = "PEAK";
        }
        // When both the AC bit 0x20 and the DC bit 0x08 are set, the later DC test wins. With
        // neither set, strfun stays empty and the unit carries no suffix; for example, mode 4 with
        // only 0x20 set gives "VAC".
        if ((databuf[5] & 0x20) != 0) {
            strfun = "AC";
        }
        if ((databuf[5] & 0x08) != 0) {
            strfun = "DC";
        }


        // Each current or voltage mode joins its base unit with strfun and uses the same text as
        // its channel; the other modes set a fixed channel name and take the unit from bits of
        // index 7 or 8.
        switch (databuf[3]) {
            case MODE_uA: {
                if (m_oldmode != MODE_uA) {
                    m_oldmode = MODE_uA;
                }
                strunit = "uA" + strfun;
                strchannel = strunit;
            }
            break;
            case MODE_mA: {
                if (m_oldmode != MODE_mA) {
                    m_oldmode = MODE_mA;
                }
                strunit = "mA" + strfun;
                strchannel = strunit;
            }
            break;
            case MODE_10A: {
                if (m_oldmode != MODE_10A) {
                    m_oldmode = MODE_10A;
                }
                strunit = "A" + strfun;
                strchannel = strunit;
            }
            break;
            case MODE_V: {
                if (m_oldmode != MODE_V) {
                    m_oldmode = MODE_V;
                }
                strunit = "V" + strfun;
                strchannel = strunit;
            }
            break;
            case MODE_mV: {
                if (m_oldmode != MODE_mV) {
                    m_oldmode = MODE_mV;
                }
                strunit = "mV" + strfun;
                strchannel = strunit;
            }
            break;
            case MODE_RBD: {
                if (m_oldmode != MODE_RBD) {
                    m_oldmode = MODE_RBD;
                }
                strchannel = "RBD";
                // The low two bits of index 9 split this mode. A value of 0 is resistance, scaled
                // to K or M by bits 0x10 and 0x20 of index 7, with M winning if both are set. A
                // value of 1 sets flag_call, 2 shows volts and sets flag_diode, and 3 leaves
                // strunit unchanged with both flags false.
                decimal = databuf[9] & 0x03;
                switch (decimal) {
                    case 0:{
                        strunit = "\u2126";
                        if ((databuf[7] & 0x10) != 0)
                            strunit = "K\u2126";
                        if ((databuf[7] & 0x20) != 0)
                            strunit = "M\u2126";
                        flag_diode = false;
                        flag_call = false;
                    }
                    break;
                    case 1:{
                        strunit = "\u2126";
                        flag_diode = false;
                        flag_call = true;
                    }
                    break;
                    case 2:{
                        strunit = "V";
                        flag_diode = true;
                        flag_call = false;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;
            case MODE_CAP: {
                if (m_oldmode != MODE_CAP) {
                    m_oldmode = MODE_CAP;
                }
                strchannel = "CAP";
                strunit = "mF";
                // Starts at "mF"; bit 0x10 of index 8 gives "nF" and bit 0x20 gives "uF", which
                // wins when both are set.
                if ((databuf[8] & 0x10) != 0) {
                    strunit = "nF";
                }
                if ((databuf[8] & 0x20) != 0) {
                    strunit = "uF";
                }
            }
            break;
            case MODE_FHZ: {
                if (m_oldmode != MODE_FHZ) {
                    m_oldmode = MODE_FHZ;
                }
                strchannel = "Hz%";
                // Hz units need bit 0x01 of index 8, with MHz winning over KHz, and bit 0x01 of
                // index 6 replaces any of them with "%". If neither bit is set, strunit keeps its
                // previous value.
                if ((databuf[8] & 0x01) != 0) {
                    strunit = "Hz";
                    if ((databuf[8] & 0x02) != 0) {
                        strunit = "KHz";
                    }
                    if ((databuf[8] & 0x04) != 0) {
                        strunit = "MHz";
                    }
                }
                if ((databuf[6] & 0x01) != 0) {
                    strunit = "%";
                }

            }
            break;
            case MODE_TEMP: {
                if (m_oldmode != MODE_TEMP) {
                    m_oldmode = MODE_TEMP;
                }
                strchannel = "Temperature";
                // Fahrenheit is tested last, so it wins if both bits of index 7 are set; with
                // neither, strunit is left unchanged.
                if ((databuf[7] & 0x80) != 0) {
                    strunit = "\u00b0C";
                }
                if ((databuf[7] & 0x40) != 0) {
                    strunit = "\u00b0F";
                }
            }
            break;
        }

        // Only a single set bit among the top four gives a scale. Any other pattern, including
        // zero, keeps m_coef at 1, and GetDatatoshow then shows five whole digits.
        decimal = databuf[9] & 0xF0;
        switch (decimal) {
            case 0x10:
                m_coef = 10;
                break;
            case 0x20:
                m_coef = 100;
                break;
            case 0x40:
                m_coef = 1000;
                break;
            case 0x80:
                m_coef = 10000;
                break;
        }
        // Little-endian, low byte first: indexes 10 to 13 holding 0x39, 0x30, 0, 0 give 0x3039 =
        // 12345, which becomes 123.45 with m_coef 100.
        m_intdispdata = (databuf[10]) + (databuf[11] << 8) + (databuf[12] << 16) + (databuf[13] << 24);

        // Same little-endian layout, read from indexes 22 to 25.
        m_intrealdata = (databuf[22]) + (databuf[23] << 8) + (databuf[24] << 16) + (databuf[25] << 24);
        //真正的数值，除以系数

        m_hirange = 50000 / m_coef;
        m_lowrange = -50000 / m_coef;
        m_dispdata = ((double) m_intdispdata) / m_coef;
        m_realdata = ((double) m_intrealdata) / m_coef;
        if (databuf[3] == MODE_V && (databuf[4] & 0x08) != 0) {//1KV档，显示的范围-1000～1000
            m_hirange = 1000;
            m_lowrange = -1000;
        }
        if (databuf[3] == MODE_10A) {//10A档，显示范围-10～10
            m_hirange = 10;
            m_lowrange = -10;
        }
        // Applies in any mode, not only frequency. It runs before the temperature block, so a
        // temperature packet with a scale bit keeps its own limits.
        if ((databuf[6] & 0x01) != 0) {//占空比0%～100%
            m_hirange = 100;
            m_lowrange = 0;
        }
        if (databuf[3] == MODE_TEMP) {//温度档，显示的范围，摄氏度-45～1000，华氏度-50～1800
            if ((databuf[7] & 0x80) != 0) {//摄氏度
                m_lowrange = -45;
                m_hirange = 1000;
            }
            if ((databuf[7] & 0x40) != 0) {//华氏度
                m_lowrange = -50;
                m_hirange = 1800;
                double tempShowData = ((double) m_intrealdata / m_coef) * 9.0 / 5.0 + 32.0;
            }
        }

        // The overload bit 0x08 of index 9 replaces the formatted number with a padded
        // six-character "OL", shown negative when bit 0x10 of index 5 is set; ReadData still holds
        // the decoded count.
        strdatavalue = GetDatatoshow(m_coef, m_dispdata);
        if ((databuf[9] & 0x08) != 0) {
            strdatavalue = "    OL";
            if ((databuf[5] & 0x10) != 0) {
                strdatavalue = "   -OL";
            }
        }

        // Copies the results into the inherited fields; meterData1 is narrowed to float, so it can
        // lose digits that ReadData keeps.
        ReadData = m_dispdata;
        meterData1_fun = strfun;
        meterData1 = (float) ReadData;
        meterData1_show = strdatavalue;
        meterData1_unit = strunit;
        hold = showHOLD;

    }


    /**
     * Formats the magnitude with a fixed number of zero-padded digits, then prefixes "-" for
     * negatives. The digits after the point come from the rounded count, so a count of 29 with
     * coef 100 gives "000.29". Examples: coef 1 with 1234 gives "01234", coef 10 with 123.4 gives
     * "0123.4", coef 100 with -5.25 gives "-005.25", coef 1000 with 12.5 gives "12.500".
     */
    private String GetDatatoshow(int coef, double m_dispdata) {

        int m_intdata;
        String strtmp = "";
        String strdatavalue = "";


        boolean flag = false;
        double m_dispdatatmp;
        m_dispdatatmp = m_dispdata;
        // The sign is stripped so the digit arithmetic below works on a magnitude; -0.0 is not
        // less than 0, so it gets no sign.
        if (m_dispdatatmp < 0) {
            m_dispdatatmp = -m_dispdatatmp;
            flag = true;
        }


        // Only these five coefficients, the ones ReleasePacket can produce, give digits; any other
        // leaves strtmp empty, so the result is "" or "-".
        switch (coef) {
            case 1:
                // Five digits come from integer division; a value over 99999 puts all its extra
                // digits in the first place, so 123456 gives "123456".
                m_intdata = (int) m_dispdatatmp;
                strtmp = "" + m_intdata / 10000 + (m_intdata % 10000) / 1000 + (m_intdata % 1000) / 100 + (m_intdata % 100) / 10 + m_intdata % 10;
                break;
            case 10:
                m_intdata = (int) m_dispdatatmp;
                // The integer part is truncated, and the tenths digit is truncated too rather than
                // rounded, unlike the cases below.
                strtmp = "" + m_intdata / 1000 + (m_intdata % 1000) / 100 + (m_intdata % 100) / 10 + m_intdata % 10 + "." + ((int) (m_dispdatatmp * 10)) % 10;
                break;
            case 100:
                m_intdata = (int) m_dispdatatmp;
                strtmp = "" + m_intdata / 100 + (m_intdata % 100) / 10 + m_intdata % 10 + "." + ((int) Math.round(m_dispdatatmp * 100)) % 100 / 10 + ((int) Math.round(m_dispdatatmp * 100)) % 10;
                break;
            case 1000:
                m_intdata = (int) m_dispdatatmp;
                strtmp = "" + m_intdata / 10 + m_intdata % 10 + "." + ((int) Math.round(m_dispdatatmp * 1000)) % 1000 / 100 + ((int) Math.round(m_dispdatatmp * 1000)) % 100 / 10 + ((int) Math.round(m_dispdatatmp * 1000)) % 10;
                break;
            case 10000:
                m_intdata = (int) (m_dispdatatmp * 10000);
                // Only this case takes the integer part from the rounded count, with no zero
                // padding, so 1.2345 gives "1.2345".
                strtmp = (int) Math.round(m_dispdatatmp * 10000) / 10000 + "." + ((int) Math.round(m_dispdatatmp * 10000)) % 10000 / 1000
                        + ((int) Math.round(m_dispdatatmp * 10000)) % 1000 / 100 + ((int) Math.round(m_dispdatatmp * 10000)) % 100 / 10 + ((int) Math.round(m_dispdatatmp * 10000)) % 10;
                break;

        }
        if (flag == true)
            strtmp = "-" + strtmp;
        strdatavalue = strtmp;

        return strdatavalue;

    }

    //返回显示值
    public String GetDatavalue() {
        return strdatavalue;
    }

    public String GetUnit() {
        return strunit;
    }

    /**
     * Returns the scaled count from indexes 10 to 13, the same number that is formatted for
     * display.
     */
    public double GetRealData() {
        return ReadData;
    }

    public double GetHirangeData() {
        return m_hirange;
    }

    public double GetLowrangeData() {
        return m_lowrange;
    }

    /**
     * Returns the channel text, the same as GetChannel; the AC/DC text is held only in the
     * inherited meterData1_fun.
     */
    public String GetFun() {
        return strchannel;
    }

    public String GetChannel() {
        return strchannel;
    }

    public String GetAutosign() {
        return strautosign;
    }

    public String GetPeaksign() {
        return strpeaksign;
    }

    public String GetMaxsign() {
        return strmaxsign;
    }

    public String GetMinsign() {
        return strminsign;
    }

    public String GetHoldsign() {
        return strholdsign;
    }

    /**
     * True only for an RBD packet whose index 9 has low bits equal to 2; GetFlagCall needs those
     * bits equal to 1.
     */
    public boolean GetFlagDiode() {
        return flag_diode;
    }

    public boolean GetFlagCall() {
        return flag_call;
    }
}
