/*
 * Settings screen for a recording's sample interval (minutes and seconds), its total duration
 * (hours and minutes) and a CFM rate, all kept in MeterBoxPorConfig with times in milliseconds.
 * One pair of wheels serves both time settings. wheeltype picks which pair the left list mMonths
 * and right list mDates are built for, and mCurMonth and mCurDate hold the selected rows. OK
 * copies the selected texts into the string fields, checks that the interval does not exceed the
 * duration, then saves. getAlarmData and saveAlarmData convert between stored milliseconds and
 * those strings.
 */
package com.norribex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;
import com.bravivel.digisenseconnectmeters.ui.TosGallery;
import com.bravivel.digisenseconnectmeters.ui.WheelAlarmAdapter;
import com.bravivel.digisenseconnectmeters.ui.WheelView;

import java.util.ArrayList;

public class RecordingActivity extends SettingBase implements View.OnClickListener

{  private RelativeLayout  wheeLayout,cfmRl;
    private ImageView backbtn,rightbtn;
    private TextView titleView,lefttv,righttv,samplemin,samplesec,durationhrs,durationmin;
    private Button samplebtn,durationbtn,cancelbtn,okbtn;
    private EditText lineEditText;
    private WheelView wheelLeft,wheelRight;
    boolean wheeltype;   //true 采样率,false 持续时间
    private String strSamplemin,strSamplesec,strDurationhrs,strDurationmin,strCFM,strUnit,strUnit2;
    private MeterBoxPorConfig config;
    private boolean digiMeasure,emsmartMeasure;

    /**
     * Row data for the left and right wheels. Each TextInfo pairs an index with the text that is
     * shown and read back on OK.
     */
    ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
    ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();

