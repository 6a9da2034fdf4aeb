/*
 * Shows live readings from a Bluetooth meter, lets the user record snapshots of them into a
 * swipeable list, and saves that list to the database when the screen is destroyed. Bluetooth
 * broadcasts reach blebroadReceiver, which passes raw bytes to ImitDataHandle. ImitDataHandle
 * hands complete frames to ImitMeterData, whose callback stores the parsed ImitProtocol6650 in
 * imitObj and redraws the panel through setMeterData. The first press of the record button asks
 * for a file name, and each later press appends one ImitDataBean. When the launch type is
 * "ProjectNewFile", every row is mirrored into a second list and file with project id "0", and
 * onDestroy writes both files and their rows before posting an AddFileEvent.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.imit.IMitType;
import com.norribex.imit.ImitDataAnalyze_SDCard;
import com.norribex.imit.ImitDataApater;
import com.norribex.imit.ImitDataHandle;
import com.norribex.imit.ImitMeterData;
import com.norribex.imit.ImitProtocol6650;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MeterIMitActivity extends BaseBleActivity implements View.OnClickListener {

	/**
	 * Text last typed into the name dialog, captured by its afterTextChanged callback; it stays
	 * null until the user types, and becomes the file name on save.
	 */
	private String result;

	private TextView titleView;

	/**
	 * Display width in pixels read in initView; the swipe delete button uses one fifth of it.
	 */
	private int screenWidth;
	private ImageView backbtn;

	private TextView firstData, secondData;
	private TextView firstUnit, secondUnit;
	private ImageView flashView;
	private TextView blueName;
	private Button main_recordBtn;
	private TextView blueStatus;
	private ImageView main_bluetooth_img;
	private LinearLayout function_view;
	private RelativeLayout function1, function2, function3, function4,
			function5, function6;
	private TextView layout1_tv5, layout1_tv6, layout2_tv5, layout2_tv6,
			layout4_tv5, layout4_tv6;
	private TextView rcdValue1, rcdValue2, rcdValue3, rcdValue4, rcdValue5,
			rcdValue6;
	private LinearLayout layout1, layout2, layout3, layout4;
	/**
	 * True between onResume and onStop; a device picked in the search dialog is only checked while
	 * this is true.
	 */
	private boolean resume;

	/**
	 * Prefix for recorded row names, so the third recorded row is named "S_3".
	 */
	private String DATA_NAME_BEGIN = "S_";
	/**
	 * Formats the creation time of the file beans built in onCreate.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SwipeMenuListView mListView;
	/**
	 * Stays -1 unless a "FileHistory" launch passes a "fileId" extra.
	 */
	private long fileId = -1;
	private DataBaseManger dbManager;
	/**
	 * File record that the recorded rows are attached to; it is only assigned by one of the three
	 * launch types handled in onCreate.
	 */
	private FileDataBean fileDataBean;
	private boolean bluetoothflag = false;
	private String deviceName = "";
	/**
	 * Most recent parsed reading, null until the first frame arrives; addSimpleData records
	 * nothing while it is null, and bluetoothConnected uses it to pick the layout.
	 */
	private ImitProtocol6650 imitObj;
	/**
	 * Last function string seen; starts empty, so the first frame with a non-empty function string
	 * resets ImitDataAnalyze_SDCard.
	 */
	private String oldFunction = "";
	/**
	 * Last sub-function values seen while the function code is 54; both start at 0, so the first
	 * non-zero value counts as a change.
	 */
	private int oldInFunc = 0;
	private int oldInFuncF2 = 0;
	private int oldInFuncF3 = 0;
	private int oldInFuncF4 = 0;
	private boolean subFunChangeF4 = false;
	private boolean subFunChangeF3 = false;
	private boolean subFunChangeF2 = false;
	private boolean subFunChangeF1 = false;
	/**
	 * Rows shown in the list and backing the adapter; a position in it matches the same position
	 * in copyimitDataBeans when fileTypes is 2.
	 */
	private ArrayList<ImitDataBean> imitDataBeans = new ArrayList<ImitDataBean>();
	private ImitDataApater adapter;
	/**
	 * Count of rows recorded; zero means the name dialog has not yet been confirmed, and the count
	 * also forms the row name suffix.
	 */
	private int data_size = 0;
	private ImitDataHandle imitDataHandle;
	private ImitMeterData imitMeterData;

	/**
	 * Dispatches four broadcast actions; the Bluetooth state action is received but changes
	 * nothing here.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// 获取蓝牙状态
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				// 手机搜索到蓝牙的名称
				String devicename = intent.getStringExtra("devicename");
				// Checks the found device name against the known meter names and rejects unknown
				// devices.
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				// 蓝牙连接状态
				BleDeviceState state = (BleDeviceState) intent
						.getSerializableExtra("state");
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				// 返回数据
				byte[] data = intent.getByteArrayExtra("data");
				// The receiver is registered in initBle before imitDataHandle is assigned, so a
				// data broadcast can arrive while it is still null.
				if (imitDataHandle != null) {
					imitDataHandle.AddBytes(data);
				}
			}

		}
	};

	/**
	 * Only DISCONNECTED and INITIALIZED change the screen; every other state leaves it as it is.
	 */
	public void switchState(BleDeviceState state) {
		switch (state) {
		case DISCONNECTED:
			bluetoothDisconnected();
			break;
		case INITIALIZED:
			bluetoothConnected();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imit_layout);
		// 初始化蓝牙操作类
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		initDataBase();
		initView();
		initListener();
		initBle();

		// Without an intent type, fileDataBean stays unset and only the live display works.
		if (getIntent() == null)
			return;
		if (getIntent().getType() == null)
			return;

		// Reopens an existing file by id, so new rows are attached to that stored file.
		if (getIntent().getType().equals("FileHistory")) {
			fileId = getIntent().getLongExtra("fileId", -1);
			if (fileId != -1) {
				fileDataBean = dbManager.getFileDataBean(fileId);
			}
		} else if (getIntent().getType().equals("newImit")) {
			deviceName = getIntent().getStringExtra("MeterName");
			fileDataBean = new FileDataBean();
			fileDataBean.setProjectId("0");
			fileDataBean.setCreateTime(sdfTime.format(new Date()));
			fileDataBean.setDataType(DataBeanType.IMIT);
		}else if(getIntent().getType().equals("ProjectNewFile")){
			fileTypes = 2;
			fileDataBean = new FileDataBean();
			fileDataBean.setProjectId(getIntent().getLongExtra("projectId", -1)+"");
			String create = sdfTime.format(new Date());
			fileDataBean.setCreateTime(create);
			fileDataBean.setDataType(DataBeanType.IMIT);
			if (fileTypes == 2) {
				copyFileDataBean = new FileDataBean();
				copyFileDataBean.setProjectId("0");
				copyFileDataBean.setCreateTime(create);
				copyFileDataBean.setDataType(DataBeanType.IMIT);
			}
		}
	}

	/**
	 * If the last connection is still up, the screen shows the connected state at once and checks
	 * the "MeterName" extra; otherwise it shows the disconnected state and starts a device search.
	 */
	private void initBle() {
		if (getLastConnectState()) {
			bluetoothConnected();
			chikcMeter(getIntent().getStringExtra("MeterName"));
		} else {
			bluetoothDisconnected();
			searchDevice();
		}
		BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());

		// Closing the search dialog finishes this screen only when the inherited digiMeasure flag
		// is true.
		meterBleClass
				.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {

					@Override
					public void DialogClose() {
						// 此处为蓝牙连接对话框取消时回调
						if (digiMeasure) {
							MeterIMitActivity.this.finish();
						}
					}

					@Override
					public void BleDeviceSelect(BleDevice dev) {
						// Selections that arrive after onStop are only logged, not checked.
						if (resume) {
							chikcMeter(dev.getName_native());
						} else {
							log.e("=======1319========");
						}
					}
				});

		imitDataHandle = ImitDataHandle.getInstance();
		imitMeterData = ImitMeterData.getInstance();
		// Completed frames from the byte handler are parsed by ImitMeterData, which reports back
		// through the callback below.
		imitDataHandle
				.setOnBluetoothDataCallback(new ImitDataHandle.ImitDataCallback() {

					@Override
					public void onCompleteBytes(byte[] bytes) {
						// Null or empty frames are dropped before parsing.
						if (bytes != null && bytes.length > 0) {
							imitMeterData.loadData(MeterIMitActivity.this,
									bytes);
						}
					}
				});

		imitMeterData
				.setOnDataCallback(new ImitMeterData.ImitDataObjCallback() {

					@Override
					public void onMeterData(ImitProtocol6650 dataObj) {
						// The reading is stored before drawing so that addSimpleData and
						// bluetoothConnected see the same frame that is on screen.
						imitObj = dataObj;
						setMeterData(dataObj);
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	/**
	 * Tries every IMitType except None, splitting its getMeterName on commas and matching by
	 * substring; for example, a type listing "A,B" matches the device "XB1" because it contains
	 * "B". The first match stops both loops, and a match is only logged.
	 */
	private void chikcMeter(String name) {
		if (name == null || name.equals(""))
			return;
		boolean isMeter = false;
		for (IMitType meter : IMitType.values()) {
			if (meter == IMitType.None)
				continue;
			String meterName[] = meter.getMeterName().split(",");
			for (String string : meterName) {
				if (name.contains(string)) {
					isMeter = true;
					log.e("匹配协议：" + meter);
					break;
				}
			}
			if (isMeter)
				break;
		}

		// When nothing matches, the user is told the device is unknown and the search dialog is
		// dismissed.
		if (!isMeter) {
			showToast(getString(R.string.unknown_device));
			if (meterBleClass != null)
				meterBleClass.disSearchDialog();
		}
	}

	/**
	 * Long toast placed 600 px above the bottom of the screen.
	 */
	protected void showToast(String strName) {
		Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Redraws the whole panel from one frame: it picks the layout, highlights a function tile,
	 * writes the values, and resets ImitDataAnalyze_SDCard when the test flag, the function or a
	 * sub-function changes.
	 */
	protected void setMeterData(ImitProtocol6650 dataObj) {
		if (dataObj.getiFunction() == 54) {
			rcdViewShow(dataObj);
		} else {
			rcdViewHide();
		}

		// Codes 49 to 54 each highlight one tile (49 highlights function2, 50 highlights
		// function1, and 51 to 54 highlight function3 to function6); any other code leaves the
		// tile backgrounds as they were.
		switch (dataObj.getiFunction()) {
		case 49:
			function2.setBackgroundResource(R.drawable.function_selected);
			function1.setBackgroundResource(R.color.listback_color);
			function3.setBackgroundResource(R.color.listback_color);
			function4.setBackgroundResource(R.color.listback_color);
			function5.setBackgroundResource(R.color.listback_color);
			function6.setBackgroundResource(R.color.listback_color);
			break;
		case 50:
			function2.setBackgroundResource(R.color.listback_color);
			function1.setBackgroundResource(R.drawable.function_selected);
			function3.setBackgroundResource(R.color.listback_color);
			function4.setBackgroundResource(R.color.listback_color);
			function5.setBackgroundResource(R.color.listback_color);
			function6.setBackgroundResource(R.color.listback_color);
			break;
		case 51:
			function2.setBackgroundResource(R.color.listback_color);
			function1.setBackgroundResource(R.color.listback_color);
			function3.setBackgroundResource(R.drawable.function_selected);
			function4.setBackgroundResource(R.color.listback_color);
			function5.setBackgroundResource(R.color.listback_color);
			function6.setBackgroundResource(R.color.listback_color);
			break;
		case 52:
			function2.setBackgroundResource(R.color.listback_color);
			function1.setBackgroundResource(R.color.listback_color);
			function3.setBackgroundResource(R.color.listback_color);
			function4.setBackgroundResource(R.drawable.function_selected);
			function5.setBackgroundResource(R.color.listback_color);
			function6.setBackgroundResource(R.color.listback_color);
			break;
		case 53:
			function2.setBackgroundResource(R.color.listback_color);
			function1.setBackgroundResource(R.color.listback_color);
			function3.setBackgroundResource(R.color.listback_color);
			function4.setBackgroundResource(R.color.listback_color);
			function5.setBackgroundResource(R.drawable.function_selected);
			function6.setBackgroundResource(R.color.listback_color);
			break;
		case 54:
			function2.setBackgroundResource(R.color.listback_color);
			function1.setBackgroundResource(R.color.listback_color);
			function3.setBackgroundResource(R.color.listback_color);
			function4.setBackgroundResource(R.color.listback_color);
			function5.setBackgroundResource(R.color.listback_color);
			function6.setBackgroundResource(R.drawable.function_selected);
			// Each of the six values shows the ImitDataAnalyze_SDCard field when that field is
			// non-empty, and the frame's own value otherwise.
			if (ImitDataAnalyze_SDCard.data1.equals(""))
				rcdValue1.setText(dataObj.getStrRCD1());
			else
				rcdValue1.setText(ImitDataAnalyze_SDCard.data1);
			if (ImitDataAnalyze_SDCard.data2.equals(""))
				rcdValue2.setText(dataObj.getStrRCD2());
			else
				rcdValue2.setText(ImitDataAnalyze_SDCard.data2);
			if (ImitDataAnalyze_SDCard.data3.equals(""))
				rcdValue3.setText(dataObj.getStrRCD3());
			else
				rcdValue3.setText(ImitDataAnalyze_SDCard.data3);
			if (ImitDataAnalyze_SDCard.data4.equals(""))
				rcdValue4.setText(dataObj.getStrRCD4());
			else
				rcdValue4.setText(ImitDataAnalyze_SDCard.data4);
			if (ImitDataAnalyze_SDCard.data5.equals(""))
				rcdValue5.setText(dataObj.getStrRCD5());
			else
				rcdValue5.setText(ImitDataAnalyze_SDCard.data5);
			if (ImitDataAnalyze_SDCard.data6.equals(""))
				rcdValue6.setText(dataObj.getStrRCD6());
			else
				rcdValue6.setText(ImitDataAnalyze_SDCard.data6);
			break;
		default:
			break;
		}

		// The main values are written on every frame, even when the chosen layout hides them.
		firstData.setText(dataObj.getStrValue1());
		firstUnit.setText(dataObj.getStrUnit1());
		secondData.setText(dataObj.getStrValue2());
		secondUnit.setText(dataObj.getStrUnit2());

		// The reset runs here after the values above have been drawn, so they are drawn before the
		// reset.
		if (dataObj.isTest()) {
			ImitDataAnalyze_SDCard.initData();
		}
		if (!oldFunction.equals(dataObj.getStrfunction())) {
			oldFunction = dataObj.getStrfunction();
			ImitDataAnalyze_SDCard.initData();
		}
		if (dataObj.isbAlarmFlag()) {
			flashView.setVisibility(View.VISIBLE);
		} else {
			flashView.setVisibility(View.INVISIBLE);
		}

		// A sub-function value of -1 is skipped, so it neither resets ImitDataAnalyze_SDCard nor
		// replaces the stored value.
		if (dataObj.getiFunction() == 54) {
			// 子功能
			if (dataObj.getiSubFunc() != -1) {
				if (oldInFunc != dataObj.getiSubFunc()) {
					subFunChangeF1 = true;
					oldInFunc = dataObj.getiSubFunc();
					ImitDataAnalyze_SDCard.initData();
				} else {
					subFunChangeF1 = false;
				}
			}
			if (dataObj.getiSubFuncF2() != -1) {
				if (oldInFuncF2 != dataObj.getiSubFuncF2()) {
					subFunChangeF2 = true;
					oldInFuncF2 = dataObj.getiSubFuncF2();
					ImitDataAnalyze_SDCard.initData();
				} else {
					subFunChangeF2 = false;
				}
			}
		}

	}

	/**
	 * A sub-function of 0 swaps the first value for the four value rows; the fifth and sixth
	 * columns appear only when the F2 value is exactly "30mA", "100mA" or "10mA". The second value
	 * is hidden in every case.
	 */
	private void rcdViewShow(ImitProtocol6650 dataObj) {
		if (dataObj.getiSubFunc() == 0) {
			firstData.setVisibility(View.INVISIBLE);
			firstUnit.setVisibility(View.INVISIBLE);
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			if (dataObj.getStrF2Value().equals("30mA")
					|| dataObj.getStrF2Value().equals("100mA")
					|| dataObj.getStrF2Value().equals("10mA")) {
				layout1_tv5.setVisibility(View.VISIBLE);
				layout1_tv6.setVisibility(View.VISIBLE);
				layout2_tv5.setVisibility(View.VISIBLE);
				layout2_tv6.setVisibility(View.VISIBLE);
				layout4_tv5.setVisibility(View.VISIBLE);
				layout4_tv6.setVisibility(View.VISIBLE);
			} else {
				layout1_tv5.setVisibility(View.INVISIBLE);
				layout1_tv6.setVisibility(View.INVISIBLE);
				layout2_tv5.setVisibility(View.INVISIBLE);
				layout2_tv6.setVisibility(View.INVISIBLE);
				layout4_tv5.setVisibility(View.INVISIBLE);
				layout4_tv6.setVisibility(View.INVISIBLE);
			}
		} else {
			firstData.setVisibility(View.VISIBLE);
			firstUnit.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			layout4.setVisibility(View.INVISIBLE);
		}
		secondData.setVisibility(View.INVISIBLE);
		secondUnit.setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores both main values and hides all four value rows.
	 */
	private void rcdViewHide() {
		firstData.setVisibility(View.VISIBLE);
		firstUnit.setVisibility(View.VISIBLE);
		secondData.setVisibility(View.VISIBLE);
		secondUnit.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.INVISIBLE);
		layout3.setVisibility(View.INVISIBLE);
		layout4.setVisibility(View.INVISIBLE);
	}

	private void initListener() {
		main_recordBtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
	}

	/****
	 * 初始化控件
	 **/
	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.multimeter);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackgroundResource(R.drawable.imm_home_back);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		firstData = (TextView) findViewById(R.id.main_recive_firstdata_tv);
		secondData = (TextView) findViewById(R.id.main_recive_seconddata_tv);
		firstUnit = (TextView) findViewById(R.id.main_firstunit_tv);
		secondUnit = (TextView) findViewById(R.id.main_secondunit_tv);
		flashView = (ImageView) findViewById(R.id.main_alarm_img);
		blueName = (TextView) findViewById(R.id.main_bluetooth_name);
		main_recordBtn = (Button) findViewById(R.id.main_recordBtn);
		blueStatus = (TextView) findViewById(R.id.imit_blue_status);
		main_bluetooth_img = (ImageView) findViewById(R.id.main_bluetooth_img);
		function_view = (LinearLayout) findViewById(R.id.imit_center_function_view);
		function1 = (RelativeLayout) findViewById(R.id.function1);
		function2 = (RelativeLayout) findViewById(R.id.function2);
		function3 = (RelativeLayout) findViewById(R.id.function3);
		function4 = (RelativeLayout) findViewById(R.id.function4);
		function5 = (RelativeLayout) findViewById(R.id.function5);
		function6 = (RelativeLayout) findViewById(R.id.function6);
		layout1_tv5 = (TextView) findViewById(R.id.rcd_lay1_tx5);
		layout1_tv6 = (TextView) findViewById(R.id.rcd_lay1_tx6);
		layout2_tv5 = (TextView) findViewById(R.id.rcd_lay2_tx5);
		layout2_tv6 = (TextView) findViewById(R.id.rcd_lay2_tx6);
		layout4_tv5 = (TextView) findViewById(R.id.rcd_lay4_tx5);
		layout4_tv6 = (TextView) findViewById(R.id.rcd_lay4_tx6);
		rcdValue1 = (TextView) findViewById(R.id.rcdvalue_tv1);
		rcdValue2 = (TextView) findViewById(R.id.rcdvalue_tv2);
		rcdValue3 = (TextView) findViewById(R.id.rcdvalue_tv3);
		rcdValue4 = (TextView) findViewById(R.id.rcdvalue_tv4);
		rcdValue5 = (TextView) findViewById(R.id.rcdvalue_tv5);
		rcdValue6 = (TextView) findViewById(R.id.rcdvalue_tv6);
		layout1 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout1);
		layout2 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout2);
		layout3 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout3);
		layout4 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout4);
		mListView = (SwipeMenuListView) findViewById(R.id.imitListView);
		adapter = new ImitDataApater(this, imitDataBeans);
		mListView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MeterIMitActivity.this);
				// The delete button is one fifth of the screen (1080 px wide gives 216 px), or 72
				// dp when the width was read as 0.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				if (screenWidth != 0)
					deleteItem.setWidth(screenWidth / 5);
				else
					deleteItem.setWidth(dp2px(72));
				deleteItem.setTitle(R.string.delete);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							// delete
							imitDataBeans.remove(position);
							if (fileTypes == 2) {
								copyimitDataBeans.remove(position);
							}
							adapter.notifyDataSetChanged();

							mListView.closeMenu();
							break;
						}

						return false;
					}
				});
		mListView
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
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
			}

		});
	}

	/**
	 * Shows the status text and hides every reading; the Bluetooth icon is left as it was.
	 */
	protected void bluetoothDisconnected() {
		blueStatus.setVisibility(View.VISIBLE);
		firstData.setVisibility(View.INVISIBLE);
		firstUnit.setVisibility(View.INVISIBLE);
		secondData.setVisibility(View.INVISIBLE);
		secondUnit.setVisibility(View.INVISIBLE);
		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.INVISIBLE);
		layout3.setVisibility(View.INVISIBLE);
		layout4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Brings back the layout for the last reading, or the default layout when no frame has arrived
	 * yet.
	 */
	public void bluetoothConnected() {
		if (blueStatus != null)
			blueStatus.setVisibility(View.INVISIBLE);
		if (main_bluetooth_img != null)
			main_bluetooth_img.setVisibility(View.VISIBLE);
		if (imitObj != null) {
			if (imitObj.getiFunction() == 54) {
				rcdViewShow(imitObj);
			} else {
				rcdViewHide();
			}
		} else {
			defaultRcdView();
		}
	}

	/**
	 * Same layout as rcdViewShow with sub-function 0, but it leaves the fifth and sixth columns
	 * untouched and highlights function6.
	 */
	private void defaultRcdView() {
		firstData.setVisibility(View.INVISIBLE);
		firstUnit.setVisibility(View.INVISIBLE);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		secondData.setVisibility(View.INVISIBLE);
		secondUnit.setVisibility(View.INVISIBLE);
		function2.setBackgroundResource(R.color.listback_color);
		function1.setBackgroundResource(R.color.listback_color);
		function3.setBackgroundResource(R.color.listback_color);
		function4.setBackgroundResource(R.color.listback_color);
		function5.setBackgroundResource(R.color.listback_color);
		function6.setBackgroundResource(R.drawable.function_selected);
	}

	private void initDataBase() {
		dbManager = DataBaseManger.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_recordBtn:
			 if (!getLastConnectState()) {
			 searchDevice();
			 break;
			 } else if (data_size == 0) {
			 showRecordName();
				
			 } else {
			 addSimpleData();
			 }
			break;
		case R.id.top_leftbtn:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * data_size is raised before naming, so the first row is "S_1"; fields that are null in
	 * imitObj are left unset on the bean.
	 */
	private void addSimpleData() {
		if (imitObj != null) {
			ImitDataBean databean = new ImitDataBean();
			data_size++;
			if (imitObj.getStrfunction() != null)
				databean.setFunction(imitObj.getStrfunction());
			databean.setData_Name(DATA_NAME_BEGIN + data_size);
			databean.setDateTime(now());
			if (imitObj.getStrparameters() != null)
				databean.setParameters(imitObj.getStrparameters());
			if (imitObj.getStrresults() != null)
				databean.setResult(imitObj.getStrresults());
			imitDataBeans.add(databean);
			// The copy list gets its own bean with the same values, so saving it adds rows under the
			// copy file instead of moving the saved ones. Both lists always grow together, so a
			// list position means the same row in each, which the delete handler relies on.
			if(fileTypes == 2){
				ImitDataBean copyBean = new ImitDataBean();
				copyBean.setFunction(databean.getFunction());
				copyBean.setData_Name(databean.getData_Name());
				copyBean.setDateTime(databean.getDateTime());
				copyBean.setParameters(databean.getParameters());
				copyBean.setResult(databean.getResult());
				copyimitDataBeans.add(copyBean);
			}
			adapter.notifyDataSetChanged();
			// Scrolls to the end so the new row is visible.
			mListView.setSelection(adapter.getCount());
		}
	}

	// 给准备保存的记录加名字
	private void showRecordName() {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this)
				.builder()
				.setMsgColor(getResources().getColor(R.color.white))
				.setMsgColor2(getResources().getColor(R.color.white))
				.setCancelable(false).setMsgSize(16).setEditText("")
				.setTitle(getResources().getString(R.string.imit_alert_title))
				.setBackground(getResources().getDrawable(R.drawable.toast_alert_bg))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.imit_alert_save), 
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fileDataBean.setFileName(result);
						if(fileTypes == 2){
							copyFileDataBean.setFileName(result);
						}
						addSimpleData();
					}
				}).setNegativeButton(getResources().getString(R.string.imit_alert_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).getEditResult(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						result = s.toString();
					}

				});
		customAlertDialog.show();
	}

	/**
	 * Builds a new formatter on each call and returns the current time in the same pattern as
	 * sdfTime.
	 */
	public String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(Calendar.getInstance().getTime());
		String nowTime = String.valueOf(date);
		return nowTime;
	}

	// dp和px之间的转换
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if (adapter != null && adapter.getCount() > 0) {
			fileDataBean.save();
			if(fileTypes == 2){
				copyFileDataBean.save();
				copyFileId = copyFileDataBean.getId();
			}
			saveImitData();
		}
	}

	/**
	 * Main rows take their project id from the "projectId" extra, written as "-1" when the extra
	 * is absent; copy rows always get "0". The update event is posted after both lists are
	 * written.
	 */
	private void saveImitData() {
		if(imitDataBeans != null && imitDataBeans.size() > 0){
			for (ImitDataBean bean : imitDataBeans) {
				bean.setFileId(fileDataBean.getId() + "");
				bean.setProjectId(getIntent().getLongExtra("projectId", -1)+"");
			}
			dbManager.saveImitDataBeans(imitDataBeans);
		}
		
		if(fileTypes == 2){
			if(copyimitDataBeans != null && copyimitDataBeans.size() > 0){
				for (ImitDataBean bean : copyimitDataBeans) {
					bean.setFileId(copyFileDataBean.getId() + "");
					bean.setProjectId(0+"");
				}
				dbManager.saveImitDataBeans(copyimitDataBeans);
			}
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
	}
	
	/**
	 * Value 2 turns on mirroring of each recorded row into copyimitDataBeans and the saving of
	 * copyFileDataBean.
	 */
	private int fileTypes = 1; //1是历史记录，2是Project的子文件夹
	private long copyFileId;
	private FileDataBean copyFileDataBean;
	/**
	 * Mirror of imitDataBeans with separate bean objects, filled only when fileTypes is 2.
	 */
	private ArrayList<ImitDataBean> copyimitDataBeans = new ArrayList<ImitDataBean>();
}
