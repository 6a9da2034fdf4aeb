/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (AChartEngine is
 * not served by any registry): the look of one chart (axes, labels, margins, background, touch)
 * and one XYSeriesRenderer per series. An axis end that was never set follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();

    private double mXMin = Double.NaN;
    private double mXMax = Double.NaN;
    private double mYMin = Double.NaN;
    private double mYMax = Double.NaN;

    private int mYLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private float mLabelsTextSize = 10;
    private int mXLabelsColor = Color.LTGRAY;
    private final Map<Integer, Integer> mYLabelsColor = new HashMap<>();
    private final Map<Integer, NumberFormat> mYLabelFormat = new HashMap<>();
    private float mYLabelsPadding;
    private float mAxisTitleTextSize = 12;

    private int mXAxisColor = Color.LTGRAY;
    private int mYAxisColor = Color.LTGRAY;
    private boolean mShowAxes = true;
    private boolean mShowTickMarks = true;
    private boolean mShowGrid;
    private float mGridLineWidth = 1;
    private int mGridColor = Color.GRAY;
    private boolean mShowLegend = true;

    private float mPointSize = 3;
    /** top, left, bottom, right, in pixels */
    private int[] mMargins = {20, 30, 10, 20};
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;

    private boolean mPanEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mExternalZoomEnabled;
    private boolean mClickEnabled;
    private int mSelectableBuffer = 15;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public double getXAxisMin() {
        return mXMin;
    }

    public void setXAxisMin(double min) {
        mXMin = min;
    }

    public double getXAxisMax() {
        return mXMax;
    }

    public void setXAxisMax(double max) {
        mXMax = max;
    }

    public double getYAxisMin() {
        return mYMin;
    }

    public void setYAxisMin(double min) {
        mYMin = min;
    }

    public double getYAxisMax() {
        return mYMax;
    }

    public void setYAxisMax(double max) {
        mYMax = max;
    }

    /** How many labels the y axis gets. */
    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        Integer color = mYLabelsColor.get(scale);
        return color != null ? color : Color.LTGRAY;
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor.put(scale, color);
    }

    /** The format of the y labels of the given scale; null when none was set. */
    public NumberFormat getYLabelFormat(int scale) {
        return mYLabelFormat.get(scale);
    }

    public void setYLabelFormat(NumberFormat format, int scale) {
        mYLabelFormat.put(scale, format);
    }

    /** The gap between the y labels and the plot area. */
    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public int getXAxisColor() {
        return mXAxisColor;
    }

    public void setXAxisColor(int color) {
        mXAxisColor = color;
    }

    public int getYAxisColor() {
        return mYAxisColor;
    }

    public void setYAxisColor(int color) {
        mYAxisColor = color;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowAxes(boolean show) {
        mShowAxes = show;
    }

    public boolean isShowTickMarks() {
        return mShowTickMarks;
    }

    public void setShowTickMarks(boolean show) {
        mShowTickMarks = show;
    }

    /** Whether a horizontal grid line is drawn at each y label. */
    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setShowGrid(boolean show) {
        mShowGrid = show;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public int getPaintGridColor() {
        return mGridColor;
    }

    public void setPaintGridColor(int color) {
        mGridColor = color;
    }

    /** Whether the series titles are drawn under the plot. */
    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    /** The radius of the point marks. */
    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    /** top, left, bottom, right, in pixels */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /** Whether a horizontal drag moves the x range. */
    public boolean isPanEnabled() {
        return mPanEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return mZoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public boolean isExternalZoomEnabled() {
        return mExternalZoomEnabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        mExternalZoomEnabled = enabled;
    }

    /** Whether a tap is passed on to the view's click listener. */
    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    /** How far, in pixels, a tap may be from a point and still pick it. */
    public int getSelectableBuffer() {
        return mSelectableBuffer;
    }

    public void setSelectableBuffer(int buffer) {
        mSelectableBuffer = buffer;
    }
}
