/*
 * Shows an array of strings as setting_list_item rows, with one TextView per row holding the
 * string at that position. getView inflates the layout only when no recycled row is given, and
 * otherwise reuses the Viewholder stored in the row's tag.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

public class SettingApater extends BaseAdapter {

    private Context context;
    private LayoutInflater mylayoutInflater;
    private String[] nameArray;

    public SettingApater(Context content, String[] nameArray) {
        context = content;
        this.nameArray = nameArray;
        mylayoutInflater = LayoutInflater.from(content);
    }

    /** Replaces the name list and refreshes the view. */
    public void updateData(String[] pObject, boolean bo) {
        this.nameArray = pObject;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count, item and view all index the array directly, so valid positions run from 0 to
        // length minus 1.
        return nameArray.length;
    }

    @Override
    public Object getItem(int position) {
        return nameArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        // Inflates once per new row and caches its TextView in the tag, so recycled rows skip the
        // view lookup.
        if (convertView == null) {
            convertView = mylayoutInflater
                    .inflate(R.layout.setting_list_item, null);
            viewholder = new Viewholder();
            viewholder.nameTV = (TextView) convertView.findViewById(R.id.nametv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        viewholder.nameTV.setText(nameArray[position]);


        return convertView;
    }


    public class Viewholder {
        TextView nameTV;
    }
}
