/*
 * Decodes a temperature and humidity frame in its constructor, then marks each value as over range
 * when it leaves its limits. Byte 4 packs the temperature unit, the max/min state, the wet-bulb or
 * dew-point mode, auto power off and a four-level power state. Byte 5 packs backlight and hold,
 * and each is active when its bit is clear.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

/**
 * Temperature comes from bytes 0-1 as signed tenths and humidity from bytes 2-3 as unsigned tenths. Flags
 * come from bytes 4 and 5.
 */
public class Class_DT851 extends BaseData
{
    private Enum_TempType tempType;
    private Enum_MaxMinType maxMinType;
    private Enum_PowerType powerType;
    private boolean autoPowerOff;
    private boolean backLigth;

    public Class_DT851(byte[] dataBytes)
    {
        super(dataBytes);

        this.meterDataSize = 2;

        meterData1 = (float) (MeterTools.getShort(Data, 0) / 10.0f);
        meterData1_decima = 1;
        meterData1_show = MeterTools.frontCompWithZore((float) meterData1, 1);

        // The range check runs after the display string is built and replaces it. For example, a
        // raw 1005 gives 100.5, which is shown as "OL" with High.
        if (meterData1 > 100)
        {
            meterData1_show = "OL";
            meterData1_OL = Enum_OLType.High;
        }
        else if (meterData1 < -30)
        {
            meterData1_show = "-OL";
            meterData1_OL = Enum_OLType.Low;
        }

        meterData2 = (float) (MeterTools.getUnShort(Data, 2) / 10.0f);
        meterData2_show = MeterTools.frontCompWithZore((float) meterData2, 1);
        meterData2_decima = 1;

        if (meterData2 > 100)
        {
            meterData2_show = "OL";
            meterData2_OL = Enum_OLType.High;
        }
        else if (meterData2 < 0)
        {
            meterData2_show = "-OL";
            meterData2_OL = Enum_OLType.Low;
        }

        // Byte 4 is promoted to int before masking, so a set top bit still gives 0x80 and selects
        // Celsius.
        meterData1_unit = (Data[4] & 0x80) > 0 ? "°C" : "°F";
        meterData2_unit = "%RH";

        // Bits 6-5 give the max/min state, and a value of 3 leaves maxMinType null. Example: byte
        // 4 = 0xAA gives Celsius, Max, WB mode, autoPowerOff true and power TwoThird.
        switch ((Data[4] >> 5) & 0x03)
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

        String WD_DP = "";

        switch ((Data[4] >> 3) & 0x03)
        {
            case 0:
                tempType = Enum_TempType.None;
                break;
            case 1:
                WD_DP = "WB";
                tempType = Enum_TempType.WP;
                break;
            case 2:
                WD_DP = "DP";
                tempType = Enum_TempType.DP;
                break;
        }

        mode = WD_DP;
        // This bit is inverted: auto power off is on when bit 2 is clear.
        autoPowerOff = (Data[4] & 0x04) > 0 ? false : true;

        switch (Data[4] & 0x03)
        {
            case 0:
                powerType = Enum_PowerType.Low;
                break;
            case 1:
                powerType = Enum_PowerType.OneThird;
                break;
            case 2:
                powerType = Enum_PowerType.TwoThird;
                break;
            case 3:
                powerType = Enum_PowerType.Full;
                break;
        }

        // The temperature is used as the primary value.
        actualValue = (float) meterData1;
        backLigth = (Data[5] & 0x40) > 0 ? false : true;
        hold = (Data[5] & 0x80) > 0 ? false : true;

        setMeterTime();
    }

}
