/*
 * Lets the user set alarm limits for one of three meter groups, picked by the intent extra
 * "alarmtype" (0, 1 or 2). Two wheels choose a measurement and one of its units, and the unit list
 * is rebuilt whenever the measurement changes. Each (type, measurement, unit) triple selects one
 * high limit, one low limit and one on/off flag in the shared MeterBoxPorConfig instance, read and
 * written through the nested switches in getOpenStatus, setOpenStatus, getConfigValue and
 * setConfigValue. Leaving through the top-left button or the back key first checks the typed
 * limits when the alarm and the selected function are both on, then saves and closes. The wheel
 * panel's OK and Cancel buttons either commit the wheel choice or return to the last committed
 * one.
 */
package com.norribex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.TosGallery;
import com.bravivel.digisenseconnectmeters.ui.WheelAdapter;
import com.bravivel.digisenseconnectmeters.ui.WheelView;
import com.tjy.Tools.log;

import java.util.ArrayList;

/**
 * Lint's new-API check is suppressed for the whole class, which covers calls such as
 * View.setBackground used in onCreate.
 */
@SuppressLint("NewApi")
public class AlarmActivity extends SettingBase implements View.OnClickListener{
	
	/**
	 * Opens the wheel panel. It is handled in onClick, which may first validate and save the typed
	 * limits.
	 */
	private Button wheelbtn;
	/**
	 * selName and selUnit show the labels of the current left and right wheel items. titleView is
	 * the top bar title.
	 */
	private TextView selName,selUnit,titleView;
	
	/**
	 * wheeLayout is the panel holding both wheels and OK/Cancel; its visibility decides what the
	 * back action does. alarm_content_rl holds the limit controls and is shown only while the
	 * alarm is on.
	 */
	private RelativeLayout wheeLayout,alarm_content_rl;
	/**
	 * backbtn leaves the screen through onClick. rightbtn is given the same listener, but onClick
	 * has no case for its id, so it falls through to default.
	 */
	private ImageView backbtn,rightbtn;
	/**
	 * toggleButton is the master alarm switch for the current type (isOn). toggleButton2 is the
	 * switch for the selected measurement and unit (isOpen).
	 */
	private ToggleButton toggleButton,toggleButton2;
	/**
	 * Text fields for the high and low limits. Their watchers copy every change into strHi and
	 * strLow.
	 */
	private EditText hiEdit,lowEdit;
	/**
	 * OK commits and Cancel reverts the wheel selection; both then reload the switch and limits
	 * from config.
	 */
	private Button cancelbtn,okbtn;
	/**
	 * arrayName holds the left-wheel labels from a string-array resource. arrayName2 holds the
	 * unit labels for the current left index, taken from one of the unit arrays below.
	 */
	private String[] arrayName,arrayName2;
	/**
	 * Mirror the text of hiEdit and lowEdit. They are set directly to "" after a fling, then
	 * refilled by the watchers when getFunctionSettingHighLow calls setText.
	 */
	private String strHi = "", strLow = "";
	/**
	 * Last limits read from config. A stored value of 0 is shown as an empty field.
	 */
	private float hiValue,lowValue;
	/**
	 * Set in onCreate before any other method runs. Every read and write of alarm settings goes
	 * through this instance.
	 */
	private MeterBoxPorConfig config;
	/**当前是否开启闹铃*/
	private boolean isOn;
	/**当前功能的开关*/
	private boolean isOpen;
	/**记录上一个状态，点击取消时还原*/
	private boolean mLastOpen;
	
	/**
	 * Items of the left (mMonths) and right (mDates) wheels. Each TextInfo is built with its list
	 * position as its index, so getmIndex() equals the wheel position.
	 */
	private ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();
	private WheelView wheelLeft;
	private WheelView wheelRight;
	
	
	/**
	 * arrayUnit1 to arrayUnit5 are the unit lists for type 0, in left-wheel order. Their positions
	 * must match the right-index cases in the config switches, e.g. arrayUnit2[2] "A" pairs with
	 * Multi_Current_A.
	 */
	private String[] arrayUnit1 = new String[]{"V","mV"};
	private String[] arrayUnit2 = new String[]{"\u03bcA","mA","A"};
	private String[] arrayUnit3 = new String[]{"\u2126","M\u2126","K\u2126"};
	private String[] arrayUnit4 = new String[]{"nF","\u03bcF"};
	private String[] arrayUnit5 = new String[]{"\u00b0C","\u00b0F"};
	/**
	 * array2Unit1 to array2Unit9 serve type 1 and array3Unit1 serves type 2, indexed the same way
	 * as the type 0 arrays.
	 */
	private String[] array2Unit1 = new String[]{"\u00b0C","\u00b0F"};
	private String[] array2Unit2 = new String[]{"%RH"};
	private String[] array2Unit3 = new String[]{"m/s","ft/min","Km/h","MPH","Knots"};
	private String[] array2Unit4 = new String[]{"dBA","dBC"};
	private String[] array2Unit5 = new String[]{"\u03bcg/m\u00b3"};
	private String[] array2Unit6 = new String[]{"\u03bcg/m\u00b3"};
	private String[] array2Unit7 = new String[]{"Lux","Fc"};
	private String[] array2Unit8 = new String[]{"Mg/m3","PPM"};
	private String[] array2Unit9 = new String[]{"Mg/m3","PPM"};
	private String[] array3Unit1 = new String[]{"\u00b0C","\u00b0F"};
	
	
	/**左边wheel索引*/
	private int mCurLeftIndex = 0;
	/**右边wheel索引*/
	private int mCurRightIndex = 0;
	/**记录上一次的索引，点击取消时还原*/
	private int mLastLeftIndex = 0;
	/**
	 * The committed right index; mCurRightIndex is the index chosen by the latest fling.
	 */
	private int mLastRightIndex = 0;
	/**
	 * Chooses which config group every switch uses: 0, 1 or 2. Any other value matches no case, so
	 * nothing is read or written.
	 */
	private int alarmtype = 0;
	
