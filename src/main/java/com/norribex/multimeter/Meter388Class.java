/*
 * Controls a DT388 meter: it registers the commands the app can send and routes incoming packets
 * to parsers by their second byte. initCMD fills the inherited cmdList with HOLD, HZ and INRUSH,
 * each paired with a 5-byte frame from SendCMD. analysisMeterData hands each parsed object to
 * callBackMeterData.
 */
package com.norribex.multimeter;

/**
 * 万用表 DT388控制类
 */
public class Meter388Class extends MultimeterPossData1 {
    @Override
    void initCMD() {
        // The order of these calls is the order the commands appear in cmdList.
        cmdList.add(getCMDObj(Meter388CMD.HOLD));
        cmdList.add(getCMDObj(Meter388CMD.HZ));
        cmdList.add(getCMDObj(Meter388CMD.INRUSH));
    }

    @Override
    void analysisMeterData(byte[] bytes) {
        // Byte 1 picks the packet kind: 0xF1 is the first log packet, 0xF2 a log data packet, 0xF3
        // the last log packet and 0xF0 a live reading; any other value produces no callback.
        if (bytes[1] == (byte) 0XF1) {
            Meter388LogFirstObj obj = new Meter388LogFirstObj(bytes);
            if (obj != null) {
                callBackMeterData(obj);
            }
        } else if (bytes[1] == (byte) 0XF2) {
            Meter388LogNextObj obj = new Meter388LogNextObj(bytes);
            if (obj != null) {
                callBackMeterData(obj);
            }
        } else if (bytes[1] == (byte) 0XF3) {
            Meter388LogLastObj obj = new Meter388LogLastObj(bytes);
            if (obj != null) {
                callBackMeterData(obj);
            }
        } else if (bytes[1] == (byte) 0XF0) {
            Meter388Obj obj = new Meter388Obj(bytes);
            if (obj != null) {
                callBackMeterData(obj);
            }
        }
    }

    private MultimeterCMDObj getCMDObj(Meter388CMD cmd) {
        // The enum constant's name becomes the command label.
        MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
        return obj;
    }

    private byte[] SendCMD(Meter388CMD cmd) {
        // The frame is 0xD5, 0xFC, command code, 0x00, 0x0D, and only index 2 changes; HOLD gives
        // D5 FC 90 00 0D.
        byte[] bytes = {(byte) 0xD5, (byte) 0xFC, 0X00, 0X00, 0X0D};
        switch (cmd) {
            case Init:
                bytes[2] = (byte) 0XA0;
                break;
            case HOLD:
                bytes[2] = (byte) 0X90;
                break;
            case INRUSH:
                bytes[2] = (byte) 0X91;
                break;
            case HZ:
                bytes[2] = (byte) 0X92;
                break;
            case LOG_START:
                bytes[2] = (byte) 0X93;
                break;
            case LOG_SEND:
                bytes[2] = (byte) 0X94;
                break;
            case LOG_CLEAR:
                bytes[2] = (byte) 0X95;
                break;
            case LOG_SET:
                bytes[2] = (byte) 0X96;
                break;
        }
        return bytes;
    }

    /**
     * Init and the LOG_ commands have frames in SendCMD but are not registered by initCMD.
     */
    public enum Meter388CMD {
        Init,
        HOLD,
        INRUSH,
        HZ,
        LOG_START,
        LOG_SEND,
        LOG_CLEAR,
        LOG_SET
    }

}
