/*
 * Handles DT-987 frames through the DT-3369 handler, decoding each one with Meter987Obj and
 * passing it to the callback.
 */
package com.norribex.multimeter;

/**
 * 数字万用表DT-987
 *
 */
public class Meter987Class extends Meter3369Class {

    @Override
    void analysisMeterData(byte[] data) {
        Meter987Obj obj = new Meter987Obj(data);
        callBackMeterData(obj);
    }

}
