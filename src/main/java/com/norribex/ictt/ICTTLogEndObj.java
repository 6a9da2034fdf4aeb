/*
 * Recognises an end-of-log frame by its 9-byte checksum alone and then sets the data-logger-end
 * mode; no payload is kept.
 */
package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

public class ICTTLogEndObj extends BaseIcttDataObj {
    public ICTTLogEndObj(byte[] readbuf) {
        if (readbuf != null && readbuf.length > 0) {
            String byteStr = BleUtil.dec_hex(readbuf);
            if (bytesBoolean(byteStr)) {
                setDataObjMode(ICTTDataObjMode.ICTTDataLoggerEndObjMode);
            }
        }
    }
    // Sum of the first 7 bytes must equal the trailing 2-byte checksum
    public Boolean bytesBoolean(String byteStr){
        int ReadVerify=0;
        int BufferVerify=0;
        // The layout matches the address frame: bytes 0 to 6 are summed, and characters 14 to 17
        // are read as the expected sum.
        for(int i = 0; i < 16;i+=2){
            if(i==14){
                i=i+2;
                String subSort=byteStr.substring(i-2,i+2);
                ReadVerify=Integer.parseInt(subSort, 16);
            }else{
                String subSort=byteStr.substring(i,i+2);
                ReadVerify=Integer.parseInt(subSort, 16);
                BufferVerify+=ReadVerify;
            }
        }
        // A zero sum is rejected, so an all-zero frame never counts as an end frame.
        return ReadVerify==BufferVerify&&BufferVerify!=0?true:false;
    }
}
