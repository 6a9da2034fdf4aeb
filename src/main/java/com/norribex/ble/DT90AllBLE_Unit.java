/*
 * Reassembles framed packets from a byte stream that arrives in chunks, through one shared
 * instance. Each AddBytes call appends to a shared buffer and then scans it. Leading bytes before
 * the 0xD5 start byte are dropped. The frame length comes from header bytes, and a frame whose
 * last byte is 0x0D is copied out to the registered callback, after which the scan repeats on what
 * remains.
 */
package com.norribex.ble;

import com.norribex.meter.tools.ByteArrayList;

public class DT90AllBLE_Unit {
    public interface BluetoothDataCallback {
        public void onChangeBytes(byte[] bytes);
    }
    private static DT90AllBLE_Unit dt90data;
    private ByteArrayList inputbuffer = new ByteArrayList();
    /**
     * The frame length in bytes is recomputed from the header on every scan, so the starting 25 is
     * never used for a match.
     */
    private int datalength = 25;
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte1 = 0x0D;
    private BluetoothDataCallback callback = null;

    public static synchronized DT90AllBLE_Unit getInstance() {
        if (dt90data == null) {
            dt90data = new DT90AllBLE_Unit();
        }
        return dt90data;
    }

    public void AddBytes(byte[] buffer) {
        AddBytes(buffer, buffer.length);
    }

    public void AddBytes(byte[] buffer, int lenth) {
        inputbuffer.AddRange(buffer,lenth);
        // A null first element clears the whole buffer and skips the scan.
        if (inputbuffer.get(0) == null) {
            inputbuffer.clear();
        } else {
            possdata();
        }
    }

    private void possdata() {
        // At least five bytes are needed, because the header reads indexes 1 to 3.
        if (inputbuffer.size() < 5) return;
        if (inputbuffer.get(0) == dataStartByte) {
            // Byte values are signed, so a header byte at or above 0x80 gives a negative count;
            // for example, 0x90 gives -112 + 5 = -107, and the buffer is then cleared.
            datalength = inputbuffer.get(3) + 5;
            // For example, D5 A1 10 gives 0x10 + 4 = 20 bytes, and index 19 must hold 0x0D.
            if (inputbuffer.get(1) == (byte) 0xA1) {
                datalength = inputbuffer.get(2) + 4;
            } else if (inputbuffer.get(3) == (byte) 0xA1 || inputbuffer.get(3) == (byte) 0xF0) {
                datalength = inputbuffer.get(2) + 4;
            } else if (inputbuffer.get(1) == (byte) 0xF0) {
                datalength = inputbuffer.get(3) + 5;
            }
            if (datalength > 0) {
                // A frame that is not yet complete stays in the buffer until later AddBytes calls
                // bring the rest.
                if (inputbuffer.size() >= datalength) {
                    if (inputbuffer.get(datalength - 1) != dataEndByte1)//判断是否是完成的数据
                    {
                        inputbuffer.RemoveRange(0, datalength - 1);
                    } else {
                        byte[] outbytes = inputbuffer.CopyTo(datalength);
                        if (callback != null) {
                            callback.onChangeBytes(outbytes);
                        }
                        // The scan recurses so that several complete frames delivered in one chunk
                        // are all dispatched.
                        possdata();
                    }
                }
            } else {
                inputbuffer.clear();
            }
        } else {
            // Bytes are dropped only up to the next 0xD5, and no new scan runs here, so a frame
            // found this way waits for the next AddBytes.
            do {
                if (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                    inputbuffer.remove(0);
                }
                else break;
            } while (true);
        }
    }

    public void setBluetoothDataCallback(BluetoothDataCallback callback) {
        this.callback = callback;
    }
}
