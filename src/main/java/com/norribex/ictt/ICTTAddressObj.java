/*
 * Turns a received frame into a device address. The bytes become a string from BleUtil.dec_hex,
 * which is read as hex with two characters per byte. The mode and the address fields are set only
 * when bytesBoolean accepts the checksum; otherwise all three fields stay null.
 */
package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

public class ICTTAddressObj extends BaseIcttDataObj{

    /**
     * Bytes 2 to 5 as eight hex characters; it is high followed by low as parsed.
     */
    private String addStr;

    private String high;
    private String low;
    public ICTTAddressObj(byte[] readbuf) {
        if (readbuf != null && readbuf.length > 0) {
            String byteStr = BleUtil.dec_hex(readbuf);
            if(bytesBoolean(byteStr)){
                setDataObjMode(ICTTDataObjMode.ICTTAddressObjMode);
                // Hex characters 4 to 11 are bytes 2 to 5; high takes bytes 2 and 3, and low takes
                // bytes 4 and 5.
                addStr=byteStr.substring(4, 12);
                high=byteStr.substring(4, 8);
                low=byteStr.substring(8, 12);

            }
        }
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    // Sum of the first 7 bytes must equal the trailing 2-byte checksum
    public Boolean bytesBoolean(String byteStr){
        int ReadVerify=0;
        int BufferVerify=0;
        // Bytes 0 to 6 are summed. At i 14 the index jumps to 16, so characters 14 to 17 are read
        // as one value and the loop ends. Fewer than 18 characters throws
        // StringIndexOutOfBoundsException.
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
        // A frame whose bytes sum to zero is rejected even when the checksum field also reads
        // zero.
        return ReadVerify==BufferVerify&&BufferVerify!=0?true:false;
    }
}
