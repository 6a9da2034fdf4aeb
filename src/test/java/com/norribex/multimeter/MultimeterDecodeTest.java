package com.norribex.multimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norribex.protocol.Enum_OLType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Multimeter frames (0xD5, length at byte 3, 0x0D) fed through MultimeterUserClass as the IMM screen does. */
public class MultimeterDecodeTest {

    @BeforeClass
    public static void locale() {
        Locale.setDefault(Locale.US);
    }

    private static List<MultimeterBaseObj> feed(MultimeterType type, byte[]... chunks) {
        final List<MultimeterBaseObj> out = new ArrayList<>();
        MultimeterUserClass meter = new MultimeterUserClass(type);
        meter.setMultimeterDataCallback(out::add);
        for (byte[] chunk : chunks) {
            meter.AddMeterBuffer(chunk);
        }
        return out;
    }

    /** DT-987: byte 4 function, 5..9 digits lowest first, 10 point, 11 unit, 12 prefix, 13/14 symbols. */
    private static byte[] frame987(int d0, int d1, int d2, int d3, int d4, int point, int sym1, int sym2) {
        return new byte[]{(byte) 0xD5, 0, 0, 11, 3, (byte) d0, (byte) d1, (byte) d2, (byte) d3, (byte) d4,
                (byte) point, 1, 5, (byte) sym1, (byte) sym2, 0x0D};
    }

    @Test
    public void dt987ReadingSplitAcrossChunksAndOverload() {
        byte[] reading = frame987(0, 4, 3, 2, 1, 2, 0xA0, 0x50); // minus, hold, DC, Auto
        byte[] overload = frame987(0, 0xB, 0xA, 0, 0xB, 2, 0, 0);
        byte[] first = new byte[7];
        byte[] rest = new byte[reading.length - 6 + overload.length];
        first[0] = 0x11; // noise before the start byte is dropped
        System.arraycopy(reading, 0, first, 1, 6);
        System.arraycopy(reading, 6, rest, 0, reading.length - 6);
        System.arraycopy(overload, 0, rest, reading.length - 6, overload.length);

        List<MultimeterBaseObj> out = feed(MultimeterType.DT987, first, rest);

        assertEquals(2, out.size());
        Meter987Obj r = (Meter987Obj) out.get(0);
        assertEquals(-12.34f, r.getMeterData1(), 1e-4);
        assertEquals("-12.34", r.getMeterData1_show());
        assertEquals("mV", r.getMeterData1_unit());
        assertEquals("DC", r.getMeterData1_fun());
        assertEquals("Auto", r.getAutoRel());
        assertTrue(r.isHold());
        assertEquals(Enum_OLType.None, r.getMeterData1_OL());

        MultimeterBaseObj ol = out.get(1);
        assertEquals("OL", ol.getMeterData1_show());
        assertEquals(Enum_OLType.High_loW, ol.getMeterData1_OL());
    }

    @Test
    public void dt3374SegmentDigitsAndOverload() {
        // Bytes 12..17 are seven-segment digits (a f e d b g c, then a flag bit); 15 carries unit bits.
        byte[] value = new byte[21];
        byte[] overload = new byte[21];
        for (byte[] f : new byte[][]{value, overload}) {
            f[0] = (byte) 0xD5;
            f[3] = 16;
            f[20] = 0x0D;
            f[11] = 0x20; // V
        }
        value[12] = (byte) 0x0A; // 1
        value[13] = (byte) 0xBC; // 2
        value[14] = (byte) 0x9E; // 3
        value[16] = (byte) 0x4E; // 4
        value[17] = (byte) 0xD6; // 5
        value[18] = (byte) 0x40; // point code 2: the dot goes after the second digit
        overload[13] = (byte) 0xFA; // 0
        overload[14] = (byte) 0x70; // L

        List<MultimeterBaseObj> out = feed(MultimeterType.DT3374, value, overload);

        assertEquals(2, out.size());
        assertEquals("12.345", out.get(0).getMeterData1_show());
        assertEquals(12.345f, out.get(0).getMeterData1(), 1e-4);
        assertEquals(Enum_OLType.None, out.get(0).getMeterData1_OL());
        assertEquals(Enum_OLType.High_loW, out.get(1).getMeterData1_OL());
    }

    @Test
    public void dt3374WattReadingTakesItsPointOnePlaceRight() {
        byte[] watt = new byte[21];
        watt[0] = (byte) 0xD5;
        watt[3] = 16;
        watt[20] = 0x0D;
        watt[12] = (byte) 0x0A; // 1
        watt[13] = (byte) 0xBC; // 2
        watt[14] = (byte) 0x9F; // 3, with the W bit
        watt[16] = (byte) 0x4E; // 4
        watt[17] = (byte) 0xD6; // 5
        watt[18] = (byte) 0x40; // point code 2, and one more for W

        MultimeterBaseObj w = feed(MultimeterType.DT3374, watt).get(0);

        assertEquals("W", w.getMeterData1_unit());
        assertEquals("123.45", w.getMeterData1_show());
    }

    @Test
    public void dt9969ReadingWithoutAScaleShowsItsWholeDigits() {
        byte[] frame = new byte[31]; // D5, length 26 at byte 3, the packet, 0D
        frame[0] = (byte) 0xD5;
        frame[3] = 26;
        frame[30] = 0x0D;
        frame[10] = (byte) 0xD2; // count 1234, little-endian, byte 9's scale nibble 0
        frame[11] = 0x04;

        MultimeterBaseObj reading = feed(MultimeterType.DT9969, frame).get(0);

        assertEquals("01234", reading.getMeterData1_show());
        assertEquals(1234f, reading.getMeterData1(), 1e-4);
    }

    @Test
    public void dt388DigitsAndOverloadOnThe300ARange() {
        // D5 F0, length 4, value low and high byte (hex digits), range 2 (300 A, one decimal), status, 0D
        byte[] reading = {(byte) 0xD5, (byte) 0xF0, 0, 4, 0x12, 0x00, 2, 0, 0x0D};
        byte[] overload = {(byte) 0xD5, (byte) 0xF0, 0, 4, (byte) 0xBF, (byte) 0xF0, 2, 0, 0x0D};

        List<MultimeterBaseObj> out = feed(MultimeterType.DT388, reading, overload);

        assertEquals(2, out.size());
        assertEquals("1.2", out.get(0).getMeterData1_show());
        assertEquals(1.2f, out.get(0).getMeterData1(), 1e-4);
        assertEquals("OL", out.get(1).getMeterData1_show());
    }
}
