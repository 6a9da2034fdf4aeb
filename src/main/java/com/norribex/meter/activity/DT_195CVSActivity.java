/*
 * Shows live readings from a Bluetooth meter on a scrolling one-line chart, records samples to the
 * database at a configured rate, and saves screenshots as image files. Bytes from the BLE
 * broadcast receiver reach a MeterProtocol1 parser once chikcMeter accepts the device name. The
 * parser's callback updates the meter view and, when not recording, posts each reading to the
 * main-thread handler, which charts it and advances dataIndex. While recording, a one-thread
 * scheduled executor charts the latest reading every sampleNuber ms instead, and each of those
 * samples is also saved under a file record created on the first one. Separately, getDeviceName
 * sends a type-specific request every second while connected and the activity is alive.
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
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.DT195_View;
import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.Enum_MeterType;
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
import com.norribex.environment.SectorMenuButton;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

/**
 * Screen for one connected meter; it is its own View.OnClickListener, so the back, screenshot and
 * record buttons all go through onClick, which dispatches on the view id.
 */
@SuppressWarnings("ALL")
public class DT_195CVSActivity extends BaseBleActivity implements View.OnClickListener {

    /**
     * Root layout captured by screenShot, so a saved image holds whatever is drawn inside it.
     */
    protected RelativeLayout mainRelative;
    protected Button recbtn;
    protected LinearLayout backbtn, shotbtn;
    protected TextView titleView;

    /**
     * Set in onDestroy; the getDeviceName polling runnable checks it and stops rescheduling itself
     * once it is true.
     */
    private boolean activityExit;
    /**
     * True between onResume and onStop; a device picked in the search dialog is only accepted
     * while it is true.
     */
    private boolean resume;
    /**
     * Loaded from config on each resume; playAlarm does nothing while it is false.
     */
    private boolean alarmOn;
    /**
     * Tracks whether the wake lock is held, so LEDOpen and LEDClose each act at most once and
     * acquire and release stay paired.
     */
    private boolean isOpenLED;

    /**
     * Project the records belong to; stays 0 unless the launching intent type is ProjectNewFile,
     * which reads it from the projectId extra.
     */
    private long projectId = 0;
    /**
     * File record the current recording writes to; replaced on the first sample of each recording.
     */
    private long fileId, copyFileId;
    /**
     * 1 stores new file records with project id 0, 2 stores them under projectId; set by
     * initFileData.
     */
    private int fileTypes = 1;
    /**
     * Image file record shared by every screenshot taken while this activity lives; 0 means none
     * has been created yet.
     */
    private long fileImageId = 0;
    /**
     * Name of the accepted device, matched by substring in getDeviceName to choose the meter type
     * and its request.
     */
    private String ConnectBLEName;

    private FileDataBean fileDataBean, copyFileDataBean;

    private MyMeshAnimation mymesh;
    private SectorMenuButton sectorMenuButton;
    private MainAlgorith algorith;
    private FileTool tools;

    /**
     * One-thread executor driving a recording; StartTimer recreates it only when it is null or
     * shut down.
     */
    private ScheduledExecutorService newScheduledThreadPool;
    private List<Map<LineDataSet, Float>> datasetList;
    private LineChart mChart;

    /**
     * Timestamp pattern for names: file create times replace ':' with '_', the suggested recording
     * name replaces it with '-'.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DT90AllBLE_Unit dtAllBLE_Unit;
    private MeterBaseObj lastMulDataObj;

    /**
     * True while recording. It moves charting from the parser callback to the executor and makes
     * showMeterData save each sample.
     */
    private boolean recFalg;
    /**
     * Sampling interval in milliseconds and the executor period; a 0 from config becomes 1000.
     */
    private int sampleNuber;
    /**
     * Recording length in the same unit as sampleNuber; above 0 it caps a recording at
     * durationNuber / sampleNuber samples, otherwise recording runs until stopped.
     */
    private int durationNuber;
    private ArrayList<Float> dataValues;
    private LineData lineData;
    /**
     * When true, the next file record is named newFileName instead of the generated File+ name.
     */
    private boolean beName;
    private String newFileName;
    /**
     * Count of charted samples, advanced on the main thread after each draw; startRecord resets it
     * to 0, and recordData creates a new file record when it reads 0.
     */
    private int dataIndex = 0;
    private int MaxrecordLoopCount = 20;
    private boolean isGetName;

    /**
     * Message codes for m_Handler; only StopRecData and Updata70DataView cause any work.
     */
    private final int UpdataDataView = 1;
    private final int Updata1880DataView = 3;
    private final int Updata70DataView = 4;
    private final int StopRecData = 2;

    protected DT195_View enviroView;
    private MeterDataClass meterdata;

    /**
     * Protocol parser for incoming BLE bytes; null until chikcMeter accepts a device name, so data
     * received before then is dropped.
     */
    private MeterProtocol1 mMeter;

    /**
     * Screen-dim wake lock held for the length of a recording.
     */
    private PowerManager.WakeLock mWakeLock;

    protected Bitmap screenBitmap = null;
    private boolean onExpand;
    /**
     * Series and legend colours; the first series built by addChart takes index 1, which
     * setshowUnit matches by using mColors[1] for the legend.
     */
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;

    /**
     * False means the next addChart call rebuilds the chart series from scratch, after which
     * addChart sets it true. A menu choice, a disconnect, startRecord and the dialog after
     * stopping all clear it.
     */
    private boolean deviceRefresh;

