/*
 * Binds a list of IemValueBear readings to rows of the iem_history_file_list layout, with up to
 * four value columns, a serial number and a time. getView reads each row's value type first.
 * "IEM1880" rows load and round the third and fourth readings, and both "IEM1880" and "dt_195"
 * rows show those columns at a fixed 12sp. Other rows hide the two columns and get back the text
 * sizes captured when the row was inflated, so a recycled row does not keep the smaller size. The
 * data2Size flag decides whether the second, third and fourth strings are built. Lux or FC first
 * units make the second column show a stored display string.
 */
package com.norribex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.IemValueBear;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IemHistoryFileApater extends BaseAdapter {
     private int number = 0;
    private Context context;
    private List<IemValueBear> valueDataBeans;
    private LayoutInflater inflater;
    /**
     * When false, the second value string is empty and the third and fourth strings keep their
     * empty start, while those two columns still follow the value type.
     */
    private boolean data2Size;
    public IemHistoryFileApater(Context content,
                             List<IemValueBear> valuedata, Boolean datasize) {
        context = content;
        this.valueDataBeans = valuedata;
        data2Size =datasize;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must trigger a refresh
     * for the list view to see the new rows.
     */
    public void setDataList(List<IemValueBear> listdata) {
        this.valueDataBeans = listdata;
    }

    /** Replaces the data list and refreshes the view. */
    public void updateData(ArrayList<IemValueBear> array) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iem_history_file_list, null);
            viewholder = new ViewHolder();
            viewholder.serialnumbertv = (TextView) convertView
                    .findViewById(R.id.serialnumbertv);
            viewholder.valuetv = (TextView) convertView
                    .findViewById(R.id.valuetv);
            viewholder.valuetv2 = (TextView) convertView
                    .findViewById(R.id.valuetv2);
            viewholder.valuetv3 = (TextView) convertView
                    .findViewById(R.id.valuetv3);
            viewholder.valuetv4 = (TextView) convertView
                    .findViewById(R.id.valuetv4);
            viewholder.timetv = (TextView) convertView
                    .findViewById(R.id.timetv);
            // Captures the inflated layout's text sizes in pixels, in the order serial, value,
            // second value, time. The else branch further down restores them by index with
            // COMPLEX_UNIT_PX, because the one-argument setTextSize would read the number as sp.
            viewholder.defaultSizes = new float[]{viewholder.serialnumbertv.getTextSize(),
                    viewholder.valuetv.getTextSize(), viewholder.valuetv2.getTextSize(),
                    viewholder.timetv.getTextSize()};
            convertView.setTag(viewholder);
        } else {
            if (valueDataBeans != null) {
                number = valueDataBeans.size();
            }
            viewholder = (ViewHolder) convertView.getTag();
        }
        String data1_string;
        String data2_string;
        // These start empty so columns three and four show nothing when data2Size is false.
        String data3_string="";
        String data4_string="";
        String value_type =valueDataBeans.get(position).getValueType();
        // Only IEM1880 rows overwrite these; for dt_195 rows they stay 0.0 and, unless the OL
        // flags are set, print as "0.0".
        float data3=0.0f;
        float data4=0.0f;
        if(value_type.equals("IEM1880")){
            data3 = valueDataBeans.get(position).getDataValue3();
            data4 = valueDataBeans.get(position).getDataValue4();
            // Float times int stays a float, and Math.round returns an int before the division by
            // 10000.0: 2.71828 becomes 27182.8, rounds to 27183 and yields 2.7183.
            data3= (float) (Math.round(data3*10000)/10000.0);
            data4= (float) (Math.round(data4*10000)/10000.0);
        }
        float data1 = valueDataBeans.get(position).getDataValue1();
        float data2 = valueDataBeans.get(position).getDataValue2();
        data1= (float) (Math.round(data1*10000)/10000.0);
        data2= (float) (Math.round(data2*10000)/10000.0);
        if(valueDataBeans.get(position).isOL1()){
            data1_string = "OL";
        }else {
                data1_string = floatToString(data1);
        }
        if(data2Size){
            if(valueDataBeans.get(position).isOL2()){
                data2_string = "OL";
            }else {
                // A float below 0.001 would concatenate in scientific notation, so these go
                // through floatToString, which keeps one decimal: 0.0005 prints as "0.0" rather
                // than "5.0E-4".
                if (Math.abs(data2) < 0.001) {
                    data2_string = floatToString(data2);
                } else {
                    data2_string = data2 + "";
                }
            }
            if(value_type.equals("IEM1880") || value_type.equals("dt_195")) {
                if (valueDataBeans.get(position).isOL3()) {
                    data3_string ="OL";
                } else {
                    if (Math.abs(data3) < 0.001) {
                        data3_string = floatToString(data3);
                    } else {
                        data3_string = data3 + "";
                    }
                }
                if (valueDataBeans.get(position).isOL4()) {
                    data4_string ="OL";
                } else {
                    if (Math.abs(data4) < 0.001) {
                        data4_string = floatToString(data4);
                    } else {
                        data4_string = data4 + "";
                    }
                }
            }
        }else {
            data2_string="";
        }

        viewholder.serialnumbertv.setText(position + 1 + "");
        // For Lux or FC units the second column shows the bean's own display string for value 2,
        // so the OL and small-value handling above does not reach that column.
        if(valueDataBeans.get(position).getDataUnit1().contains("Lux")||valueDataBeans.get(position).getDataUnit1().contains("FC")){
            viewholder.valuetv.setText(data1_string);
            viewholder.valuetv2.setText(valueDataBeans.get(position).getDataValue2_show());
        }else {
            viewholder.valuetv.setText(data1_string);
            viewholder.valuetv2.setText(data2_string);
        }

        if(value_type.equals("IEM1880")  || value_type.equals("dt_195")){
            viewholder.valuetv3.setText(data3_string);
            viewholder.valuetv4.setText(data4_string);
            viewholder.valuetv3.setVisibility(View.VISIBLE);
            viewholder.valuetv4.setVisibility(View.VISIBLE);
            // The one-argument setTextSize uses sp units, so these rows use 12sp whatever the
            // layout sizes are.
            viewholder.valuetv.setTextSize(12);
            viewholder.valuetv2.setTextSize(12);
            viewholder.valuetv3.setTextSize(12);
            viewholder.valuetv4.setTextSize(12);
            viewholder.timetv.setTextSize(12);
            viewholder.serialnumbertv.setTextSize(12);
        }else {
            viewholder.valuetv3.setVisibility(View.GONE);
            viewholder.valuetv4.setVisibility(View.GONE);
            // Restores the sizes captured at inflation so that a row last used for a four-column
            // type returns to the layout's sizes.
            viewholder.serialnumbertv.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.defaultSizes[0]);
            viewholder.valuetv.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.defaultSizes[1]);
            viewholder.valuetv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.defaultSizes[2]);
            viewholder.timetv.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.defaultSizes[3]);
        }
        // The time column is always filled from the stored timestamp, whatever the value type.
        viewholder.timetv.setText(getDateFormat(valueDataBeans.get(position).getDateTime()));
        return convertView;
    }

    public class ViewHolder {
        public TextView serialnumbertv,valuetv, valuetv2,valuetv3,valuetv4,timetv;
        public float[] defaultSizes;
    }

    /**
     * Rounds half up to one decimal and prints exactly one digit after the separator: 7.25 gives
     * 7.3 and the pattern "%.1f" yields "7.3".
     */
    private String floatToString(float fl) {
        String result = "";

        BigDecimal bg = new BigDecimal(fl);
        float fls = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


        String strTmp = String.format("%%.%df", 1);

        if (strTmp != null) {
            result = String.format(strTmp, fls);
        }
        return result;
    }

    /**
     * Parses a month-day-year timestamp and keeps only hour, minute and second; on a parse failure
     * the exception is printed and an empty string is returned.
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
