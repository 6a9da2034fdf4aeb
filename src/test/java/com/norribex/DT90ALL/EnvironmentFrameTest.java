/*
 * Builds byte frames by hand, feeds them to the DT90AllBLE_Unit singleton, and collects the
 * BaseData readings that MeterDataClass hands to its callback. feed() wires the unit to
 * MeterDataClass.LoadData, sends a name reply to pick the model, and then sends any data frames
 * wrapped by frame(). Both objects are singletons, so each feed call replaces the callbacks left
 * by the previous one. The chunking test keeps using the unit after feed returns and relies on the
 * returned list still being filled as more bytes arrive.
 */
package com.norribex.DT90ALL;

import static org.junit.Assert.assertEquals;

import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.protocol.Enum_OLType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DT-9x frames through DT90AllBLE_Unit into MeterDataClass, as the environment screen joins them:
 * a name reply (D5 A1 n name 0D) picks the model, then data frames (D5 F0 len16 data 0D).
 */
public class EnvironmentFrameTest {

    @BeforeClass
    public static void locale() {
        // Fixes the default locale so formatted readings such as "12.34" use a dot as decimal
        // separator whatever the host's locale.
        Locale.setDefault(Locale.US);
    }

    /**
     * Returns a new list that the callback appends to in arrival order; the list keeps growing if
     * more bytes go through the unit after the call.
     */
    private static List<BaseData> feed(String name, byte[]... data) {
        final List<BaseData> out = new ArrayList<>();
        final MeterDataClass meter = MeterDataClass.getInstance();
        meter.setOnDataCallback(new MeterDataCallback() {
            @Override
            public void onMeterName(String n) {
            }

            @Override
            public void onMeterData(BaseData d) {
                out.add(d);
            }
        });
        DT90AllBLE_Unit unit = DT90AllBLE_Unit.getInstance();
        unit.setBluetoothDataCallback(meter::LoadData);
        // The model names are ASCII, so each character gives one byte; "DT-90" gives 5 bytes and a
        // 9-byte reply D5 A1 05 'D' 'T' '-' '9' '0' 0D.
        byte[] n = name.getBytes();
        byte[] reply = new byte[n.length + 4];
        reply[0] = (byte) 0xD5;
        reply[1] = (byte) 0xA1;
        reply[2] = (byte) n.length;
        System.arraycopy(n, 0, reply, 3, n.length);
        reply[reply.length - 1] = 0x0D;
        unit.AddBytes(reply);
        for (byte[] d : data) {
            unit.AddBytes(frame(d));
        }
        return out;
    }

    /**
     * Byte 2 stays zero as the high byte of the 16-bit length and byte 3 holds the low byte, so a
     * 10-byte payload becomes a 15-byte frame D5 F0 00 0A … 0D.
     */
    private static byte[] frame(byte[] d) {
        byte[] f = new byte[d.length + 5];
        f[0] = (byte) 0xD5;
        f[1] = (byte) 0xF0;
        f[3] = (byte) d.length;
        System.arraycopy(d, 0, f, 4, d.length);
        f[f.length - 1] = 0x0D;
        return f;
    }

