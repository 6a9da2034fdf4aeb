/*
 * Wraps a Bluetooth LE manager obtained from a native library behind a lazily created singleton
 * that applications configure and drive. InitBLE loads the saved configuration, gets the manager
 * from the native Init and installs internal listeners. Those listeners turn manager and device
 * events into the app's callbacks, start a scan when Bluetooth turns on, and auto-connect to the
 * last saved device or to devices found by a filtered scan. Connect and write hand off to native
 * calls. The class itself is the connection-failure listener, which decides on retries, and the
 * notification listener, which forwards received data. When a device becomes initialized, its
 * characteristics are searched to enable notifications and pick the write characteristic, and it
 * becomes the default target of write(bytes).
 */
package com.bluetooth.ble.jni;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.BleManagerConfig;
import com.bluetooth.blueble.BleManagerState;
import com.bluetooth.blueble.BleNode;
import com.bluetooth.blueble.DeviceStateListener;
import com.bluetooth.blueble.ManagerStateListener;
import com.bluetooth.blueble.MyBleManager;
import com.bluetooth.blueble.NotificationListener;
import com.bluetooth.blueble.ReadWriteListener;
import com.bluetooth.blueble.utils.BluetoothEnabler;
import com.bluetooth.blueble.utils.Utils_Byte;
import com.tjy.Tools.log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Implements both manager-level listener interfaces itself, so the two onEvent methods at the end
 * of the class are registered directly on the manager in initBLEEvent.
 */
public class BleSDK implements BleDevice.ConnectionFailListener, NotificationListener

{

    /**
     * Loads the native library when the class is first used, before any of the native static
     * methods below can be called.
     */
    static
    {
        // The library named "ble" must be packaged with the app, or class initialization fails and
        // no method of this class can run.
        System.loadLibrary("ble");
    }

    // 软件自动连接失败重连接次数

    private int mReconnectCount = 3;

    // 连接失败且重连次数超过时是否开启搜索

    private boolean mReconnectFailOpenDiscovery = true;

    // 是否自动连接搜索到的过滤设备

    private boolean mAutoConnectFilterDevice = true;

    // 是否自动连接上次的设备

    private boolean mAutoConnectLastDevice = true;

    private int connectCount = 1;

    /**
     * 随着蓝牙打开自动打开LED功能
     */

    private boolean autoOpenLED = true;

    /**
     * 一初始化就开始扫描
     */

    private boolean InitOpenScan = true;

    /**
     * 根据绑定的设备直接回连
     */

    private boolean isBondConnect = false;

    /**
     * Read by every listener and most public methods to decide whether to log through log.e, so
     * switching it on or off takes effect on the next event.
     */
    private boolean deubginfo = false;

    /**
     * Assigned by InitBLE and passed to BluetoothEnabler in cleckBLE, so it must be set before
     * cleckBLE runs.
     */
    private Context contxt;

    // 蓝牙配置文件

    private MyBLEConfig bleConfig;

    /**
     * The single instance handed out by getInstance.
     */
    private static BleSDK blesdk;

    private BLEDiscoveryCallback mbleDiscover;

    // 蓝牙接收的数据的回调接口

    private BleNotificationCallback mBleNotification;

    /**
     * Optional app listener that receives every read/write event the manager reports. It is the
     * only callback setter that also accepts null, so it can be cleared.
     */
    private ReadWriteListener bleReadWriteCallback;

    /**
     * App listener for adapter state changes (on, off, scanning started or stopped), filled in by
     * the manager state listener in initBLEEvent.
     */
    private BlueToothStateCallback Syscallback;

    // 设备连接状态模式回调

    private DeviceStateCallback mDeviceState;

    /**
     * App listener told about every connection failure before the retry decision in onEvent is
     * made.
     */
    private ConnectionFailCallback mConnectionFail;

    /**
     * 最后一次连接的设备,
     * 可以直接利用可以直接调用写数据
     */

    private BleDevice lastBleDevice;

    /**
     * Static, so every caller shares it. It stays null until InitBLE succeeds, which is why most
     * public methods check it before use and quietly do nothing otherwise.
     */
    private static MyBleManager myBleManager;

    /**
     * 扫描设备有名称含有某些关键字的设备
     */
    private BleManagerConfig.ScanFilter mScanFilter;

    private BleSDK()
    {

    }

    /**
     * Lazily creates the one instance on first call; later calls return the same object with
     * whatever settings and listeners were applied to it.
     */
    public static BleSDK getInstance()
    {
        if (blesdk == null)
        {
            blesdk = new BleSDK();
        }
        return blesdk;

    }

