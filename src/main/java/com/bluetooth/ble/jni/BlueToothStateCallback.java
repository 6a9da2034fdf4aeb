package com.bluetooth.ble.jni;

/**
 * 蓝牙状态的回调：Bluetooth turned on or off, scanning started or stopped.
 */
public interface BlueToothStateCallback
{
    void onEvent(BlueToothState state);
}
