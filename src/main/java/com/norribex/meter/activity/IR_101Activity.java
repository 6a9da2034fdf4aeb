/*
 * Shows live readings from a Bluetooth infrared thermometer and charts the first value. It also
 * sounds a temperature alarm while recording, stores readings in the database and saves
 * screenshots. Raw bytes arrive through blebroadReceiver and go into a MeterProtocol1 chosen in
 * chikcMeter by device name; its callback onChangeMeterData updates the meter view and, outside
 * recording, posts each reading to m_Handler for the chart. While recording, a single-thread
 * scheduled executor takes lastMulDataObj every sampleNuber milliseconds, stores it through
 * recordData and posts it to the same handler. dataIndex, advanced only by the handler, ties these
 * together: at 0 recordData opens a new file row and the chart is cleared, and the timer ends
 * recording once it reaches durationNuber / sampleNuber.
 */
package com.norribex.meter.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.IR_101.IR_101Type;
import com.norribex.IR_101.ir_101meterview;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.ui.ImportDialog;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterCMD;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.sw.draw.ChartView;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IR_101Activity extends BaseBleActivity implements OnClickListener, MeterDataCallback {
	/**
	 * Relative directory for screenshots, set in onCreate; getRealFilePath places it under
	 * external storage or the cache directory.
	 */
	protected static String SAVE_IMM_IMAGE_PATH = "";
	protected Bitmap screenBitmap = null;
	protected ir_101meterview multimeterView;
	protected LinearLayout backbtn, shotbtn, downloadbtn;
	protected Button recbtn;
	private Button listbtn;
	protected TextView titleView;
	protected RelativeLayout mainRelative;
	private MainAlgorith algorith;
	private MyMeshAnimation mymesh;
	protected MediaPlayer player;
	/**
	 * True while no alarm sound is playing; playLocalAudio clears it and the completion or error
	 * listener sets it back, so readings that arrive during playback start no second player.
	 */
	protected boolean playerFalg = true;
	/**
	 * 1 for a standalone file, 2 when the intent type is "ProjectNewFile"; with 2, getFileId and
	 * recordData also write a copy under project "0".
	 */
	private int fileTypes = 1;
	private long projectId = 0;
	/**
	 * recFalg is true while recording; resume is true from onResume to onStop and gates device
	 * selection; beName tells getFileId to use newFileName instead of a generated name.
	 */
	private boolean recFalg, resume, activityExit, beName;
	/**
	 * fileImageId stays 0 until the first screenshot is stored, after which every later screenshot
	 * joins that same file row; exitclicktime holds the last back press for the two-second check
	 * in onKeyDown.
	 */
	private long fileImageId = 0, exitclicktime;
	/**
	 * Number of readings drawn since the last reset, advanced on the main thread after each chart
	 * update; it picks the chart slot, triggers file creation at 0 and bounds recording length. It
	 * keeps counting outside recording too, and startRecord sets it back to 0.
	 */
	private int dataIndex = 0;
	/**
	 * Message codes for m_Handler: draw a reading, or stop recording on the main thread at the
	 * timer's request.
	 */
	private final int UpdataDataView = 1;
	private final int StopRecData = 2;
	/**
	 * Timestamp pattern used for file names; callers replace the colons afterward, with
	 * underscores in getFileId and hyphens in the name dialog.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FileTool tools;
	private String newFileName;
	// 公共文件参数
	private ImportDialog importDialog;
	/**
	 * Rows for the current recording file; the copy row exists only for fileTypes 2 and belongs to
	 * project "0".
	 */
	private FileDataBean fileDataBean, copyFileDataBean;
	/**
	 * Sampling executor; StartTimer creates a new one only when none exists or the previous one
	 * was shut down.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	/**
	 * Row ids that recordData attaches each reading to; copyFileId is set only when a chart file
	 * is created for fileTypes 2.
	 */
	private long fileId, copyFileId;
	/**
	 * sampleNuber is the sampling period in milliseconds, defaulting to 1000 when the config gives
	 * 0. durationNuber divided by sampleNuber gives the number of readings after which recording
	 * stops, and 0 or less disables that limit.
	 */
	private int sampleNuber, durationNuber;
	// 默认参数
	private MeterBoxPorConfig config;
	/**
	 * Alarm state re-evaluated from the config for every reading in playAlarm; alarmOn itself is
	 * read in getDefaultParameter.
	 */
	private boolean alarmOpen;
	private boolean alarmOn;
	private float alarmDataHigh;
	private float alarmDataLow;
	/**
	 * Newest parsed reading, written by onChangeMeterData and read by the sampling task on the
	 * executor thread.
	 */
	private MeterBaseObj lastMulDataObj;// 最新数据
	// 曲线
	protected HashMap<Double, Double> Chartmap;
	protected ChartView chartView;
	/**
	 * Highest slot index, so a full chart shows 21 points, slots 0 through 20.
	 */
	private int MaxrecordLoopCount = 20; // 曲线最多显示的数据组数
	private MeterProtocol1 mMeter;// 蓝牙仪表数据处理类
	private FilePopuApater adapter;
	private GridView mGridView;
	private String ConnectBLEName;

	/**
	 * Built during activity construction, it runs messages on the main thread, so the executor
	 * thread can hand it work that touches views.
	 */
	private final android.os.Handler m_Handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 界面数据显示
			case UpdataDataView:
				final MeterBaseObj mdata = (MeterBaseObj) msg.obj;
				showChartView(mdata);
				// 判断开启的预警模式
				if (recFalg) {
					playAlarm(mdata);
				}
				dataIndex++;
				break;
			// Sent from the sampling task, because stopRecord changes the button and shows a
			// dialog, which must happen on the main thread.
			case StopRecData:
				stopRecord();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Dispatches Bluetooth broadcasts: a selected device name goes to chikcMeter, a connection
	 * state to switchState, and data bytes to the parser; the plain Bluetooth state action is
	 * ignored.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				final String devicename = intent.getStringExtra("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				// 连接装备变化
				BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				// 解析处理数据
				final byte[] data = intent.getByteArrayExtra("data");
				// Bytes that arrive before chikcMeter has matched a protocol are dropped.
				if (mMeter != null && mMeter.getMeterType() != MultimeterType.None) {
					mMeter.AddMeterBuffer(data);
				}
			}
		}
	};

	/**
	 * Only INITIALIZED and DISCONNECTED change the Bluetooth icon; other states leave it as it is.
	 */
	public void switchState(BleDeviceState state) {
		switch (state) {
		case INITIALIZED:
			if (multimeterView != null) {
				multimeterView.setBleimageShow(true);
			}
			break;
		case DISCONNECTED:
			if (multimeterView != null) {
				multimeterView.setBleimageShow(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_101_layout);

		// meterBleClass is inherited; the shared instance gets its search dialog bound to this
		// activity before any search starts.
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);

		SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.irpath) + "/image";
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		listbtn.setVisibility(View.INVISIBLE);
		recbtn = (Button) findViewById(R.id.recbtn);
		titleView.setText(getString(R.string.ir_101));
		algorith = new MainAlgorith();
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		multimeterView = (ir_101meterview) findViewById(R.id.ir_101_multimetersView);
		// Tapping the Bluetooth icon starts a search only when not connected.
		multimeterView.setOnBlueClick(new OnClickListener() {
			public void onClick(View v) {
				if (getLastConnectState()) {// 链接状态
				} else {
					searchDevice();
				}
			}
		});
		downloadbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		// 曲线图
		chartView = (ChartView) findViewById(R.id.menulist);
		Chartmap = new HashMap<Double, Double>();
		int mcolor = Color.rgb(50, 210, 201);
		chartView.setLineColor(mcolor);
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(ChartView.Mstyle.Line);

		importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);

		// initFileData sets the icon from the intent's "connect" extra; the lines after it
		// overwrite that with the real connection state.
		initFileData();
		popuListView();
		initMeshView();
		if (multimeterView != null) {
			multimeterView.setBleimageShow(getLastConnectState());
		}
		// When a connection already exists, the name passed in "MeterName" picks the protocol;
		// otherwise the user is asked to choose a device.
		if (getLastConnectState()) {
			chikcMeter(getIntent().getStringExtra("MeterName"));
		} else {
			searchDevice();
		}

		BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());

		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {

			@Override
			public void DialogClose() {
				// digiMeasure is inherited; when it is set, closing the search dialog also closes
				// this screen.
				if (digiMeasure) {
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice dev) {
				// A device chosen while the activity is stopped is only logged, not connected.
				if (resume) {
					chikcMeter(dev.getName_native());
				} else {
					log.e("=======1319========");
				}
			}
		});
	}

	/**
	 * Sets up the command grid; a tap and a long tap both send the command at that position, and
	 * the size check skips positions the protocol's list does not have.
	 */
	private void popuListView() {
		mGridView = (GridView) findViewById(R.id.immListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
					MeterCMD cmd = mMeter.getCmdList().get(position);
					sendBlueData(cmd.getCmd());
				}
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
					MeterCMD cmd = mMeter.getCmdList().get(position);
					sendBlueData(cmd.getCmd());
				}
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
		// Settings are reread on every resume so changes made on another screen apply to the next
		// recording.
		getDefaultParameter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	protected void getDefaultParameter() {
		// 获取参数设置
		sampleNuber = config.getMultimeterSamplingRate();
		// A zero period would make the timer's division by sampleNuber throw and
		// scheduleAtFixedRate reject the period, so 1000 ms is used instead.
		if (sampleNuber == 0) {
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isIR100_Alarm_ON();
	}

	/** 预警处理 */
	protected void playAlarm(MeterBaseObj meterobj) {
		// Uses only the first data entry; its unit string selects the Fahrenheit or Celsius
		// thresholds, and any other unit leaves the alarm off. A bound of 0 counts as unset: with
		// high 100 and low 0, a value of 105 sounds the alarm while -5 does not. An over-range
		// mark sounds it whenever either bound is set.
		if (alarmOn) {
			List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
			if (metershows.size() > 0) {
				MeterAllDataShow metershow = metershows.get(0);
				alarmOpen = getAlarmOpen(metershow.getUnitMark().ValueStr());
				if (alarmOpen) {
					alarmDataHigh = getAlarmHigh(metershow.getUnitMark().ValueStr());
					alarmDataLow = getAlarmLow(metershow.getUnitMark().ValueStr());
					if (metershow.getOLMark() == Enum_OLType.None) {
						if (alarmDataHigh != 0 && metershow.getValue() > alarmDataHigh) {
							playLocalAudio();
						}
						if (alarmDataLow != 0 && metershow.getValue() < alarmDataLow) {
							playLocalAudio();
						}
					} else {
						if (alarmDataHigh != 0 || alarmDataLow != 0) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the alarm sound only when none is playing; the player is released and the flag reset
	 * when playback completes or fails, so the next out-of-range reading can sound again.
	 */
	protected void playLocalAudio() {
		if (playerFalg) {
			playerFalg = false;
			player = MediaPlayer.create(this, R.raw.ngmusic);
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}

	/**
	 * Returns 0 for any unit other than °F or °C, which playAlarm treats as no upper bound.
	 */
	private float getAlarmHigh(String meterData1_unit) {
		float value = 0;
		if (meterData1_unit.equals("°F")) {
			value = config.getIR100_Temperature_F_High();
		} else if (meterData1_unit.equals("°C")) {
			value = config.getIR100_Temperature_C_High();
		}
		return value;
	}

	/**
	 * Returns 0 for any unit other than °F or °C, which playAlarm treats as no lower bound.
	 */
	private float getAlarmLow(String meterData1_unit) {
		float value = 0;
		if (meterData1_unit.equals("°F")) {
			value = config.getIR100_Temperature_F_Low();
		} else if (meterData1_unit.equals("°C")) {
			value = config.getIR100_Temperature_C_Low();
		}
		return value;
	}

	/**
	 * Returns false for any other unit, so readings in other units never trigger the alarm.
	 */
	private boolean getAlarmOpen(String meterData1_unit) {
		boolean open = false;
		if (meterData1_unit.equals("°F")) {
			open = config.isIR100_Temperature_F_ON();
		} else if (meterData1_unit.equals("°C")) {
			open = config.isIR100_Temperature_C_ON();
		}
		return open;
	}

	/** 加载曲线 */
	private void showChartView(MeterBaseObj meterobj) {
		// Reads the first entry's value, or 0.0 when that entry is null, then picks a slot.
		// dataIndex 0 clears the chart and writes slot 0, 1 to 20 write that slot, and above 20
		// the chart shifts left and slot 20 is written. For example, dataIndex 25 moves slots 1 to
		// 20 down to 0 to 19 and puts the new value in slot 20.
		double ble = 0.0;
		if (meterobj.getMeterDatalist().get(0) != null) {
			// A Temp_F value is already in Fahrenheit (MeterAllDataShow).
			ble = meterobj.getMeterDatalist().get(0).getValue();
		}

		int index;
		if (dataIndex == 0) {
			Chartmap.clear();
			index = 0;
		} else if (dataIndex > MaxrecordLoopCount) {
			PossChart();
			index = MaxrecordLoopCount;
		} else {
			index = dataIndex;
		}
		randmap(ble, index);
	}

	/**
	 * Moves each value one key down, dropping slot 0's value; the last slot keeps its old value
	 * until randmap overwrites it. With 21 entries the loop copies keys 1 to 20 into 0 to 19.
	 */
	private void PossChart() {
		for (int i = 0; i < Chartmap.size() - 1; i++) {
			if (Chartmap.containsKey((double) i)) {
				double value = Chartmap.get((double) (1 + i));
				Chartmap.put((double) i, value);
			}
		}
	}

	/**
	 * Stores the value under the slot key and schedules a redraw; postInvalidate may be called
	 * from any thread.
	 */
	private void randmap(double db, double bo) {
		Chartmap.put(bo, db);
		chartView.postInvalidate();
	}

	/**
	 * Intent type "newIR" keeps a standalone file, while "ProjectNewFile" switches to project mode
	 * with projectId from the extra, -1 if absent; without a type nothing changes.
	 */
	private void initFileData() {
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("newIR")) {
				fileTypes = 1;
			} else if (getIntent().getType().equals("ProjectNewFile")) {// 新工程新文件
				fileTypes = 2;
				fileDataBean = new FileDataBean();
				projectId = getIntent().getLongExtra("projectId", -1);
			}
			if (multimeterView != null && getIntent().getBooleanExtra("connect", false)) {
				multimeterView.setBleimageShow(true);
			} else {
				multimeterView.setBleimageShow(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Recording is stopped first so the sampling executor is shut down before the receiver is
		// unregistered and the devices disconnected.
		activityExit = true;
		if (recFalg) {
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		super.onDestroy();
	}

	/** 开始录制 */
	private void startRecord() {
		// Resetting dataIndex makes the first sample create a new file row and clear the chart.
		dataIndex = 0;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	/**
	 * Skips creation while an executor is running, so repeated starts never schedule a second
	 * task.
	 */
	private void StartTimer() {
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
			TimerTask task1;
			task1 = new TimerTask() {
				@Override
				public void run() {
					// Compares against readings already drawn: with durationNuber 10000 and
					// sampleNuber 1000, once dataIndex reaches 10 the next tick asks the main
					// thread to stop instead of sampling. Integer division makes 2500 over 1000
					// give 2.
					if (durationNuber > 0 && dataIndex >= (durationNuber / sampleNuber)) {
						m_Handler.sendEmptyMessage(StopRecData);
					} else {
						// If no reading has arrived yet, lastMulDataObj is null and the tick does
						// nothing, so dataIndex does not advance.
						showMeterData(lastMulDataObj);
					}
				}
			};
			// Runs the first tick immediately, then every sampleNuber milliseconds on the
			// executor's single thread.
			newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	private void showMeterData(MeterBaseObj meterobj) {
		if (meterobj != null) {
			// Recorded before the draw is posted: the draw advances dataIndex, and the first
			// sample must still see 0 to create the file.
			if (recFalg) {
				recordData(meterobj);
			}
			// The draw is posted rather than done here because the sampling task calls this from
			// the executor thread.
			android.os.Message msg = new android.os.Message();
			msg.what = UpdataDataView;// 更新界面数据通知
			msg.obj = meterobj;
			m_Handler.sendMessage(msg);
		}
	}

	/** 结束录制 */
	private void stopRecord() {
		// The flag is cleared first so readings arriving from now on go straight to the chart
		// through onChangeMeterData.
		recFalg = false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
		StopTimer();
	}

	/**
	 * shutdown lets a running tick finish but starts no further ones; StartTimer replaces the
	 * executor on the next start.
	 */
	private void StopTimer() {
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	/**
	 * Saves a new file row and returns its id. The name is "File+" plus the timestamp with
	 * underscores unless the user gave one, and the project is projectId in project mode,
	 * otherwise "0". In project mode a matching row under project "0" is also saved, and its id is
	 * kept only for chart files. Listeners are told through EventBus to refresh their file lists.
	 */
	private long getFileId(int filetype) {
		fileDataBean = new FileDataBean();
		String create = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId("" + projectId);// projectId为当前的工程ID
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File+" + create);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(create);
		fileDataBean.setDataType(DataBeanType.IR_101);
		fileDataBean.setFileType(filetype);// 1为曲线图，2为图片
		fileDataBean.setNote("");
		fileDataBean.save();

		if (fileTypes == 2) {// 新工程文件同时添加到默认工程中
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File+" + create);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(create);
			copyFileDataBean.setDataType(DataBeanType.IR_101);
			copyFileDataBean.setFileType(filetype);// 1为曲线图，2为图片
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			if (filetype == 1) {
				copyFileId = copyFileDataBean.getId();
			}
		}

		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		return fileDataBean.getId();
	}

	/**
	 * Runs on the executor thread; the first sample after startRecord creates the chart file. Each
	 * sample then stores both channels' values, display strings and units with one shared
	 * timestamp, and in project mode the same reading also goes to the copy file.
	 */
	private void recordData(MeterBaseObj obj) {
		String time = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1);
		}
		IR_101DataBean valuebear = new IR_101DataBean();
		valuebear.setFileId(fileId + "");
		valuebear.setProjectId(projectId + "");

		// The data list must hold at least two entries; a Temp_F value is already in Fahrenheit.
		valuebear.setDataValue1(obj.getMeterDatalist().get(0).getValue());
		valuebear.setDataValue2(obj.getMeterDatalist().get(1).getValue());
		valuebear.setDataValue1_show(obj.getMeterDatalist().get(0).getShowValue());
		valuebear.setDataValue2_show(obj.getMeterDatalist().get(1).getShowValue());
		valuebear.setDataUnit1(obj.getMeterDatalist().get(0).getUnitMark().ValueStr());
		valuebear.setDataUnit2(obj.getMeterDatalist().get(1).getUnitMark().ValueStr());
		valuebear.setDateTime(time);
		valuebear.save();

		if (fileTypes == 2) {
			IR_101DataBean copyValueBear = new IR_101DataBean();
			copyValueBear.setFileId(copyFileId + "");
			copyValueBear.setProjectId(projectId + "");
			copyValueBear.setDataValue1(obj.getMeterDatalist().get(0).getValue());
			copyValueBear.setDataValue2(obj.getMeterDatalist().get(1).getValue());
			copyValueBear.setDataValue1_show(obj.getMeterDatalist().get(0).getShowValue());
			copyValueBear.setDataValue2_show(obj.getMeterDatalist().get(1).getShowValue());
			copyValueBear.setDataUnit1(obj.getMeterDatalist().get(0).getUnitMark().ValueStr());
			copyValueBear.setDataUnit2(obj.getMeterDatalist().get(1).getUnitMark().ValueStr());
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}
	}

	/**
	 * Binds the screenshot animation to the shot and record buttons.
	 */
	private void initMeshView() {
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}

	/**
	 * Ignores null or empty names. A name equal to any comma-separated entry of a non-None
	 * IR_101Type selects the CEMALL protocol, whichever entry matched; with no match the user gets
	 * a toast, the search dialog closes and the activity finishes.
	 */
	private void chikcMeter(String name) {
		if (name != null && !name.equals("")) {
			ConnectBLEName = name;
			// These name fragments also reveal the download button.
			if (name.contains("15190T") || name.contains("9989") || name.contains("3440")) {
				if (downloadbtn.getVisibility() != View.VISIBLE) {
					downloadbtn.setVisibility(View.VISIBLE);
				}
			}

			boolean isMeter = false;
			MultimeterType maxMeter = MultimeterType.None;
			for (IR_101Type meter : IR_101Type.values()) {
				if (meter != IR_101Type.None) {
					String[] meterName = meter.getMeterName().split(",");
					for (String string : meterName) {
						if (name.equals(string)) {
							maxMeter = MultimeterType.CEMALL;
						}
					}
				}
			}

			if (maxMeter != MultimeterType.None) {
				this.initBLeData(maxMeter);
				isMeter = true;
				log.e("匹配协议：" + maxMeter);
			}
			if (!isMeter) {
				showToast(getString(R.string.unknown_device));
				if (meterBleClass != null) {
					meterBleClass.disSearchDialog();
				}
				finish();
			}
		}
	}

	/**
	 * Long toast at the bottom, raised 600 pixels.
	 */
	protected void showToast(String strName) {
		Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Each match builds a fresh parser, replacing any earlier one, and routes its results to
	 * onChangeMeterData.
	 */
	private void initBLeData(MultimeterType type) {
		mMeter = new MeterProtocol1(type);
		mMeter.setMultimeterDataCallback(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			onBackPressed();
			break;
		case R.id.top_shotbtn:
			// Screenshots need a connection; a second capture is tried when the first gives null,
			// and a good bitmap is animated and then saved off the main thread.
			if (getLastConnectState()) {
				screenBitmap = screenShot();
				if (screenBitmap == null) {
					screenBitmap = screenShot();
				}
				if (screenBitmap != null) {
					mymesh.addScreenshot(screenBitmap);
					new SaveScreenAsyncTask().execute();
				}
			}
			break;
		// Toggles the command grid, refreshing it from the current protocol's commands whenever it
		// is shown.
		case R.id.listbtn:
			if (getLastConnectState()) {
				if (mGridView.getVisibility() == View.VISIBLE) {
					mGridView.setVisibility(View.GONE);
				} else {
					mGridView.setVisibility(View.VISIBLE);
					if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0) {
						adapter.setDataList2(mMeter.getCmdList());
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// Without a connection the button is reset and a toast shown. While recording, a press
		// stops it; otherwise a dialog asks for a file name prefilled with the current time using
		// hyphens.
		case R.id.recbtn:
			if (getLastConnectState()) {
				if (recFalg) {
					stopRecord();
				} else {
					final EditText editView = new EditText(this);
					String create = sdfTime.format(new Date()).replace(":", "-");
					editView.setText(create);
					editView.setSelection(create.length());
					AlertDialog.Builder dialog = new AlertDialog.Builder(IR_101Activity.this).setTitle(R.string.fileSaveName).setView(editView)
							.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
								// The negative button carries the save label and starts recording;
								// a blank name falls back to the generated one in getFileId.
								public void onClick(DialogInterface dialog, int which) {
									if (editView.getText().toString().trim().equals("")) {
										beName = false;
									} else {
										beName = true;
										newFileName = editView.getText().toString().trim();
									}
									startRecord();
								}
							}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
								// The cancel button only clears the name choice; recording does
								// not start.
								public void onClick(DialogInterface dialog, int which) {
									beName = false;
								}
							});
					dialog.show();
				}
			} else {
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 截取当前界面。
	 */
	protected Bitmap screenShot() {
		// Copies the root layout's drawing cache into a new bitmap, so the image survives the
		// cache being disabled afterward.
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Stores the PNG; the first successful save creates the image file row with type 2,
			// and every later screenshot of this activity joins it. A failed save leaves no row.
			if (screenBitmap != null) {
				String imagePath = saveScreenImage();
				if (imagePath != null) {
					if (fileImageId == 0) {
						fileImageId = getFileId(2);
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId(fileImageId + "");
					imageBear.setImagePath(imagePath);
					imageBear.setProjectId(projectId + "");
					imageBear.save();
				}
			}
			return null;
		}
	}

	/**
	 * Called by the parser with each decoded reading; logs both entries, shows them on the meter
	 * view, and keeps the reading for the sampling task.
	 */
	@Override
	public void onChangeMeterData(MeterBaseObj meterBaseObj) {
		if (meterBaseObj != null) {
			log.e("第一组：" + meterBaseObj.getMeterDatalist().get(0).getShowValue());
			log.e("第二组：" + meterBaseObj.getMeterDatalist().get(1).getShowValue());
			multimeterView.loadData(meterBaseObj);
			// While recording, the timer takes lastMulDataObj at the sampling rate instead.
			if (!recFalg) {
				showMeterData(meterBaseObj);
			}
			lastMulDataObj = meterBaseObj;
		}
	}

	@Override
	public void onChangeOtherVersionData(int ver, int newVer, byte[] bytes) {

	}

	private String saveScreenImage() {
		String bmpSourcePath = null;
		try {
			// Names the file by the current milliseconds plus "_screen.png"; an IOException
			// returns null so the task skips the database row.
			long time = Calendar.getInstance().getTimeInMillis();
			bmpSourcePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, time + "_screen.png");
			tools.saveScreenImage(screenBitmap, bmpSourcePath);
		} catch (IOException e) {
			e.printStackTrace();
			bmpSourcePath = null;
		}
		return bmpSourcePath;
	}

	/**
	 * 返回保存文件的完整路径，目录不存在时先创建目录。
	 */
	public static String getRealFilePath(Context context, String dir, String uniqueName) {
		String realPath = null;
		String path;
		// Uses external storage only when it is mounted and not removable, under
		// BitmapUtil.SAVE_SDCARD; otherwise the app's cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
			path = BitmapUtil.SAVE_SDCARD + dir;
		} else {
			path = context.getApplicationContext().getCacheDir().getPath() + File.separator + dir;
		}
		if (path != null) {
			File cacheDir = new File(path);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			realPath = path + File.separator + uniqueName;
		}
		return realPath;
	}

	/**
	 * A first back press passes through when connected. When disconnected and recording, the first
	 * press, or one more than 2000 ms after the last, shows a toast and is consumed; a second
	 * within 2000 ms falls through. For example, presses at 0 and 1500 ms leave the screen, while
	 * presses at 0 and 2500 ms show the toast twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getLastConnectState()) {
				return super.onKeyDown(keyCode, event);
			} else if (recFalg) {
				long time = System.currentTimeMillis() - exitclicktime;
				if (exitclicktime == 0 || time > 2000) {
					Toast.makeText(getApplicationContext(), R.string.app_back, 0).show();
					exitclicktime = System.currentTimeMillis();
					return true;
				} else {
					exitclicktime = System.currentTimeMillis();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
