/*
 * Holds the header packet of a DT388 log transfer and the total log size it announces.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

/**
 * 万用表 DT388第一包数据
 */
public class Meter388LogFirstObj extends MultimeterBaseObj {

    //数据包总长度
    private int loggerSize;

    public Meter388LogFirstObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT388);
        // Byte 4 is the low part and byte 5 the high part: 0x10 and 0x02 give 16 + 2 × 256 = 528.
        loggerSize = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[4]})) + ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[5]})) * 256;
    }

    public int getLoggerSize() {
        return loggerSize;
    }
}
