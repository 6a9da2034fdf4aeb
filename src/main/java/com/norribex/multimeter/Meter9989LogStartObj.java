/*
 * Decodes the packet that opens a stored log on this meter family. It reads a 32-bit total length,
 * a 16-bit log length, a function code and a six-field timestamp from fixed byte offsets, and
 * marks the reading as not held. All decoding happens in the constructor, so the getters only
 * return what was parsed then.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989LogStartObj extends MultimeterBaseObj {
    private String dateTime = "";
    private int functionType;
    private int logLength = 0;
    private int totleLength = 0;
    public Meter9989LogStartObj(byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);
        // Bytes 17 to 20 form a little-endian total, so bytes worth 16, 2, 0, 0 give 16 + 2*256 =
        // 528. Each byte passes through ByteUtil hex text and back to an int.
        String number1 = ByteUtil.BytesHexString(new byte[]{dataBytes[17]});
        int number1Value = ByteUtil.toTenFromHexString(number1);
        String number2 = ByteUtil.BytesHexString(new byte[]{dataBytes[18]});
        int number2Value = ByteUtil.toTenFromHexString(number2);
        String number3 = ByteUtil.BytesHexString(new byte[]{dataBytes[19]});
        int number3Value = ByteUtil.toTenFromHexString(number3);
        String number4 = ByteUtil.BytesHexString(new byte[]{dataBytes[20]});
        int number4Value = ByteUtil.toTenFromHexString(number4);
        totleLength = number1Value + number2Value * 256 + number3Value * 256 * 256 + number4Value * 256 * 256 * 256;
        // Bytes 21 and 22 give the log length the same way, low byte first.
        String number5 = ByteUtil.BytesHexString(new byte[]{dataBytes[21]});
        int number5Value = ByteUtil.toTenFromHexString(number5);
        String number6 = ByteUtil.BytesHexString(new byte[]{dataBytes[22]});
        int number6Value = ByteUtil.toTenFromHexString(number6);
        logLength = number5Value + number6Value * 256;

        // Byte 2 is widened as a signed Java byte, not masked.
        functionType = Integer.valueOf(dataBytes[2]);
        releaTime(dataBytes);
        hold = false;
    }

    /**
     * Builds "20" plus the six bytes at offsets 3 to 8, each rendered by ByteUtil.dec_hex2. The
     * first field gets no separator, so the result reads 20 + f0 + '-' + f1 + '-' + f2 + ' ' + f3
     * + ':' + f4 + ':' + f5.
     */
    private void releaTime(byte[] allByte) {
        dateTime = "20";
        String fuhao = "";
        for (int i = 0; i < 6; i++) {
            String strDate = ByteUtil.dec_hex2(allByte[i + 3]);
            if (i == 1 || i == 2) {
                fuhao = "-";
            } else if (i == 3) {
                fuhao = " ";
            } else if (i == 4 || i == 5) {
                fuhao = ":";
            }
            dateTime += fuhao + strDate;
        }
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getLogLength() {
        return logLength;
    }

    public void setLogLength(int logLength) {
        this.logLength = logLength;
    }

    public int getTotleLength() {
        return totleLength;
    }

    public void setTotleLength(int totleLength) {
        this.totleLength = totleLength;
    }

}
