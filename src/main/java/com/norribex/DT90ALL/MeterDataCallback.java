/*
 * Receives the results of MeterDataClass.LoadData: a decoded name, or a parsed data object that
 * may be null.
 */
package com.norribex.DT90ALL;

public interface MeterDataCallback {
    public void onMeterName(String name);

    public void onMeterData(BaseData data);
}