    /**
     * 扫描设备的时候是否过滤设备的关键名字，没有关键字的设备不显示。
     * 
     * @param filter
     */
    public void setScanFilter(final String[] filter)
    {
        // A null or empty array leaves any earlier filter in place, so a filter once set cannot be
        // removed through this method.
        if (filter != null && filter.length > 0)
        {
            mScanFilter = new BleManagerConfig.ScanFilter()
            {

                // Called by the manager for each scan result; acknowledging it lets the device
                // through to discovery, where it may also be auto-connected.
                @Override
                public com.bluetooth.blueble.BleManagerConfig.ScanFilter.Please onEvent(
                        com.bluetooth.blueble.BleManagerConfig.ScanFilter.ScanEvent e)
                {
                    boolean scan = false;
                    for (String string : filter)
                    {
                        // Blank entries are skipped, so an array holding only empty strings
                        // rejects every device.
                        if (string != null && string.trim().length() > 0)
                        {
                            // Case-insensitive substring match on the device's native name. For
                            // example, filter {"band"} accepts a device named "MyBAND-01", since
                            // "myband-01" contains "band".
                            if (e.name_native().toLowerCase().contains(string.toLowerCase()))
                            {
                                scan = true;
                                break;
                            }
                        }

                    }
                    // The first matching keyword decides; a device matching no keyword is not
                    // acknowledged.
                    return BleManagerConfig.ScanFilter.Please.acknowledgeIf(scan);
                }
            };
        }
    }

    public boolean isDeubginfo()
    {
        return deubginfo;
    }

    /**
     * 是否输出调试日志
     * 
     * @param deubginfo
     */
    public void setDeubginfo(boolean deubginfo)
    {
        this.deubginfo = deubginfo;
    }

    public boolean isAutoOpenLED()
    {
        return autoOpenLED;
    }

    /**
     * LED是否随蓝牙开关而开关
     * 
     * @param autoOpenLED
     */
    public void setAutoOpenLED(boolean autoOpenLED)
    {
        this.autoOpenLED = autoOpenLED;
    }

    private void ConfigInit(Context contxt)
    {
        // The configuration is loaded only once; later InitBLE calls reuse it and ignore the new
        // context for it.
        if (bleConfig == null)
        {
            bleConfig = MyBLEConfig.getInstance();
            bleConfig.Init(contxt);
        }
    }

    /**
     * 推荐使用，使用默认系统初始化行为
     * 
     * @param contxt
     * @return
     */

    public boolean InitBLE(Context contxt)
    {
        // Same as InitBLE(contxt, true): the Bluetooth state check, and with it the start-up scan,
        // run right after initialization.
        return InitBLE(contxt, true);
    }

    /**
     * 高级初始化，一般不用开启
     * 
     * @param contxt
     *            : 上下文
     * @param checkBLE
     *            : 是否默认开始检测蓝牙状态
     */
    public boolean InitBLE(Context contxt, boolean checkBLE)
    {
        // The configuration is loaded first because startScan, which listeners may trigger once
        // installed, reads the last saved address from it.
        this.ConfigInit(contxt);
        // A null result from the native Init ends initialization with false; no listeners are
        // installed and the context is not stored.
        myBleManager = BleSDK.Init(contxt);
        if (myBleManager == null)
            return false;
        // Listeners are attached only after the manager exists, since initBLEEvent does nothing
        // while myBleManager is null.
        this.initBLEEvent();
        // Stored before cleckBLE, which passes this context to BluetoothEnabler.
        this.contxt = contxt;
        if (checkBLE)
            this.cleckBLE();

        return true;
    }

