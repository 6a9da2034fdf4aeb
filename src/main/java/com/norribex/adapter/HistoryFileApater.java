/*
 * Binds a list of ImmValueBear readings to rows of the history_file_list layout. getView reuses a
 * recycled row through the ViewHolder in its tag, rounds the two readings to four decimals, turns
 * them into display strings, and fills a serial number, a value, an optional second value and a
 * time column. The data2Size flag decides whether the second value column is shown. The dt388log
 * flag switches the row so the value column shows the first unit and the time column shows the
 * first reading.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.ImmValueBear;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryFileApater extends BaseAdapter {
     private int number = 0;
    private Context context;
    private List<ImmValueBear> valueDataBeans;
    private LayoutInflater inflater;
    private boolean data2Size;
    /**
     * Selects the swapped column layout in getView, along with the "----" check and two-decimal
     * format for the first reading.
     */
    private boolean dt388log;

    public HistoryFileApater(Context content,
                             List<ImmValueBear> valuedata, Boolean datasize,boolean dt388Log) {
        context = content;
        this.valueDataBeans = valuedata;
        data2Size =datasize;
        this.dt388log = dt388Log;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must trigger a refresh
     * before the list view reads the new rows.
     */
    public void setDataList(List<ImmValueBear> listdata) {
        this.valueDataBeans = listdata;
    }

    /** Replaces the data list and refreshes the view. */
    public void updateData(ArrayList<ImmValueBear> array) {
        valueDataBeans = array;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return valueDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return valueDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        // With no row to reuse, the layout is inflated once and its TextViews are cached in a
        // ViewHolder set as the tag; later binds read the holder back instead of searching the
        // view tree.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_file_list, null);
            viewholder = new ViewHolder();
            viewholder.serialnumbertv = (TextView) convertView
                    .findViewById(R.id.serialnumbertv);
            viewholder.valuetv = (TextView) convertView
                    .findViewById(R.id.valuetv);
            viewholder.valuetv2 = (TextView) convertView
                    .findViewById(R.id.valuetv2);
            viewholder.timetv = (TextView) convertView
                    .findViewById(R.id.timetv);
            convertView.setTag(viewholder);
        } else {
            if (valueDataBeans != null) {
                number = valueDataBeans.size();
            }
            viewholder = (ViewHolder) convertView.getTag();
        }
        String data1_string;
        String data2_string;
        float data1 = valueDataBeans.get(position).getDataValue1();
        float data2 = valueDataBeans.get(position).getDataValue2();
        // Rounds to four decimals through double: 1.23456 gives 12345.6, which rounds to 12346 and
        // divides back to 1.2346.
        data1= (float) (Math.round(data1*10000.0)/10000.0);
        data2= (float) (Math.round(data2*10000.0)/10000.0);
        if(valueDataBeans.get(position).isOL1()){
            data1_string = "OL";
        }else {
            if(dt388log){
                // Tests the raw first value, not the rounded one; either a "----" display string
                // or a value of exactly -10000 makes the row show "----".
                if(valueDataBeans.get(position).getDataValue1_show().equals("----") || valueDataBeans.get(position).getDataValue1() == -10000f){
                    data1_string = "----";
                }else {
                    data1_string = floatToString(data1,2);
                }

            }else {
                data1_string = floatToString(data1,4);
            }

        }
        if(data2Size){
            if(valueDataBeans.get(position).isOL2()){
                data2_string = "OL";
            }else {
                // Concatenating a float gives scientific notation below 0.001, so 0.0005 would
                // read "5.0E-4"; sending small magnitudes through floatToString prints "0.0005"
                // instead.
                if (Math.abs(data2) < 0.001) {
                    data2_string = floatToString(data2,4);
                } else {
                    data2_string = data2 + "";
                }
            }
            // Visibility is set on every bind because a recycled row may have been bound with the
            // other setting.
            viewholder.valuetv2.setVisibility(View.VISIBLE);
        }else {
            data2_string="";
            viewholder.valuetv2.setVisibility(View.GONE);
        }

        if(dt388log){
            viewholder.valuetv.setText(valueDataBeans.get(position).getDataUnit1());
            viewholder.timetv.setText(data1_string);
        }else {
            viewholder.valuetv.setText(data1_string);
            viewholder.timetv.setText(getDateFormat(valueDataBeans.get(position).getDateTime()));
        }

        // Positions are zero-based, so the first row is numbered 1.
        viewholder.serialnumbertv.setText(position + 1 + "");

        viewholder.valuetv2.setText(data2_string);
        return convertView;
    }

    public class ViewHolder {
        public TextView serialnumbertv,valuetv, valuetv2,timetv;
    }

    /**
     * Rounds half up to the given number of decimals with BigDecimal, then prints exactly that
     * many digits: with point 2 the pattern becomes "%.2f" and 3.14159 gives "3.14". The default
     * locale picks the decimal separator.
     */
    private String floatToString(float fl,int point) {
        String result = "";

        BigDecimal bg = new BigDecimal(fl);
        float fls = bg.setScale(point, BigDecimal.ROUND_HALF_UP).floatValue();


        String strTmp = String.format("%%.%df", point);

        if (strTmp != null) {
            result = String.format(strTmp, fls);
        }
        return result;
    }
    /**
     * Parses a month-day-year timestamp and returns only its hour, minute and second; when parsing
     * fails the exception is printed and an empty string is returned.
     */
    private String getDateFormat(String strdate) {
        String types = "HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(types);
        String strDates = "";
        Date date;
        try {
            date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").parse(strdate);
            strDates = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (strDates == null) {
            strDates = "";
        }
        return strDates;
    }
}
