/*
 * List adapter that renders one row per stored reading, recycling row views through a ViewHolder
 * kept in each view's tag. Each row shows a generated name, the reading's stored time string, and
 * either the value or an OL marker, followed by the unit and function in brackets.
 */
package com.norribex.imm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.ImmValueBear;
import com.bravivel.digisenseconnectmeters.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ImmMeasureAdapter extends BaseAdapter {
	private Context context;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd--yyyy HH:mm:ss");
	private int widowsscreenWidth;
	private LayoutInflater inflater;
	private List<ImmValueBear> immDataBeans;

	public ImmMeasureAdapter(Context context, List<ImmValueBear> listdata, int Width) {
		this.immDataBeans = listdata;
		this.widowsscreenWidth = Width;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without notifying the view, so the caller must trigger a refresh;
	 * updateData does notify.
	 */
	public void setDataList(List<ImmValueBear> listdata) {
		this.immDataBeans = listdata;
	}

	public void updateData(ArrayList<ImmValueBear> array) {
		this.immDataBeans = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return immDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return immDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.measurefile_list_item, null);
			viewholder = new ViewHolder();
			viewholder.nameTV = (TextView) convertView.findViewById(R.id.measure_name_tv);
			viewholder.dateTV = (TextView) convertView.findViewById(R.id.measure_time_tv);
			viewholder.valueView = (TextView) convertView.findViewById(R.id.measure_value_iv);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The row name is just s_ plus the position, e.g. the third row reads s_2.
		viewholder.nameTV.setText("s_" + position);
		viewholder.dateTV.setText(immDataBeans.get(position).getDateTime());
		// A value exactly equal to 9999f is shown as OL with the unit instead of the number.
		if (immDataBeans.get(position).getDataValue1() == 9999f) {
			viewholder.valueView.setText("OL(" + immDataBeans.get(position).getDataUnit1() + immDataBeans.get(position).getDataFun1() + ")");
		} else {
			viewholder.valueView.setText(immDataBeans.get(position).getDataValue1() + "(" + immDataBeans.get(position).getDataUnit1()
					+ immDataBeans.get(position).getDataFun1() + ")");
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView nameTV;
		public TextView dateTV;
		public TextView valueView;
	}
}
