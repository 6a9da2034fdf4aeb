/*
 * Draws a horizontal progress bar as three parts: a line up to the progress point, the rounded
 * percentage text, then a grey line to the end. Sizes are given in dp and sp and converted with
 * the display density. onMeasure makes the view as tall as the taller of the text and the lines,
 * and setProgress redraws at once.
 */
package com.norribex.multimeter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes the percentage done where the reached part ends: the
 * reached line, the "NN%" text, then the line still to go.
 */
public class MyProgress extends ProgressBar {

	private static final int REACHED_COLOR = 0xFF1E88E5;
	private static final int UNREACHED_COLOR = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixel sizes, fixed at construction from the display density.
	 */
	private final float reachedHeight, unreachedHeight, textOffset;

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		reachedHeight = dp(3);
		unreachedHeight = dp(2);
		textOffset = dp(6);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		invalidate();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float text = paint.descent() - paint.ascent();
		// The height fits the text or the thicker line, whichever is larger, plus the vertical
		// padding.
		int height = (int) Math.ceil(Math.max(text, Math.max(reachedHeight, unreachedHeight)))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		int max = getMax();
		// Rounds to a whole percent, so progress 1 of 3 gives 33; a max of 0 shows 0%.
		int percent = max > 0 ? Math.round(100f * getProgress() / max) : 0;
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		// Capped so the text always fits: with width 300 and text 30 wide, 100% puts the end at
		// 270, not 300.
		float reachedEnd = Math.min(width * percent / 100f, width - textWidth);

		canvas.save();
		canvas.translate(getPaddingLeft(), getHeight() / 2f);
		// The reached line stops textOffset short of the text and is skipped when no length is
		// left.
		if (reachedEnd - textOffset > 0) {
			paint.setColor(REACHED_COLOR);
			canvas.drawRect(0, -reachedHeight / 2, reachedEnd - textOffset, reachedHeight / 2, paint);
		}
		paint.setColor(REACHED_COLOR);
		// Keeps the text at the left edge when the view is narrower than the text.
		float textX = Math.max(0, reachedEnd);
		// This baseline centres the text on the middle line set by the translate.
		canvas.drawText(text, textX, -(paint.descent() + paint.ascent()) / 2, paint);
		float unreachedStart = textX + textWidth + textOffset;
		// Omitted when the text already reaches the right end.
		if (unreachedStart < width) {
			paint.setColor(UNREACHED_COLOR);
			canvas.drawRect(unreachedStart, -unreachedHeight / 2, width, unreachedHeight / 2, paint);
		}
		canvas.restore();
	}
}
