package com.norribex.ildm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

import java.util.List;
import java.util.Map;

/**
 * The pages of an ILDM file in the side menu: each row shows the page's number and the small
 * picture kept under "IMAGE" in its map. The row at selectIndex is marked as shown; while
 * delfalg is set every row shows the delete mark (the next tap deletes that page).
 */
public class LeftMenuListAdapter extends BaseAdapter {
	private static final String IMAGE = "IMAGE";

	private final Context context;
	private final List<Map<String, Object>> items;
	public int selectIndex;
	public boolean delfalg;

	public LeftMenuListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ildm_left_list_item, parent,
					false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.left_item_img);
		TextView number = (TextView) convertView.findViewById(R.id.tv_item);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);
		Bitmap bmp = (Bitmap) items.get(position).get(IMAGE);
		if (bmp != null && !bmp.isRecycled()) {
			image.setImageBitmap(bmp);
		} else {
			image.setImageResource(R.drawable.idlm_main_new_left);
		}
		number.setText(String.valueOf(position + 1));
		delete.setVisibility(delfalg ? View.VISIBLE : View.GONE);
		convertView.setBackgroundResource(position == selectIndex ? R.drawable.ildm_left_item_down_bg
				: R.drawable.ildm_left_item_bg);
		return convertView;
	}
}
