/*
 * Receives each decoded reading that a parser passes to callBackMeterData.
 */
package com.norribex.multimeter;

public interface MultimeterDataCallback {
    void onChangeMeterData(MultimeterBaseObj obj);
}
