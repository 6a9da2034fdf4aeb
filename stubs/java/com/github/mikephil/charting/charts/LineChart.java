/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (MPAndroidChart is
 * not served by any registry): a plain View that draws the data sets of its LineData as lines with
 * round point marks, an x axis, a left and a right y axis with labels and grid lines, and a legend.
 * The y axes always span all the data (plus the axis' space on top); the x axis shows at most the
 * visible range set, from the x the view was last moved to.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends View and handles no touch input, so it cannot be dragged or pinch-zoomed, unlike
 * MPAndroidChart's LineChart, which extends ViewGroup through BarLineChartBase and Chart and
 * allows dragging and zooming by default.
 */
public class LineChart extends View {
    private static final int GRID_COLOR = Color.GRAY;
    private static final int GRID_BACKGROUND_COLOR = 0xFFF0F0F0;
    /** The room below the lowest value, in percent of the value range. */
    private static final float SPACE_BOTTOM = 10f;
    private static final int LABEL_COUNT = 6;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    /**
     * The description is kept but never drawn in this stub, while MPAndroidChart draws an enabled
     * description's text in the bottom right corner of the chart.
     */
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");
    private LineData mData;
    private boolean mDrawGridBackground = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** The x at the left edge, from moveViewTo; NaN before the first move. */
    private float mViewLeftX = Float.NaN;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawGridBackground(boolean draw) {
        mDrawGridBackground = draw;
    }

    /** Shows at most this much of the x range at once. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
    }

    /**
     * Moves the left edge of the view to xValue, kept within the data. The y axes always show the
     * whole range, so yValue and axis leave them as they are.
     */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        mViewLeftX = xValue;
        postInvalidate();
    }

    /** Works the axis ranges out again from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.setAxisRange(mData.getXMin(), mData.getXMax());
        fitAxis(mAxisLeft);
        fitAxis(mAxisRight);
    }

    private void fitAxis(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        if (Float.isNaN(min)) {
            // No set is drawn against this axis: it shows the range of all sets.
            min = mData.getYMin();
            max = mData.getYMax();
        }
        float range = max - min;
        if (range == 0) {
            axis.setAxisRange(min - 1, max + 1);
            return;
        }
        axis.setAxisRange(min - range * SPACE_BOTTOM / 100f, max + range * axis.getSpaceTop() / 100f);
    }

    /** {left, right} of the x range on show. */
    private float[] visibleX() {
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum();
        if (max - min <= 0) {
            return new float[] {min - 0.5f, max + 0.5f};
        }
        if (max - min <= mVisibleXRangeMaximum) {
            return new float[] {min, max};
        }
        float left = Float.isNaN(mViewLeftX) ? min : mViewLeftX;
        left = Math.max(min, Math.min(left, max - mVisibleXRangeMaximum));
        return new float[] {left, left + mVisibleXRangeMaximum};
    }

    /** Label values: multiples of a round step (1, 2 or 5 times a power of ten) within [min, max]. */
    private static List<Float> labelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        double raw = (max - min) / (LABEL_COUNT - 1);
        if (!(raw > 0) || Double.isInfinite(raw)) {
            return values;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude * 10;
        for (double m : new double[] {1, 2, 5}) {
            if (magnitude * m >= raw) {
                step = magnitude * m;
                break;
            }
        }
        for (long k = (long) Math.ceil(min / step - 1e-6); k * step <= max + step * 1e-6; k++) {
            values.add((float) (k * step));
        }
        return values;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float labelsWidth(YAxis axis) {
        float width = 0;
        mPaint.setTextSize(dp(10));
        for (float v : labelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width;
    }

    private List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mLegend.getCustom() != null) {
            for (LegendEntry e : mLegend.getCustom()) {
                entries.add(e);
            }
        } else if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                LegendEntry e = new LegendEntry();
                e.label = set.getLabel();
                e.formColor = set.getColor();
                entries.add(e);
            }
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text in the
        // middle of the view.
        if (mData == null) {
            return;
        }
        float text = dp(10);
        List<LegendEntry> legend = mLegend.isEnabled() ? legendEntries() : new ArrayList<LegendEntry>();
        float legendHeight = legend.isEmpty() ? 0 : Math.max(text, dp(mLegend.getFormSize())) * 1.6f;
        boolean legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;

        RectF plot = new RectF(getPaddingLeft() + dp(4), getPaddingTop() + text,
                getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - text / 2);
        if (mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            plot.left += labelsWidth(mAxisLeft) + dp(4);
        }
        if (mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            plot.right -= labelsWidth(mAxisRight) + dp(4);
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                plot.bottom -= text * 1.5f;
            } else {
                plot.top += text * 1.5f;
            }
        }
        if (legendTop) {
            plot.top += legendHeight;
        } else {
            plot.bottom -= legendHeight;
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(plot, mPaint);
        }
        float[] x = visibleX();
        drawXAxis(canvas, plot, x, text);
        drawYAxis(canvas, plot, mAxisLeft, text);
        drawYAxis(canvas, plot, mAxisRight, text);

        canvas.save();
        canvas.clipRect(plot);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, plot, x, set);
        }
        canvas.restore();

        if (!legend.isEmpty()) {
            float y = legendTop ? getPaddingTop() + legendHeight / 2
                    : mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER
                    ? getHeight() / 2f : getHeight() - getPaddingBottom() - legendHeight / 2;
            drawLegend(canvas, legend, y, text);
        }
    }

    private float screenX(float value, RectF plot, float[] x) {
        return plot.left + (value - x[0]) * plot.width() / (x[1] - x[0]);
    }

    private float screenY(float value, RectF plot, YAxis axis) {
        return plot.bottom - (value - axis.getAxisMinimum()) * plot.height()
                / (axis.getAxisMaximum() - axis.getAxisMinimum());
    }

    private void setGridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(GRID_COLOR);
        float[] dash = axis.getGridDash();
        mPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[] {dp(dash[0]), dp(dash[1])}, dp(dash[2])));
    }

    private void drawXAxis(Canvas canvas, RectF plot, float[] x, float text) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? plot.bottom : plot.top;
        for (float v : labelValues(x[0], x[1])) {
            float px = screenX(v, plot, x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                setGridPaint(mXAxis);
                canvas.drawLine(px, plot.top, px, plot.bottom, mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(text);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), px,
                    bottom ? lineY + text * 1.2f : lineY - text * 0.4f, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(plot.left, lineY, plot.right, lineY, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF plot, YAxis axis, float text) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float lineX = left ? plot.left : plot.right;
        for (float v : labelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            float py = screenY(v, plot, axis);
            if (axis.isDrawGridLinesEnabled()) {
                setGridPaint(axis);
                canvas.drawLine(plot.left, py, plot.right, py, mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            mPaint.setTextSize(text);
            // Labels outside stand against the axis line; inside, they start from it.
            mPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float tx = left == outside ? lineX - dp(4) : lineX + dp(4);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), tx, py + text / 3, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, plot.top, lineX, plot.bottom, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, RectF plot, float[] x, ILineDataSet set) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        int count = set.getEntryCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = screenX(e.getX(), plot, x);
            ys[i] = screenY(e.getY(), plot, axis);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        for (int i = 1; i < count; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), mPaint);
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mValueFormat.format(set.getEntryForIndex(i).getY()), xs[i],
                        ys[i] - dp(set.getCircleRadius()) - dp(2), mPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries, float centerY, float text) {
        float form = dp(mLegend.getFormSize());
        float space = dp(mLegend.getFormToTextSpace());
        mPaint.setTextSize(text);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0;
        for (LegendEntry e : entries) {
            total += form + space + (e.label == null ? 0 : mPaint.measureText(e.label)) + form;
        }
        float lx;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                lx = getWidth() - getPaddingRight() - dp(4) - total;
                break;
            case CENTER:
                lx = (getWidth() - total) / 2;
                break;
            default:
                lx = getPaddingLeft() + dp(4);
                break;
        }
        for (LegendEntry e : entries) {
            mPaint.setColor(e.formColor);
            switch (mLegend.getForm()) {
                case CIRCLE:
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(lx + form / 2, centerY, form / 2, mPaint);
                    break;
                case LINE:
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(2));
                    canvas.drawLine(lx, centerY, lx + form, centerY, mPaint);
                    break;
                default:
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(lx, centerY - form / 2, lx + form, centerY + form / 2, mPaint);
                    break;
            }
            lx += form + space;
            if (e.label != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(e.label, lx, centerY + text / 3, mPaint);
                lx += mPaint.measureText(e.label);
            }
            lx += form;
        }
    }
}
