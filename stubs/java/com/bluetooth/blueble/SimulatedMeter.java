/*
 * Part of the stand-in for the BLE library (com.bluetooth.blueble, not served by any registry): plays
 * a meter on the far side of the radio, for runs and tests without a phone.
 *
 *   SimulatedMeter meter = SimulatedMeter.putInRange("DT-987", "00:11:22:33:44:55");
 *   meter.send(bytes);           // a notification to the connected app (once it enabled them)
 *   meter.written();             // every byte array the app wrote to it, in order
 *   meter.failConnections(2);    // the next two connection attempts fail (GATT status 133)
 *   meter.leaveRange();          // no longer advertises; a live connection drops
 *   SimulatedMeter.removeAll();  // no meter in range (between tests)
 *
 * Its GATT: one service (SERVICE, also advertised) with a characteristic that only notifies
 * (NOTIFY) and one that takes writes (WRITE).
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SimulatedMeter {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    /** GATT status of a failed connection (GATT_ERROR). */
    public static final int GATT_ERROR = 133;

    private static final List<SimulatedMeter> IN_RANGE = new ArrayList<>();

    private final String name;
    private final String macAddress;
    private final List<byte[]> written = new ArrayList<>();
    private BleDevice connectedTo;
    private int failConnections;
    private int connectAttempts;
    private List<BluetoothGattService> services;

    private SimulatedMeter(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    /**
     * A meter advertising under this name at this address, in range from now on (it replaces one at
     * the same address). A scan that is running hears it at once, a later scan when it starts.
     */
    public static SimulatedMeter putInRange(String name, String macAddress) {
        SimulatedMeter old = find(macAddress);
        if (old != null) {
            old.leaveRange();
        }
        SimulatedMeter meter = new SimulatedMeter(name, macAddress);
        IN_RANGE.add(meter);
        MyBleManager manager = MyBleManager.current();
        if (manager != null) {
            manager.heard(meter);
        }
        return meter;
    }

    public static void removeAll() {
        for (SimulatedMeter meter : new ArrayList<>(IN_RANGE)) {
            meter.leaveRange();
        }
    }

    public void leaveRange() {
        IN_RANGE.remove(this);
        if (connectedTo != null) {
            connectedTo.disconnect();
        }
    }

    /** Sends bytes on NOTIFY; the app gets them when it is connected and enabled notifications. */
    public void send(byte[] data) {
        if (connectedTo != null) {
            connectedTo.notified(NOTIFY, data.clone());
        }
    }

    public List<byte[]> written() {
        return Collections.unmodifiableList(written);
    }

    public void failConnections(int count) {
        failConnections = count;
    }

    /** Connection attempts that reached this meter, failed ones included. */
    public int connectAttempts() {
        return connectAttempts;
    }

    public boolean isConnected() {
        return connectedTo != null;
    }

    static SimulatedMeter find(String macAddress) {
        for (SimulatedMeter meter : IN_RANGE) {
            if (meter.macAddress.equalsIgnoreCase(macAddress)) {
                return meter;
            }
        }
        return null;
    }

    static List<SimulatedMeter> inRange() {
        return new ArrayList<>(IN_RANGE);
    }

    boolean isInRange() {
        return IN_RANGE.contains(this);
    }

    String name() {
        return name;
    }

    String macAddress() {
        return macAddress;
    }

    UUID[] advertisedServices() {
        return new UUID[]{SERVICE};
    }

    List<BluetoothGattService> services() {
        if (services != null) {
            return services;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        services = Collections.singletonList(service);
        return services;
    }

    /** A device tries to connect: 0 when the meter takes the connection, else the GATT status. */
    int accept(BleDevice device) {
        connectAttempts++;
        if (failConnections > 0) {
            failConnections--;
            return GATT_ERROR;
        }
        if (connectedTo != null && connectedTo != device) {
            connectedTo.disconnect();
        }
        connectedTo = device;
        return 0;
    }

    void release(BleDevice device) {
        if (connectedTo == device) {
            connectedTo = null;
        }
    }

    /** The app wrote bytes on a characteristic; the meter keeps them when it is WRITE. */
    boolean receive(UUID charUuid, byte[] data) {
        if (!WRITE.equals(charUuid)) {
            return false;
        }
        written.add(data);
        return true;
    }
}
