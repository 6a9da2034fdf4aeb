/*
 * Stand-in for the BLE library's device states (com.bluetooth.blueble, not served by any registry).
 * A device is in several states at once (CONNECTED and INITIALIZED, say); NULL is the "none" value
 * that BleSDK reports for a change it does not map.
 */
package com.bluetooth.blueble;

public enum BleDeviceState {
    NULL,
    UNDISCOVERED,
    DISCOVERED,
    ADVERTISING,
    DISCONNECTED,
    CONNECTING_OVERALL,
    CONNECTING,
    CONNECTED,
    RECONNECTING_SHORT_TERM,
    RECONNECTING_LONG_TERM,
    UNBONDED,
    BONDING,
    BONDED,
    DISCOVERING_SERVICES,
    SERVICES_DISCOVERED,
    AUTHENTICATING,
    AUTHENTICATED,
    INITIALIZING,
    INITIALIZED,
    PERFORMING_OTA
}
