package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;

/**
 * 设备连接状态的回调：the one state BleSDK picked from a device's state change.
 */
public interface DeviceStateCallback
{
    void onEvent(BleDevice dev, BleDeviceState state);
}
