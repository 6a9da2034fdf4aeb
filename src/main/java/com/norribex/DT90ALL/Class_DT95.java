/*
 * Decodes one packet from a sound level meter into a single BaseData reading: the numeric level,
 * its display string, the dBA or dBC weighting, a range label and status flags. The constructor
 * reads Data[0] through Data[5] once. The range chosen from the first status byte also sets the
 * text shown when the reading is out of range.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT95 extends BaseData {
    private boolean lowPower;
    private boolean timeOff;
    private boolean backLigth;
    private Enum_SoundType soundType;
    private Enum_MaxMinType maxmintype;
    private int rangeHigh;
    private int rangeLow;


    public Class_DT95(byte[] dataBytes) {
        super(dataBytes);
        meterDataSize = 1;
        // Both values are in tenths, so a raw 653 gives 65.3; offset 2 holds the displayed value,
        // formatted with one decimal.
        meterData1 = MeterTools.getUnShort(Data, 0) / (float) 10;
        meterData1_show = MeterTools.frontCompWithZore((float) MeterTools.getUnShort(Data, 2) / (float) 10, 1);
        meterData1_decima = 1;
        byte state1 = Data[4];
        Enum_OLType oltype;
        oltype = (state1 & 0x40) > 0 ? Enum_OLType.High : Enum_OLType.None;
        // If bits 6 and 5 are both set, Low wins because it is assigned last.
        oltype = (state1 & 0x20) > 0 ? Enum_OLType.Low : oltype;

        rangeHigh = 100;
        rangeLow = 50;
        // Bits 4 and 3 choose one of four ranges, and every 2-bit value has its own case.
        int range = (state1 >> 3) & 0x03;
        switch (range) {
            case 0:
                rangeLow = 50;
                rangeHigh = 100;
                break;
            case 1:
                rangeLow = 80;
                rangeHigh = 130;
                break;
            case 2:
                rangeLow = 35;
                rangeHigh = 130;
                break;
            case 3:
                rangeLow = 30;
                rangeHigh = 80;
                break;
            default:
                break;
        }
        switch (oltype) {
            case High:
                // An overload replaces the reading with the range edge, for example >100 in range
                // 0 or <35 in range 2.
                meterData1_show = ">" + rangeHigh;
                break;
            case Low:
                meterData1_show = "<" + rangeLow;
                break;
            default:
                break;
        }


        if ((state1 & 0x04) > 0) {
            meterData1_unit = "dBC";
            soundType = Enum_SoundType.dBC;
        } else {
            meterData1_unit = "dBA";
            soundType = Enum_SoundType.dBA;
        }
        maxmintype = Enum_MaxMinType.None;
        // Bits 1 and 0 give Max for 1 and Min for 2, while 0 and 3 leave None.
        int maxmin = (state1 & 0x03);
        switch (maxmin) {
            case 1:
                maxmintype = Enum_MaxMinType.Max;
                break;
            case 2:
                maxmintype = Enum_MaxMinType.Min;
                break;
            default:
                break;
        }
        meterData1_OL = oltype;
        // The second display line is the range label, such as 50-100, and uses the same unit as
        // the reading.
        meterData2_show = rangeLow + "-" + rangeHigh;
        meterData2_unit = meterData1_unit;
        byte state2 = Data[5];
        mode = soundType.toString();
        actualValue = meterData1;
        lowPower = (state2 & 0x08) > 0;
        timeOff = (state2 & 0x04) > 0;
        backLigth = (state2 & 0x02) > 0;
        hold = (state2 & 0x01) > 0;

        setMeterTime();
    }

    public Enum_MaxMinType getMaxmintype() {
        return maxmintype;
    }

    public Enum_SoundType getSoundType() {
        return soundType;
    }

    public int getRangeHigh() {
        return rangeHigh;
    }

    public int getRangeLow() {
        return rangeLow;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public boolean isTimeOff() {
        return timeOff;
    }

    public boolean isBackLigth() {
        return backLigth;
    }

    @Override
    public boolean isHold() {
        return hold;
    }
}
