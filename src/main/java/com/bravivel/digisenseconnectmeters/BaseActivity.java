package com.bravivel.digisenseconnectmeters;

import android.support.v4.app.FragmentActivity;

import com.norribex.permission.MeterBoxProPrefsClass;

/**
 * Base of the app's screens. A support FragmentActivity, so the screens can host the
 * android.support.v4 fragments and tabs. Subclasses log under {@link #tag}.
 */
public class BaseActivity extends FragmentActivity {

    /** The screen's simple class name, used as the log tag. */
    protected String tag = getClass().getSimpleName();

    /** The app's permission switches, set by the screens that read them. */
    protected MeterBoxProPrefsClass proPrefsClass;
}
