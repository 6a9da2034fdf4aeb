/*
 * Frames the byte stream for one packet format. A frame starts with 0xD5, byte 3 gives the payload
 * length, the whole frame is that length plus 5, and its last byte must be 0x0D. Complete frames
 * go to analysisMeterData; partial ones wait for more bytes.
 */
package com.norribex.multimeter;

abstract class MultimeterPossData1 extends MultimeterBaseClass {
    private int datalength = 4;
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte1 = (byte) 0x0D;

    @Override
    void PossMeterData() {
        possdata();
    }

    private void possdata() {
        if (inputbuffer.size() >= 5) {
            if (inputbuffer.get(0).byteValue() == dataStartByte) {
                // Masked to 0..255, so a length byte of 0x10 means a 21-byte frame ending at index
                // 20.
                int lenth = inputbuffer.get(3) & 0xFF;
                datalength = lenth + 5;
                if (datalength > 0) {
                    if (inputbuffer.size() >= datalength) {
                        if (inputbuffer.get(datalength - 1).byteValue() != dataEndByte1) {
                            // A wrong end byte drops the bad frame's leading bytes; parsing
                            // resumes on the next buffer addition.
                            inputbuffer.RemoveRange(0, datalength - 1);
                        } else {
                            byte[] outbytes = inputbuffer.CopyTo(datalength);
                            analysisMeterData(outbytes);
                            // Re-enters to handle any further frame already in the buffer.
                            possdata();
                        }
                    }
                } else {
                    inputbuffer.clear();
                }
            } else {
                // Skips bytes until a start byte or an empty buffer; the new frame is parsed on
                // the next call.
                while (inputbuffer.size() > 0 && inputbuffer.get(0).byteValue() != dataStartByte) {
                    inputbuffer.remove(0);
                }
            }
        }
    }

    abstract void analysisMeterData(byte[] dataBytes);
}
