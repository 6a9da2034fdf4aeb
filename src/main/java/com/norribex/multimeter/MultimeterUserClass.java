/*
 * Front object for callers. The constructor picks a parser for the meter type, and the other
 * methods forward bytes, callbacks and command lookups to it. Log type, date and function code set
 * here are pushed to the parser each time bytes are added. DT9989 and DT15190 share
 * Meter9989Class, which is given the type; CEMALL and None get no parser, so for them every call
 * does nothing and getCmdList returns null.
 */
package com.norribex.multimeter;

import java.util.List;

public class MultimeterUserClass {
    private MultimeterType meterType = MultimeterType.None;
    private MultimeterLogType meterLogType = MultimeterLogType.None;
    private String dateTime = "";
    private int functionType = 0;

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

    public MultimeterLogType getMeterLogType() {
        return meterLogType;
    }

    public void setMeterLogType(MultimeterLogType meterLogType) {
        this.meterLogType = meterLogType;
    }

    public MultimeterType getMeterType() {
        return meterType;
    }

    private MultimeterBaseClass meterBaseClass;

    public MultimeterUserClass(MultimeterType type) {
        meterType = type;
        switch (type) {
            case DT3369: {
                meterBaseClass = new Meter3369Class();
            }
            break;
            case DT987: {
                meterBaseClass = new Meter987Class();
            }
            break;
            case DT9989:{
                meterBaseClass = new Meter9989Class(type);
            }
            break;
            case DT3374: {
                meterBaseClass = new Meter3374Class();
            }
            break;
            case DT9660: {
                meterBaseClass = new Meter9660Class();
            }
            break;
            case CEMALL:{

            }
            break;
            case DT3383:{
                meterBaseClass = new Meter3383Class();
            }
            break;
            case DT9969:{
                meterBaseClass = new Meter9969Class();
            }
            break;
            case DT15190:{
                meterBaseClass = new Meter9989Class(type);
            }
            break;
            case DT960: {
                meterBaseClass = new Meter960Class();
            }
            break;
            case DT951: {
                meterBaseClass = new Meter951Class();
            }
            break;
            case DT375: {
                meterBaseClass = new Meter375Class();
            }
            break;
            case DT388: {
                meterBaseClass = new Meter388Class();
            }
            break;
        }
    }

    /**
     * Bytes are parsed before the settings are pushed, so a change to log type, date or function
     * code takes effect from the next call, not for the bytes passed now.
     */
    public void AddMeterBuffer(byte[] buffer) {
        if (meterBaseClass != null) {
            meterBaseClass.AddMeterBuffer(buffer);
            meterBaseClass.setMultimeterLogType(meterLogType);
            // An empty date or a function code of 0 is not forwarded, so the parser keeps its
            // previous value; neither can be reset to empty or 0 through this class. The log type
            // is always forwarded, None included.
            if(dateTime!=null&&!dateTime.equals("")){
                meterBaseClass.setDateTime(dateTime);
            }
            if(functionType!=0){
                meterBaseClass.setFunctionType(functionType);
            }
        }
    }

    public void setMultimeterDataCallback(MultimeterDataCallback callback) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterDataCallback(callback);
        }
    }

    /**
     * Returns the parser's own list, or null when the type has no parser.
     */
    public List<MultimeterCMDObj> getCmdList() {
        return meterBaseClass != null ? meterBaseClass.getCmdList() : null;
    }
}
