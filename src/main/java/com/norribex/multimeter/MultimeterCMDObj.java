/*
 * Pairs a name with a byte command; both are fixed at construction, and getCmd returns the stored
 * array itself.
 */
package com.norribex.multimeter;

public class MultimeterCMDObj {
    private String name;
    private byte[] cmd;

    public MultimeterCMDObj(String name, byte[] cmdByte) {
        this.name = name;
        cmd = cmdByte;
    }

    public String getName() {
        return name;
    }

    public byte[] getCmd() {
        return cmd;
    }
}