	@Override
	public void onClick(View v) {
		// Each action ends in one of three states: panel hidden, screen closed, or an alert shown
		// with nothing saved.
		switch (v.getId()) {
		case R.id.top_leftbtn:
			// Back while the wheel panel is open only closes the panel. It does not save or
			// restore anything.
			if(wheeLayout.getVisibility() == View.VISIBLE){
				wheeLayout.setVisibility(View.INVISIBLE);
			}else{
				// Limits are required only when both the master alarm and this function are on.
				// Otherwise saveConfig runs anyway and writes only if the fields happen to hold a
				// valid pair.
				if(isOn && isOpen){
					// Either field is empty or does not parse as a float, e.g. "abc" or "".
					if(strHi == null || strHi.length() <= 0|| strLow == null || strLow.length() <= 0 || !isLimit(strHi) || !isLimit(strLow)){
						new CustomAlertDialog(AlarmActivity.this).builder()
						.setMsg(R.string.alarm_alert)
						.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
						.setPositiveButton("OK", new View.OnClickListener() {
							// The OK button only dismisses the alert; the screen stays open so the
							// user can correct the fields.
							public void onClick(View v) {	}
						}).show();
					}else{
						// Both fields parse, but low is above high, e.g. low "30" and high "20". A
						// second alert is shown.
						if(Float.valueOf(strLow) > Float.valueOf(strHi)){
							new CustomAlertDialog(AlarmActivity.this).builder()
							.setMsg(R.string.alarm_alert2)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setButtonColor(getResources().getColor(R.color.blue_ziti))
							.setPositiveButton("OK", new View.OnClickListener() {
								public void onClick(View v) {	}
							}).show();
						}else{
							// Save before onBackPressed so the limits are written while the
							// current indices still name the edited function.
							saveConfig();
							onBackPressed();
						}
					}
				}else{
					// Alarm or function is off, so there is no validation. saveConfig still skips
					// the write unless both fields are valid with low ≤ high.
					saveConfig();
					onBackPressed();
				}
			}
			break;
			
		case R.id.wheelbtn:
			// Opening the wheel panel saves the current limits first, so they are not lost when a
			// fling clears strHi and strLow. This check uses only isOpen, not isOn.
			if(isOpen){
				if(strHi == null || strHi.length() <= 0|| strLow == null || strLow.length() <= 0 || !isLimit(strHi) || !isLimit(strLow)){
					new CustomAlertDialog(AlarmActivity.this).builder()
							.setMsg(R.string.alarm_alert)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setPositiveButton("OK", new View.OnClickListener() {
								public void onClick(View v) {	}
							}).show();
				}
				else{
					// Low above high blocks opening the panel, as it does on the back path.
					if(Float.valueOf(strLow) > Float.valueOf(strHi)){
					new CustomAlertDialog(AlarmActivity.this).builder()
							.setMsg(R.string.alarm_alert2)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setButtonColor(getResources().getColor(R.color.blue_ziti))
							.setPositiveButton("OK", new View.OnClickListener() {
								public void onClick(View v) {	}
							}).show();
					}else{
						saveConfig();
						wheeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			else{
				// Function off: save whatever valid pair exists and open the panel without an
				// alert.
				saveConfig();
				wheeLayout.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.cancelbtn:
			// Restores the switch state and indices saved at the last OK or load. The config's own
			// last-left/right values were already written during flings and are left as they are.
			isOpen = mLastOpen;
			mCurLeftIndex = mLastLeftIndex;
			mCurRightIndex = mLastRightIndex;
			// Moves both wheels back visually. Label updates follow, because setSelection does not
			// go through the fling listener here.
			wheelLeft.setSelection(mCurLeftIndex);
			wheelRight.setSelection(mCurRightIndex);
			//恢复设置
			setFunction((TextInfo)mMonths.get(mCurLeftIndex));
			// Reads the unit label from mDates. mDates was rebuilt for the most recent left fling,
			// so its size follows the last left category that was flung.
			setUnit((TextInfo)mDates.get(mCurRightIndex));
			//获取设置
			getFunctionSetting(alarmtype,mLastLeftIndex,mLastRightIndex);
			
			// Hiding the panel is the last step, after the data and labels are consistent again.
			wheeLayout.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.okbtn:
			// Commits the fling-chosen indices so a later Cancel returns here instead of to the
			// older choice.
			mLastLeftIndex = mCurLeftIndex;
			mLastRightIndex = mCurRightIndex;
			wheelLeft.setSelection(mLastLeftIndex);
			wheelRight.setSelection(mLastRightIndex);
			setFunction((TextInfo)mMonths.get(mCurLeftIndex));
			setUnit((TextInfo)mDates.get(mCurRightIndex));
			//获取设置
			getFunctionSetting(alarmtype,mLastLeftIndex,mLastRightIndex);
			
			wheeLayout.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * 获取功能设置的值和开关
	 */
	private void getFunctionSetting(int index, int curLeftIndex, int curRightIndex) {
		// Reads the per-function flag and records it as mLastOpen, so Cancel can restore it.
		// setChecked calls toggleButton2's listener only if the checked state actually changes.
		isOpen = getOpenStatus(index, curLeftIndex, curRightIndex);
		mLastOpen = isOpen;
		toggleButton2.setChecked(isOpen);
		getFunctionSettingHighLow(index, curLeftIndex, curRightIndex);
	}
	
	/**
	 * 获取功能设置的值设置文本框
	 */
	private void getFunctionSettingHighLow(int index, int curLeftIndex, int curRightIndex) {
		// The two config reads happen before any field is touched. The setText calls then trigger
		// the TextWatchers, which copy the shown text back into strHi and strLow.
		hiValue = getConfigValue(index, curLeftIndex, curRightIndex, true);
		lowValue = getConfigValue(index, curLeftIndex, curRightIndex, false);
		// Zero stands for "unset" here: a stored 0.0 shows as an empty field, while 12.5 shows as
		// "12.5". A real limit of 0 therefore also shows blank.
		if(hiValue != 0){
			hiEdit.setText(""+ hiValue);
		}else{
			hiEdit.setText("");
		}
		if(lowValue != 0){
			lowEdit.setText(""+ lowValue);
		}else{
			lowEdit.setText("");
		}
	}

	/**
	 * Shows a left-wheel label in selName; setUnit does the same for the right wheel into selUnit.
	 */
	protected void setFunction(TextInfo info) {
		selName.setText(info.getmText());
	}

	protected void setUnit(TextInfo info) {
		selUnit.setText(info.getmText());
	}
	
	/**
	 * Runs when either wheel stops after a fling and updates selection state, config indices and
	 * the limit fields for the new position.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// The stop position is an index into mMonths or mDates, depending on which wheel
			// fired.
			int pos = v.getSelectedItemPosition();
			if (v == wheelRight) {
				log.e("====wheelRight===="+pos);
				TextInfo info = (TextInfo) mDates.get(pos);
				mCurRightIndex = info.getmIndex();
				setUnit(info);
				// Changing the unit clears the typed limits. getFunctionSettingHighLow at the end
				// refills them from config for the new pair.
				strHi = "";
				strLow = "";
				// Remembers the new right index in config straight away, per alarm type, without
				// waiting for OK.
				switch (alarmtype) {	
					case 0:
						config.setMultiAlarmLastRight(mCurRightIndex);
						break;
						
					case 1:
						config.setEnvironmentAlarmLastRight(mCurRightIndex);
						break;
						
					case 2:
						config.setIR100AlarmLastRight(mCurRightIndex);
						
						break;
	
					default:
						break;
				}
				
			} else if (v == wheelLeft) {
				log.e("====wheelLeft===="+pos);
				TextInfo info = (TextInfo) mMonths.get(pos);
				mCurLeftIndex = info.getmIndex();
				switch (alarmtype) {	
				case 0:
					
					// Picks the unit list for the new measurement. pos is used here, which equals
					// info.getmIndex() because items are built with their position as index.
					arrayName2 = getMulitUnits(pos);
					config.setMultiAlarmLastLeft(mCurLeftIndex);
					break;
					
				case 1:
					arrayName2 = getEnvioUnits(pos);
					config.setEnvironmentAlarmLastLeft(mCurLeftIndex);
					break;
					
				case 2:
					
					arrayName2 = getIRUnits(pos);
					config.setIR100AlarmLastLeft(mCurLeftIndex);
					break;

				default:
					break;
				}
				//处理实现了对右侧的显示改变
				if(mDates.size() > 0){
					mDates.clear();
				}
				for (int i = 0; i < arrayName2.length; i++) {
					mDates.add(new TextInfo(i, arrayName2[i]));
				}
				WheelAdapter dapater = (WheelAdapter) wheelRight.getAdapter();
				dapater.setData(mDates);
				setFunction(info);
				// Clamps the old unit index to the new list. Example: type 0, moving from Current
				// with index 2 ("A") to Voltage, which has 2 units, sets mCurRightIndex to 1
				// ("mV") and stores 1 in config.
				if (mCurRightIndex >= mDates.size()) {
					mCurRightIndex = mDates.size() - 1;
					switch (alarmtype) {
					case 0:
						config.setMultiAlarmLastRight(mCurRightIndex);
						break;
					case 1:
						config.setEnvironmentAlarmLastRight(mCurRightIndex);
						break;
					case 2:
						config.setIR100AlarmLastRight(mCurRightIndex);
						break;
					default:
						break;
					}
					wheelRight.setSelection(mCurRightIndex);
					setUnit((TextInfo)mDates.get(mCurRightIndex));
				}
				else{
					// The old index still fits, so the same unit position is kept and the label is
					// refreshed from the new list.
					wheelRight.setSelection(mCurRightIndex);
					setUnit((TextInfo)mDates.get(mCurRightIndex));
				}
				// Clears the typed limits for the new measurement, as is done after a right-wheel
				// change.
				strHi = "";
				strLow = "";
			}
			//获取设置		
			getFunctionSettingHighLow(alarmtype,mCurLeftIndex,mCurRightIndex);	
		}

	};
	/**
	 * Builds the screen for the alarm type passed in the intent, wires listeners and then loads
	 * the saved state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		// Must come before getDefaultAlarm and every listener, since all of them read and write
		// through config.
		config = MeterBoxPorConfig.getInstance();
		setTopTootl();
		// A missing extra defaults to 0.
		alarmtype = getIntent().getIntExtra("alarmtype", 0);
		titleView = (TextView)findViewById(R.id.top_title);
		backbtn = (ImageView)findViewById(R.id.top_leftbtn);
		rightbtn =  (ImageView)findViewById(R.id.top_rightbtn);
		selName = (TextView) findViewById(R.id.sel_name);
		selUnit = (TextView) findViewById(R.id.sel_unit);
		wheelbtn = (Button)findViewById(R.id.wheelbtn);
		cancelbtn = (Button)findViewById(R.id.cancelbtn);
		okbtn = (Button)findViewById(R.id.okbtn);
		toggleButton = (ToggleButton)findViewById(R.id.togglebutton);
		toggleButton2 = (ToggleButton)findViewById(R.id.togglebutton2);
		wheeLayout = (RelativeLayout)findViewById(R.id.wheellayout);
		alarm_content_rl = (RelativeLayout)findViewById(R.id.alarm_content_rl);
		hiEdit = (EditText) findViewById(R.id.hied);                           
		lowEdit = (EditText) findViewById(R.id.lowed);
		
		// Only afterTextChanged does work: it keeps strHi equal to the field, including text set
		// by getFunctionSettingHighLow.
		hiEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {		
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				strHi=s.toString();
				}});
		
		lowEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				strLow = s.toString();
				}});
		
		titleView.setText(R.string.Alarm);
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		// 0 is View.VISIBLE.
		backbtn.setVisibility(0);
		// rightbtn has the same listener, but onClick has no case for its id.
		rightbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		wheelbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		
		// Writes the master alarm flag immediately and shows or hides the limit area. No OK or
		// save step is involved.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				isOn = isChecked;
				setOnStatus(alarmtype,isOn);
			}
		});
		
		// Writes the per-function flag immediately for the current wheel indices. These may be
		// uncommitted fling indices while the panel is open.
		toggleButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
               isOpen = isChecked;
               setOpenStatus(alarmtype,mCurLeftIndex , mCurRightIndex, isOpen);
			}
		});
		wheelLeft = (WheelView) findViewById(R.id.wheel_left);
		wheelRight = (WheelView) findViewById(R.id.wheel_right);
		// One listener serves both wheels and tells them apart by reference.
		wheelRight.setOnEndFlingListener(mListener);
		wheelLeft.setOnEndFlingListener(mListener);
		wheelLeft.setSoundEffectsEnabled(true);
		wheelRight.setSoundEffectsEnabled(true);
		// The adapters must be attached before getDefaultAlarm, which casts getAdapter() to
		// WheelAdapter and fills it.
		wheelLeft.setAdapter(new WheelAdapter(this));
		wheelRight.setAdapter(new WheelAdapter(this));
		// Runs last, after the listeners are attached. setChecked there can fire the toggle
		// listeners and write the same values back.
		getDefaultAlarm(alarmtype);
	}
	/**
	 * Loads the saved state for one alarm type: last wheel indices, labels, switches and limits.
	 * Both current and committed indices start equal, so an early Cancel changes nothing.
	 */
	private void getDefaultAlarm(int index) {
		switch (index) {
		case 0:
			mLastLeftIndex = config.getMultiAlarmLastLeft();
			mLastRightIndex = config.getMultiAlarmLastRight();
			mCurLeftIndex = mLastLeftIndex;
			mCurRightIndex = mLastRightIndex;
			// Left labels come from a string-array resource per type. The unit list comes from the
			// matching get…Units call for the saved left index.
			arrayName = getResources().getStringArray(R.array.wheel_multi);
			arrayName2 = getMulitUnits(mLastLeftIndex);
			break;
			
		case 1:
			mLastLeftIndex = config.getEnvironmentAlarmLastLeft();
			mLastRightIndex = config.getEnvironmentAlarmLastRight();
			mCurLeftIndex = mLastLeftIndex;
			mCurRightIndex = mLastRightIndex;
			arrayName = getResources().getStringArray(R.array.wheel_enviro);
			arrayName2 = getEnvioUnits(mLastLeftIndex);
			break;
			
		case 2:
			mLastLeftIndex = config.getIR100AlarmLastLeft();
			mLastRightIndex = config.getIR100AlarmLastRight();
			mCurLeftIndex = mLastLeftIndex;
			mCurRightIndex = mLastRightIndex;
			arrayName = getResources().getStringArray(R.array.wheel_ir);
			arrayName2 = getIRUnits(mLastLeftIndex);
			break;

		default:
			break;
		}
		log.e("====left===="+mLastLeftIndex);
		log.e("====right===="+mLastRightIndex);
		
		// Both wheel lists are cleared and rebuilt, so repeated loads do not append duplicates.
		if(mMonths.size() > 0){
			mMonths.clear();
		}
		
		for (int i = 0; i < arrayName.length; i++) {
			mMonths.add(new TextInfo(i, arrayName[i]));
		}
		WheelAdapter adapter01 = (WheelAdapter) wheelLeft.getAdapter();
		adapter01.setData(mMonths);
		
		if(mDates.size() > 0){
			mDates.clear();
		}
		for (int i = 0; i < arrayName2.length; i++) {
			mDates.add(new TextInfo(i, arrayName2[i]));
		}
		WheelAdapter adapter02 = (WheelAdapter) wheelRight.getAdapter();
		adapter02.setData(mDates);
		
		// The saved indices must fit the lists just built. Index them into arrayName and
		// arrayName2 directly below.
		wheelLeft.setSelection(mLastLeftIndex);
		wheelRight.setSelection(mLastRightIndex);
		
		selName.setText(arrayName[mLastLeftIndex]);
		selUnit.setText(arrayName2[mLastRightIndex]);	
		
		// Reads both switches from config. For an unchecked toggle that becomes checked, the
		// listener then runs setOnStatus or setOpenStatus, which also sets the content area's
		// visibility.
		isOpen = getOpenStatus(index,mLastLeftIndex,mLastRightIndex);
		isOn = getOnStatus(index);
		toggleButton.setChecked(isOn);
		toggleButton2.setChecked(isOpen);
		// Fills the limit fields last, so the watchers leave strHi and strLow matching config.
		getFunctionSettingHighLow(index,mCurLeftIndex,mCurRightIndex);	

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 reacts only to the first event of a held key. The logic mirrors the
		// top-left button in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(wheeLayout.getVisibility() == View.VISIBLE){
				wheeLayout.setVisibility(View.INVISIBLE);
				// Returning true consumes the key, so the default back handling does not run. The
				// screen stays open unless onBackPressed is called explicitly below.
				return true;
			}else{
				if(isOn && isOpen){
					if(strHi == null || strHi.length() <= 0|| strLow == null || strLow.length() <= 0 || !isLimit(strHi) || !isLimit(strLow)){
						new CustomAlertDialog(AlarmActivity.this).builder()
						.setMsg(R.string.alarm_alert)
						.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
						.setPositiveButton("OK", new View.OnClickListener() {
							public void onClick(View v) {	}
						}).show();
					}else{
						if(Float.valueOf(strLow) > Float.valueOf(strHi)){
							new CustomAlertDialog(AlarmActivity.this).builder()
							.setMsg(R.string.alarm_alert2)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setButtonColor(getResources().getColor(R.color.blue_ziti))
							.setPositiveButton("OK", new View.OnClickListener() {
								public void onClick(View v) {	}
							}).show();
						}else{
							saveConfig();
							onBackPressed();
						}
					}
				}else{
					saveConfig();
					onBackPressed();
				}
				// Consumed in every branch, including when an alert blocks leaving.
				return true;
			}
		}
		// Other keys, and repeated back events, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * True when Float.valueOf accepts the text, e.g. "12.5", "1e3", "12.5f" or " 7 " (surrounding
	 * whitespace is trimmed). False for "abc" or "".
	 */
	private boolean isLimit(String s) {
		try {
			Float.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * 确定时保存数据
	 */
	private void saveConfig() {
		// The low and high conditions are the same test written in different order, so either both
		// limits are written or neither. Example: low "5", high "3" writes nothing.
		if(strLow != null && strLow.length() > 0 && strHi != null && strHi.length() > 0 && isLimit(strLow) && isLimit(strHi) && Float.valueOf(strLow) <= Float.valueOf(strHi)){	
			// setConfigValue also stores the current wheel indices as the type's last selection.
			setConfigValue(alarmtype, mCurLeftIndex, mCurRightIndex, false,Float.valueOf(strLow));
		}
		if(strHi != null && strHi.length() > 0 && strLow != null && strLow.length() > 0 && isLimit(strHi) && isLimit(strLow) && Float.valueOf(strHi) >= Float.valueOf(strLow)){
			setConfigValue(alarmtype, mCurLeftIndex, mCurRightIndex, true,Float.valueOf(strHi));
		}
		
	}
	/**
	 * 设置闹铃开关
	 * @param index
	 * @param isOn
	 */
	protected void setOnStatus(int index, boolean isOn) {
		// Stores the master alarm flag for the given type. Unknown types store nothing but still
		// update the UI below.
		switch (index) {
		case 0:
			config.setMultimeter_Alarm_ON(isOn);
			break;
			
		case 1:
			config.setEnvironment_Alarm_ON(isOn);
			break;
			
		case 2:
			config.setIR100_Alarm_ON(isOn);
			break;

		default:
			break;
		}
		// Turning the alarm off also closes an open wheel panel, so no selection can be made while
		// the limit area is hidden.
		if(isOn){
			alarm_content_rl.setVisibility(View.VISIBLE);
		}else{
			alarm_content_rl.setVisibility(View.INVISIBLE);
			if (wheeLayout.getVisibility() == View.VISIBLE) {
				wheeLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 是否启用闹铃
	 * @param index
	 * @return
	 */
	protected boolean getOnStatus(int index) {
		// Unknown types report the alarm as off.
		boolean isOn = false;
		switch (index) {
		case 0:
			isOn = config.isMultimeter_Alarm_ON();
			break;
			
		case 1:
			isOn = config.isEnvironment_Alarm_ON();
			break;
			
		case 2:
			isOn = config.isIR100_Alarm_ON();
			break;

		default:
			break;
		}
		return isOn;
	}

	/**
	 * 设置功能的开关
	 * @param index
	 * @param curLeftIndex
	 * @param curRightIndex
	 * @param isOpen
	 */
	protected void setOpenStatus(int index, int curLeftIndex,
			int curRightIndex, boolean isOpen) {
		// Three-level dispatch: alarm type, then left (measurement) index, then right (unit)
		// index, in the same order as the unit arrays. Example: type 1, left 2, right 3 writes the
		// WindSpeed MPH flag, matching array2Unit3[3] "MPH". Combinations with no case write
		// nothing.
		switch (index) {
		case 0:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					config.setMulti_Voltage_V_ON(isOpen);
					break;
				case 1:
					config.setMulti_Voltage_mV_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					config.setMulti_Current_uA_ON(isOpen);
					break;
				case 1:
					config.setMulti_Current_mA_ON(isOpen);
					break;
				case 2:
					config.setMulti_Current_A_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					config.setMulti_Resistance_Ω_ON(isOpen);
					break;
				case 1:
					config.setMulti_Resistance_MΩ_ON(isOpen);
					break;
				case 2:
					config.setMulti_Resistance_KΩ_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					config.setMulti_Capacitance_nf_ON(isOpen);
					break;
				case 1:
					config.setMulti_Capacitance_uf_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					config.setMulti_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setMulti_Temperature_F_ON(isOpen);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
			
		case 1:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Temperature_F_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_RH_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_WindSpeed_s_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_WindSpeed_min_ON(isOpen);
					break;
				case 2:
					config.setEnvironment_WindSpeed_h_ON(isOpen);
					break;
				case 3:
					config.setEnvironment_WindSpeed_MPH_ON(isOpen);
					break;				
				case 4:
					config.setEnvironment_WindSpeed_Knots_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_Noise_dBA_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Noise_dBC_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_PM25_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 5:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_PM10_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 6:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_Light_Lux_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Light_Fc_ON(isOpen);
					break;
				default:
					break;
				}
				break;
			case 7:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_HCHO_μg_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_HCHO_PPM_ON(isOpen);
					break;
				default:
					break;
				}
				break;
				
			case 8:
				switch (curRightIndex) {
				case 0:
					config.setEnvironment_TVOC_μg_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_TVOC_PPM_ON(isOpen);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
			
		case 2:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					config.setIR100_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setIR100_Temperature_F_ON(isOpen);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

		
	/**
	 * 获取功能开关ON还是OFF
	 * @param index 
	 * @param curLeftIndex 选中的是第几级
	 * @param curRightIndex 二级菜单距首部距离
	 * @return
	 */
	protected boolean getOpenStatus(int index, int curLeftIndex,int curRightIndex) {
		// Starts at false, so any combination with no matching case, including an unknown type,
		// reads as off.
		boolean open = false;
		switch (index) {
		case 0:	//万用
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					open = config.isMulti_Voltage_V_ON();
					break;
				case 1:
					open = config.isMulti_Voltage_mV_ON();
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					open = config.isMulti_Current_uA_ON();
					break;
				case 1:
					open = config.isMulti_Current_mA_ON();
					break;
				case 2:
					open = config.isMulti_Current_A_ON();
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					open = config.isMulti_Resistance_Ω_ON();
					break;
				case 1:
					open = config.isMulti_Resistance_MΩ_ON();
					break;
				case 2:
					open = config.isMulti_Resistance_KΩ_ON();
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					open = config.isMulti_Capacitance_nf_ON();
					break;
				case 1:
					open = config.isMulti_Capacitance_uf_ON();
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					open = config.isMulti_Temperature_C_ON();
					break;
				case 1:
					open = config.isMulti_Temperature_F_ON();
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
			
		case 1:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_Temperature_C_ON();
					break;
				case 1:
					open = config.isEnvironment_Temperature_F_ON();
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_RH_ON();
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_WindSpeed_s_ON();
					break;
				case 1:
					open = config.isEnvironment_WindSpeed_min_ON();
					break;
				case 2:
					open = config.isEnvironment_WindSpeed_h_ON();
					break;
				case 3:
					open = config.isEnvironment_WindSpeed_MPH_ON();
					break;				
				case 4:
					open = config.isEnvironment_WindSpeed_Knots_ON();
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_Noise_dBA_ON();
					break;
				case 1:
					open = config.isEnvironment_Noise_dBC_ON();
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_PM25_ON();
					break;
				default:
					break;
				}
				break;
				
			case 5:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_PM10_ON();
					break;
				default:
					break;
				}
				break;
				
			case 6:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_Light_Lux_ON();
					break;
				case 1:
					open = config.isEnvironment_Light_Fc_ON();
					break;
				default:
					break;
				}
				break;
				
			case 7:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_HCHO_μg_ON();
					break;
				case 1:
					open = config.isEnvironment_HCHO_PPM_ON();
					break;
				default:
					break;
				}
				break;
				
			case 8:
				switch (curRightIndex) {
				case 0:
					open = config.isEnvironment_TVOC_μg_ON();
					break;
				case 1:
					open = config.isEnvironment_TVOC_PPM_ON();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
			
		case 2:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					open = config.isIR100_Temperature_C_ON();
					break;
				case 1:
					open = config.isIR100_Temperature_F_ON();
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		return open;
	}
	
	/**
	 * 设置当前值
	 * @param curLeftIndex
	 * @param curRightIndex
	 * @param isHigh
	 */
	protected void setConfigValue(int index, int curLeftIndex, int curRightIndex, boolean isHigh,float configValue) {
		// Before writing a limit, each type branch also records curLeftIndex and curRightIndex as
		// that type's last selection. This is how a successful save fixes the wheel position for
		// the next visit.
		log.e("====left1111===="+curLeftIndex);
		log.e("====right1111===="+curRightIndex);
		switch (index) {
		case 0:
			config.setMultiAlarmLastLeft(curLeftIndex);
			config.setMultiAlarmLastRight(curRightIndex);
			
			// Same nesting as setOpenStatus, and isHigh chooses the High or Low setter. Example:
			// type 0, left 1, right 1, isHigh true calls setMulti_Current_mA_High.
			switch (curLeftIndex) {
			case 0:	//电压
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setMulti_Voltage_V_High(configValue);
					} else {
						config.setMulti_Voltage_V_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setMulti_Voltage_mV_High(configValue);
					} else {
						config.setMulti_Voltage_mV_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setMulti_Current_uA_High(configValue);
					} else {
						config.setMulti_Current_uA_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setMulti_Current_mA_High(configValue);
					} else {
						config.setMulti_Current_mA_Low(configValue);
					}
					break;
				case 2:
					if (isHigh) {
						config.setMulti_Current_A_High(configValue);
					} else {
						config.setMulti_Current_A_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setMulti_Resistance_Ω_High(configValue);
					} else {
						config.setMulti_Resistance_Ω_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setMulti_Resistance_MΩ_High(configValue);
					} else {
						config.setMulti_Resistance_MΩ_Low(configValue);
					}
					break;
				case 2:
					if (isHigh) {
						config.setMulti_Resistance_KΩ_High(configValue);
					} else {
						config.setMulti_Resistance_KΩ_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setMulti_Capacitance_nf_High(configValue);
					} else {
						config.setMulti_Capacitance_nf_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setMulti_Capacitance_uf_High(configValue);
					} else {
						config.setMulti_Capacitance_uf_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setMulti_Temperature_C_High(configValue);
					} else {
						config.setMulti_Temperature_C_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setMulti_Temperature_F_High(configValue);
					} else {
						config.setMulti_Temperature_F_Low(configValue);		
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
			
		case 1:
			config.setEnvironmentAlarmLastLeft(curLeftIndex);
			config.setEnvironmentAlarmLastRight(curRightIndex);

			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_Temperature_C_High(configValue);
					} else {
						config.setEnvironment_Temperature_C_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_Temperature_F_High(configValue);
					} else {
						config.setEnvironment_Temperature_F_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_RH_High(configValue);
					} else {
						config.setEnvironment_RH_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_WindSpeed_s_High(configValue);
					} else {
						config.setEnvironment_WindSpeed_s_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_WindSpeed_min_High(configValue);
					} else {
						config.setEnvironment_WindSpeed_min_Low(configValue);
					}
					break;
				case 2:
					if (isHigh) {
						config.setEnvironment_WindSpeed_h_High(configValue);
					} else {
						config.setEnvironment_WindSpeed_h_Low(configValue);
					}
					break;
				case 3:
					if (isHigh) {
						config.setEnvironment_WindSpeed_MPH_High(configValue);
					} else {
						config.setEnvironment_WindSpeed_MPH_Low(configValue);
					}
					break;				
				case 4:
					if (isHigh) {
						config.setEnvironment_WindSpeed_Knots_High(configValue);
					} else {
						config.setEnvironment_WindSpeed_Knots_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_Noise_dBA_High(configValue);
					} else {
						config.setEnvironment_Noise_dBA_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_Noise_dBC_High(configValue);
					} else {
						config.setEnvironment_Noise_dBC_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_PM25_High(configValue);
					} else {
						config.setEnvironment_PM25_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 5:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_PM10_High(configValue);
					} else {
						config.setEnvironment_PM10_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 6:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_Light_Lux_High(configValue);
					} else {
						config.setEnvironment_Light_Lux_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_Light_Fc_High(configValue);
					} else {
						config.setEnvironment_Light_Fc_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
			case 7:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_HCHO_μg_High(configValue);
					} else {
						config.setEnvironment_HCHO_μg_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_HCHO_PPM_High(configValue);
					} else {
						config.setEnvironment_HCHO_PPM_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
				
			case 8:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setEnvironment_TVOC_μg_High(configValue);
					} else {
						config.setEnvironment_TVOC_μg_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setEnvironment_TVOC_PPM_High(configValue);
					} else {
						config.setEnvironment_TVOC_PPM_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
			
		case 2:
			config.setIR100AlarmLastLeft(curLeftIndex);
			config.setIR100AlarmLastRight(curRightIndex);

			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						config.setIR100_Temperature_C_High(configValue);
					} else {
						config.setIR100_Temperature_C_Low(configValue);
					}
					break;
				case 1:
					if (isHigh) {
						config.setIR100_Temperature_F_High(configValue);
					} else {
						config.setIR100_Temperature_F_Low(configValue);
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 返回当前值
	 * @param index
	 * @param curLeftIndex
	 * @param curRightIndex
	 * @param isHigh
	 * @return
	 */
	protected float getConfigValue(int index, int curLeftIndex, int curRightIndex, boolean isHigh) {
		// Combinations with no case return 0, which getFunctionSettingHighLow shows as an empty
		// field.
		float configValue = 0;
		switch (index) {
		case 0:
			// Mirror of setConfigValue's nesting. Any new measurement or unit must be added at the
			// same indices in all four dispatch methods and in the unit arrays.
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getMulti_Voltage_V_High();
					} else {
						configValue = config.getMulti_Voltage_V_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getMulti_Voltage_mV_High();
					} else {
						configValue = config.getMulti_Voltage_mV_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getMulti_Current_uA_High();
					} else {
						configValue = config.getMulti_Current_uA_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getMulti_Current_mA_High();
					} else {
						configValue = config.getMulti_Current_mA_Low();
					}
					break;
				case 2:
					if (isHigh) {
						configValue = config.getMulti_Current_A_High();
					} else {
						configValue = config.getMulti_Current_A_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getMulti_Resistance_Ω_High();
					} else {
						configValue = config.getMulti_Resistance_Ω_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getMulti_Resistance_MΩ_High();
					} else {
						configValue = config.getMulti_Resistance_MΩ_Low();
					}
					break;
				case 2:
					if (isHigh) {
						configValue = config.getMulti_Resistance_KΩ_High();
					} else {
						configValue = config.getMulti_Resistance_KΩ_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getMulti_Capacitance_nf_High();
					} else {
						configValue = config.getMulti_Capacitance_nf_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getMulti_Capacitance_uf_High();
					} else {
						configValue = config.getMulti_Capacitance_uf_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getMulti_Temperature_C_High();
					} else {
						configValue = config.getMulti_Temperature_C_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getMulti_Temperature_F_High();
					} else {
						configValue = config.getMulti_Temperature_F_Low();
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
			
		case 1:
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_Temperature_C_High();
					} else {
						configValue = config.getEnvironment_Temperature_C_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_Temperature_F_High();
					} else {
						configValue = config.getEnvironment_Temperature_F_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 1:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_RH_High();
					} else {
						configValue = config.getEnvironment_RH_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_WindSpeed_s_High();
					} else {
						configValue = config.getEnvironment_WindSpeed_s_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_WindSpeed_min_High();
					} else {
						configValue = config.getEnvironment_WindSpeed_min_Low();
					}
					break;
				case 2:
					if (isHigh) {
						configValue = config.getEnvironment_WindSpeed_h_High();
					} else {
						configValue = config.getEnvironment_WindSpeed_h_Low();
					}
					break;
				case 3:
					if (isHigh) {
						configValue = config.getEnvironment_WindSpeed_MPH_High();
					} else {
						configValue = config.getEnvironment_WindSpeed_MPH_Low();
					}
					break;				
				case 4:
					if (isHigh) {
						configValue = config.getEnvironment_WindSpeed_Knots_High();
					} else {
						configValue = config.getEnvironment_WindSpeed_Knots_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 3:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_Noise_dBA_High();
					} else {
						configValue = config.getEnvironment_Noise_dBA_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_Noise_dBC_High();
					} else {
						configValue = config.getEnvironment_Noise_dBC_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 4:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_PM25_High();
					} else {
						configValue = config.getEnvironment_PM25_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 5:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_PM10_High();
					} else {
						configValue = config.getEnvironment_PM10_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 6:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_Light_Lux_High();
					} else {
						configValue = config.getEnvironment_Light_Lux_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_Light_Fc_High();
					} else {
						configValue = config.getEnvironment_Light_Fc_Low();
					}
					break;
				default:
					break;
				}
				break;
			case 7:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_HCHO_μg_High();
					} else {
						configValue = config.getEnvironment_HCHO_μg_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_HCHO_PPM_High();
					} else {
						configValue = config.getEnvironment_HCHO_PPM_Low();
					}
					break;
				default:
					break;
				}
				break;
				
			case 8:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getEnvironment_TVOC_μg_High();
					} else {
						configValue = config.getEnvironment_TVOC_μg_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getEnvironment_TVOC_PPM_High();
					} else {
						configValue = config.getEnvironment_TVOC_PPM_Low();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
			
		case 2:
			
			switch (curLeftIndex) {
			case 0:
				switch (curRightIndex) {
				case 0:
					if (isHigh) {
						configValue = config.getIR100_Temperature_C_High();
					} else {
						configValue = config.getIR100_Temperature_C_Low();
					}
					break;
				case 1:
					if (isHigh) {
						configValue = config.getIR100_Temperature_F_High();
					} else {
						configValue = config.getIR100_Temperature_F_Low();
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		return configValue;
	}
	
	/**
	 * 根据接收到的索引判断此时显示的是哪些单位
	 * @param index 
	 * @return
	 */
	private String[] getMulitUnits(int index) {
		// Maps a type-0 left index to its unit list. Unknown indices yield an empty array, giving
		// the right wheel no items. The field array itself is returned, not a copy.
		String[] units = new String[]{};
		switch (index) {
		case 0:
			units = arrayUnit1;
			break;
			
		case 1:
			units = arrayUnit2;
			break;
			
		case 2:
			units = arrayUnit3;
			break;
			
		case 3:
			units = arrayUnit4;
			break;
			
		case 4:
			units = arrayUnit5;
			break;
			
		default:
			break;
		}
		return units;
	}

	/**
	 * Type-1 version: indices 0 to 8 map to array2Unit1 through array2Unit9, and anything else
	 * gives an empty array.
	 */
	private String[] getEnvioUnits(int index) {
		String[] units = new String[]{};
		switch (index) {
		case 0:
			units = array2Unit1;
			break;
			
		case 1:
			units = array2Unit2;
			break;
			
		case 2:
			units = array2Unit3;
			break;
			
		case 3:
			units = array2Unit4;
			break;
			
		case 4:
			units = array2Unit5;
			break;
		case 5:
			units = array2Unit6;
			break;
		case 6:
			units = array2Unit7;
			break;
		case 7:
			units = array2Unit8;
			break;
		case 8:
			units = array2Unit9;
			break;
		default:
			break;
		}
		return units;
	}
	
	/**
	 * Type 2 has one measurement. Only index 0 has units, and every other index gives an empty
	 * array.
	 */
	private String[] getIRUnits(int index) {
		String[] units = new String[]{};
		switch (index) {
		case 0:
			units = array3Unit1;
			break;

		default:
			break;
		}
		return units;
	}
}
