/*
 * Runs a screen that talks to environment meters over Bluetooth LE, shows their readings in an
 * EnvironmentView and a scrolling line chart, and can record them to the database, play limit
 * alarms and save screenshots. Bytes from the BLE broadcast go into MeterProtocol1: frames it
 * decodes arrive as MeterBaseObj, and other bytes are handed to DT90AllBLE_Unit, whose byte
 * callback feeds MeterDataClass, which reports BaseData readings. Readings reach m_Handler, which
 * draws them on the main thread. The meter type is chosen from the connected device name, and a
 * request command is re-sent each second while the link stays up. Recording shares recFalg,
 * dataIndex, fileId and lastMulDataObj across callbacks, m_Handler and a sampling executor. The
 * first sample at dataIndex 0 creates the file record, and each draw then advances dataIndex.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.Enum_MeterType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.DT90ALL.MeterDataClass;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.environment.ButtonData;
import com.norribex.environment.ButtonEventListener;
import com.norribex.environment.EnvironmentView;
import com.norribex.environment.SectorMenuButton;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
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
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MeterEnviActivity extends BaseBleActivity implements OnClickListener{

	/**
	 * Root prefix that getRealFilePath puts in front of the image directory when external storage
	 * is mounted and cannot be removed.
	 */
	private final static String 	SAVE_SDCARD = "/sdcard/";
	/**
	 * Relative image directory, filled in onCreate as the app name plus the iempath string plus
	 * "/image", then passed to getRealFilePath.
	 */
	protected static String SAVE_ENVI_IMAGE_PATH = "";//拍摄照片保存路径
	
	protected LinearLayout 			backbtn;
	protected TextView 				titleView;

	protected EnvironmentView 				enviroView;     //复合显示界面
	protected RelativeLayout 				mainRelative;
	protected LinearLayout 						shotbtn;   //截图
	protected Button           					recbtn;    //记录    
	/**
	 * recFalg is true from startRecord until stopRecord. It turns on value saving and alarms, and
	 * it stops onMeterData from drawing directly. alarmOn is reloaded from the config on every
	 * onResume.
	 */
	private boolean recFalg,alarmOn;              //判断是否处于记录数据   

	/**
	 * Holds the file record most recently created by getFileId or get1880FileId.
	 */
	private FileDataBean fileDataBean;
	/**
	 * Id of the current recording's file record. It is replaced whenever a sample is recorded
	 * while dataIndex is 0.
	 */
	private long fileId;//保存文件的id
	/**
	 * Zero means no screenshot file record exists yet. The first saved screenshot creates one, and
	 * later screenshots in this activity reuse it.
	 */
	private long fileImageId = 0;//保存图片文件的id
	protected Bitmap screenBitmap = null;//用于保存截屏的图片资源
	/**
	 * 1 for a standalone file and 2 for a project file, set from the intent type in initFileData.
	 * With 2, file records and 1880 or BaseData values are also written to a copy with project id
	 * "0".
	 */
	private int fileTypes =1;
	/**
	 * Project id taken from the intent extra when fileTypes is 2, or -1 when the extra is absent.
	 */
	private long projectId=0;
	/**
	 * Samples drawn since recording started or the measuring mode changed. At 0 the next recorded
	 * sample creates a new file record. m_Handler adds one after each draw, and the timer compares
	 * it against durationNuber/sampleNuber.
	 */
	private int dataIndex = 0;

	private MainAlgorith algorith;
	protected MediaPlayer player;

	/**
	 * Guards the wake lock so that acquire and release happen in pairs.
	 */
	private boolean isOpenLED;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Single-thread executor that drives sampling during a recording. It is shut down in StopTimer
	 * and recreated by StartTimer.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	private MeterBoxPorConfig config;
	private FileTool tools;
	/**
	 * sampleNuber is the sampling period in milliseconds, defaulted to 1000 when the config gives
	 * 0. durationNuber is the configured recording length, and 0 or less means no limit.
	 */
	private int sampleNuber,durationNuber;

	private MyMeshAnimation mymesh;
	/**
	 * When false, the next addChart call discards the chart's datasets and rebuilds them from the
	 * current value count.
	 */
	private boolean deviceRefresh;       //判断是否重新下载数据

	/**
	 * what-codes for m_Handler. 1 draws a BaseData reading, 3 draws a 1880 reading, 4 draws a
	 * MeterBaseObj reading, and 2 stops recording on the main thread.
	 */
	private final int UpdataDataView=1;
	private final int Updata1880DataView=3;
	private final int Updata70DataView=4;
	private final int StopRecData=2;

	/**
	 * Series colors, picked by dataset number modulo the palette length in addChart.
	 */
	private int[]  mColors = ColorTemplate.VORDIPLOM_COLORS;
	private List<Map<LineDataSet,Float>> datasetList;  
	private DT90AllBLE_Unit dtAllBLE_Unit;
	/**
	 * Name of the connected device, set by chikcMeter. getDeviceName reads it without a null
	 * check, so chikcMeter must run with a non-empty name first.
	 */
	private String ConnectBLEName;
	/**
	 * True while 1880 data is being shown. It selects the 1880 path in the sampling timer and
	 * makes the back button send an extra command.
	 */
	private boolean view1880;
	/**
	 * True when no alarm sound is playing. playLocalAudio clears it, and the player's completion
	 * or error listener sets it again.
	 */
	protected boolean playerFalg = true;

	private MeterProtocol1 allMeter;
	private SectorMenuButton sectorMenuButton;
	/**
	 * True between onResume and onStop. Devices picked in the search dialog are only applied while
	 * it is set.
	 */
	private boolean resume;
	/**
	 * Set by the record dialog: true when the user typed a file name, which is kept in newFileName
	 * for the file records that follow.
	 */
	private boolean beName;
	private String newFileName;
	private LineChart mChart;

	/**
	 * Clearing resume makes search-dialog selections be ignored while the screen is not in front.
	 */
	protected void onStop() {
		super.onStop();
		resume = false;
	}
	//用于控制是否已退出Activity 
	private boolean activityExit;
	/**
	 * 按设备名称设置表类型并发送数据请求命令，连接期间每秒重复
	 */
	private void getDeviceName() {
		// Names containing "851" are handled first, so they never reach the wider name matching in
		// the else branch.
		if(ConnectBLEName.contains("851")){
			if (meterdata != null) {
				meterdata.setMetertype(Enum_MeterType.DT851);
			}

			// Re-runs getDeviceName after one second while the activity is alive and still
			// connected. The command is therefore re-sent every second until disconnect or
			// onDestroy. Each outside call starts its own chain.
			new Handler().postDelayed(new Runnable(){  
				public void run() {
					if(!activityExit) {
						if (getLastConnectState()) {
							getDeviceName();
						}
					}
				}
			}, 1000);

			// Errors from building or sending the command are dropped. The next run is already
			// posted, so polling goes on.
			try {
				sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
			} catch (Exception e) {
			}

		}else{
			new Handler().postDelayed(new Runnable(){  
				public void run() {
					if(!activityExit) {
						if (getLastConnectState()) {
							getDeviceName();
						}
					}
				}
			}, 1000);

			try {
				// Names are tested by substring in this order, and the first hit wins. For
				// example, "10176593-EM" also contains "93", but it meets the DT92 test first and
				// becomes DT92.
				if (ConnectBLEName.contains("1880")) {
					if (enviroView != null) {
						if (view1880) {
							enviroView.show1880Data();
							view1880 = true;
						}
					}
					meterdata.setMetertype(Enum_MeterType.DT1880);
					sendBlueData(DT1880CMD_Type.Transfer_Data);
				} else  if (ConnectBLEName.contains("90")||
						ConnectBLEName.contains("13410")||
						ConnectBLEName.contains("10176567-EM")||
						ConnectBLEName.contains("E10-EM")) {
					meterdata.setMetertype(Enum_MeterType.DT90);
				} else if (ConnectBLEName.contains("91")||
						ConnectBLEName.contains("13415")||
						ConnectBLEName.contains("7740")||
						ConnectBLEName.contains("10176565-EM")||
						ConnectBLEName.contains("E12-EM")) {
					meterdata.setMetertype(Enum_MeterType.DT91);
				} else if (ConnectBLEName.contains("92") ||  
						ConnectBLEName.contains("7710")||
						ConnectBLEName.contains("10176593-EM")||
						ConnectBLEName.contains("E13-EM")) {
					meterdata.setMetertype(Enum_MeterType.DT92);
				} else  if (ConnectBLEName.contains("93")) {
					meterdata.setMetertype(Enum_MeterType.DT93);
				} else  if (ConnectBLEName.contains("94")) {

				}else  if (ConnectBLEName.contains("95")||
						ConnectBLEName.contains("13420")||
						ConnectBLEName.contains("10176592-EM")||
						ConnectBLEName.contains("E11-EM") ) {
					meterdata.setMetertype(Enum_MeterType.DT95);
				} else  if (ConnectBLEName.contains("96")){

				}else if((ConnectBLEName.contains("851"))){
					meterdata.setMetertype(Enum_MeterType.DT851);
				}else{
					// Any name that matches none of the tests above is treated as DT70BT.
					meterdata.setMetertype(Enum_MeterType.DT70BT);
				}

				// Sends the request byte for the chosen type. DT70BT and any unlisted type fall to
				// default, and nothing is sent for them.
				if(meterdata.getMetertype()!=null && meterdata.getMetertype()!=Enum_MeterType.None ){
					switch (meterdata.getMetertype()) {
					case DT851:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
						break;
					case DT90:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));	
						break;
					case DT91:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
						break;
					case DT92:	
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
						break;
					case DT1880:
						if(enviroView!=null){
							if(view1880){
								enviroView.show1880Data();
								view1880=true;
							}
						}
						sendBlueData(DT1880CMD_Type.Transfer_Data);	
						break;
					case DT93:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
						break;
					case DT95:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
						break;
					default:
						break;
					}
				}

			} catch (Exception e) {
			}
		}

	}


	/**
	 * Shared singleton decoder. It is assigned in initBLeData, so chikcMeter and getDeviceName
	 * must not run before that.
	 */
	private MeterDataClass meterdata;

	/***
	 * 根据蓝牙名称匹配表类型，无法识别时提示并关闭搜索对话框
	 * @param name
	 */
	private void chikcMeter(String name) {
		// A null or empty name is ignored completely, with no unknown-device toast.
		if(name!=null && !name.equals("")) {
		ConnectBLEName = name;
		if (enviroView != null) {
			enviroView.showBlueName(name);
		}
		boolean isMeter = false;
			if (!name.contains("IR-101") || !name.contains("EM")) {
				// Each EnvironmentType except None carries a comma-separated list of model names.
				// The device counts as a meter when any list entry contains getNumbers(name).
				EnvironmentType[] meterTypes = EnvironmentType.values();// 获取枚举数组
				for (EnvironmentType temp : meterTypes) {
					if (temp != EnvironmentType.None) {
						String[] namearr = temp.getMeterName().split(",");
						String bleName = getNumbers(name);
						for (String string : namearr) {
							if (string.contains(bleName)) {
								isMeter = true;
								// A CEMALL match counts as a known meter but leaves meterdata's
								// name and type unchanged.
								if (temp != EnvironmentType.CEMALL) {
									log.e("匹配协议：" + temp);
									meterdata.setDeviceName(bleName);
									meterdata.setMeterName(bleName);
									if (bleName.contains("851")) {
										meterdata.setMetertype(Enum_MeterType.DT851);
									} else if (bleName.contains("1880")) {
										meterdata.setMetertype(Enum_MeterType.DT1880);
									}
								}
								// Leaves only the inner loop. The outer loop stops through the
								// isMeter check below.
								break;
							}
						}
					}
					if (isMeter)
						break;
				}
			}
		// For an unknown device, the user is warned and the search dialog is dismissed.
		// ConnectBLEName still keeps the new name.
		if(!isMeter){
			showToast(getString(R.string.unknown_device));
			if(meterBleClass!=null) {
				meterBleClass.disSearchDialog();
			}
		}
	}
	}



	//******************************************显示处理*******************************************************//
	private void showMeterData(MeterBaseObj meter) {
		if(meter!=null){
			// Recorded before the draw is posted: the draw advances dataIndex, and the first
			// sample must still see 0 to create the file.
			if (recFalg) {  //判断是否处于记录数据
				recordData(meter);
			}
			// m_Handler was created on the main thread with the activity, so drawing happens there
			// even when the sampling executor calls this method.
			Message msg = new Message();
			msg.what = Updata70DataView;      //更新数据
			msg.obj = meter;
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Stores the first two entries of getMeterDatalist as value, display text and unit, so the
	 * list must hold at least two entries. No copy record is written for this reading type.
	 */
	private void recordData(MeterBaseObj obj) {
		String time=algorith.getDateTime(3);

		IemValueBear valuebear = new IemValueBear();

		// The first sample of a recording creates the file record that this and later samples
		// point to.
		if (dataIndex == 0) {
			fileId = this.getFileId(1);                    
		}

		valuebear.setFileId(fileId+"");
		valuebear.setProjectId(projectId+"");
		valuebear.setValueType("IEM");
		valuebear.setDataValue1(((MeterAllDataShow) obj.getMeterDatalist().get(0)).getValue());
		valuebear.setDataValue2(((MeterAllDataShow) obj.getMeterDatalist().get(1)).getValue());

		valuebear.setDataValue1_show(((MeterAllDataShow) obj.getMeterDatalist().get(0)).getShowValue());
		valuebear.setDataValue2_show(((MeterAllDataShow) obj.getMeterDatalist().get(1)).getShowValue());

		valuebear.setDataUnit1(((MeterAllDataShow) obj.getMeterDatalist().get(0)).getUnitMark().ValueStr());
		valuebear.setDataUnit2(((MeterAllDataShow) obj.getMeterDatalist().get(1)).getUnitMark().ValueStr());

		valuebear.setDateTime(time);
		valuebear.save();      

	}

	/**
	 * Timestamp used for file names and creation times. Callers replace the colons, so a time of
	 * 14:05:09 is stored as 14_05_09.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Tracks whether the sector menu is open, so the back button can collapse it first.
	 */
	private boolean onExpand;

	// 初始化BLE数据源
	private void initBLeData(){
		meterdata = MeterDataClass.getInstance();
		dtAllBLE_Unit = DT90AllBLE_Unit.getInstance();
		// Bytes reported by the BLE unit are decoded by meterdata, which answers through the
		// callbacks set below.
		dtAllBLE_Unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {
			@Override
			public void onChangeBytes(byte[] bs) {
				meterdata.LoadData(bs);
			}
		});
		meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {

			@Override
			public void onMeterName(String name) {
				// When the meter reports its name, the request byte for the current type is sent.
				// The byte for each type matches the mapping in getDeviceName.
				if(meterdata.getMetertype()!=null && meterdata.getMetertype()!=Enum_MeterType.None ){
					switch (meterdata.getMetertype()) {
					case DT851:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
						break;
					case DT90:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));	
						break;
					case DT91:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
						break;
					case DT92:	
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
						break;
					case DT1880:
						if(enviroView!=null){
							if(view1880){
								enviroView.show1880Data();
								view1880=true;
							}
						}
						sendBlueData(DT1880CMD_Type.Transfer_Data);	
						break;
					case DT93:
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
						break;
					case DT95:
						log.e("===发送数据给上位机===");
						sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
						break;
					default:
						break;
					}
				}

			}

			@Override
			public void onMeterData(BaseData meterobj) {
				try {
					if(meterobj!=null){
						// The 1880 path is taken when either the parsed meter name or the
						// connected device name contains "1880". It shows the 1880 view and sector
						// menu and loads all four channels.
						if((meterobj.getMeterName()!=null && meterobj.getMeterName().contains("1880")) 
								|| (ConnectBLEName.contains("1880")) ){
							sectorMenuButton.setVisibility(View.VISIBLE);
							view1880=true;
							enviroView.load1880Data((Class_DT1880)meterobj);

							//存在测试模式切换，考虑测试换模式，记录只能记录一个模式，模式切换不记录
							if(meterobj.getMeterData1_unit()!=null && lastMulDataObj!=null){
								if(!lastMulDataObj.getMeterData1_unit().equals(meterobj.getMeterData1_unit())){
									dataIndex=0;
									if(recFalg)
										stopRecord();
								}
							}
							// While recording, the sampling executor draws and records
							// lastMulDataObj at the configured rate. Direct display is skipped
							// here so samples are taken only at that rate.
							if(!recFalg)
								show1880MeterData(meterobj);
							// Updated only after the comparison, so during the check
							// lastMulDataObj still holds the previous reading.
							lastMulDataObj = meterobj;
						}else{
							sectorMenuButton.setVisibility(View.INVISIBLE);
							view1880=false;
							enviroView.loadData(meterobj);
							//存在测试模式切换，考虑测试换模式，记录只能记录一个模式，模式切换不记录
							if(meterobj.getMeterData1_unit()!=null && lastMulDataObj!=null && meterobj.getMode()!=null && !meterobj.getMode().equals("")){
								if(!meterobj.getMode().equals(lastMulDataObj.getMode())){
									dataIndex=0;
									if(recFalg)
										stopRecord();
								}
							}
							if(!recFalg)
								showMeterData(meterobj);
							lastMulDataObj = meterobj;
						}
					}
				} catch (Exception e) {
				}

			}
		});
	}
	/**
	 * Latest reading from meterdata. The sampling executor records and draws it on each tick.
	 * While it is null, show1880MeterData and showMeterData do nothing.
	 */
	private BaseData lastMulDataObj;
	private void show1880MeterData(BaseData meterobj) {
		if(meterobj!=null){
			if (recFalg) {  //判断是否处于记录数据
				// Recorded before the message is posted, so the first sample still sees dataIndex
				// 0 and creates the file record.
				record1880Data(meterobj);
			}
			Message msg = new Message();
			msg.what = Updata1880DataView;      //更新数据
			msg.obj = meterobj;
			msg.arg1 = 1880;
			m_Handler.sendMessage(msg);
		}
	}




	/**
	 * Saves all four 1880 channels with their values, display text, units and over-limit flags. A
	 * project recording also writes an identical record to copyFileDataBean with project id "0".
	 */
	private void record1880Data(BaseData obj) {
		String time = algorith.getDateTime(3);

		if (dataIndex == 0) {
			// get1880FileId also refreshes copyFileDataBean for project files, so the copy below
			// points at this recording's copy file.
			fileId = this.get1880FileId(1);
		}
		Class_DT1880 obj1880A = (Class_DT1880) obj;
		log.e("=======================保存1880数据========="+fileId);
		IemValueBear valueBear = new IemValueBear();
		valueBear.setFileId(fileId+"");
		valueBear.setProjectId(projectId+"");
		valueBear.setValueType("IEM1880");
		valueBear.setDataValue1(obj1880A.getMeterData1());
		valueBear.setDataValue2(obj1880A.getMeterData2());
		valueBear.setDataValue3(obj1880A.getMeterData3());
		valueBear.setDataValue4(obj1880A.getMeterData4());

		valueBear.setDataValue1_show(obj1880A.getMeterData1_show());
		valueBear.setDataValue2_show(obj1880A.getMeterData2_show());
		valueBear.setDataValue3_show(obj1880A.getMeterData3_show());
		valueBear.setDataValue4_show(obj1880A.getMeterData4_show());

		valueBear.setDataUnit1(obj1880A.getMeterData1_unit());
		valueBear.setDataUnit2(obj1880A.getMeterData2_unit());
		valueBear.setDataUnit3(obj1880A.getMeterData3_unit());
		valueBear.setDataUnit4(obj1880A.getMeterData4_unit());

		// The over-limit flag is false only for Enum_OLType.None, and any other OL kind is stored
		// as true.
		valueBear.setOL1(obj1880A.getMeterData1_OL() == Enum_OLType.None?false:true);
		valueBear.setOL2(obj1880A.getMeterData2_OL() == Enum_OLType.None?false:true);        
		valueBear.setOL3(obj1880A.getMeterData3_OL() == Enum_OLType.None?false:true);
		valueBear.setOL4(obj1880A.getMeterData4_OL() == Enum_OLType.None?false:true);

		valueBear.setDateTime(time);
		valueBear.save();
		// For project files, the copy goes to the standalone copy file created alongside the
		// project file.
		if(fileTypes == 2){
			IemValueBear copyValueBear = new IemValueBear();
			copyValueBear.setFileId(copyFileDataBean.getId()+"");
			copyValueBear.setProjectId("0");
			copyValueBear.setValueType("IEM1880");

			copyValueBear.setDataValue1(obj1880A.getMeterData1());
			copyValueBear.setDataValue2(obj1880A.getMeterData2());
			copyValueBear.setDataValue3(obj1880A.getMeterData3());
			copyValueBear.setDataValue4(obj1880A.getMeterData4());

			copyValueBear.setDataValue1_show(obj1880A.getMeterData1_show());
			copyValueBear.setDataValue2_show(obj1880A.getMeterData2_show());
			copyValueBear.setDataValue3_show(obj1880A.getMeterData3_show());
			copyValueBear.setDataValue4_show(obj1880A.getMeterData4_show());

			copyValueBear.setDataUnit1(obj1880A.getMeterData1_unit());
			copyValueBear.setDataUnit2(obj1880A.getMeterData2_unit());
			copyValueBear.setDataUnit3(obj1880A.getMeterData3_unit());
			copyValueBear.setDataUnit4(obj1880A.getMeterData4_unit());

			copyValueBear.setOL1(obj1880A.getMeterData1_OL() == Enum_OLType.None?false:true);
			copyValueBear.setOL2(obj1880A.getMeterData2_OL() == Enum_OLType.None?false:true);        
			copyValueBear.setOL3(obj1880A.getMeterData3_OL() == Enum_OLType.None?false:true);
			copyValueBear.setOL4(obj1880A.getMeterData4_OL() == Enum_OLType.None?false:true);

			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}

	}

	/**
	 * The file record of a DT-9x recording (filetype 1) or of this screen's screenshots (2), made
	 * as get1880FileId makes the 1880's, with the environment data type; a project file also gets
	 * its standalone copy.
	 */
	private long getFileId(int filetype) {
		fileDataBean = new FileDataBean();
		// Colons become underscores, so a time of 09:30:15 in the name reads 09_30_15.
		String create=sdfTime.format(new Date()).replace(":", "_");
		// Project files carry the project id, and standalone files use "0".
		fileDataBean.setProjectId(fileTypes == 2 ? projectId+"" : "0");
		// Uses the dialog's name when one was given, otherwise "File+" followed by the timestamp.
		fileDataBean.setFileName(beName ? newFileName : "File+"+create);
		fileDataBean.setCreateTime(create);
		fileDataBean.setDataType(DataBeanType.IEnvironment);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();
		// A project file gets a matching standalone copy with project id "0".
		if(fileTypes == 2){
			FileDataBean copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			copyFileDataBean.setFileName(beName ? newFileName : "File+"+create);
			copyFileDataBean.setCreateTime(create);
			copyFileDataBean.setDataType(DataBeanType.IEnvironment);
			copyFileDataBean.setFileType(filetype);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			// Only a recording's copy is remembered, because recordData(BaseData) writes its value
			// copies there. A screenshot copy (filetype 2) is saved but not kept.
			if(filetype == 1){
				this.copyFileDataBean = copyFileDataBean;
				copyFileId  = copyFileDataBean.getId();
			}
		}
		// Tells EventBus subscribers that the file list has changed.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		// The id is the one assigned when save() stored the record.
		return fileDataBean.getId();
	}


	/**
	 * Same as getFileId but for 1880 data, with the IEnvironment1880 data type. It also stores the
	 * new id in fileId, and for project files it always replaces copyFileDataBean and copyFileId.
	 */
	private long get1880FileId(int filetype) {
		fileDataBean = new FileDataBean();
		String create=sdfTime.format(new Date()).replace(":", "_");
		if(fileTypes == 2){
			fileDataBean.setProjectId(projectId+"");
		}else{
			fileDataBean.setProjectId("0");
		}
		if(!beName)
			fileDataBean.setFileName("File+"+create);
		else
			fileDataBean.setFileName(newFileName);
		fileDataBean.setCreateTime(create);                      
		fileDataBean.setDataType(DataBeanType.IEnvironment1880);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();

		if(fileTypes == 2){
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if(!beName)
				copyFileDataBean.setFileName("File+"+create);
			else
				copyFileDataBean.setFileName(newFileName);
			copyFileDataBean.setCreateTime(create);                      
			copyFileDataBean.setDataType(DataBeanType.IEnvironment1880);
			copyFileDataBean.setFileType(filetype);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();	

			copyFileId  = copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId = fileDataBean.getId();
		return fileId;
	}



	//******************************************显示处理*******************************************************//
	private void showMeterData(BaseData meterobj) {
		if(meterobj!=null){
			if (recFalg) {  //判断是否处于记录数据
				recordData(meterobj);
			}
			Message msg = new Message();
			msg.what = UpdataDataView;      //更新数据
			msg.obj = meterobj;
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Saves channel 1 of a BaseData reading, and channel 2 only when the reading has more than one
	 * channel. Single-channel readings leave the second value, text and unit unset.
	 */
	private void recordData(BaseData obj) {
		String time=algorith.getDateTime(3);

		if (dataIndex == 0) {
			// getFileId(1) also sets copyFileDataBean for project files, which the copy below
			// needs.
			fileId = this.getFileId(1);                    
		}


		IemValueBear valueBear = new IemValueBear();

		valueBear.setFileId(fileId+"");
		valueBear.setProjectId(projectId+"");
		valueBear.setValueType("IEM");

		valueBear.setDataValue1(obj.getMeterData1());
		valueBear.setDataValue1_show(obj.getMeterData1_show());
		valueBear.setDataUnit1(obj.getMeterData1_unit());
		valueBear.setOL1(obj.getMeterData1_OL() == Enum_OLType.None?false:true);

		// Both branches store the same channel-2 fields, whatever the channel-1 unit.
		if(obj.getMeterDataSize()>1){
			if(obj.getMeterData1_unit().contains("Lux") || obj.getMeterData1_unit().contains("FC")){
				valueBear.setDataValue2(obj.getMeterData2());
				valueBear.setDataValue2_show(obj.getMeterData2_show());
				valueBear.setDataUnit2(obj.getMeterData2_unit());
				valueBear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None?false:true);   
			}else{
				valueBear.setDataValue2(obj.getMeterData2());
				valueBear.setDataValue2_show(obj.getMeterData2_show());
				valueBear.setDataUnit2(obj.getMeterData2_unit());
				valueBear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None?false:true);
			}
		}
		valueBear.setDateTime(time);
		valueBear.save();
		// Project recordings write the same values again to the standalone copy file, with project
		// id "0".
		if(fileTypes == 2){
			IemValueBear copyValueBear = new IemValueBear();
			copyValueBear.setFileId(copyFileDataBean.getId()+"");
			copyValueBear.setProjectId("0");
			copyValueBear.setValueType("IEM");

			copyValueBear.setDataValue1(obj.getMeterData1());
			copyValueBear.setDataValue1_show(obj.getMeterData1_show());
			copyValueBear.setDataUnit1(obj.getMeterData1_unit());
			copyValueBear.setOL1(obj.getMeterData1_OL() == Enum_OLType.None?false:true);

			if(obj.getMeterDataSize()>1){
				if(obj.getMeterData1_unit().contains("Lux") || obj.getMeterData1_unit().contains("FC")){
					copyValueBear.setDataValue2(obj.getMeterData2());
					copyValueBear.setDataValue2_show(obj.getMeterData2_show());
					copyValueBear.setDataUnit2(obj.getMeterData2_unit());
					copyValueBear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None?false:true);   
				}else{
					copyValueBear.setDataValue2(obj.getMeterData2());
					copyValueBear.setDataValue2_show(obj.getMeterData2_show());
					copyValueBear.setDataUnit2(obj.getMeterData2_unit());
					copyValueBear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None?false:true);
				}
			}		
			copyValueBear.setDateTime(time);

			copyValueBear.save();	
		}

	}
	
	/**
	 * Sector-menu choice of a single 1880 channel to chart. With all four false, show1880ChartView
	 * plots all four channels.
	 */
	private boolean show1;
	private boolean show2;
	private boolean show3;
	private boolean show4;
	  /**
	   * Setup order matters. initView must run before the listeners, the mesh animation and the
	   * chart code use its views, and initBLeData must run before chikcMeter and getDeviceName
	   * touch meterdata.
	   */
	  @Override    
		  protected void onCreate(Bundle savedInstanceState) {        
		        super.onCreate(savedInstanceState);        
		        setContentView(R.layout.enviroment_layout);
				// The shared search dialog is bound to this activity before any search can start.
				meterBleClass = MeterBleClass.getInstance();
				meterBleClass.initSearchDialog(MeterEnviActivity.this);
				// Image directory under the app's own folder, later resolved to a full path by
				// getRealFilePath.
				SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this)+"/"+getString(R.string.iempath)+"/image";
				tools = new FileTool(this);
				config = MeterBoxPorConfig.getInstance();
				algorith = new MainAlgorith();
				initView();
				initSectorMenuButton();
				initListener();
				initFileData();
				allMeter = new MeterProtocol1(MultimeterType.CEMALL);
				allMeter.setMultimeterDataCallback(new MeterDataCallback() {
					@Override
					public void onChangeOtherVersionData(int meterType, int dataLen, byte[] bs) {
						log.e("=======1111111111======="+dataLen);
						if(dtAllBLE_Unit!=null){
							if(bs!=null && bs.length>0)
								dtAllBLE_Unit.AddBytes(bs);
						}

					}

					@Override
					public void onChangeMeterData(MeterBaseObj meterobj) {
						enviroView.loadData(meterobj,ConnectBLEName);
						showMeterData(meterobj);
					}
				});
				initBLeData();//初始化BLE数据，
				initMeshView();
				initWakeLock();
				//初始化蓝牙状态
				enviroView.setOnBlueClickCallBack(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!getLastConnectState())
							searchDevice();
					}
				});
				//设置数据源是否连接
				if(enviroView !=null)
					enviroView.setBlueShow(getLastConnectState());
				//如果已连接，直接进入
				if(getLastConnectState()){
					chikcMeter(getIntent().getStringExtra("MeterName"));
					getDeviceName();
				}else{
					searchDevice();
				}

				// The receiver is unregistered in onDestroy.
				BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());
				//选中连接数字表
				meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
					@Override
					public void DialogClose() {
						// Closing the search dialog ends this screen when digiMeasure is set.
						if(digiMeasure)
							finish();

					}

					@Override
					public void BleDeviceSelect(BleDevice dev) {
						// A selected device is applied only while the activity is resumed.
						if(resume)
							chikcMeter(dev.getName_native());
						else log.e("=======1319========");
					}
				});  


		  }

	/**
	 * Builds five icon buttons. Index 0 opens the menu and keeps its own background, and indices 1
	 * to 4 pick a single 1880 channel.
	 */
	private void initSectorMenuButton(){
		sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);
		sectorMenuButton.setVisibility(View.INVISIBLE);
		final List<ButtonData> buttonDatas = new ArrayList<>();
		int[] drawable = {R.drawable.iem_icon_more, R.drawable.iem_icon_flow, R.drawable.iem_icon_hum, R.drawable.iem_icon_temp,R.drawable.iem_icon_wind};

		for (int i = 0; i < 5; i++) {
			ButtonData buttonData;
			buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
			if (i > 0)
				buttonData.setBackgroundColorId(this, R.color.black);
             buttonDatas.add(buttonData);
		}
		sectorMenuButton.setButtonDatas(buttonDatas);

		sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
			@Override
			public void onButtonClicked(int index) {
				// Each choice sets one show flag, clears the others and forces the chart to be
				// rebuilt for a single series. 1 plots channel 4, 2 channel 3, 3 channel 2 and 4
				// channel 1, as show1880ChartView maps them. Index 0 changes nothing.
				switch (index) {
					case 1:
						deviceRefresh=false;
						show1 = true;
						show2 = false;
						show3 = false;
						show4 = false;
						break;
					case 2:
						deviceRefresh=false;
						show2 = true;
						show1 = false;
						show3 = false;
						show4 = false;
						break;
					case 3:
						deviceRefresh=false;
						show3 = true;
						show2 = false;
						show1 = false;
						show4 = false;
						break;
					case 4:
						deviceRefresh=false;
						show4 = true;
						show2 = false;
						show3 = false;
						show1 = false;
						break;
					default:
						break;
				}

			}


			@Override
			public void onExpand() {
				onExpand = true;
			}
			@Override
			public void onCollapse() {
				onExpand = false;
			}
		});
	}

	/**
	 * INITIALIZED marks the link as up and starts the per-second command loop. DISCONNECTED clears
	 * the link icon, forces a chart rebuild, ends any recording and returns the view to non-1880
	 * mode. The loop stops by itself once getLastConnectState is false.
	 */
	public void switchState(BleDeviceState sta){
		switch (sta) {
		case INITIALIZED:
			if(enviroView != null)
				enviroView.setBlueShow(true);
			getDeviceName();
			break;
		case DISCONNECTED:
			if(enviroView != null)
				enviroView.setBlueShow(false);
			getTime = 0;
			deviceRefresh=false;
			if(recFalg)
				stopRecord();
            enviroView.showOtherData();
			view1880=false;
			break;
		default:
			break;
		}
		
	}



	/**
	 * Runs on the main thread. It draws the reading, checks alarms only while recording and then
	 * advances dataIndex. MeterBaseObj readings get no alarm check. StopRecData lets the sampling
	 * executor end a recording on this thread.
	 */
	private final Handler m_Handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case UpdataDataView:
				BaseData meterobj = (BaseData)msg.obj;
				showChartView(meterobj);
				if (recFalg) {  //判断是否处于记录数据
					playAlarm(meterobj);
				}
				// Incremented after drawing, while recording happened before the post. The first
				// sample therefore sees 0 and creates the file, and the timer's limit counts drawn
				// samples.
				dataIndex++;
				break;

			case Updata1880DataView:
				BaseData meter = (BaseData)msg.obj;
				show1880ChartView(meter);
				if (recFalg) {  //判断是否处于记录数据
					playAlarm1880(meter);
				}
				dataIndex++;
				break;

			case Updata70DataView:
				MeterBaseObj obj = (MeterBaseObj)msg.obj;
				show70ChartView(obj);
				dataIndex++;
				break;
			
			case StopRecData:
				
				stopRecord();
				break;

			default:
				break;
			}
		};
	};

	private boolean show5;
	/**
	 * ACTION_BLUE_STATE is ignored. A device selection goes to chikcMeter without the resume
	 * check, a state change goes to switchState, and raw data goes to the protocol parser.
	 */
	private final BroadcastReceiver blebroadReceiver =new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent it) {
			String action =it.getAction();
			if(BleUtil.ACTION_BLUE_STATE.equals(action)){
			}else if(BleUtil.ACTION_SELECT_DEVICE.equals(action)){
				String devicename =  it.getStringExtra("devicename");
				chikcMeter(devicename);
			}else if(BleUtil.ACTION_DEVICE_STATE.equals(action)){
				BleDeviceState state = (BleDeviceState) it.getSerializableExtra("state");
				switchState(state);
			}else if(BleUtil.ACTION_BLE_DATA.equals(action)){
				byte[] bs =  it.getByteArrayExtra("data");
				if(null!=allMeter&&bs!=null&&bs.length>0){
					allMeter.AddMeterBuffer(bs);
				}
			}
		}
	};

    int getTime=0;

    //本地音频提示（同实时数字》音频开关打开，异响触发）
    protected void playAlarm1880(BaseData meterobj) {
            // Checks eight unit-specific rules. Wind-speed units are read on channel 1, °C and °F
            // on channel 2, and %RH on channel 3. A limit of 0 counts as unset. For example, with
            // the MPH high limit at 10 and the low limit at 0, a reading of 12 plays the alarm and
            // a reading of 5 does not. An over-limit reading plays if either limit is set.
            if(alarmOn){
                Class_DT1880 obj = (Class_DT1880) meterobj;
                boolean alarmOpen1 = config.isEnvironment_WindSpeed_MPH_ON();
                boolean alarmOpen2 = config.isEnvironment_WindSpeed_s_ON();
                boolean alarmOpen3 = config.isEnvironment_WindSpeed_min_ON();
                boolean alarmOpen4 = config.isEnvironment_WindSpeed_h_ON();
                boolean alarmOpen5 = config.isEnvironment_WindSpeed_Knots_ON();
                boolean alarmOpen6 = config.isEnvironment_Temperature_C_ON();
                boolean alarmOpen7 = config.isEnvironment_Temperature_F_ON();
                boolean alarmOpen8 = config.isEnvironment_RH_ON();

                float alarmHigh1 = config.getEnvironment_WindSpeed_MPH_High();
                float alarmHigh2 = config.getEnvironment_WindSpeed_s_High();
                float alarmHigh3 = config.getEnvironment_WindSpeed_min_High();
                float alarmHigh4 = config.getEnvironment_WindSpeed_h_High();
                float alarmHigh5 = config.getEnvironment_WindSpeed_Knots_High();
                float alarmHigh6 = config.getEnvironment_Temperature_C_High();
                float alarmHigh7 = config.getEnvironment_Temperature_F_High();
                float alarmHigh8 = config.getEnvironment_RH_High();

                float alarmLow1 = config.getEnvironment_WindSpeed_MPH_Low();
                float alarmLow2 = config.getEnvironment_WindSpeed_s_Low();
                float alarmLow3 = config.getEnvironment_WindSpeed_min_Low();
                float alarmLow4 = config.getEnvironment_WindSpeed_h_Low();
                float alarmLow5 = config.getEnvironment_WindSpeed_Knots_Low();
                float alarmLow6 = config.getEnvironment_Temperature_C_Low();
                float alarmLow7 = config.getEnvironment_Temperature_F_Low();
                float alarmLow8 = config.getEnvironment_RH_Low();
                if(alarmOpen1 && obj.getMeterData1_unit().equals("MPH")){
                    if(obj.getMeterData1_OL() == Enum_OLType.None){
                        if(alarmHigh1!=0){
                            if(obj.getMeterData1()>alarmHigh1)
                                playLocalAudio();
                        }
                        if(alarmLow1!=0){
                            if(obj.getMeterData1()<alarmLow1)
                                playLocalAudio();
                        }
                    }else if(alarmHigh1!=0 || alarmLow1!=0){
                        // An over-limit reading has no usable value, so it sounds whenever a limit
                        // exists for that unit.
                        playLocalAudio();
                    }
                }

                if(alarmOpen2 && obj.getMeterData1_unit().equals("m/s")){
                    if(obj.getMeterData1_OL() == Enum_OLType.None){
                        if(alarmHigh2!=0){
                            if(obj.getMeterData1()>alarmHigh2)
                                playLocalAudio();
                        }
                        if(alarmLow2!=0){
                            if(obj.getMeterData1()<alarmLow2)
                                playLocalAudio();
                        }
                    }else if(alarmHigh2!=0 || alarmLow2!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen3 && obj.getMeterData1_unit().equals("ft/min")){
                    if(obj.getMeterData1_OL() == Enum_OLType.None){
                        if(alarmHigh3!=0){
                            if(obj.getMeterData1()>alarmHigh3)
                                playLocalAudio();
                        }
                        if(alarmLow3!=0){
                            if(obj.getMeterData1()<alarmLow3)
                                playLocalAudio();
                        }
                    }else if(alarmHigh3!=0 || alarmLow3!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen4 && obj.getMeterData1_unit().equals("km/h")){
                    if(obj.getMeterData1_OL() == Enum_OLType.None){
                        if(alarmHigh4!=0){
                            if(obj.getMeterData1()>alarmHigh4)
                                playLocalAudio();
                        }
                        if(alarmLow4!=0){
                            if(obj.getMeterData1()<alarmLow4)
                                playLocalAudio();
                        }
                    }else if(alarmHigh4!=0 || alarmLow4!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen5 && obj.getMeterData1_unit().equals("knots")){
                    if(obj.getMeterData1_OL() == Enum_OLType.None){
                        if(alarmHigh5!=0){
                            if(obj.getMeterData1()>alarmHigh5)
                                playLocalAudio();
                        }
                        if(alarmLow5!=0){
                            if(obj.getMeterData1()<alarmLow5)
                                playLocalAudio();
                        }
                    }else if(alarmHigh5!=0 || alarmLow5!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen6 && obj.getMeterData2_unit().equals("°C")){
                    if(obj.getMeterData2_OL() == Enum_OLType.None){
                        if(alarmHigh6!=0){
                            if(obj.getMeterData2()>alarmHigh6)
                                playLocalAudio();
                        }
                        if(alarmLow6!=0){
                            if(obj.getMeterData2()<alarmLow6)
                                playLocalAudio();
                        }
                    }else if(alarmHigh6!=0 || alarmLow6!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen7 && obj.getMeterData2_unit().equals("°F")){
                    if(obj.getMeterData2_OL() == Enum_OLType.None){
                        if(alarmHigh7!=0){
                            if(obj.getMeterData2()>alarmHigh7)
                                playLocalAudio();
                        }
                        if(alarmLow7!=0){
                            if(obj.getMeterData2()<alarmLow7)
                                playLocalAudio();
                        }
                    }else if(alarmHigh7!=0 || alarmLow7!=0){
                        playLocalAudio();
                    }
                }

                if(alarmOpen8 && obj.getMeterData3_unit().equals("%RH")){
                    if(obj.getMeterData3_OL() == Enum_OLType.None){
                        if(alarmHigh8!=0){
                            if(obj.getMeterData3()>alarmHigh8)
                                playLocalAudio();
                        }
                        if(alarmLow8!=0){
                            if(obj.getMeterData3()<alarmLow8)
                                playLocalAudio();
                        }
                    }else if(alarmHigh8!=0 || alarmLow8!=0){
                        playLocalAudio();
                    }
                }

            }
    }

    //本地音频提示（同实时数字》音频开关打开，异响触发）
	protected void playAlarm(BaseData obj) {
			// Looks up the switch and limits for each of the two channels by unit, using the same
			// rules as playAlarm1880. Several hits in one sample start only one sound, because
			// playLocalAudio ignores calls while playing.
			if (alarmOn) {
				boolean alarmOpen = getAlarmOpen(obj);
				boolean alarmOpen2 = getAlarmOpen2(obj);
				if (alarmOpen) {
					float alarmHigh = getAlarmHigh(obj); // 连续值
					float alarmLow = getAlarmLow(obj); // 连续值
					if (obj.getMeterData1_OL() == Enum_OLType.None) {
						if (alarmHigh != 0) {
							if (obj.getMeterData1() > alarmHigh)
								playLocalAudio();
						}
						if (alarmLow != 0) {
							if (obj.getMeterData1() < alarmLow)
								playLocalAudio();
						}
					} else if (alarmHigh != 0 || alarmLow != 0) {
						playLocalAudio();
					}
				}

				if (alarmOpen2) {
					float alarmHigh2 = getAlarmHigh2(obj); // 连续值
					float alarmLow2 = getAlarmLow2(obj); // 连续值
					if (obj.getMeterData2_OL() == Enum_OLType.None) {
						if (alarmHigh2 != 0) {
							if (obj.getMeterData2() > alarmHigh2)
								playLocalAudio();
						}
						if (alarmLow2 != 0) {
							if (obj.getMeterData2() < alarmLow2)
								playLocalAudio();
						}
					} else if (alarmHigh2 != 0 || alarmLow2 != 0) {
						playLocalAudio();
					}

				}
			}

	}

	//播放本地音频
	private void playLocalAudio() {
		// Only one alarm plays at a time. The player is created per alarm, and playerFalg is set
		// back to true once it is released on completion or error.
		if(playerFalg){
			playerFalg = false;
			player = MediaPlayer.create(MeterEnviActivity.this, R.raw.ngmusic);
			player.start();
			player.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			player.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false lets MediaPlayer also call the completion listener after an
					// error.
					return false;
				}
			});
		}
	}

	/**
	 * Maps the channel 1 unit to its configured high limit. Unit strings are compared
	 * case-sensitively, as the meter classes write them ("km/h", "knots", "FC").
	 */
	private float getAlarmHigh(BaseData obj){
		
		String meterData1_unit = obj.getMeterData1_unit();
		String className=obj.getClass().getName();
		obj.getMeterName();
		float data = 0;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.getEnvironment_Temperature_F_High();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.getEnvironment_Temperature_C_High();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.getEnvironment_RH_High();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.getEnvironment_WindSpeed_s_High();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.getEnvironment_WindSpeed_min_High();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.getEnvironment_WindSpeed_h_High();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.getEnvironment_WindSpeed_MPH_High();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.getEnvironment_WindSpeed_Knots_High();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.getEnvironment_Noise_dBA_High();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.getEnvironment_Noise_dBC_High();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.getEnvironment_Light_Lux_High();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.getEnvironment_Light_Fc_High();
				}
				// The formaldehyde units "Mg/m3" and "PPM" map to a limit only for classes whose
				// name contains "Class_DT93". Any unit without a match returns 0, which playAlarm
				// treats as no limit.
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.getEnvironment_HCHO_μg_High();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.getEnvironment_HCHO_PPM_High();
					}	
				}
			}
			
		
		
		return data;
	}

	/**
	 * Same unit-to-limit table as getAlarmHigh, but for channel 2's unit.
	 */
	private float getAlarmHigh2(BaseData obj){
		
		
		String meterData1_unit = obj.getMeterData2_unit();
		String className=obj.getClass().getName();
		obj.getMeterName();
		float data = 0;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.getEnvironment_Temperature_F_High();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.getEnvironment_Temperature_C_High();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.getEnvironment_RH_High();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.getEnvironment_WindSpeed_s_High();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.getEnvironment_WindSpeed_min_High();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.getEnvironment_WindSpeed_h_High();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.getEnvironment_WindSpeed_MPH_High();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.getEnvironment_WindSpeed_Knots_High();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.getEnvironment_Noise_dBA_High();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.getEnvironment_Noise_dBC_High();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.getEnvironment_Light_Lux_High();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.getEnvironment_Light_Fc_High();
				}
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.getEnvironment_HCHO_μg_High();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.getEnvironment_HCHO_PPM_High();
					}					
				}
			}
		
		
		return data;
	}
	
	
	
	
	/**
	 * Low-limit version of getAlarmHigh for channel 1. An unknown or null unit gives 0, which
	 * disables the low check.
	 */
	private float getAlarmLow(BaseData obj){
		
		String meterData1_unit = obj.getMeterData1_unit();
		String className=obj.getClass().getName();
		float data = 0;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.getEnvironment_Temperature_F_Low();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.getEnvironment_Temperature_C_Low();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.getEnvironment_RH_Low();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.getEnvironment_WindSpeed_s_Low();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.getEnvironment_WindSpeed_min_Low();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.getEnvironment_WindSpeed_h_Low();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.getEnvironment_WindSpeed_MPH_Low();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.getEnvironment_WindSpeed_Knots_Low();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.getEnvironment_Noise_dBA_Low();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.getEnvironment_Noise_dBC_Low();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.getEnvironment_Light_Lux_Low();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.getEnvironment_Light_Fc_Low();
				}
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.getEnvironment_HCHO_μg_Low();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.getEnvironment_HCHO_PPM_Low();
					}					
				}
			}
		
		
		return data;
	}
	
	

	
	/**
	 * Low limit for channel 2's unit, using the same table and DT93 rule.
	 */
	private float getAlarmLow2(BaseData obj){
		String meterData1_unit = obj.getMeterData2_unit();
		String className=obj.getClass().getName();
		float data = 0;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.getEnvironment_Temperature_F_Low();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.getEnvironment_Temperature_C_Low();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.getEnvironment_RH_Low();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.getEnvironment_WindSpeed_s_Low();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.getEnvironment_WindSpeed_min_Low();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.getEnvironment_WindSpeed_h_Low();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.getEnvironment_WindSpeed_MPH_Low();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.getEnvironment_WindSpeed_Knots_Low();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.getEnvironment_Noise_dBA_Low();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.getEnvironment_Noise_dBC_Low();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.getEnvironment_Light_Lux_Low();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.getEnvironment_Light_Fc_Low();
				}
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.getEnvironment_HCHO_μg_Low();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.getEnvironment_HCHO_PPM_Low();
					}					
				}
			}
		
		
		return data;
	}
	
	
	/**
	 * Reads the alarm switch for channel 2's unit. A null or unlisted unit gives false, so that
	 * channel gets no alarm.
	 */
	private boolean getAlarmOpen2(BaseData obj){
		String meterData1_unit = obj.getMeterData2_unit();
		String className=obj.getClass().getName();
		obj.getMeterName();
		boolean data = false;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.isEnvironment_Temperature_F_ON();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.isEnvironment_Temperature_C_ON();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.isEnvironment_RH_ON();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.isEnvironment_WindSpeed_s_ON();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.isEnvironment_WindSpeed_min_ON();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.isEnvironment_WindSpeed_h_ON();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.isEnvironment_WindSpeed_MPH_ON();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.isEnvironment_WindSpeed_Knots_ON();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.isEnvironment_Noise_dBA_ON();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.isEnvironment_Noise_dBC_ON();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.isEnvironment_Light_Lux_ON();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.isEnvironment_Light_Fc_ON();
				}
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.isEnvironment_HCHO_μg_ON();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.isEnvironment_HCHO_PPM_ON();
					}					
				}
			}

		return data;		
	}
	
	
	
	/**
	 * Reads the alarm switch for channel 1's unit, with the same table and DT93 rule as the limit
	 * getters.
	 */
	private boolean getAlarmOpen(BaseData obj){
		String meterData1_unit = obj.getMeterData1_unit();
		String className=obj.getClass().getName();
		obj.getMeterName();
		boolean data = false;

			if(meterData1_unit!=null){
				if(meterData1_unit.equals("°F")){//温度
					data= config.isEnvironment_Temperature_F_ON();
				}else if(meterData1_unit.equals("°C")){//温度
					data= config.isEnvironment_Temperature_C_ON();
				}else if(meterData1_unit.equals("%RH")){//湿度
					data= config.isEnvironment_RH_ON();
				}else if(meterData1_unit.equals("m/s")){//风速
					data= config.isEnvironment_WindSpeed_s_ON();					
				}else if(meterData1_unit.equals("ft/min")){//风速
					data= config.isEnvironment_WindSpeed_min_ON();
				}else if(meterData1_unit.equals("km/h")){//风速
					data= config.isEnvironment_WindSpeed_h_ON();
				}else if(meterData1_unit.equals("MPH")){//风速
					data= config.isEnvironment_WindSpeed_MPH_ON();
				}else if(meterData1_unit.equals("knots")){//风速
					data= config.isEnvironment_WindSpeed_Knots_ON();				
				}else if(meterData1_unit.equals("dBA")){//噪音
					data= config.isEnvironment_Noise_dBA_ON();
				}else if(meterData1_unit.equals("dBC")){//噪音
					data= config.isEnvironment_Noise_dBC_ON();
				}else if(meterData1_unit.equals("Lux")){//照度
					data= config.isEnvironment_Light_Lux_ON();			
				}else if(meterData1_unit.equals("FC")){//照度
					data= config.isEnvironment_Light_Fc_ON();
				}
				if(className.contains("Class_DT93")){
					if(meterData1_unit.equals("Mg/m3")){//甲醛
						data= config.isEnvironment_HCHO_μg_ON();			
					}else if(meterData1_unit.equals("PPM")){//甲醛
						data= config.isEnvironment_HCHO_PPM_ON();
					}					
				}
			}

		return data;
	}
	
	
	/**
	 * Plots the first two entries of getMeterDatalist. A display text containing "OL" is plotted
	 * as 0, so over-range values do not distort the axis.
	 */
	protected void show70ChartView(MeterBaseObj meterobj) {
		float ble1,ble2;
		dataValues.clear();
		if(((MeterAllDataShow) meterobj.getMeterDatalist().get(0)).getShowValue().contains("OL")){
			ble1=0;
		}else{
			ble1=((MeterAllDataShow) meterobj.getMeterDatalist().get(0)).getValue();
		}
		
		if(((MeterAllDataShow) meterobj.getMeterDatalist().get(1)).getShowValue().contains("OL")){
			ble2=0;
		}else{
			 ble2=((MeterAllDataShow) meterobj.getMeterDatalist().get(1)).getValue();
			}
		dataValues.add(ble1);	
		dataValues.add(ble2);
		addChart(dataValues);
	}
   
	
	
	
	/**
	 * 1880显示数据
	 * @param meterobj
	 */
	protected void show1880ChartView(BaseData meterobj) {
		// Reads the four 1880 channels. Only the High_loW over-limit kind is plotted as 0, while
		// other kinds and a null kind plot the raw value.
		float Amp,Star,Stop,TEMP;
		dataValues.clear();
		Class_DT1880 ojb=(Class_DT1880)meterobj;
		if(ojb.getMeterData1_OL()!=null){
			if(ojb.getMeterData1_OL()==Enum_OLType.High_loW )
				Amp = 0;
			else
				Amp = ojb.getMeterData1();
		}else{
			Amp = ojb.getMeterData1(); 
		}
		if(ojb.getMeterData2_OL()!=null){
			if(ojb.getMeterData2_OL()==Enum_OLType.High_loW)
				Star = 0;
			else
				Star = ojb.getMeterData2(); 
		}else{
			Star = ojb.getMeterData2(); 
		}
		if(ojb.getMeterData3_OL()!=null){
			if(ojb.getMeterData3_OL()==Enum_OLType.High_loW)
				Stop = 0;
			else
				Stop =ojb.getMeterData3(); 
		}else{
			Stop =ojb.getMeterData3(); 
		}
		if(ojb.getMeterData4_OL()!=null){
			if(ojb.getMeterData4_OL()==Enum_OLType.High_loW)
				TEMP =0;
			else
				TEMP = ojb.getMeterData4(); 
		}else{
			TEMP = ojb.getMeterData4(); 
		}
		// The first set flag wins. With none set, all four channels are plotted in channel order 1
		// to 4.
		if(show1){
			dataValues.add(TEMP);
		}else if(show2){
			dataValues.add(Stop);
		}else if(show3){
			dataValues.add(Star);
		}else if(show4){
			dataValues.add(Amp);
		}else{
			dataValues.add(Amp);
			dataValues.add(Star);
			dataValues.add(Stop);
			dataValues.add(TEMP);
		}
		addChart(dataValues);
	}



	/**
	 * Reused value buffer, cleared before each draw. It is touched only from m_Handler, so only on
	 * the main thread.
	 */
	private ArrayList<Float> dataValues;



	private void addChart(ArrayList<Float> dataValues2) {
		// The datasets are rebuilt when deviceRefresh is false or the value count no longer
		// matches the dataset count. One series is made per value. deviceRefresh is
		// reset by a menu selection, a disconnect, a record start and the stop dialog's OK.
		if(!deviceRefresh || dataValues2.size() != lineData.getDataSetCount()){                    //deviceRefresh==false
			deviceRefresh=true;
			// Drops the old datasets and their entries, so the new series start again at x = 0.
			lineData.clearValues();
			for (int i = 0; i < dataValues2.size(); i++){
				Map<LineDataSet, Float> setmap = new HashMap<LineDataSet, Float>();
				// Datasets are numbered from 1. With four values the colors are taken at indices
				// 1, 2, 3 and 4 modulo the palette length.
				int number = lineData.getDataSetCount()+1;
				int color = mColors[number % mColors.length];
				LineDataSet set1 = new LineDataSet(null, "DataSet"+number);
				set1.setLabel("");
				set1.setLineWidth(1.5f);  //线的大小
				set1.setCircleRadius(2.5f); 
				set1.setColor(color);
				set1.setCircleColor(color);
				set1.setHighLightColor(Color.rgb(190, 190, 190));
				set1.setAxisDependency(AxisDependency.LEFT);
				set1.setValueTextSize(6f);
				set1.setDrawValues(false);
				lineData.addDataSet(set1);
				setmap.put(set1, dataValues2.get(i));
				datasetList.add(setmap);
			}
		}
		addEntry(dataValues2);
	}


	/**
	 * Appends one point per dataset, with x equal to that dataset's current entry count, so each
	 * sample moves x on by 1. addChart makes sure dataValues2 has an entry for every dataset.
	 */
	private void addEntry(ArrayList<Float> dataValues2) {
		for(int i=0;i<lineData.getDataSetCount();i++){
			ILineDataSet set1 = (ILineDataSet)lineData.getDataSetByIndex(i);
			lineData.addEntry(new Entry(set1.getEntryCount(), (float)dataValues2.get(i)), i);
			lineData.notifyDataChanged();
			mChart.notifyDataSetChanged();

			// Shows at most maxMum points, which is 20. With one series, after the 30th sample the
			// view starts at 30 - 20 - 1 = 9.
			mChart.setVisibleXRangeMaximum(maxMum);
			mChart.moveViewTo(lineData.getEntryCount()-maxMum-1, 50f, AxisDependency.LEFT);
		}
	}

	/**
	 * 非1880显示数据
	 * @param ojb   
	 */
	protected void showChartView(BaseData ojb) {
		// Channel 1 plots getActualValue. A second series is added only when there is more than
		// one channel and the mode is known and is neither "LUX" nor "FC". A two-channel reading
		// in "LUX" mode therefore plots one series.
		float ble1;
		float ble2 = 0;
		dataValues.clear();                        
		if(ojb.getMeterData1_OL()!=null){
			if(ojb.getMeterData1_OL()==Enum_OLType.High_loW  )
				ble1 = 0;
			else
				ble1 = ojb.getActualValue();
		}else{
			ble1 = ojb.getActualValue();
		}
		if(ojb.getMeterDataSize()>1){
			if(ojb.getMode() != null){
				if(!ojb.getMode().equals("LUX") && !ojb.getMode().equals("FC") ){
					if(ojb.getMeterData2_OL()!=null){
						if(ojb.getMeterData2_OL()==Enum_OLType.High_loW)
							ble2 = 0;
						else
							ble2 = ojb.getMeterData2(); 
					}else{
						ble2 = ojb.getMeterData2(); 
					}
				}
			}
		}

		log.e("========ble11==="+ble1);
		log.e("========ble22==="+ble2);

		dataValues.add(ble1);		
		if(ojb.getMeterDataSize()>1){
			if(ojb.getMode() != null){
				if(!ojb.getMode().equals("LUX") && !ojb.getMode().equals("FC") ){	
					dataValues.add(ble2);		
				}
			}
		}
		addChart(dataValues);                  
	}
	/**
	 * Long toast placed 600 pixels up from the bottom edge.
	 */
	protected void showToast(String strName) {
		Toast toast=Toast.makeText(this, strName, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}
	/**
	 * Id and record of the standalone copy made for a project file. value copies are written to
	 * copyFileDataBean.
	 */
	private long copyFileId;
	private FileDataBean copyFileDataBean;

	/**
	 * Intent type "newIem" gives a standalone file, and "ProjectNewFile" gives a project file with
	 * its id. A missing or other type keeps the default of 1.
	 */
	private void initFileData() {
		if(getIntent()!=null&&getIntent().getType()!=null){
			if(getIntent().getType().equals("newIem")){
				fileTypes = 1;
			}else if(getIntent().getType().equals("ProjectNewFile")){
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);
			}
		}
	}
	
	/*******************************MeshView的使用******************************************/
	private void initMeshView(){
		// Must run after initView, because the animation is built around the screenshot and record
		// buttons.
		mymesh= new MyMeshAnimation(this, shotbtn, recbtn);
	}
	
	/*****************************end MeshVew的使用***************************************/


	private int maxMum;

	/**
	 * Finds the views and prepares the chart. The empty LineData set here lets lineData be used
	 * before the first reading arrives.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		enviroView = (EnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);
		
		titleView.setText(R.string.multimeter);

		datasetList = new ArrayList<Map<LineDataSet,Float>>();
		dataValues = new ArrayList<Float>();
		mChart = (LineChart) findViewById(R.id.charline);
		mChart.setDrawGridBackground(false);                          //gird 背景
		mChart.getDescription().setEnabled(false);                     //右下角描述
		mChart.setEnabled(true);
		LineData data = new LineData();
		mChart.setData(data);
		mChart.invalidate();
		// Limits the visible window to 20 points, as used by addEntry.
		setMaxMum(20);
		lineData = mChart.getData();
		XAxis mpangexis = mChart.getXAxis();
		mpangexis.setPosition(XAxisPosition.BOTTOM);
		mpangexis.setEnabled(true);
		mpangexis.setDrawAxisLine(true);
		mpangexis.setDrawGridLines(true);
		mpangexis.setTextColor(Color.WHITE);
		mpangexis.setAxisLineColor(Color.WHITE);
		mpangexis.setPosition(XAxis.XAxisPosition.BOTTOM);
		mpangexis.enableGridDashedLine(10f, 10f, 0f);

		YAxis mpangeyis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		mpangeyis.setSpaceTop(10f);
		rightAxis.setSpaceTop(10f);
		mpangeyis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		rightAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		mpangeyis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);
	}

	private LineData lineData;
	

	public int getMaxMum() {
		return maxMum;
	}

	public void setMaxMum(int maxMum) {
		this.maxMum = maxMum;
	}

	/**
	 * The three buttons are handled in onClick. The Bluetooth icon opens the search only while
	 * disconnected.
	 */
	private void initListener() {
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		enviroView.setOnBlueClickCallBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getLastConnectState())
					searchDevice();
			}
		});
	}
	/**
	 * Captures mainRelative through its drawing cache. The cache is turned off again once the
	 * bitmap has been made.
	 */
	protected Bitmap screenShot() {
		Bitmap bitmap = null;
		mainRelative.setDrawingCacheEnabled(true);//设置获取view cache 图片
		mainRelative.buildDrawingCache();
		bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());//获取view cache的图片
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While in 1880 view, a command built by getMeterCMDBytes2 with 0x02 is sent before
		// leaving. An open sector menu is collapsed first.
		case R.id.top_backbtn:
			if(view1880){
				sendBlueData(meterdata.getMeterCMDBytes2((byte)0x02));
			}
            if(onExpand){
                sectorMenuButton.collapse();
                onExpand=false;
            }
			onBackPressed();
			break;

		case R.id.top_shotbtn:
			// Screenshots need a connected meter. One retry is made if the capture returns null,
			// then the bitmap is animated and saved in the background.
			if(getLastConnectState()){
			screenBitmap = screenShot();
			if (screenBitmap == null) {
				screenBitmap = screenShot();
			}
			if(screenBitmap!=null){
				mymesh.addScreenshot(screenBitmap);
				new SaveScreenAsyncTask().execute();
			}
			}else{
				showToast(getResources().getString(R.string.connect_device));
			}
			break;

		case R.id.recbtn:   //记录数据
			if(getLastConnectState()){
				// The button toggles: a running recording is stopped, otherwise a name dialog
				// opens. The dialog is prefilled with the current time, using '-' instead of ':'.
				if (recFalg)
					stopRecord();
				else{
					final EditText editView = new EditText(this);  
					String create=sdfTime.format(new Date()).replace(":", "-");
					editView.setText(create);
					editView.setSelection(create.length());  
					new AlertDialog.Builder(this)
					.setTitle(R.string.fileSaveName)
					.setView(editView)
					.setNegativeButton(R.string.save, 
							new android.content.DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							// A blank name falls back to the "File+" timestamp name. Recording
							// starts only from this button, which is labelled save. The other
							// button, labelled cancel, just clears beName.
							if(editView.getText().toString().trim().equals("")){
								beName = false;
							}else{
								beName = true;
								newFileName = editView.getText().toString().trim();
							}
							startRecord();
						}
					}).setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							beName = false;
						}
					}).show();
				}
			}else{
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Saves the current screenshot off the main thread and links it to the screenshot file record,
	 * which is created on the first successful save.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(screenBitmap!=null){
				String imagePath = saveScreenImage();
				if(imagePath!=null){
					if(fileImageId ==0){
						fileImageId = getFileId(2);
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId(fileImageId+"");
					imageBear.setImagePath(imagePath);
                    imageBear.setProjectId(projectId+"");
					imageBear.save();
				}
			}
			return null;
		}
	}
	
	/**
	 * Names the image after the current time in milliseconds. On an IOException it returns null,
	 * so no image record is saved.
	 */
	private String saveScreenImage(){
		String bmpSourcePath = null;
		try {
			long time = Calendar.getInstance().getTimeInMillis();
			bmpSourcePath = getRealFilePath(
					MeterEnviActivity.this,SAVE_ENVI_IMAGE_PATH,time+"_screen.png");
			tools.saveScreenImage(screenBitmap,bmpSourcePath );
		} catch (IOException e) {
			e.printStackTrace();
			bmpSourcePath = null;
		}
		return bmpSourcePath;
	}


	/**
	 * Uses "/sdcard/" plus dir when external storage is mounted and not removable, otherwise the
	 * app's cache directory plus dir. The directory is created if missing, then uniqueName is
	 * appended.
	 */
	public static String getRealFilePath(Context context,String dir,String uniqueName) {
		final String cachePath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
				!Environment.isExternalStorageRemovable()){
			cachePath = SAVE_SDCARD+dir;
		}else {
			cachePath = context.getApplicationContext().getCacheDir().getPath() + File.separator + dir;
		}
		if(cachePath !=null){
			File file = new File(cachePath);
			if(!file.exists()){
				file.mkdirs();
			}
			return cachePath+File.separator+uniqueName;
		}
		return null;
	}

	/**
	 * Resets dataIndex so the first sample creates a new file, forces a chart rebuild, keeps the
	 * screen on and starts sampling.
	 */
	private void startRecord() {
		dataIndex = 0;
		deviceRefresh=false;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		LEDOpen();
		StartTimer();
	}
	//判断记录数据   结束记录
	private void stopRecord() {
		// Clears the flag, shows a saved message whose OK forces a chart rebuild, then releases
		// the wake lock and stops sampling.
		recFalg = false;
		mChart.invalidate();

		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder()
		.setBackground(this.getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
		.setMsg(R.string.EditBitmap_Savesuccessfully)
		.setPositiveButton(R.string.Camera_ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceRefresh=false;
			}})
		.show();
		LEDClose();
		StopTimer();
	}
	/**
	 * Only one executor runs at a time. A new one is made only if none exists or the last was shut
	 * down. The task runs at once and then every sampleNuber ms.
	 */
	private void StartTimer() {               //主要作数据采样率控制
		if(newScheduledThreadPool==null || newScheduledThreadPool.isShutdown()){
			newScheduledThreadPool=Executors.newScheduledThreadPool(1);
			TimerTask task1=new TimerTask() {
				@Override
				public void run() {
					if (durationNuber > 0) {
						// Integer count of samples to take. For example, durationNuber 60000 and
						// sampleNuber 1000 allow 60 drawn samples, after which the stop is posted
						// to the main thread.
						if (dataIndex >= durationNuber/sampleNuber) {
							m_Handler.sendEmptyMessage(StopRecData);
						} else {
							if(view1880){
								show1880MeterData(lastMulDataObj);
							}else{
								showMeterData(lastMulDataObj);
							}
						}
					} else {
						if(view1880){
							show1880MeterData(lastMulDataObj);
						}else{
							showMeterData(lastMulDataObj);
						}
					}
				}
			};
			// scheduleAtFixedRate needs a positive period, which getDefaultParameter's default of
			// 1000 for 0 provides.
			newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	private void StopTimer() {
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null) {
            // shutdown lets a running tick finish but starts no new ones. StartTimer's isShutdown
            // check then allows a fresh executor.
            newScheduledThreadPool.shutdown();
		}
	}
	
	/**
	 * Dim-screen lock that is acquired only while recording, through LEDOpen and LEDClose.
	 */
	private void initWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
	}
	
	/**
	 * Reloads the sampling, duration and alarm settings each time the screen returns, so changes
	 * made elsewhere take effect.
	 */
	protected void onResume() {
		super.onResume();
		getDefaultParameter();
		resume = true;
	}
	
	/**
	 * 从配置中读取采样率、记录时长和报警开关
	 */
	protected void getDefaultParameter() {
		sampleNuber = config.getMultimeterSamplingRate();//获取采样率
		// 0 is replaced by 1000 ms, because the sampling executor cannot be scheduled with a zero
		// period.
		if(sampleNuber==0)
			sampleNuber = 1000;//一秒一取默认
		durationNuber = config.getMultimeterDurationTime();//获取记录时长
		alarmOn = config.isEnvironment_Alarm_ON();
	}


	//判断是否屏幕常亮
	private void LEDOpen() {
		// A repeated open is a no-op, so the lock is acquired only once per recording.
		if (!isOpenLED) {
			isOpenLED = true;
			if (mWakeLock != null)
				mWakeLock.acquire();
		}
	}

	/**
	 * Releases only if LEDOpen acquired the lock, so the extra stopRecord calls from disconnect or
	 * onDestroy do not release twice.
	 */
	private void LEDClose() {
		if (isOpenLED) {
			isOpenLED = false;
			if (mWakeLock != null)
				mWakeLock.release();
		}
	}
	
	/**
	 * activityExit ends the one-second polling chain. Any recording is closed, the receiver
	 * registered in onCreate is removed and connections are dropped. The shared decoder's type is
	 * reset so it does not carry over to the next screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		activityExit =true;
		if(recFalg)
			stopRecord();
		this.unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if(meterdata !=null){
			meterdata.setMetertype(Enum_MeterType.None);
		}
	}

}
