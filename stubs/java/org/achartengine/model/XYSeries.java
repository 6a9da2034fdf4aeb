/*
 * Stand-in for AChartEngine's org.achartengine.model.XYSeries (AChartEngine is not served by any
 * registry): one titled line of points, kept in x order, one point per x.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries {
    private final String mTitle;
    private final TreeMap<Double, Double> mXY = new TreeMap<>();
    /** The x values in ascending order, for access by point index. */
    private final List<Double> mXs = new ArrayList<>();
    private double mMinY;
    private double mMaxY;
    /** True when mMinY and mMaxY must be worked out again from all points. */
    private boolean mRangeStale;

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Adds a point; a point already at x takes the new y. */
    public synchronized void add(double x, double y) {
        Double old = mXY.put(x, y);
        if (old == null) {
            int at = Collections.binarySearch(mXs, x);
            mXs.add(-at - 1, x);
        }
        if (mXY.size() == 1) {
            mMinY = y;
            mMaxY = y;
            mRangeStale = false;
        } else if (old != null && (old == mMinY || old == mMaxY)) {
            mRangeStale = true;
        } else if (!mRangeStale) {
            mMinY = Math.min(mMinY, y);
            mMaxY = Math.max(mMaxY, y);
        }
    }

    public synchronized void clear() {
        mXY.clear();
        mXs.clear();
        mRangeStale = false;
    }

    public synchronized int getItemCount() {
        return mXs.size();
    }

    /** The x of the index-th point in x order. */
    public synchronized double getX(int index) {
        return mXs.get(index);
    }

    public synchronized double getY(int index) {
        return mXY.get(mXs.get(index));
    }

    /** The points as a read-only map from x to y, in x order. */
    public synchronized SortedMap<Double, Double> getXYMap() {
        return Collections.unmodifiableSortedMap(mXY);
    }

    /** The smallest x, or 0 when the series is empty. */
    public synchronized double getMinX() {
        return mXs.isEmpty() ? 0 : mXs.get(0);
    }

    /** The largest x, or 0 when the series is empty. */
    public synchronized double getMaxX() {
        return mXs.isEmpty() ? 0 : mXs.get(mXs.size() - 1);
    }

    /** The smallest y, or 0 when the series is empty. */
    public synchronized double getMinY() {
        if (mXY.isEmpty()) {
            return 0;
        }
        updateRange();
        return mMinY;
    }

    /** The largest y, or 0 when the series is empty. */
    public synchronized double getMaxY() {
        if (mXY.isEmpty()) {
            return 0;
        }
        updateRange();
        return mMaxY;
    }

    private void updateRange() {
        if (mRangeStale) {
            mMinY = Collections.min(mXY.values());
            mMaxY = Collections.max(mXY.values());
            mRangeStale = false;
        }
    }
}
