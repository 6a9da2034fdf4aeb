package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

/**
 * 设备发送的数据的回调：the bytes a device sent as a notification.
 */
public interface BleNotificationCallback
{
    void onEvent(BleDevice dev, byte[] data);
}
