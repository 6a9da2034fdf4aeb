/*
 * Popup list adapter over one of two command lists, each item showing its name with divider lines.
 * When both lists are set, arrayList wins for count, items and names, so the list from
 * setDataList2 shows only while arrayList is null.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.multimeter.MultimeterCMDObj;
import com.norribex.protocol.MeterCMD;
import com.bravivel.digisenseconnectmeters.R;

import java.util.List;

public class FilePopuApater extends BaseAdapter {

	private Context context;
	private List<MultimeterCMDObj> arrayList;
	private LayoutInflater inflater;
	private List<MeterCMD> listdata;
	
	public FilePopuApater(Context content) {
		super();
		this.context = content;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	public void setDataList(List<MultimeterCMDObj> listdata) {
		this.arrayList = listdata;
		notifyDataSetChanged();
	}
	
	public void setDataList2(List<MeterCMD> listdata2) {
		this.listdata = listdata2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 when neither list is set.
		return arrayList != null ? arrayList.size() : (listdata != null ? listdata
				.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return arrayList != null ? arrayList.get(position) : (listdata != null ? listdata
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popu_list, null);
			viewholder = new ViewHolder();
			viewholder.CMDName = (TextView) convertView
					.findViewById(R.id.CMDName);
			viewholder.lineRight = convertView.findViewById(R.id.lineright);
			viewholder.lineButtom = convertView.findViewById(R.id.line);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may have had its bottom line hidden.
		viewholder.lineButtom.setVisibility(View.VISIBLE);
		if (arrayList != null && arrayList.size() > 0) {
			viewholder.CMDName.setText(arrayList.get(position).getName());
			// True only for the last position, e.g. with size 5 the line is hidden for position 4
			// (4 > 3).
			if (position > arrayList.size() - 2) {
				viewholder.lineButtom.setVisibility(View.GONE);
			}
		}else if (listdata != null && listdata.size() > 0) {
			viewholder.CMDName.setText(listdata.get(position).getName());
			if (position > listdata.size() - 2) {
				viewholder.lineButtom.setVisibility(View.GONE);
			}
		}
		// Even positions (0, 2, 4…) show the right line and odd ones hide it.
		if (position % 2 == 0) {
			viewholder.lineRight.setVisibility(View.VISIBLE);
		} else
			viewholder.lineRight.setVisibility(View.GONE);
		return convertView;
	}

	public class ViewHolder {
		private TextView CMDName;
		private View lineRight, lineButtom;
	}
}
