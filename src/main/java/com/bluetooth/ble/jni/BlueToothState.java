package com.bluetooth.ble.jni;

/**
 * 蓝牙的工作状态，as BleSDK reports it from the manager's state changes.
 */
public enum BlueToothState
{
    ON, OFF, SCANNING, DISSCANNING
}
