/*
 * Decodes a wind speed and temperature frame in its constructor. Bytes 0-1 and 4-5 give the values
 * used for storage and range checks, while bytes 2-3 and 6-7 give the figures shown, scaled per
 * unit. Byte 8 packs the speed unit, the temperature unit and the max/min state, and byte 9 packs
 * four status flags. Only two readings are carried, so meterDataSize keeps its base default.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT90 extends BaseData
{

    private Enum_MaxMinType maxMinType;
    private boolean lowPower;
    private boolean timeOff;
    private boolean backLigth;

    public Class_DT90(byte[] bytes)
    {
        super(bytes);

        // These are raw counts; the stored speed is this value divided by 100, so 1234 becomes
        // 12.34.
        float windSpeed = MeterTools.getUnShort(Data, 0);
        float windSpeed_show = MeterTools.getUnShort(Data, 2);
        float temp = (float) (MeterTools.getShort(Data, 4) / 10.0f);
        float temp_show = (float) (MeterTools.getShort(Data, 6) / 10.0f);
               
        meterData1 = (float) (windSpeed / 100.0f);
        meterData2 = (float) temp;
        // Bits 5-3 of byte 8 select the unit, from 0 to 7, and codes 5-7 fall back to m/s like
        // code 0. The divisor sets the decimals shown: a raw 1234 with code 2 shows as 123.4 km/h.
        int speedunit = (Data[8] >> 3) & 0x07;
        String speedUnit;
        
        switch (speedunit)
        {
            case 0:
                speedUnit = "m/s";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show / 100.0f), 2);
                meterData1_decima = 2;                
                break;
            case 1:
                speedUnit = "ft/min";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show), 0);
                meterData1_decima = 0;
                break;
            case 2:
                speedUnit = "km/h";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show / 10.0f), 1);
                meterData1_decima = 1;
                break;
            case 3:
                speedUnit = "MPH";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show / 10.0f), 1);
                meterData1_decima = 1;
                break;
            case 4:
                speedUnit = "knots";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show), 0);
                meterData1_decima = 0;
                break;
            default:
                speedUnit = "m/s";
                meterData1_show = MeterTools.frontCompWithZore((float) (windSpeed_show / 100.0f), 2);
                meterData1_decima = 2;
                break;
        }

        // The limit applies to the stored speed from bytes 0-1, not to the shown figure, and it
        // does not depend on the selected unit. A stored 26.00 is marked OL.
        if (meterData1 > 25)
        {
            meterData1_show = "OL";
            meterData1_OL = Enum_OLType.High;
        }

        meterData1_unit = speedUnit;
        
        String tempUnit;        
        // Example: byte 8 = 0x11 gives unit code 2 (km/h), Celsius and Max.
        if ((Data[8] & 0x04) == 0)
        {
            tempUnit = "°C";
        }
        else
        {
            tempUnit = "°F";
        }

        switch (Data[8] & 3)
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
            case 3:
                maxMinType = Enum_MaxMinType.Avg;
                break;
        }

        backLigth = (Data[9] & 1) > 0;
        hold = (Data[9] & 2) > 0;
        timeOff = (Data[9] & 4) > 0;
        lowPower = (Data[9] & 8) > 0;
                
        meterData2_show = MeterTools.frontCompWithZore((float) temp_show, 1);
        meterData2_decima = 1;
        meterData2_unit = tempUnit;
        actualValue = (float) meterData1;
        // The mode is the two unit strings joined, such as "m/s°C".
        mode = meterData1_unit + meterData2_unit;
        
        // The range is checked on the stored temperature from bytes 4-5. Both directions show
        // "OL", and only the marker tells low from high.
        if(temp < 0 || temp > 60)
        {
        	meterData2_show = "OL";
            if (temp < 0)
            {
                meterData2_OL = Enum_OLType.Low;
            }
            else
            {
                meterData2_OL = Enum_OLType.High;
            }
        }

        setMeterTime();
    }

    public Enum_MaxMinType getMaxMinType()
    {
        return maxMinType;
    }

    public boolean isLowPower()
    {
        return lowPower;
    }

    public boolean isTimeOff()
    {
        return timeOff;
    }

    /**
     * Returns the same inherited field as BaseData.isHold.
     */
    @Override
    public boolean isHold()
    {
        return hold;
    }

    public boolean isBackLigth()
    {
        return backLigth;
    }

}
