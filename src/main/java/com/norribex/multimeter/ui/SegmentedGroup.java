/*
 * Restyles each RadioButton child as one joined segment of a single control whenever a child is
 * added. The constructor reads two colours, a corner radius and a stroke width from resources
 * once. addView hands the child to the platform, then updateSegments rebuilds the background, text
 * colours and gravity of every button. The per-state backgrounds come from segment, which outlines
 * both states in the selected colour and fills them with the state's colour.
 */
package com.norribex.multimeter.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravivel.digisenseconnectmeters.R;

/**
 * A RadioGroup drawn as a segmented control: its radio buttons become joined segments with an
 * outline, the checked one filled. The ends are rounded along the group's orientation.
 */
public class SegmentedGroup extends RadioGroup {

	/**
	 * Fixed when the view is constructed. Every rebuild in updateSegments reuses them, so changing
	 * the resources affects only views created afterwards.
	 */
	private final int selectedColor;
	private final int unselectedColor;
	private final float cornerRadius;
	private final int strokeWidth;

	public SegmentedGroup(Context context) {
		// A null attribute set still reaches the two-argument constructor, so a group made in code
		// reads the same four resources as one inflated from XML.
		this(context, null);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		selectedColor = ContextCompat.getColor(context, R.color.radio_button_selected_color);
		unselectedColor = ContextCompat.getColor(context, R.color.radio_button_unselected_color);
		cornerRadius = res.getDimension(R.dimen.radio_button_conner_radius);
		strokeWidth = res.getDimensionPixelSize(R.dimen.radio_button_stroke_border);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Inflation funnels each XML child through this three-argument overload, so every
		// insertion restyles all children. This matters because adding a child changes which
		// button is last: the previous last button loses its end corners.
		super.addView(child, index, params);
		updateSegments();
	}

	private void updateSegments() {
		int count = getChildCount();
		boolean horizontal = getOrientation() == HORIZONTAL;
		// The checked state takes the unselected colour and the empty catch-all set takes the
		// selected colour. The text of a filled segment is therefore drawn in the plain colour,
		// and the reverse, so it stays readable against either fill.
		ColorStateList textColors = new ColorStateList(
				new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { unselectedColor, selectedColor });
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Skipped children still count in i and count, so only the children at index 0 and
			// count - 1 are rounded.
			if (!(child instanceof RadioButton))
				continue;
			RadioButton button = (RadioButton) child;
			// For three horizontal buttons, index 0 gets the radius on its left corners, index 2
			// on its right ones, and index 1 gets none. A single child gets all four corners.
			float start = i == 0 ? cornerRadius : 0;
			float end = i == count - 1 ? cornerRadius : 0;
			// top-left, top-right, bottom-right, bottom-left, x and y each
			float[] radii = horizontal
					? new float[] { start, start, end, end, end, end, start, start }
					: new float[] { start, start, start, start, end, end, end, end };
			// A StateListDrawable uses the first entry that matches. The checked entry must
			// therefore come before the empty set, which matches every state.
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, segment(radii, selectedColor));
			background.addState(new int[] {}, segment(radii, unselectedColor));
			button.setBackground(background);
			// Dropping the button drawable removes the radio circle, leaving only the centred text
			// inside the segment.
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(textColors);
		}
	}

	/**
	 * The caller builds radii in the eight-value x, y order. Both states share the stroke in the
	 * selected colour, so an unchecked segment keeps its outline.
	 */
	private GradientDrawable segment(float[] radii, int fill) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setColor(fill);
		drawable.setStroke(strokeWidth, selectedColor);
		return drawable;
	}
}
