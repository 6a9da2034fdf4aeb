/*
 * Shared base for meter parsers. Incoming bytes collect in one buffer across calls, each addition
 * triggers the subclass's PossMeterData, and decoded objects go to the registered callback. Date,
 * function code and log type are set from outside and are available to subclasses while they
 * parse.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MultimeterBaseClass {
    abstract void initCMD();

    abstract void PossMeterData();

    /**
     * initCMD runs inside this constructor, before any subclass field initializers, so it can rely
     * only on base fields such as cmdList.
     */
    public MultimeterBaseClass() {
        initCMD();
    }

    protected String dateTime = "";
    protected int functionType = 0;
    protected MultimeterLogType meterLogType = MultimeterLogType.None;
    protected MultimeterDataCallback callback = null;
    protected List<MultimeterCMDObj> cmdList = new ArrayList<MultimeterCMDObj>();
    protected ByteArrayList inputbuffer = new ByteArrayList();

    /**
     * Null input is ignored; if the buffer's first element is null, the whole buffer is dropped
     * instead of parsed.
     */
    public void AddMeterBuffer(byte[] buffer) {
        if (buffer != null) {
            inputbuffer.AddRange(buffer);
            if (inputbuffer.size() > 0) {
                if (inputbuffer.get(0) == null) {
                    inputbuffer.clear();
                } else {
                    PossMeterData();
                }
            }
        }
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMultimeterLogType(MultimeterLogType type) {
        meterLogType = type;
    }

    public MultimeterLogType getMeterLogType() {
        return meterLogType;
    }

    public List<MultimeterCMDObj> getCmdList() {
        return cmdList;
    }

    /**
     * Does nothing when no callback is set.
     */
    protected void callBackMeterData(MultimeterBaseObj obj) {
        if (callback != null) {
            callback.onChangeMeterData(obj);
        }
    }

    public void setMultimeterDataCallback(MultimeterDataCallback callback) {
        this.callback = callback;
    }
}
