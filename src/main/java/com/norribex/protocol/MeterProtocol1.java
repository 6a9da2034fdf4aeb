/*
 * Wraps one MeterBaseClass chosen by meter type and relays raw buffers, callbacks, log mode,
 * date-time and function type to it. Only CEMALL gets a parser, MeterAllProtocol. For every other
 * type the wrapped object stays null, so each forwarding method does nothing and getCmdList
 * returns null.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.List;

public class MeterProtocol1 {
    private MultimeterType meterType = MultimeterType.None;
    /**
     * Held here and pushed to the parser only inside AddMeterBuffer, so a change takes effect at
     * the next buffer add.
     */
    private MeterLogType meterLogType = MeterLogType.None;
    private String dateTime = "";
    private int functionType = 0;
    private MeterBaseClass meterBaseClass;




    public MeterProtocol1(MultimeterType meterType) {
        this.meterType = meterType;
        switch (meterType) {
            case CEMALL:
                meterBaseClass = new MeterAllProtocol();
                break;
            default:
                break;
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

    public MeterLogType getMeterLogType() {
        return meterLogType;
    }

    public void setMeterLogType(MeterLogType meterLogType) {
        this.meterLogType = meterLogType;
    }

    public MultimeterType getMeterType() {
        return meterType;
    }

    /**
     * 添加接受到仪表数据
     *
     * @param bufferArray 仪表的原始数据需要解读
     */
    public void AddMeterBuffer(byte[] bufferArray) {
        // The buffer is added before the settings are pushed. An empty dateTime or a zero
        // functionType is not forwarded, so the parser keeps its previous value.
        if (meterBaseClass != null) {
            meterBaseClass.AddMeterBuffer(bufferArray);
            meterBaseClass.setMultimeterLogType(meterLogType);
            if (dateTime != null && !dateTime.equals(""))
                meterBaseClass.setDateTime(dateTime);
            if (functionType != 0)
                meterBaseClass.setFunctionType(functionType);
        }
    }

    public void setMultimeterDataCallback(MeterDataCallback multimeterDataCallback) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterDataCallback(multimeterDataCallback);
        }
    }

    public void setMultimeterErrCallback(MeterErrInfo multimeterErr) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterErrCallback(multimeterErr);
        }
    }

    /**
     * 仪表写入的指令
     *
     * @return 写入的指令列表
     */
    public List<MeterCMD> getCmdList() {
        return meterBaseClass != null ? meterBaseClass.getCmdList() : null;
    }

}
