/*
 * Stand-in for the logging helper com.tjy.Tools.log that the app calls (not served by any registry):
 * it hands each message on to android.util.Log.
 */
package com.tjy.Tools;

import android.util.Log;

public class log {
    private static final String TAG = "Meterbox";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
