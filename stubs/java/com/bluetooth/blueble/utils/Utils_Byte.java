/*
 * Stand-in for the byte helpers of the BLE library com.bluetooth.blueble (not served by any
 * registry): only the two members that MeterAllDataShow calls.
 */
package com.bluetooth.blueble.utils;

public class Utils_Byte {

    /** The float in the first four bytes, least significant byte first. */
    public static float bytesToFloat(byte[] bytes) {
        int bits = (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
        return Float.intBitsToFloat(bits);
    }

    /** The byte read as 0..255. */
    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }
}