    private String hr = "hr";
    private String min = "min";
    private String sec = "sec";
    /**
     * These are row positions, not values. OK reads getmText at these positions, and the finder
     * methods map saved strings back to rows.
     */
    int mCurDate = 0, mCurMonth = 0;
    //监听滚动
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery v) {
            int pos = v.getSelectedItemPosition();
            // The right wheel only records its row. For the left wheel, the row's index equals its
            // position, because both left lists are built with index i at row i; setMonth may then
            // rebuild the right list.
            if (v == wheelRight) {
                TextInfo date = mDates.get(pos);
                setDate(pos);
            }else if (v == wheelLeft) {
                TextInfo month = mMonths.get(pos);
                setMonth(month.getmIndex());
            }

        }
    };

    private void setDate(int date) {
        if (date != mCurDate) {
            mCurDate = date;
        }
    }

    /**
     * Rebuilds only when the value changes. mCurDate is kept as a position, so the same row can
     * now stand for a different number. When the list gets shorter, mCurDate moves to its last
     * row, where the wheel also stops.
     */
    private void setMonth(int month) {
        if (month != mCurMonth) {
            mCurMonth = month;
            if (wheeltype) { //采样率
                prepareSampleSecData(month);
            } else{ //持续时间
                prepareDurationMinData(month);
            }
            if (mCurDate >= mDates.size()) {
                mCurDate = mDates.size() - 1;
            }

        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recording);
        // Build flags read from string resources. Either one hides the cfm_rl layout below.
        digiMeasure = getString(R.string.digimeasure).equals("true") ? true : false;
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true") ? true : false;
        config = MeterBoxPorConfig.getInstance();
		setTopTootl();
        // Only hr and sec are localized; min keeps the literal "min".
        hr = getResources().getString(R.string.hr);
        sec = getResources().getString(R.string.sec);
		titleView = (TextView) this.findViewById(R.id.top_title);
    	backbtn = (ImageView) this.findViewById(R.id.top_leftbtn);   
        rightbtn = (ImageView) this.findViewById(R.id.top_rightbtn);

        samplebtn = (Button) this.findViewById(R.id.wheelbtn);
        durationbtn = (Button) this.findViewById(R.id.durationbtn);
        cancelbtn = (Button) this.findViewById(R.id.cancelbtn);
        okbtn = (Button) this.findViewById(R.id.okbtn);
        cfmRl = (RelativeLayout) this.findViewById(R.id.cfm_rl);
        if(digiMeasure || emsmartMeasure){
            cfmRl.setVisibility(View.INVISIBLE);
        }

        righttv = (TextView) findViewById(R.id.rightunit);
        samplemin = (TextView) findViewById(R.id.sample_min);
        samplesec = (TextView) findViewById(R.id.sample_sec);
        durationhrs = (TextView) findViewById(R.id.duration_hrs);
        durationmin = (TextView) findViewById(R.id.duration_min);
        wheeLayout = (RelativeLayout) findViewById(R.id.wheellayout);
        lineEditText = (EditText) findViewById(R.id.cfm_value);
        // The watcher also fires when showTextView sets this field, so loading or saving values
        // writes the CFM rate to the config as well.
        lineEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s){
                 String content = s.toString().trim();
                    // Empty text, or text starting with ".", stores the default rate 1.0 instead
                    // of being parsed.
                    if (content == null || content.length() <= 0 || content.startsWith(".")) {
                        config.setCfm_ft2Rate(1.0f);
                        strCFM = "1.0";
                    }else {
                        // Each edit is written to the config at once, without waiting for OK.
                        config.setCfm_ft2Rate(Float.valueOf(content));
                        strCFM = content;
                    }
            }
        });

        rightbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        samplebtn.setOnClickListener(this);
        durationbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        okbtn.setOnClickListener(this);
        wheelLeft = (WheelView) findViewById(R.id.wheel_left);
        wheelRight = (WheelView) findViewById(R.id.wheel_right);
        wheelRight.setOnEndFlingListener(mListener);
        wheelLeft.setOnEndFlingListener(mListener);
        wheelLeft.setSoundEffectsEnabled(true);
        wheelRight.setSoundEffectsEnabled(true);
        wheelLeft.setAdapter(new WheelAlarmAdapter(this));
        wheelRight.setAdapter(new WheelAlarmAdapter(this));

    	titleView.setText(R.string.Recording);
    	backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        backbtn.setVisibility(View.VISIBLE);

        // Must run after both adapters are set, because the list builders cast getAdapter() to
        // WheelAlarmAdapter. It loads the saved values and selects the matching rows.
        wheeltype = true;
        prepareSampleMinData();

        MainAlgorith algorith = new MainAlgorith();

        algorith.getDateTime(1);    //获取设备时间

        samplebtn.setText(getResources().getString(R.string.sampleRate));// sample rate


        // On first use the defaults are 0 min 1 s and 0 h 1 min, saved as 1000 ms and 60000 ms,
        // with a CFM rate of 1.0.
        Boolean user_first = config.isSampleFirst();
        if (user_first) {
            strSamplemin = "0";
            strSamplesec = "1";
            strDurationhrs = "0";
            strDurationmin = "1";
            strCFM = "1.0";
            config.setSampleFirst(false);  //仪表采样率和频率进行默认设置
            saveAlarmData();  //根据上述设置值对保存的数据进行修改
        }
	}

	@Override
	public void onClick(View v) {
        Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_leftbtn:
			finish();
			break;

            case R.id.wheelbtn:
                // The lists are rebuilt only when switching modes. Pressing the active mode's
                // button again keeps the wheels where the user left them.
                if(!wheeltype==true){
                    wheeltype = true;
                    prepareSampleMinData();
                }
                wheeLayout.setVisibility(View.VISIBLE);
                strUnit = min;
                strUnit2 = sec;
                break;
            case R.id.durationbtn:
                if(wheeltype==true){
                    wheeltype = false;
                    // Duration lists are rebuilt from the in-memory strings, not reloaded from the
                    // config.
                    prepareDurationHrsData();
                }
                wheeLayout.setVisibility(View.VISIBLE);
                strUnit = hr;
                strUnit2 = min;
                break;
            case R.id.cancelbtn:
                wheeLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.okbtn:
                // Only the active pair is read from the wheels. The other pair keeps its last
                // loaded or chosen strings, and both pairs go into the check below.
                if (wheeltype) {
                    strSamplemin = mMonths.get(mCurMonth).getmText();
                    strSamplesec = mDates.get(mCurDate).getmText();
                } else {
                    strDurationhrs = mMonths.get(mCurMonth).getmText();
                    strDurationmin = mDates.get(mCurDate).getmText();
                }
                int sampmin = Integer.valueOf(strSamplemin);
                int sampsec = Integer.valueOf(strSamplesec);
                int hrs = Integer.valueOf(strDurationhrs);
                int mins = Integer.valueOf(strDurationmin);
                // Both totals are in tenths of a second, so the check compares seconds. Example: a
                // 2 min 0 s interval gives 1200 and a 0 h 1 min duration gives 600, so the toast
                // shows, nothing is saved and the wheels stay open.
                int sampleNuber = sampmin * 60 * 10 + sampsec * 10;
                int durationNuber = hrs * 60 * 60 * 10 + mins * 60 * 10;
                if (sampleNuber > durationNuber) {
                    Toast.makeText(this, R.string.samplingsettingerror, Toast.LENGTH_LONG).show();
                } else {
                    saveAlarmData();
                    wheeLayout.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;


		}
        if (lefttv != null) {
            lefttv.setText(strUnit);
            righttv.setText(strUnit2);
        }

	}

    /*采样率时分*/
    private void prepareSampleMinData() {
        // Order matters: getAlarmData refreshes the strings first, the left list must exist before
        // algorithLeftIndex searches it, and the right list for the chosen minute must be built
        // before algorithRightIndex runs. Example: 1500 ms loads as "0" and "1", and "1" is row 0
        // of the minute-0 list.
        mMonths.clear();

        for (int i = 0; i < 11; i++) {
            mMonths.add(new TextInfo(i, "" + i));
        }
        ((WheelAlarmAdapter) wheelLeft.getAdapter()).setData(mMonths);
        getAlarmData();     //四个值已经改变

        mCurMonth = algorithLeftIndex(strSamplemin);     //初始设置index
        prepareSampleSecData(mCurMonth);
        mCurDate = algorithRightIndex(strSamplesec);

        wheelLeft.setSelection(mCurMonth);
        wheelRight.setSelection(mCurDate);
    }

    private void prepareSampleSecData(int type) {
        if (mDates.size() > 0) {
            mDates.clear();
        }
        // At minute 0 the seconds run from 1 to 59 (row k shows k+1), so a 0 s interval cannot be
        // picked. At any other minute the seconds run from 0 to 59.
        if (type == 0) {
            for (int k = 0; k < 59; k++) {
                mDates.add(new TextInfo(k, "" + (k+1)));
            }
        }else {
            for (int k = 0; k < 60; k++) {
                mDates.add(new TextInfo(k,"" + k));

            }
        }
        ((WheelAlarmAdapter) wheelRight.getAdapter()).setData(mDates);
    }

    /*  duration时分       */

    private void prepareDurationHrsData() {
        if(mMonths.size() >0){
            mMonths.clear();
        }
        for (int i = 0; i < 11; i++) {
            mMonths.add(new TextInfo(i, "" + i));
        }
        ((WheelAlarmAdapter) wheelLeft.getAdapter()).setData(mMonths);


        mCurMonth = algorithLeftIndex(strDurationhrs);
        prepareDurationMinData(mCurMonth);
        mCurDate = algorithRightIndex(strDurationmin);

        wheelLeft.setSelection(mCurMonth);
        wheelRight.setSelection(mCurDate);
    }

    private void prepareDurationMinData(int type) {
        mDates.clear();
        int index = 0;

        // With 0 hours the minutes start at 1, so a zero duration cannot be picked. Here each
        // TextInfo index equals the minute shown, unlike the seconds list at minute 0.
        if (type == 0) {
            index = 1;
        }
        for (int k = index; k < 60; k++) {

            mDates.add(new TextInfo(k,"" + k));

        }
        ((WheelAlarmAdapter) wheelRight.getAdapter()).setData(mDates);
    }

    //仪表读取时间
    private void getAlarmData() {
        // A stored 0 is read as 1000 ms. Example: 125000 ms gives min 2 and sec (125000 - 120000)
        // / 1000 = 5; fractions of a second are truncated.
        int sam = config
                .getMultimeterSamplingRate();					///通过MeterBoxPorConfig获取保存的数据
        if(sam == 0) { sam = 1000; }
        int min = sam / 1000 / 60;
        int sec = (int) (((sam-min * 60 * 1000))/1000f);
        strSamplemin = ""+min;
        strSamplesec = ""+sec;

        // The duration truncates to whole minutes, and 0 becomes 1 minute. Example: 5400000 ms
        // gives 90 minutes, split into 1 h and 30 min.
        int dur = config.getMultimeterDurationTime()/1000/60;  //存的是毫秒,这里换算成分钟
        if(dur == 0) {dur = 1;}
        int dh = dur/60;
        int dm = dur - dh*60;
        strDurationhrs = "" + dh;
        strDurationmin = "" + dm;
        strCFM = ""+config.getCfm_ft2Rate();
        showTextView();
    }
    //修改仪表数据
    private void saveAlarmData() {
        // A parse failure ends the method silently; any writes made before the failing line stay
        // in the config.
        try {
            int min = Integer.parseInt(strSamplemin);
            int sec = Integer.parseInt(strSamplesec);
            config.setMultimeterSamplingRate((min*60+sec)*1000);
            int dh = Integer.parseInt(strDurationhrs);
            int dm = Integer.parseInt(strDurationmin);
            // Example: 1 h 30 min gives 90 * 60 * 1000 = 5400000 ms. The product is computed as an
            // int before it is widened to float and cast back.
            float dur = (dh*60+dm)*60*1000;
            config.setMultimeterDurationTime((int)dur);     //转换到毫秒
            config.setCfm_ft2Rate(Float.valueOf(strCFM));
            showTextView();
        } catch (Exception e) {}

    }

    /**
     * Setting the CFM field here also triggers the text watcher, which writes the rate to the
     * config again.
     */
    private void showTextView() {
        samplemin.setText(strSamplemin+" "+min);
        samplesec.setText(strSamplesec+" "+sec);
        durationhrs.setText(strDurationhrs+" "+hr);
        durationmin.setText(strDurationmin+" "+min);
        lineEditText.setText(strCFM);
    }

    /**
     * Linear search for the row whose text equals the saved value. No match gives row 0; for
     * example, a saved 12 falls outside the 0 to 10 range.
     */
    private int algorithLeftIndex(String left){
        int index = 0;
        for (int i = 0; i < mMonths.size(); i++) {
            String tempa = mMonths.get(i).getmText();
            if(tempa.equals(left)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Same search over the right list. It must run after that list is built for the current left
     * row, because the same value sits at a different row in the 1-based and 0-based lists.
     */
    private int algorithRightIndex(String right){
        int indexs = 0;
        for (int k = 0; k < mDates.size(); k++) {
            String tempb = mDates.get(k).getmText();
            if(tempb.equals(right)){
                indexs = k;
                break;
            }
        }
        return indexs;

    }
}
