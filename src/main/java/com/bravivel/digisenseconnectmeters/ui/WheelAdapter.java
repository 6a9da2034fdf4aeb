/*
 * Makes picker rows from a list of TextInfo entries: getView fills a TextView per position with
 * the entry's text and colour. Every row gets the same fixed height, so the picker, which takes
 * the tallest child as its item size, spaces all rows evenly.
 */
package com.bravivel.digisenseconnectmeters.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.setting.TextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView: one centred text per TextInfo, in the entry's colour. The list given to
 * setData is kept by reference; setData redraws the wheel.
 */
public class WheelAdapter extends BaseAdapter {

    /**
     * Converted to pixels once in the constructor; at density 2 a row is 80 px.
     */
    private static final int ROW_DP = 40;
    /**
     * In sp, so the text follows the user's font scale.
     */
    private static final int TEXT_SP = 20;

    protected final Context mContext;
    private List<TextInfo> mData = new ArrayList<TextInfo>();
    private final int mRowHeight;

    public WheelAdapter(Context context) {
        mContext = context;
        mRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setData(ArrayList<TextInfo> data) {
        // Replaces the list and notifies observers, which makes the picker rebuild its children.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view gets every property set again, so nothing from its former position
        // remains.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        text.setHeight(mRowHeight);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP);
        TextInfo info = mData.get(position);
        text.setTextColor(info.getmColor());
        text.setText(info.getmText());
        return text;
    }
}
