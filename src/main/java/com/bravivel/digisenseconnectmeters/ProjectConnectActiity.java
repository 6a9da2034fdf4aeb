/*
 * Lets the user start a new measurement inside a project, either by tapping a meter type on a
 * paging carousel or by connecting to a meter over Bluetooth. onCreate reads three brand flags
 * from string resources, drops any earlier connection, registers a broadcast receiver and takes
 * the project id from an intent typed "ProjectNewFile". When the receiver reports an INITIALIZED
 * device while the screen is resumed, the selected device name is matched to a meter activity, and
 * a name that MeterToos.isAutoMeter rejects opens a sheet dialog for manual choice. Each path that
 * finds a meter starts it with the project id and type "ProjectNewFile", then finishes this
 * screen.
 */
package com.bravivel.digisenseconnectmeters;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterToos;
import com.tjy.Tools.log;

import java.util.ArrayList;

public class ProjectConnectActiity extends BaseBleActivity {

	private Button connectBlutButton;

	private ActionSheetDialog mSheetDialog;

	/**
	 * Drawable ids parallel to device_list; the pager counts pages by this length but indexes both
	 * arrays with a position reduced modulo device_list's length, so the two arrays must have the
	 * same size.
	 */
	private int[] device_res;

	private String[] device_list;
	private ViewPager viewPager;
	private ImageView top_leftbtn;
	private TextView titView;
	/**
	 * True only between onResume and onPause; switchState checks it, so a device that finishes
	 * connecting while this screen is hidden does not launch a meter activity.
	 */
	private boolean resume;
	private ArrayList<View> pageview;
	private int pageindex = 0;
	/**
	 * Rewritten each time the adapter is asked: 0.5 shows two pages side by side, 1 fills the
	 * pager when only one device type is listed.
	 */
	private float getPageWidth = 0.5f;
	private long projectId;
	private String projectName;
	/**
	 * Set by intentActivity once a manual choice maps to an activity, and read by the dialog's
	 * dismiss listener to decide whether to keep the connection; switchName uses its own local of
	 * the same name instead.
	 */
	private boolean select = false;
	private boolean emsmartMeasure;
	private boolean krisMeasure;
	private boolean uniksMeasure;

