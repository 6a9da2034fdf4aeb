/*
 * Holds one decoded meter reading. It has up to two values, each with a number, a display string,
 * a unit, a decimal count and an over-range marker, plus a name, a mode, a hold flag and a
 * timestamp. The constructor only keeps the raw frame. Each model subclass decodes the frame in
 * its own constructor, fills these protected fields and ends by calling setMeterTime. Callers then
 * read the results through the getters, and Clone copies the base fields into a new object.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

import java.util.Date;

public class BaseData
{
	/**
	 * Both over-range markers start as None. A subclass changes one only when a reading falls
	 * outside its model's limits, and it then also puts "OL" or "-OL" in the matching _show
	 * string.
	 */
	protected Enum_OLType meterData1_OL = Enum_OLType.None;
    protected Enum_OLType meterData2_OL = Enum_OLType.None;
    protected String meterData1_show;
    /**
     * Number of decimal places the subclass passed when building the matching _show string.
     */
    protected int meterData1_decima;
    protected String meterData2_show;
    protected int meterData2_decima;
    /**
     * How many readings the object carries. It stays 2 unless a subclass sets another count, as
     * the four-value model does with 4.
     */
    protected int meterDataSize = 2;
    protected String meterName;
    protected Date time;
    /**
     * The shown subclasses that assign this copy meterData1 into it; otherwise it stays 0.
     */
    protected float actualValue;
    protected String meterData1_unit;
    protected String meterData2_unit;
    protected float meterData2;
    protected float meterData1;
    protected boolean hold;
    /**
     * The raw frame is kept by reference, so later changes to the caller's array show through here
     * and in any Clone.
     */
    protected byte[] Data;
    protected String mode;

    public BaseData(byte[] dataBytes)
    {
        Data = dataBytes;
    }

    public float getActualValue()
    {
        return actualValue;
    }
    public void setActualValue(float actualValue)
    {
        this.actualValue = actualValue;
    }

    public float getMeterData1()
    {
        return meterData1;
    }
    public void setMeterData1(float meterData1)
    {
        this.meterData1 = meterData1;
    }
    public String getMeterData1_show()
    {
        return meterData1_show;
    }
    public void setMeterData1_show(String meterData1_show)
    {
        this.meterData1_show = meterData1_show;
    }

    public String getMeterData1_unit()
    {
        return meterData1_unit;
    }
    public void setMeterData1_unit(String meterData1_unit)
    {
        this.meterData1_unit = meterData1_unit;
    }

    public Enum_OLType getMeterData1_OL()
    {
        return meterData1_OL;
    }
    public void setMeterData1_OL(Enum_OLType meterData1_OL)
    {
        this.meterData1_OL = meterData1_OL;
    }

    public int getMeterData1_decima()
    {
        return meterData1_decima;
    }
    public void setMeterData1_decima(int meterData1_decima)
    {
        this.meterData1_decima = meterData1_decima;
    }

    public float getMeterData2()
    {
        return meterData2;
    }
    public void setMeterData2(float meterData2)
    {
        this.meterData2 = meterData2;
    }

    public String getMeterData2_show()
    {
        return meterData2_show;
    }
    public void setMeterData2_show(String meterData2_show)
    {
        this.meterData2_show = meterData2_show;
    }

    public String getMeterData2_unit()
    {
        return meterData2_unit;
    }
    public void setMeterData2_unit(String meterData2_unit)
    {
        this.meterData2_unit = meterData2_unit;
    }

    public Enum_OLType getMeterData2_OL()
    {
        return meterData2_OL;
    }
    public void setMeterData2_OL(Enum_OLType meterData2_OL)
    {
        this.meterData2_OL = meterData2_OL;
    }

    public int getMeterData2_decima()
    {
        return meterData2_decima;
    }
    public void setMeterData2_decima(int meterData2_decima)
    {
        this.meterData2_decima = meterData2_decima;
    }

    public int getMeterDataSize()
    {
        return meterDataSize;
    }
    public void setMeterDataSize(int meterDataSize)
    {
        this.meterDataSize = meterDataSize;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }
    public Date getTime()
    {
    	return time;
    }

    /**
     * Each shown subclass constructor calls this as its last step, so the timestamp is taken once
     * decoding has finished.
     */
    protected void setMeterTime()
    {
        setTime(new Date());                                //设置时间为系统时间
    }

    public String getMeterName()
    {
        return meterName;
    }
    public void setMeterName(String meterName)
    {
        this.meterName = meterName;
    }

    public String getMode()
    {
        return mode;
    }
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * There is no setter here. Subclasses set hold while decoding, and one model adds setHold.
     */
    public boolean isHold()
    {
        return hold;
    }

    @Override
    public String toString()
    {
        // A null unit or show string prints as "null", because string concatenation converts it.
        String data = "meterData1:" + meterData1 + meterData1_unit
                + " meterData2:" + meterData2 + meterData2_unit
                + "\nmeterData1_show:" + meterData1_show + meterData1_unit
                + " meterData2_show:" + meterData2_show + meterData2_unit;
        return data;
    }

    /**
     * Builds a plain BaseData even when called on a subclass, so extra fields such as a third or
     * fourth reading and model flags are not carried over. Data and time are copied as references,
     * so the clone shares the same byte array and Date object with the original.
     */
    public BaseData Clone()
    {
    	BaseData meterData = new BaseData(Data);
    	meterData.meterData1 = meterData1;
    	meterData.meterData1_show = meterData1_show;
        meterData.meterData1_unit = meterData1_unit;
        meterData.meterData1_OL = meterData1_OL;
        meterData.meterData1_decima = meterData1_decima;

        meterData.meterData2 = meterData2;
        meterData.meterData2_show = meterData2_show;
        meterData.meterData2_unit = meterData2_unit;
        meterData.meterData2_OL = meterData2_OL;
        meterData.meterData2_decima = meterData2_decima;

        meterData.meterDataSize = meterDataSize;

        meterData.time = time;
        meterData.meterName = meterName;
        meterData.mode = mode;
        meterData.hold = hold;
        meterData.actualValue = actualValue;

        return meterData;
    }
}
