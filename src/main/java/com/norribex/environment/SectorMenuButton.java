package com.norribex.environment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A round main button (button data 0) that opens a fan of sub-buttons (data 1 and up) spread
 * evenly from aebStartAngleDegree to aebEndAngleDegree (counter-clockwise from 3 o'clock). Tapping
 * a sub-button reports its index and closes the fan; tapping the main button, or outside the
 * buttons while open, opens or closes it. The view is sized to hold the open fan and sits at the
 * side the fan opens away from; collapsed, touches off the main button pass through.
 */
public class SectorMenuButton extends View {

	private static final int ANIM_MILLIS = 200;

	private final List<ButtonData> buttonDatas = new ArrayList<ButtonData>();
	private ButtonEventListener buttonEventListener;
	/** A second tap on the main button while the fan is still moving is ignored. */
	private final QuickClickChecker clickChecker = new QuickClickChecker(ANIM_MILLIS);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private int mainSize, subSize, gap;
	private float startAngle, endAngle;
	private boolean expanded;
	/** 0 closed to 1 fully open. */
	private float openFraction;
	private ValueAnimator animator;
	/** Sub-button centres when fully open, relative to the main button's centre. */
	private float[] offsetX = new float[0], offsetY = new float[0];
	private float left, right, top, bottom;
	private float mainX, mainY;
	private int downIndex = -1;

	public SectorMenuButton(Context context) {
		this(context, null);
	}

	public SectorMenuButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SectorMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectorMenuButton, defStyleAttr, 0);
		mainSize = dp(a.getInt(R.styleable.SectorMenuButton_aebMainButtonSizeDp, 56));
		subSize = dp(a.getInt(R.styleable.SectorMenuButton_aebSubButtonSizeDp, 44));
		gap = dp(a.getInt(R.styleable.SectorMenuButton_aebButtonGapDp, 16));
		startAngle = a.getInt(R.styleable.SectorMenuButton_aebStartAngleDegree, 90);
		endAngle = a.getInt(R.styleable.SectorMenuButton_aebEndAngleDegree, 180);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		computeOffsets();
	}

	private int dp(float value) {
		return Math.round(value * density);
	}

	public void setButtonDatas(List<ButtonData> datas) {
		buttonDatas.clear();
		if (datas != null)
			buttonDatas.addAll(datas);
		computeOffsets();
		requestLayout();
		invalidate();
	}

	public void setButtonEventListener(ButtonEventListener listener) {
		this.buttonEventListener = listener;
	}

	/** Closes the fan if it is open, reporting onCollapse. */
	public void collapse() {
		if (!expanded)
			return;
		expanded = false;
		animateTo(0);
		if (buttonEventListener != null)
			buttonEventListener.onCollapse();
	}

	private void expand() {
		if (expanded)
			return;
		expanded = true;
		animateTo(1);
		if (buttonEventListener != null)
			buttonEventListener.onExpand();
	}

	private void animateTo(float target) {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(ANIM_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				openFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private void computeOffsets() {
		int n = Math.max(0, buttonDatas.size() - 1);
		offsetX = new float[n + 1];
		offsetY = new float[n + 1];
		float sweep = endAngle - startAngle;
		// a full circle would put the last button on the first, so it is cut in n parts
		int steps = Math.abs(sweep) >= 360 ? n : n - 1;
		float radius = mainSize / 2f + gap + subSize / 2f;
		left = right = top = bottom = mainSize / 2f;
		for (int i = 1; i <= n; i++) {
			double angle = Math.toRadians(n == 1 ? startAngle + sweep / 2 : startAngle + sweep * (i - 1) / steps);
			offsetX[i] = (float) (radius * Math.cos(angle));
			offsetY[i] = (float) (-radius * Math.sin(angle));
			left = Math.max(left, subSize / 2f - offsetX[i]);
			right = Math.max(right, subSize / 2f + offsetX[i]);
			top = Math.max(top, subSize / 2f - offsetY[i]);
			bottom = Math.max(bottom, subSize / 2f + offsetY[i]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) Math.ceil(left + right) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(top + bottom) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = getWidth(), h = getHeight();
		mainX = left > right ? w - getPaddingRight() - right
				: right > left ? getPaddingLeft() + left
				: (getPaddingLeft() + w - getPaddingRight()) / 2f;
		mainY = top > bottom ? h - getPaddingBottom() - bottom
				: bottom > top ? getPaddingTop() + top
				: (getPaddingTop() + h - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (buttonDatas.isEmpty())
			return;
		if (openFraction > 0) {
			for (int i = 1; i < buttonDatas.size(); i++) {
				drawButton(canvas, buttonDatas.get(i), mainX + offsetX[i] * openFraction,
						mainY + offsetY[i] * openFraction, subSize / 2f);
			}
		}
		drawButton(canvas, buttonDatas.get(0), mainX, mainY, mainSize / 2f);
	}

	private void drawButton(Canvas canvas, ButtonData data, float cx, float cy, float radius) {
		paint.setColor(data.backgroundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		if (data.icon != null) {
			// the largest square inside the disc, less the padding
			int half = (int) ((radius - data.iconPaddingDp * density) * 0.7071f);
			if (half > 0) {
				data.icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
				data.icon.draw(canvas);
			}
		}
		if (data.text != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(radius * 0.7f);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(data.text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	/** The button under (x, y): 0 the main one, 1 and up an open sub-button, -1 none. */
	private int hit(float x, float y) {
		if (buttonDatas.isEmpty())
			return -1;
		if (within(x, y, mainX, mainY, mainSize / 2f))
			return 0;
		if (openFraction > 0) {
			for (int i = 1; i < buttonDatas.size(); i++) {
				if (within(x, y, mainX + offsetX[i] * openFraction, mainY + offsetY[i] * openFraction, subSize / 2f))
					return i;
			}
		}
		return -1;
	}

	private static boolean within(float x, float y, float cx, float cy, float radius) {
		float dx = x - cx, dy = y - cy;
		return dx * dx + dy * dy <= radius * radius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downIndex = hit(event.getX(), event.getY());
			// closed, a touch beside the main button belongs to the views below
			return downIndex >= 0 || expanded;
		case MotionEvent.ACTION_UP:
			int index = hit(event.getX(), event.getY());
			if (index != downIndex)
				return true;
			performClick();
			if (index == 0) {
				if (!clickChecker.isQuick()) {
					if (expanded)
						collapse();
					else
						expand();
				}
			} else if (index > 0) {
				if (buttonEventListener != null)
					buttonEventListener.onButtonClicked(index);
				collapse();
			} else {
				collapse();
			}
			return true;
		default:
			return downIndex >= 0 || expanded;
		}
	}
}
