package com.bravivel.digisenseconnectmeters.ui;

import android.content.Context;

/**
 * The adapter the settings list and the recording screen give their wheels (alarm types, minutes,
 * seconds, hours): the same rows as WheelAdapter.
 */
public class WheelAlarmAdapter extends WheelAdapter {

    public WheelAlarmAdapter(Context context) {
        super(context);
    }
}
