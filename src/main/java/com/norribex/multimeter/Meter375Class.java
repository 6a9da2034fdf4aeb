/*
 * Supports one meter type on top of MultimeterPossData1. analysisMeterData wraps the given bytes
 * in a Meter375Obj and hands it to callBackMeterData, which is where the parsing and reporting
 * happen. initCMD fills cmdList with five commands, and each one pairs its enum name with a
 * five-byte frame built by SendCMD. The other enum values, such as Init, BGLIGHT, LIGHT, NONE and
 * RECORD, have frames in SendCMD but are not placed in cmdList.
 */
package com.norribex.multimeter;

public class Meter375Class extends MultimeterPossData1 {

    @Override
    void analysisMeterData(byte[] data) {
        Meter375Obj obj = new Meter375Obj(data);
        callBackMeterData(obj);
    }

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter375CMD.HOLD));
        cmdList.add(getCMDObj(Meter375CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter375CMD.REL));
        cmdList.add(getCMDObj(Meter375CMD.RANGE));
        cmdList.add(getCMDObj(Meter375CMD.MODE));
    }

    /**
     * The command object's name is the enum's text, for example "HOLD", next to its frame.
     */
    private MultimeterCMDObj getCMDObj(Meter375CMD cmd) {
        MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
        return obj;
    }

    public enum Meter375CMD {
        Init, HOLD, MAXMIN, REL, NONE, RANGE, BGLIGHT, LIGHT, MODE, RECORD
    }

    /**
     * Every frame shares bytes 0, 1, 3 and 4; only byte 2 changes with the command. Example: HOLD
     * gives D5 FC 90 00 0D. A new array is built on each call.
     */
    private byte[] SendCMD(Meter375CMD cmd) {
        byte[] data = new byte[5];
        //相同数据
        data[0] = (byte) 0xd5;
        data[1] = (byte) 0xfc;
        data[2] = 0;
        data[3] = 0;
        data[4] = 0x0d;

        switch (cmd) {
            case Init:
                data[2] = (byte) 0xa0;
                break;
            case HOLD:
                data[2] = (byte) 0x90;
                break;
            case MAXMIN:
                data[2] = (byte) 0x91;
                break;
            case REL:
                data[2] = (byte) 0x92;
                break;
            case NONE:
                data[2] = (byte) 0x93;
                break;
            case RANGE:
                data[2] = (byte) 0x94;
                break;
            case BGLIGHT:
                data[2] = (byte) 0x95;
                break;
            case LIGHT:
                data[2] = (byte) 0x96;
                break;
            case MODE:
                data[2] = (byte) 0x97;
                break;
            case RECORD:
                data[2] = (byte) 0x9a;
                break;
            default:
                break;
        }

        return data;
    }
}
