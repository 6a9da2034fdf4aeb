/*
 * Each constant carries a comma-separated list of model name strings, returned unchanged by
 * getMeterName. None holds the single string "0", and CEMALL's list starts with "ALL".
 */
package com.norribex.DT90ALL;

/**
 * 环境链接仪器类型
 */
public enum EnvironmentType {
    None("0"),
    DT90("DT90,DT-90,DT-90-EM,TENMA 72-13410EM,MT90 EM,10176567-EM,E10-EM"),
    DT91("DT91,DT-91,DT-91-EM,ZI-7740-EM,TENMA 72-13415EM,10176565-EM,E12-EM"),
    DT93("DT93,DT-93,DT-93-EM"),
    DT92("DT92,DT-92,DT-92-EM,ZI-7710-EM,10176593-EM,E13-EM"),
    DT95("DT95,DT-95,DT-95-EM,TENMA 72-13420EM,10176592-EM,E11-EM"),
    DT851("DT851,DT-851,"),
    DT1880("DT1880,DT-1880,DT-1880-EM"),
    CEMALL("ALL,DT-70BT EM");

    private final String mName;

    private EnvironmentType(String str) {
        mName = str;
    }

    public String getMeterName() {
        return mName;
    }
}
