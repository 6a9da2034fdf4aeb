/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase
 * (MPAndroidChart is not served by any registry): what every part of a chart has, whether it is
 * drawn and the colour of its text.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
