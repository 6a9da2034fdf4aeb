/*
 * Fragment that lists the saved measurement files not tied to a project, in two views over one
 * shared list, fileDataBeans. ReadDBAsync fetches the list off the main thread, sorts it, feeds
 * the flat swipe list, and rebuilds the meter-type labels for the expandable list. The date and
 * type buttons switch which view is visible. Deleting from either view removes the bean from the
 * shared list and from the database. Tapping an entry routes by dataType, then fileType, to a
 * detail activity that gets fileId and datatype extras. A caller that wants fresh data calls
 * setUpdate(true), and the next onResume reloads it.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.FileApater;
import com.norribex.adapter.FileApater.SortType;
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
import com.bravivel.digisenseconnectmeters.ui.swipeitemlayout.MyAdapter;
import com.bravivel.digisenseconnectmeters.ui.swipeitemlayout.SwipeExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class FilesActivity extends Fragment {
	private String tag = this.getClass().getSimpleName();
	private Button datebtn, typebtn;
	private TextView titletv;
	private ImageView leftImageView, rightImageView;
	/** 是否显示排序栏 */
	private boolean moreMeasure = true;

	private DataBaseManger dbManager;
	private SwipeMenuListView mListView;
	private FileApater adapter;
	/**
	 * Replaced by the list that each load returns, so listeners read this field at click time
	 * rather than holding the old list.
	 */
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>(); // 列表数据

	private SwipeExpandableListView mExpandableListView; // 二级菜单
	private List<String> meterTypes = new ArrayList<String>(); // 表类型list
	private MyAdapter myAdapter;
	private Handler mHandler;

	/**
	 * While true, onActivityCreated skips its first load and leaves it to the delayed reload in
	 * onResume.
	 */
	private boolean update = false;// 是否更新数据

	/**
	 * Sort passed to each ReadDBAsync. Only the date button assigns it, so the type button leaves
	 * it unchanged.
	 */
	private SortType sortType = SortType.DataTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_files, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (dbManager == null)
			dbManager = DataBaseManger.getInstance();

		titletv = (TextView) getView().findViewById(R.id.top_title);
		titletv.setText(R.string.files);
		leftImageView = (ImageView) getView().findViewById(
				R.id.top_twoleft_bootm);
		rightImageView = (ImageView) getView().findViewById(
				R.id.top_tworight_bootm);

		datebtn = (Button) getView().findViewById(R.id.top_twoleftbtn);
		datebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Date view shows the flat list and hides the grouped one, then sorts the shared
				// list in place, newest createTime first, before handing it to the adapter.
				if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
					mListView.setVisibility(View.VISIBLE);
				}
				if (mExpandableListView != null && mExpandableListView.getVisibility() != View.GONE) {
					mExpandableListView.setVisibility(View.GONE);
				}
				SortListUtil
						.sort(fileDataBeans, "createTime",
								"desc");

				sortType = SortType.DataTime;
				adapter.setSortType(sortType);
				adapter.updateData(fileDataBeans);

				// The indicator under the active button gets blue_ziti and the other gets taoming;
				// the type button swaps them.
				leftImageView.setBackgroundColor(getResources().getColor(
						R.color.blue_ziti));
				rightImageView.setBackgroundColor(getResources().getColor(
						R.color.taoming));

			}
		});

		typebtn = (Button) getView().findViewById(R.id.top_tworightbtn);
		typebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type view only swaps which list is visible and the indicator colours; it does
				// not re-sort, since grouping is done by the expandable adapter's labels.
				if (mListView != null && mListView.getVisibility() != View.GONE) {
					mListView.setVisibility(View.GONE);

				}
				if (mExpandableListView != null
						&& mExpandableListView.getVisibility() != View.VISIBLE) {
					mExpandableListView.setVisibility(View.VISIBLE);
				}
				leftImageView.setBackgroundColor(getResources().getColor(
						R.color.taoming));
				rightImageView.setBackgroundColor(getResources().getColor(
						R.color.blue_ziti));
			}
		});

		// 不支持多种表时隐藏排序栏
		moreMeasure = getString(R.string.moremeasure).equals("true");
		if (!moreMeasure) {
			getView().findViewById(R.id.top_relative).setVisibility(View.GONE);
			getView().findViewById(R.id.ling_colors).setVisibility(View.GONE);
		}

		// The screen width in pixels is passed to FileApater for its row layout.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widowsscreenWidth = dm.widthPixels;

		mExpandableListView = (SwipeExpandableListView) getView().findViewById(
				R.id.expandable_listview);
		myAdapter = new MyAdapter(getActivity(), meterTypes, fileDataBeans);
		mExpandableListView.setAdapter(myAdapter);
		myAdapter
				.setOnChildCheckFileListener(new MyAdapter.OnChildCheckFileListener() {

					@Override
					public void onCheck(FileDataBean fileDataBean) {
					}

					@Override
					public void onRemove(FileDataBean fileDataBean) {
					}

					@Override
					public void onClick(FileDataBean fileDataBean) {
						// Routes by dataType and then fileType. For example, dataType 2 with
						// fileType 4 opens ImmHistoryFileList with dt388log true, and dataType 5
						// with fileType 2 opens ImmHistoryImage. A pair not listed leaves the
						// intent with no class set. The same table is repeated in the flat list's
						// item click.
						Intent intent = new Intent();
						intent.setType("FileHistory");
						intent.putExtra("fileId", fileDataBean.getId());
						intent.putExtra("datatype",
								fileDataBean.getDataType());

						switch (fileDataBean.getDataType()) {
						case 1:
							intent.setClass(getActivity(),
									MeterILDMActivity.class);
							break;
						case 2:
							int imageflag = fileDataBean.getFileType();
							if (imageflag == 1)
								intent.setClass(getActivity(),
										ImmHistoryFile.class);
							else if (imageflag == 2)
								intent.setClass(getActivity(),
										ImmHistoryImage.class);
							else if (imageflag == 3)
								intent.setClass(getActivity(),
										ImmMeasureFile.class);

							else if (imageflag == 4) {
								intent.setClass(getActivity(),
										ImmHistoryFileList.class);
								intent.putExtra("dt388log", true);

							}

							break;
						case 3:
							intent.setClass(getActivity(),
									ImitDetailActivity.class);
							break;
						case 41:
						case 42:
						case 4:
							int filge = fileDataBean.getFileType();
							if (filge == 1)
								intent.setClass(getActivity(),
										IemHistoryFile.class);
							else if (filge == 2)
								intent.setClass(getActivity(),
										IemHistoryImage.class);
							break;
						case 5:
							int ir101type = fileDataBean.getFileType();
							if (ir101type == 1)
								intent.setClass(getActivity(),
										IR_101HistoryFile.class);
							else if (ir101type == 2) {
								intent.setClass(getActivity(),
										ImmHistoryImage.class);
							} else if (ir101type == 3) {
								intent.setClass(getActivity(),
										ImmMeasureFile.class);
							}
							break;
						case 6:
							intent.setClass(getActivity(),
									Arw265HistoryFile.class);
							break;
						case 99:
							intent.setClass(getActivity(), MetericttActivity.class);
							break;
						case 100:
							intent.setClass(getActivity(), MeterithermoActivity.class);
							break;
						default:
							break;
						}
						startActivity(intent);
					}
				});

		myAdapter
				.setOnDeleteListener(new com.bravivel.digisenseconnectmeters.ui.swipeitemlayout.MyAdapter.OnDeleteListener() {

					@Override
					public void delete(FileDataBean bean) {
						// Removes the bean from the shared list first, then deletes its database
						// record if the manager exists.
						fileDataBeans.remove(bean);
						if (dbManager != null)
							dbManager.deleteFile(bean);
					}
				});

		mListView = (SwipeMenuListView) getView().findViewById(
				R.id.flieListView);
		adapter = new FileApater(getActivity(), fileDataBeans, widowsscreenWidth);
		mListView.setAdapter(adapter);
		mHandler = new Handler();

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color
						.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The bean is fetched before the removal, so the database delete gets the
						// row that was swiped, not the one that moves into its place.
						FileDataBean bean = fileDataBeans.get(position);
						switch (index) {
						// The creator adds a single item, delete, so index 0 is the only case.
						// Both adapters are refreshed so the grouped view drops the file too.
						case 0:
							// delete
							fileDataBeans.remove(position);
							if (adapter != null)
								adapter.notifyDataSetChanged();
							if (myAdapter != null)
								myAdapter.updateDatas(meterTypes, fileDataBeans);
							if (dbManager != null) {
								dbManager.deleteFile(bean);
							}
							mListView.closeMenu();

							break;
						}
						return false;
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Runs only for a real position on a non-empty list; the routing below matches the
				// expandable list's onClick.
				if (position != -1 && fileDataBeans != null
						&& fileDataBeans.size() > 0) {

					Intent intent = new Intent();
					intent.setType("FileHistory");// 设置类型
					intent.putExtra("fileId", fileDataBeans.get(position)
							.getId());// 存储数据
					intent.putExtra("datatype",
							fileDataBeans.get(position).getDataType());
					switch (fileDataBeans.get(position).getDataType()) {
					case 1:
						intent.setClass(getActivity(), MeterILDMActivity.class);
						break;
					case 2:
						int imageflag = fileDataBeans.get(position)
								.getFileType();
						if (imageflag == 1)
							intent.setClass(getActivity(),
									ImmHistoryFile.class);
						else if (imageflag == 2)
							intent.setClass(getActivity(),
									ImmHistoryImage.class);

						else if (imageflag == 3)
							intent.setClass(getActivity(),
									ImmMeasureFile.class);
						else if (imageflag == 4) {
							intent.setClass(getActivity(),
									ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);

						}

						break;
					case 3:
						intent.setClass(getActivity(), ImitDetailActivity.class);
						break;
					case 4:
					case 41:
					case 42:
						int iemflag = fileDataBeans.get(position).getFileType();
						if (iemflag == 1)
							intent.setClass(getActivity(), IemHistoryFile.class);
						else if (iemflag == 2)
							intent.setClass(getActivity(),
									IemHistoryImage.class);
						break;
					case 5:
						int ir101type = fileDataBeans.get(position)
								.getFileType();
						if (ir101type == 1)
							intent.setClass(getActivity(),
									IR_101HistoryFile.class);
						else if (ir101type == 2) {
							intent.setClass(getActivity(),
									ImmHistoryImage.class);
						} else if (ir101type == 3) {
							intent.setClass(getActivity(),
									ImmMeasureFile.class);
						}
						break;
					case 6:
						intent.setClass(getActivity(), Arw265HistoryFile.class);
						break;
					case 99:
						intent.setClass(getActivity(), MetericttActivity.class);
						break;
					case 100:
						intent.setClass(getActivity(), MeterithermoActivity.class);
						break;
					default:
						break;
					}
					startActivity(intent);
				}
			}
		});

		// The first load uses the current sortType, which is DataTime unless the date button has
		// already run.
		if (!update)
			new ReadDBAsync(sortType).execute();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(int dp) {
		// Multiplies dp by the display density and truncates; for example, 90 dp at density 1.5
		// gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
		// After 500 ms, reloads only if setUpdate(true) was called, then clears the flag so later
		// resumes do not reload again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (update) {
					updateFilesData();

					update = false;
				}

			}
		}, 500);
	}

	/**
	 * 更新fileDastaBeans
	 */
	private void updateFilesData() {

		new ReadDBAsync(sortType).execute();

	}

	/**
	 * Loads on a background thread and applies the result on the main thread. The sort type is
	 * fixed when the task is created, so a button pressed mid-load does not change this task's
	 * ordering.
	 */
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {

		private SortType type = SortType.DataTime;

		public ReadDBAsync(SortType sortype) {
			this.type = sortype;
		}

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {
			// Gets the database manager lazily in case the task runs before onActivityCreated has
			// set it.
			if (dbManager == null)
				dbManager = DataBaseManger.getInstance();
			return dbManager.getAllNoProjectFileDataBeans();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> result) {
			// A tab taken off the screen while loading can't read the labels' resources; it loads again
			// when its view is made again.
			if (result != null && result.size() >= 0 && isAdded()) {
				// Sorts by createTime descending for DataTime or by dataType ascending for
				// DataType, then pushes the list and sort type to the flat adapter.
				fileDataBeans = (ArrayList<FileDataBean>) result;
				switch (type) {
				case DataTime:
					SortListUtil.sort(fileDataBeans, "createTime",
							"desc");
					break;
				case DataType:
					SortListUtil.sort(fileDataBeans, "dataType",
							"asc");
					break;
				default:
					break;
				}
				if (adapter != null) {
					adapter.setSortType(type);
					adapter.updateData(fileDataBeans);
				}

				// This local label shadows the task's sort type. A dataType not listed keeps the
				// previous bean's label. meterTypes is rebuilt on each load, each label once.
				String type = "";
				meterTypes.clear();
				for (int i = 0; i < fileDataBeans.size(); i++) {
					// dataType 4 and 41 share one label; 42 has its own label, though its click
					// routing matches 4 and 41.
					switch (fileDataBeans.get(i).getDataType()) {
					case 1:
						type = getString(R.string.laserdistancemeters2);
						break;
					case 2:
						type = getString(R.string.multimetersclamp);
						break;
					case 3:
						type = getString(R.string.imitmeters2);
						break;
					case 4:
					case 41:
						type = getString(R.string.iemmeters);
						break;
					case 5:
						type = getString(R.string.IR101);
						break;
					case 6:
						type = getString(R.string.arw_265);
						break;
					case 42:
						type = getString(R.string.dt195);
						break;

					default:
						break;
					}
					if (!meterTypes.contains(type)) {
						meterTypes.add(type);
					}
				}
				// The grouped view gets the labels and the whole list together, so both views show
				// the same beans.
				if (myAdapter != null)
					myAdapter.updateDatas(meterTypes, fileDataBeans);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Marks the list as stale; the reload happens in the next onResume, not here.
	 */
	public void setUpdate(boolean up) {
		update = up;
	}

}
