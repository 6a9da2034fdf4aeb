/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet
 * (MPAndroidChart is not served by any registry): a line's entries and how it is drawn.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry entry);

    void clear();

    int getColor();

    /** In dp. */
    float getLineWidth();

    /** In dp. */
    float getCircleRadius();

    int getCircleColor();

    YAxis.AxisDependency getAxisDependency();

    boolean isDrawValuesEnabled();

    /** In dp. */
    float getValueTextSize();
}
