package com.norribex.imit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MT-6650 frames ('~', 0x1E at byte 2, body, 0xF5 at byte 35) through ImitDataHandle into
 * ImitMeterData, as the IMIT screen joins them. Body: 5 setting bytes, 0x55 0xAA, function code,
 * readings (16-bit little-endian count + flag byte: sign, unit bits, decimal places), flag bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class Imit6650FrameTest {

    private static byte[] insulation(int overload) {
        byte[] f = new byte[36];
        f[0] = '~';
        f[2] = 0x1E;
        int b = 3;
        f[b] = 2;         // terminal index: 500
        f[b + 1] = 1;     // beep on
        f[b + 3] = 3;     // reference index: 1.0 MΩ
        f[b + 5] = 0x55;
        f[b + 6] = (byte) 0xAA;
        f[b + 7] = 0x32;  // insulation
        f[b + 9] = 0x34;  // 0x1234 = 4660, flag 0x02: two decimals, 46.6
        f[b + 10] = 0x12;
        f[b + 11] = 0x02;
        f[b + 12] = (byte) 0xF4; // 500 V, no decimals
        f[b + 13] = 0x01;
        f[b + 22] = (byte) overload;
        f[35] = (byte) 0xF5;
        return f;
    }

    /** Joins ImitDataHandle to ImitMeterData as the IMIT screen does; the list gets each reading. */
    private static List<ImitProtocol6650> joined() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<ImitProtocol6650> out = new ArrayList<>();
        ImitMeterData.getInstance().setOnDataCallback(out::add);
        ImitDataHandle.getInstance()
                .setOnBluetoothDataCallback(bytes -> ImitMeterData.getInstance().loadData(context, bytes));
        return out;
    }

    @Test
    public void insulationReadingsSettingsAndOverload() {
        List<ImitProtocol6650> out = joined();
        ImitDataHandle handle = ImitDataHandle.getInstance();

        byte[] normal = insulation(0);
        handle.AddBytes(new byte[]{0x01, 0x02}); // bytes before '~' are dropped
        handle.AddBytes(normal, 20);             // a frame arriving in two notifications
        handle.AddBytes(Arrays.copyOfRange(normal, 20, 36));
        handle.AddBytes(insulation(0x01));

        assertEquals(2, out.size());
        ImitProtocol6650 n = out.get(0);
        assertEquals(ImitDataObjMode.INSULATION, n.getDataObjMode());
        assertEquals("46.6", n.getStrValue1());
        assertEquals("M\u03A9", n.getStrUnit1());
        assertEquals(4660.0, n.getValData1().getValD(), 0);
        assertEquals("500.0", n.getStrValue2());
        assertEquals("V", n.getStrUnit2());
        assertEquals("Terminal=500,Reference=1.0M\u03A9", n.getStrparameters());
        assertEquals("ON", n.getStrF2Value());

        ImitProtocol6650 ol = out.get(1);
        assertEquals("OL", ol.getStrValue1());
        assertEquals(5000002.0, ol.getValData1().getValD(), 0);
        assertEquals("500.0", ol.getStrValue2());
    }

    @Test
    public void framesInOneNotificationArriveInOrderAndTheNextCompletes() {
        List<ImitProtocol6650> out = joined();
        ImitDataHandle handle = ImitDataHandle.getInstance();

        byte[] chunk = new byte[36 * 2 + 10]; // a reading, an overload and the start of a reading
        System.arraycopy(insulation(0), 0, chunk, 0, 36);
        System.arraycopy(insulation(0x01), 0, chunk, 36, 36);
        System.arraycopy(insulation(0), 0, chunk, 72, 10);
        handle.AddBytes(chunk);
        handle.AddBytes(Arrays.copyOfRange(insulation(0), 10, 36));

        assertEquals(3, out.size());
        assertEquals("46.6", out.get(0).getStrValue1());
        assertEquals("OL", out.get(1).getStrValue1());
        assertEquals("46.6", out.get(2).getStrValue1());
    }
}
