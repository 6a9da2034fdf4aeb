/*
 * Stand-in for the BLE library's radio state listener (com.bluetooth.blueble, not served by any
 * registry).
 */
package com.bluetooth.blueble;

import java.util.EnumSet;

public interface ManagerStateListener {

    void onEvent(StateEvent event);

    class StateEvent {
        private final EnumSet<BleManagerState> before;
        private final EnumSet<BleManagerState> after;

        StateEvent(EnumSet<BleManagerState> before, EnumSet<BleManagerState> after) {
            this.before = before;
            this.after = after;
        }

        public boolean didEnter(BleManagerState state) {
            return !before.contains(state) && after.contains(state);
        }

        public boolean didExit(BleManagerState state) {
            return before.contains(state) && !after.contains(state);
        }

        @Override
        public String toString() {
            return "StateEvent " + before + " -> " + after;
        }
    }
}
