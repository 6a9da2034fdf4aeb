package com.norribex.meter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A meter in range, picked in the search dialog and connected, whose events reach the screens as
 * the broadcasts MainActivity sends for them; the frames such a meter sends; and reading a screen.
 */
public final class ConnectedMeter {

    /** Connects the meter with that name and address: {@link #relay}, then a search and its first row. */
    public static SimulatedMeter connect(String name, String mac) {
        relay();
        SimulatedMeter meter = SimulatedMeter.putInRange(name, mac);
        MeterBleClass.getInstance().SearchDevice();
        pickFirst();
        return meter;
    }

    /** A plain screen starts the Bluetooth and hands the meter's events on as MainActivity does. */
    public static Activity relay() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeterBleClass ble = MeterBleClass.getInstance();
        ble.initBle(host);
        ble.initSearchDialog(host);
        ble.setOnMeterBleCallBack(new MeterBleClass.OnMeterBleCallBack() {
            public void onEvent(BleDevice dev, BleDeviceState state) {
                host.sendBroadcast(new Intent(BleUtil.ACTION_DEVICE_STATE).putExtra("state", state));
            }

            public void onEvent(BleDevice dev, byte[] data) {
                host.sendBroadcast(new Intent(BleUtil.ACTION_BLE_DATA).putExtra("data", data));
            }

            public void onEvent(BlueToothState state) {
            }
        });
        return host;
    }

    /**
     * After a test: no meter in range, and MeterBleClass (one for the whole JVM, as for one run of
     * the app) keeps no callback of this test; a screen left resumed would still act on a pick.
     */
    public static void release() {
        SimulatedMeter.removeAll();
        MeterBleClass.getInstance().setOnMeterBleCallBack(null);
        MeterBleClass.getInstance().setOnSearchDeviceCallBack(null);
    }

    /** Picks the first meter in the search dialog that is showing; returns that dialog. */
    public static Dialog pickFirst() {
        idle();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView list = search.findViewById(R.id.ble_searchListview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        return search;
    }

    /** A 0xD5 frame of the all-meter protocol: header, showCount, the 8-byte records, 0x0D. */
    static byte[] frame(int showCount, byte[]... records) {
        ByteBuffer b = ByteBuffer.allocate(13 + 8 * records.length);
        b.put(new byte[]{(byte) 0xD5, 1, 0, (byte) (8 + 8 * records.length), 0, 0,
                (byte) showCount, (byte) records.length, 8, 0, 0, 0});
        for (byte[] r : records) {
            b.put(r);
        }
        return b.put((byte) 0x0D).array();
    }

    /** A record: the value (most significant byte first for the colour marks), decimals, function, unit. */
    static byte[] record(float value, ByteOrder order, int decimals, int fun, int unit) {
        return ByteBuffer.allocate(8).order(order).putFloat(value)
                .put(new byte[]{(byte) decimals, (byte) fun, (byte) unit, 0}).array();
    }

    /**
     * An installation tester's insulation frame (see Imit6650FrameTest): 46.6 MΩ at 500 V, terminal
     * 500, reference 1.0 MΩ; {@code end} is the end byte (0xF5 ends a whole frame).
     */
    public static byte[] insulation(int end) {
        byte[] f = new byte[36];
        f[0] = '~';
        f[2] = 0x1E;
        f[3] = 2;
        f[4] = 1;
        f[6] = 3;
        f[8] = 0x55;
        f[9] = (byte) 0xAA;
        f[10] = 0x32;
        f[12] = 0x34;
        f[13] = 0x12;
        f[14] = 0x02;
        f[15] = (byte) 0xF4;
        f[16] = 0x01;
        f[35] = (byte) end;
        return f;
    }

    /** The text of the TextView with that id, on a screen or in a list row. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
