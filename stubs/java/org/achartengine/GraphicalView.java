/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView (AChartEngine is not served by any
 * registry): a plain View that draws its XYChart. A tap that does not drag is kept as the touch
 * point and, when the renderer allows clicks, handed to the click listener, which reads the picked
 * point with getCurrentSeriesAndPoint. A horizontal drag moves the x range when panning is on and
 * tells the pan listeners. Zoom listeners are kept; this stand-in has no zoom gestures.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public class GraphicalView extends View {
    private final XYChart mChart;
    private final Paint mPaint = new Paint();
    private final List<PanListener> mPanListeners = new ArrayList<>();
    private final List<ZoomListener> mZoomListeners = new ArrayList<>();
    private final int mTouchSlop;

    private boolean mTouched;
    private float mTouchX;
    private float mTouchY;
    private float mLastDragX;
    private boolean mDragging;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XYChart getChart() {
        return mChart;
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** The point under the last tap, or null when the tap hit no point. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!mTouched) {
            return null;
        }
        return mChart.getSeriesAndPointForScreenCoordinate(mTouchX, mTouchY);
    }

    public void addPanListener(PanListener listener) {
        mPanListeners.add(listener);
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        mZoomListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChart.setScreenRect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                mTouchX = event.getX();
                mTouchY = event.getY();
                mLastDragX = mTouchX;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mTouchX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mChart.getRenderer().isPanEnabled()) {
                    mChart.panBy(event.getX() - mLastDragX);
                    mLastDragX = event.getX();
                    invalidate();
                    for (PanListener listener : new ArrayList<>(mPanListeners)) {
                        listener.panApplied();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mChart.getRenderer().isClickEnabled()) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
