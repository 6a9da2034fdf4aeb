/*
 * Stand-in for the BLE library's Bluetooth enabler (com.bluetooth.blueble.utils, not served by any
 * registry): makes sure the radio is on, then tells the filter it is done.
 */
package com.bluetooth.blueble.utils;

import android.content.Context;

import com.bluetooth.blueble.BleManagerState;
import com.bluetooth.blueble.MyBleManager;

public class BluetoothEnabler {

    public interface BluetoothEnablerFilter {

        Please onEvent(BluetoothEnablerEvent e);

        class Please {
            private Please() {
            }

            static Please doNext() {
                return new Please();
            }
        }

        class BluetoothEnablerEvent {
            private final boolean done;

            BluetoothEnablerEvent(boolean done) {
                this.done = done;
            }

            public boolean isDone() {
                return done;
            }
        }
    }

    public static class DefaultBluetoothEnablerFilter implements BluetoothEnablerFilter {
        @Override
        public Please onEvent(BluetoothEnablerEvent e) {
            return Please.doNext();
        }
    }

    public static void start(Context context, final BluetoothEnablerFilter filter) {
        final MyBleManager manager = MyBleManager.get(context);
        if (!manager.is(BleManagerState.ON)) {
            manager.turnOn();
        }
        // turnOn finishes through the main looper; the filter hears "done" after it.
        manager.post(new Runnable() {
            @Override
            public void run() {
                filter.onEvent(new BluetoothEnablerFilter.BluetoothEnablerEvent(manager.is(BleManagerState.ON)));
            }
        });
    }
}
