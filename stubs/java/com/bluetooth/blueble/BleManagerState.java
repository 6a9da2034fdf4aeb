/*
 * Stand-in for the BLE library's radio states (com.bluetooth.blueble, not served by any registry).
 * SCANNING is held together with ON.
 */
package com.bluetooth.blueble;

public enum BleManagerState {
    OFF,
    TURNING_ON,
    ON,
    SCANNING
}