    private void initBLEEvent()
    {
        // Registers all five manager listeners on the current manager; calling InitBLE again
        // registers them again on the newly returned manager.
        if (myBleManager != null)
        {
            // 数据回调接口

            myBleManager.setListener_Read_Write(new ReadWriteListener()
            {

                @Override
                public void onEvent(ReadWriteEvent e)
                {
                    // Each event is logged only when debug output is on, then passed unchanged to
                    // the app's listener if one is set.
                    if (deubginfo)
                    {
                        log.e("数据收发：" + e);
                    }

                    if (bleReadWriteCallback != null)
                    {
                        bleReadWriteCallback.onEvent(e);
                    }
                }
            });

            // 蓝牙状态回调接口

            myBleManager.setListener_State(new ManagerStateListener()
            {

                @Override
                public void onEvent(StateEvent event)
                {
                    if (deubginfo)
                    {
                        log.e("State:" + event);
                    }

                    // The else-if chain reports at most one transition per event, in the order ON,
                    // scan started, scan stopped, OFF.
                    if (event.didEnter(BleManagerState.ON))
                    {
                        if (Syscallback != null)
                        {
                            Syscallback.onEvent(BlueToothState.ON);
                        }
                        // Entering ON also starts a scan, which may instead connect straight to
                        // the last saved device (see startScan).
                        startScan();
                    } else if (event.didEnter(BleManagerState.SCANNING))
                    {
                        if (Syscallback != null)
                        {
                            Syscallback.onEvent(BlueToothState.SCANNING);
                        }
                    } else if (event.didExit(BleManagerState.SCANNING))
                    {
                        if (Syscallback != null)
                        {
                            Syscallback.onEvent(BlueToothState.DISSCANNING);
                        }
                    } else if (event.didEnter(BleManagerState.OFF))
                    {
                        if (Syscallback != null)
                        {
                            Syscallback.onEvent(BlueToothState.OFF);
                        }
                    }

                }
            });

            // 设备连接状态回调模式

            myBleManager.setListener_DeviceState(new DeviceStateListener()
            {

                @Override
                public void onEvent(com.bluetooth.blueble.BleDevice.StateListener.StateEvent e)
                {
                    if (deubginfo)
                    {
                        log.e("蓝牙状态：" + e);
                    }
                    // PossBleState also does the characteristic setup when the device has just
                    // become initialized, so it must run for every event before the app is told.
                    BleDeviceState state = PossBleState(e);
                    // With autoOpenLED on, a device disconnect switches the LED off, but only
                    // while the manager still counts at least one device and the LED is currently
                    // on.
                    if (autoOpenLED && state == BleDeviceState.DISCONNECTED)
                    {
                        if (myBleManager != null && myBleManager.getDeviceCount() > 0 && isOpenLED())
                        {
                            LEDClose();
                        }
                    }
                    // Transitions that PossBleState does not map, returned as NULL, are not passed
                    // to the app.
                    if (mDeviceState != null && state != BleDeviceState.NULL)
                    {
                        mDeviceState.onEvent(e.device(), state);
                    }
                }
            });

            // 搜索蓝牙回调接口

            myBleManager.setListener_Discovery(new MyBleManager.DiscoveryListener()
            {

                @Override
                public void onEvent(com.bluetooth.blueble.MyBleManager.DiscoveryListener.DiscoveryEvent e)
                {
                    // Only first sightings and rediscoveries are handled; other discovery
                    // lifecycle events are ignored.
                    if (e.was(LifeCycle.DISCOVERED) || e.was(LifeCycle.REDISCOVERED))
                    {

                        if (deubginfo)
                        {
                            log.e("====>搜索到设备：" + e.device().getName_override());
                        }

                        if (mbleDiscover != null)
                        {
                            mbleDiscover.onEvent(e.device());
                        }
                        // Bonded devices are connected first when bond reconnect is on. Otherwise,
                        // when a scan filter is set and auto-connect is enabled, every reported
                        // device is connected, relying on the filter to have let only matching
                        // names through.
                        if (isBondConnect && e.device().isBond())
                        {
                            Connect(e.device());
                        } else if (mScanFilter != null && mAutoConnectFilterDevice)
                        {
                            Connect(e.device());
                        }
                    }
                }
            });

            // 设备连接失败接口

            myBleManager.setListener_ConnectionFail(this);
            // 设备发送的数据接口

            myBleManager.setListener_Notification(this);

        }

    }

    public boolean isBondConnect()
    {
        return isBondConnect;
    }

    /**
     * 是否用记忆方式回连，保证设备的配对状态下连接
     */
    public void setBondConnect(boolean isBondConnect)
    {
        this.isBondConnect = isBondConnect;
    }

    public int getReconnectCount()
    {
        return mReconnectCount;
    }

    public void setReconnectCount(int mReconnectCount)
    {
        this.mReconnectCount = mReconnectCount;
    }

    public boolean isReconnectFailOpenDiscovery()
    {
        return mReconnectFailOpenDiscovery;
    }

    public void setReconnectFailOpenDiscovery(boolean mReconnectFailOpenDiscovery)
    {
        this.mReconnectFailOpenDiscovery = mReconnectFailOpenDiscovery;
    }

    public boolean isAutoConnectFilterDevice()
    {
        return mAutoConnectFilterDevice;
    }

    /**
     * 是否自动连接搜索的过滤设备
     * 
     * @param mAutoConnectFilterDevice
     */
    public void setAutoConnectFilterDevice(boolean mAutoConnectFilterDevice)
    {
        this.mAutoConnectFilterDevice = mAutoConnectFilterDevice;
    }

    public boolean isAutoConnectLastDevice()
    {
        return mAutoConnectLastDevice;
    }

    /**
     * 是否自动连接上次的设备
     * 
     * @param mAutoConnectLastDevice
     */
    public void setAutoConnectLastDevice(boolean mAutoConnectLastDevice)
    {
        this.mAutoConnectLastDevice = mAutoConnectLastDevice;
    }

    /**
     * 获取最后一次连接的设备
     * 
     * @return
     */
    public BleDevice getLastBleDevice()
    {
        return lastBleDevice;
    }

    public String getLastConnectMAC()
    {
        // Before InitBLE has loaded the configuration there is no saved address, so null is
        // returned.
        if (bleConfig != null)
        {
            return bleConfig.getLastAddress();

        } else
        {
            return null;
        }
    }

