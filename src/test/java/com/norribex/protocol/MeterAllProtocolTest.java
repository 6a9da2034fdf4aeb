package com.norribex.protocol;

import static org.junit.Assert.assertEquals;

import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClass;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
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

    @Test
    public void dt9989LiveFramesSplitAcrossNotificationsAllReachTheMeter() {
        Locale.setDefault(Locale.US);
        AppConfig.Multitype = MultimeterType.DT9989;
        try {
            // as the multimeter screen joins them: frames of a newer version go on to the meter's own parser
            final List<MultimeterBaseObj> out = new ArrayList<>();
            final MultimeterUserClass dt9989 = new MultimeterUserClass(MultimeterType.DT9989);
            dt9989.setMultimeterDataCallback(out::add);
            MeterProtocol1 meter = new MeterProtocol1(MultimeterType.CEMALL);
            meter.setMultimeterDataCallback(new MeterDataCallback() {
                public void onChangeMeterData(MeterBaseObj obj) {
                }

                public void onChangeOtherVersionData(int current, int newest, byte[] buffer) {
                    dt9989.AddMeterBuffer(buffer);
                }
            });
            // two live readings (A0 80, function DC, flags, value and range as floats least significant
            // byte first, unit, 5 - decimals, A1 at byte 26)
            ByteBuffer frames = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
            for (float value : new float[]{12.34f, 5.67f}) {
                frames.put(new byte[]{(byte) 0xA0, (byte) 0x80, 2, 0}).putFloat(value).putFloat(60f)
                        .put("V   ".getBytes()).put((byte) 3).put(new byte[9]).put((byte) 0xA1);
            }
            meter.AddMeterBuffer(Arrays.copyOfRange(frames.array(), 0, 37)); // the first and the start of the next
            meter.AddMeterBuffer(Arrays.copyOfRange(frames.array(), 37, 54));

            assertEquals(2, out.size());
            assertEquals("12.34", out.get(0).getMeterData1_show());
            assertEquals("5.67", out.get(1).getMeterData1_show());
            assertEquals("V", out.get(1).getMeterData1_unit());
        } finally {
            AppConfig.Multitype = MultimeterType.CEMALL;
        }
    }
}
