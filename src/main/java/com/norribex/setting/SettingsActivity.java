/*
 * Hosts the settings screen as a list of rows that open recording, alarm, about or the help PDF,
 * plus an in-place alarm-type panel. onActivityCreated reads two resource flags and then builds
 * the list and the wheel. The list must be loaded first because it fills infos, which the wheel
 * and its label read. Tapping the alarm row either swaps the list for the panel or goes straight
 * to AlarmActivity. Flinging the left wheel updates mCurCFM, and that value travels as the
 * "alarmtype" extra. The static alarm flag records whether the panel is showing.
 */
package com.norribex.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.adapter.SettingApater;
import com.norribex.meter.tools.FileStorageHelper;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.TosGallery;
import com.bravivel.digisenseconnectmeters.ui.WheelAlarmAdapter;
import com.bravivel.digisenseconnectmeters.ui.WheelView;
import com.tjy.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A support-library Fragment, so every view lookup goes through getView() and works only after
 * onCreateView has returned.
 */
public class SettingsActivity extends Fragment implements View.OnClickListener {

    private Button cfmbtn;
    private Button cancelbtn;
    private Button okbtn;

    private TextView cfmwheel_value;
    private ImageView backbtn;
    private TextView titleView;
    private ListView listView;
    private SettingApater settingApater;
    private Button nextbtn;
    private RelativeLayout cfmlayout;
    private RelativeLayout wheeLayout;
    /**
     * Alarm-type labels from alarmArray, filled in loadListView; it stays null until then, so
     * prepareCFMData() must not run earlier.
     */
    private String[] infos = null;
    private WheelView wheelLeft;
    private WheelView wheelRight;
    /**
     * When true, the alarm row opens the in-place wheel panel; when false, it launches
     * AlarmActivity directly.
     */
    private boolean moreMeasure = true;
    /**
     * When true, list row 1 opens AboutActivity instead of the alarm flow.
     */
    private boolean emsmartMeasure = false;