    public boolean isBlutToothON()
    {
        // TURNING_ON also counts as on, so this is already true while the adapter is still
        // powering up.
        if (myBleManager != null)
            return myBleManager.is(BleManagerState.ON) || myBleManager.is(BleManagerState.TURNING_ON);
        else
            return false;
    }

    /**
     * 是否正在搜索设备
     * 
     * @return
     */

    public boolean isDiscovery()
    {
        if (myBleManager != null)
            return myBleManager.is(BleManagerState.SCANNING);
        else
            return false;

    }

    /**
     * 打开蓝牙
     */

    public void turnOn()
    {
        if (myBleManager != null)
            myBleManager.turnOn();
    }

    /**
     * 关闭蓝牙
     */

    public void turnOff()
    {
        if (myBleManager != null)
            myBleManager.turnOff();
    }

    /**
     * 要求断开所有的设备
     */

    public void disconnectAll()
    {
        if (myBleManager != null)
            myBleManager.disconnectAll();
    }

    /**
     * 释放蓝牙的资源
     */
    public void shutdown()
    {

        if (myBleManager != null)
            myBleManager.shutdown();
        // The LED is switched off after the manager shuts down, whatever the autoOpenLED setting.
        this.LEDClose();
    }

    /**
     * 断开设备
     * 
     * @param device
     */

    public void disconnect(BleDevice device)
    {
        if (device != null)
        {
            DisConnectBLE(device);
        }

    }

    /**
     * 关闭LED
     */

    public void LEDClose()
    {
        if (myBleManager != null)
            myBleManager.LEDClose();
    }

    /**
     * 打开LED
     */

    public void LEDOpen()
    {
        if (myBleManager != null)
            myBleManager.LEDOpen();
    }

    public boolean isOpenLED()
    {
        if (myBleManager != null)
            return myBleManager.isOpenLED();
        else
            return false;
    }

    /**
     * 生成新的设备
     * 
     * @param macAddress
     * @param name
     * @return
     */
    public BleDevice newDevice(String macAddress, String name)
    {
        if (myBleManager != null)
        {
            // A null or empty name falls back to the address-only overload, so the device is
            // created without a name override.
            if (name != null && !name.equals(""))
            {
                return myBleManager.newDevice(macAddress, name);
            } else
            {
                return myBleManager.newDevice(macAddress);
            }

        } else
            return null;
    }

    public BleDevice newDevice(String macAddress)
    {
        return newDevice(macAddress, null);
    }

    /**
     * 检测蓝牙的状态 close和open和discover
     */

    public void cleckBLE()
    {
        // Hands the enable flow to BluetoothEnabler's default filter. When the flow reports it is
        // done and InitOpenScan is set, a scan (or a direct reconnect to the last device) starts.
        BluetoothEnabler.start(contxt, new BluetoothEnabler.DefaultBluetoothEnablerFilter()
        {

            @Override
            public com.bluetooth.blueble.utils.BluetoothEnabler.BluetoothEnablerFilter.Please onEvent(
                    BluetoothEnablerEvent e)
            {
                if (e.isDone())
                {
                    if (InitOpenScan)
                    {
                        startScan();
                    }
                }
                // The default filter's answer is still returned, so its own handling of each step
                // is kept; this override only adds the scan at the end.
                return super.onEvent(e);
            }

        });
    }

    public boolean isInitOpenScan()
    {
        return InitOpenScan;
    }

    public void setInitOpenScan(boolean initOpenScan)
    {
        InitOpenScan = initOpenScan;
    }

    /**
     * 蓝牙可工作状态
     * 
     * @param callback
     */
    public void setListener_BlueToothState(BlueToothStateCallback callback)
    {
        // A null callback is ignored rather than clearing the current one; the same holds for the
        // other listener setters except setListenerReadWriteCallback.
        if (callback != null)
        {
            this.Syscallback = callback;

        }
    }

    /**
     * 特殊情况下的蓝牙设备的一些状态
     * 
     * @param callback
     */
    public void setListenerDeviceState(DeviceStateCallback callback)
    {
        if (callback != null)
        {
            this.mDeviceState = callback;
        }

    }

    /**
     * 程序连接失败的回调
     * 
     * @param callback
     */
    public void setListenerConnectFail(ConnectionFailCallback callback)
    {
        if (callback != null)
        {
            this.mConnectionFail = callback;
        }
    }

    public void setListenerReadWriteCallback(ReadWriteListener callback)
    {
        this.bleReadWriteCallback = callback;
    }

