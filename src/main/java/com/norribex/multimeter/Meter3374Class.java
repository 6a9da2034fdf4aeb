/*
 * Decodes each DT3374 frame into a Meter3374Obj and hands it to callBackMeterData; no commands are
 * sent.
 */
package com.norribex.multimeter;

/**
 * 万用表 DT3374控制类
 */
public class Meter3374Class extends MultimeterPossData1 {

    /**
     * Registers no commands.
     */
    @Override
    void initCMD() {
    }

    @Override
    void analysisMeterData(byte[] data) {
        Meter3374Obj obj = new Meter3374Obj(data);
        callBackMeterData(obj);
    }
}
