/*
 * Stand-in for the BLE library's manager (com.bluetooth.blueble, not served by any registry): a plain
 * model of the phone's Bluetooth radio. It scans the meters that SimulatedMeter put in range, keeps
 * one BleDevice a MAC address, and hands the radio's events to the listeners on the main looper.
 */
package com.bluetooth.blueble;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyBleManager {

    public interface DiscoveryListener {

        void onEvent(DiscoveryEvent e);

        enum LifeCycle {
            DISCOVERED, REDISCOVERED
        }

        class DiscoveryEvent {
            private final BleDevice device;
            private final LifeCycle lifeCycle;

            DiscoveryEvent(BleDevice device, LifeCycle lifeCycle) {
                this.device = device;
                this.lifeCycle = lifeCycle;
            }

            public BleDevice device() {
                return device;
            }

            public boolean was(LifeCycle lifeCycle) {
                return this.lifeCycle == lifeCycle;
            }
        }
    }

    private static MyBleManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> devices = new LinkedHashMap<>();
    private EnumSet<BleManagerState> states = EnumSet.of(BleManagerState.ON);
    private BleManagerConfig.ScanFilter scanFilter;
    private boolean foregrounded = true;
    private boolean ledOpen;
    private boolean shutDown;

    ReadWriteListener readWriteListener;
    DeviceStateListener deviceStateListener;
    NotificationListener notificationListener;
    BleDevice.ConnectionFailListener connectionFailListener;
    private ManagerStateListener stateListener;
    private DiscoveryListener discoveryListener;

    /**
     * The manager of the running app. A manager that was shut down, or that belongs to an earlier
     * run of the app (another Application), is replaced by a fresh one; the old one's devices drop
     * their links without telling anyone, as they would when that app's process ended.
     */
    public static MyBleManager get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.shutDown || instance.appContext != app) {
            if (instance != null) {
                instance.forget();
            }
            instance = new MyBleManager(app);
        }
        return instance;
    }

    /** The live manager, or null when there is none. */
    static MyBleManager current() {
        return instance != null && !instance.shutDown ? instance : null;
    }

    private MyBleManager(Context app) {
        appContext = app;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) {
                    foregrounded = true;
                }

                public void onActivityPaused(Activity a) {
                    foregrounded = false;
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    public void setListener_Read_Write(ReadWriteListener listener) {
        readWriteListener = listener;
    }

    public void setListener_State(ManagerStateListener listener) {
        stateListener = listener;
    }

    public void setListener_DeviceState(DeviceStateListener listener) {
        deviceStateListener = listener;
    }

    public void setListener_Discovery(DiscoveryListener listener) {
        discoveryListener = listener;
    }

    public void setListener_ConnectionFail(BleDevice.ConnectionFailListener listener) {
        connectionFailListener = listener;
    }

    public void setListener_Notification(NotificationListener listener) {
        notificationListener = listener;
    }

    public boolean is(BleManagerState state) {
        return states.contains(state);
    }

    public boolean isForegrounded() {
        return foregrounded;
    }

    public int getDeviceCount() {
        return devices.size();
    }

    public void turnOn() {
        if (is(BleManagerState.ON) || is(BleManagerState.TURNING_ON)) {
            return;
        }
        setStates(EnumSet.of(BleManagerState.TURNING_ON));
        post(() -> {
            if (is(BleManagerState.TURNING_ON)) {
                setStates(EnumSet.of(BleManagerState.ON));
            }
        });
    }

    public void turnOff() {
        if (is(BleManagerState.OFF)) {
            return;
        }
        disconnectAll();
        setStates(EnumSet.of(BleManagerState.OFF));
    }

    public void startScan() {
        startScan(null);
    }

    public void startScan(BleManagerConfig.ScanFilter filter) {
        if (!is(BleManagerState.ON)) {
            return;
        }
        scanFilter = filter;
        if (!is(BleManagerState.SCANNING)) {
            setStates(EnumSet.of(BleManagerState.ON, BleManagerState.SCANNING));
        }
        for (SimulatedMeter meter : SimulatedMeter.inRange()) {
            heard(meter);
        }
    }

    public void stopScan() {
        if (is(BleManagerState.SCANNING)) {
            setStates(EnumSet.of(BleManagerState.ON));
        }
    }

    public void disconnectAll() {
        for (BleDevice device : new ArrayList<>(devices.values())) {
            device.disconnect();
        }
    }

    public void shutdown() {
        disconnectAll();
        stopScan();
        shutDown = true;
    }

    public void LEDOpen() {
        ledOpen = true;
    }

    public void LEDClose() {
        ledOpen = false;
    }

    public boolean isOpenLED() {
        return ledOpen;
    }

    public BleDevice newDevice(String macAddress) {
        return newDevice(macAddress, null);
    }

    /** The device with this address; one is made (disconnected, not yet heard) when none is known. */
    public BleDevice newDevice(String macAddress, String name) {
        BleDevice device = devices.get(macAddress);
        if (device == null) {
            device = new BleDevice(this, macAddress, name);
            devices.put(macAddress, device);
        }
        return device;
    }

    /** Runs on the main looper after the events already waiting there. */
    public void post(Runnable r) {
        handler.post(r);
    }

    /** A scan hears a meter's advertisement: the filter decides, then the listener hears of it. */
    void heard(final SimulatedMeter meter) {
        post(() -> {
            if (shutDown || !is(BleManagerState.SCANNING) || !meter.isInRange()) {
                return;
            }
            if (scanFilter != null
                    && !scanFilter.onEvent(new BleManagerConfig.ScanFilter.ScanEvent(meter.name())).acknowledged) {
                return;
            }
            BleDevice device = devices.get(meter.macAddress());
            DiscoveryListener.LifeCycle lifeCycle = device == null
                    ? DiscoveryListener.LifeCycle.DISCOVERED : DiscoveryListener.LifeCycle.REDISCOVERED;
            device = newDevice(meter.macAddress(), meter.name());
            device.advertised(meter);
            if (discoveryListener != null) {
                discoveryListener.onEvent(new DiscoveryListener.DiscoveryEvent(device, lifeCycle));
            }
        });
    }

    private void setStates(EnumSet<BleManagerState> next) {
        EnumSet<BleManagerState> before = states;
        states = next;
        if (stateListener != null) {
            stateListener.onEvent(new ManagerStateListener.StateEvent(before, next));
        }
    }

    private void forget() {
        shutDown = true;
        handler.removeCallbacksAndMessages(null);
        readWriteListener = null;
        deviceStateListener = null;
        notificationListener = null;
        connectionFailListener = null;
        stateListener = null;
        discoveryListener = null;
        for (BleDevice device : devices.values()) {
            device.drop();
        }
        devices.clear();
    }
}
