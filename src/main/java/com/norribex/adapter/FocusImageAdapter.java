package com.norribex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.LoadLocalImageUtil;

import java.util.List;

/**
 * Gallery adapter for a file's screenshots (ImmHistoryImage, IemHistoryImage): one picture per
 * item, loaded from its stored path, each as wide as the screen so that one shows at a time.
 */
public class FocusImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<ImmImageBear> imageBears;
	private final int screenWidth;

	public FocusImageAdapter(Context context, List<ImmImageBear> imageBears, int screenWidth) {
		this.context = context;
		this.imageBears = imageBears;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return imageBears == null ? 0 : imageBears.size();
	}

	@Override
	public Object getItem(int position) {
		return imageBears.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		LoadLocalImageUtil.getInstance().displayImage(2, imageBears.get(position).getImagePath(), imageView);
		return imageView;
	}
}
