/*
 * Drives the MeterBleClass singleton against SimulatedMeter devices. setUp builds a plain
 * activity, initialises BLE and the search dialog on it, and registers a callback that records
 * device states, received bytes and radio states in three lists. search() starts a scan, calls
 * idle() and takes the list from the latest dialog. pick() clicks the first entry and calls idle()
 * again. The tests judge outcomes by the last entry of each list, and tearDown calls
 * ConnectedMeter.release after each test.
 */
package com.norribex.bluetooth;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.meter.activity.ConnectedMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** MeterBleClass's search dialog, connection and data paths, through BleSDK and libble, against a meter in range. */
@RunWith(RobolectricTestRunner.class)
public class MeterBleClassTest {

    /**
     * Each list is filled by the callback in arrival order, so the last element is the most recent
     * event.
     */
    private final List<BleDeviceState> states = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();
    private final List<BlueToothState> radio = new ArrayList<>();
    private MeterBleClass ble;
    /**
     * Holds the dialog opened by the latest search so a test can check whether a pick closed it.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance comes from getInstance, while the listener is replaced in each setUp so
        // every test records into its own fresh lists.
        ble = MeterBleClass.getInstance();
        ble.initBle(activity);
        ble.initSearchDialog(activity);
        ble.setOnMeterBleCallBack(new MeterBleClass.OnMeterBleCallBack() {
            public void onEvent(BleDevice dev, BleDeviceState devstate) {
                states.add(devstate);
            }

            public void onEvent(BleDevice dev, byte[] data) {
                received.add(data);
            }

            public void onEvent(BlueToothState state) {
                radio.add(state);
            }
        });
    }

    @After
    public void tearDown() {
        ConnectedMeter.release();
    }

    @Test
    public void searchListsMeterThenChoosingItConnectsAndCarriesBytes() {
        SimulatedMeter meter = SimulatedMeter.putInRange("DT-987", "00:11:22:33:44:55");
        ListView list = search();
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.ble_device_name);
        assertEquals("DT-987", name.getText().toString());

        // A successful pick should end with INITIALIZED as the last state, the dialog closed, and
        // the device name remembered.
        pick(list);
        assertTrue(meter.isConnected());
        assertEquals(BleDeviceState.INITIALIZED, states.get(states.size() - 1));
        assertFalse(dialog.isShowing());
        assertTrue(ble.getLastConnectState());
        assertEquals("DT-987", ble.getSelectBleName());

        // Bytes sent by the meter must reach the callback unchanged as a single array.
        meter.send(new byte[]{0x02, 0x41, 0x03});
        idle();
        assertEquals(1, received.size());
        assertArrayEquals(new byte[]{0x02, 0x41, 0x03}, received.get(0));

        ble.sendBlueData(new byte[]{(byte) 0xAB, 0x01});
        idle();
        assertEquals(1, meter.written().size());
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x01}, meter.written().get(0));
    }

    @Test
    public void failedConnectionIsRetriedAndGivenUpForAScanAfterThreeFailures() {
        SimulatedMeter meter = SimulatedMeter.putInRange("DT-9989", "00:11:22:33:44:66");
        ListView list = search();

        // Three forced failures lead to three attempts, a final DISCONNECTED, no INITIALIZED, a
        // return to SCANNING, and the dialog left open for another pick.
        meter.failConnections(3);
        pick(list);
        assertEquals(3, meter.connectAttempts());
        assertEquals(BleDeviceState.DISCONNECTED, states.get(states.size() - 1));
        assertFalse(states.contains(BleDeviceState.INITIALIZED));
        assertEquals(BlueToothState.SCANNING, radio.get(radio.size() - 1));
        assertTrue(dialog.isShowing());

        // Two more failures, then a success: the total reaches 6 (3 + 2 failed + 1 connected), so
        // the three-try count starts over with each pick.
        meter.failConnections(2);
        pick(list);
        assertEquals(6, meter.connectAttempts());
        assertTrue(meter.isConnected());
        assertEquals(BleDeviceState.INITIALIZED, states.get(states.size() - 1));
    }

    private ListView search() {
        ble.SearchDevice();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.ble_searchListview);
    }

    private void pick(ListView list) {
        // getView with a null convertView builds a fresh row, and clicking it at position 0 with
        // id 0 acts like tapping the first found device.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }
}
