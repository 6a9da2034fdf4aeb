/*
 * Decodes one packet holding two concentration readings into BaseData fields: the numeric values,
 * the display strings, one PPM or Mg/m3 unit shared by both, and status flags. All of this happens
 * in the constructor, and the getters return what it stored.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT93 extends BaseData {
    private boolean bluetoothON;
    private Enum_MaxMinType maxmintype;
    private boolean backLigth;
    private boolean timeOff;
    private boolean lowPower;

    public Class_DT93(byte[] dataBytes) {
        super(dataBytes);
        // Offsets 0 and 2 are unsigned values in hundredths, so 1234 becomes 12.34. Offsets 4 and
        // 6 hold the values shown on screen, formatted with two decimals.
        meterData1 = MeterTools.getUnShort(Data, 0) / (float) 100;
        meterData2 = MeterTools.getUnShort(Data, 2) / (float) 100;
        meterData1_show = MeterTools.frontCompWithZore((float) MeterTools.getUnShort(Data, 4) / (float) 100, 2);
        meterData1_decima = 2;
        meterData2_show = MeterTools.frontCompWithZore((float) MeterTools.getUnShort(Data, 6) / (float) 100, 2);
        meterData2_decima = 2;
        byte state1 = Data[8];
        // Either of the two low bits of Data[8] flags the first value as overloaded, but only bit
        // 0 flags the second.
        meterData1_OL = (state1 & 0x03) > 0 ? Enum_OLType.High_loW : Enum_OLType.None;
        meterData2_OL = (state1 & 0x01) > 0 ? Enum_OLType.High_loW : Enum_OLType.None;
        if (meterData1_OL == Enum_OLType.High_loW) {
            meterData1_show = "OL";
        }
        if (meterData2_OL == Enum_OLType.High_loW) {
            meterData2_show = "OL";
        }
        byte state2 = Data[9];

        bluetoothON = (state2 & 0x80) > 0;
        maxmintype = Enum_MaxMinType.None;

        // Bits 6 and 5 of Data[9] select Max for 1 or Min for 2, while 0 and 3 leave None.
        int maxmin = (state2 & 0x60) >> 5;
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

        // A single bit picks the unit for both values.
        String unit = ((state2 & 0x10) > 0) ? "Mg/m3" : "PPM";
        meterData1_unit = unit;
        meterData2_unit = unit;
        // actualValue takes the numeric first value even when its display reads OL.
        actualValue= meterData1;
        hold = (state2 & 0x08) > 0;
        backLigth = (state2 & 0x04) > 0;
        timeOff = (state2 & 0x02) > 0;
        lowPower = (state2 & 0x01) > 0;

        setMeterTime();
    }

    public boolean isBluetoothON() {
        return bluetoothON;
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

    public Enum_MaxMinType getMaxmintype() {
        return maxmintype;
    }
}
