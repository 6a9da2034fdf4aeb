/*
 * Meter types, each holding a fixed name string; ILDM's holds two comma-separated names.
 */
package com.norribex.ildm;

public enum ILdmType {
    None("0"),ILDM("ILDM,LDM");

    private final String mName;
    ILdmType(String name) {
        mName=name;
    }
    public String getMeterName(){
        return this.mName;
    }
}
