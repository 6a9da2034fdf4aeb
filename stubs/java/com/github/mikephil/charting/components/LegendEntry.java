/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.LegendEntry (MPAndroidChart
 * is not served by any registry): one line of a legend, a coloured mark and its label.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