    @Test
    public void dt90SpeedAndTemperatureWithOverRange() {
        // speed raw/shown in hundredths, temperature raw/shown in tenths, byte 8 units, byte 9 flags
        byte[] normal = {0x04, (byte) 0xD2, 0x04, (byte) 0xD2, 0x00, (byte) 0xFA, 0x00, (byte) 0xFA, 0x00, 0x02};
        // Speed 0x0A28 = 2600 hundredths (26.00) and temperature 0x02BC = 700 tenths (70.0); units
        // byte 0x04 is expected to show °F, and both channels are expected high over range.
        byte[] high = {0x0A, 0x28, 0x0A, 0x28, 0x02, (byte) 0xBC, 0x02, (byte) 0xBC, 0x04, 0x00};
        // 0xFFCE read as a signed 16-bit value is −50, that is −5.0 in tenths, which the test
        // expects to be flagged low over range.
        byte[] cold = {0x00, 0x64, 0x00, 0x64, (byte) 0xFF, (byte) 0xCE, (byte) 0xFF, (byte) 0xCE, 0x00, 0x00};

        List<BaseData> out = feed("DT-90", normal, high, cold);

        // Normal frame: 0x04D2 = 1234 hundredths gives 12.34 m/s and 0x00FA = 250 tenths gives
        // 25.0 °C, while flag byte 0x02 is expected to read as hold.
        assertEquals(3, out.size());
        BaseData n = out.get(0);
        assertEquals("DT-90", n.getMeterName());
        assertEquals(12.34f, n.getMeterData1(), 1e-4);
        assertEquals("12.34", n.getMeterData1_show());
        assertEquals("m/s", n.getMeterData1_unit());
        assertEquals("25.0", n.getMeterData2_show());
        assertEquals("°C", n.getMeterData2_unit());
        assertEquals(true, n.isHold());
        assertEquals(Enum_OLType.None, n.getMeterData1_OL());

        BaseData h = out.get(1);
        assertEquals("OL", h.getMeterData1_show());
        assertEquals(Enum_OLType.High, h.getMeterData1_OL());
        assertEquals(Enum_OLType.High, h.getMeterData2_OL());
        assertEquals("°F", h.getMeterData2_unit());
        assertEquals(Enum_OLType.Low, out.get(2).getMeterData2_OL());
        assertEquals(-5.0f, out.get(2).getMeterData2(), 1e-4);
    }

    @Test
    public void oneChunkWithTwoFramesAndPartOfAThirdGivesThemInOrder() {
        // three DT-90 speed readings, 1.00, 2.00 and 3.00 m/s, at 25.0 °C
        byte[] f1 = frame(new byte[]{0x00, 0x64, 0x00, 0x64, 0x00, (byte) 0xFA, 0x00, (byte) 0xFA, 0x00, 0x00});
        byte[] f2 = frame(new byte[]{0x00, (byte) 0xC8, 0x00, (byte) 0xC8, 0x00, (byte) 0xFA, 0x00, (byte) 0xFA, 0x00, 0x00});
        byte[] f3 = frame(new byte[]{0x01, 0x2C, 0x01, 0x2C, 0x00, (byte) 0xFA, 0x00, (byte) 0xFA, 0x00, 0x00});
        // f1 and f2 are 15 bytes each, so the chunk is 36 bytes; its last 6 bytes are f3's header
        // D5 F0 00 0A plus two payload bytes, which the unit must hold until the rest arrives.
        byte[] chunk = new byte[f1.length + f2.length + 6];
        System.arraycopy(f1, 0, chunk, 0, f1.length);
        System.arraycopy(f2, 0, chunk, f1.length, f2.length);
        System.arraycopy(f3, 0, chunk, f1.length + f2.length, 6);

        // With no data frames, feed only sends the DT-90 name reply and hands back the list, which
        // stays wired to the callback.
        List<BaseData> out = feed("DT-90");
        DT90AllBLE_Unit unit = DT90AllBLE_Unit.getInstance();
        unit.AddBytes(chunk);
        assertEquals(2, out.size());
        assertEquals("1.00", out.get(0).getMeterData1_show());
        assertEquals("2.00", out.get(1).getMeterData1_show());

        // The remaining 9 bytes complete f3, which should then come out as the third reading,
        // after the first two.
        unit.AddBytes(Arrays.copyOfRange(f3, 6, f3.length));
        assertEquals(3, out.size());
        assertEquals("3.00", out.get(2).getMeterData1_show());
    }

    @Test
    public void dt92OverloadKeepsTheReading() {
        // value, range 1 (Lux, tenths), shown value, progress, state1, state2 (bit 0 overload)
        byte[] ol = {0x04, (byte) 0xD2, 0x01, 0x04, (byte) 0xD2, 0x10, 0x00, 0x01};

        List<BaseData> out = feed("DT-92", ol);

        assertEquals(1, out.size());
        assertEquals("OL", out.get(0).getMeterData1_show());
        assertEquals(Enum_OLType.High_loW, out.get(0).getMeterData1_OL());
        assertEquals(123.4f, out.get(0).getMeterData1(), 1e-3);
        assertEquals("Lux", out.get(0).getMeterData1_unit());
    }
}
