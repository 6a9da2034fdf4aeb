/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (MPAndroidChart is
 * not served by any registry): the row of coloured marks with labels that names the lines, either
 * one per data set or the custom entries given, and where and how it is drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    private LegendForm mForm = LegendForm.SQUARE;
    private LegendEntry[] mCustom;
    /** In dp, as the one below. */
    private float mFormSize = 8f;
    private float mFormToTextSpace = 5f;

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVertical;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVertical = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontal;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontal = alignment;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    /** Shows these entries in place of one per data set. */
    public void setCustom(LegendEntry[] entries) {
        mCustom = entries;
    }

    /** The custom entries, or null when the legend names the data sets. */
    public LegendEntry[] getCustom() {
        return mCustom;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }
}
