/*
 * Decodes a packet of logged readings into a list of single-value objects, each with its value,
 * display text, function code and timestamp. The constructor reads the record count from byte 2
 * and copies count*8 payload bytes starting at offset 5. It then walks them as 8-byte records: a
 * 4-byte little-endian float followed by a 4-byte little-endian second offset, which is added to
 * the log's start time.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meter9989LogValueObj extends MultimeterBaseObj {
    private String dateTime = "";
    private int function = 0;
    private ByteArrayList inputbuffer;
    private final String decimalFormat4 = "######0.0000";
    /**
     * A start time equal to this value gives every record an empty time string.
     */
    private String METER_DATATIME = "2000-00-01 00:00:00";
    private String YYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
    private List<Meter9989LogSingleValueObj> valueObjs;
    private int valueLength = 0;

    public Meter9989LogValueObj(int function, String timeDate, byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);
        dateTime = timeDate;
        this.function = function;
        inputbuffer = new ByteArrayList();
        valueObjs = new ArrayList<Meter9989LogSingleValueObj>();
        // Record count; each record takes 8 bytes, so a count of 3 means 24 payload bytes.
        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[2]}));
        releasePacket(function, valueLength, dataBytes);
    }

    public List<Meter9989LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public void setValueObjs(List<Meter9989LogSingleValueObj> valueObjs) {
        this.valueObjs = valueObjs;
    }

    public int getValueLength() {
        return valueLength;
    }

    public void setValueLength(int valueLength) {
        this.valueLength = valueLength;
    }

    private void releasePacket(int function, int length, byte[] b) {
        byte[] bs = new byte[length * 8];
        // Payload starts at offset 5, after the header bytes.
        inputbuffer.AddRange(b, 5, length * 8 + 5);
        byte[] value = inputbuffer.CopyTo(length * 8);
        bytestofloat(function, length, value);
    }

    private void bytestofloat(int function, int length, byte[] databuf) {
        for (int loop = 0; loop <= length - 1; loop++) {
            Meter9989LogSingleValueObj obj = new Meter9989LogSingleValueObj();
            byte[] valueBytes = {databuf[loop * 8], databuf[loop * 8 + 1], databuf[loop * 8 + 2], databuf[loop * 8 + 3]};
            float mainValue = ByteToFloat(valueBytes);
            String strMainValue = "";
            // Values under 0.001 in magnitude get four decimals, so 0.0004 becomes "0.0004" and
            // 0.00004 becomes "0.0000"; plain concatenation would give exponent text such as
            // 4.0E-4.
            if (Math.abs(mainValue) < 0.001) {
                DecimalFormat df = new DecimalFormat(decimalFormat4);
                strMainValue = df.format(mainValue);
            } else {
                strMainValue = mainValue + "";
            }

            byte[] timeBytes = {databuf[loop * 8 + 4], databuf[loop * 8 + 5], databuf[loop * 8 + 6], databuf[loop * 8 + 7]};
            // Seconds since the log's start time, low byte first.
            int second = getByteToInt(timeBytes, true);
            String tempDateTime = "";
            if (dateTime.equals(METER_DATATIME)) {
                tempDateTime = "";
            } else {
                tempDateTime = addDateToString(dateTime, second);
            }
            obj.setValueString(strMainValue);
            obj.setTime(tempDateTime);
            obj.setValue(mainValue);
            obj.setFunction(function);
            valueObjs.add(obj);
        }
    }


    /**
     * Assembles the four bytes low byte first into IEEE-754 float bits, so 00 00 80 3F gives
     * 0x3F800000, which is 1.0.
     */
    private float ByteToFloat(byte[] b) {
        int i = 0;
        i = b[i] & 0xFF | (b[i + 1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        return Float.intBitsToFloat(i);
    }

    /**
     * Packs up to four bytes into an int. With asc true the last byte is most significant, so
     * {0x5A, 0, 0, 0} gives 90; with asc false the first byte is most significant. A null array or
     * one longer than 4 throws IllegalArgumentException; shorter arrays are allowed.
     */
    private int getByteToInt(byte[] buf, boolean asc) {
        if (buf == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (buf.length > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }
        int r = 0;
        if (asc) {
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (buf[i] & 0x00ff);

            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                r <<= 8;
                r |= (buf[i] & 0x00ff);
            }
        }
        return r;
    }

    /**
     * Parses the start time as yyyy-MM-dd HH:mm:ss, adds the seconds as long milliseconds and
     * formats the result back, so 12:00:00 plus 90 gives 12:01:30. On a parse error it prints the
     * stack trace and returns an empty string.
     */
    private String addDateToString(String dateTime, int second) {
        String dateTimes = "";
        SimpleDateFormat fs = new SimpleDateFormat(YYMMDD_HHMMSS);
        try {
            Date tm = new Date(fs.parse(dateTime).getTime() + second * 1000L);
            dateTimes = fs.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }
}
