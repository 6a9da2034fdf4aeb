/*
 * Base activity for the main screen: it sets up the meter Bluetooth helper and the shared
 * status-bar and bottom-tab styling. onCreate initialises meterBleClass and registers this
 * activity as its meter callback, and onDestroy shuts the helper down. The Bluetooth and search
 * callbacks are empty, so a subclass overrides only the ones it needs. The four tab RadioButton
 * fields must be assigned by the subclass before settingSelectBottombg is called.
 */
package com.bravivel.digisenseconnectmeters;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.MeterBleClass;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

public class MainBase extends BaseBleActivity implements MeterBleClass.OnMeterBleCallBack,
        MeterBleClass.OnSearchDeviceCallBack {
    protected RadioButton homeButton;
    protected RadioButton projectButton;
    protected RadioButton filesButton;
    protected RadioButton settingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this runs inside onCreate, code in a subclass's onCreate after super.onCreate
        // sees the helper already initialised and wired to this callback.
        initmeterBle();
    }

    protected void initmeterBle() {
        meterBleClass.initBle(this);
        meterBleClass.setOnMeterBleCallBack(this);
    }

    /**
     * 设置状态栏是否透明
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is changed. The other window flags keep their values
        // because the bit is OR-ed in or masked out with its complement.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setTopTootl() {
        // 设置 IOS风格标题栏
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManagers = new SystemBarTintManager(this);
        tintManagers.setStatusBarTintEnabled(true);
        tintManagers
                .setStatusBarTintResource(R.color.project_top);
    }

    protected void settingSelectBottombg(int index) {
        // All four backgrounds are reset first; the settings button uses its own "wu" drawables.
        // The button at index 1 to 4 is then highlighted, and any other index leaves all four in
        // their default state.
        homeButton.setBackground(getResources().getDrawable(
                R.drawable.main_bottom_default));
        projectButton.setBackground(getResources().getDrawable(
                R.drawable.main_bottom_default));
        filesButton.setBackground(getResources().getDrawable(
                R.drawable.main_bottom_default));
        settingButton.setBackground(getResources().getDrawable(
                R.drawable.main_bottom_wu_default));

        switch (index) {
            case 1:
                homeButton.setBackground(getResources().getDrawable(
                        R.drawable.main_bottom_select));
                break;
            case 2:
                projectButton.setBackground(getResources().getDrawable(
                        R.drawable.main_bottom_select));
                break;
            case 3:
                filesButton.setBackground(getResources().getDrawable(
                        R.drawable.main_bottom_select));
                break;
            case 4:
                settingButton.setBackground(getResources().getDrawable(
                        R.drawable.main_bottom_wu_select));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The helper is shut down before the superclass teardown, and only if it exists.
        shutdown();
        super.onDestroy();
    }

    private void shutdown() {
        if (meterBleClass != null)
            meterBleClass.shutdown();
    }

    /**
     * Empty defaults for the Bluetooth and search callbacks. MainActivity overrides the state,
     * data and device-select events.
     */
    @Override
    public void onEvent(BlueToothState state) {

    }

    @Override
    public void onEvent(BleDevice device, BleDeviceState state) {

    }

    @Override
    public void onEvent(BleDevice device, byte[] data) {

    }

    @Override
    public void BleDeviceSelect(BleDevice dev) {

    }

    @Override
    public void DialogClose() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
