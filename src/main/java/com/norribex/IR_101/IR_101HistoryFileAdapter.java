/*
 * Backs a list of recorded samples, one row per sample, with its 1-based number, its first value,
 * an optional second value and its time of day. Rows reuse recycled views through a ViewHolder
 * stored in each row's tag. Values are rounded to four decimals before display, and timestamps are
 * cut down to their time part.
 */
package com.norribex.IR_101;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.IR_101DataBean;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IR_101HistoryFileAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<IR_101DataBean> valueDataBeans;
	private int number = 0;
	/**
	 * Chosen at construction: true shows the second-value column, false hides it.
	 */
	private boolean data2Size;

	/**
	 * 历史数据
	 * 
	 * @param content
	 * @param valuedata
	 * @param dataSize 是否显示第二个数据
	 */
	public IR_101HistoryFileAdapter(Context content,
			List<IR_101DataBean> valuedata, Boolean dataSize) {
		context = content;
		valueDataBeans = valuedata;
		data2Size = dataSize;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so the caller must refresh the list view
	 * itself; updateData does both.
	 */
	public void setDataList(List<IR_101DataBean> listdata) {
		valueDataBeans = listdata;
	}

	public void updateData(ArrayList<IR_101DataBean> array) {

		valueDataBeans = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// valueDataBeans must be non-null before the list view asks for a count.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Inflates and caches the row's views only for a new row; a recycled row reuses its holder
		// from the tag.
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
		float data1 = valueDataBeans.get(position).getDataValue1();
		float data2 = valueDataBeans.get(position).getDataValue2();
		// Rounds to four decimals: 2.34567 becomes 23456.7, then 23457, then 2.3457.
		data1 = (float) (Math.round(data1 * 10000) / 10000.0);
		data2 = (float) (Math.round(data2 * 10000) / 10000.0);
		String data1String = floatToString(data1);
		String data2String = "";

		if (data2Size) {
			/** 绝对值很小时用固定小数位显示 */
			if( Math.abs(data2) < 0.001 ){
				data2String = floatToString(data2);
			}else{
				data2String = data2 + "";
			}
			viewholder.valuetv2.setVisibility(View.VISIBLE);
		} else {
			// Hidden rows still get an empty string below, so a recycled row never shows an old
			// second value.
			viewholder.valuetv2.setVisibility(View.GONE);
		}
		viewholder.serialnumbertv.setText((position + 1) + "");
		viewholder.valuetv.setText(data1String);
		viewholder.valuetv2.setText(data2String);
		viewholder.timetv.setText(getDateFormat(valueDataBeans
				.get(position).getDateTime()));
		return convertView;
	}
	private String floatToString(float fl) {
		String result ="";
		BigDecimal bd = new BigDecimal(fl);  
		// Mode 4 is ROUND_HALF_UP, and the format prints exactly four decimals in the default
		// locale.
		float fls = bd.setScale(4, 4).floatValue();  

		String strTmp = String.format("%%.%df", 4);
		if (null != strTmp) {
			result = String.format(strTmp, fls);
		}
		return result;
	}
	private String getDateFormat(String strdate) {
		String types = "HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(types);
		String strDates = "";
		try {
			// Expects timestamps like "MM-dd-yyyy HH:mm:ss" and keeps only HH:mm:ss; text in
			// another form fails to parse and shows as an empty time.
			strDates = formatter.format(new SimpleDateFormat(
					"MM-dd-yyyy HH:mm:ss").parse(strdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (strDates == null)
			strDates = "";
		return strDates;
	}

	public class ViewHolder {
		/** 序列号 */
		public TextView serialnumbertv;
		/** 数据 */
		public TextView valuetv;
		/** 第二个数据 */
		public TextView valuetv2;
		/** 时间 */
		public TextView timetv;
	}
}
