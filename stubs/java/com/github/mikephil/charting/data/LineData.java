/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (MPAndroidChart is not
 * served by any registry): the line data sets of one chart, and the x and y range of their entries.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets = new ArrayList<>();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;
    private boolean mHasEntries;

    public LineData() {
    }

    public synchronized int getDataSetCount() {
        return mDataSets.size();
    }

    public synchronized ILineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public synchronized List<ILineDataSet> getDataSets() {
        return new ArrayList<>(mDataSets);
    }

    public synchronized void addDataSet(ILineDataSet set) {
        mDataSets.add(set);
        notifyDataChanged();
    }

    /** Adds an entry to the data set at dataSetIndex and widens the range to hold it. */
    public synchronized void addEntry(Entry entry, int dataSetIndex) {
        mDataSets.get(dataSetIndex).addEntry(entry);
        include(entry);
    }

    /** Takes away every data set and its entries. */
    public synchronized void clearValues() {
        for (ILineDataSet set : mDataSets) {
            set.clear();
        }
        mDataSets.clear();
        notifyDataChanged();
    }

    /** The number of entries of all data sets together. */
    public synchronized int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Works the range out again from all entries, after they were changed from outside. */
    public synchronized void notifyDataChanged() {
        mHasEntries = false;
        for (ILineDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                include(set.getEntryForIndex(i));
            }
        }
    }

    private void include(Entry e) {
        if (!mHasEntries) {
            mXMin = mXMax = e.getX();
            mYMin = mYMax = e.getY();
            mHasEntries = true;
            return;
        }
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    /** The smallest x, or 0 without entries. */
    public synchronized float getXMin() {
        return mHasEntries ? mXMin : 0;
    }

    /** The largest x, or 0 without entries. */
    public synchronized float getXMax() {
        return mHasEntries ? mXMax : 0;
    }

    /** The smallest y of the sets drawn against the given axis, or NaN when they have none. */
    public synchronized float getYMin(YAxis.AxisDependency axis) {
        float min = Float.NaN;
        for (ILineDataSet set : mDataSets) {
            if (set.getAxisDependency() == axis) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float y = set.getEntryForIndex(i).getY();
                    min = Float.isNaN(min) ? y : Math.min(min, y);
                }
            }
        }
        return min;
    }

    /** The largest y of the sets drawn against the given axis, or NaN when they have none. */
    public synchronized float getYMax(YAxis.AxisDependency axis) {
        float max = Float.NaN;
        for (ILineDataSet set : mDataSets) {
            if (set.getAxisDependency() == axis) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float y = set.getEntryForIndex(i).getY();
                    max = Float.isNaN(max) ? y : Math.max(max, y);
                }
            }
        }
        return max;
    }

    /** The smallest y of all entries, or 0 without entries. */
    public synchronized float getYMin() {
        return mHasEntries ? mYMin : 0;
    }

    /** The largest y of all entries, or 0 without entries. */
    public synchronized float getYMax() {
        return mHasEntries ? mYMax : 0;
    }
}
