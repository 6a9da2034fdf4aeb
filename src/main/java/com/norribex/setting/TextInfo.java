/*
 * Holds one wheel entry: an index, its text, a selected flag (false by default) and a colour
 * (black by default). SettingsActivity creates one per alarm label, with index equal to its
 * position, and reads the index back when the wheel stops.
 */
package com.norribex.setting;

import android.graphics.Color;

public class TextInfo {
    private int mIndex;
    private String mText;
    private boolean mIsSelected = false;
    private int mColor = Color.BLACK;
    public TextInfo(int index, String text) {
        mIndex = index;
        mText = text;
    }
    public TextInfo(int index, String text, boolean isSelected) {
        mIndex = index;
        mText = text;
        mIsSelected = isSelected;
    }
    public int getmIndex() {
        return mIndex;
    }
    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }
    public String getmText() {
        return mText;
    }
    public void setmText(String mText) {
        this.mText = mText;
    }
    public boolean ismIsSelected() {
        return mIsSelected;
    }
    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }
    public int getmColor() {
        return mColor;
    }
    public void setmColor(int mColor) {
        this.mColor = mColor;
    }
}
