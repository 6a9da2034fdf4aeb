/*
 * getView fills an ImageView, reusing convertView when it is one, with the drawable at the same
 * index of the array. Count and items come straight from that array, so its length fixes the
 * number of items.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter for a row of pictures given as drawable resource ids, one picture per item,
 * scaled to fit.
 */
public class FocusAdapter extends BaseAdapter {

	private final Context context;
	private final int[] pics;

	public FocusAdapter(Context context, int[] pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		// The drawable resource id, boxed as an Integer.
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setImageResource(pics[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Set on every call, so new and reused views alike fill the gallery.
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
