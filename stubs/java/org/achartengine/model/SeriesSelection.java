/*
 * Stand-in for AChartEngine's org.achartengine.model.SeriesSelection (AChartEngine is not served by
 * any registry): the chart point that a touch picked.
 */
package org.achartengine.model;

public class SeriesSelection {
    private final int mSeriesIndex;
    private final int mPointIndex;
    private final double mXValue;
    private final double mValue;

    public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
        mSeriesIndex = seriesIndex;
        mPointIndex = pointIndex;
        mXValue = xValue;
        mValue = value;
    }

    public int getSeriesIndex() {
        return mSeriesIndex;
    }

    /** The index of the point in its series, in x order. */
    public int getPointIndex() {
        return mPointIndex;
    }

    public double getXValue() {
        return mXValue;
    }

    /** The y value of the point. */
    public double getValue() {
        return mValue;
    }
}
