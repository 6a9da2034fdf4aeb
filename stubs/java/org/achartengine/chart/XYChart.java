/*
 * Stand-in for AChartEngine's org.achartengine.chart.XYChart (AChartEngine is not served by any
 * registry): lays the series of a dataset out on a plot area and draws them as plain lines with
 * point marks, labelled axes, an optional grid and legend. It also maps chart values to screen
 * pixels, finds the point nearest a touch, and moves the x range for a drag.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Works out the plot area and the value range again on each call, from the renderer's margins,
 * text size and axis ends and from the data, and draws, maps and hit-tests with them.
 * setScreenRect or draw must set the chart's rectangle first. Unlike AChartEngine's abstract
 * XYChart, this class draws by itself, and only as lines.
 */
public class XYChart {
    /**
     * A fixed aim of five x steps. AChartEngine takes the count of x labels from the renderer
     * instead.
     */
    private static final int X_LABELS = 5;

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    /** The whole chart's rectangle on screen, from the last layout or draw. */
    private final Rect mScreen = new Rect();

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /** Sets the rectangle the chart fills, so that points map to pixels before the first draw. */
    public void setScreenRect(int left, int top, int width, int height) {
        mScreen.set(left, top, left + width, top + height);
    }

    /** The plot area: the chart minus the margins and the room for x labels and the legend. */
    private Rect plotArea() {
        int[] m = mRenderer.getMargins();
        float text = mRenderer.getLabelsTextSize();
        int below = (int) (text * 1.5f);
        if (mRenderer.isShowLegend()) {
            below += (int) (text * 1.5f);
        }
        return new Rect(mScreen.left + m[1], mScreen.top + m[0], mScreen.right - m[3],
                mScreen.bottom - m[2] - below);
    }