    public BleDeviceState getDeviceState(BleDevice device)
    {
        // Stays NULL when the device is in none of the listed states.
        BleDeviceState state = BleDeviceState.NULL;
        // States are checked in a fixed order and the first match wins. For example, a device
        // reporting both INITIALIZED and CONNECTED yields INITIALIZED, because that check comes
        // first.
        if (device.is(BleDeviceState.INITIALIZED))
        {
            state = BleDeviceState.INITIALIZED;
        } else if (device.is(BleDeviceState.DISCONNECTED))
        {
            state = BleDeviceState.DISCONNECTED;
        } else if (device.is(BleDeviceState.BONDING))
        {
            state = BleDeviceState.BONDING;
        } else if (device.is(BleDeviceState.BONDED))
        {
            state = BleDeviceState.BONDED;
        } else if (device.is(BleDeviceState.ADVERTISING))
        {
            state = BleDeviceState.ADVERTISING;
        } else if (device.is(BleDeviceState.AUTHENTICATED))
        {
            state = BleDeviceState.AUTHENTICATED;
        } else if (device.is(BleDeviceState.AUTHENTICATING))
        {
            state = BleDeviceState.AUTHENTICATING;
        } else if (device.is(BleDeviceState.CONNECTED))
        {
            state = BleDeviceState.CONNECTED;
        } else if (device.is(BleDeviceState.CONNECTING))
        {
            state = BleDeviceState.CONNECTING;
        } else if (device.is(BleDeviceState.CONNECTING_OVERALL))
        {
            state = BleDeviceState.CONNECTING_OVERALL;
        } else if (device.is(BleDeviceState.DISCOVERED))
        {
            state = BleDeviceState.DISCOVERED;
        } else if (device.is(BleDeviceState.DISCOVERING_SERVICES))
        {
            state = BleDeviceState.DISCOVERING_SERVICES;
        } else if (device.is(BleDeviceState.INITIALIZED))
        {
            state = BleDeviceState.INITIALIZED;
        } else if (device.is(BleDeviceState.INITIALIZING))
        {
            state = BleDeviceState.INITIALIZING;
        } else if (device.is(BleDeviceState.UNBONDED))
        {
            state = BleDeviceState.UNBONDED;
        } else if (device.is(BleDeviceState.PERFORMING_OTA))
        {
            state = BleDeviceState.PERFORMING_OTA;
        } else if (device.is(BleDeviceState.SERVICES_DISCOVERED))
        {
            state = BleDeviceState.SERVICES_DISCOVERED;
        } else if (device.is(BleDeviceState.UNDISCOVERED))
        {
            state = BleDeviceState.UNDISCOVERED;
        } else if (device.is(BleDeviceState.RECONNECTING_LONG_TERM))
        {
            state = BleDeviceState.RECONNECTING_LONG_TERM;
        } else if (device.is(BleDeviceState.RECONNECTING_SHORT_TERM))
        {
            state = BleDeviceState.RECONNECTING_SHORT_TERM;
        }
        return state;

    }

    /**
     * 设备搜索的回调接口
     * 
     * @param bleDiscover
     */
    public void setListenerDiscovery(BLEDiscoveryCallback bleDiscover)
    {
        if (bleDiscover != null)
        {
            this.mbleDiscover = bleDiscover;
        }

    }

    /**
     * 设备接收数据通知回调接口
     * 
     * @param callback
     */
    public void setListener_Notification(BleNotificationCallback callback)
    {
        if (callback != null)
        {
            this.mBleNotification = callback;
        }
    }

    /**
     * 配置最后连接的蓝牙设备
     * 
     * @param name
     *            : 设备名称
     * @param mac
     *            ：设备的MAC
     */
    public void setConfigConnectDevice(String name, String mac)
    {

        // Relies on bleConfig having been created by InitBLE. Connect calls this for every device
        // it connects, so the saved last device is always the most recent connection attempt.
        bleConfig.setLastDevice(name, mac);

    }

    /**
     * 对外接口，开始搜索设备
     */
    public void startScan()
    {
        if (deubginfo)
        {
            log.e("调用搜索");
        }
        // A saved non-empty address takes priority over scanning: a device object is built from
        // the saved address and name and becomes the default write target.
        if (bleConfig.getLastAddress() != null && !bleConfig.getLastAddress().equals(""))
        {
            BleDevice dev = newDevice(bleConfig.getLastAddress(), bleConfig.getLastName());
            lastBleDevice = dev;
            // With auto-connect to the last device on, no scan is started at all. Connect then
            // stops any running scan and saves the same device again.
            if (mAutoConnectLastDevice)
            {
                Connect(dev);
            } else
            {
                startScan_private();
            }

        } else
        {
            startScan_private();
        }

    }

    /**
     * 私有封装，开始搜索
     */

    private void startScan_private()
    {
        if (myBleManager != null)
        {

            // Scans unfiltered unless setScanFilter installed a filter, in which case only devices
            // the filter acknowledges are reported.
            if (mScanFilter == null)
            {
                myBleManager.startScan();
            } else
            {
                myBleManager.startScan(mScanFilter);
            }
        }

    }

    /**
     * 停止搜索设备
     */