    /**
     * Base prefix getRealFilePath uses when external storage is mounted and not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";
    /**
     * Image directory below the storage base, built in onCreate from the app name and the iempath
     * string.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    /**
     * True once the 1880 layout is showing, so show1880Data runs once per connection; cleared on
     * disconnect.
     */
    private boolean view1880;
    /**
     * Choose which reading the chart plots; the sector menu sets at most one of show1 to show4,
     * and with none set list entry 1 is plotted.
     */
    private boolean show1, show2, show3, show4, show5;
    private MeterBoxPorConfig config;

    /**
     * Widest visible x range of the chart, in entries; initView sets 20.
     */
    private int maxMum;

    /**
     * Builds the sector menu: button 0 is the main icon, and buttons 1 to 4 carry the labels V, A,
     * Hz and KW in that order.
     */
    private void initSectorMenuButton() {
        sectorMenuButton = (SectorMenuButton) findViewById(R.id.DT195_sector_menu);
        sectorMenuButton.setVisibility(View.VISIBLE);
        final List<ButtonData> buttonDatas = new ArrayList<>();
        String[] drawable2 = new String[]{"V", "A", "Hz", "KW"};
        // 设置主按钮显示图标
        ButtonData buttonData = ButtonData.buildIconButton(this,
                R.drawable.iem_icon_more, 0);
        buttonDatas.add(buttonData);
        for (int i = 0; i < drawable2.length; i++) {
            ButtonData button = ButtonData.buildTextButton(drawable2[i]);
            button.setBackgroundColorId(this, R.color.gray);
            buttonDatas.add(button);
        }
        sectorMenuButton.setButtonDatas(buttonDatas);
        sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                // Index 0 is the main button and matches no case. Each label sets its own show
                // flag, clears the others and clears deviceRefresh so the next sample rebuilds the
                // chart; index 2, for example, makes show195ChartView plot list entry 5.
                switch (index) {
                    case 1:
                        deviceRefresh = false;
                        show1 = true;
                        show2 = false;
                        show3 = false;
                        show4 = false;
                        break;
                    case 2:
                        deviceRefresh = false;
                        show2 = true;
                        show1 = false;
                        show3 = false;
                        show4 = false;
                        break;
                    case 3:
                        deviceRefresh = false;
                        show3 = true;
                        show2 = false;
                        show1 = false;
                        show4 = false;
                        break;
                    case 4:
                        deviceRefresh = false;
                        show4 = true;
                        show2 = false;
                        show3 = false;
                        show1 = false;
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
     * Reacts to BLE state broadcasts; states other than INITIALIZED and DISCONNECTED are ignored.
     */
    public void switchState(BleDeviceState devicestate) {
        switch (devicestate) {
            case INITIALIZED:
                if (enviroView != null)
                    enviroView.setBlueShow(true);
                // Starts the once-a-second request loop for the device that has just become ready.
                getDeviceName();
                break;
            case DISCONNECTED:
                if (enviroView != null) {
                    enviroView.setBlueShow(false);
                }
                getTime = 0;
                deviceRefresh = false;
                // An active recording is ended here, which also shuts down its executor and
                // releases the wake lock.
                if (recFalg) {
                    stopRecord();
                }
                enviroView.showOtherData();
                // Cleared so the 1880 layout is shown again when a 1880 meter reconnects.
                view1880 = false;
                break;
        }
    }

    /**
     * Order matters: initView finds the views that the menu, the listeners and the mesh animation
     * then use, and initFileData fixes the file mode before any recording can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_195_layout);

        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(DT_195CVSActivity.this);

        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(DT_195CVSActivity.this) + "/" + getString(R.string.iempath) + "/image";
        tools = new FileTool(DT_195CVSActivity.this);
        config = MeterBoxPorConfig.getInstance();
        meterdata = MeterDataClass.getInstance();

        algorith = new MainAlgorith();

        initView();
        initSectorMenuButton();
        initListener();
        initFileData();
        initMeshView();
        initWakeLock();

        // With a connection carried over, the meter name comes from the intent's MeterName extra
        // and polling starts at once; otherwise the search dialog opens.
        if (enviroView != null)
            enviroView.setBlueShow(getLastConnectState());
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
            getDeviceName();
        } else {
            searchDevice();
        }

        // Receiver for selection, state and data broadcasts; unregistered in onDestroy.
        BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());

        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                // Closing the search dialog ends this screen when the base class flag digiMeasure
                // is set.
                if (digiMeasure) {
                    finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice dev) {
                // A selection arriving while the activity is stopped is only logged.
                if (resume) {
                    chikcMeter(dev.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so selections from the search dialog are ignored until the next onResume.
        resume = false;
    }

    /**
     * Sends one type-specific request to the meter and schedules itself again 1000 ms later, as
     * long as the activity lives and the connection holds, giving a once-a-second poll.
     */
    private void getDeviceName() {
        // Names containing 851 take a short path: type DT851, reschedule, send its command, and
        // return before the general matching.
        if (ConnectBLEName.contains("851")) {
            if (meterdata != null)
                meterdata.setMetertype(Enum_MeterType.DT851);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activityExit) {
                        if (getLastConnectState()) {
                            getDeviceName();
                        }
                    }
                }
            }, 1000);
            // Exceptions from building or sending the command are swallowed; the next poll is
            // already scheduled, so the loop goes on.
            try {
                sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
            } catch (Exception ex) {

            }
            return;
        }
        // Scheduled before sending, so a failed send cannot break the chain.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityExit) {
                    if (getLastConnectState()) {
                        getDeviceName();
                    }
                }
            }
        }, 1000);
        try {
            // Matching is by substring in this order and the first hit wins, so a name containing
            // both 90 and 91 is typed DT90. Names with 94 or 96 keep whatever type is already set,
            // and names matching nothing become DT70BT.
            if (ConnectBLEName.contains("1880")) {
                if (enviroView != null && !view1880) {
                    enviroView.show1880Data();
                    view1880 = true;
                }
                meterdata.setMetertype(Enum_MeterType.DT1880);
                sendBlueData(DT1880CMD_Type.Transfer_Data);
            } else if (ConnectBLEName.contains("90") || ConnectBLEName.contains("13410") || ConnectBLEName.contains("10176567-EM")) {
                meterdata.setMetertype(Enum_MeterType.DT90);
            } else if (ConnectBLEName.contains("91") || ConnectBLEName.contains("13415") || ConnectBLEName.contains("7740") || ConnectBLEName.contains("10176565-EM")) {
                meterdata.setMetertype(Enum_MeterType.DT91);
            } else if (ConnectBLEName.contains("92") || ConnectBLEName.contains("7710") || ConnectBLEName.contains("10176593-EM")) {
                meterdata.setMetertype(Enum_MeterType.DT92);
            } else if (ConnectBLEName.contains("93")) {
                meterdata.setMetertype(Enum_MeterType.DT93);
            } else if (ConnectBLEName.contains("94")) {
                // 保持当前的仪表类型
            } else if (ConnectBLEName.contains("95") || ConnectBLEName.contains("13420") || ConnectBLEName.contains("10176592-EM")) {
                meterdata.setMetertype(Enum_MeterType.DT95);
            } else if (ConnectBLEName.contains("96")) {
                // 保持当前的仪表类型
            } else if (ConnectBLEName.contains("851")) {
                meterdata.setMetertype(Enum_MeterType.DT851);
            } else {
                meterdata.setMetertype(Enum_MeterType.DT70BT);
            }
            // A type that is still None or null after matching, which can happen for 94 or 96
            // names, sends nothing.
            if (meterdata.getMetertype() == null || meterdata.getMetertype() == Enum_MeterType.None) {
                return;
            }
            // Each type sends its own request, built by meterdata from the listed byte. DT70BT
            // sends nothing, and DT1880 sends a fixed Transfer_Data command after making sure the
            // 1880 layout is showing.
            switch (meterdata.getMetertype()) {
                case DT70BT:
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
                case DT93:
                    sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
                    break;
                case DT95:
                    sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
                    break;
                case DT1880:
                    if (enviroView != null && !view1880) {
                        enviroView.show1880Data();
                        view1880 = true;
                    }
                    sendBlueData(DT1880CMD_Type.Transfer_Data);
                    break;
                case DT851:
                    sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
                    break;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Accepts a device name when the value getNumbers derives from it appears inside any
     * comma-separated name list of a DT_195CVSType other than None, and then creates the CEMALL
     * parser. Null or empty names are ignored.
     */
    private void chikcMeter(String name) {
        if (name == null || name.equals(""))
            return;
        // The name is stored and shown before the check, so getDeviceName still uses it when the
        // device is then reported unknown.
        ConnectBLEName = name;
        if (enviroView != null)
            enviroView.showBlueName(name);
        boolean isMeter = false;
        // The type scan runs unless the name contains both IR-101 and EM; in that case isMeter
        // stays false and the device is reported unknown.
        if (!name.contains("IR-101") || !name.contains("EM")) {
            for (DT_195CVSType meter : DT_195CVSType.values()) {
                if (meter != DT_195CVSType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    String bleMeterName = getNumbers(name);
                    for (String meternamefile : meterName) {
                        // The match uses contains, not equals, so a list entry longer than the
                        // derived value still matches.
                        if (meternamefile.contains(bleMeterName)) {
                            isMeter = true;
                            initBLeData(MultimeterType.CEMALL);
                        }
                    }
                    // Stops at the first type that matched.
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        // An unknown device gets a toast and the search dialog is dismissed.
        if (!isMeter) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null) {
                meterBleClass.disSearchDialog();
            }
        }
    }

    /**
     * Routes BLE broadcasts: a selection goes to chikcMeter, a state to switchState and raw bytes
     * to the parser; ACTION_BLUE_STATE is received but ignored.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String devicename = intent.getStringExtra("devicename");
                chikcMeter(devicename);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                final BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] bytes = intent.getByteArrayExtra("data");
                // Bytes are buffered only once a parser exists and only when the array is
                // non-empty.
                if (mMeter != null) {
                    if (bytes != null && bytes.length > 0)
                        mMeter.AddMeterBuffer(bytes);
                }
            }
        }
    };

    /**
     * Replaces the parser with a new MeterProtocol1 for the given type and wires its two
     * callbacks.
     */
    private void initBLeData(MultimeterType type) {

        mMeter = new MeterProtocol1(type);
        mMeter.setMultimeterDataCallback(new MeterDataCallback() {

            @Override
            public void onChangeOtherVersionData(int dataTypeIndex, int deviceVersion, byte[] otherVersionData) {
                // Data for other device versions goes on to dtAllBLE_Unit only when that unit and
                // the payload are both present.
                if (dtAllBLE_Unit != null)
                    if (otherVersionData != null && otherVersionData.length > 0)
                        dtAllBLE_Unit.AddBytes(otherVersionData);
            }

            @Override
            public void onChangeMeterData(MeterBaseObj meterobj) {
                // The meter view gets every reading, but the chart gets it here only when not
                // recording; during a recording the executor charts lastMulDataObj at the sampling
                // rate instead.
                enviroView.loadData(meterobj, ConnectBLEName);
                if (!recFalg)
                    showMeterData(meterobj);
                // Kept as the latest reading for the recording executor to sample.
                lastMulDataObj = meterobj;
            }
        });
    }

    /**
     * Called from the parser callback or the recording executor. A null reading, as before the
     * first sample arrives, does nothing and leaves dataIndex alone. The draw is posted to
     * m_Handler so it runs on the main thread.
     */
    private void showMeterData(MeterBaseObj meter) {
        if (meter != null) {
            // Recorded before the draw is posted: the draw advances dataIndex, and the first
            // sample must still see 0 to create the file.
            if (recFalg) {
                recordData(meter);
            }
            Message msg = new Message();
            msg.what = Updata70DataView;
            msg.obj = meter;
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Saves one IemValueBear for the current recording with the values and unit strings of list
     * entries 1, 5, 8 and 10, time-stamped by algorith.getDateTime(3).
     */
    private void recordData(MeterBaseObj obj) {
        String time = algorith.getDateTime(3);
        IemValueBear valuebear = new IemValueBear();
        // Only the first sample of a recording creates a file record, of type 1; later samples
        // reuse fileId.
        if (dataIndex == 0)
            fileId = get195FileId(1);
        valuebear.setFileId(fileId + "");
        valuebear.setProjectId(projectId + "");
        valuebear.setValueType("dt_195");
        // Raw values are stored even when a reading shows OL; only the chart replaces OL with 0.
        valuebear.setDataValue1(obj.getMeterDatalist().get(1).getValue());
        valuebear.setDataValue2(obj.getMeterDatalist().get(5).getValue());
        valuebear.setDataValue3(obj.getMeterDatalist().get(8).getValue());
        valuebear.setDataValue4(obj.getMeterDatalist().get(10).getValue());
        valuebear.setDataUnit1(obj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        valuebear.setDataUnit2(obj.getMeterDatalist().get(5).getUnitMark().ValueStr());
        valuebear.setDataUnit3(obj.getMeterDatalist().get(8).getUnitMark().ValueStr());
        valuebear.setDataUnit4(obj.getMeterDatalist().get(10).getUnitMark().ValueStr());
        valuebear.setDateTime(time);
        valuebear.save();
    }

    /**
     * filetype is 1 for recordings and 2 for screenshots at the call sites. As a side effect this
     * replaces fileDataBean, including when called for an image; fileId is left to the caller.
     */
    private long get195FileId(int filetype) {
        fileDataBean = new FileDataBean();
        // The create time is the current time with ':' replaced by '_', in the form yyyy-MM-dd
        // HH_mm_ss; without a user name the file is called File+ followed by it.
        String create = sdfTime.format(new Date()).replace(":", "_");
        // fileTypes picks the project: 2 attaches the record to projectId, any other value to 0.
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        if (!beName) {
            fileDataBean.setFileName("File+" + create);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(create);
        fileDataBean.setDataType(DataBeanType.DT_195);
        fileDataBean.setFileType(filetype);
        fileDataBean.setNote("");
        // Saved before the event is posted and before getId is read, so the returned id belongs to
        // the stored record.
        fileDataBean.save();

        // Tells EventBus subscribers that the file list has changed.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));

        return fileDataBean.getId();
    }

    /**
     * Created on the main thread, so chart updates run there. StopRecData ends a recording whose
     * duration is reached; Updata70DataView charts a sample.
     */
    private final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdataDataView: {

                    break;
                }
                case StopRecData: {
                    stopRecord();
                    break;
                }
                case Updata70DataView: {
                    MeterBaseObj obj = (MeterBaseObj) msg.obj;
                    show195ChartView(obj);
                    // Incremented after the draw, on the main thread. It counts every charted
                    // sample, outside recordings too, which is why startRecord resets it.
                    dataIndex++;
                    break;
                }
            }

        }
    };

    /**
     * Builds a one-value list from the reading chosen by the show flags, updates the legend with
     * that reading's unit and passes the list to addChart.
     */
    private void show195ChartView(MeterBaseObj meterobj) {
        dataValues.clear();
        float ble1 = 0, ble2 = 0, ble3 = 0, ble4 = 0;

        // A display string containing OL is plotted as 0 instead of its numeric value.
        if (meterobj.getMeterDatalist().get(1).getShowValue().contains("OL")) {
            ble1 = 0;
        } else {
            ble1 = meterobj.getMeterDatalist().get(1).getValue();
        }
        if (meterobj.getMeterDatalist().get(5).getShowValue().contains("OL")) {
            ble2 = 0;
        } else {
            ble2 = meterobj.getMeterDatalist().get(5).getValue();
        }
        if (meterobj.getMeterDatalist().get(8).getShowValue().contains("OL")) {
            ble3 = 0;
        } else {
            ble3 = meterobj.getMeterDatalist().get(8).getValue();
        }
        if (meterobj.getMeterDatalist().get(10).getShowValue().contains("OL")) {
            ble4 = 0;
        } else {
            ble4 = meterobj.getMeterDatalist().get(10).getValue();
        }

        if (show1) {
            dataValues.add(ble1);
            setshowUnit(meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        } else if (show2) {
            dataValues.add(ble2);
            setshowUnit(meterobj.getMeterDatalist().get(5).getUnitMark().ValueStr());
        } else if (show3) {
            dataValues.add(ble3);
            setshowUnit(meterobj.getMeterDatalist().get(8).getUnitMark().ValueStr());
        } else if (show4) {
            dataValues.add(ble4);
            setshowUnit(meterobj.getMeterDatalist().get(10).getUnitMark().ValueStr());
        } else {
            // With no flag set, as before any menu choice, list entry 1 is plotted.
            dataValues.add(ble1);
            setshowUnit(meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        }
        addChart(dataValues);
    }

    /**
     * Replaces the legend with one custom entry labelled with the unit string, drawn as a small
     * circle in mColors[1] with white text at the bottom left.
     */
    private void setshowUnit(String unit) {
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        LegendEntry entry = new LegendEntry();
        entry.label = unit;
        entry.formColor = mColors[1];
        l.setCustom(new LegendEntry[]{entry});
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(1.0f);
        l.setFormSize(5);

        l.setTextColor(Color.WHITE);
    }

    /**
     * When deviceRefresh is false, clears all chart data and creates one LineDataSet per value
     * before appending. A rebuild drops the earlier history, so switching readings starts a fresh
     * line.
     */
    private void addChart(ArrayList<Float> yValues) {
        if (!deviceRefresh) {
            deviceRefresh = true;
            lineData.clearValues();
            for (int i = 0; i < yValues.size(); i++) {
                Map<LineDataSet, Float> setmap = new HashMap<>();
                // After clearValues the count is 0, so the first set gets index 1 and, as long as
                // mColors has more than one colour, colour mColors[1].
                int index = lineData.getDataSetCount() + 1;
                int color = mColors[index % mColors.length];
                LineDataSet set = new LineDataSet(null, "DataSet" + index);
                set.setLabel("");
                set.setLineWidth(1.5f);
                set.setCircleRadius(2.5f);
                set.setColor(color);
                set.setCircleColor(Color.rgb(240, 99, 99));
                set.setHighLightColor(Color.rgb(190, 190, 190));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                set.setValueTextSize(6f);
                set.setDrawValues(false);
                lineData.addDataSet(set);
                setmap.put(set, yValues.get(i));
                datasetList.add(setmap);
            }
        }
        addEntry(yValues);
    }

    /**
     * Appends yValues.get(i) to data set i at x equal to that set's current entry count, so x runs
     * 0, 1, 2 and on. yValues must hold at least as many values as there are sets.
     */
    private void addEntry(ArrayList<Float> yValues) {
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            lineData.addEntry(
                    new Entry(set.getEntryCount(), yValues.get(i)), i);
            lineData.notifyDataChanged();
            mChart.notifyDataSetChanged();
            // Keeps at most maxMum entries visible and scrolls toward the newest: with 30 entries
            // and maxMum 20 the view moves to x = 30 - 20 - 1 = 9.
            mChart.setVisibleXRangeMaximum(maxMum);
            mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50f, YAxis.AxisDependency.LEFT);
        }
    }

    /**
     * Long toast at the bottom of the screen, raised by 600 pixels.
     */
    protected void showToast(String strName) {
        Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }

    /**
     * The intent type "newDT195" (MainActivity's) stores standalone files. "ProjectNewFile" stores
     * files under the projectId extra, which defaults to -1 when absent. A null type keeps
     * fileTypes 1 and projectId 0.
     */
    private void initFileData() {
        if (getIntent() != null) {
            if (getIntent().getType() == null) {
                return;
            }
            // Any other intent type leaves fileTypes and projectId at their defaults.
            if (getIntent().getType().equals("newDT195")) {
                fileTypes = 1;
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                fileTypes = 2;
                projectId = getIntent().getLongExtra("projectId", -1);
            }
        }
    }

    /**
     * The screenshot animation is tied to the screenshot and record buttons, so it needs initView
     * to have run.
     */
    private void initMeshView() {
        mymesh = new MyMeshAnimation(DT_195CVSActivity.this, shotbtn, recbtn);
    }

    /**
     * Finds the views and sets up the chart around an empty LineData. lineData then refers to that
     * same object, so entries added to it later show in the chart.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.DT195_top_title);
        backbtn = (LinearLayout) findViewById(R.id.DT195_top_backbtn);
        shotbtn = (LinearLayout) findViewById(R.id.DT195_top_shotbtn);
        recbtn = (Button) findViewById(R.id.DT195_recbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.DT195_mainRelative);
        enviroView = (DT195_View) this.findViewById(R.id.DT195View);
        enviroView.setBlueNameShow(false);
        titleView.setText(R.string.dt195);

        datasetList = new ArrayList<Map<LineDataSet, Float>>();
        dataValues = new ArrayList<Float>();
        mChart = (LineChart) findViewById(R.id.charline);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEnabled(true);
        // The chart must hold data before getData is read below; otherwise lineData would be null.
        mChart.setData(new LineData());
        mChart.invalidate();
        setMaxMum(20);

        lineData = mChart.getData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);

        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        leftAxis.setSpaceTop(10f);
        leftAxis.setValueFormatter(new CustomYValueFormatter(true));
        rightAxis.setSpaceTop(10f);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);
        // Only the left axis is shown, with its labels formatted by CustomYValueFormatter.
        rightAxis.setEnabled(false);

    }

    public int getMaxMum() {
        return maxMum;
    }

    public void setMaxMum(int maxMum) {
        this.maxMum = maxMum;
    }

    private void initListener() {
        shotbtn.setOnClickListener(this);
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
    }

    /**
     * Renders mainRelative through its drawing cache and copies the result with
     * Bitmap.createBitmap before the cache is turned off again.
     */
    protected Bitmap screenShot() {
        // 获取屏幕
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Dispatches the three header and record buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.DT195_top_backbtn:
                // An open sector menu is collapsed before leaving.
                if (onExpand) {
                    sectorMenuButton.collapse();
                    onExpand = false;
                }
                onBackPressed();
                break;
            case R.id.DT195_top_shotbtn:
                if (getLastConnectState()) {

                    // The capture is retried once when the first attempt returns null.
                    screenBitmap = screenShot();

                    if (screenBitmap == null) {
                        screenBitmap = screenShot();
                    }

                    if (screenBitmap != null) {
                        mymesh.addScreenshot(screenBitmap);
                        // Writing the file and the database rows happens off the main thread in
                        // SaveScreenAsyncTask, which reads the bitmap from the screenBitmap field.
                        new SaveScreenAsyncTask().execute();
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
            case R.id.DT195_recbtn:
                if (getLastConnectState()) {
                    // The record button toggles: while recording it stops, otherwise it first asks
                    // for a file name.
                    if (recFalg) {
                        stopRecord();
                    } else {
                        final EditText editView = new EditText(DT_195CVSActivity.this);
                        // The suggested name is the current time with ':' replaced by '-', with
                        // the cursor placed at its end.
                        String create = sdfTime.format(new Date()).replace(":", "-");
                        editView.setText(create);
                        editView.setSelection(create.length());
                        new AlertDialog.Builder(DT_195CVSActivity.this)
                                .setTitle(R.string.fileSaveName)
                                .setView(editView)
                                .setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog's negative button, labelled save, ends up
                                        // here and starts the recording; a blank or
                                        // whitespace-only name falls back to the generated File+
                                        // name.
                                        if (editView.getText().toString().trim().equals("")) {
                                            beName = false;
                                        } else {
                                            beName = true;
                                            newFileName = editView.getText().toString().trim();
                                        }
                                        startRecord();
                                    }
                                })
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button, labelled cancel, only clears beName
                                        // and starts nothing.
                                        beName = false;
                                    }
                                }).show();
                    }
                } else {
                    // Without a connection the button is reset to its idle image.
                    recbtn.setBackgroundResource(R.drawable.imm_home_record);
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
        }
    }

    /**
     * Writes the current screenshot to a PNG and records it as an ImmImageBear; when writing fails
     * the path is null and nothing is saved.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (screenBitmap != null) {
                String imagePath = saveScreenImage();
                if (imagePath != null) {
                    // The first saved screenshot creates the shared image file record with type 2;
                    // later ones add their images to it.
                    if (fileImageId == 0)
                        fileImageId = get195FileId(2);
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
     * Builds a path from the current time in milliseconds plus _screen.png inside the image
     * directory and has FileTool write the bitmap there; returns null when writing throws
     * IOException.
     */
    private String saveScreenImage() {
        String bmpSourcePath = null;
        try {
            long time = Calendar.getInstance().getTimeInMillis();
            bmpSourcePath = getRealFilePath(DT_195CVSActivity.this, SAVE_ENVI_IMAGE_PATH,
                    time + "_" + "screen.png");
            tools.saveScreenImage(screenBitmap, bmpSourcePath);
        } catch (IOException e) {
            bmpSourcePath = null;
            e.printStackTrace();
        }
        return bmpSourcePath;
    }

    /**
     * Uses SAVE_SDCARD plus dir when external storage is mounted and not removable, otherwise the
     * app cache directory plus dir. Creates the directory when absent and returns it joined with
     * uniqueName; for example dir a/b and name x.png give /sdcard/a/b/x.png.
     */
    public static String getRealFilePath(Context context, String dir, String uniqueName) {
        String realPath = null;
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable()) {
            path = SAVE_SDCARD + dir;
        } else {
            path = context.getApplicationContext().getCacheDir().getPath() +
                    File.separator + dir;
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
     * Resets dataIndex so the first sample creates a file and clears deviceRefresh so the chart
     * restarts, then holds the wake lock and starts the executor. recFalg is set before the
     * executor starts, so its first run already records.
     */
    private void startRecord() {
        dataIndex = 0;
        deviceRefresh = false;
        recFalg = true;
        recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        LEDOpen();
        StartTimer();
    }

    /**
     * recFalg is cleared first, which hands charting back to the parser callback. The dialog's OK
     * clears deviceRefresh, so the next sample starts a fresh chart; the wake lock is then
     * released and the executor shut down.
     */
    private void stopRecord() {
        recFalg = false;
        mChart.invalidate();
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(this).builder()
                .setBackground(getResources()
                        .getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.EditBitmap_Savesuccessfully)
                .setPositiveButton(R.string.Camera_ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deviceRefresh = false;
                            }
                        }).show();
        LEDClose();
        StopTimer();
    }

    /**
     * Does nothing while an executor is still running, so repeated calls never stack sampling
     * tasks.
     */
    private void StartTimer() {
        if ((newScheduledThreadPool == null)
                || newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool = Executors.newScheduledThreadPool(1);
            TimerTask task = new TimerTask() {
                public void run() {
                    // With a duration set, the limit is checked before sampling: durationNuber
                    // 60000 and sampleNuber 1000 allow 60 samples, then StopRecData is posted so
                    // stopRecord runs on the main thread. Without a duration every run samples.
                    if (durationNuber > 0) {
                        if (dataIndex >= durationNuber / sampleNuber) {
                            m_Handler.sendEmptyMessage(StopRecData);
                        } else {
                            showMeterData(lastMulDataObj);
                        }
                    } else {
                        showMeterData(lastMulDataObj);
                    }
                }
            };
            // The first run is immediate and later runs follow every sampleNuber ms;
            // scheduleAtFixedRate rejects a period that is not positive. A running executor keeps
            // its period even when onResume reloads a new rate.
            newScheduledThreadPool.scheduleAtFixedRate(task, 0, sampleNuber,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown stops further periodic runs; a run already in progress still completes.
     */
    private void StopTimer() {
        log.e("采样率线程停止");
        if (newScheduledThreadPool != null) {
            newScheduledThreadPool.shutdown();
        }
    }

    /**
     * Creates the wake lock without acquiring it; LEDOpen acquires it for a recording.
     */
    private void initWakeLock() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    /**
     * Settings are reloaded on every resume, so configuration changes take effect when the screen
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDefaultParameter();
        resume = true;
    }

    /**
     * Reloads the sampling interval, the recording duration and the alarm switch from
     * MeterBoxPorConfig; the duration has no default, so 0 or less means a recording runs until
     * stopped.
     */
    protected void getDefaultParameter() {
        /*
         * 采样率
		 */
        sampleNuber = config.getMultimeterSamplingRate();
        if (sampleNuber == 0)
            sampleNuber = 1000;// 采样间隔，单位是毫秒

		/*
         * 记录时长
		 */
        durationNuber = config.getMultimeterDurationTime();

		/*
         * Alarm是否开启
		 */
        alarmOn = config.isEnvironment_Alarm_ON();
    }

    // 报警判断，超出上下限时播放提示音
    protected void playAlarm(BaseData meterobj) {
        // The two readings are checked independently, so one call may ask for the sound twice;
        // playLocalAudio ignores the second request while the first is playing.
        if (alarmOn) {
            // 测量值1是否打开报警
            boolean alarmOpen1 = getAlarmOpen(meterobj);

            // 测量值2是否打开报警
            boolean alarmOpen2 = getAlarmOpen2(meterobj);

            // 测量值1上下限
            if (alarmOpen1) {
                float alarmDataHigh1 = getAlarmHigh(meterobj);
                float alarmDataLow1 = getAlarmLow(meterobj);
                if (meterobj.getMeterData1_OL() == Enum_OLType.None) {
                    // A limit of 0 counts as unset: with high 30 and low 0, a reading of 31 sounds
                    // the alarm but -5 does not.
                    if (alarmDataHigh1 != 0) {
                        if (meterobj.getMeterData1() > alarmDataHigh1) {
                            playLocalAudio();
                        }
                    }
                    if (alarmDataLow1 != 0) {
                        if (meterobj.getMeterData1() < alarmDataLow1) {
                            playLocalAudio();
                        }
                    }
                } else {
                    // Any overload state sounds the alarm as long as at least one limit is set,
                    // without comparing values.
                    if (alarmDataHigh1 != 0 || alarmDataLow1 != 0) {
                        playLocalAudio();
                    }
                }
            }

            // 测量值2上下限
            if (alarmOpen2) {
                float alarmDataHigh2 = getAlarmHigh2(meterobj);
                float alarmDataLow2 = getAlarmLow2(meterobj);
                if (meterobj.getMeterData2_OL() == Enum_OLType.None) {
                    if (alarmDataHigh2 != 0) {
                        if (meterobj.getMeterData2() > alarmDataHigh2) {
                            playLocalAudio();
                        }
                    }
                    if (alarmDataLow2 != 0) {
                        if (meterobj.getMeterData2() < alarmDataLow2) {
                            playLocalAudio();
                        }
                    }
                } else {
                    if (alarmDataHigh2 != 0 || alarmDataLow2 != 0) {
                        playLocalAudio();
                    }
                }
            }
        }
    }

    /**
     * True while no alarm sound is playing; playLocalAudio clears it and the completion or error
     * listener sets it back.
     */
    protected boolean playerFalg = true;
    protected MediaPlayer player;

    /**
     * Creates and starts a MediaPlayer for the ngmusic resource and releases it when playback ends
     * or fails.
     */
    private void playLocalAudio() {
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
                public boolean onError(MediaPlayer mplayer, int what, int extra) {
                    try {
                        player.release();
                        playerFalg = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets MediaPlayer also call the completion listener after the
                    // error.
                    return false;
                }
            });
        }
    }

    /**
     * Maps reading 2's unit string to its per-unit alarm switch; the match is exact and
     * case-sensitive, and units not listed give false. Readings 1 and 2 share the same switches,
     * so two °C readings have the same setting.
     */
    private boolean getAlarmOpen2(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData2_unit();
        String className = meterobj.getClass().getName();
        String meterName = meterobj.getMeterName();
        boolean alarmDefaultOpen = false;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultOpen = config.isEnvironment_Temperature_F_ON();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultOpen = config.isEnvironment_Temperature_C_ON();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultOpen = config.isEnvironment_RH_ON();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_s_ON();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_min_ON();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_h_ON();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_MPH_ON();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_Knots_ON();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultOpen = config.isEnvironment_Noise_dBA_ON();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultOpen = config.isEnvironment_Noise_dBC_ON();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultOpen = config.isEnvironment_Light_Lux_ON();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultOpen = config.isEnvironment_Light_Fc_ON();
            }
            // For classes whose name contains Class_DT93, Mg/m3 and PPM map to the HCHO settings;
            // these units are not in the list above, so for other classes their alarm stays off.
            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultOpen = config.isEnvironment_HCHO_μg_ON();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultOpen = config.isEnvironment_HCHO_PPM_ON();
                }
            }
        }
        return alarmDefaultOpen;
    }

    /**
     * Upper limit for reading 2's unit, 0 when the unit is not listed, which playAlarm treats as
     * no upper limit.
     */
    private float getAlarmHigh2(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData2_unit();
        String className = meterobj.getClass().getName();
        String meterName = meterobj.getMeterName();
        float alarmDefaultData = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultData = config.getEnvironment_Temperature_F_High();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultData = config.getEnvironment_Temperature_C_High();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultData = config.getEnvironment_RH_High();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_s_High();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_min_High();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_h_High();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_MPH_High();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_Knots_High();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultData = config.getEnvironment_Noise_dBA_High();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultData = config.getEnvironment_Noise_dBC_High();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultData = config.getEnvironment_Light_Lux_High();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultData = config.getEnvironment_Light_Fc_High();
            }
            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultData = config.getEnvironment_HCHO_μg_High();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultData = config.getEnvironment_HCHO_PPM_High();
                }
            }
        }

        return alarmDefaultData;
    }

    /**
     * Lower limit for reading 2's unit, looked up like getAlarmHigh2; 0 means no lower limit.
     */
    private float getAlarmLow2(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData2_unit();
        String className = meterobj.getClass().getName();
        float alarmDefaultData = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultData = config.getEnvironment_Temperature_F_Low();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultData = config.getEnvironment_Temperature_C_Low();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultData = config.getEnvironment_RH_Low();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_s_Low();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_min_Low();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_h_Low();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_MPH_Low();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_Knots_Low();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultData = config.getEnvironment_Noise_dBA_Low();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultData = config.getEnvironment_Noise_dBC_Low();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultData = config.getEnvironment_Light_Lux_Low();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultData = config.getEnvironment_Light_Fc_Low();
            }
            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultData = config.getEnvironment_HCHO_μg_Low();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultData = config.getEnvironment_HCHO_PPM_Low();
                }
            }
        }
        return alarmDefaultData;
    }

    /**
     * Same lookup as getAlarmOpen2, keyed on reading 1's unit.
     */
    private boolean getAlarmOpen(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData1_unit();
        String className = meterobj.getClass().getName();
        String meterName = meterobj.getMeterName();
        boolean alarmDefaultOpen = false;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultOpen = config.isEnvironment_Temperature_F_ON();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultOpen = config.isEnvironment_Temperature_C_ON();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultOpen = config.isEnvironment_RH_ON();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_s_ON();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_min_ON();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_h_ON();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_MPH_ON();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultOpen = config.isEnvironment_WindSpeed_Knots_ON();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultOpen = config.isEnvironment_Noise_dBA_ON();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultOpen = config.isEnvironment_Noise_dBC_ON();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultOpen = config.isEnvironment_Light_Lux_ON();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultOpen = config.isEnvironment_Light_Fc_ON();
            }

            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultOpen = config.isEnvironment_HCHO_μg_ON();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultOpen = config.isEnvironment_HCHO_PPM_ON();
                }
            }
        }
        return alarmDefaultOpen;
    }

    /**
     * Upper limit for reading 1's unit, using the same table as getAlarmHigh2.
     */
    private float getAlarmHigh(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData1_unit();
        String className = meterobj.getClass().getName();
        String meterName = meterobj.getMeterName();
        float alarmDefaultData = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultData = config.getEnvironment_Temperature_F_High();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultData = config.getEnvironment_Temperature_C_High();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultData = config.getEnvironment_RH_High();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_s_High();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_min_High();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_h_High();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_MPH_High();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_Knots_High();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultData = config.getEnvironment_Noise_dBA_High();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultData = config.getEnvironment_Noise_dBC_High();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultData = config.getEnvironment_Light_Lux_High();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultData = config.getEnvironment_Light_Fc_High();
            }

            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultData = config.getEnvironment_HCHO_μg_High();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultData = config.getEnvironment_HCHO_PPM_High();
                }
            }
        }

        return alarmDefaultData;
    }

    /**
     * Lower limit for reading 1's unit, using the same table as getAlarmLow2.
     */
    private float getAlarmLow(BaseData meterobj) {
        String meterData1_unit = meterobj.getMeterData1_unit();
        String className = meterobj.getClass().getName();
        float alarmDefaultData = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("°F")) {
                alarmDefaultData = config.getEnvironment_Temperature_F_Low();
            } else if (meterData1_unit.equals("°C")) {
                alarmDefaultData = config.getEnvironment_Temperature_C_Low();
            } else if (meterData1_unit.equals("%RH")) {
                alarmDefaultData = config.getEnvironment_RH_Low();
            } else if (meterData1_unit.equals("m/s")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_s_Low();
            } else if (meterData1_unit.equals("ft/min")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_min_Low();
            } else if (meterData1_unit.equals("Km/h")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_h_Low();
            } else if (meterData1_unit.equals("MPH")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_MPH_Low();
            } else if (meterData1_unit.equals("Knots")) {
                alarmDefaultData = config.getEnvironment_WindSpeed_Knots_Low();
            } else if (meterData1_unit.equals("dBA")) {
                alarmDefaultData = config.getEnvironment_Noise_dBA_Low();
            } else if (meterData1_unit.equals("dBC")) {
                alarmDefaultData = config.getEnvironment_Noise_dBC_Low();
            } else if (meterData1_unit.equals("Lux")) {
                alarmDefaultData = config.getEnvironment_Light_Lux_Low();
            } else if (meterData1_unit.equals("Fc")) {
                alarmDefaultData = config.getEnvironment_Light_Fc_Low();
            }

            if (className.contains("Class_DT93")) {
                if (meterData1_unit.equals("Mg/m3")) {
                    alarmDefaultData = config.getEnvironment_HCHO_μg_Low();
                } else if (meterData1_unit.equals("PPM")) {
                    alarmDefaultData = config.getEnvironment_HCHO_PPM_Low();
                }
            }
        }

        return alarmDefaultData;
    }

    /**
     * Acquires the wake lock once; a second call while it is held does nothing.
     */
    private void LEDOpen() {
        if (!isOpenLED) {
            isOpenLED = true;
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Releases only after LEDOpen has acquired, so a release is never issued on a lock this class
     * does not hold.
     */
    private void LEDClose() {
        if (isOpenLED) {
            isOpenLED = false;
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so the polling runnable stops rescheduling.
        activityExit = true;
        // An active recording is stopped so its executor ends and the wake lock is released.
        if (recFalg) {
            stopRecord();
        }
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        // The shared MeterDataClass instance is reset to None after disconnecting.
        if (meterdata != null)
            meterdata.setMetertype(Enum_MeterType.None);
    }

    /**
     * Reset to 0 on disconnect.
     */
    int getTime = 0;
}
