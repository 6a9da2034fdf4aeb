/*
 * Runs the multimeter screen: Bluetooth bytes from the ACTION_BLE_DATA broadcast go into allMeter,
 * whose callback either shows a reading or forwards the buffer to mMeter, the type-specific
 * handler that chikcMeter builds once the device name matches a MultimeterType. Readings reach the
 * chart and MultimeterView through m_Handler. While recording, a scheduled executor resamples the
 * last reading every sampleNuber ms and saves one ImmValueBear row per sample under a file made by
 * getFileId. Imports are request-and-reply chains: each reply changes the log type on both parsers
 * and sends the next request, then handlerpd and AsyncTasks save the values and close
 * ImportDialog.
 */
package com.norribex.meter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.Meter388LogFirstObj;
import com.norribex.multimeter.Meter388LogLastObj;
import com.norribex.multimeter.Meter388LogNextObj;
import com.norribex.multimeter.Meter388LogSingleValueObj;
import com.norribex.multimeter.Meter9989LogInfoObj;
import com.norribex.multimeter.Meter9989LogSingleValueObj;
import com.norribex.multimeter.Meter9989LogStartObj;
import com.norribex.multimeter.Meter9989LogValueObj;
import com.norribex.multimeter.Meter9989MeasureLenghObj;
import com.norribex.multimeter.Meter9989MeasureObj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterDataCallback;
import com.norribex.multimeter.MultimeterLogType;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClass;
import com.norribex.multimeter.ui.ImportDialog;
import com.norribex.multimeter.ui.ImportDialog.OnCheckChangeCallback;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterErrEnum;
import com.norribex.protocol.MeterErrInfo;
import com.norribex.protocol.MeterLogType;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.sw.draw.ChartView;
import com.norribex.sw.draw.ChartView.Mstyle;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.bravivel.digisenseconnectmeters.ui.MultimeterView;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener so the top buttons, the record and list buttons and the
 * ImportDialog's import, record and close buttons all land in onClick, told apart by view id.
 */
