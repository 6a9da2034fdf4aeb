/*
 * Decodes a four-reading frame in its constructor. It takes flag bits from byte 12, a speed from
 * bytes 2-3 in hundredths, a temperature and a humidity from bytes 4-7 in tenths, a speed unit
 * code from byte 13 and a temperature unit flag from byte 14. The fourth reading is derived from
 * the speed before that speed is converted to the chosen unit. Each reading then gets a display
 * string, a decimal count and a unit, and the getters and setters expose the third and fourth
 * values and the flags.
 */
package com.norribex.DT90ALL;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.protocol.Enum_OLType;

/**
 * This model has four readings: speed, temperature, humidity, and a fourth value computed from
 * speed and the CFM area of the recording settings. It reads bytes 2 to 7 and 12 to 14, so the
 * frame needs at least 15 bytes.
 */
public class Class_DT1880 extends BaseData
{
	/**
	 * Over-range markers for the third and fourth values. The constructor never changes them, so
	 * they stay None unless a setter is used.
	 */
	protected Enum_OLType meterData3_OL = Enum_OLType.None;
    protected Enum_OLType meterData4_OL = Enum_OLType.None;
    /**
     * These are not read from the frame. Only the setters assign them, so they are null until
     * then.
     */
    private Enum_MaxMinType maxmintype;
    private Enum_TempRecType temprectype;
    protected String meterData3_show;
    protected int meterData3_decima;
    protected String meterData4_show;
    protected int meterData4_decima;
    protected float meterData3;
    protected float meterData4;
    protected String meterData3_unit;
    protected String meterData4_unit;
    /**
     * velShow, bleOpen and timeOff come from byte 12. setShow is never taken from the frame and
     * stays false unless setSetShow is called.
     */
    private boolean velShow;
    private boolean bleOpen;
    private boolean timeOff;
    private boolean setShow;
    /**
     * Area rate read from the shared config singleton once per object. Java runs this initializer
     * after super(dataBytes) returns and before the rest of the constructor body, so it is ready
     * for the fourth reading. A later config change does not affect an object that is already
     * built.
     */
    private float ft2 = MeterBoxPorConfig.getInstance().getCfm_ft2Rate();

	public Class_DT1880(byte[] dataBytes)
	{
		super(dataBytes);

		this.meterDataSize = 4;
		// Each flag is one bit of byte 12. For example, 0x0A sets velShow and hold and clears
		// bleOpen and timeOff.
		velShow = (Data[12] & 0x08) > 0;
        bleOpen = (Data[12] & 0x04) > 0;
        hold = (Data[12] & 0x02) > 0;
        timeOff = (Data[12] & 0x01) > 0;

        // Scaled to two decimals: a raw value of 250 gives 2.50, which the unit switch below then
        // converts.
        meterData1 = (float) (MeterTools.getShort(Data, 2) / 100.0f);
        meterData2 = (float) (MeterTools.getUnShort(Data, 4) / 10.0f);
        meterData3 = (float) (MeterTools.getUnShort(Data, 6) / 10.0f);

        // This line must stay before the switch, because the switch overwrites meterData1 with the
        // converted speed. The fourth value therefore uses the unconverted speed. Example: 2.5
        // times 196.85 times an ft2 of 1.0 gives 492.125.
        meterData4 = (float) (meterData1 * 196.85f * this.ft2);

        // Byte 13 picks the speed unit and the decimal count used for display. A code other than
        // 0-3 leaves meterData1 unconverted, its unit and display string null and its decimal
        // count 0.
        switch (Data[13])
        {
            case 0:
                meterData1_unit = "MPH";
                meterData1 = (float) MeterTools.M_sToSpeedUnit(meterData1, Enum_SpeedUnit.MPH);
                meterData1_show = MeterTools.frontCompWithZore((float) meterData1, 1);
                meterData1_decima = 1;
                break;
            case 1:
                meterData1_unit = "ft/min";
                meterData1 = (float) MeterTools.M_sToSpeedUnit(meterData1, Enum_SpeedUnit.ft_min);
                meterData1_show = MeterTools.frontCompWithZore((float) meterData1, 0);
                meterData1_decima = 0;
                break;
            case 2:
                meterData1_unit = "m/s";
                meterData1 = (float) MeterTools.M_sToSpeedUnit(meterData1, Enum_SpeedUnit.m_s);
                meterData1_show = MeterTools.frontCompWithZore((float) meterData1, 2);
                meterData1_decima = 2;
                break;
            case 3:
                meterData1_unit = "km/h";
                meterData1 = (float) MeterTools.M_sToSpeedUnit(meterData1, Enum_SpeedUnit.km_h);
                meterData1_show = MeterTools.frontCompWithZore((float) meterData1, 1);
                meterData1_decima = 1;
                break;
        }

        // The other three values use two decimals, whatever their units.
        meterData2_show = MeterTools.frontCompWithZore((float) meterData2, 2);
        meterData2_decima = 2;
        meterData3_show = MeterTools.frontCompWithZore((float) meterData3, 2);
        meterData3_decima = 2;
        meterData4_show = MeterTools.frontCompWithZore((float) meterData4, 2);
        meterData4_decima = 2;

        // Only a value of exactly 1 selects Celsius; every other byte value gives Fahrenheit.
        if (Data[14] == 1)
        {
            meterData2_unit = "°C";
        }
        else
        {
            meterData2_unit = "°F";
        }

        meterData3_unit = "%RH";
        meterData4_unit = "CFM";

        setMeterTime();
	}

