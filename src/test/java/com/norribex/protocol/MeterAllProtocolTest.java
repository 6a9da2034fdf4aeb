package com.norribex.protocol;

import static org.junit.Assert.assertEquals;

import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Frames of the general multimeter protocol (version byte 0 or 1), as the multimeter screen's allMeter reads them. */
public class MeterAllProtocolTest {

    @Test
    public void aReadingCarriesNoOverloadMarkAndAnOverloadCodeDoes() {
        Locale.setDefault(Locale.US);
        AppConfig.Multitype = MultimeterType.CEMALL;
        final List<MeterBaseObj> out = new ArrayList<>();
        MeterProtocol1 meter = new MeterProtocol1(MultimeterType.CEMALL);
        meter.setMultimeterDataCallback(new MeterDataCallback() {
            public void onChangeMeterData(MeterBaseObj obj) {
                out.add(obj);
            }

            public void onChangeOtherVersionData(int current, int newest, byte[] buffer) {
            }
        });
        // head, version 1, length, then cmd, gear, 2 shown, 2 records of 8 bytes, marks; each record
        // is a float (least significant byte first), decimals or status code, function, unit, other
        meter.AddMeterBuffer(new byte[]{(byte) 0xD5, 1, 0, 24, 0, 0, 2, 2, 8, 0, 0, 0,
                0, 0, 0x48, 0x41, 2, 0, 2, 0,
                0, 0, 0, 0, (byte) 0xF1, 0, 2, 0, 0x0D});

        assertEquals(1, out.size());
        MeterAllDataShow reading = out.get(0).getMeterDatalist().get(0);
        MeterAllDataShow overload = out.get(0).getMeterDatalist().get(1);
        assertEquals("12.50", reading.getShowValue());
        assertEquals("V", reading.getUnitMark().ValueStr());
        assertEquals(Enum_OLType.None, reading.getOLMark());
        assertEquals("+OL", overload.getShowValue());
        assertEquals(Enum_OLType.High, overload.getOLMark());
    }
}
