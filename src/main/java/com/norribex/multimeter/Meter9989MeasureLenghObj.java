/*
 * Decodes the reply that gives the meter's record count: byte 2 becomes recordSize, and the
 * reading is marked as not held, all within the constructor.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989MeasureLenghObj extends MultimeterBaseObj {

    private int recordSize = 0;

    public Meter9989MeasureLenghObj(byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);
        String number1 = ByteUtil.BytesHexString(new byte[]{dataBytes[2]});
        int number1Value = ByteUtil.toTenFromHexString(number1);
        recordSize = number1Value;
        hold = false;
    }

    public int getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

}