    public float getMeterData3()
    {
        return meterData3;
    }
    public void setMeterData3(float meterData3)
    {
        this.meterData3 = meterData3;
    }
    public String getMeterData3_show()
    {
        return meterData3_show;
    }
    public void setMeterData3_show(String meterData3_show)
    {
        this.meterData3_show = meterData3_show;
    }
    public String getMeterData3_unit()
    {
        return meterData3_unit;
    }
    public void setMeterData3_unit(String meterData3_unit)
    {
        this.meterData3_unit = meterData3_unit;
    }
    public Enum_OLType getMeterData3_OL()
    {
        return meterData3_OL;
    }
    public void setMeterData3_OL(Enum_OLType meterData3_OL)
    {
        this.meterData3_OL = meterData3_OL;
    }
    public int getMeterData3_decima()
    {
        return meterData3_decima;
    }
    public void setMeterData3_decima(int meterData3_decima)
    {
        this.meterData3_decima = meterData3_decima;
    }

    public float getMeterData4()
    {
        return meterData4;
    }
    public void setMeterData4(float meterData4)
    {
        this.meterData4 = meterData4;
    }
    public String getMeterData4_show()
    {
        return meterData4_show;
    }
    public void setMeterData4_show(String meterData4_show)
    {
        this.meterData4_show = meterData4_show;
    }
    public String getMeterData4_unit()
    {
        return meterData4_unit;
    }
    public void setMeterData4_unit(String meterData4_unit)
    {
        this.meterData4_unit = meterData4_unit;
    }
    public Enum_OLType getMeterData4_OL()
    {
        return meterData4_OL;
    }
    public void setMeterData4_OL(Enum_OLType meterData4_OL)
    {
        this.meterData4_OL = meterData4_OL;
    }
    public int getMeterData4_decima()
    {
        return meterData4_decima;
    }
    public void setMeterData4_decima(int meterData4_decima)
    {
        this.meterData4_decima = meterData4_decima;
    }

	public boolean isVelShow()
	{
		return velShow;
	}

	public void setVelShow(boolean velShow)
	{
		this.velShow = velShow;
	}

	public boolean isBleOpen()
	{
		return bleOpen;
	}

	public void setBleOpen(boolean bleOpen)
	{
		this.bleOpen = bleOpen;
	}

	public boolean isTimeOff()
	{
		return timeOff;
	}

	public void setTimeOff(boolean timeOff)
	{
		this.timeOff = timeOff;
	}
	
	public boolean isSetShow()
	{
		return setShow;
	}

	public void setSetShow(boolean setShow)
	{
		this.setShow = setShow;
	}

	public Enum_TempRecType getTemprectype()
	{
		return temprectype;
	}

	public void setTemprectype(Enum_TempRecType temprectype)
	{
		this.temprectype = temprectype;
	}

	public Enum_MaxMinType getMaxmintype()
	{
		return maxmintype;
	}

	public void setMaxmintype(Enum_MaxMinType maxmintype)
	{
		this.maxmintype = maxmintype;
	}
}
