package com.norribex.ictt;

/**
 * Base of the iCTT frames: the mode tells which kind of frame passed its checksum; it stays None
 * when none did.
 */
public class BaseIcttDataObj {
    private ICTTDataObjMode dataObjMode = ICTTDataObjMode.None;

    public ICTTDataObjMode getDataObjMode() {
        return dataObjMode;
    }

    public void setDataObjMode(ICTTDataObjMode dataObjMode) {
        this.dataObjMode = dataObjMode;
    }
}
