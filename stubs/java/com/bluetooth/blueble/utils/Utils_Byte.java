/*
 * Stand-in for the BLE library's byte helpers (com.bluetooth.blueble.utils, not served by any
 * registry).
 */
package com.bluetooth.blueble.utils;

public class Utils_Byte {

    /** Two uppercase hex digits a byte, no separators; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The IEEE-754 single in the first four bytes, least significant byte first (00 00 80 3F is 1.0). */
    public static float bytesToFloat(byte[] bytes) {
        int bits = (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
        return Float.intBitsToFloat(bits);
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }
}
