package com.norribex.multimeter;

/**
 * 万用表 DT3369控制类. Meter987Class extends it and only swaps the decoded object.
 */
public class Meter3369Class extends MultimeterPossData1 {

    /**
     * Registers no commands.
     */
    @Override
    void initCMD() {
    }

    @Override
    void analysisMeterData(byte[] data) {
        Meter3369Obj obj = new Meter3369Obj(data);
        callBackMeterData(obj);
    }
}
