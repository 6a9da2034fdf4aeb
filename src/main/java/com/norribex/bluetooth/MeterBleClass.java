/*
 * Connects BleSDK to the app. One shared instance registers itself for the SDK's discovery,
 * device-state, notification and adapter-state events, forwards them to an OnMeterBleCallBack, and
 * drives a device search dialog. SearchDevice shows the dialog and scans, discovered devices fill
 * it, and a pick in BleDeviceSelect drops the previous device and connects the new one. Call
 * initBle and initSearchDialog before searching, since later steps use the stored context and
 * dialog.
 */
package com.norribex.bluetooth;

import android.content.Context;
import android.widget.Toast;

import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.BlueToothStateCallback;
import com.bluetooth.ble.jni.DeviceStateCallback;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bravivel.digisenseconnectmeters.R;
import com.tjy.Tools.log;

public class MeterBleClass implements BLESerchDeviceDialog.OnBleSelectDeviceCallback,
        BLEDiscoveryCallback, DeviceStateCallback, BleNotificationCallback, BlueToothStateCallback {

    private static MeterBleClass instance;

    public OnSearchDeviceCallBack onSearchDeviceCallBack; //搜索蓝牙设备后回调
    protected String blueName = null;
    private BleSDK blesdk = BleSDK.getInstance();
    private BLESerchDeviceDialog serachDialog;
    public OnMeterBleCallBack onMeterBleCallBack;
    private Context context;


    /**
     * Creates the shared instance lazily, though the public constructor still allows other
     * instances.
     */
    public static MeterBleClass getInstance() {
        if (instance == null) {
            instance = new MeterBleClass();
        }
        return instance;
    }

    public MeterBleClass() {
        // Disables reconnecting to the last device and the debug output before InitBLE runs.
        blesdk.setAutoConnectLastDevice(false);
        blesdk.setDeubginfo(false);
    }


    /**
     * The context kept here is used only for the Bluetooth-off toast in SearchDevice.
     */
    public void initBle(Context contex) {
        blesdk.InitBLE(contex, false);
        blesdk.setListenerDiscovery(this);
        blesdk.setListenerDeviceState(this);
        blesdk.setListener_Notification(this);
        blesdk.setListener_BlueToothState(this);
        this.context = contex;
    }

    public void initSearchDialog(Context contex) {
        serachDialog = new BLESerchDeviceDialog(contex);
        serachDialog.setOnBleSelectDeviceCallback(this);
    }

    /****
     * 搜索链接蓝牙设备
     */
    public void SearchDevice() {
        if (blesdk.isBlutToothON()) {
            if (!serachDialog.isShowing()) {
                serachDialog.show();
            }
            // A device still connected from earlier is listed too, so it can be chosen again.
            if (getLastConnectState()) {
                serachDialog.addDevice(blesdk.getLastBleDevice());
            }
            // Skips starting a scan that is already running.
            if (!blesdk.isDiscovery()) {
                blesdk.startScan();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.pleaseOpenBluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    public void disSearchDialog() {
        if (serachDialog.isShowing()) {
            serachDialog.dismiss();
        }
    }

    @Override
    public void onEvent(BleDevice dev) {
        // Each discovered device goes into the dialog as it is found.
        serachDialog.addDevice(dev);
    }

    /*****
     * 蓝牙全局连接状态  Dialog的处理==>
     *
     * @param dev
     * @param arg1
     */

    @Override
    public void onEvent(BleDevice dev, BleDeviceState arg1) {
        switchState(dev, arg1);
    }

    /****
     * 蓝牙数据接收处理函数
     */
    @Override
    public void onEvent(BleDevice dev, byte[] data) {
        if (onMeterBleCallBack != null) {
            onMeterBleCallBack.onEvent(dev, data);
        }
    }

    /**
     * 蓝牙单个设备连接状态回调
     *
     * @param dev
     * @param arg1
     */
    public void switchState(BleDevice dev,
                            BleDeviceState arg1) {
        // The listener sees every state first. Only INITIALIZED gets further handling, and other
        // states do nothing here.
        if (onMeterBleCallBack != null) {
            onMeterBleCallBack.onEvent(dev, arg1);
        }
        switch (arg1) {
            case INITIALIZED:
                // == compares object identity, so the dialog closes only for the BleDevice object
                // last picked in it; any other device that reaches INITIALIZED is disconnected.
                if (null != serachDialog.getLastDevice()
                        && serachDialog.getLastDevice() == dev) {
                    serachDialog.dismiss();
                } else {
                    // 如果你连接了，但是没有经过第一步的记录，状态恢复的是，你需要自己断开
                    this.disconnect(dev);
                }
                break;
            case DISCONNECTED:
                break;
            case CONNECTED:
                break;
        }
    }

    /**
     * Three onEvent overloads cover device state changes, received data and adapter state, each
     * forwarded from the SDK only when a listener is set.
     */
    public interface OnMeterBleCallBack {

        void onEvent(BleDevice dev, BleDeviceState devstate);

        void onEvent(BleDevice dev, byte[] data);

        void onEvent(BlueToothState arg0);

    }

    /**
     * Told when the user picks a device and when the dialog closes.
     */
    public interface OnSearchDeviceCallBack {

        void BleDeviceSelect(BleDevice dev);

        void DialogClose();
    }

    public void setOnMeterBleCallBack(OnMeterBleCallBack onelementBleCallback) {
        this.onMeterBleCallBack = onelementBleCallback;
    }

    public void setOnSearchDeviceCallBack(OnSearchDeviceCallBack onSearchDeviceCallBack) {
        this.onSearchDeviceCallBack = onSearchDeviceCallBack;
    }


    /***
     * 蓝牙连接设备响应
     *
     * @param dev 选中的设备
     */
    @Override
    public void BleDeviceSelect(BleDevice dev) {
        // Example: with A connected last, picking B disconnects A and then connects B. Picking A
        // while it is still connected only closes the dialog, and picking A after it dropped
        // reconnects it.
        if (blesdk.getLastBleDevice() != null) {
            if (blesdk.getLastBleDevice() != dev) {
                this.disconnect(blesdk.getLastBleDevice());
            } else {
                if (getLastConnectState()) {
                    serachDialog.dismiss();
                    return;
                }
            }
        }
        // The name is saved and the listener told before connecting, so both happen even if the
        // connection fails.
        blueName = dev.getName_native();
        if (onSearchDeviceCallBack != null) {
            onSearchDeviceCallBack.BleDeviceSelect(dev);
        }
        connect(dev);
    }

    public String getSelectBleName() {
        return blueName;
    }

    @Override
    public void DialogClose() {
        // Closing the dialog always stops scanning, after the listener is notified.
        if (onSearchDeviceCallBack != null) {
            onSearchDeviceCallBack.DialogClose();
        }
        this.stopScan();
    }

    /** 蓝牙搜索设备状态 */
    @Override
    public void SearchState(boolean arg0) {
        // Maps the dialog's scan toggle onto starting or stopping the SDK scan.
        if (arg0) {
            this.startScan();
        } else {
            this.stopScan();
        }
    }

    /**
     * 链接设备
     *
     * @param dev 选中的设备
     */
    private void connect(BleDevice dev) {
        log.e("连接设备");
        if (blesdk != null) {
            blesdk.Connect(dev);
        }
    }

    /**
     * 断开连接设备
     **/
    private void disconnect(BleDevice dev) {
        log.e("断开单个设备");
        if (blesdk != null) {
            blesdk.disconnect(dev);
        }
    }

    public void disconnectAll() {
        log.e("断开所有设备");
        if (blesdk != null) {
            blesdk.disconnectAll();
        }
    }


    private void startScan() {
        if (blesdk != null) {
            blesdk.startScan();
        }
    }

    private void stopScan() {
        if (blesdk != null) {
            blesdk.stopScan();
        }
    }

    public BleDevice getLastConnectDiv() {
        return blesdk.getLastBleDevice();
    }

    public boolean getLastConnectState() {
        // Returns false when the SDK has no last device; otherwise returns whether that device is
        // CONNECTED.
        return blesdk.getLastBleDevice() != null ? blesdk.getLastBleDevice().is(BleDeviceState.CONNECTED) : false;
    }

    public void shutdown() {
        if (blesdk != null) {
            blesdk.shutdown();
        }
    }

    public void sendBlueData(byte[] buffer) {
        if (blesdk != null) {
            // There is no device argument, so which connection receives the buffer is left to the
            // SDK.
            blesdk.write(buffer);
        }
    }

    /***
     * 蓝牙状态回调
     *
     * @param arg0
     */
    @Override
    public void onEvent(BlueToothState arg0) {
        if (onMeterBleCallBack != null) {
            onMeterBleCallBack.onEvent(arg0);
        }
    }

}
