/*
 * Shows the screenshots stored for one file as a grid. onCreate reads the record list once from
 * the database, keyed by the "fileId" extra as text, and the inner adapter draws every cell from
 * that same list, so the grid shows the records present when the screen opened.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.List;

/**
 * All screenshots of the file given by the "fileId" extra, as a grid (opened from the list button
 * of ImmHistoryImage and IemHistoryImage).
 */
public class ImmHistoryImageList extends Activity {

	/**
	 * Filled once in onCreate and only read afterwards; a null list is treated as no images.
	 */
	private List<ImmImageBear> immImageBears;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist);
		// Without the extra the id is 0, so the query runs with "0".
		long fileId = getIntent().getLongExtra("fileId", 0);
		immImageBears = DataBaseManger.getInstance().getldImmImageBeans(fileId + "");
		findViewById(R.id.top_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageListAdapter(this));
	}

	private class ImageListAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		ImageListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of a crash in the grid.
			return immImageBears == null ? 0 : immImageBears.size();
		}

		@Override
		public Object getItem(int position) {
			return immImageBears.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when the grid has no recycled one to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_list, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageList_img);
			// Type 2 tells the loader that the path is a local file.
			LoadLocalImageUtil.getInstance().displayImage(2, immImageBears.get(position).getImagePath(), imageView);
			return convertView;
		}
	}
}