	/**
	 * Copies each entry of a typed array resource into a plain id, 0 where an entry is not a
	 * resource; recycle must come after the loop because the TypedArray cannot be read once
	 * released.
	 */
	private int[] getResIds(Context context, int id) {
		TypedArray ar = context.getResources().obtainTypedArray(id);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
		return resIds;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		// Only the exact text "true" turns a flag on; any other value, including "True", leaves it
		// false.
		krisMeasure = getString(R.string.krismeasure).equals("true");
		emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
		uniksMeasure = getString(R.string.uniksmeasure).equals("true");
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		// Dropping a leftover connection means the next INITIALIZED state comes from a device
		// chosen on this screen.
		if (getLastConnectState())
			disconnectAll();
		BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());
		if (getIntent() != null) {
			if (getIntent().getType() != null
					&& getIntent().getType().equals("ProjectNewFile")) {
				// -1 marks a missing extra, in which case projectId keeps its field default of 0.
				if (getIntent().getLongExtra("projectId", -1) != -1)
					projectId = getIntent().getLongExtra("projectId", -1);
				projectName = getIntent().getStringExtra("projectName");
			}
		}
		initView();
	}

	/**
	 * Upper-casing makes the substring tests in switchName case-insensitive; a null name does
	 * nothing, and a name MeterToos.isAutoMeter rejects goes to the manual picker.
	 */
	private void chikcMeter(String selectBleName) {

		if (selectBleName != null) {
			String mererName = selectBleName.toUpperCase();
			if (!MeterToos.isAutoMeter(mererName))
				showFailDialog();
			else
				switchName(mererName);
		}
	}

	/**
	 * Each branch needs both the isXMeter helper and a substring test, and the first match wins in
	 * the order LDM, MIT, EM, MM/AM, IR. For example "X-EM" takes the EM branch, while "X-IREM"
	 * fails it because of "IR" and reaches the IR branch only if isIR101Meter accepts it.
	 */
	public void switchName(String mererName){
		Intent intent = new Intent();
		boolean select = false;
		if (isLDMMeter(mererName) && mererName.contains("LDM")) {
			intent.setType("newIldm");
			select = true;
			intent.setClass(this, MeterILDMActivity.class);
		} else if (isIMITMeter(mererName) && mererName.contains("MIT")) {
			intent.setType("newImit");
			select = true;
			intent.setClass(this, MeterIMitActivity.class);
		} else if (isIEMMeter(mererName) && mererName.contains("EM")
				&& !mererName.contains("IR") && mererName.endsWith("EM")) {
			intent.setType("newIem");
			select = true;

			intent.setClass(this, MeterEnviActivity.class);
		} else if (isIMMMeter(mererName) && ((mererName.contains("MM") || mererName
				.contains("AM")) && (mererName.endsWith("MM") || mererName
				.endsWith("AM")))) {
			intent.setType("newImm");
			select = true;
			intent.setClass(this, meterIMMActivity.class);
		} else if (isIR101Meter(mererName) && mererName.contains("IR")) {
			intent.setType("newIR");
			select = true;
			intent.setClass(this, IR_101Activity.class);
		}
		intent.putExtra("MeterName", mererName);
		intent.putExtra("projectId", projectId);
		// setType replaces the type set by the matched branch, so the target activity always
		// receives "ProjectNewFile".
		intent.setType("ProjectNewFile");
		if (select) {
			startActivity(intent);
			finish();
		} else {
			// No activity matched: the toast tells the user and the connection is dropped so
			// another device can be tried.
			showToast(R.string.unknowMeter);
			disconnectAll();
		}
	}

	/**
	 * Builds the dialog on first call and reuses it afterwards; item labels and type codes come
	 * from two string arrays paired by index, so both arrays need the same order and length.
	 */
	protected void showFailDialog() {
		if (mSheetDialog == null) {
			String[] item_res = getResources().getStringArray(
					R.array.faildialog_item);
			String[] type_res = getResources().getStringArray(
					R.array.faildialog_type);
			mSheetDialog = new ActionSheetDialog(this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.setTitle(R.string.Choose_Instrument_Type);
			for (int i = 0; i < item_res.length; i++) {
				// Captured per iteration so each sheet item passes its own type code.
				final String type = type_res[i];
				mSheetDialog.addSheetItem(item_res[i],
						R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								intentActivity(type);
							}
						});
			}
			// 点击外部也走这里
			mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// While select is still false the dialog closed without a matched choice, so
					// an open connection is dropped; otherwise the connection is left for the
					// launched activity.
					if (!select) {
						if (getLastConnectState())
							disconnectAll();
					} else {
						log.e("======Ondiss=====");
					}
				}
			});
			mSheetDialog.showComment(1);
		} else
			mSheetDialog.showComment(0);

	}

	/**
	 * Matches the chosen type code by substring in a fixed order, so order decides overlaps: "MM"
	 * is tested before "EM", so a code such as "EMM" opens the IMM screen, and "EM" before "IR",
	 * so "IREM" opens the environment screen. The MeterName extra carries the connected device's
	 * name, not the chosen code.
	 */
	private void intentActivity(String type) {
		Intent intent = new Intent();
		if (type != null) {
			String s = type.toUpperCase();
			if (s.contains("LDM")) {
				select = true;
				intent.setType("newIldm");
				intent.setClass(this, MeterILDMActivity.class);
			} else if (s.contains("MM") || s.contains("AM")
					|| s.contains("HS-608")) {
				select = true;
				intent.setType("newImm");
				intent.setClass(this, meterIMMActivity.class);
			} else if (s.contains("EM")) {
				select = true;
				intent.setType("newIem");
				intent.setClass(this, MeterEnviActivity.class);
			} else if (s.contains("IR")) {
				select = true;
				intent.setType("newIR");
				intent.setClass(this, IR_101Activity.class);
			} else if (s.contains("MIT") || s.contains("MT-6650")) {
				select = true;
				intent.setType("newImit");
				intent.setClass(this, MeterIMitActivity.class);
			} else if (s.contains("CTT")) {
				select = true;
				intent.setType("newIctt");
				intent.setClass(this, MetericttActivity.class);
			} else if (s.contains("THERMO")) {
				select = true;
				intent.setType("newIthermo");

				intent.setClass(this, MeterithermoActivity.class);
			}
			intent.putExtra("MeterName", getSelectBleName());
			intent.putExtra("projectId", projectId);
			intent.setType("ProjectNewFile");
		}
		if (select) {
			startActivity(intent);
			finish();
		} else {

			showToast(R.string.unknowMeter);
		}

	}

	protected void showToast(CharSequence str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	protected void showToast(int str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	private void initView() {
		titView = (TextView) findViewById(R.id.top_title);
		titView.setText(R.string.new_measure);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		device_list = getResources().getStringArray(R.array.device_types);
		device_res = getResIds(this, R.array.device_res);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.activity_horizontal_margin));
		// Keeps up to three pages on each side of the current one alive, so paging back and forth
		// does not re-inflate them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new PagerAdapter() {

			@SuppressLint("InflateParams")
			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {
				LayoutInflater mLi = LayoutInflater
						.from(ProjectConnectActiity.this);
				View pageview = mLi.inflate(R.layout.home_viewpage, null);
				ImageView laser_view = (ImageView) pageview
						.findViewById(R.id.laser_distancebtn);
				TextView laser_text = (TextView) pageview
						.findViewById(R.id.laser_distancetv);
				// Reduces the adapter position modulo the number of device names so both arrays
				// are indexed within range.
				final int realPosition = getRealPosition(position);
				laser_view.setImageResource(device_res[realPosition]);
				laser_text.setText(device_list[realPosition]);
				container.addView(pageview);
				pageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pages map to 1-based startMultimeter cases: tapping the third page
						// (realPosition 2) calls startMultimeter(3), and with a single device type
						// the tap always goes to case 2.
						int page = device_list.length == 1 ? 1 : realPosition;
						startMultimeter(page + 1);
					}
				});
				return pageview;
			}

			@Override
			public float getPageWidth(int position) {
				getPageWidth = device_list.length == 1 ? 1.f : 0.5f;
				return getPageWidth;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return device_res.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
				// existing views.
				return POSITION_NONE;
			}

			@Override
			public void startUpdate(ViewGroup container) {
				super.startUpdate(container);

			}

			/**
			 * 获取实际数量
			 */

			private int getRealCount() {
				return device_list.length;
			}

			/**
			 * 获取实际位置
			 */

			private int getRealPosition(int position) {
				return position % getRealCount();
			}

			/**
			 * 获取第一个Item位置
			 */

			private int getFirstItemPosition() {
				// Middle of the int range rounded down to a multiple of the count; with 5 types,
				// 2147483647 / 5 = 429496729, / 2 = 214748364, * 5 = 1073741820, which maps to
				// real position 0.
				return (Integer.MAX_VALUE / getRealCount()) / 2 * getRealCount();
			}

			/**
			 * 获取最后一个Item位置
			 */

			private int getLastItemPosition() {
				return (Integer.MAX_VALUE / getRealCount()) / 2 * getRealCount()
						- 1;
			}

		});
		viewPager.setCurrentItem(0);
		top_leftbtn = (ImageView) findViewById(R.id.top_leftbtn);
		top_leftbtn.setVisibility(View.VISIBLE);
		top_leftbtn.setBackground(getResources().getDrawable(
				R.drawable.button_back));
		top_leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		connectBlutButton = (Button) findViewById(R.id.connect_deviec_btn);
		connectBlutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Only when no connection exists: with digiMeasure set the multimeter screen
					// opens directly without a search, otherwise the base class's device search
					// starts.
					if (!getLastConnectState()) {
						if (digiMeasure) {
							Intent intent = new Intent();
							intent.setType("newImm");
							intent.setClass(ProjectConnectActiity.this,
									meterIMMActivity.class);
							startActivity(intent);
						} else {
							searchDevice();
						}
					} else {
						showToast(R.string.blueconnectivity);
					}
				} catch (Exception e) {
					log.e(String.valueOf(e));

				}
			}

		});
	}

	// 蓝牙的广播接收者
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the device-state action leads to further work: its serialized BleDeviceState is
			// handed to switchState.
			String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String bleName = intent.getStringExtra("devicename");
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState state = (BleDeviceState) intent
						.getSerializableExtra("state");
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				byte[] data = intent.getByteArrayExtra("data");
			}
		}
	};

	public void switchState(BleDeviceState state) {
		switch (state) {
		case INITIALIZED:
			// Device initialization is the point at which the selected name is known, so matching
			// starts here and only while the screen is visible.
			if (resume)
				chikcMeter(getSelectBleName());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(blebroadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resume = false;
	}

	/**
	 * Takes a 1-based page number; brand flags remap pages 1 to 3, e.g. with uniksMeasure set page
	 * 1 opens the IMM screen and page 2 the environment screen, while pages 4 and 5 are fixed.
	 */
	private void startMultimeter(int position) {
		Intent intent = new Intent();
		intent.putExtra("projectId", projectId);
		intent.setType("ProjectNewFile");
		switch (position) {
		case 1:
			if (uniksMeasure)
				intent.setClass(ProjectConnectActiity.this,
						meterIMMActivity.class);
			else
				intent.setClass(ProjectConnectActiity.this,
						MeterILDMActivity.class);
			break;
		case 2:
			if (emsmartMeasure)
				intent.setClass(ProjectConnectActiity.this,
						MeterEnviActivity.class);
			else if (uniksMeasure)
				intent.setClass(ProjectConnectActiity.this,
						MeterEnviActivity.class);
			else
				intent.setClass(ProjectConnectActiity.this,
						meterIMMActivity.class);
			break;
		case 3:
			if (krisMeasure)
				intent.setClass(ProjectConnectActiity.this,
						MeterEnviActivity.class);
			else
				intent.setClass(ProjectConnectActiity.this,
						MeterIMitActivity.class);
			break;
		case 4:
			intent.setClass(ProjectConnectActiity.this, MeterEnviActivity.class);
			break;
		case 5:
			intent.setClass(ProjectConnectActiity.this, IR_101Activity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		// Finishing removes this picker from the back stack, so Back from the meter screen returns
		// past it.
		finish();
	}
}
