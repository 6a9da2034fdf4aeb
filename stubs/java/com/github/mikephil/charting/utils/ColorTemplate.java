/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart is
 * not served by any registry): a set of light line colours that read well on a dark chart.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    private ColorTemplate() {
    }

    public static final int[] VORDIPLOM_COLORS = {
            0xFFFFD180, 0xFF80D8FF, 0xFFCCFF90, 0xFFFF80AB, 0xFFFFFF8D
    };
}
