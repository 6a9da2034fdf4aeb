/*
 * Stand-in for the BLE library's notification listener (com.bluetooth.blueble, not served by any
 * registry): bytes a connected device sends on a characteristic whose notifications are enabled.
 */
package com.bluetooth.blueble;

import java.util.UUID;

public interface NotificationListener {

    void onEvent(NotificationEvent e);

    enum Type {
        NOTIFICATION
    }

    class NotificationEvent {
        /** A notification is not the answer to a GATT request, so it carries no GATT status. */
        static final int GATT_STATUS_NOT_APPLICABLE = -1;

        private final BleDevice device;
        private final UUID charUuid;
        private final byte[] data;

        NotificationEvent(BleDevice device, UUID charUuid, byte[] data) {
            this.device = device;
            this.charUuid = charUuid;
            this.data = data;
        }

        public BleDevice device() {
            return device;
        }

        public byte[] data() {
            return data;
        }

        public Type type() {
            return Type.NOTIFICATION;
        }

        public int gattStatus() {
            return GATT_STATUS_NOT_APPLICABLE;
        }

        @Override
        public String toString() {
            return "NotificationEvent " + device.getMacAddress() + " " + charUuid + " " + data.length + " bytes";
        }
    }
}