    /**
     * Holds one TextInfo per alarm label, with index equal to its position in infos; passed to the
     * left wheel's adapter.
     */
    ArrayList<TextInfo> cfmInfos = new ArrayList<TextInfo>();
    /**
     * Index into infos of the chosen alarm type, starting at 0; it is sent as the "alarmtype"
     * extra.
     */
    private int mCurCFM = 0;
    /**
     * Runs when a wheel stops. Only the left wheel acts, and because each cfmInfos entry's index
     * equals its position, setCFM receives the stopped position.
     */
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			if(v == wheelRight) {
				
			} else if(v == wheelLeft) {
				TextInfo info = cfmInfos.get(pos);
				setCFM(info.getmIndex());
			}
		}
    };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	/**
	 * Refreshes only on change: a fling from 0 to 2 sets mCurCFM to 2 and shows infos[2], while
	 * landing on 2 again does nothing.
	 */
	protected void setCFM(int index) {
        if(index != mCurCFM) {
            mCurCFM = index;
            prepareCFMData(mCurCFM);
        }
	}

    /*
     * show the text of the selected alarm type
     */
    private void prepareCFMData(int curCFM) {
        try {
            // Ignores indexes past the end; with three labels, index 3 leaves the text unchanged.
            if(curCFM < infos.length) {
                cfmwheel_value.setText(infos[curCFM]);
            }
        } catch(IndexOutOfBoundsException e) {
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.main_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init top
		titleView = (TextView) getView().findViewById(R.id.top_title);
		titleView.setText(R.string.setting);
        // Each flag is true only if its string resource is exactly "true"; any other text gives
        // false.
        moreMeasure = getString(R.string.moremeasure).equals("true");
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
		// Order matters: loadListView sets infos, which loadWheelView reads.
		loadListView();
	    loadWheelView();
	}

    private void loadWheelView() {
        cfmlayout = (RelativeLayout) getView().findViewById(R.id.cfmlayout);
        // Both panels start hidden; openAlarm reveals cfmlayout, and cfmwheelbtn reveals
        // wheellayout.
        cfmlayout.setVisibility(View.INVISIBLE);
        wheeLayout = (RelativeLayout) getView().findViewById(R.id.wheellayout);
        wheeLayout.setVisibility(View.INVISIBLE);
        backbtn = (ImageView) getView().findViewById(R.id.top_leftbtn);
        backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        backbtn.setVisibility(View.INVISIBLE);
        cfmbtn = (Button) getView().findViewById(R.id.cfmwheelbtn);
        cancelbtn = (Button) getView().findViewById(R.id.cancelbtn);
        okbtn = (Button) getView().findViewById(R.id.okbtn);
        nextbtn = (Button) getView().findViewById(R.id.cfmnextbtn);
        cfmbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        okbtn.setOnClickListener(this);
        nextbtn.setOnClickListener(this);
        
        cfmwheel_value = (TextView) getView().findViewById(R.id.cfmwheel_value);
        wheelLeft = (WheelView) getView().findViewById(R.id.wheel_left);
        wheelRight = (WheelView) getView().findViewById(R.id.wheel_right);
        wheelRight.setOnEndFlingListener(mListener);
        wheelLeft.setOnEndFlingListener(mListener);
        wheelLeft.setSoundEffectsEnabled(true);
        wheelRight.setSoundEffectsEnabled(true);
        wheelLeft.setAdapter(new WheelAlarmAdapter(getContext()));
        wheelRight.setAdapter(new WheelAlarmAdapter(getContext()));
        // The right wheel is hidden, so only the left wheel's selection reaches mCurCFM.
        wheelLeft.setLayoutParams(new LinearLayout.LayoutParams(600, 600));
        wheelRight.setVisibility(View.GONE);
        // Places the wheel at the current alarm type, which is 0 on first load.
        wheelLeft.setSelection(mCurCFM);
        prepareCFMData();
    }
    /*
     * prepare the data for wheel view adapter
     */
    private void prepareCFMData() {
        // Clearing first keeps repeated calls from duplicating entries.
        cfmInfos.clear();
        for(int i = 0;i < infos.length;i++) {
            cfmInfos.add(new TextInfo(i, infos[i]));
        }
        ((WheelAlarmAdapter)wheelLeft.getAdapter()).setData(cfmInfos);
    }
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	private void loadListView() {
		// The field infos gets the alarm labels; the local infos declared next shadows it and
		// supplies only the list row titles.
		infos = getResources().getStringArray(R.array.alarmArray);
		String [] infos = getResources().getStringArray(R.array.setting_item_array);
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		// hide the scroll bar
		listView.setVerticalScrollBarEnabled(false);
		this.settingApater = new SettingApater(getActivity(), infos);
		listView.setAdapter(this.settingApater);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Rows map by position: 0 recording, 1 alarm, 2 about, 3 guide; other positions do
				// nothing.
				if(position == 0) { // Recording function
					intent.setClass(getActivity(), RecordingActivity.class);
					SettingsActivity.this.startActivity(intent);
				}else if(position == 1) { // Alarm
					if(!emsmartMeasure) {
						openAlarm();
					}else {
						intent.setClass(getActivity(), AboutActivity.class);
						SettingsActivity.this.startActivity(intent);
					}
				} else if (position == 2) { // About us
					intent.setClass(getActivity(), AboutActivity.class);
					SettingsActivity.this.startActivity(intent);
				} else if (position == 3) { // Guide
					openGuide();
				}
			}
		});
	}

    protected void openAlarm() {
        // Swaps the list for the alarm panel and sets alarm to true; the back button or
        // retrunAlarm reverses every step.
        if(moreMeasure) {
            alarm = true;
            cfmlayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.Alarm);
            backbtn.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            // Without the panel, it goes straight to AlarmActivity with the current type, 0 unless
            // it was changed earlier.
            Intent intent = new Intent();
            intent.putExtra("alarmtype", mCurCFM);
            intent.setClass(getActivity(), AlarmActivity.class);
            SettingsActivity.this.startActivity(intent);
        }
    }

	private void openGuide() {
        // Copies the raw help PDF as helppdf.pdf into an external-storage folder named after the
        // app label plus /help, then opens it. Any exception, including having no PDF viewer, is
        // caught, so the tap has no visible effect.
        final String filepath = FileStorageHelper.copyFilesFromRaw(getContext(),
                R.raw.meterapp_help, "helppdf.pdf", Environment.getExternalStorageDirectory()
                        + "/" + getAppName(getContext()) + "/help");
        try {
            Intent intent = getPdfFileIntent(getActivity(),filepath);
            startActivity(intent);
        } catch (Exception e) {

        }
	}
	
	/**
	 * 获取App的名称
	 * @param context
	 * @return
	 */
	public String getAppName(Context context) {
		// Resolves the app's label resource to text, falling back to app_name when the package
		// lookup throws NameNotFoundException.
		String verName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			int labelRid = info.applicationInfo.labelRes;
			verName = context.getResources().getString(labelRid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			verName = context.getString(R.string.app_name);
		}
		return verName;
	}
	
	private void ProcessHelp(final String name) {
		File file = this.getActivity().getFilesDir();
		String path = file.getPath() + "/" + name;
		log.e(path);
		try {
			Intent intent = getPdfFileIntent(getActivity(),path);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * Builds an ACTION_VIEW intent typed application/pdf. If the path does not exist, it writes
	 * the help PDF into the app's files directory under the same file name and points there.
	 * FileStorageHelper turns the file into the Uri and receives the intent as well.
	 */
	public  Intent getPdfFileIntent(final Context context,final String param) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent start from a non-activity context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File flie = new File(param);
		if (!flie.exists()) {
			getFileFromAssetFile(context,flie.getName());
			flie = new File(context.getFilesDir(), flie.getName());
		}

		Uri uri = FileStorageHelper.getViewerUri(context, i, flie);
		i.setDataAndType(uri, "application/pdf");

		return i;
	}
	/**
	 * Always copies R.raw.meterapp_help; fileName only names the output in the app's private files
	 * directory.
	 */
	public void getFileFromAssetFile(final Context context, final String fileName){
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buf = new byte[1024];
		try{
			// From API 24, MODE_WORLD_READABLE throws a SecurityException, so those versions use
			// MODE_PRIVATE.
			if(Build.VERSION.SDK_INT>=24){
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			}else{
				fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			}
			is = getResources().openRawResource(R.raw.meterapp_help);
			int temp = -1;
			// Copies in 1024-byte chunks until read returns -1, writing only the bytes read: 2500
			// bytes go out as 1024, 1024 and 452.
			while (-1  != (temp = is.read(buf, 0, buf.length))) {
				fos.write(buf, 0, temp);
			}
			is.close();
			fos.close();
			Thread.sleep(100);
		}catch(Exception e){
			// On any failure, deletes the partly written output file.
			File filesDir = context.getFilesDir();
			File file = new File(filesDir.getPath() + "/" + fileName);
			if(file.exists()) {
				file.delete();
			}
			Log.e("=============>","创建HELP文件错误："+e.getMessage());
		}

	}
	/**
	 * Does the same as the back-button case in onClick; it is public so code outside this class
	 * can close the alarm panel.
	 */
	public void retrunAlarm() {
        alarm = false;
		titleView.setText(R.string.setting);
        backbtn.setVisibility(View.INVISIBLE);
        cfmlayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the wheel overlay for picking an alarm type.
		case R.id.cfmwheelbtn: {
		    wheeLayout.setVisibility(View.VISIBLE);
            break;
        }
        // Launches AlarmActivity with the current alarm type.
        case R.id.cfmnextbtn: {
            Intent intent = new Intent();
            intent.putExtra("alarmtype", mCurCFM);
            intent.setClass(getActivity(), AlarmActivity.class);
            SettingsActivity.this.startActivity(intent);
            break;
        }
        case R.id.top_leftbtn: {
		    alarm = false;
            titleView.setText(R.string.setting);
            backbtn.setVisibility(View.INVISIBLE);
            cfmlayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            break;
        }
        case R.id.cancelbtn: {
            wheeLayout.setVisibility(View.INVISIBLE);
            break;
        }
        // OK and Cancel both only hide the overlay; the fling listener has already applied the
        // choice, so Cancel does not revert it.
        case R.id.okbtn: {
            wheeLayout.setVisibility(View.INVISIBLE);
            break;
        }
		}
	}

	/**
	 * Static, so it is shared by all instances; it is true only while the alarm panel is showing.
	 */
	public static boolean alarm;

}
