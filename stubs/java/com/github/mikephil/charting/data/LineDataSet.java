/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (MPAndroidChart is
 * not served by any registry): a labelled list of entries, in the order they were added, with the
 * look of its line.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a label, a copied list of entries and the line's look in plain fields. Unlike
 * MPAndroidChart, no setter here converts dp to pixels or clamps its value, and adding an entry
 * updates no min or max.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private String mLabel;
    private int mColor = Color.CYAN;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private int mCircleColor = Color.CYAN;
    private int mHighLightColor = Color.GRAY;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mDrawValues = true;
    private float mValueTextSize = 9f;

    /** @param entries the first entries, or null for none */
    public LineDataSet(List<Entry> entries, String label) {
        // Copies the given list, so later changes to it don't reach this set. MPAndroidChart's
        // DataSet keeps the caller's list itself.
        mEntries = entries == null ? new ArrayList<Entry>() : new ArrayList<>(entries);
        mLabel = label;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public synchronized int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public synchronized Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public synchronized void addEntry(Entry entry) {
        mEntries.add(entry);
    }

    @Override
    public synchronized void clear() {
        mEntries.clear();
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean draw) {
        mDrawValues = draw;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
