/*
 * Adapter that shows ImitDataBean records in a list, one row per bean with its name, function,
 * parameters, result and date-time. A row view is inflated once and then reused, with its text
 * views held in a Viewholder stored as the view's tag. updateData swaps in a new list and asks the
 * list view to redraw. resultImage loads a local image into an ImageView and opens a large view on
 * tap.
 */
package com.norribex.imit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.ImitDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示数据
 * 
 */

public class ImitDataApater extends BaseAdapter {


	private Context context;
	private LayoutInflater mylayoutInflater;
	private String tag = getClass().getSimpleName();

	private List<ImitDataBean> dataBeans;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up after the next
	 * redraw.
	 */
	public ImitDataApater(Context content, List<ImitDataBean> array) {
		context = content;
		dataBeans = array;
		mylayoutInflater = LayoutInflater.from(content);
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so getCount and getView read the
	 * new data.
	 */
	public void updateData(ArrayList<ImitDataBean> pObject) {
		this.dataBeans = pObject;
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataBeans.size();
	}

	/**
	 * 获取指定索引的对象
	 */
	public Object getItem(int position) {
		// A position at or past the end returns the last bean: with 3 items, position 5 gives
		// index 2.
		if (dataBeans.size() <= position) {
			return dataBeans.get(dataBeans.size() - 1);
		}
		return dataBeans.get(position);
	}

	/**
	 * 获取项id
	 */
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder dataImitviewholder = null;
		ImitDataBean measure = (ImitDataBean) getItem(position);
		if (convertView == null) { // 判断之前是否展开过子项
			// Inflated with no parent; the holder fields are looked up only here and then reused
			// through the tag.
			convertView = mylayoutInflater.inflate(R.layout.imit_dataview_item, null);
			dataImitviewholder = new Viewholder();
			dataImitviewholder.data_name = (TextView) convertView.findViewById(R.id.show_name_tv);
			dataImitviewholder.function = (TextView) convertView.findViewById(R.id.show_function_tv);
			dataImitviewholder.parameters = (TextView) convertView.findViewById(R.id.show_parameters_tv);
			dataImitviewholder.result = (TextView) convertView.findViewById(R.id.show_result_tv);
			dataImitviewholder.dataTime = (TextView) convertView.findViewById(R.id.show_datetime_tv);
			convertView.setTag(dataImitviewholder); // 状态的缓存
		} else {
			dataImitviewholder = (Viewholder) convertView.getTag();
		}
		// Runs for new and reused rows alike, so a recycled row never keeps the previous bean's
		// text.
		dataImitviewholder.data_name.setText(measure.getData_Name());
		dataImitviewholder.function.setText(measure.getFunction());
		dataImitviewholder.parameters.setText(measure.getParameters());
		dataImitviewholder.result.setText(measure.getResult());
		dataImitviewholder.dataTime.setText(measure.getDateTime());

		return convertView;
	}

	public class Viewholder {
		TextView data_name;
		TextView function;
		TextView parameters;
		TextView result;
		TextView dataTime;
	}

	/**
	 * Loads sourcePath into the view with center-crop scaling. A tap passes the same path and mode
	 * to the large-image viewer.
	 */
	protected void resultImage(ImageView imageview, final Context context, final String sourcePath, int width) {
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadLocalImageUtil.getInstance()
				.displayImage(2, sourcePath, imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtil.showBigImg(context, 2, sourcePath);
			}
		});
	}

}
