/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (MPAndroidChart
 * is not served by any registry): the chart's description; the callers only turn it off, and it has
 * no text, so nothing is drawn for it.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
