/*
 * Lists saved measurement files from the database, newest first, with a swipe menu to delete an
 * entry and a tap that opens the viewer activity matching the entry's data and file type.
 * ReadDBAsync queries the database off the UI thread, sorts the result by createTime descending
 * and hands it to the adapter. The same load runs again whenever an AddFileEvent arrives on the
 * EventBus. Each load replaces fileDataBeans, and the delete and tap handlers read positions from
 * that current list. When started with type "DeviceHistory" and a historyType extra, the query is
 * filtered to that meter type; otherwise -1 is passed.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.FileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryImage;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.imm.ImmHistoryImage;
import com.norribex.imm.ImmMeasureFile;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.tools.SortListUtil;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backbtn;
	private DataBaseManger dbManager;
	private FileApater adapter;
	private SwipeMenuListView mListView;
	private LinearLayout linear, top_relative;
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private TextView titleView;
	private Handler mHandler;
	/**
	 * Stays -1 unless set from the "historyType" extra in onCreate; it is passed unchanged to
	 * getAllFileDataBeans on every load.
	 */
	private int metertype = -1;
	/**
	 * While false, showLog writes nothing; the value is also returned from the menu click handler,
	 * where false closes the swipe menu.
	 */
	private boolean debug = false;
	private void showLog(String str) {
		if (debug) {
			Log.e(tag, str);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcell);
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		titleView = (TextView) findViewById(R.id.top_title);
		top_relative = (LinearLayout) findViewById(R.id.top_relative);
		linear = (LinearLayout) findViewById(R.id.linear);
		top_relative.setVisibility(View.GONE);
		linear.setVisibility(View.GONE);
		titleView.setText(R.string.filelist);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		mListView = (SwipeMenuListView) findViewById(R.id.projectcellListView);
		adapter = new FileApater(this, fileDataBeans, screenWidth);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		if (getIntent() != null && getIntent().getType() != null) {
			// Both conditions must hold: the intent type must be exactly "DeviceHistory" and
			// historyType must be present and not -1, or metertype stays -1.
			if (getIntent().getType().equals("DeviceHistory") && getIntent().getIntExtra("historyType", -1) != -1) {
				metertype = getIntent().getIntExtra("historyType", -1);
			}
		}
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(HistoryActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// dp2px scales by screen density; for example, 90 dp becomes 180 px at density
				// 2.0.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The item is read before removal so it can still be passed to deleteFile after
				// its list entry is gone.
				FileDataBean item = fileDataBeans.get(position);
				switch (index) {
				case 0:
					// Index 0 is the only menu item, delete. The entry is removed from the
					// in-memory list and the adapter refreshed first, then the database record is
					// deleted.
					fileDataBeans.remove(position);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					if (dbManager != null)
						dbManager.deleteFile(item);
					mListView.closeMenu();
					break;
				}
				return debug;// false : close the menu, true : not close
			}
		});
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}
			@Override
			public void onSwipeEnd(int position) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The route is chosen by dataType, then by fileType for data types 2, 4/41/42 and
				// 5. For example, dataType 2 with fileType 4 opens ImmHistoryFileList with
				// "dt388log" set to true. The "FileHistory" type and the "fileId" extra are set
				// before the switch, so every destination gets them.
				if (position != -1 && fileDataBeans != null && fileDataBeans.size() > 0) {
					Intent intent = new Intent();
					intent.setType("FileHistory");
					intent.putExtra("fileId", fileDataBeans.get(position).getId());
					switch (fileDataBeans.get(position).getDataType()) {
					case 1:
						intent.setClass(HistoryActivity.this, MeterILDMActivity.class);
						break;
					case 2:
						int type = fileDataBeans.get(position).getFileType();
						if (type == 1) {
							intent.setClass(HistoryActivity.this, ImmHistoryFile.class);
						} else if (type == 2) {
							intent.setClass(HistoryActivity.this, ImmHistoryImage.class);
						} else if (type == 3) {
							intent.setClass(HistoryActivity.this, ImmMeasureFile.class);
						} else if (type == 4) {
							intent.setClass(HistoryActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
						}
						break;
					case 3:
						intent.setClass(HistoryActivity.this, ImitDetailActivity.class);
						break;
					case 4:
					case 41:
					case 42:
						int types = fileDataBeans.get(position).getFileType();
						if (types == 1) {
							// Only the IemHistoryFile route also passes the data type, so that
							// screen receives which of 4, 41 or 42 the entry has.
							intent.putExtra("datatype", fileDataBeans.get(position).getDataType());
							intent.setClass(HistoryActivity.this, IemHistoryFile.class);
						} else if (types == 2) {
							intent.setClass(HistoryActivity.this, IemHistoryImage.class);
						}
						break;
					case 5:
						int type1 = fileDataBeans.get(position).getFileType();
						if (type1 == 1) {
							intent.setClass(HistoryActivity.this, IR_101HistoryFile.class);
						} else if (type1 == 2) {
							intent.setClass(HistoryActivity.this, ImmHistoryImage.class);
						} else if (type1 == 3) {
							intent.setClass(HistoryActivity.this, ImmMeasureFile.class);
						}
						break;
					case 6:
						intent.setClass(HistoryActivity.this, Arw265HistoryFile.class);
						break;
					case 99:
						intent.setClass(HistoryActivity.this, MetericttActivity.class);
						break;
					case 100:
						intent.setClass(HistoryActivity.this, MeterithermoActivity.class);
						break;
					default:
						break;
					}
					startActivity(intent);
				}
			}
		});
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		backbtn.setOnClickListener(this);
		setTopTootl();
		// Registered here and unregistered in onDestroy, so events stop reaching the activity once
		// it is destroyed.
		EventBus.getDefault().register(this);
		new ReadDBAsync().execute();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags
		// unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	protected void setTopTootl() {
		// The translucent flag is applied only from API 19 on; the tint manager then colors the
		// status bar area with project_top.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManagers = new SystemBarTintManager(this);
		tintManagers.setStatusBarTintEnabled(true);
		tintManagers.setStatusBarTintResource(R.color.project_top);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * EventBus calls this on the main thread for each posted AddFileEvent, and it reloads the
	 * whole list rather than inserting the new file.
	 */
	public void onEventMainThread(AddFileEvent event) {
		new ReadDBAsync().execute();
	}
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {
		@Override
		protected List<FileDataBean> doInBackground(Void... params) {
			return dbManager.getAllFileDataBeans(metertype);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(List<FileDataBean> result) {
			if (result != null && result.size() >= 0) {
				// The cast requires the database manager to return an ArrayList. The field is
				// replaced rather than filled, then sorted and passed to the adapter through
				// updateData.
				fileDataBeans = (ArrayList<FileDataBean>) result;
				SortListUtil.sort(fileDataBeans, "createTime", "desc");
				adapter.updateData(fileDataBeans);
			}
			super.onPostExecute(result);
		}
	}
}
