/*
 * Turns a stream of received bytes into meter objects and builds the command frames the meter
 * accepts. PossMeterData runs possdata, which picks a frame layout from the inherited meterLogType
 * and realigns the inherited inputbuffer on a header with filteData. It then copies out each
 * complete frame, checks the frame's last byte, and hands the frame to the matching analysis
 * method, which wraps it in a data object for callBackMeterData. Parsing returns at the first
 * incomplete or unmatched frame. initCMD fills cmdList from SendCMD, which encodes each command as
 * a four-byte frame.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;

public class Meter9989Class extends MultimeterBaseClass {

    protected MultimeterType meterType;
    /**
     * Heads that filteData searches for as hex text; three characters match a first byte plus the
     * high digit of the second, so "A08" finds 0xA0 followed by any byte from 0x80 to 0x8F.
     */
    protected String DATA_A08 = "A08";
    protected String DATA_B08 = "B08";
    protected String DATA_A0A = "A0A";
    protected String DATA_B09 = "B09";
    /**
     * Byte values compared with buffered bytes: 0xA0 and 0xB0 start frames, 0xA1 and 0xB1 end
     * them, and the 0x8x values choose frame lengths in isCheck9989Data.
     */
    protected byte METER_A0 = (byte) 0xA0;
    protected byte METER_A1 = (byte) 0xA1;
    protected byte METER_80 = (byte) 0x80;
    protected byte METER_81 = (byte) 0x81;
    protected byte METER_82 = (byte) 0x82;
    protected byte METER_83 = (byte) 0x83;
    protected byte METER_84 = (byte) 0x84;
    protected byte METER_85 = (byte) 0x85;
    protected byte METER_86 = (byte) 0x86;
    protected byte METER_AA = (byte) 0xAA;
    protected byte METER_A8 = (byte) 0xA8;
    protected byte METER_A9 = (byte) 0xA9;
    protected byte METER_B0 = (byte) 0xB0;
    protected byte METER_9D = (byte) 0x9D;
    protected byte METER_B1 = (byte) 0xB1;


    public Meter9989Class(MultimeterType type) {
        super();
        meterType = type;
    }

    @Override
    void PossMeterData() {
        possdata();
    }

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter9989CMD.MODE));
        cmdList.add(getCMDObj(Meter9989CMD.RANGE));
        cmdList.add(getCMDObj(Meter9989CMD.HOLD));
        cmdList.add(getCMDObj(Meter9989CMD.REL));
        cmdList.add(getCMDObj(Meter9989CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter9989CMD.PEAK));
    }

    /**
     * Holds the last frame copied by possdata; every branch overwrites it.
     */
    protected byte[] bytes;

    private void possdata() {

        // Each branch needs a minimum buffer size, realigns on its head, then loops while a whole
        // frame may still be present.
        if (meterLogType == MultimeterLogType.Measure_Length) {
            if (inputbuffer.size() >= 5 && meterLogType == MultimeterLogType.Measure_Length) {
                filteData(DATA_B09);
                while (inputbuffer.size() >= 5) {
                    // Length frames start with 0xB0 0x9D and end with 0xB1 at index 4.
                    if (inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D) {
                        // One 5-byte frame is copied, and index 4 is checked for the trailer.
                        bytes = inputbuffer.CopyTo(5);
                        if (bytes.length < 5 || bytes[4] != METER_B1)
                            return;
                        analysisMeterLength(bytes);
                    } else {
                        return;
                    }
                }
            }
        }else if (meterLogType == MultimeterLogType.Measure) {
            // An exception from any step ends the loop; it is printed and parsing stops for this
            // call.
            try {
                while (inputbuffer.size() >= 27) {
                    filteData(DATA_B08);
                    if (inputbuffer.get(0) == METER_B0) {
                        // One 27-byte frame is copied, and the frame must end with 0xA1 at index
                        // 26.
                        bytes = inputbuffer.CopyTo(27);
                        if (bytes.length < 27 || bytes[26] != METER_A1)
                            return;
                        analysisMeterMeasure(bytes);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Info) {
            try {
                while (inputbuffer.size() >= 26) {
                    filteData(DATA_A0A);
                    // Log info frames start with 0xA0 0xAA and log start frames with 0xA0 0xA8;
                    // both are 26 bytes long, with 0xA1 at index 25.
                    if (inputbuffer.get(0) == METER_A0 && inputbuffer.get(1) == METER_AA) {
                        bytes = inputbuffer.CopyTo(26);
                        if (bytes.length < 26 || bytes[25] != METER_A1)
                            return;
                        analysisMeterLogInfo(bytes);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Start) {
            try {
                while (inputbuffer.size() >= 26) {
                    filteData(DATA_A0A);
                    if (inputbuffer.get(0) == METER_A0 && inputbuffer.get(1) == METER_A8) {
                        bytes = inputbuffer.CopyTo(26);
                        if (bytes.length < 26 || bytes[25] != METER_A1)
                            return;
                        analysisMeterLogStart(bytes);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Value) {
            if (inputbuffer.size() >= 3) {
                // Frame length is byte 2 * 8 + 8. Example: 0x03 gives 32 bytes with the trailer at
                // index 31. It is read again after each realignment, so every frame uses its own.
                int length = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{inputbuffer.get(2)
                })) * 4 * 2 + 8;
                try {
                    while (inputbuffer.size() >= 3) {
                        filteData(DATA_A0A);
                        // filteData can drop the bytes before a head, so the size is checked again
                        // before index 2 is read.
                        if (inputbuffer.size() < 3)
                            return;
                        length = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{inputbuffer.get(2)
                        })) * 4 * 2 + 8;
                        // A frame shorter than its computed length, or one without the 0xA0 0xA9
                        // start, ends this call.
                        if (inputbuffer.size() >= length && inputbuffer.get(0) == METER_A0 && inputbuffer.get(1) == METER_A9) {
                            bytes = inputbuffer.CopyTo(length);
                            if (bytes.length < length || bytes[length - 1] != METER_A1)
                                return;
                            // functionType and dateTime come from inherited state and are passed
                            // along with the frame.
                            analysisMeterLogValue(functionType, dateTime, bytes);
                        } else {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (meterLogType == MultimeterLogType.None) {
            // With more than ten bytes buffered, the stream is realigned even before a whole frame
            // can be present; 21 is the shortest length isCheck9989Data returns.
            if (inputbuffer.size() > 10) {
                filteData(DATA_A08);
            }
            try {
                while (inputbuffer.size() >= 21) {
                    filteData(DATA_A08);
                    // The second byte picks the frame length, so on a DT9989, 0xA0 0x86 gives 21
                    // bytes with 0xA1 at index 20. A result of 0 means an unknown type, and the
                    // loop returns without copying.
                    int bytelen = isCheck9989Data(inputbuffer.get(1));
                    if (bytelen > 0 && inputbuffer.size() >= bytelen && inputbuffer.get(0) == METER_A0) {
                        bytes = inputbuffer.CopyTo(bytelen);// A0 08 00 4A... A1
                        if (bytes.length < bytelen || bytes[bytelen - 1] != METER_A1)
                            return;
                        analysisMeterData(bytes);
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each analysis method wraps one frame in its matching object and passes it to
     * callBackMeterData.
     */
    private void analysisMeterLength(byte[] bytes) {
        Meter9989MeasureLenghObj dataObj = new Meter9989MeasureLenghObj(bytes, meterType);
        callBackMeterData(dataObj);
    }

    private void analysisMeterMeasure(byte[] bytes) {
        Meter9989MeasureObj dataObj = new Meter9989MeasureObj(bytes, meterType);
        callBackMeterData(dataObj);
    }

    private void analysisMeterLogInfo(byte[] bytes) {
        Meter9989LogInfoObj dataObj = new Meter9989LogInfoObj(bytes, meterType);
        callBackMeterData(dataObj);
    }

    private void analysisMeterLogStart(byte[] bytes) {
        Meter9989LogStartObj dataObj = new Meter9989LogStartObj(bytes, meterType);
        callBackMeterData(dataObj);
    }

    private void analysisMeterLogValue(int functioneFlag, String dateTime, byte[] bytes) {
        Meter9989LogValueObj dataObj = new Meter9989LogValueObj(functioneFlag, dateTime, bytes, meterType);
        callBackMeterData(dataObj);
    }

    private void analysisMeterData(byte[] bytes) {
        Meter9989Obj dataObj = new Meter9989Obj(bytes, meterType);
        callBackMeterData(dataObj);
    }


    /**
     * Copies the whole buffer to hex text and looks for Head at an even offset, so the match
     * starts on a byte. When the head is found past index 0, everything before it is discarded and
     * the rest is converted back and stored. When the head is absent or already at index 0, the
     * copied bytes are added back unchanged.
     */
    private void filteData(String Head) {
        byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
        String strData = BleUtil.dec_hex(bytes);
        int index = strData.indexOf(Head);
        // An odd offset means the match straddles two bytes, so the search resumes one character
        // later; -1 ends the loop.
        while (index > 0 && index % 2 != 0) {
            index = strData.indexOf(Head, index + 1);
        }
        if (index > 0) {
            String newData = strData.substring(index, strData.length());
            byte[] _bytes = BleUtil.hex_dec(newData);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(_bytes, _bytes.length);
        } else {
            inputbuffer.AddRange(bytes, bytes.length);
        }
    }


    /**
     * Maps the second byte of an 0xA0 frame to the frame's total length in bytes, or 0 if the byte
     * is unknown. 0x86 is the only code whose length depends on meterType: 21 for DT9989 and 30
     * otherwise.
     */
    protected int isCheck9989Data(byte bytes) {
        int len = 0;
        if (bytes == METER_80) {
            len = 27;
        } else if (bytes == METER_81) {
            len = 59;
        } else if (bytes == METER_82) {
            len = 35;
        } else if (bytes == METER_83) {
            len = 47;
        } else if (bytes == METER_84) {
            len = 36;
        } else if (bytes == METER_85) {
            len = 27;
        } else if (bytes == METER_86) {
            if (meterType == MultimeterType.DT9989)
                len = 21;
            else
                len = 30;
        }

        return len;
    }


    public enum Meter9989CMD {
        Init, MODE, RANGE, HOLD, REL, MAXMIN, PEAK, TRIG, OFF_NotAuto, OFF_Auto;
    }

    /**
     * The command's name is the enum constant's name, and its bytes come from SendCMD.
     */
    private MultimeterCMDObj getCMDObj(Meter9989CMD cmd) {
        MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
        return obj;
    }

    /**
     * Every command is 0xB0, a code byte, a parameter byte and 0xB1; only the OFF commands use the
     * parameter, 0x01 for OFF_Auto and 0x00 for OFF_NotAuto.
     */
    private byte[] SendCMD(Meter9989CMD cmd) {
        byte[] bytes = {(byte) 0xB0, (byte) 0x00, (byte) 0x00, (byte) 0xB1};
        switch (cmd) {
            case MODE:
                bytes[1] = (byte) 0x97;
                break;
            case PEAK:
                bytes[1] = (byte) 0x93;
                break;
            case Init:
                bytes[1] = (byte) 0xA0;
                break;
            case TRIG:
                bytes[1] = (byte) 0x9B;
                break;
            case REL:
                bytes[1] = (byte) 0x92;
                break;
            case RANGE:
                bytes[1] = (byte) 0x94;
                break;
            case HOLD:
                bytes[1] = (byte) 0x90;
                break;
            case MAXMIN:
                bytes[1] = (byte) 0x91;
                break;
            case OFF_Auto:
                bytes[1] = (byte) 0x9A;
                bytes[2] = (byte) 0x01;
                break;
            case OFF_NotAuto:
                bytes[1] = (byte) 0x9A;
                bytes[2] = (byte) 0x00;
                break;
        }
        return bytes;
    }
}
