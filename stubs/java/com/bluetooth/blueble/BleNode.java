/*
 * Stand-in for the BLE library's base of connectable nodes (com.bluetooth.blueble, not served by any
 * registry): holds the answer a connection-failure listener gives.
 */
package com.bluetooth.blueble;

public abstract class BleNode {

    public interface ConnectionFailListener {

        /** The listener's answer to a failed attempt; returning null means "give up". */
        class Please {
            final boolean retry;

            private Please(boolean retry) {
                this.retry = retry;
            }

            public static Please retry() {
                return new Please(true);
            }
        }
    }
}
