/*
 * Screen that works with a Bluetooth meter, shows two color readings side by side and, while
 * recording is on, stores each reading in the database. Bytes from the registered broadcast
 * receiver go to a MeterProtocol1 parser, and this activity is registered as that parser's
 * MeterDataCallback. Parsed readings arrive in onChangeMeterData. showdata sends a four-value
 * reading to the sample row and any other reading to the reference row. While recording, showdata
 * passes each shown reading to startRecord. The record button creates the file rows that later
 * saved readings point to through fileId and projectId, so a file exists before any reading is
 * saved.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.LabtoRGB;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MeterArwActivity extends BaseBleActivity implements
        View.OnClickListener, MeterDataCallback {

    // 顶部
    private TextView titleView;
    private LinearLayout backbtn;
    /**
     * True while recording. Only the record button sets and clears it; showdata and onDestroy read
     * it.
     */
    private boolean recFalg;

    private TextView textView_ra;
    private TextView textView_rb;
    private TextView textView_rL;

    private ImageView textView_Reference;
    private TextView textView_color_dif;
    private TextView textView_sL;
    private TextView textView_sa;
    private TextView textView_sb;
    private ImageView textView_Sample;

    private TextView btn_record;// 存数据
    private ImageView blue_status;// 蓝牙连接状态

    private LinearLayout shotbtn;// 截图
    private MeterBoxPorConfig config;

    private MeterProtocol1 mMeter;

    private MainAlgorith algorith;

    /**
     * Main file row for the current recording. Its id becomes fileId, which every saved reading
     * references.
     */
    private FileDataBean fileDataBean;
    /**
     * Second file row, saved only in project mode (fileTypes 2), and always with project id 0.
     */
    private FileDataBean copyFileDataBean;

    /**
     * Creation-time pattern. newFileDataBean replaces every ':' in its output with '_', giving
     * names such as File+yyyy-MM-dd HH_mm_ss.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * 1 for a standalone file and 2 when opened from a project. Set in initFileData.
     */
    private int fileTypes = 1;
    private String newFileName;
    private long fileId;
    private long copyFileId;
    private long fileImageId = 0;

    /**
     * Stays 0 unless the screen is opened with type ProjectNewFile. In that case it holds the
     * projectId extra, or -1 if the extra is absent. It is copied into every saved reading.
     */
    private long projectId = 0;
    /**
     * Last non-four-value reading saved while recording; startRecord pairs it with the next
     * four-value reading. Readings that arrive while recording is off never update it.
     */
    private MeterBaseObj lastmeterobj;

    private LabtoRGB labtoRGB = new LabtoRGB();

    /**
     * When starttime is non-null, onChangeMeterData drops readings that arrive within 1000 ms of
     * it. While it is null, every reading is shown.
     */
    private Date starttime, endtime;

    private boolean isconnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arw_layout);
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();
        // Views are found before initListener attaches click handlers and before anything updates
        // blue_status.
        initView();
        initListener();
        initFileData();
        // The parser is built before the receiver is registered below, so incoming data broadcasts
        // always find mMeter ready.
        initBLeData();
        // With a remembered connection, the MeterName extra is checked against known meter names
        // and the icon shows connected. Otherwise a device search starts.
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
            isconnect = true;
            blue_status.setImageResource(R.drawable.ildm_top_blue);
        } else
            searchDevice();
        BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());
        meterBleClass
                .setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {

                    @Override
                    public void DialogClose() {
                        // digiMeasure is inherited from the base class. When it is set, closing
                        // the search dialog also closes this screen.
                        if (digiMeasure)
                            finish();
                    }

                    @Override
                    public void BleDeviceSelect(BleDevice dev) {
                        // resume is true only between onResume and onStop, so a device picked
                        // while the screen is not visible is only logged.
                        if (resume)
                            chikcMeter(dev.getName_native());
                        else
                            log.e("=======1319========");
                    }
                });

    }

    /**
     * fileTypes stays 1 for a missing type, for newArw, and for any unknown type. Only
     * ProjectNewFile switches to project mode.
     */
    private void initFileData() {
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("newArw"))
                fileTypes = 1;
            else if (getIntent().getType().equals("ProjectNewFile")) {
                fileTypes = 2;
                projectId = getIntent().getLongExtra("projectId", -1);
            }

        }
    }

    /**
     * Null or empty names return with no message. Each MultimeterType except None holds a
     * comma-separated list of name fragments, and the device matches when its name contains any
     * fragment. For example, a match on the second fragment of the first type stops both loops.
     * With no match, the unknown-device toast is shown and the search dialog is dismissed.
     */
    private void chikcMeter(String name) {
        if (name == null || name.equals(""))
            return;
        boolean isMeter = false;

        for (MultimeterType type : MultimeterType.values()) {
            if (type != MultimeterType.None) {
                String[] s = type.getMeterName().split(",");
                for (String string : s) {
                    if (name.contains(string)) {
                        isMeter = true;
                        log.e("" + type);
                        break;
                    }
                }
                if (isMeter)
                    break;
            }
        }
        if (!isMeter) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null)
                meterBleClass.disSearchDialog();
            return;
        }

    }

    private void initListener() {
        backbtn.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        textView_Reference.setOnClickListener(this);
        textView_Sample.setOnClickListener(this);
        blue_status.setOnClickListener(this);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.multimeter);
        backbtn = (LinearLayout) findViewById(R.id.top_backbtn);

        textView_ra = (TextView) findViewById(R.id.text_ra);
        textView_rb = (TextView) findViewById(R.id.text_rb);
        textView_rL = (TextView) findViewById(R.id.text_rL);

        textView_Reference = (ImageView) findViewById(R.id.color_show_Reference);
        textView_sa = (TextView) findViewById(R.id.text_sa);
        textView_sb = (TextView) findViewById(R.id.text_sb);
        textView_sL = (TextView) findViewById(R.id.text_sL);
        blue_status = (ImageView) findViewById(R.id.image_blue);

        textView_Sample = (ImageView) findViewById(R.id.color_show_Sample);
        textView_color_dif = (TextView) findViewById(R.id.color_dif_show);
        btn_record = (TextView) findViewById(R.id.btn_record);

    }

    private void initBLeData() {
        // Fixed to MultimeterType.CEMALL, with this activity registered as the parser's data
        // callback.
        mMeter = new MeterProtocol1(MultimeterType.CEMALL);
        mMeter.setMultimeterDataCallback(this);
    }

    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Adapter state and device selection broadcasts change nothing here. Device state
            // changes update the status icon, and data packets are appended to the parser.
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
                // Bluetooth adapter state changes are ignored here
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                intent.getStringExtra("devicename");
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                final byte[] txValue = intent
                        .getByteArrayExtra("data");
                // Each packet is appended to the parser's buffer in arrival order.
                mMeter.AddMeterBuffer(txValue);
            }
        }
    };

    /**
     * Only INITIALIZED and DISCONNECTED change isconnect and the icon. Other states leave both
     * unchanged.
     */
    private void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                isconnect = true;
                blue_status.setImageResource(R.drawable.ildm_top_blue);
                break;
            case DISCONNECTED:
                isconnect = false;
                blue_status.setImageResource(R.drawable.imm_blue_dis);
                break;
            default:
                break;
        }
    }

    protected void showToast(String strName) {
        Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
        // Shown at the bottom, raised 600 pixels, for the long duration.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();

    }

    /**
     * Set in onResume and cleared in onStop. It gates device selection from the search dialog.
     */
    private boolean resume;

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An active recording is stopped before the receiver is unregistered and all devices are
        // disconnected.
        if (recFalg)
            stopRecord();
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backbtn:
                onBackPressed();
                break;
            case R.id.image_blue:
                // The icon starts a search only when there is no remembered connection; otherwise
                // the tap does nothing.
                if (!getLastConnectState())
                    searchDevice();
                break;
            case R.id.color_show_Reference:
                // Reference and sample taps both send an empty byte array through meterBleClass.
                meterBleClass.sendBlueData(new byte[] {});
                break;
            case R.id.color_show_Sample:

                meterBleClass.sendBlueData(new byte[] {});
                break;

            case R.id.btn_record:
                // Without a remembered connection, the button starts a device search and leaves
                // the recording state unchanged.
                if (!getLastConnectState())
                    searchDevice();
                else {
                    // When recording, a tap clears the flag, calls stopRecord and restores the
                    // Record label. Otherwise it sets the flag, switches the label to DisRecord
                    // and creates a new file, so the following readings have a fileId.
                    if (recFalg) {
                        recFalg = false;
                        stopRecord();
                        btn_record.setText(getResources().getString(
                                R.string.Record));
                    } else {
                        recFalg = true;
                        btn_record.setText(getResources().getString(
                                R.string.DisRecord));
                        newFileDataBean();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each start of recording creates new file rows, so every recording session gets its own file.
     */
    private void newFileDataBean() {
        fileDataBean = new FileDataBean();

        // One timestamp serves as both file name and create time, with each ':' replaced by '_';
        // for example 12:30:05 becomes 12_30_05.
        String fname = sdfTime.format(new Date()).replace(":", "_");
        // In project mode the file belongs to projectId; otherwise it belongs to project 0.
        if (fileTypes == 2)
            fileDataBean.setProjectId(projectId + "");
        else
            fileDataBean.setProjectId("0");
        fileDataBean.setFileName("File+" + fname);
        fileDataBean.setCreateTime(fname);
        fileDataBean.setDataType(DataBeanType.DT_265);
        fileDataBean.setFileType(1);
        fileDataBean.setNote("");
        fileDataBean.save();
        // In project mode a second copy with project id 0 is saved, and its id is kept in
        // copyFileId.
        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");
            copyFileDataBean.setFileName("File+" + fname);
            copyFileDataBean.setCreateTime(fname);
            copyFileDataBean.setDataType(DataBeanType.DT_265);
            copyFileDataBean.setFileType(1);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();
            copyFileId = copyFileDataBean.getId();
        }

        // Posted after the rows are saved, so AddFileEvent subscribers can refresh their file
        // lists.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        // fileId is taken from the saved main row, and every reading stored by startRecord
        // references it.
        fileId = fileDataBean.getId();
    }

    @Override
    public void onChangeMeterData(MeterBaseObj meterbaseObj) {
        // Null readings are ignored.
        if (meterbaseObj != null) {
            if (starttime != null) {
                endtime = Calendar.getInstance().getTime();
                long time = endtime.getTime() - starttime.getTime();
                log.e("" + String.valueOf(time));
                // Example: if starttime is 1000 ms ago, time is 1000, which is not above 1000, so
                // the reading is dropped; at 1001 ms it is shown.
                if (time > 1000)
                    showdata(meterbaseObj);
            } else
                showdata(meterbaseObj);
        }
    }

    @Override
    public void onChangeOtherVersionData(int type, int number, byte[] data) {

    }

    private void showdata(MeterBaseObj meterbaseObj) {
        // A four-value reading is the sample. Its first three values color the sample swatch and
        // fill sL, sa and sb, and the fourth follows the ColorDif text. Any other count is the
        // reference, which uses only the first three values, so every reading needs at least three
        // entries.
        if (meterbaseObj.getShowCount() == 4) {
            textView_Sample.setBackgroundColor(GetRGBcolor(
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(0)).getValue(),
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(1)).getValue(),
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(2)).getValue()));
            for (int i = 0; i < meterbaseObj.getMeterDatalist().size(); i++) {
                switch (i) {
                    case 0:
                        textView_sL.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                    case 1:
                        textView_sa.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                    case 2:
                        textView_sb.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                    case 3:
                        textView_color_dif.setText(getResources().getString(
                                R.string.ColorDif)
                                + ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(i))
                                .getShowValue());
                        break;
                }
            }
        } else {
            textView_Reference.setBackgroundColor(GetRGBcolor(
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(0)).getValue(),
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(1)).getValue(),
                    ((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(2)).getValue()));
            for (int i = 0; i < meterbaseObj.getMeterDatalist().size(); i++) {
                switch (i) {
                    case 0:
                        textView_rL.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                    case 1:
                        textView_ra.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                    case 2:
                        textView_rb.setText(((MeterAllDataShow) meterbaseObj.getMeterDatalist()
                                .get(i)).getShowValue());
                        break;
                }
            }
        }
        // Recording comes after display, so each saved reading is also the one on screen.
        if (recFalg)
            startRecord(meterbaseObj);
    }

    /**
     * Saves one DT_265DataBean row per shown reading. The row is tagged with showCount, fileId,
     * projectId and the time from algorith.getDateTime(3).
     */
    private void startRecord(MeterBaseObj meterbaseObj) {
        String timeStamp = algorith.getDateTime(3);
        DT_265DataBean saveDataitem = new DT_265DataBean();
        saveDataitem.setDatacount(meterbaseObj.getShowCount());
        saveDataitem.setFileId(fileId+"");
        saveDataitem.setProjectId(projectId+"");
        saveDataitem.setDateTime(timeStamp);
        // A four-value reading fills the B fields and the difference with its own values and the S
        // fields with the last recorded reference. If no reference has been recorded yet, the S
        // fields get the Null string.
        if (meterbaseObj.getShowCount() == 4) {
            if (lastmeterobj == null) {
                saveDataitem.setSL(getResources().getString(R.string.Null));
                saveDataitem.setSa(getResources().getString(R.string.Null));
                saveDataitem.setSb(getResources().getString(R.string.Null));
            } else {
                saveDataitem.setSL(((MeterAllDataShow) lastmeterobj.getMeterDatalist().get(0))
                        .getShowValue());
                saveDataitem.setSa(((MeterAllDataShow) lastmeterobj.getMeterDatalist().get(1))
                        .getShowValue());
                saveDataitem.setSb(((MeterAllDataShow) lastmeterobj.getMeterDatalist().get(2))
                        .getShowValue());
            }
            saveDataitem.setBL(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(0))
                    .getShowValue());
            saveDataitem.setBa(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(1))
                    .getShowValue());
            saveDataitem.setBb(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(2))
                    .getShowValue());
            saveDataitem.setDif(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(3))
                    .getShowValue());
        } else {
            // A reference reading becomes lastmeterobj and fills the S fields, while the B fields
            // and the difference get the Null string. Example: recording a reference and then a
            // sample gives two rows, and the second row holds both readings.
            lastmeterobj = meterbaseObj;
            saveDataitem.setSL(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(0))
                    .getShowValue());
            saveDataitem.setSa(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(1))
                    .getShowValue());
            saveDataitem.setSb(((MeterAllDataShow) meterbaseObj.getMeterDatalist().get(2))
                    .getShowValue());
            saveDataitem.setBL(getResources().getString(R.string.Null));
            saveDataitem.setBa(getResources().getString(R.string.Null));
            saveDataitem.setBb(getResources().getString(R.string.Null));
            saveDataitem.setDif(getResources().getString(R.string.Null));
        }
        saveDataitem.save();
    }

    private void stopRecord() {
    }

    /**
     * Builds a three-element double array from the values and converts it with LabtoRGB.Lab2XYZ,
     * then XYZ2sRGB. The first three ints of the result are packed as an opaque Color.rgb value.
     */
    private int GetRGBcolor(float L, float a, float b) {
        double rgbcolor[] = {L, a, b};
        int[] rgb = LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(rgbcolor));
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }


}
