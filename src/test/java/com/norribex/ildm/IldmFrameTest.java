/*
 * Builds 24-byte laser distance frames, feeds each one to the shared IldmMeterData singleton and
 * checks the IldmDataObj that it hands to its callback. The load helper writes the error, mode and
 * unit bytes and four big-endian values. It then points the callback at a fresh list, loads the
 * frame and requires exactly one object back. The tests assert the display lines, the mark type
 * and the CAD value.
 */
package com.norribex.ildm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Laser distance frames through IldmMeterData: byte 4 error code, 5 record mode, 6 location, 7 unit
 * index, bytes 8..23 four big-endian values in thousandths (0xEFFFFFFE shows "- - -").
 */
public class IldmFrameTest {

    @BeforeClass
    public static void locale() {
        // The asserted strings use "." as the decimal separator, so the default locale must format
        // numbers that way.
        Locale.setDefault(Locale.US);
    }

    private static IldmDataObj load(int error, int mode, int unit, int... values) {
        byte[] f = new byte[24];
        f[4] = (byte) error;
        f[5] = (byte) mode;
        f[7] = (byte) unit;
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                // Shift 24, 16, 8, 0 gives the most significant byte first; for example, 1234
                // (0x000004D2) fills bytes 8..11 with 00 00 04 D2.
                f[8 + i * 4 + k] = (byte) (values[i] >> (24 - 8 * k));
            }
        }
        final List<IldmDataObj> out = new ArrayList<>();
        // The singleton keeps one callback, so each load replaces the collector from the previous
        // call.
        IldmMeterData.getInstance().setOnDataCallback(out::add);
        IldmMeterData.getInstance().loadData(f);
        assertEquals(1, out.size());
        return out.get(0);
    }

    @Test
    public void areaLinesUnitsAndPendingMark() {
        // Values are thousandths: 1234 shows as 1.234 and 2468000 as 2468.000 with the squared
        // unit for record mode 3.
        IldmDataObj area = load(0, 3, 1, 1234, 2000, 0xEFFFFFFE, 2468000);
        assertEquals("1.234m", area.getStrDataline1());
        assertEquals("2.000m", area.getStrDataline2());
        assertEquals("- - -m", area.getStrDataline3());
        assertEquals("2468.000m\u00B2", area.getStrDataline4());
        assertEquals(2, area.getMarkType());
        assertEquals(2468000, area.getCADValue());

        // Here 0xEFFFFFFF blanks the line, unlike 0xEFFFFFFE, which shows the dashes.
        IldmDataObj feet = load(0, 0, 5, 0xEFFFFFFF, 1000, 0, 0);
        assertEquals("", feet.getStrDataline1());
        assertEquals("3'03\" 5/16", feet.getStrDataline2());
        assertEquals(0xf0, feet.getMarkType());
    }

    @Test
    public void errorFrameShowsErrLines() {
        IldmDataObj err = load(0xD0, 0, 1, 0, 0, 0, 0);
        assertEquals("", err.getStrDataline1());
        assertEquals("Err", err.getStrDataline3());
        assertEquals("Over Range", err.getStrDataline4());
        assertEquals(0xff, err.getMarkType());
    }
}
