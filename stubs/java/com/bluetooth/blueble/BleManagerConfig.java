/*
 * Stand-in for the BLE library's manager configuration (com.bluetooth.blueble, not served by any
 * registry): only the scan filter, which decides per advertising device whether a scan reports it.
 */
package com.bluetooth.blueble;

public class BleManagerConfig {

    public interface ScanFilter {

        Please onEvent(ScanEvent e);

        class Please {
            final boolean acknowledged;

            private Please(boolean acknowledged) {
                this.acknowledged = acknowledged;
            }

            public static Please acknowledgeIf(boolean condition) {
                return new Please(condition);
            }
        }

        class ScanEvent {
            private final String name;

            ScanEvent(String name) {
                this.name = name;
            }

            public String name_native() {
                return name;
            }
        }
    }
}
