/*
 * Stand-in for the BLE library's read/write listener (com.bluetooth.blueble, not served by any
 * registry): the outcome of each write to a device.
 */
package com.bluetooth.blueble;

import com.bluetooth.blueble.utils.Utils_Byte;

import java.util.UUID;

public interface ReadWriteListener {

    void onEvent(ReadWriteEvent e);

    class ReadWriteEvent {
        private final BleDevice device;
        private final UUID charUuid;
        private final byte[] data;
        private final boolean success;

        ReadWriteEvent(BleDevice device, UUID charUuid, byte[] data, boolean success) {
            this.device = device;
            this.charUuid = charUuid;
            this.data = data;
            this.success = success;
        }

        @Override
        public String toString() {
            return "ReadWriteEvent " + device.getMacAddress() + " " + charUuid + " "
                    + Utils_Byte.bytesToHexString(data) + (success ? " SUCCESS" : " FAILED");
        }
    }
}
