/*
 * Sets the picker to a column and, after its children are drawn, lays a one-item-tall band with a
 * line on each edge across the centre row, where the selected item sits.
 */
package com.bravivel.digisenseconnectmeters.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The vertical picker of the settings screens: a column of items with a band marking the centre
 * row, the selected one.
 */
public class WheelView extends TosGallery {

    private final Paint mBandPaint = new Paint();
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVertical(true);
        // Same colour as the lines but mostly transparent, so the centred text shows through.
        mBandPaint.setColor(0x332196F3);
        mLinePaint.setColor(0xFF2196F3);
        // Two density-independent pixels wide.
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the band lies over the rows.
        super.dispatchDraw(canvas);
        int size = getItemSize();
        // Nothing to mark before the items have been measured.
        if (size <= 0) {
            return;
        }
        // Same centre as the picker uses to place its items, so the band lines up with the
        // selected row.
        int centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int top = centre - size / 2, bottom = top + size;
        canvas.drawRect(0, top, getWidth(), bottom, mBandPaint);
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }
}
