package com.norribex.meter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
 * the broadcasts MainActivity sends for them; and the frames such a meter sends.
 */
final class ConnectedMeter {

    static SimulatedMeter connect(String name, String mac) {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimulatedMeter meter = SimulatedMeter.putInRange(name, mac);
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
        ble.SearchDevice();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.ble_searchListview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        return meter;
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
