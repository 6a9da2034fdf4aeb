package com.norribex.ildm.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

/**
 * The side menu of the ILDM screen: the file's title, its list of pages and a button that adds
 * a page. It lies over the left part of the activity's content, hidden until toggled.
 */
public class LeftSlidingMenu extends FrameLayout {
	private final TextView titleView;
	private final ListView listView;
	private final Button addButton;

	public LeftSlidingMenu(Activity activity) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.ildm_left_menu_layout, this, true);
		titleView = (TextView) findViewById(R.id.traffic_title);
		listView = (ListView) findViewById(R.id.left_listview);
		addButton = (Button) findViewById(R.id.left_add);
		// touches on the menu stay off the screen below it
		setClickable(true);
		setVisibility(GONE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(
				R.dimen.ildm_left_menu_width), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggle() {
		if (isMenuShowing()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			bringToFront();
		}
	}

	private boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setOnAddClickCallBack(View.OnClickListener listener) {
		addButton.setOnClickListener(listener);
	}

	public void setOnItemClickCallBack(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickCallBack(AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);
	}
}
