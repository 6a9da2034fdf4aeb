/*
 * Decodes a humidity and temperature frame in its constructor. Flags come from bytes 0-1, stored
 * values from bytes 2-5 in tenths and shown values from bytes 6-9, so the frame needs at least 10
 * bytes. The setters let callers overwrite the decoded flags and types afterwards.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT91 extends BaseData
{

    private Enum_TempType tempType;
    private Enum_MaxMinType maxMinType;
    private boolean backLigth;
    private boolean lowPower;
    private boolean timeOff;

    public Class_DT91(byte[] dataBytes)
    {
        super(dataBytes);

        backLigth = (Data[0] & 1) > 0 ? true : false;
        // Byte 1 layout: bit 7 is hold, bit 6 low power, bits 5-4 the wet-bulb or dew-point mode,
        // bits 3-2 max/min, bit 1 Fahrenheit, and bit 0 time-off, which is active when clear.
        hold = (Data[1] & 0x80) > 0 ? true : false;
        lowPower = (Data[1] & 0x40) > 0 ? true : false;

        // A max/min value of 3 leaves maxMinType null.
        switch ((Data[1] >> 2) & 0x03)
        {
            case 0:
                maxMinType = Enum_MaxMinType.None;
                break;
            case 1:
                maxMinType = Enum_MaxMinType.Max;
                break;
            case 2:
                maxMinType = Enum_MaxMinType.Min;
                break;
        }

        String tempUnit;

        if ((Data[1] & 0x02) > 0)
        {
            tempUnit = "°F";
        }
        else
        {
            tempUnit = "°C";
        }

        timeOff = (Data[1] & 0x01) > 0 ? false : true;

        meterData1 = (float) (MeterTools.getUnShort(Data, 2) / 10.0f);
        meterData2 = (float) (MeterTools.getShort(Data, 4) / 10.0f);

        meterData1_show = MeterTools.frontCompWithZore(MeterTools.getUnShort(Data, 6) / 10.0f, 1);
        meterData1_decima = 1;

        // The range is checked on the stored humidity from bytes 2-3, not on the shown value from
        // bytes 6-7. The shown string becomes "OL" in either direction.
        if (meterData1 > 100 || meterData1 < 0)
        {
            meterData1_show = "OL";
            if (meterData1 > 100)
            {
                meterData1_OL = Enum_OLType.High;
            }
            else
            {
                meterData1_OL = Enum_OLType.Low;
            }
        }

        meterData2_show = MeterTools.frontCompWithZore(MeterTools.getShort(Data, 8) / 10.0f, 1);
        meterData2_decima = 1;
        meterData1_unit = "%RH";
        meterData2_unit = tempUnit;
        meterData2_decima = 1;

        String WD_DP = "";
        // The temperature limits of -20 to 60 are checked only when no WB or DP mode is set, which
        // means mode values 0 and 3. In WB or DP mode, the shown value is never replaced by OL.
        switch ((Data[1] >> 4) & 0x03)
        {
            case 1:
                WD_DP = "WB";
                tempType = Enum_TempType.WP;
                break;
            case 2:
                WD_DP = "DP";
                tempType = Enum_TempType.DP;
                break;
            default:
                tempType = Enum_TempType.None;
                if (meterData2 < -20 || meterData2 > 60)
                {
                    meterData2_show = "OL";
                    if (meterData2 > 60)
                    {
                        meterData2_OL = Enum_OLType.High;
                    }
                    else
                    {
                        meterData2_OL = Enum_OLType.Low;
                    }
                }
                break;
        }

        // Here humidity, not temperature, is the primary value.
        actualValue = (float) meterData1;
        mode = WD_DP;

        setMeterTime();

    }

    public void setBackLigth(boolean backLigth)
    {
        this.backLigth = backLigth;
    }

    /**
     * Writes the inherited hold flag that BaseData.isHold returns.
     */
    public void setHold(boolean hold)
    {
        this.hold = hold;
    }

    public void setLowPower(boolean lowPower)
    {
        this.lowPower = lowPower;
    }

    public void setTimeOff(boolean timeOff)
    {
        this.timeOff = timeOff;
    }

    public void setMaxMinType(Enum_MaxMinType maxMinType)
    {
        this.maxMinType = maxMinType;
    }

    public void setTempType(Enum_TempType tempType)
    {
        this.tempType = tempType;
    }

}
