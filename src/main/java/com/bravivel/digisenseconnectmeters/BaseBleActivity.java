/*
 * Base screen for meter activities that share one Bluetooth LE connection. It fetches the
 * MeterBleClass singleton in onCreate, and its helpers for sending, disconnecting and reading
 * state forward to it. They log or return a default when it is missing. Starting a device search
 * needs location permission on API 23+ and location services on. searchDevice,
 * onRequestPermissionsResult and onActivityResult form a chain that ends in SearchDevice once both
 * are granted. The is…Meter helpers decide which meter family an advertised device name belongs to
 * by matching it against the comma-separated names of each type enum.
 */
package com.bravivel.digisenseconnectmeters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.IR_101.IR_101Type;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.dt265.Arw265Type;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.multimeter.MultimeterType;
import com.norribex.permission.PermissionUtil;
import com.tjy.Tools.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseBleActivity extends BaseActivity {
    /**
     * Shared singleton fetched in onCreate; every forwarding helper checks it for null before use.
     */
    protected MeterBleClass meterBleClass;
    protected boolean digiMeasure = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meterBleClass = MeterBleClass.getInstance();
        // True only when the digimeasure string resource is exactly "true".
        digiMeasure = getString(R.string.digimeasure).equals("true");
    }
    protected  IntentFilter bleIntentFilter()
    {
        // Collects the four BleUtil broadcast actions (adapter state, device state, device
        // selection, incoming data) so a receiver can listen for all of them at once.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleUtil.ACTION_BLUE_STATE);
        intentFilter.addAction(BleUtil.ACTION_DEVICE_STATE);
        intentFilter.addAction(BleUtil.ACTION_SELECT_DEVICE);
        intentFilter.addAction(BleUtil.ACTION_BLE_DATA);
        return  intentFilter;
    }
    protected void openBlue(){

    }
    public void sendBlueData( byte[] bytes) {
        if (meterBleClass != null){
            meterBleClass.sendBlueData(bytes);
        }else{
            log.e("sendBlueData null");
        }
    }
    public boolean getLastConnectState()
    {
        // Reports false, not connected, when no BLE instance is held.
        return meterBleClass!=null?meterBleClass.getLastConnectState():false;
    }
    public String getSelectBleName()
    {
        // Returns null when no BLE instance is held, the same as when no device is selected.
        return meterBleClass!=null?meterBleClass.getSelectBleName():null;
    }
    public void disconnectAll()
    {
        if (meterBleClass != null){
            log.e(tag+"===disconnectAll====");
            meterBleClass.disconnectAll();
        }else{
            log.e("disconnectAll null");
        }

    }
    public void searchDevice()
    {
        // Runtime permissions start at API 23; below that the search starts straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck2 = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // 0 is PackageManager.PERMISSION_GRANTED, so any other value means coarse location has
            // not been granted yet.
            if (permissionCheck2 != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {

                }
                // REQUEST_LOCATION_PERMISSION is matched in onRequestPermissionsResult, which starts
                // the search only after the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PermissionUtil.REQUEST_LOCATION_PERMISSION);
            }else{
                if (meterBleClass != null){
                    meterBleClass.SearchDevice();
                }else{
                    log.e("searchDevice null");
                }
            }
        }else{
            if (meterBleClass != null){
                meterBleClass.SearchDevice();
            }else{
                log.e("searchDevice null");
            }
        }
    }


    //请求打开GPS
    public void requestOpenGps(Activity activity) {
        // Opens the system location settings; request code 3 is matched in onActivityResult, which
        // then starts the search.
        Intent enableLocate = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(enableLocate,3);
    }

    /**
     * 判断定位服务是否打开
     */
    public boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; the method returns false only when both network and GPS
        // location are off.
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return network || gps;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the location settings screen starts the search whatever the result
            // code, because that screen does not report whether the user turned location on.
            case 3:
                 meterBleClass = MeterBleClass.getInstance();
                 meterBleClass.SearchDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionUtil.REQUEST_LOCATION_PERMISSION: {
                // grantResults can be empty when the permission dialog is dismissed, so the length
                // is checked before index 0. On denial nothing happens and no search starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Success
                    if (!isLocationEnable(this)) {//定位服务是否开启
                        // Location services are still off even though permission is granted; the
                        // search resumes through request code 3 in onActivityResult.
                        requestOpenGps(this);
                    } else {
                        meterBleClass = MeterBleClass.getInstance();
                        meterBleClass.SearchDevice();
                    }

                }
                break;
            }
            default:
                break;
        }
    }
    protected boolean isLDMMeter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (ILdmType meter : ILdmType.values()) {
            if (meter != ILdmType.None) {
                // An entry may list several names separated by commas; the device matches if its
                // name contains any one of them.
                String[] meterNames = meter.getMeterName().split(",");
                for (String string : meterNames) {
                    if (name.contains(string)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }

        return isMeter;
    }

    protected boolean isIEMMeter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (EnvironmentType meter : EnvironmentType.values()) {
            if (meter != EnvironmentType.None) {
                String[] meterNames = meter.getMeterName().split(",");
                // Only the longest digit run of the device name is compared, and it must appear
                // inside one of the configured names. This is the reverse direction of isLDMMeter.
                String nameNew = getNumbers(name);
                for (String string : meterNames) {
                    if (string.contains(nameNew)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }

    protected boolean isIMMMeter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (MultimeterType meter : MultimeterType.values()) {
            if (meter != MultimeterType.None) {
                String[] meterNames = meter.getMeterName().split(",");
                // Same digit-based match as isIEMMeter, against the multimeter type list.
                String nameNew = getNumbers(name);
                for (String string : meterNames) {
                    if (string.contains(nameNew)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }

    protected boolean isIMITMeter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (IMitType meter : IMitType.values()) {
            if (meter != IMitType.None) {
                String[] meterNames = meter.getMeterName().split(",");
                // Same digit-based match as isIEMMeter, against the IMIT type list.
                String nameNew = getNumbers(name);
                for (String string : meterNames) {
                    if (string.contains(nameNew)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }
    protected boolean isIR101Meter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (IR_101Type meter : IR_101Type.values()) {
            if (meter != IR_101Type.None) {
                String[] meterNames = meter.getMeterName().split(",");
                // Same digit-based match as isIEMMeter, against the IR_101 type list.
                String nameNew = getNumbers(name);
                for (String string : meterNames) {
                    if (string.contains(nameNew)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }

    protected boolean isDT195Meter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (DT_195CVSType meter : DT_195CVSType.values()) {
            if (meter != DT_195CVSType.None) {
                String[] meterNames = meter.getMeterName().split(",");

                for (String string : meterNames) {
                    // Matches on the full name like isLDMMeter: the device name must contain one
                    // configured name.
                    if (name.contains(string)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }
    protected boolean isDT265Meter(String name) {
        boolean isMeter = false;
        if (name == null || name.equals("")) {
            return isMeter;
        }
        for (Arw265Type meter : Arw265Type.values()) {
            if (meter != Arw265Type.None) {
                String[] meterNames = meter.getMeterName().split(",");
                for (String string : meterNames) {
                    // Substring match of a configured name inside the device name, as in
                    // isDT195Meter.
                    if (name.contains(string)) {
                        isMeter = true;
                        break;
                    }
                }
                if (isMeter) {
                    break;
                }
            }
        }
        return isMeter;
    }
    protected String getNumbers(String content) {
        // Scans every run of consecutive digits and keeps the longest. Only a strictly longer run
        // replaces the kept one, so on a tie the first run wins. For example "A12B34C567" keeps
        // "567" and "X12Y34" keeps "12". A name with no digits returns "".
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        String nameNum = "";
        while (matcher.find()) {
            String num = matcher.group(0);
            if (num.length() > nameNum.length()) {
                nameNum = num;
            }
        }
        return nameNum;
    }
}