    public void stopScan()
    {
        if (deubginfo)
        {
            log.e("调用停止搜索");
        }
        if (myBleManager != null)
        {
            // The stop call is made only while the manager reports SCANNING, so calling this when
            // idle has no effect beyond the debug log.
            if (isDiscovery())
            {
                myBleManager.stopScan();
            }
        }

    }

    /**
     * 对外连接接口，连接设备
     * 
     * @param dev
     */

    public void Connect(final BleDevice dev)
    {
        Connect(dev, null, null);
    }

    public void Connect(final BleDevice dev, final DeviceStateCallback stateCallback,
            final BleNotificationCallback notificationCallback)
    {
        // A null device is ignored: no scan is stopped and nothing is saved.
        if (dev != null)
        {
            // Scanning is stopped before the connect attempt starts.
            stopScan();

            // Records this device as the last one, so the next startScan will try it again first.
            setConfigConnectDevice(dev.getName_native(), dev.getMacAddress());

            // Per-device listeners are installed only for the callbacks actually given; null
            // leaves the device's listener untouched. The state listener maps events through
            // PossBleState, so it also runs the characteristic setup.
            if (stateCallback != null)
            {
                dev.setListener_State(new DeviceStateListener()
                {

                    @Override
                    public void onEvent(com.bluetooth.blueble.BleDevice.StateListener.StateEvent e)
                    {
                        BleDeviceState state = PossBleState(e);
                        if (state != BleDeviceState.NULL)
                        {
                            stateCallback.onEvent(e.device(), state);
                        }
                    }
                });
            }

            // The per-device notification listener forwards every notification event's data, with
            // no check on event type or status, unlike the manager-level onEvent below.
            if (notificationCallback != null)
            {
                dev.setListener_Notification(new NotificationListener()
                {

                    @Override
                    public void onEvent(NotificationListener.NotificationEvent e)
                    {
                        notificationCallback.onEvent(e.device(), e.data());
                    }
                });

            }

            // The actual connect is done by the native ConnectBLE after listeners are in place, so
            // early state changes reach them.
            ConnectBLE(dev);
        }

    }

    public void Connect(final BleDevice dev, final DeviceStateCallback callback)
    {
        Connect(dev, callback, null);
    }

    public void Connect(final BleDevice dev, final BleNotificationCallback notificationCallback)
    {
        Connect(dev, null, notificationCallback);
    }

    /**
     * 写数据到设备
     * 
     * @param device
     *            : 写到的设备
     * @param bytes
     *            : 写的的数据
     */
    public void write(BleDevice device, byte[] bytes)
    {
        // A null device, as when write(bytes) is used before any device was set as last, is
        // silently skipped.
        if (device != null)
        {

            if (deubginfo)
            {
                log.e(Utils_Byte.bytesToHexString(bytes));
            }

            writeData(device, bytes);
        }

    }

    public void write(byte[] bytes)
    {
        // Targets lastBleDevice, which startScan sets from the saved address and PossBleState sets
        // when a device becomes initialized.
        write(lastBleDevice, bytes);
    }

