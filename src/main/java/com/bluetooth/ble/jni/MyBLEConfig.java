package com.bluetooth.ble.jni;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙配置文件: keeps the name and MAC of the last connected device in the app's preferences, so
 * BleSDK can connect to it again on a later start.
 */
public class MyBLEConfig
{
    private static final String PREFS = "ble_config";

    private static final String KEY_ADDRESS = "last_address";

    private static final String KEY_NAME = "last_name";

    private static MyBLEConfig config;

    private SharedPreferences prefs;

    private MyBLEConfig()
    {

    }

    public static MyBLEConfig getInstance()
    {
        if (config == null)
        {
            config = new MyBLEConfig();
        }
        return config;
    }

    public void Init(Context contxt)
    {
        prefs = contxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getLastAddress()
    {
        return prefs.getString(KEY_ADDRESS, null);
    }

    public String getLastName()
    {
        return prefs.getString(KEY_NAME, null);
    }

    public void setLastDevice(String name, String mac)
    {
        prefs.edit().putString(KEY_NAME, name).putString(KEY_ADDRESS, mac).apply();
    }
}
