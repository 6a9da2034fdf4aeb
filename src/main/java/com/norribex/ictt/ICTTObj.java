package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

import java.math.BigInteger;

/**
 * Decodes an 11-byte measurement frame. Once the checksum over bytes 0 to 8 passes, bytes 7 and 8
 * give the reading and its type, bytes 4 and 5 give intNo, and bytes 2 and 3 give year and batch.
 * When the frame is null, empty or fails the check, the numeric fields stay 0 and type stays null.
 */
public class ICTTObj extends BaseIcttDataObj {
    private float result;
    private int intNo;
    private int year;
    private int batch;
    // "NFE" when the high bit of the value is set, otherwise "FE"
    private String type;
    public ICTTObj(byte[] readbuf) {
        if (readbuf != null && readbuf.length > 0) {
            String byteStr = BleUtil.dec_hex(readbuf);
            if (bytesBoolean(byteStr)) {
                setDataObjMode(ICTTDataObjMode.ICTTObjMode);
                String decimaStr = byteStr.substring(14, 18);
                // Bit 15 is a flag. Because toBinaryString drops leading zeros, a length of 16
                // means that bit is set.
                decimaStr = Integer.toBinaryString(Integer.parseInt(decimaStr, 16));
                if (decimaStr.length() > 15) {
                    // Keeps the low 15 bits. For example, 0x8064 gives 000000001100100 = 100, so
                    // result is 10.0 and type is NFE, while 0x0064 also gives 10.0 but with type
                    // FE.
                    decimaStr = decimaStr.substring(1, 16);
                    BigInteger bi = new BigInteger(decimaStr, 2);
                    decimaStr = bi.toString();
                    try {
                        type = "NFE";
                        result = Float.parseFloat(decimaStr) / 10;
                    } catch (Exception e) {

                    }
                } else {

                    BigInteger bi = new BigInteger(decimaStr, 2);
                    decimaStr = bi.toString();
                    try {
                        result = Float.parseFloat(decimaStr) / 10;
                        type = "FE";
                    } catch (Exception e) {

                    }

                }

                // Bytes 4 and 5, read as an unsigned 16-bit number.
                intNo = Integer.parseInt(byteStr.substring(8, 12), 16);

                String batchyear = byteStr.substring(4, 8);
                batchyear = Integer.parseInt(batchyear, 16) + "";
                // Bytes 2 and 3 are read as a decimal number whose last digit is the batch and
                // whose other digits are the year: 0x00E3 = 227 gives year 22 and batch 7.
                year = Integer.parseInt(batchyear) / 10;
                batch = Integer.parseInt(batchyear) % 10;
            }
        }
    }

    // Sum of the first 9 bytes must equal the trailing 2-byte checksum
    public Boolean bytesBoolean(String byteStr) {
        int ReadVerify = 0;
        int BufferVerify = 0;
        // Bytes 0 to 8 are summed and characters 18 to 21 are read as the expected sum, so at
        // least 22 hex characters are needed.
        for (int i = 0; i < 20; i += 2) {
            if (i == 18) {
                i = i + 2;
                String subSort = byteStr.substring(i - 2, i + 2);
                ReadVerify = Integer.parseInt(subSort, 16);
            } else {
                String subSort = byteStr.substring(i, i + 2);
                ReadVerify = Integer.parseInt(subSort, 16);
                BufferVerify += ReadVerify;
            }
        }
        return ReadVerify == BufferVerify && BufferVerify != 0 ? true : false;
    }
    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public int getIntNo() {
        return intNo;
    }

    public void setIntNo(int intNo) {
        this.intNo = intNo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
