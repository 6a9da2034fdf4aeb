/*
 * Decodes frames received from a meter and builds the request frames sent to it, through one
 * shared instance from getInstance. LoadData reads a command byte, works out where the payload
 * starts and how long it is from the frame length, the command and deviceName, and copies it into
 * Data. A 0xA1 reply carries the meter name, which sets metertype and goes to onMeterName; a 0xF0
 * frame is parsed into a model-specific BaseData chosen by metertype and goes to onMeterData. So
 * the name reply, setMetertype, or a deviceName matching the 851 or 1880 branches must come before
 * data frames, else the data passed on is null.
 */
package com.norribex.DT90ALL;

import com.tjy.Tools.log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MeterDataClass {
    private int StartCode;
    private int CMDCode;
    private int Length;
    protected byte[] Data;
    private int EndCode;
    protected Enum_MeterType metertype = Enum_MeterType.None;
    private static MeterDataClass mymeterclass;
    protected String meterName;
    protected String deviceName;
    /**
     * Shared by all callers: getMeterCMDBytes writes the command into index 2 and returns this
     * same array, so each call changes the byte seen by anyone still holding an earlier result.
     */
    private static byte[] sendbytes = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x00, (byte) 0x0D};
    /**
     * Same sharing as sendbytes, but the command byte lives at index 4.
     */
    private static byte[] sendbytes2 = new byte[]{(byte) 0xD5, 0x00, 0x02, (byte) 0xFC, (byte) 0x00, (byte) 0x0D};
    private MeterDataCallback datacallback;

    /**
     * LoadData checks this for "1880" and "851" to choose offsets, so set it before frames arrive.
     */
    public void setDeviceName(String name) {
        deviceName = name;
    }

    /**
     * Lets a caller fix the model without waiting for a 0xA1 name reply.
     */
    public void setMetertype(Enum_MeterType type) {
        metertype = type;
    }

    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public static synchronized MeterDataClass getInstance() {
        if (mymeterclass == null) {
            mymeterclass = new MeterDataClass();
        }
        return mymeterclass;

    }

    /**
     * 返回数据处理
     *
     * @param bytearry
     */
    public void LoadData(byte[] bytearry) {
        // Index where the payload starts; each branch below resets it.
        int dtnum = 4;
        StartCode = MeterTools.getShort(bytearry[0]);
        // For 11- or 19-byte frames from a device named with "1880", the command byte sits at
        // index 3; in every other case at index 1.
        if (bytearry.length == 11 || bytearry.length == 19) {
            if (deviceName != null && deviceName.contains("1880")) {
                CMDCode = MeterTools.getShort(bytearry[3]);
            } else {
                CMDCode = MeterTools.getShort(bytearry[1]);
            }
        } else {
            CMDCode = MeterTools.getShort(bytearry[1]);
        }

        if (CMDCode == 0xA1) {
            if (bytearry.length == 11 && deviceName != null && deviceName.contains("1880")) {
                // The length byte counts one more than the payload; e.g. byte 2 = 6 gives Length
                // 5, so Data is bytes 4 to 8.
                Length = MeterTools.getShort(bytearry[2]) - 1;
                dtnum = 4;
            } else {
                // Length byte at index 2 with payload from index 3; e.g. D5 A1 05 … gives Data as
                // bytes 3 to 7.
                Length = MeterTools.getShort(bytearry[2]);
                dtnum = 3;
            }

        } else if (CMDCode == 0xF0) {
            if (bytearry.length == 12 && deviceName != null && deviceName.contains("851")) {
                // Fixed seven-byte payload at indices 4 to 10 of the 12-byte frame, leaving the
                // last byte as EndCode; also forces the model without a name reply.
                Length = 7;
                dtnum = 4;
                metertype = Enum_MeterType.DT851;
            } else if (bytearry.length == 19 && deviceName != null && deviceName.contains("1880")) {
                Length = MeterTools.getShort(bytearry[2]);

                dtnum = 3;
                metertype = Enum_MeterType.DT1880;
            } else {
                // Big-endian 16-bit length at bytes 2 and 3; e.g. 0x00 0x0A gives 10 payload bytes
                // at indices 4 to 13.
                Length = MeterTools.getint(bytearry, 2);
                dtnum = 4;
            }

        }
        // For any other command, Length keeps its value from the previous call. copyOfRange pads
        // with zeros when Length + dtnum runs past the frame, and throws when Length is negative
        // (a 1880 length byte of 0 gives -1).
        Data = Arrays.copyOfRange(bytearry, dtnum, Length + dtnum);
        EndCode = MeterTools.getShort(bytearry[bytearry.length - 1]);
        switch (CMDCode) {
            case 0xA1:


                try {
                    // Exact names match case-insensitively, 1880 and 851 also by substring; an
                    // unrecognised name leaves metertype as it was, yet the callback still
                    // receives the name.
                    meterName = new String(Data, "ASCII").trim();
                    if (meterName.equalsIgnoreCase("DT-90")) {
                        metertype = Enum_MeterType.DT90;
                    } else if (meterName.equalsIgnoreCase("DT-91")) {
                        metertype = Enum_MeterType.DT91;
                    } else if (meterName.equalsIgnoreCase("DT-92")) {
                        metertype = Enum_MeterType.DT92;
                    } else if (meterName.equalsIgnoreCase("DT-93")) {
                        metertype = Enum_MeterType.DT93;
                    } else if (meterName.equalsIgnoreCase("DT-95")) {
                        metertype = Enum_MeterType.DT95;
                    } else if (meterName.equalsIgnoreCase("1880A") || meterName.contains("1880")) {
                        metertype = Enum_MeterType.DT1880;
                    } else if (meterName.equalsIgnoreCase("DT-851") || meterName.contains("851")) {
                        metertype = Enum_MeterType.DT851;
                    }
                    if (datacallback != null) {
                        datacallback.onMeterName(meterName);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 0xF0:
                BaseData mybase = null;
                // Parser chosen by the model set earlier; None, and DT70BT which has no case,
                // leave mybase null.
                switch (metertype) {
                    case DT90:
                        mybase = new Class_DT90(Data);
                        break;
                    case DT91:
                        mybase = new Class_DT91(Data);
                        break;
                    case DT92:
                        mybase = new Class_DT92(Data);
                        break;
                    case DT93:
                        mybase = new Class_DT93(Data);
                        break;
                    case DT95:
                        mybase = new Class_DT95(Data);
                        break;
                    case DT1880:
                        log.e("===134===" + deviceName);
                        mybase = new Class_DT1880(Data);
                        break;
                    case DT851:
                        log.e("===135===" + deviceName);
                        mybase = new Class_DT851(Data);
                        break;
                    case None:
                        break;
                }
                // The name is attached only when a parser was built, but onMeterData is called
                // even with null.
                if (datacallback != null) {
                    if (mybase != null)
                        mybase.setMeterName(meterName);
                    datacallback.onMeterData(mybase);
                }
                break;
        }
    }

    /**
     * Returns the command type's Class object for the model, typed as Object; DT851, DT70BT and
     * None give null.
     */
    public Object getMeterCMD() {
        Object mycmd = null;
        switch (metertype) {
            case DT90:
                mycmd = DT90CMD_Type.class;
                break;
            case DT91:
                mycmd = DT91CMD_Type.class;
                break;
            case DT92:
                mycmd = DT92CMD_Type.class;
                break;
            case DT93:
                mycmd = DT93CMD_Type.class;
                break;
            case DT95:
                mycmd = DT95CMD_Type.class;
                break;

            case DT1880:
                mycmd = DT1880CMD_Type.class;
                break;
            case DT70BT:
                break;
            case None:
                break;
        }
        return mycmd;
    }


    /**
     * 获取仪表的数据CMD包
     *
     * @param cmd
     * @return
     */
    public byte[] getMeterCMDBytes(byte cmd) {
        sendbytes[2] = cmd;
        return sendbytes;
    }

    /**
     * 获取仪表和环境仪的数据CMD包
     *
     * @param cmd
     * @return
     */
    public byte[] getMeterCMDBytes2(byte cmd) {
        sendbytes2[4] = cmd;
        return sendbytes2;
    }

    /**
     * 获取获取仪表名称CMD
     *
     * @return
     */
    public byte[] getMeterName_CMD() {
        // A new array on each call, unlike the shared buffers behind getMeterCMDBytes.
        byte[] bytes = new byte[]{(byte) 0xD5, (byte) 0xA1, 0x0D};
        return bytes;
    }

    public String getMeterName() {
        return meterName;
    }

    public void setMeterName(String meterName) {
        this.meterName = meterName;
    }

    public Enum_MeterType getMetertype() {
        return metertype;
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops all notifications.
     */
    public void setOnDataCallback(MeterDataCallback callback) {
        this.datacallback = callback;
    }


}
