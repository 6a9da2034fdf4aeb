/*
 * Stand-in for the BLE library's manager-wide device state listener (com.bluetooth.blueble, not
 * served by any registry): hears the state changes of every device.
 */
package com.bluetooth.blueble;

public interface DeviceStateListener extends BleDevice.StateListener {
}