public class meterIMMActivity extends BaseBleActivity implements OnClickListener
{
	protected static final int DOWNLOAD_PREPARE = 0;
	protected static final int DOWNLOAD_WORK = 1;
	protected static final int DOWNLOAD_OK = 2;
	protected static final int DOWNLOAD_ERROR = 3;
	protected static final int DOWNLOAD_OTHER = 4;
	protected static final int DOWNLOAD388_OK = 5;
	/**
	 * Sent by the record import button on the non-dt388show path, after which both parsers expect
	 * Meter9989LogInfoObj replies.
	 */
	protected byte[] ALL_RECORDS_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x95, 0x00, (byte) 0xB1 };
	/**
	 * Sent when the Meter9989LogInfoObj with logDataIndex 1 arrives; later record requests keep
	 * its first two bytes and last byte and put the sendB0 counter in the third, in
	 * SaveLogAsyncTask.onPostExecute.
	 */
	protected byte[] ALL_RECORDS_ONE_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x96, 0x01, (byte) 0xB1 };
	protected byte[] ALL_RECORDS_GUIDE_CODE = new byte[]
	{ (byte) 0xF3, 0x00, 0x01, (byte) 0xF4 };
	/**
	 * Starts a measure import; the code then waits for a Meter9989MeasureLenghObj giving the
	 * number of stored records.
	 */
	protected byte[] ALL_MEASURE_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x9D, 0x00, (byte) 0xB1 };
	/**
	 * Sent once the record count is known, after which each Meter9989MeasureObj reply is collected
	 * into measList.
	 */
	protected byte[] ALL_MEASURE_CONTENT_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x9C, 0x00, (byte) 0xB1 };
	/**
	 * Requests the first value block after a Meter9989LogStartObj; later blocks are asked for with
	 * the same frame carrying the running sendF3 counter as its third byte.
	 */
	protected byte[] ALL_MEASURE_F3_CODE = new byte[]
	{ (byte) 0xF3, 0x00, 0x01, (byte) 0xF4 };
	/**
	 * Sent after a measure import is saved and after the last record batch, in both cases after
	 * the log types go back to None.
	 */
	protected byte[] ALL_MEASURE_INIT_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0xA0, 0x00, (byte) 0xB1 };
	/**
	 * Sent when the import dialog opens on the non-dt388show path; the unlock frame below differs
	 * only in its third byte and is sent on close and at the end of a record import.
	 */
	protected byte[] ALL_MEASURE_LOCK_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x9A, 0x00, (byte) 0xB1 };
	protected byte[] ALL_MEASURE_UNLOCK_CODE = new byte[]
	{ (byte) 0xB0, (byte) 0x9A, 0x01, (byte) 0xB1 };
	// 388指令
	protected byte[] ALL_388_START_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x94, 0x00, 0x0d };
	/**
	 * Sent by the record button on the dt388show path, which then dismisses the dialog straight
	 * away.
	 */
	protected byte[] ALL_388_CLEAR_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x95, 0x00, 0x0d };

	/**
	 * Holds the same bytes as ALL_388_CLEAR_CODE; the ImportDialog time choice sends it for index
	 * 0 and for any index outside 0 to 3, and the next three frames for indices 1 to 3.
	 */
	protected byte[] ALL_388_TIME_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x95, 0x00, 0x0d };
	protected byte[] ALL_388_TIME1_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x95, 0x01, 0x0d };
	protected byte[] ALL_388_TIME2_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x95, 0x02, 0x0d };
	protected byte[] ALL_388_TIME3_CODE = new byte[]
	{ (byte) 0xd5, (byte) 0xfc, (byte) 0x95, 0x03, 0x0d };
	protected LinearLayout backbtn, downloadbtn, shotbtn;
	protected Button recbtn;
	private Button listbtn;
	protected RelativeLayout mainRelative;
	protected TextView titleView;
	/**
	 * Chart points keyed by slot number (0 to MaxrecordLoopCount) with the reading as value; the
	 * same map instance is handed to chartView in onCreate, so a write followed by postInvalidate
	 * redraws the line.
	 */
	protected HashMap<Double, Double> Chartmap;
	protected MultimeterView multimeterView;
	private MainAlgorith algorith;
	protected ChartView chartView;
	private GridView mGridView;
	private boolean newData;
	private MeterProtocol1 allMeter;
	private String newFileName;
	/**
	 * True between onResume and onStop; a device picked in the search dialog is connected only
	 * while it holds.
	 */
	private boolean resume;
	private MeterBaseObj lastMeterBaseObj;
	/**
	 * Stays -1 until the first allMeter reading; after that a change in allMeter's function type
	 * resets the chart and ends any recording.
	 */
	private int lastFunctionType = -1;
	/**
	 * True when the user typed a name in the record dialog; getFileId then names files with
	 * newFileName instead of the time stamp.
	 */
	private boolean beName;
	private FileDataBean fileDataBean;
	private FileDataBean copyFileDataBean;
	/**
	 * The file that live, log and 388 rows are written under; getFileId replaces it for every file
	 * type except 2.
	 */
	private long fileId;
	private long copyFileId;
	private int logDataIndex = 0;
	private int logInfoSize = 0;
	private int logInfoIndex = 0;
	/**
	 * Counter placed in the third byte of the next record request; the first info reply sets it to
	 * 1 and each Meter9989LogStartObj raises it by one.
	 */
	private int sendB0 = 0;
	private int logLength = 0;
	/**
	 * Expected and received value counts of the current record batch; handlerpd sets both back to
	 * 0 when a batch completes.
	 */
	private int totleLength = 0;
	private int currentLength = 0;
	/**
	 * Values of the current record batch; this list itself is handed to SaveLogAsyncTask, which
	 * clears it after requesting the next record.
	 */
	private List<Meter9989LogSingleValueObj> valueList = new ArrayList<Meter9989LogSingleValueObj>();
	private String dateTime = "";
	/**
	 * Counter sent as the third byte of each value block request; reset to 1 by every
	 * Meter9989LogStartObj.
	 */
	private int sendF3 = 0;
	private boolean isFullData = false;

	/**
	 * Sum of the total lengths of every Meter9989LogInfoObj, used as the divisor for record import
	 * progress.
	 */
	private int logtotle = 0;
	/**
	 * Rows saved so far in the current import; shared by SaveLogAsyncTask and Save388LogAsyncTask
	 * to compute progress.
	 */
	private int logIndex = 0;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat	sdfTime								= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 1 for a standalone file, 2 when the activity was started with the ProjectNewFile intent
	 * type, in which case each chart file and row is also written a second time with project 0.
	 */
	private int					fileTypes							= 1;
	/**
	 * Read from the projectId extra, -1 when that extra is missing; stays 0 outside a project.
	 */
	private long				projectId							= 0;
	/**
	 * Stays 0 until the first screenshot is saved; after that every screenshot taken in this
	 * activity joins that one file.
	 */
	private long				fileImageId							= 0;
	private MyMeshAnimation		mymesh;
	protected Bitmap			screenBitmap						= null;
	private static String		SAVE_SDCARD							= "/sdcard/";
	protected static String		SAVE_IMM_IMAGE_PATH					= "";
	// 图表最多显示的点数
	private int					MaxrecordLoopCount					= 20;
	// 点标 的下标
	private int					dataIndex							= 0;
	// handler 用于更新图形界面 的指令
	private final int			UpdataDataView						= 1;
	// handler 停止记录的指令
	private final int			StopRecData							= 2;
	// handler 用于更新图形界面 的指令 -------新数据
	private final int			UpdataNewDataView					= 3;
	// handler 停止记录的指令---新数据
	private final int			StopNewRecData						= 4;
	private ImportDialog importDialog;
	protected boolean			initFalg							= false;

	/**
	 * Created with the activity on the main thread, so drawing and alarms run there even when the
	 * sampling executor posts the message.
	 */
	private final Handler		m_Handler							= new Handler()
																{
																	public void handleMessage(Message msg)
																	{
																		switch (msg.what)
																		{
																			case UpdataDataView:
																				MultimeterBaseObj meterobj = (MultimeterBaseObj) msg.obj;
																				showChartView(meterobj);
																				if (recFalg)
																				{
																					playAlarm(meterobj);
																				}
																				// dataIndex advances only here, after the point is
																				// drawn; the next sample uses the next slot, and the
																				// first recorded sample depends on it still being 0.
																				dataIndex++;
																				break;
																			// Posted by the sampling task once the duration is
																			// reached, so stopRecord and its dialog run on the
																			// main thread.
																			case StopRecData:
																				stopRecord();
																				break;
																			case UpdataNewDataView:
																				MeterBaseObj newmeterobj = (MeterBaseObj) msg.obj;
																				showNewChartView(newmeterobj);
																				if (recFalg)
																				{
																					newplayAlarm(newmeterobj);
																				}
																				dataIndex++;
																				break;
																		}
																	}
																};

	/**
	 * 录制过程中是否鸣叫
	 */
	protected void newplayAlarm(MeterBaseObj meterobj)
	{
		// Only the first display value of the reading is checked, and its unit string picks which
		// switch and which limits apply.
		if (alarmOn)
		{
			List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
			if (metershows.size() > 0)
			{
				MeterAllDataShow metershow = metershows.get(0);
				alarmOpen = getAlarmOpen(metershow.getUnitMark().ValueStr());
				if (alarmOpen)
				{
					alarmDataHigh = getAlarmHigh(metershow.getUnitMark().ValueStr());
					alarmDataLow = getAlarmLow(metershow.getUnitMark().ValueStr());
					if (metershow.getOLMark() == Enum_OLType.None)
					{
						// A limit of 0 counts as unset. Example: high 5 with a reading of 6.2
						// plays the sound, and low 1 with a reading of 0.4 plays it too.
						if (alarmDataHigh != 0 && metershow.getValue() > alarmDataHigh)
						{
							playLocalAudio();
						}
						if (alarmDataLow != 0 && metershow.getValue() < alarmDataLow)
						{
							playLocalAudio();
						}
					}
					else
					{
						// An over-range reading has no usable value, so any limit that is set
						// plays the sound.
						if (alarmDataHigh != 0 || alarmDataLow != 0)
						{
							playLocalAudio();
						}
					}

				}
			}
		}
	}

	private void showNewChartView(MeterBaseObj meterobj)
	{
		List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
		if (metershows.size() > 0)
		{
			MeterAllDataShow metershow = metershows.get(0);
			double ble = 0;
			// An over-range reading is plotted at 0.
			if (metershow.getOLMark() != null && metershow.getOLMark() == Enum_OLType.High_loW)
			{
				ble = 0;
			}
			else
			{
				ble = metershow.getValue();
			}
			int index;
			// dataIndex 0 starts a fresh chart at slot 0, 1 to 20 fill slots in order, and from 21
			// on the points shift left and the newest goes to slot 20, so the window holds 21
			// points.
			if (dataIndex == 0)
			{
				Chartmap.clear();
				index = 0;
			}
			else if (dataIndex > MaxrecordLoopCount)
			{
				PossChart();
				index = MaxrecordLoopCount;
			}
			else
			{
				index = dataIndex;
			}
			randmap(ble, index);
		}
	}

	/**
	 * Called from the allMeter callback and from the sampling executor; a null reading, as before
	 * any allMeter data arrives, does nothing.
	 */
	private void showNewMeterData(MeterBaseObj meterobj)
	{
		if (meterobj != null)
		{
			// Recorded before the draw is posted: the draw advances dataIndex, and the first
			// sample must still see 0 to create the file.
			if (recFalg)
			{
				recordNewData(meterobj);
			}
			Message msg = new Message();
			msg.what = UpdataNewDataView;
			msg.obj = meterobj;
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Fills columns 1 and 2 from the first two display values; a reading with no values still
	 * saves a row with only ids and time.
	 */
	private void recordNewData(MeterBaseObj obj)
	{
		String time = algorith.getDateTime(3);
		// The first sample of a recording creates the file, which also sets copyFileDataBean for
		// project files before the copy row below needs it.
		if (dataIndex == 0)
		{
			fileId = getFileId(1);//图形数据
		}
		ImmValueBear valueBear = new ImmValueBear();
		valueBear.setFileId("" + fileId);
		valueBear.setProjectId("" + projectId);
		if (obj.getDataCount() > 0)
		{
			MeterAllDataShow alldata = obj.getMeterDatalist().get(0);
			valueBear.setDataValue1(alldata.getValue());
			valueBear.setDataUnit1(alldata.getUnitMark().ValueStr());
			valueBear.setDataFun1(alldata.getFunMark().ValueStr());
			valueBear.setOL1(alldata.getOLMark() != Enum_OLType.None);
			valueBear.setDataValue1_show(alldata.getShowValue());
			if (obj.getDataCount() > 1)
			{
				MeterAllDataShow alldata2 = obj.getMeterDatalist().get(1);
				valueBear.setDataValue2(alldata2.getValue());
				valueBear.setDataUnit2(alldata2.getUnitMark().ValueStr());
				valueBear.setDataFun2(alldata2.getFunMark().ValueStr());
				valueBear.setOL2((alldata2.getOLMark() != Enum_OLType.None));
				valueBear.setDataValue2_show(alldata2.getShowValue());
			}
		}
		valueBear.setDateTime(time);
		valueBear.save();
		// Project files get the same row again under the unprojected copy file.
		if (fileTypes == 2)
		{
			ImmValueBear copyValueBear = new ImmValueBear();
			copyValueBear.setFileId("" + copyFileDataBean.getId());
			copyValueBear.setProjectId("0");
			if (obj.getDataCount() > 0)
			{
				MeterAllDataShow alldata = obj.getMeterDatalist().get(0);
				copyValueBear.setDataValue1(alldata.getValue());
				copyValueBear.setDataUnit1(alldata.getUnitMark().ValueStr());
				copyValueBear.setDataFun1(alldata.getFunMark().ValueStr());
				copyValueBear.setOL1(alldata.getOLMark() != Enum_OLType.None);
				copyValueBear.setDataValue1_show(alldata.getShowValue());
				if (obj.getDataCount() > 1)
				{
					MeterAllDataShow alldata2 = obj.getMeterDatalist().get(1);
					copyValueBear.setDataValue2(alldata2.getValue());
					copyValueBear.setDataUnit2(alldata2.getUnitMark().ValueStr());
					copyValueBear.setDataFun2(alldata2.getFunMark().ValueStr());
					copyValueBear.setOL2((alldata2.getOLMark() != Enum_OLType.None));
					copyValueBear.setDataValue2_show(alldata2.getShowValue());
				}
			}
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}
	}

	/**
	 * Same flow as showNewMeterData but for readings from mMeter.
	 */
	private void showMeterData(MultimeterBaseObj meterobj)
	{
		if (meterobj != null)
		{
			// Recorded before the draw is posted, as in showNewMeterData.
			if (recFalg)
			{
				recordData(meterobj);
			}
			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = meterobj;
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Same slot logic as showNewChartView, using the first value of a MultimeterBaseObj.
	 */
	private void showChartView(MultimeterBaseObj meterobj)
	{
		double ble = 0;
		if (meterobj.getMeterData1_OL() != null && meterobj.getMeterData1_OL() == Enum_OLType.High_loW)
		{
			ble = 0;
		}
		else
		{
			ble = meterobj.getMeterData1();
		}
		int index;
		if (dataIndex == 0)
		{
			Chartmap.clear();
			index = 0;
		}
		else if (dataIndex > MaxrecordLoopCount)
		{
			PossChart();
			index = MaxrecordLoopCount;
		}
		else
		{
			index = dataIndex;
		}
		randmap(ble, index);
	}

	// 图记录走势
	private void PossChart()
	{
		// Slot i takes slot i+1's value for i up to size minus 2. With 21 points, slots 0 to 19
		// take 1 to 20 and slot 20 keeps its old value until randmap overwrites it.
		for (int i = 0; i < Chartmap.size() - 1; i++)
		{
			// The map's keys are Doubles, so the int index is widened to match them.
			double key = i;
			if (Chartmap.containsKey(key))
			{
				double value = Chartmap.get(key + 1);
				Chartmap.put(key, value);
			}
		}
	}

	// 波形绘图
	private void randmap(double db, double bo)
	{
		// The slot number is the key and the reading the value; postInvalidate queues a chartView
		// redraw from the map.
		Chartmap.put(bo, db);
		chartView.postInvalidate();
	}

	/**
	 * Writes both values of a MultimeterBaseObj with their show strings, units, functions and
	 * over-range flags; the file and project-copy rules are the same as in recordNewData.
	 */
	private void recordData(MultimeterBaseObj obj)
	{
		String time = algorith.getDateTime(3);
		if (dataIndex == 0)
		{
			fileId = getFileId(1);//图形数据
		}
		ImmValueBear valueBear = new ImmValueBear();
		valueBear.setFileId("" + fileId);
		valueBear.setProjectId("" + projectId);
		valueBear.setDataValue1(obj.getMeterData1());
		valueBear.setDataValue2(obj.getMeterData2());
		valueBear.setDataValue1_show(obj.getMeterData1_show());
		valueBear.setDataValue2_show(obj.getMeterData2_show());
		valueBear.setDataUnit1(obj.getMeterData1_unit());
		valueBear.setDataFun1(obj.getMeterData1_fun());
		valueBear.setDataUnit2(obj.getMeterData2_unit());
		valueBear.setDataFun2(obj.getMeterData2_fun());
		valueBear.setOL1((obj.getMeterData1_OL() != Enum_OLType.None));
		valueBear.setOL2((obj.getMeterData2_OL() != Enum_OLType.None));
		valueBear.setDateTime(time);
		valueBear.save();
		// 数据文件副本
		if (fileTypes == 2)
		{
			ImmValueBear copyValueBear = new ImmValueBear();
			copyValueBear.setFileId("" + copyFileDataBean.getId());
			copyValueBear.setProjectId("0");
			copyValueBear.setDataValue1(obj.getMeterData1());
			copyValueBear.setDataValue2(obj.getMeterData2());
			copyValueBear.setDataValue1_show(obj.getMeterData1_show());
			copyValueBear.setDataValue2_show(obj.getMeterData2_show());
			copyValueBear.setDataUnit1(obj.getMeterData1_unit());
			copyValueBear.setDataFun1(obj.getMeterData1_fun());
			copyValueBear.setDataUnit2(obj.getMeterData2_unit());
			copyValueBear.setDataFun2(obj.getMeterData2_fun());
			copyValueBear.setOL1((obj.getMeterData1_OL() != Enum_OLType.None));
			copyValueBear.setOL2((obj.getMeterData2_OL() != Enum_OLType.None));
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}
	}

	/**************************** 多用表 ******************************/
	protected boolean dt388show;
	protected int downType;
	private MultimeterUserClass mMeter;
	private int measureLogSize = 0;
	private List<MultimeterBaseObj> measList = new ArrayList<MultimeterBaseObj>();
	private MultimeterBaseObj lastMulDataObj;
	private FilePopuApater adapter;
	private MeterBoxPorConfig config;
	private FileTool tools;
	/** 默认采样率 **/
	private int sampleNuber;
	private int durationNuber;
	protected MediaPlayer player;
	protected boolean playerFalg = true;

	private boolean alarmOn;
	private boolean alarmOpen;
	private float alarmDataHigh;
	private float alarmDataLow;

	/** 是否自动休眠 **/
	private PowerManager.WakeLock mWakeLock;
	/** 上次按返回键的时间 **/
	private long exitclicktime;
	private String ConnectBLEName;
	private boolean activityExit;
	private boolean recFalg;
	private boolean isOpenLED;

	/**
	 * Only INITIALIZED and DISCONNECTED change anything; other states and null are ignored.
	 */
	public void switchState(BleDeviceState state)
	{
		if (state != null)
		{
			switch (state)
			{
				case INITIALIZED:
					if(multimeterView != null)
					{
						multimeterView.setBlueShow(true);
					}
					break;
				case DISCONNECTED:
					if(multimeterView != null)
					{
						multimeterView.setBlueShow(false);
					}
					// A lost link also hides the import button; chikcMeter shows it again on the
					// next matching connection.
					if (downloadbtn.getVisibility() != View.INVISIBLE)
					{
						downloadbtn.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		// The search dialog is set up before any searchDevice call further down.
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		// Images go under the app name, the multimeterpath string and "image"; getRealFilePath
		// places that on /sdcard/ or in the cache directory.
		SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.multimeterpath) + "/image";
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		titleView.setText(getString(R.string.multimeter));
		algorith = new MainAlgorith();
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		multimeterView = (MultimeterView) findViewById(R.id.multimetersView);
		multimeterView.setBlueNameShow(false);
		downloadbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		multimeterView.setOnBlueClick(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on the Bluetooth icon starts a search only while no device is connected.
				if (!getLastConnectState())
				{
					searchDevice();
				}
			}
		});
		// 画线
		chartView = (ChartView) findViewById(R.id.menulist);
		Chartmap = new HashMap<Double, Double>();
		int lineColor = Color.rgb(50, 210, 201);
		chartView.setLineColor(lineColor);
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(Mstyle.Line);
		/*******************导入数据、记录、开始*****************************/
		importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);
		/**
		 * 设置时间格式的监听
		 */
		importDialog.setOnCheckChangeCallback(new OnCheckChangeCallback()
		{
			@Override
			public void onCheckIndex(int index)
			{
				switch (index)
				{
					case 0:
						sendBlueData(ALL_388_TIME_CODE);
						break;
					case 1:
						sendBlueData(ALL_388_TIME1_CODE);
						break;
					case 2:
						sendBlueData(ALL_388_TIME2_CODE);
						break;
					case 3:
						sendBlueData(ALL_388_TIME3_CODE);
						break;
					default:
						sendBlueData(ALL_388_TIME_CODE);
						break;
				}
			}
		});
		// allMeter receives every incoming data frame; mMeter only gets what this parser forwards.
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback()
		{
			@Override
			public void onChangeOtherVersionData(int currentVersion, int newestVersion, byte[] buffer)
			{
				// The raw buffer goes on to mMeter, whose own callback in initBLeData handles it;
				// nothing happens until chikcMeter has built mMeter with a type other than None.
				if (mMeter != null && mMeter.getMeterType() != MultimeterType.None)
				{
					mMeter.AddMeterBuffer(buffer);
				}
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterobj)
			{
				newData = true;
				// Readings are skipped while allMeter is in any of these five import log types and
				// when the global mark is Max.
				if (meterobj != null && meterobj.getGlobaMark() != Enum_GlobaMark.Max
						&& allMeter.getMeterLogType() != MeterLogType.Measure_Length
						&& allMeter.getMeterLogType() != MeterLogType.Measure
						&& allMeter.getMeterLogType() != MeterLogType.Log_Info
						&& allMeter.getMeterLogType() != MeterLogType.Log_Start
						&& allMeter.getMeterLogType() != MeterLogType.Log_Value)
				{
					multimeterView.loadData(meterobj);
					// A function change clears the chart and ends any recording, so a recording
					// file does not run across the change.
					if (lastFunctionType != -1 && lastFunctionType != allMeter.getFunctionType())
					{
						dataIndex = 0;
						Chartmap.clear();
						if (recFalg)
						{
							stopRecord();
						}
					}
					// While recording, the sampling executor draws and saves lastMeterBaseObj, so
					// readings are drawn here only when not recording.
					if (!recFalg)
					{
						showNewMeterData(meterobj);
					}
					lastMeterBaseObj = meterobj;
					lastFunctionType = allMeter.getFunctionType();
				}
			}
		});
		allMeter.setMultimeterErrCallback(new MeterErrInfo()
		{
			@Override
			public void onMeterErrInfo(MeterErrEnum messageType, String err)
			{
			}
		});
		// initFileData runs before any recording can start, so fileTypes and projectId are set
		// when getFileId first reads them.
		initFileData();
		popuListView();
		initMeshView();
		if (multimeterView != null)
		{
			multimeterView.setBlueShow(getLastConnectState());
		}
		// An existing link is reused with the name passed in the MeterName extra; otherwise a
		// device search starts.
		if (getLastConnectState())
		{
			chikcMeter(getIntent().getStringExtra("MeterName"));
		}
		else
		{
			searchDevice();
		}
		// The receiver is removed in onDestroy.
		BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack()
		{
			@Override
			public void DialogClose()
			{
				// Closing the search dialog ends this screen when digiMeasure is set.
				if (digiMeasure)
				{
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice dev)
			{
				// Devices picked while the screen is stopped are only logged.
				if (resume)
				{
					chikcMeter(dev.getName_native());
				}
				else
				{
					log.e("=======1319========");
				}
			}
		});
	}

	/** 初始化截图动画 **/
	@SuppressWarnings("deprecation")
	private void initMeshView()
	{
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}

	/**
	 * Rounds half up. Example: 10 dp at density 2.0 gives 20.5, truncated to 20 px.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 弹出列表
	 */
	@SuppressWarnings("deprecation")
	private void popuListView()
	{
		mGridView = (GridView) findViewById(R.id.immListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// mMeter's commands take priority when it has one at the tapped position;
				// otherwise allMeter's list is used, and a position beyond both sends nothing.
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > arg2)
				{
					sendBlueData(mMeter.getCmdList().get(arg2).getCmd());
				}
				else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > arg2)
				{
					sendBlueData(allMeter.getCmdList().get(arg2).getCmd());
				}
			}
		});
		// Long press sends the same command and returns true so the press is consumed.
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > arg2)
				{
					sendBlueData(mMeter.getCmdList().get(arg2).getCmd());
				}
				else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > arg2)
				{
					sendBlueData(allMeter.getCmdList().get(arg2).getCmd());
				}
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * Single-thread executor that samples during recording; StartTimer creates it and StopTimer
	 * shuts it down.
	 */
	private ScheduledExecutorService	newScheduledThreadPool;													// 定时采样

	/**
	 * 开始录制
	 */
	private void startRecord()
	{
		// Resetting dataIndex makes the first sample create a new file and restart the chart.
		dataIndex = 0;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	/** 停止录制 **/
	private void stopRecord()
	{
		// The flag is cleared first so samples stop being saved; shutdown lets a sample already
		// running finish but schedules no more.
		recFalg = false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				}).show();
		StopTimer();
	}

	/**
	 * 根据启动类型初始化文件类型
	 */
	private void initFileData()
	{
		// Only the newImm and ProjectNewFile intent types change fileTypes; any other or missing
		// type leaves it at 1.
		if (getIntent() != null && getIntent().getType() != null)
		{
			if (getIntent().getType().equals("newImm"))
			{
				fileTypes = 1;
			}
			else if (getIntent().getType().equals("ProjectNewFile"))
			{
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);
			}
		}
		
	}

	/**
	 * 自动采样
	 */
	private void StartTimer()
	{
		// A new executor is made only when none exists or the last one was shut down, so one
		// sampler runs at a time.
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown())
		{
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
			TimerTask task1 = new TimerTask()
			{
				@Override
				public void run()
				{
					// Integer division of the two settings. Example: 60000 ms at 1000 ms stops
					// after 60 samples; a duration of 0 records until stopped by hand.
					if (durationNuber > 0 && dataIndex >= durationNuber / sampleNuber)
					{
						m_Handler.sendEmptyMessage(StopRecData);
					}
					else
					{
						// Each call skips a null object, so only a parser that has produced a
						// reading adds rows and points; if both have, both run on the same tick.
						showMeterData(lastMulDataObj);
						showNewMeterData(lastMeterBaseObj);
					}
				}
			};
			// First run at once, then every sampleNuber ms at a fixed rate; sampleNuber is read on
			// resume, so a new rate applies from the next StartTimer.
			newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber, TimeUnit.MILLISECONDS);
		}

	}

	/**
	 * 结束采样
	 */
	private void StopTimer()
	{
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null)
		{
			newScheduledThreadPool.shutdown();
		}
	}

	@SuppressWarnings("static-access")
	protected HashMap<Double, Double> initMapData()
	{
		// Keys 1.0 to MaxrecordLoopCount, each with value 0.0, so 20 points by default.
		HashMap<Double, Double> map = new HashMap<Double, Double>();
		for (int i = 0; i < MaxrecordLoopCount; i++)
		{
			map.put((double) (i + 1), 0.0);
		}
		return map;
	}

	/**
	 * Each call creates and saves a new file record and replaces the fileId field, except for a
	 * screenshot file. filetype is 1 for chart or log data, 2 for screenshots, 3 for measure
	 * imports and 4 for 388 logs.
	 */
	private long getFileId(int filetype)
	{
		// 生成新的文件
		fileDataBean = new FileDataBean();
		// The time stamp with colons turned into underscores dates the file and, without a typed
		// name, also names it after "File+".
		String daString = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2)
		{
			fileDataBean.setProjectId("" + projectId);
		}
		else
		{
			fileDataBean.setProjectId("0");
		}
		if (!beName)
		{
			fileDataBean.setFileName("File+" + daString);
		}
		else
		{
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(daString);
		fileDataBean.setDataType(DataBeanType.IMultimeter);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();
		// Project files also get an unprojected copy, kept in copyFileDataBean for the duplicate
		// rows (not for a screenshot file).
		if (fileTypes == 2)
		{
			// This local hides the field; only non-screenshot files copy it into the field, so a
			// screenshot's copy does not redirect the chart copy rows.
			FileDataBean copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName)
			{
				copyFileDataBean.setFileName("File+" + daString);
			}
			else
			{
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(daString);
			copyFileDataBean.setDataType(DataBeanType.IMultimeter);
			copyFileDataBean.setFileType(filetype);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			if (filetype != 2)
			{
				this.copyFileDataBean = copyFileDataBean;
				copyFileId = copyFileDataBean.getId();
			}
		}
		// 更新新的文件夹
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		// A screenshot file leaves fileId alone so an ongoing recording keeps writing to its own
		// file.
		if (filetype != 2)
		{
			fileId = fileDataBean.getId();
		}
		return fileDataBean.getId();
	}

	/** 15190T 设备设置初始化标记 **/
	private void checkButton(int type)
	{
		// Sets initFalg when the connected name contains a specific model substring; the type
		// argument has no effect.
		if (ConnectBLEName != null && ConnectBLEName.contains("15190T"))
		{
			initFalg = true;
		}
	}

	private void importModeChange(int mode)
	{
		importDialog.setmode(mode);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_backbtn:
				onBackPressed();
				break;
			case R.id.top_shotbtn:
				if (getLastConnectState())
				{
					// One retry if the first capture returns null; the shot is animated and then
					// saved on a background task.
					screenBitmap = screenShot();
					if (screenBitmap == null)
					{
						screenBitmap = screenShot();
					}
					if (screenBitmap != null)
					{
						mymesh.addScreenshot(screenBitmap);
						new SaveScreenAsyncTask().execute();
					}
				}
				else
				{
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			case R.id.top_downloadbtn:
				if (importDialog != null)
				{
					importDialog.show();
					importDialog.setOnImportCloseListener(this);
					importDialog.setOnImportMeasureListener(this);
					importDialog.setOnImportRecordListener(this);
					// Non-dt388show meters get the lock frame as the dialog opens; the close
					// button later sends unlock.
					if (!dt388show)
					{
						sendBlueData(ALL_MEASURE_LOCK_CODE);
					}
					else
					{
						importDialog.setButtonText(R.string.import_meter_data, R.string.clean_meter_data);
						importDialog.showButtonRate();
					}
				}
				break;
			case R.id.listbtn:
				if (getLastConnectState())
				{
					if (mGridView.getVisibility() == View.VISIBLE)
					{
						mGridView.setVisibility(View.GONE);
						listbtn.setBackgroundResource(R.drawable.imm_home_list);
					}
					else
					{
						mGridView.setVisibility(View.VISIBLE);
						if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0)
						{
							adapter.setDataList(mMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}
						else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0)
						{
							adapter.setDataList2(allMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}
						listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
					}
				}
				break;
			case R.id.recbtn:
				if (getLastConnectState())
				{
					if (recFalg)
					{
						stopRecord();
					}
					else
					{
						final EditText editView = new EditText(this);
						// The default name is the current time with colons turned into hyphens,
						// with the cursor at its end.
						String create = sdfTime.format(new Date()).replace(":", "-");
						editView.setText(create);
						editView.setSelection(create.length());
						new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView)
								.setNegativeButton(R.string.save2, new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										// A blank name falls back to the time-based name in
										// getFileId. The save button is the negative one and is
										// the only one that starts recording.
										if (editView.getText().toString().trim().equals(""))
										{
											beName = false;
										}
										else
										{
											beName = true;
											newFileName = editView.getText().toString().trim();
										}
										startRecord();
									}
								}).setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										beName = false;
									}
								}).show();
					}
				}
				else
				{
					// Recording needs a connection, so the button is reset and the user told to
					// connect.
					recbtn.setBackgroundResource(R.drawable.imm_home_record);
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			case R.id.import_measure_btn:
				if (!dt388show)
				{
					checkButton(1);
					sendBlueData(ALL_MEASURE_CODE);
					importModeChange(1);
					// Both parsers switch to Measure_Length so the next reply is read as the
					// record count and allMeter's reading callback stops drawing.
					mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
					allMeter.setMeterLogType(MeterLogType.Measure_Length);
				}
				else
				{
					sendBlueData(ALL_388_START_CODE);
					importModeChange(1);
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
				}
				break;
			case R.id.import_record_btn:
				if (!dt388show)
				{
					checkButton(2);
					// Progress counters restart for each record import, since logtotle is built up
					// again from the info replies.
					logIndex = 0;
					logtotle = 0;
					sendBlueData(ALL_RECORDS_CODE);
					importModeChange(1);
					mMeter.setMeterLogType(MultimeterLogType.Log_Info);
					allMeter.setMeterLogType(MeterLogType.Log_Info);
				}
				else
				{
					// On the dt388show path this button only sends the clear frame and closes the
					// dialog.
					sendBlueData(ALL_388_CLEAR_CODE);
					importModeChange(2);
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					importDialog.dismiss();
				}
				break;
			case R.id.import_close_btn:
				if (!dt388show)
				{
					// Unlock is sent before the log types return to None, matching the lock sent
					// when the dialog opened.
					sendBlueData(ALL_MEASURE_UNLOCK_CODE);
					if (importDialog != null && importDialog.isShowing())
					{
						importDialog.dismiss();
					}
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
				}
				else
				{
					if (importDialog != null && importDialog.isShowing())
					{
						importModeChange(4);
						importDialog.dismiss();
					}
				}
				break;
			default:
				break;
		}
	}

	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs off the main thread; screenBitmap is the field set by the latest shot, not a
			// copy taken when the task started.
			if (screenBitmap != null)
			{
				String imagePath = saveScreenImage();
				if (imagePath != null)
				{
					// The first saved screenshot creates the screenshot file (type 2); later ones
					// reuse fileImageId.
					if (fileImageId == 0)
					{
						fileImageId = getFileId(2);
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId("" + fileImageId);
					imageBear.setImagePath(imagePath);
					imageBear.setProjectId("" + projectId);
					imageBear.save();
				}
			}
			return null;
		}
	}

	private String saveScreenImage()
	{
		// 存储图片绝对路径
		String bmpSourcePath = null;
		try
		{
			long time = Calendar.getInstance().getTimeInMillis();
			// The name is the current time in milliseconds plus "_screen.png". An IOException is
			// printed and null is returned.
			bmpSourcePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, time + "_screen.png");
			tools.saveScreenImage(screenBitmap, bmpSourcePath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bmpSourcePath = null;
		}
		return bmpSourcePath;
	}

	public String getRealFilePath(Context context, String dir, String uniqueName)
	{
		String realPath = null;
		String path;
		// A mounted, non-removable external store gets the /sdcard/ path; otherwise the app's
		// cache directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& !Environment.isExternalStorageRemovable())
		{

			path = SAVE_SDCARD + dir;
		}
		else
		{
			path = context.getApplicationContext().getCacheDir().getPath() + File.separator + dir;

		}
		if (path != null)
		{
			File cacheDir = new File(path);
			if (!cacheDir.exists())
			{
				// Missing folders are created before the path is returned, so the caller can write
				// the file directly.
				cacheDir.mkdirs();
			}
			realPath = path + File.separator + uniqueName;
		}
		return realPath;
	}

	@Override
	protected void onDestroy()
	{
		// A running recording is stopped, which shuts down the sampler, before the receiver is
		// removed and the links dropped.
		activityExit = true;
		if(recFalg)
		{
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		resume = true;
		// Settings are reloaded on every resume, so a changed sample rate, duration or alarm
		// switch applies without restarting the screen.
		getDefaultParameter();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		resume = false;
	}

	/**************************** 广播接受者 ***********************************/
	private final BroadcastReceiver	blebroadReceiver	= new BroadcastReceiver()
														{
															@Override
															public void onReceive(Context context, Intent intent)
															{
																final String action = intent.getAction();
																if (BleUtil.ACTION_BLUE_STATE.equals(action))
																{
																	// 蓝牙状态变化在此不处理
																}
																else if (BleUtil.ACTION_SELECT_DEVICE.equals(action))
																{
																	String devicename = intent.getStringExtra("devicename");
																	chikcMeter(devicename);
																}
																else if (BleUtil.ACTION_DEVICE_STATE.equals(action))
																{
																	BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
																	switchState(state);
																}
																else if (BleUtil.ACTION_BLE_DATA.equals(action))
																{
																	byte [] data = intent.getByteArrayExtra("data");
																	// Data is parsed only once allMeter has a type other
																	// than None.
																	if(allMeter != null && allMeter.getMeterType() != MultimeterType.None)
																	{
																		allMeter.AddMeterBuffer(data);
																	}
																}
															}
														};

	/**
	 * 未连接且录制中时，返回键需在两秒内按两次
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press event is handled, not auto-repeats; while connected the press
		// goes straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (getLastConnectState())
			{
				return super.onKeyDown(keyCode, event);
			}
			if (recFalg)
			{
				// Example: a first press at 10000 ms shows the toast and is consumed; a second at
				// 11500 ms goes on to the default handling, while one at 12500 ms shows the toast
				// again.
				long j = System.currentTimeMillis() - exitclicktime;
				if (exitclicktime == 0 || j > 2000l)
				{
					Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
					exitclicktime = System.currentTimeMillis();
					return true;
				}
				else
				{
					exitclicktime = System.currentTimeMillis();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	public void onClickToast(String str)
	{
		// Centered and shifted down by a fifth of the display height: on a 1920-pixel display the
		// offset is 384.
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 5, height / 5);
		toast.show();
	}

	/**
	 * 截屏
	 */
	protected Bitmap screenShot()
	{
		// The drawing cache is copied into a new bitmap before the cache is disabled, so the
		// returned image stays usable.
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/** 获得默认课设置采样率 **/
	protected void getDefaultParameter()
	{
		// A rate of 0 from the settings falls back to 1000 ms.
		sampleNuber = config.getMultimeterSamplingRate();
		if (sampleNuber == 0)
		{
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isMultimeter_Alarm_ON();
	}

	/**
	 * 底部长时间提示
	 */
	protected void showToast(String strName)
	{
		Toast toast;
		toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		// Shown at the bottom, raised 600 pixels.
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	// 播放鸣叫的控制
	protected void playAlarm(MultimeterBaseObj meterobj)
	{
		// Same checks as newplayAlarm, using the first value and unit of a MultimeterBaseObj.
		if (alarmOn)
		{
			alarmOpen = getAlarmOpen(meterobj.getMeterData1_unit());
			if (alarmOpen)
			{
				alarmDataHigh = getAlarmHigh(meterobj.getMeterData1_unit());
				alarmDataLow = getAlarmLow(meterobj.getMeterData1_unit());
				if (meterobj.getMeterData1_OL() == Enum_OLType.None)
				{
					if (alarmDataHigh != 0 && meterobj.getMeterData1() > alarmDataHigh)
					{
						playLocalAudio();
					}
					if (alarmDataLow != 0 && meterobj.getMeterData1() < alarmDataLow)
					{
						playLocalAudio();
					}
				}
				else
				{
					if (alarmDataHigh != 0 || alarmDataLow != 0)
					{
						playLocalAudio();
					}
				}
			}
		}
	}

	private boolean getAlarmOpen(String meterData1_unit)
	{
		boolean open = false;
		// Exact, case-sensitive match on the unit; any other unit returns false, so no alarm
		// sounds.
		if (meterData1_unit.equals("mV"))
		{
			open = config.isMulti_Voltage_mV_ON();
		}
		else if (meterData1_unit.equals("V"))
		{
			open = config.isMulti_Voltage_V_ON();
		}
		else if (meterData1_unit.equals("uA"))
		{
			open = config.isMulti_Current_uA_ON();
		}
		else if (meterData1_unit.equals("mA"))
		{
			open = config.isMulti_Current_mA_ON();
		}
		else if (meterData1_unit.equals("A"))
		{
			open = config.isMulti_Current_A_ON();
		}
		else if (meterData1_unit.equals("\u2126"))
		{
			open = config.isMulti_Resistance_Ω_ON();
		}
		else if (meterData1_unit.equals("M\u2126"))
		{
			open = config.isMulti_Resistance_MΩ_ON();
		}
		else if (meterData1_unit.equals("K\u2126"))
		{
			open = config.isMulti_Resistance_KΩ_ON();
		}
		else if (meterData1_unit.equals("nF"))
		{
			open = config.isMulti_Capacitance_nf_ON();
		}
		else if (meterData1_unit.equals("uF"))
		{
			open = config.isMulti_Capacitance_uf_ON();
		}
		else if (meterData1_unit.equals("\u00b0F"))
		{
			open = config.isMulti_Temperature_F_ON();
		}
		else if (meterData1_unit.equals("\u00b0C"))
		{
			open = config.isMulti_Temperature_C_ON();
		}
		return open;
	}

	private float getAlarmHigh(String meterData1_unit)
	{
		// Units not listed return 0, which the alarm checks treat as no upper limit.
		float value = 0;
		if (meterData1_unit.equals("V"))
		{
			value = config.getMulti_Voltage_V_High();
		}
		else if (meterData1_unit.equals("mV"))
		{
			value = config.getMulti_Voltage_mV_High();
		}
		else if (meterData1_unit.equals("uA"))
		{
			value = config.getMulti_Current_uA_High();
		}
		else if (meterData1_unit.equals("mA"))
		{
			value = config.getMulti_Current_mA_High();
		}
		else if (meterData1_unit.equals("A"))
		{
			value = config.getMulti_Current_A_High();
		}
		else if (meterData1_unit.equals("\u2126"))
		{
			value = config.getMulti_Resistance_Ω_High();
		}
		else if (meterData1_unit.equals("M\u2126"))
		{
			value = config.getMulti_Resistance_MΩ_High();
		}
		else if (meterData1_unit.equals("K\u2126"))
		{
			value = config.getMulti_Resistance_KΩ_High();
		}
		else if (meterData1_unit.equals("nF"))
		{
			value = config.getMulti_Capacitance_nf_High();
		}
		else if (meterData1_unit.equals("uF"))
		{
			value = config.getMulti_Capacitance_uf_High();
		}
		else if (meterData1_unit.equals("\u00b0F"))
		{
			value = config.getMulti_Temperature_F_High();
		}
		else if (meterData1_unit.equals("\u00b0C"))
		{
			value = config.getMulti_Temperature_C_High();
		}
		return value;
	}

	private float getAlarmLow(String meterData1_unit)
	{
		// Units not listed return 0, which the alarm checks treat as no lower limit.
		float value = 0;
		if (meterData1_unit.equals("V"))
		{
			value = config.getMulti_Voltage_V_Low();
		}
		else if (meterData1_unit.equals("mV"))
		{
			value = config.getMulti_Voltage_mV_Low();
		}
		else if (meterData1_unit.equals("uA"))
		{
			value = config.getMulti_Current_uA_Low();
		}
		else if (meterData1_unit.equals("mA"))
		{
			value = config.getMulti_Current_mA_Low();
		}
		else if (meterData1_unit.equals("A"))
		{
			value = config.getMulti_Current_A_Low();
		}
		else if (meterData1_unit.equals("\u2126"))
		{
			value = config.getMulti_Resistance_Ω_Low();
		}
		else if (meterData1_unit.equals("M\u2126"))
		{
			value = config.getMulti_Resistance_MΩ_Low();
		}
		else if (meterData1_unit.equals("K\u2126"))
		{
			value = config.getMulti_Resistance_KΩ_Low();
		}
		else if (meterData1_unit.equals("nF"))
		{
			value = config.getMulti_Capacitance_nf_Low();
		}
		else if (meterData1_unit.equals("uF"))
		{
			value = config.getMulti_Capacitance_uf_Low();
		}
		else if (meterData1_unit.equals("\u00b0F"))
		{
			value = config.getMulti_Temperature_F_Low();
		}
		else if (meterData1_unit.equals("\u00b0C"))
		{
			value = config.getMulti_Temperature_C_Low();
		}
		return value;
	}

	// 播放本地音频
	protected void playLocalAudio()
	{
		// playerFalg lets one clip play at a time; it is set back only after the player is
		// released when the clip ends or fails, so alarms raised meanwhile are dropped.
		if (playerFalg)
		{
			playerFalg = false;
			player = MediaPlayer.create(this, R.raw.ngmusic);
			player.start();
			player.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer arg0)
				{
					try
					{
						player.release();
						playerFalg = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2)
				{
					try
					{
						player.release();
						playerFalg = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}

	private void chikcMeter(String name)
	{
		// A null or empty name changes nothing.
		if (name != null && !name.equals(""))
		{
			ConnectBLEName = name;
			multimeterView.showBlueName(name);
			// Names with one of these model substrings show the import button; two of them also
			// select the dt388show import commands.
			if (name.contains("15190T") || name.contains("9989") || name.contains("3440")
					|| name.contains("AMM-4189") || name.contains("388") || name.contains("PCE-CM 40"))
			{
				if (downloadbtn.getVisibility() != View.VISIBLE)
				{
					downloadbtn.setVisibility(View.VISIBLE);
				}
				if (name.contains("388") || name.contains("PCE-CM 40"))
				{
					dt388show = true;
				}
				else
				{
					dt388show = false;
				}
			}
			boolean isMeter = false;
			MultimeterType maxMeter = MultimeterType.None;
			List<String> appNames = new ArrayList<String>();
			// The first MultimeterType, in enum order, with any comma-separated alias contained in
			// the name wins, so enum order decides between overlapping aliases.
			for (MultimeterType meter : MultimeterType.values())
			{
				if (meter != MultimeterType.None)
				{
					String[] meterName = meter.getMeterName().split(",");
					String number = getNumbers(name);
						for (String string : meterName)
						{
							if (name.contains(string))
							{
								maxMeter = meter;
								isMeter = true;
								log.e("匹配协议====："+ maxMeter + "===="+string);
								break;
							}
						}
				}
				if (isMeter)
				{
					break;
				}
			}
			if (maxMeter != MultimeterType.None)
			{
				// The matched type is also stored in AppConfig.Multitype for other screens.
				AppConfig.Multitype = maxMeter;
				initBLeData(maxMeter);
				isMeter = true;
			}
			// An unmatched name shows a toast and closes the search dialog, leaving mMeter as it
			// was.
			if (isMeter == false)
			{
				showToast(getString(R.string.unknown_device));
				if (meterBleClass != null)
				{
					meterBleClass.disSearchDialog();
				}
				return;
			}
		}
	}

	private void initBLeData(MultimeterType type)
	{
		// Replaces mMeter with a new instance and registers its callback; data forwarded by
		// allMeter reaches it from then on.
		mMeter = new MultimeterUserClass(type);
		mMeter.setMultimeterDataCallback(new MultimeterDataCallback()
		{
			@Override
			public void onChangeMeterData(MultimeterBaseObj meterobj)
			{
				// A held reading only shows the hold mark; everything else clears it and is
				// handled by object type.
				if (meterobj != null && meterobj.isHold() == false)
				{
					multimeterView.showHold(false);
					if (meterobj instanceof Meter388LogFirstObj)
					{
						logger388Size = ((Meter388LogFirstObj) meterobj).getLoggerSize();
						curr388LoggerSize = 0;
						logIndex = 0;
						// Example: logger388Size 8 gives 1 and 10 gives 2; the save starts once
						// curr388LoggerSize reaches that count.
						if (logger388Size % 4 == 0)
						{
							get388LoggerSize = (logger388Size / 4) - 1;
						}
						else
						{
							get388LoggerSize = (logger388Size / 4);
						}
					}
					else if (meterobj instanceof Meter388LogNextObj)
					{
						curr388LoggerSize++;
						value388List.addAll(((Meter388LogNextObj) meterobj).getValueObjs());
						if (curr388LoggerSize >= get388LoggerSize)
						{
							sendMessage(5);
						}
					}
					else if (meterobj instanceof Meter388LogLastObj)
					{
						log.e("======Meter388LogLastObj=====");
					}
					else if (meterobj instanceof Meter9989MeasureLenghObj)
					{
						// The count received here is what measList must reach before it is saved.
						measureLogSize = ((Meter9989MeasureLenghObj) meterobj).getRecordSize();
						sendBlueData(ALL_MEASURE_CONTENT_CODE);
						mMeter.setMeterLogType(MultimeterLogType.Measure);
						allMeter.setMeterLogType(MeterLogType.Measure);
					}
					else if (meterobj instanceof Meter9989MeasureObj)
					{
						// The field list collects the records; once it holds measureLogSize
						// entries it is saved, and SaveMeasuresAsyncTask clears this same list
						// afterwards.
						measList.add(meterobj);
						if (measList.size() >= measureLogSize)
						{
							saveMeasure(measList);
						}
					}
					else if (meterobj instanceof Meter9989LogInfoObj)
					{
						logDataIndex = ((Meter9989LogInfoObj) meterobj).getLogDataIndex();
						// Every info reply adds to the progress total, but only the one with
						// logDataIndex 1 starts the record exchange.
						logtotle += ((Meter9989LogInfoObj) meterobj).getTotleLength();
						if (logDataIndex == 1)
						{
							logInfoSize = ((Meter9989LogInfoObj) meterobj).getLogInfoSize();
							sendB0 = 1;
							sendBlueData(ALL_RECORDS_ONE_CODE);
							mMeter.setMeterLogType(MultimeterLogType.Log_Start);
							allMeter.setMeterLogType(MeterLogType.Log_Start);
						}
					}
					else if (meterobj instanceof Meter9989LogStartObj)
					{
						try
						{
							// Pauses 500 ms on the callback's thread before answering; the same
							// pause comes before each block request.
							Thread.sleep(500);
							logInfoIndex++;
							sendB0++;
							logLength += ((Meter9989LogStartObj) meterobj).getLogLength();
							totleLength = ((Meter9989LogStartObj) meterobj).getTotleLength();
							mMeter.setMeterLogType(MultimeterLogType.Log_Value);
							allMeter.setMeterLogType(MeterLogType.Log_Value);
							dateTime = ((Meter9989LogStartObj) meterobj).getDateTime();
							// The batch's time and function are passed to mMeter before its first
							// value block is requested.
							mMeter.setDateTime(dateTime);
							mMeter.setFunctionType(((Meter9989LogStartObj) meterobj).getFunctionType());
							sendF3 = 1;
							sendBlueData(ALL_MEASURE_F3_CODE);
						}
						catch (Exception e)
						{
						}
					}
					else if (meterobj instanceof Meter9989LogValueObj)
					{
						try
						{
							currentLength += ((Meter9989LogValueObj) meterobj).getValueObjs().size();
							valueList.addAll(((Meter9989LogValueObj) meterobj).getValueObjs());
							sendF3++;
							// Example: totleLength 30 in blocks of 10: after 10 and 20 values the
							// next request goes out with sendF3 2 and then 3; at 30 the batch is
							// handed to handlerpd.
							if (currentLength < totleLength)
							{
								Thread.sleep(500);
								// The counter is cast to a byte, so only its low 8 bits are sent.
								sendBlueData(new byte[]
								{ (byte) 0xF3, (byte) 0x00, (byte) sendF3, (byte) 0xf4 });
							}
							if (currentLength >= totleLength)
							{
								sendMessage(2);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Any other object is a live reading, handled like allMeter readings in
						// onCreate.
						multimeterView.loadData(meterobj);
						if (lastMulDataObj != null)
						{
							// A change of function or unit on the first value resets the chart and
							// ends recording.
							if (!lastMulDataObj.getMeterData1_fun().equals(meterobj.getMeterData1_fun())
									|| !lastMulDataObj.getMeterData1_unit().equals(meterobj.getMeterData1_unit()))
							{
								dataIndex = 0;
								Chartmap.clear();
								if (recFalg)
								{
									stopRecord();
								}
							}
						}
						if (!recFalg)
						{
							showMeterData(meterobj);
						}
						lastMulDataObj = meterobj;
					}
				}
				else
				{
					multimeterView.showHold(true);
				}
			}
		});
		// The list button is shown when either parser offers commands.
		if ((mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0)
				|| (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0))
		{
			if (listbtn != null)
			{
				listbtn.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (listbtn != null)
			{
				listbtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Both overloads post to handlerpd; the second waits the given milliseconds.
	 */
	protected void sendMessage(int whats)
	{
		Message m = new Message();
		m.what = whats;
		handlerpd.sendMessage(m);
	}

	protected void sendMessage(int whats, long delay)
	{
		Message m = Message.obtain();
		m.what = whats;
		handlerpd.sendMessageDelayed(m, delay);
	}

	/**
	 * Runs on the main thread: 2 ends a record batch, 4 closes the dialog after a measure import,
	 * 5 saves the gathered 388 values.
	 */
	final Handler handlerpd = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 2:
					try
					{
						isFullData = true;
						currentLength = 0;
						totleLength = 0;
						// Example: logInfoSize 2 saves the batches completed while logInfoIndex is
						// 1 and 2; the completion seen at logInfoIndex 3 ends the import instead.
						if (logInfoIndex <= logInfoSize)
						{
							Thread.sleep(500);
							saveLog(valueList);
						}
						else
						{
							Thread.sleep(500);
							// Ends the exchange: both parsers go back to None, unlock and then
							// init are sent 500 ms apart, and every record counter and the value
							// list are reset for the next import.
							mMeter.setMeterLogType(MultimeterLogType.None);
							allMeter.setMeterLogType(MeterLogType.None);
							sendBlueData(ALL_MEASURE_UNLOCK_CODE);
							Thread.sleep(500);
							sendBlueData(ALL_MEASURE_INIT_CODE);
							logDataIndex = 0;
							logInfoSize = 0;
							logInfoIndex = 0;
							sendB0 = 0;
							logLength = 0;
							totleLength = 0;
							currentLength = 0;
							valueList.clear();
							dateTime = "";
							sendF3 = 0;
							isFullData = false;
							if (importDialog != null && importDialog.isShowing())
							{
								importDialog.dismiss();
								importModeChange(2);
							}
						}
					}
					catch (Exception e)
					{
					}
					break;
				case 4:
					// Posted 1000 ms after a measure import is saved.
					if (importDialog != null && importDialog.isShowing())
					{
						importDialog.dismiss();
						importModeChange(2);
					}
					break;
				case 5:
					try
					{
						Thread.sleep(500);
						save388Log(value388List);
					}
					catch (Exception e)
					{
					}
					break;
			}
		};
	};

	/**
	 * Record count reported by Meter388LogFirstObj; the divisor for 388 import progress.
	 */
	private int													logger388Size		= 0;
	/** 需要获取的记录包数 **/
	private int													get388LoggerSize	= 0;
	/** 当前的record index **/
	private int													curr388LoggerSize	= 0;
	private List<Meter388LogSingleValueObj>						value388List		= new ArrayList<Meter388LogSingleValueObj>();

	/**
	 * getFileId(4) also sets the fileId field, which record388LogData reads for each row.
	 */
	private void save388Log(List<Meter388LogSingleValueObj> valueList)
	{
		/**
		 * 保存到历史文件夹
		 */
		long fileId = getFileId(4);
		new Save388LogAsyncTask(fileId, valueList).execute();
	}

	private class Save388LogAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		private long								id;
		private List<Meter388LogSingleValueObj>	valueList;

		public Save388LogAsyncTask(long id, List<Meter388LogSingleValueObj> valueList)
		{
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			log.e("=========onPostExecute========");
			// valueList here is value388List itself, so clearing it readies the list for the next
			// import.
			valueList.clear();
			if (importDialog != null && importDialog.isShowing())
			{
				importDialog.setProgress(0);
				importDialog.dismiss();
				importModeChange(2);
			}
			new CustomAlertDialog(meterIMMActivity.this).builder()
					.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.import_successfully).setNegativeButton(R.string.close, new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					}).setPositiveButton(R.string.view, new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The View button opens the history list on the new file with the
							// dt388log flag set.
							Intent intent = new Intent();
							intent.setType("FileHistory");
							intent.putExtra("fileId", id);
							intent.setClass(meterIMMActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
							startActivity(intent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Example: logger388Size 8, after the first row logIndex is 1 and progress is 2 * 100
			// / 8 = 25.
			for (int i = 0; i < valueList.size(); i++)
			{
				record388LogData(valueList.get(i));
				logIndex++;
				publishProgress((logIndex + 1) * 100 / logger388Size);
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}
	}

	/**
	 * 完成保存多用表的数据
	 */
	public void record388LogData(Meter388LogSingleValueObj obj)
	{
		// Rows use the fileId field, which getFileId(4) set just before the task started; a fileId
		// of 0 leaves the row's file id unset.
		if (obj != null)
		{
			String time = algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if (fileId != 0)
			{
				valueBear.setFileId("" + fileId);
			}
			// projectId 0 is written as "0"; any other value, -1 included, is written as it is.
			if (projectId != 0)
			{
				valueBear.setProjectId("" + projectId);
			}
			else
			{
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(obj.getValue());
			valueBear.setDataValue1_show(obj.getValueString());
			valueBear.setDataUnit1(obj.getUnitString());
			valueBear.setDateTime(time);
			valueBear.save();
		}
	}

	/**
	 * getFileId(1) also sets the fileId field, which recordLogData reads for each row.
	 */
	private void saveLog(List<Meter9989LogSingleValueObj> valueList)
	{
		// 保存到历史文件夹
		long fileId = getFileId(1);
		new SaveLogAsyncTask(fileId, valueList).execute();
	}

	private class SaveLogAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		private long								id;
		private List<Meter9989LogSingleValueObj>	valueList;

		public SaveLogAsyncTask(long id, List<Meter9989LogSingleValueObj> valueList)
		{
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Back to Log_Start and ask for the next record, carrying sendB0 as the third byte;
			// the shared value list is cleared afterwards.
			mMeter.setMeterLogType(MultimeterLogType.Log_Start);
			allMeter.setMeterLogType(MeterLogType.Log_Start);
			sendBlueData(new byte[]
			{ (byte) 0xB0, (byte) 0x96, (byte) sendB0, (byte) 0xB1 });
			valueList.clear();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			for (int i = 0; i < valueList.size(); i++)
			{
				recordLogData(valueList.get(i));
				logIndex++;
				// Example: logtotle 200, after 49 rows logIndex is 49 and progress is 50 * 100 /
				// 200 = 25.
				publishProgress((logIndex + 1) * 100 / logtotle);
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			log.e("======" + values[0]);
			importDialog.setProgress(values[0]);
		}
	}

	/**
	 * Same row layout as record388LogData, for values from a record batch.
	 */
	public void recordLogData(Meter9989LogSingleValueObj obj)
	{
		if (obj != null)
		{
			String time = algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if (fileId != 0)
			{
				valueBear.setFileId("" + fileId);
			}
			if (projectId != 0)
			{
				valueBear.setProjectId("" + projectId);
			}
			else
			{
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(obj.getValue());
			valueBear.setDataValue1_show(obj.getValueString());
			valueBear.setDataUnit1(obj.getUnitString());
			valueBear.setDateTime(time);
			valueBear.save();
		}
	}

	/**
	 * 保存Measure
	 */
	private void saveMeasure(List<MultimeterBaseObj> measList)
	{
		// Measure rows carry this id explicitly instead of reading the fileId field.
		long fileId = getFileId(3);
		new SaveMeasuresAsyncTask(fileId, measList).execute();
	}

	private class SaveMeasuresAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		private long						id;
		private List<MultimeterBaseObj>	measList;

		public SaveMeasuresAsyncTask(long id, List<MultimeterBaseObj> measList)
		{
			this.id = id;
			this.measList = measList;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The init frame is sent and both parsers return to None before measList is emptied
			// for the next import.
			sendBlueData(ALL_MEASURE_INIT_CODE);
			mMeter.setMeterLogType(MultimeterLogType.None);
			allMeter.setMeterLogType(MeterLogType.None);
			measureLogSize = 0;
			measList.clear();
			// The dialog closes 1000 ms later through handlerpd message 4.
			sendMessage(4, 1000);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Example: 4 records give progress 25, 50, 75 and 100.
			for (int i = 0; i < measList.size(); i++)
			{
				recordMeasureData(id, measList.get(i));
				publishProgress((i + 1) * 100 / measList.size());
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}
	}

	/**
	 * An id of 0 leaves the row's file id unset; projectId 0 is written as "0".
	 */
	private void recordMeasureData(long id, MultimeterBaseObj obj)
	{
		if (obj != null)
		{
			String time = algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if (id != 0)
			{
				valueBear.setFileId("" + id);
			}
			if (projectId != 0)
			{
				valueBear.setProjectId("" + projectId);
			}
			else
			{
				valueBear.setProjectId("0");
			}
			valueBear.setDataValue1(obj.getMeterData1());
			valueBear.setDataValue2(obj.getMeterData2());
			valueBear.setDataValue1_show(obj.getMeterData1_show());
			valueBear.setDataValue2_show(obj.getMeterData2_show());
			valueBear.setDataUnit1(obj.getMeterData1_unit());
			valueBear.setDataFun1(obj.getMeterData1_fun());
			valueBear.setDataUnit2(obj.getMeterData2_unit());
			valueBear.setDataFun2(obj.getMeterData2_fun());
			valueBear.setOL1((obj.getMeterData1_OL() != Enum_OLType.None));
			valueBear.setOL2((obj.getMeterData2_OL() != Enum_OLType.None));
			valueBear.setDateTime(time);
			valueBear.save();
		}
	}
}
