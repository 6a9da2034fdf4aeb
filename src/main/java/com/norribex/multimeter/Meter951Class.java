/*
 * Controls a 951 meter. Every incoming packet is parsed as a Meter951Obj and passed to the
 * inherited callback. initCMD registers MODE, HOLD and MAXMIN, each with a 4-byte command frame.
 */
package com.norribex.multimeter;

/**
 * 万用表 951控制类
 */
public class Meter951Class extends MultimeterPossData1 {

    @Override
    void analysisMeterData(byte[] bytes) {
        // There is no packet-type check here; all decoding is left to Meter951Obj.
        Meter951Obj obj = new Meter951Obj(bytes);
        callBackMeterData(obj);
    }


    private MultimeterCMDObj getCMDObj(Meter951CMD cmd) {
        MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
        return obj;
    }

    private byte[] SendCMD(Meter951CMD cmd) {
        // The frame is 0xD5, 0xFC, command code, 0x0D, and only index 2 changes.
        byte[] bytes = {(byte) 0xD5, (byte) 0xFC, 0X00, 0X0D};

        switch (cmd) {
            case Init:
                bytes[2] = (byte) 0XA0;
                break;
            case HOLD:
                bytes[2] = 0X48;
                break;
            case MAXMIN:
                bytes[2] = 0x53;
                break;
            case MODE:
                bytes[2] = 0x4d;
                break;
        }
        return bytes;
    }

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter951CMD.MODE));
        cmdList.add(getCMDObj(Meter951CMD.HOLD));
        cmdList.add(getCMDObj(Meter951CMD.MAXMIN));
    }

    /**
     * Init has a frame in SendCMD but is not registered by initCMD.
     */
    public enum Meter951CMD {
        Init,
        HOLD,
        MAXMIN,
        MODE,
        ;
    }
}
