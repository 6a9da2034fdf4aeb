/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry):
 * the Application that keeps the app's context for the ORM stand-in (Connector opens the database
 * named in assets/litepal.xml with it).
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
