/*
 * Holds one decoded meter reading: up to two values, each with a float, display text, unit,
 * overload state, decimal count and function text. It also holds a hold flag, the meter type and
 * the raw packet bytes. Subclasses fill these fields while decoding, callers read them through the
 * getters, and Clone copies the main reading fields into a new base object.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_OLType;

public class MultimeterBaseObj {

    protected float meterData1;
    protected String meterData1_show;
    protected String meterData1_unit;
    /**
     * Overload state starts as None until a decoder sets it.
     */
    protected Enum_OLType meterData1_OL = Enum_OLType.None;
    protected int meterData1_decima = 0;
    protected float meterData2;
    protected String meterData2_show;
    protected String meterData2_unit;
    protected Enum_OLType meterData2_OL = Enum_OLType.None;
    protected int meterData2_decima = 0;
    /**
     * Defaults to 1 and is not carried over by Clone.
     */
    protected int meterDataSize = 1;
    /**
     * Stays false unless a subclass sets it; the log decoders clear it explicitly.
     */
    protected boolean hold;
    protected String meterData1_fun;
    protected String meterData2_fun;
    /**
     * Stays None only until the constructor stores the given type.
     */
    protected MultimeterType meterType = MultimeterType.None;

    /**
     * Keeps the given array itself, not a copy, so later changes to that array show through mData.
     */
    public MultimeterBaseObj(byte[] dataBytes, MultimeterType meterType) {
        mData = dataBytes;
        this.meterType = meterType;
    }

    protected byte[] mData;

    public String getMeterData1_fun() {
        return meterData1_fun;
    }

    public void setMeterData1_fun(String meterData1_fun) {
        this.meterData1_fun = meterData1_fun;
    }

    public String getMeterData2_fun() {
        return meterData2_fun;
    }

    public void setMeterData2_fun(String meterData2_fun) {
        this.meterData2_fun = meterData2_fun;
    }

    public float getMeterData1() {
        return meterData1;
    }

    public void setMeterData1(float meterData1) {
        this.meterData1 = meterData1;
    }

    public String getMeterData1_show() {
        return meterData1_show;
    }

    public void setMeterData1_show(String meterData1_show) {
        this.meterData1_show = meterData1_show;
    }

    public String getMeterData1_unit() {
        return meterData1_unit;
    }

    public void setMeterData1_unit(String meterData1_unit) {
        this.meterData1_unit = meterData1_unit;
    }

    public Enum_OLType getMeterData1_OL() {
        return meterData1_OL;
    }

    public void setMeterData1_OL(Enum_OLType meterData1_OL) {
        this.meterData1_OL = meterData1_OL;
    }

    public int getMeterData1_decima() {
        return meterData1_decima;
    }

    public void setMeterData1_decima(int meterData1_decima) {
        this.meterData1_decima = meterData1_decima;
    }

    public float getMeterData2() {
        return meterData2;
    }

    public void setMeterData2(float meterData2) {
        this.meterData2 = meterData2;
    }

    public String getMeterData2_show() {
        return meterData2_show;
    }

    public void setMeterData2_show(String meterData2_show) {
        this.meterData2_show = meterData2_show;
    }

    public String getMeterData2_unit() {
        return meterData2_unit;
    }

    public void setMeterData2_unit(String meterData2_unit) {
        this.meterData2_unit = meterData2_unit;
    }

    public Enum_OLType getMeterData2_OL() {
        return meterData2_OL;
    }

    public void setMeterData2_OL(Enum_OLType meterData2_OL) {
        this.meterData2_OL = meterData2_OL;
    }

    public int getMeterData2_decima() {
        return meterData2_decima;
    }

    public void setMeterData2_decima(int meterData2_decima) {
        this.meterData2_decima = meterData2_decima;
    }

    public int getMeterDataSize() {
        return meterDataSize;
    }

    public void setMeterDataSize(int meterDataSize) {
        this.meterDataSize = meterDataSize;
    }


    /**
     * No setter exists, so the type is fixed at construction.
     */
    public MultimeterType getMeterType() {
        return meterType;
    }

    public boolean isHold() {
        return hold;
    }

    @Override
    public String toString() {
        // Null units or display strings print as "null" through string concatenation.
        String data = "meterData1:" + meterData1 + meterData1_unit + " meterData2:" + meterData2 + meterData2_unit + "\n" +
                "meterData1_show:" + meterData1_show + meterData1_unit + " meterData2_show:" + meterData2_show + meterData2_unit;
        return data;
    }

    /**
     * Builds a plain MultimeterBaseObj, not an instance of the caller's subclass, that shares the
     * same mData array. meterDataSize and both _fun strings are not copied, so the clone has 1 and
     * null for them.
     */
    public MultimeterBaseObj Clone() {
        MultimeterBaseObj data = new MultimeterBaseObj(mData, this.meterType);
        data.meterData1 = meterData1;
        data.meterData1_show = meterData1_show;
        data.meterData1_unit = meterData1_unit;
        data.meterData1_OL = meterData1_OL;
        data.meterData1_decima = meterData1_decima;
        data.meterData2 = meterData2;
        data.meterData2_show = meterData2_show;
        data.meterData2_unit = meterData2_unit;
        data.meterData2_OL = meterData2_OL;
        data.meterData2_decima = meterData2_decima;
        data.hold = hold;
        return data;
    }
}
