package com.norribex.setting;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

/**
 * Base of the settings sub-screens (About, Alarm, Recording, Sound). setTopTootl gives the status
 * bar the top bar's colour, as the other screens do.
 */
public class SettingBase extends Activity {

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setTopTootl() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManagers = new SystemBarTintManager(this);
        tintManagers.setStatusBarTintEnabled(true);
        tintManagers.setStatusBarTintResource(R.color.project_top);
    }
}