    private BleDeviceState PossBleState(com.bluetooth.blueble.BleDevice.StateListener.StateEvent e)
    {
        // Maps a state event to the first state it reports entering, or NULL if none of the listed
        // ones.
        BleDeviceState state = BleDeviceState.NULL;
        // Becoming initialized triggers the setup that makes writes and notifications work:
        // optional LED on, notify enabled on notifying characteristics, and a write characteristic
        // chosen.
        if (e.didEnter(BleDeviceState.INITIALIZED))
        {
            if (autoOpenLED && !isOpenLED())
            {
                LEDOpen();
            }

            // 设备上下线，改变write和notification uuid

            BleDevice device = e.device();
            boolean readNotify = false;
            boolean readWrite = false;
            // First pass looks only at services listed in the device's advertisement, which is
            // usually shorter than the full service list.
            UUID[] uuid = device.getAdvertisedServices();
            if (uuid != null)
            {
                for (UUID uuid2 : uuid)
                {
                    // The characteristic list is iterated directly, so this expects a non-null
                    // list for each advertised service UUID.
                    List<BluetoothGattCharacteristic> listchart = device.getNativeCharacteristics_List(uuid2);
                    // Flags are reset per service, so the search stops early only when a single
                    // service has both a notify and a write characteristic.
                    readNotify = false;
                    readWrite = false;
                    // Every notifying characteristic met before the break gets notifications
                    // enabled, not just the first.
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : listchart)
                    {
                        int charaProp = bluetoothGattCharacteristic.getProperties();
                        // Any characteristic whose properties include NOTIFY (0x10) matches,
                        // READ|NOTIFY (0x12) included.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                        {
                            if (deubginfo)
                            {
                                log.e("Notify UUID:" + bluetoothGattCharacteristic.getUuid());
                            }
                            device.enableNotify(bluetoothGattCharacteristic.getUuid());
                            readNotify = true;
                        } else if (charaProp == BluetoothGattCharacteristic.PROPERTY_WRITE
                                || charaProp == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                        {
                            // Only an exact WRITE (0x08) or WRITE_NO_RESPONSE (0x04) property
                            // value counts here. A characteristic with 0x0C, both flags, does not
                            // match in this pass, and neither does one that also notifies, because
                            // the notify branch takes it first.
                            readWrite = true;
                            if (deubginfo)
                            {
                                log.e("write UUID:" + bluetoothGattCharacteristic.getUuid());
                            }
                            // Each matching characteristic overwrites the write UUID, so the last
                            // one found before the loop stops is the one used.
                            device.setWireUUIID(bluetoothGattCharacteristic.getUuid());

                        }
                        // Stops scanning this service once both kinds are found.
                        if (readWrite && readNotify)
                        {
                            break;
                        }
                    }
                    // Leaves the service loop too, so later advertised services are not inspected.
                    if (readWrite && readNotify)
                    {
                        break;
                    }

                }
            }

            // 广播服务中未找到通知和写特征时，遍历全部服务
            if (!readNotify || !readWrite)
            {
                // Fallback pass over every discovered service. It runs when the last advertised
                // service examined lacked either a notify or a write characteristic, or when
                // nothing was advertised.
                List<BluetoothGattService> serservers = device.getNativeServices_List();

                for (BluetoothGattService bluetoothGattService : serservers)
                {
                    List<BluetoothGattCharacteristic> chars = bluetoothGattService.getCharacteristics();
                    // Reset again per service: as in the first pass, success means one service
                    // holding both kinds, and notify may be re-enabled on characteristics already
                    // handled above.
                    readNotify = false;
                    readWrite = false;
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : chars)
                    {
                        if (deubginfo)
                        {
                            log.e(" UUID:" + bluetoothGattCharacteristic.getUuid());
                        }
                        int charaProp = bluetoothGattCharacteristic.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                        {
                            if (deubginfo)
                            {
                                log.e("Notify UUID:" + bluetoothGattCharacteristic.getUuid());
                            }
                            device.enableNotify(bluetoothGattCharacteristic.getUuid());
                            readNotify = true;
                        }
                        // Checked on its own, so a characteristic that can notify and be written
                        // is still taken as the write characteristic.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                        {
                            device.setWireUUIID(bluetoothGattCharacteristic.getUuid());
                            if (deubginfo)
                            {
                                log.e("write UUID:" + bluetoothGattCharacteristic.getUuid());
                            }

                            readWrite = true;
                            // Stops at the first write characteristic once a notify one is already
                            // known in this service. A write found before any notify does not stop
                            // the loop, and a later write one can still replace it.
                            if (readNotify)
                            {
                                break;
                            }
                        }
                        if (readWrite && readNotify)
                        {
                            break;
                        }
                    }

                    if (readWrite && readNotify)
                    {
                        break;
                    }
                }
            }

            // The initialized device becomes the default target of write(bytes), even if it was
            // connected without going through Connect.
            lastBleDevice = device;

            // Reported as INITIALIZED whether or not any notify or write characteristic was found.
            state = BleDeviceState.INITIALIZED;

        } else if (e.didEnter(BleDeviceState.DISCONNECTED))
        {
            // The remaining branches only translate the entered state, with no side effects.
            state = BleDeviceState.DISCONNECTED;
        } else if (e.didEnter(BleDeviceState.BONDING))
        {
            state = BleDeviceState.BONDING;
        } else if (e.didEnter(BleDeviceState.BONDED))
        {
            state = BleDeviceState.BONDED;
        } else if (e.didEnter(BleDeviceState.ADVERTISING))
        {
            state = BleDeviceState.ADVERTISING;
        } else if (e.didEnter(BleDeviceState.AUTHENTICATED))
        {
            state = BleDeviceState.AUTHENTICATED;
        } else if (e.didEnter(BleDeviceState.AUTHENTICATING))
        {
            state = BleDeviceState.AUTHENTICATING;
        } else if (e.didEnter(BleDeviceState.CONNECTED))
        {
            state = BleDeviceState.CONNECTED;
        } else if (e.didEnter(BleDeviceState.CONNECTING))
        {
            state = BleDeviceState.CONNECTING;
        } else if (e.didEnter(BleDeviceState.CONNECTING_OVERALL))
        {
            state = BleDeviceState.CONNECTING_OVERALL;
        } else if (e.didEnter(BleDeviceState.DISCOVERED))
        {
            state = BleDeviceState.DISCOVERED;
        } else if (e.didEnter(BleDeviceState.DISCOVERING_SERVICES))
        {
            state = BleDeviceState.DISCOVERING_SERVICES;
        } else if (e.didEnter(BleDeviceState.INITIALIZED))
        {
            state = BleDeviceState.INITIALIZED;
        } else if (e.didEnter(BleDeviceState.INITIALIZING))
        {
            state = BleDeviceState.INITIALIZING;
        } else if (e.didEnter(BleDeviceState.UNBONDED))
        {
            state = BleDeviceState.UNBONDED;
        } else if (e.didEnter(BleDeviceState.PERFORMING_OTA))
        {
            state = BleDeviceState.PERFORMING_OTA;
        } else if (e.didEnter(BleDeviceState.SERVICES_DISCOVERED))
        {
            state = BleDeviceState.SERVICES_DISCOVERED;
        } else if (e.didEnter(BleDeviceState.UNDISCOVERED))
        {
            state = BleDeviceState.UNDISCOVERED;
        } else if (e.didEnter(BleDeviceState.RECONNECTING_LONG_TERM))
        {
            state = BleDeviceState.RECONNECTING_LONG_TERM;
        } else if (e.didEnter(BleDeviceState.RECONNECTING_SHORT_TERM))
        {
            state = BleDeviceState.RECONNECTING_SHORT_TERM;
        }
        // NULL here makes both device state listeners drop the event.
        return state;
    }

    /**
     * Looks up a method declared directly on the device's runtime class by name, with at most one
     * argument, lifts access checks and calls it.
     */
    private static void invokePrivateMothod(BleDevice device, String name, Object obj)
    {
        Method method;
        try
        {
            if (obj != null)
            {
                // The parameter type is taken from the argument's exact runtime class, and
                // getDeclaredMethod does not search superclasses. A boxed Integer, for example,
                // will not find a method taking int.
                method = device.getClass().getDeclaredMethod(name, obj.getClass());

            } else
            {
                method = device.getClass().getDeclaredMethod(name);

            }
            method.setAccessible(true);
            if (obj != null)
            {
                method.invoke(device, obj);
            } else
            {
                method.invoke(device);
            }
        } catch (Exception e)
        {
            // Any lookup or invocation failure is only printed; the caller gets no signal that the
            // call did not happen.
            e.printStackTrace();
        }

    }

    /**
     * native 接口
     * 
     * @param contxt
     * @return
     */

    public native static MyBleManager Init(Context contxt);

    /**
     * 接口，连接设备
     * 
     * @param device
     */
    public native static void ConnectBLE(BleDevice device);

    /**
     * 接口，断开设备
     * 
     * @param device
     */
    public native static void DisConnectBLE(BleDevice device);

    /**
     * 核心JNI接口，写数据
     * 
     * @param device
     * @param bytes
     */
    public native static void writeData(BleDevice device, byte[] bytes);

    /**
     * 程序连接失败的重连接逻辑回调
     */
    @Override
    public BleNode.ConnectionFailListener.Please onEvent(BleDevice.ConnectionFailListener.ConnectionFailEvent info)
    {
        // Failure status is logged when debug output is on.
        if (deubginfo)
        {
            log.e("====>连接失败：" + info.gattStatus());
        }

        // Stays null unless a retry is chosen below; null is what is returned in every other case.
        BleNode.ConnectionFailListener.Please tryAgain = null;
        // The app hears about every failure, including ones that will be retried.
        if (mConnectionFail != null)
        {
            mConnectionFail.onEvent(info);// 回连接结果
        }

        // Retries only while Bluetooth is on or turning on, the manager is foregrounded, and the
        // failure count is below the limit. With the default limit of 3, failureCountSoFar()
        // values 0, 1 and 2 retry, and 3 stops.
        if (this.isBlutToothON() && myBleManager.isForegrounded() && info.failureCountSoFar() < mReconnectCount)
        {
            tryAgain = BleNode.ConnectionFailListener.Please.retry();
        } else
        {
            // When retries end, a fresh scan can be started so a device can be found again. It
            // goes straight to startScan_private, skipping the saved-device reconnect in
            // startScan.
            if (mReconnectFailOpenDiscovery)
            {
                startScan_private();
            }
        }

        // Returned to the manager, which decides from it whether to attempt the connection again.
        return tryAgain;
    }

    /**
     * 蓝牙收发数据的回调，设备回调的数据
     */
    @Override
    public void onEvent(NotificationListener.NotificationEvent e)
    {
        if (deubginfo)
        {
            log.e("======收到通知" + e.type());
        }

        // Only NOTIFICATION events are passed on; every other event type is just logged.
        switch (e.type())
        {
        case NOTIFICATION:
            // Only notifications whose gattStatus() equals -1 reach the app's notification
            // callback, with the sending device and its data.
            if (e.gattStatus() == -1)
            {
                if (deubginfo)
                {
                    log.e("======发送通知数据" + e.type());
                }
                if (mBleNotification != null)
                {
                    mBleNotification.onEvent(e.device(), e.data());
                }
            }
            break;
        default:
            break;
        }

    }
}