    /** {xMin, xMax, yMin, yMax}: the renderer's ends where set, else the data's, never empty. */
    private double[] range() {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                xMin = Math.min(xMin, series.getMinX());
                xMax = Math.max(xMax, series.getMaxX());
                yMin = Math.min(yMin, series.getMinY());
                yMax = Math.max(yMax, series.getMaxY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        double[] r = {xMin, xMax, yMin, yMax};
        double[] set = {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(),
                mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            if (!Double.isNaN(set[i]) && !Double.isInfinite(set[i])) {
                r[i] = set[i];
            }
        }
        for (int i = 0; i < 4; i += 2) {
            if (r[i + 1] <= r[i]) {
                double mid = (r[i] + r[i + 1]) / 2;
                r[i] = mid - 1;
                r[i + 1] = mid + 1;
            }
        }
        return r;
    }

    /**
     * Maps a chart value {x, y} to a screen pixel {x, y} inside the chart's rectangle.
     *
     * @param scale the y scale; this chart has one, 0
     */
    public double[] toScreenPoint(double[] realPoint, int scale) {
        // The scale argument is ignored, since all series share one range here. AChartEngine maps
        // with the range of the given scale.
        return toScreen(realPoint[0], realPoint[1], plotArea(), range());
    }

    private static double[] toScreen(double x, double y, Rect plot, double[] r) {
        double sx = plot.left + (x - r[0]) * plot.width() / (r[1] - r[0]);
        double sy = plot.bottom - (y - r[2]) * plot.height() / (r[3] - r[2]);
        return new double[] {sx, sy};
    }

    /**
     * The point nearest the screen pixel (x, y), if it lies within the renderer's selectable
     * buffer; null otherwise.
     */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        Rect plot = plotArea();
        double[] r = range();
        double buffer = mRenderer.getSelectableBuffer();
        double best = buffer * buffer;
        SeriesSelection found = null;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double[] p = toScreen(series.getX(i), series.getY(i), plot, r);
                double d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
                if (d <= best) {
                    best = d;
                    found = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return found;
    }

    /** Moves the x range so that the data follow a drag of the given pixels to the right. */
    public void panBy(float pixels) {
        Rect plot = plotArea();
        if (plot.width() <= 0) {
            return;
        }
        double[] r = range();
        double shift = -pixels * (r[1] - r[0]) / plot.width();
        mRenderer.setXAxisMin(r[0] + shift);
        mRenderer.setXAxisMax(r[1] + shift);
    }

    /**
     * Draws no chart title or axis titles, which AChartEngine's XYChart draws when the renderer
     * has them.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        setScreenRect(x, y, width, height);
        Rect plot = plotArea();
        double[] r = range();
        paint.setAntiAlias(true);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(mScreen, paint);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        drawYLabels(canvas, plot, r, paint);
        drawXLabels(canvas, plot, r, paint);
        if (mRenderer.isShowAxes()) {
            paint.setStrokeWidth(1);
            paint.setColor(mRenderer.getXAxisColor());
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            paint.setColor(mRenderer.getYAxisColor());
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        canvas.save();
        canvas.clipRect(plot.left - mRenderer.getPointSize(), plot.top - mRenderer.getPointSize(),
                plot.right + mRenderer.getPointSize(), plot.bottom + mRenderer.getPointSize());
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            drawSeries(canvas, mDataset.getSeriesAt(s), seriesRenderer(s), plot, r, paint);
        }
        canvas.restore();
        if (mRenderer.isShowLegend()) {
            drawLegend(canvas, paint);
        }
    }

    /** The renderer of series s; a series past the last renderer takes the last one. */
    private XYSeriesRenderer seriesRenderer(int s) {
        int count = mRenderer.getSeriesRendererCount();
        return count == 0 ? new XYSeriesRenderer() : mRenderer.getSeriesRendererAt(Math.min(s, count - 1));
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr, Rect plot,
                            double[] r, Paint paint) {
        paint.setColor(sr.getColor());
        paint.setStrokeWidth(sr.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        double[] last = null;
        for (int i = 0; i < series.getItemCount(); i++) {
            double[] p = toScreen(series.getX(i), series.getY(i), plot, r);
            if (last != null) {
                canvas.drawLine((float) last[0], (float) last[1], (float) p[0], (float) p[1], paint);
            }
            last = p;
        }
        if (sr.getPointStyle() == null) {
            return;
        }
        float size = mRenderer.getPointSize();
        paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < series.getItemCount(); i++) {
            double[] p = toScreen(series.getX(i), series.getY(i), plot, r);
            float px = (float) p[0];
            float py = (float) p[1];
            if (sr.getPointStyle() == PointStyle.CIRCLE) {
                canvas.drawCircle(px, py, size, paint);
            } else {
                canvas.drawRect(px - size, py - size, px + size, py + size, paint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, Rect plot, double[] r, Paint paint) {
        int count = Math.max(2, mRenderer.getYLabels());
        NumberFormat format = mRenderer.getYLabelFormat(0);
        if (format == null) {
            format = new DecimalFormat("0.##");
        }
        Paint.Align align = mRenderer.getYLabelsAlign();
        float padding = mRenderer.getYLabelsPadding();
        float textX = align == Paint.Align.RIGHT ? plot.left - padding
                : align == Paint.Align.LEFT ? plot.left + padding : (mScreen.left + plot.left) / 2f;
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(align);
        for (int i = 0; i < count; i++) {
            double value = r[2] + (r[3] - r[2]) * i / (count - 1);
            float py = (float) (plot.bottom - (value - r[2]) * plot.height() / (r[3] - r[2]));
            if (mRenderer.isShowGrid()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(mRenderer.getGridLineWidth());
                paint.setColor(mRenderer.getPaintGridColor());
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
            if (mRenderer.isShowTickMarks()) {
                paint.setStrokeWidth(1);
                paint.setColor(mRenderer.getYAxisColor());
                canvas.drawLine(plot.left - 4, py, plot.left, py, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getYLabelsColor(0));
            canvas.drawText(format.format(value), textX, py + mRenderer.getLabelsTextSize() / 3, paint);
        }
    }

    private void drawXLabels(Canvas canvas, Rect plot, double[] r, Paint paint) {
        DecimalFormat format = new DecimalFormat("0.#");
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(mRenderer.getXLabelsAlign());
        float textY = plot.bottom + mRenderer.getLabelsTextSize() * 1.2f;
        // Labels at the multiples of a round step (1, 2 or 5 times a power of ten) on show.
        double raw = (r[1] - r[0]) / X_LABELS;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude * 10;
        for (double m : new double[] {1, 2, 5}) {
            if (magnitude * m >= raw) {
                step = magnitude * m;
                break;
            }
        }
        for (long k = (long) Math.ceil(r[0] / step - 1e-6); k * step <= r[1] + step * 1e-6; k++) {
            double value = k * step;
            float px = (float) (plot.left + (value - r[0]) * plot.width() / (r[1] - r[0]));
            if (mRenderer.isShowTickMarks()) {
                paint.setStrokeWidth(1);
                paint.setColor(mRenderer.getXAxisColor());
                canvas.drawLine(px, plot.bottom, px, plot.bottom + 4, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getXLabelsColor());
            canvas.drawText(format.format(value), px, textY, paint);
        }
    }

    private void drawLegend(Canvas canvas, Paint paint) {
        float text = mRenderer.getLabelsTextSize();
        float lx = mScreen.left + mRenderer.getMargins()[1];
        float ly = mScreen.bottom - mRenderer.getMargins()[2] - text / 2;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            String title = mDataset.getSeriesAt(s).getTitle();
            paint.setColor(seriesRenderer(s).getColor());
            canvas.drawRect(lx, ly - text / 2, lx + text, ly, paint);
            lx += text * 1.5f;
            if (title != null) {
                canvas.drawText(title, lx, ly, paint);
                lx += paint.measureText(title) + text;
            }
        }
    }
}
