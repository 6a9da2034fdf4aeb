/*
 * Decodes one packet from a light meter into the BaseData fields the app reads: a display string,
 * a numeric value, units, a range label and status flags. The constructor reads the reading, range
 * and progress from Data and picks lux or foot-candle scaling from a status bit. It then unpacks
 * the first status byte into the private flags. The getters only return what the constructor
 * stored, so each object is a fixed snapshot of one packet.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT92 extends BaseData {
    private boolean bleOpen;
    private Enum_MaxMinType maxmintype;
    private boolean backLigth;
    private boolean timeOff;
    private boolean lowPower;
    private Enum_LightUint lightUnit;
    private GearType fearType;
    private int progress;

    public Class_DT92(byte[] bytes) {
        super(bytes);
        // Sets the count of reported values to two; here the second one is the range label in
        // meterData2_show.
        meterDataSize = 2;
        float dataVale = MeterTools.getint(Data, 0);
        int range = MeterTools.getShort(Data[2]);
        float showValue = MeterTools.getint(Data, 3);
        progress = MeterTools.getShort(Data[5]);
        // The two status bytes come from the raw array passed in, at indexes 6 and 7, not from
        // Data.
        byte state1 = bytes[6];
        byte state2 = bytes[7];
        // Only bit 1 of the second status byte is kept, so unit is 0 for lux or 2 for
        // foot-candles, which falls to the default branch.
        int unit = (state2 & 0x02);
        switch (range) {
            case 1:
                dataVale = dataVale / 10;
                break;
            case 3:
                dataVale = dataVale / 100;
                break;
            default:
                break;
        }
        String showValue_str = "";
        String unit_str;
        String unit_str2;
        switch (unit) {
            case 0:
                lightUnit = Enum_LightUint.LUX;
                showValue_str = "";
                unit_str = "Lux";
                unit_str2 = "Lux";
                switch (range) {
                    case 1:
                        // Range 1 example: a raw 1234 becomes 123.4, shown with one decimal under
                        // the label 0-400.
                        showValue = showValue / 10;
                        meterData2_show = "0-400";
                        showValue_str = MeterTools.frontCompWithZore(showValue, 1);
                        meterData1_decima = 1;
                        actualValue = Float.valueOf(showValue_str);
                        break;
                    case 2:
                        meterData2_show = "0-4";
                        unit_str = "Lux";
                        unit_str2 = "KLux";
                        showValue_str = MeterTools.frontCompWithZore(showValue, 0);
                        actualValue = Float.valueOf(showValue_str);
                        meterData1_decima = 0;
                        break;
                    case 3:
                        showValue = showValue / 100;
                        meterData2_show = "0-40";
                        unit_str = "KLux";
                        unit_str2 = "KLux";
                        showValue_str = MeterTools.frontCompWithZore(showValue, 2);
                        // The display is in KLux but actualValue is kept in lux, so a raw 1234
                        // shows 12.34 and stores about 12340.
                        actualValue = Float.valueOf(showValue_str) * 1000;
                        meterData1_decima = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                lightUnit = Enum_LightUint.FC;
                showValue_str = "";
                unit_str = "FC";
                unit_str2 = "FC";
                switch (range) {
                    case 1:
                        meterData2_show = "0-40";
                        // Foot-candle scaling runs the other way from lux: range 1 divides by 100,
                        // so a raw 1234 shows 12.34 under 0-40, while range 3 keeps whole numbers
                        // under 0-4K.
                        showValue_str = MeterTools.frontCompWithZore(showValue / 100, 2);
                        break;
                    case 2:
                        meterData2_show = "0-400";
                        showValue_str = MeterTools.frontCompWithZore(showValue / 10, 1);
                        break;
                    case 3:
                        meterData2_show = "0-4K";
                        showValue_str = MeterTools.frontCompWithZore(showValue, 0);
                        break;
                    default:
                        break;
                }
                // actualValue is parsed back from the formatted string, so it matches the
                // displayed digits rather than the unscaled float.
                actualValue = Float.valueOf(showValue_str);
                break;
        }

        bleOpen = (state1 & 0x80) > 0;
        // Shifting a signed byte can sign-extend, but masking with 3 keeps only bits 6 and 5; the
        // value 3 matches no case and leaves maxmintype null.
        switch ((state1 >> 5) & 3) {
            case 0:
                maxmintype = Enum_MaxMinType.None;
                break;
            case 1:
                maxmintype = Enum_MaxMinType.Max;
                break;
            case 2:
                maxmintype = Enum_MaxMinType.Min;
                break;
            default:
                break;
        }
        fearType = ((state1 & 0x10) > 0) ? GearType.Manual : GearType.Auto;
        hold = (state1 & 0x08) > 0;
        backLigth = (state1 & 0x04) > 0;
        timeOff = (state1 & 0x02) > 0;
        lowPower = (state1 & 0x01) > 0;
        mode = lightUnit.toString();
        meterData1_unit = unit_str;
        meterData2_unit = unit_str2;
        // The number must be parsed before the OL check below, because once showValue_str holds OL
        // it can no longer be parsed as a float.
        meterData1 = Float.valueOf(showValue_str);
        // Bit 0 of the second status byte marks overload; only the display string changes, and
        // meterData1 and actualValue keep the scaled reading.
        if ((state2 & 0x01) > 0) {
            meterData1_OL = Enum_OLType.High_loW;
            showValue_str = "OL";
        }
        meterData1_show = showValue_str;
        setMeterTime();
    }

    public int getProgress() {
        return progress;
    }

    public boolean isBleOpen() {
        return bleOpen;
    }

    public Enum_MaxMinType getMaxmintype() {
        return maxmintype;
    }

    public GearType getFearType() {
        return fearType;
    }

    @Override
    public boolean isHold() {
        return hold;
    }

    public boolean isBackLigth() {
        return backLigth;
    }

    public boolean isTimeOff() {
        return timeOff;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public Enum_LightUint getLightUnit() {
        return lightUnit;
    }
}
