/*
 * Marks the final packet of a DT388 log transfer; it keeps only the raw bytes.
 */
package com.norribex.multimeter;

/**
 * 万用表 DT388获取日志最后一包数据
 */
public class Meter388LogLastObj extends MultimeterBaseObj {

    public Meter388LogLastObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT388);
    }

}
