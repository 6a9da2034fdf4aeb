package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

/**
 * 搜索到设备的回调：BleSDK hands on each device that a scan discovers or rediscovers.
 */
public interface BLEDiscoveryCallback
{
    void onEvent(BleDevice dev);
}
