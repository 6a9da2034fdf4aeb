/*
 * A full-screen dialog lists BLE devices as the scan reports them and lets the user pick one.
 * addDevice fills the list behind the adapter. A Handler cycles a one-to-three-dot suffix every
 * 300 ms while the dialog is showing. The refresh icon's running animation doubles as the scanning
 * flag: tapping it stops or restarts the scan and reports the new state through
 * OnBleSelectDeviceCallback. Tapping a row records the choice and reports it, and touches outside
 * the window report DialogClose.
 */
package com.norribex.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bravivel.digisenseconnectmeters.R;
import com.tjy.Tools.log;

import java.util.ArrayList;
import java.util.List;

public class BLESerchDeviceDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView deviveListview;
    private List<BleDevice> lisDevices;
    private ImageView refreshImv;
    private TextView devInfo,tv_point;
    private ListAdapter adapter;
    private Context mContext;
    private Animation animation;
    private BleDevice userLastSelect;
    private OnBleSelectDeviceCallback bleCallback;

    private static final char SUFFIX = '.';
    private static final int MAX_SUFFIX_NUMBER = 3;
    private static final int CHANGE_TITLE_WHAT = 1;
    private static final int STOP_TITLE_WHAT = 0;
    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;
    /**
     * The no-argument Handler delivers on the looper of the thread that builds the dialog.
     */
    private Handler handler =new Handler(){
        private int num = 0;
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CHANGE_TITLE_WHAT) {
                StringBuilder builderSuffix = new StringBuilder();
                // num runs 1, 2, 3, 1 and so on, because it wraps to 0 before the increment, which
                // gives ".", "..", "...".
                if(num >= MAX_SUFFIX_NUMBER) num = 0;
                num++;
                for (int i = 0; i < num; i++) {
                    builderSuffix.append(SUFFIX);
                }
                tv_point.setText(builderSuffix.toString());
                // Each tick schedules the next only while the dialog is showing; otherwise the
                // chain ends and the count starts again from 0.
                if(isShowing())sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,CHNAGE_TITLE_DELAYMILLIS);
                else num =0;
            }else if(msg.what == STOP_TITLE_WHAT)
                tv_point.setText("...");
        }
    };

    public BLESerchDeviceDialog(Context context) {
        super(context, R.style.myDialogfull);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.ble_searchlayout);
        lisDevices = new ArrayList<>();
        adapter = new ListAdapter();
        deviveListview = findViewById(R.id.ble_searchListview);
        devInfo = findViewById(R.id.ble_infoTitle);
        tv_point = findViewById(R.id.tv_point);
        refreshImv = findViewById(R.id.ble_search_refresh);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.refresh_anim);
        deviveListview.setAdapter(adapter);
        deviveListview.setOnItemClickListener(this);
        refreshImv.setOnClickListener(this);
    }

    public void addDevice(BleDevice dev) {
        // Devices already in the list, by equals, are skipped, and so are those whose native name
        // is exactly "<NO_NAME>", so a repeated scan report adds one row at most.
        if (!lisDevices.contains(dev) && !"<NO_NAME>".equals(dev.getName_native())) {//不显示未知BLE设备
            lisDevices.add(dev);
            adapter.notifyDataSetChanged();
        }
    }

    public BleDevice getLastDevice() {
        return userLastSelect;
    }

    public void setOnBleSelectDeviceCallback(OnBleSelectDeviceCallback callback) {
        this.bleCallback = callback;
    }

    /**
     * Dialog Show 和 Dismiss
     **/
    @Override
    public void show() {
        // Each show starts with an empty list, so results from an earlier scan never carry over.
        lisDevices.clear();
        adapter.notifyDataSetChanged();
        devInfo.setText(R.string.scanningDevice);
        // A left-over animation is cleared first, so startAnimation below always begins from the
        // start.
        if (refreshImv.getAnimation() != null)
            refreshImv.clearAnimation();
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
        refreshImv.startAnimation(animation);
        try {
            // An exception from super.show() is only logged, and the dot ticks queued above still
            // run.
            super.show();
        } catch (Exception e) {
            log.e("======Dialog显示异常========"+e.toString());
        }
    }

    @Override
    public void dismiss() {
        refreshImv.clearAnimation();
        // Removing pending ticks ends the self-scheduling chain, even if one was queued just
        // before dismissal.
        handler.removeMessages(CHANGE_TITLE_WHAT);
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event) && bleCallback != null) {
            bleCallback.DialogClose();
        }
        // The callback fires in addition to the default handling, which may still close the dialog
        // on an outside touch.
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the dialog window, and the touch slop widens the edges; for
     * example, with slop 16, x = -10 counts as inside and x = -20 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (bleCallback != null) {
            // arg2 indexes lisDevices directly, which matches the adapter's rows because getCount
            // returns that list's size.
            userLastSelect = lisDevices.get(arg2);
            devInfo.setText(R.string.ConnectDevice);
            bleCallback.BleDeviceSelect(userLastSelect);
            // Selection stops the refresh animation, so the next icon tap counts as starting a new
            // scan.
            refreshImv.clearAnimation();
        }
    }

    @Override
    public void onClick(View arg0) {
        boolean searching;
        // The animation being present is the only record of whether a scan is running.
        if (refreshImv.getAnimation() != null) {
            refreshImv.clearAnimation();
            searching = false;
            handler.removeMessages(CHANGE_TITLE_WHAT);
            handler.sendEmptyMessage(STOP_TITLE_WHAT);
        } else {
            // Restarting clears the old rows before the new scan fills them again.
            lisDevices.clear();
            adapter.notifyDataSetChanged();
            refreshImv.startAnimation(animation);
            searching = true;
            handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
        }
        // The callback receives the new scanning state after the UI has already switched.
        if (bleCallback != null)
            bleCallback.SearchState(searching);
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lisDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.bledevice_item_list, null);
                holder = new ViewHolder();
                holder.deviceName = convertView.findViewById(R.id.ble_device_name);
                holder.deviceAddress = convertView.findViewById(R.id.ble_device_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BleDevice device = lisDevices.get(position);
            // Connected devices get the state's string form in parentheses after their name.
            if (!device.is(BleDeviceState.CONNECTED))
                holder.deviceName.setText(device.getName_native());
            else
                holder.deviceName.setText(device.getName_native() + "(" + BleDeviceState.CONNECTED + ")");

            holder.deviceAddress.setText(device.getMacAddress());
            return convertView;
        }

        class ViewHolder {
            TextView deviceName, deviceAddress;
        }
    }

    /**
     * Implemented by the host to drive the scan and connection: DialogClose for outside touches,
     * BleDeviceSelect for row taps and SearchState for refresh toggles.
     */
    public interface OnBleSelectDeviceCallback {

        void DialogClose();

        void BleDeviceSelect(BleDevice device);

        void SearchState(boolean searching);
    }

}
