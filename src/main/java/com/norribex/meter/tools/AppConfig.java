/*
 * Defines app-wide constants: display strings paired with integer codes for meter categories, a
 * key for passing a meter name, a shared mutable multimeter type, and a helper that reads the
 * application's label.
 */
package com.norribex.meter.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norribex.multimeter.MultimeterType;
import com.bravivel.digisenseconnectmeters.R;

public class AppConfig {
    public static final String TypiLDM = "Laser Distance Meters";
    public static final int TypeiLDM = 1;

    public static final String TypMultimeter = "Multimeter/Clamp";
    public static final int TypeMultimeter = 2;

    public static final String TypImit = "Imit Meters";
    public static final int TypeImit = 3;

    public static final String TypEnvi = "Environment Meters";
    public static final int TypeEnvi = 4;

    public static final String TypIR = "IR Meters";
    /**
     * TypIR is paired with TypeIR100, and the codes 6 and 7 below have no matching display string.
     */
    public static final int TypeIR100 = 5;

    public static final int TypeDT195 = 6;

    public static final int TypeARW265 = 7;
    
    /**
     * This field is not final, so any code can reassign it and every reader sees the last value
     * set; it starts as CEMALL.
     */
    public static MultimeterType Multitype = MultimeterType.CEMALL;
    
    public static final String MeterNameKey = "MeterName";
    
    public static final String TypIctt = "ICTT Meters";
    public static final int TypeIctt = 99;
    
    public static final String TypIthermo = "Ithermo Meters";
    public static final int TypeIthermo = 100;
    
    public static String getAppName(Context context) 
    {
        try 
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label resource id comes from the application entry of the package's own info; if
            // the package lookup fails, the app_name string resource is returned instead.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
        return context.getString(R.string.app_name);
    }
}
