package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

/**
 * 连接失败的回调：every failed connection attempt, before BleSDK decides on a retry.
 */
public interface ConnectionFailCallback
{
    void onEvent(BleDevice.ConnectionFailListener.ConnectionFailEvent info);
}
