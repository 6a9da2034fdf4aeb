/*
 * Hosts the app's four-tab main screen and relays Bluetooth LE callbacks from the base class to
 * the rest of the app. onCreate builds the home, project, files and settings fragments, hands them
 * to a FragmentTabAdapter bound to the bottom RadioGroup, and starts a permission check. Each
 * Bluetooth callback is rebroadcast as an Intent carrying only the state or the data bytes. When a
 * device reaches INITIALIZED while the activity is resumed, its upper-cased name picks a meter
 * screen to start, or a sheet dialog lets the user pick the meter type by hand. The resume and
 * select flags link the lifecycle callbacks to these dispatch paths.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FragmentTabAdapter;
import com.norribex.bluetooth.BleUtil;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.MeterToos;
import com.norribex.permission.HiPermission;
import com.norribex.permission.MeterBoxProPrefsClass;
import com.norribex.permission.PermissionCallback;
import com.norribex.setting.SettingsActivity;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.obj.AddProjectEvent;
import com.tjy.Tools.log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import de.greenrobot.event.EventBus;

public class MainActivity extends MainBase implements View.OnClickListener {

    private String tag = getClass().getSimpleName();
    private HomeActivity homeFragment;
    private ProjectActivity projectFragment;
    private FilesActivity fileFragment;
    private SettingsActivity setFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup radioGroup;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is zero until the
     * first press, and onKeyDown compares it against a 2000 ms window.
     */
    private long exitclicktime;
    /**
     * True from onResume until onStop. onEvent routes a newly INITIALIZED device to a meter screen
     * only while this is set, so a device that finishes initializing while the activity is hidden
     * opens nothing.
     */
    private boolean resume;
    /**
     * Set by intentActivity when a sheet choice matches a meter type, and read by the sheet's
     * dismiss listener to decide whether to disconnect. Nothing in this class sets it back to
     * false.
     */
    private boolean select = false;
    /**
     * Built on the first showFailDialog call and reused by every later call.
     */
    private ActionSheetDialog mSheetDialog;
    private NetworkReceiver netRece;
    /**
     * Addresses that NetworkReceiver compares the phone's current IPv4 address against.
     */
    private List<String> ipaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        EventBus.getDefault().register(this);
        proPrefsClass = MeterBoxProPrefsClass.getInstance();
        // Passes the application context, whose lifetime is not tied to this activity.
        proPrefsClass.Init(this.getApplicationContext());
        // A stored multimeter sampling rate of 0 is replaced with 1000. Any nonzero value is kept
        // as it is.
        if (MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() == 0)
            MeterBoxPorConfig.getInstance()
                    .setMultimeterSamplingRate(1000);
        setTopTootl();
        getPhoneIp();
        homeFragment = new HomeActivity();
        projectFragment = new ProjectActivity();
        fileFragment = new FilesActivity();
        setFragment = new SettingsActivity();

        // The order of this list gives each fragment its index in the tab adapter: home 0,
        // projects 1, files 2, settings 3.
        fragments.add(homeFragment);
        fragments.add(projectFragment);
        fragments.add(fileFragment);
        fragments.add(setFragment);

        radioGroup = (RadioGroup) findViewById(R.id.tabs_group);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
                R.id.tab_content, radioGroup);
        tabAdapter
                .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                         int checkedId, int index) {
                    }
                });
        // Runs after the fragments exist, because initUI links projectFragment's update callback
        // to fileFragment.
        initUI();
        // The search dialog is created here and in onRestart, and dismissed in onStop, so it is
        // present whenever the activity has not been stopped.
        meterBleClass.initSearchDialog(this);
        // Only onExit acts, by finishing the activity. The deny, grant, close and finish callbacks
        // are empty.
        HiPermission.create(this)
                .animStyle(R.style.PermissionAnimFade)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }

                    @Override
                    public void onExit() {
                        MainActivity.this.finish();
                    }
                });

        // The connect button acts only when getLastConnectState() returns false. With digiMeasure
        // set it opens the multimeter screen directly; without it, it starts a device search.
        // Otherwise it shows the already-connected toast. Any exception is swallowed, and onResume
        // installs an identical listener in place of this one.
        if (homeFragment != null)
            homeFragment.setOnConnectListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!getLastConnectState()) {
                            if (digiMeasure) {

                                Intent intent = new Intent();
                                intent.setType("newImm");
                                intent.setClass(MainActivity.this,
                                        meterIMMActivity.class);
                                startActivity(intent);
                            } else {

                                searchDevice();
                            }

                        } else {
                            showToast(R.string.blueconnectivity);
                        }

                    } catch (Exception e) {
                    }
                }
            });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing resume stops INITIALIZED events from launching a meter screen while the
        // activity is not visible.
        resume = false;
        meterBleClass.disSearchDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates the search dialog that onStop dismissed.
        meterBleClass.initSearchDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
        // Reinstalls the same connect handler as onCreate each time the activity returns to the
        // foreground.
        if (homeFragment != null)

            homeFragment.setOnConnectListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!getLastConnectState()) {
                            if (digiMeasure) {

                                Intent intent = new Intent();
                                intent.setType("newImm");
                                intent.setClass(MainActivity.this,
                                        meterIMMActivity.class);
                                startActivity(intent);
                            } else {

                                searchDevice();
                            }

                        } else {
                            showToast(R.string.blueconnectivity);
                        }

                    } catch (Exception e) {
                    }
                }
            });
    }

    @Override
    public void BleDeviceSelect(BleDevice dev) {
        super.BleDeviceSelect(dev);
    }

    @Override
    public void onEvent(BleDevice device, BleDeviceState state) {
        // Every state change is rebroadcast after the base handling. Only INITIALIZED triggers
        // meter routing, and only while resume is true, using the name from getSelectBleName.
        super.onEvent(device, state);
        broadcast(device, state);
        switch (state) {
            case INITIALIZED:
                if (resume)
                    chikcMeter(getSelectBleName());
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(BlueToothState state) {
        // The adapter state is rebroadcast first. Turning ON then enables searching through
        // SearchState(true), and any other state only rebroadcasts.
        broadcast(state);
        if (state == BlueToothState.ON)
            meterBleClass.SearchState(true);
    }

    @Override
    public void onEvent(BleDevice device, byte[] data) {
        super.onEvent(device, data);
        broadcast(device, data);
    }

    /**
     * Each broadcast overload wraps one callback into an Intent with a BleUtil action and a fixed
     * extra key: "bluestate", "devicename", "state" or "data". Receivers must read those exact
     * keys.
     */
    private void broadcast(BlueToothState state) {
        Intent intent = new Intent(BleUtil.ACTION_BLUE_STATE);
        intent.putExtra("bluestate", state);
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice dev) {
        Intent intent = new Intent(BleUtil.ACTION_SELECT_DEVICE);
        // Carries only the device's native name, not the device object.
        intent.putExtra("devicename", dev.getName_native());
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, BleDeviceState state) {
        // The device argument is not put into the intent, so receivers learn the state but not
        // which device it belongs to.
        Intent intent = new Intent(BleUtil.ACTION_DEVICE_STATE);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, byte[] data) {

        // The raw notification bytes are forwarded unchanged under "data". The sending device is
        // not identified.
        Intent intent = new Intent(BleUtil.ACTION_BLE_DATA);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    /**
     * A null name is ignored. Otherwise the name is upper-cased, so "ldm-1" becomes "LDM-1". If
     * MeterToos.isAutoMeter rejects it, a sheet asks for the meter type; otherwise switchName
     * chooses the screen.
     */
    private void chikcMeter(String selectBleName) {
        if (selectBleName != null) {
            String mererName = selectBleName.toUpperCase();
            if (!MeterToos.isAutoMeter(mererName)) {
                showFailDialog();
            } else {

                switchName(mererName);
            }
        }
    }

    /**
     * item_res holds the sheet labels and type_res holds the matching type keys, so item i passes
     * type_res[i] to intentActivity. type_res must be at least as long as item_res.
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
                // A per-iteration final copy lets each anonymous listener capture its own type.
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
            // If the sheet closes without a choice that matched a meter type, a live connection is
            // dropped so the device does not stay connected with no meter screen open.
            mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!select) {
                        if (getLastConnectState()) {
                            disconnectAll();
                        }
                    } else
                        log.e("======Ondiss=====");
                }
            });
            mSheetDialog.showComment(1);
        } else
            mSheetDialog.showComment(0);
    }

    /**
     * The first matching substring wins, so the test order matters. For example, "imm" upper-cased
     * to "IMM" fails "LDM" but contains "MM", so it opens meterIMMActivity. The MeterName extra is
     * the selected BLE name, not the chosen type. An unmatched type leaves select as it was, and
     * the unknown-meter toast appears only when select is false.
     */
    private void intentActivity(String metertype) {
        Intent intent = new Intent();
        if (metertype != null) {
            metertype = metertype.toUpperCase();
            if (metertype.contains("LDM")) {
                select = true;
                intent.setType("newIldm");
                intent.setClass(MainActivity.this, MeterILDMActivity.class);
            } else if (metertype.contains("MM") || metertype.contains("AM") || metertype.contains("HS-608")) {
                select = true;
                intent.setType("newImm");
                intent.setClass(MainActivity.this, meterIMMActivity.class);
            } else if (metertype.contains("MIT") || metertype.contains("MT-6650")) {
                select = true;
                intent.setType("newImit");
                intent.setClass(MainActivity.this, MeterIMitActivity.class);

            } else if (metertype.contains("EM")) {
                select = true;
                intent.setType("newIem");
                intent.setClass(MainActivity.this, MeterEnviActivity.class);

            } else if (metertype.contains("IR")) {
                select = true;
                intent.setType("newIR");
                intent.setClass(MainActivity.this, IR_101Activity.class);

            } else if (metertype.contains("LAB")) {

                select = true;
                intent.setType("newArw");
                intent.setClass(MainActivity.this, MeterArwActivity.class);
            } else if (metertype.contains("CTT")) {

                select = true;
                intent.setType("newIctt");
                intent.setClass(MainActivity.this, MetericttActivity.class);
            } else if (metertype.contains("THERMO")) {
                select = true;
                intent.setType("newIthermo");
                intent.setClass(MainActivity.this, MeterithermoActivity.class);
            }
            intent.putExtra("MeterName", getSelectBleName());
        }
        if (select) {
            startActivity(intent);

        } else
            showToast(R.string.unknowMeter);

    }

    /**
     * The local select shadows the field, so the sheet's dismiss listener is unaffected. Each
     * branch needs both an isXMeter check and substring tests, tried in this order: LDM, MIT, EM,
     * MM/AM, IR, DT-195, DT-265. When nothing matches, the unknown-meter toast is shown and the
     * connection is dropped.
     */
    public void switchName(String mererName) {

        Intent intent = new Intent();
        boolean select = false;
        if (isLDMMeter(mererName) && mererName.contains("LDM")) { // LDM
            intent.setType("newIldm");
            select = true;
            intent.setClass(MainActivity.this, MeterILDMActivity.class);
        } else if (isIMITMeter(mererName) && mererName.contains("MIT")) { // MIT
            intent.setType("newImit");
            select = true;
            intent.setClass(MainActivity.this, MeterIMitActivity.class);
        } else if (isIEMMeter(mererName) && mererName.contains("EM") && !mererName.contains("IR")
                && mererName.endsWith("EM")) { // EM

            intent.setType("newIem");
            select = true;
            intent.setClass(MainActivity.this, MeterEnviActivity.class);
        } else if (isIMMMeter(mererName) && (mererName.contains("MM") || mererName.contains("AM"))
                && (mererName.endsWith("MM") || mererName.endsWith("AM"))) { // MM

            intent.setType("newImm");
            select = true;
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        } else if (isIR101Meter(mererName) && mererName.contains("IR")) { // IR 101

            intent.setType("newIR");
            select = true;
            intent.setClass(MainActivity.this, IR_101Activity.class);
        } else if (isDT195Meter(mererName)
                && (mererName.contains("MM") || mererName.contains("CV"))) { // DT-195

            intent.setType("newDT195");
            select = true;
            intent.setClass(MainActivity.this, DT_195CVSActivity.class);
        } else if (isDT265Meter(mererName)
                && (mererName.contains("MM") || mererName.contains("LAB"))) { // DT-265

            select = true;
            intent.setType("newArw");
            intent.setClass(MainActivity.this, MeterArwActivity.class);
        }
        // The extra carries the upper-cased name that was used for matching.
        intent.putExtra("MeterName", mererName);
        if (select) {
            startActivity(intent);

        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();

        }

    }

    protected void showToast(final CharSequence str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    protected void showToast(final int str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means the bus stops delivering AddProjectEvent and AddFileEvent to
        // this activity before teardown continues.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initUI() {
        // When the project fragment reports an update, the files fragment is flagged to refresh.
        if (projectFragment != null)
            projectFragment
                    .setOnUpdateFileListener(new ProjectActivity.UpdateFileListener() {
                        @Override
                        public void update() {
                            if (fileFragment != null)
                                fileFragment.setUpdate(true);
                        }
                    });
        // These fields are declared in MainBase. They must be assigned before any click, because
        // settingSelectBottombg dereferences all four.
        homeButton = (RadioButton) findViewById(R.id.home_Radio);
        projectButton = (RadioButton) findViewById(R.id.project_Radio);
        filesButton = (RadioButton) findViewById(R.id.files_Radio);
        settingButton = (RadioButton) findViewById(R.id.setting_Radio);
        homeButton.setOnClickListener(this);
        projectButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void setBottomDrawable(int dra, RadioButton radio) {
    }

    private void loadNetReceiver() {
        netRece = new NetworkReceiver();
        IntentFilter filternet = new IntentFilter();
        filternet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered for connectivity changes with the Activity context.
        registerReceiver(netRece, filternet);

    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no network is active, so the null check skips
            // that case. Only a mobile network whose current IPv4 address is listed in ipaddress
            // triggers Fstate.
            if (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE) {
                String ipadd = getPhoneIp();
                if (ipaddress.contains(ipadd)) {
                    Fstate();
                }
            }

        }

    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. Returns "" when
     * there is none or when any exception occurs during the scan.
     */
    private String getPhoneIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    private void Fstate() {
        //是否飞行模式
        boolean isEnabled = Settings.System.getInt(
                this.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        //切换状态，写入到系统设置
        Settings.System.putInt(this.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);

        //发送广播让其他应用接收到
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", !isEnabled);
        sendBroadcast(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed without doing anything. Every other item goes to the default
        // handling.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check ignores auto-repeats from a held key. While the static
        // SettingsActivity.alarm flag is set, back is passed to the settings fragment and
        // consumed. Otherwise a first press, or a press more than 2000 ms after the last one,
        // shows the exit toast. For example, presses at 0 and 1500 ms leave the activity, but a
        // second press at 2500 ms only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (SettingsActivity.alarm) {
                setFragment.retrunAlarm();
                return true;
            } else {
                long time = System.currentTimeMillis() - exitclicktime;

                if (exitclicktime == 0 || time > 2000) {

                    Toast.makeText(getApplicationContext(),
                            R.string.app_exit, Toast.LENGTH_SHORT).show();
                    exitclicktime = System.currentTimeMillis();
                    return true;
                } else {
                    // second press within two seconds falls through to the default back handling
                    exitclicktime = System.currentTimeMillis();
                }
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {
        // Maps each bottom button to the 1-based index that settingSelectBottombg highlights.
        switch (v.getId()) {
            case R.id.home_Radio:
                settingSelectBottombg(1);
                break;
            case R.id.project_Radio:
                settingSelectBottombg(2);
                break;
            case R.id.files_Radio:
                settingSelectBottombg(3);
                break;
            case R.id.setting_Radio:
                settingSelectBottombg(4);
                break;
        }
    }

    /**
     * Called on the main thread by EventBus. Only the "updateProjects" type reloads the project
     * list.
     */
    public void onEventMainThread(AddProjectEvent event) {
        if (event != null && event.getType().equals("updateProjects")) {
            if (projectFragment != null) {
                projectFragment.updateProjectData();
            }
        }

    }

    public void onEventMainThread(AddFileEvent event) {

        // Only the "updateFiles" type flags the files fragment to refresh.
        if (event != null && event.getType().equals("updateFiles")) {
            if (fileFragment != null)
                fileFragment.setUpdate(true);
        }

    }
}
