/*
 * Decodes a log-info frame into three counts: the byte at index 3 as logDataIndex, index 2 as
 * logInfoSize, and indexes 19 to 22 as totleLength. The setters let a caller replace the decoded
 * values.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989LogInfoObj extends MultimeterBaseObj {
    private int logDataIndex = 0;
    private int logInfoSize = 0;
    private int totleLength = 0;

    public Meter9989LogInfoObj(byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);

        logDataIndex = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[3]}));
        logInfoSize = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[2]}));
        // Little-endian, low byte first, with each byte turned into an int through a hex string:
        // indexes 19 to 22 holding 0x10, 0x27, 0, 0 give 0x2710 = 10000.
        totleLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[19]}))
                + ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[20]})) * 256
                + 256 * 256 * ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[21]}))
                + 256 * 256 * 256 * ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[22]}));
    }

    public int getTotleLength() {
        return totleLength;
    }

    public void setTotleLength(int totleLength) {
        this.totleLength = totleLength;
    }

    public int getLogDataIndex() {
        return logDataIndex;
    }

    public void setLogDataIndex(int logDataIndex) {
        this.logDataIndex = logDataIndex;
    }

    public int getLogInfoSize() {
        return logInfoSize;
    }

    public void setLogInfoSize(int logInfoSize) {
        this.logInfoSize = logInfoSize;
    }


}
