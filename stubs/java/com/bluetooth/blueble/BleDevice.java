/*
 * Stand-in for the BLE library's device (com.bluetooth.blueble, not served by any registry): one
 * remote device as the phone sees it. Connecting reaches the SimulatedMeter with the same address,
 * when one is in range, and walks the device through CONNECTING, CONNECTED, DISCOVERING_SERVICES,
 * SERVICES_DISCOVERED, INITIALIZING up to INITIALIZED, one step a main-looper turn. connect,
 * disconnect and write are what the native stand-in (stubs/jni/ble.c) calls.
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BleDevice extends BleNode {

    public interface StateListener {

        void onEvent(StateEvent e);

        class StateEvent {
            private final BleDevice device;
            private final EnumSet<BleDeviceState> before;
            private final EnumSet<BleDeviceState> after;

            StateEvent(BleDevice device, EnumSet<BleDeviceState> before, EnumSet<BleDeviceState> after) {
                this.device = device;
                this.before = before;
                this.after = after;
            }

            public BleDevice device() {
                return device;
            }

            public boolean didEnter(BleDeviceState state) {
                return !before.contains(state) && after.contains(state);
            }

            @Override
            public String toString() {
                return "StateEvent " + device.getMacAddress() + " " + before + " -> " + after;
            }
        }
    }

    public interface ConnectionFailListener extends BleNode.ConnectionFailListener {

        Please onEvent(ConnectionFailEvent e);

        class ConnectionFailEvent {
            private final BleDevice device;
            private final int gattStatus;
            private final int failureCountSoFar;

            ConnectionFailEvent(BleDevice device, int gattStatus, int failureCountSoFar) {
                this.device = device;
                this.gattStatus = gattStatus;
                this.failureCountSoFar = failureCountSoFar;
            }

            public int gattStatus() {
                return gattStatus;
            }

            /** Failed attempts of this connection so far, this one included. */
            public int failureCountSoFar() {
                return failureCountSoFar;
            }
        }
    }

    /** GATT status of a connection that timed out: no device answered at that address. */
    static final int GATT_CONN_TIMEOUT = 0x08;

    /** The states a connection passes through once the meter answers. */
    private static final BleDeviceState[][] WALK = {
            {BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTED},
            {BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTED, BleDeviceState.DISCOVERING_SERVICES},
            {BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTED, BleDeviceState.SERVICES_DISCOVERED},
            {BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTED, BleDeviceState.SERVICES_DISCOVERED,
                    BleDeviceState.INITIALIZING},
            {BleDeviceState.CONNECTED, BleDeviceState.SERVICES_DISCOVERED, BleDeviceState.INITIALIZED}};

    private final MyBleManager manager;
    private final String macAddress;
    private String name;
    private EnumSet<BleDeviceState> states = EnumSet.of(BleDeviceState.DISCONNECTED);
    private StateListener stateListener;
    private NotificationListener notificationListener;
    private UUID[] advertisedServices = new UUID[0];
    private SimulatedMeter link;
    private final Set<UUID> notifying = new HashSet<>();
    private UUID writeUuid;
    private int failures;

    BleDevice(MyBleManager manager, String macAddress, String name) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.name = name;
    }

    public String getName_native() {
        return name != null ? name : "<NO_NAME>";
    }

    public String getName_override() {
        return getName_native();
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** The stand-in radio does no pairing. */
    public boolean isBond() {
        return false;
    }

    public boolean is(BleDeviceState state) {
        return states.contains(state);
    }

    public UUID[] getAdvertisedServices() {
        return advertisedServices.clone();
    }

    /** The discovered services; empty until the device is connected. */
    public List<BluetoothGattService> getNativeServices_List() {
        return link != null ? link.services() : Collections.<BluetoothGattService>emptyList();
    }

    /** The characteristics of one discovered service; empty when there is no such service. */
    public List<BluetoothGattCharacteristic> getNativeCharacteristics_List(UUID serviceUuid) {
        for (BluetoothGattService service : getNativeServices_List()) {
            if (service.getUuid().equals(serviceUuid)) {
                return service.getCharacteristics();
            }
        }
        return new ArrayList<>();
    }

    public void enableNotify(UUID charUuid) {
        notifying.add(charUuid);
    }

    /** The characteristic that write(byte[]) writes to. */
    public void setWireUUIID(UUID charUuid) {
        writeUuid = charUuid;
    }

    public void setListener_State(StateListener listener) {
        stateListener = listener;
    }

    public void setListener_Notification(NotificationListener listener) {
        notificationListener = listener;
    }

    /** Called by the native ConnectBLE. Does nothing while connected or connecting. */
    public void connect() {
        if (!is(BleDeviceState.DISCONNECTED) || !manager.is(BleManagerState.ON)) {
            return;
        }
        failures = 0;
        setStates(BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTING);
        attempt();
    }

    /** Called by the native DisConnectBLE. Does nothing while disconnected. */
    public void disconnect() {
        if (is(BleDeviceState.DISCONNECTED)) {
            return;
        }
        unlink();
        setStates(BleDeviceState.DISCONNECTED);
    }

    /**
     * Called by the native writeData: writes to the characteristic given by setWireUUIID. The meter
     * gets the bytes when the device is connected and has that characteristic; the read/write
     * listener hears the outcome either way.
     */
    public void write(byte[] data) {
        byte[] bytes = data != null ? data.clone() : new byte[0];
        UUID target = writeUuid;
        manager.post(() -> {
            boolean ok = link != null && link.receive(target, bytes);
            if (manager.readWriteListener != null) {
                manager.readWriteListener.onEvent(new ReadWriteListener.ReadWriteEvent(this, target, bytes, ok));
            }
        });
    }

    /** Heard in a scan: the name it advertises now replaces one the app remembered for the address. */
    void advertised(SimulatedMeter meter) {
        name = meter.name();
        advertisedServices = meter.advertisedServices();
    }

    /** The meter sent bytes on a characteristic; they reach the app when its notifications are on. */
    void notified(UUID charUuid, byte[] data) {
        if (!notifying.contains(charUuid)) {
            return;
        }
        SimulatedMeter from = link;
        manager.post(() -> {
            if (link != from) {
                return;
            }
            NotificationListener.NotificationEvent e = new NotificationListener.NotificationEvent(this, charUuid, data);
            if (notificationListener != null) {
                notificationListener.onEvent(e);
            }
            if (manager.notificationListener != null) {
                manager.notificationListener.onEvent(e);
            }
        });
    }

    /** The app that owned this device is gone: forget the link without telling anyone. */
    void drop() {
        unlink();
        states = EnumSet.of(BleDeviceState.DISCONNECTED);
    }

    private void attempt() {
        manager.post(() -> {
            if (!is(BleDeviceState.CONNECTING)) {
                return;
            }
            SimulatedMeter meter = SimulatedMeter.find(macAddress);
            int status = meter != null ? meter.accept(this) : GATT_CONN_TIMEOUT;
            if (status != 0) {
                failed(status);
                return;
            }
            link = meter;
            advertisedServices = meter.advertisedServices();
            walk(0, meter);
        });
    }

    /** Step i of the walk up to INITIALIZED; the next step follows on a later looper turn. */
    private void walk(int i, SimulatedMeter meter) {
        if (link != meter) {
            return;
        }
        setStates(WALK[i]);
        if (i + 1 < WALK.length) {
            manager.post(() -> walk(i + 1, meter));
        }
    }

    private void failed(int gattStatus) {
        failures++;
        BleNode.ConnectionFailListener.Please please = null;
        if (manager.connectionFailListener != null) {
            please = manager.connectionFailListener.onEvent(new ConnectionFailListener.ConnectionFailEvent(this, gattStatus, failures));
        }
        if (please != null && please.retry && is(BleDeviceState.CONNECTING)) {
            attempt();
        } else if (!is(BleDeviceState.DISCONNECTED)) {
            setStates(BleDeviceState.DISCONNECTED);
        }
    }

    private void unlink() {
        if (link != null) {
            link.release(this);
            link = null;
        }
        notifying.clear();
    }

    private void setStates(BleDeviceState... next) {
        EnumSet<BleDeviceState> before = states;
        states = EnumSet.noneOf(BleDeviceState.class);
        Collections.addAll(states, next);
        StateListener.StateEvent e = new StateListener.StateEvent(this, before, states);
        if (stateListener != null) {
            stateListener.onEvent(e);
        }
        if (manager.deviceStateListener != null) {
            manager.deviceStateListener.onEvent(e);
        }
    }
}
