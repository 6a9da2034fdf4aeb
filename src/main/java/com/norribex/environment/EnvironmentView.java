/*
 * Custom RelativeLayout that inflates the environment meter layout and shows readings in one of
 * three arrangements: the two large values alone, the two large values with the small-field area,
 * or the four small fields from Class_DT1880. Each loader first sets visibility through
 * showOtherData or show1880Data and then fills the TextViews, so the latest call decides what is
 * shown. The Bluetooth icon, its click listener and the name text are set separately through their
 * own methods.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.bravivel.digisenseconnectmeters.R;

public class EnvironmentView extends RelativeLayout {

	private Context context;
	
	private ImageView blueIV;
	private TextView blueTV;
	
	private TextView value_main, value_main2;
	private TextView ms_tv, rh_tv, f_tv, cfm_tv;
	/**1880主界面数据所在区域*/
	private RelativeLayout value_rl;
	
	/**
	 * Holds the last object given to loadData(BaseData) or load1880Data; loadData(MeterBaseObj)
	 * leaves it unchanged.
	 */
	protected BaseData meterobj;

	/**
	 * This constructor does not inflate the layout, so every view field stays null and the null
	 * checks in the visibility and Bluetooth methods skip their work.
	 */
	public EnvironmentView(Context context) {
		super(context);
		this.context = context;
	}

	public EnvironmentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The inflated children must be attached to this view before loadXML runs, or findViewById
		// would find nothing.
		LayoutInflater.from(context).inflate(R.layout.environmentview, this,
				true);

		loadXML();
	}

	private void loadXML() {
		blueIV = (ImageView) findViewById(R.id.blueIV);
		blueTV = (TextView) findViewById(R.id.blueTV);
		
		value_main = (TextView) findViewById(R.id.envi_value);
		value_main2 = (TextView) findViewById(R.id.envi_value2);
		
		ms_tv = (TextView) findViewById(R.id.ms_tv);
		rh_tv = (TextView) findViewById(R.id.rh_tv);
		f_tv = (TextView) findViewById(R.id.f_tv);
		cfm_tv = (TextView) findViewById(R.id.cfm_tv);
		value_rl = (RelativeLayout) findViewById(R.id.rl_1880);
	}
	
	/**
	 * Reads the first two entries of the data list, so the list must hold at least two
	 * MeterAllDataShow items. Entry 0 fills rh_tv and its unit text fills value_main; entry 1
	 * fills cfm_tv and value_main2.
	 */
	public void loadData(MeterBaseObj obj, String bleName) {
		showOtherData();
		
		rh_tv.setText(((MeterAllDataShow)obj.getMeterDatalist().get(0)).getShowValue());		
		value_main.setText(((MeterAllDataShow)obj.getMeterDatalist().get(0)).getUnitMark().ValueStr()+"");
		cfm_tv.setText(((MeterAllDataShow)obj.getMeterDatalist().get(1)).getShowValue());		
		// A unit text U shows as "U%", with "TPM" on a second line.
		value_main2.setText(((MeterAllDataShow)obj.getMeterDatalist().get(1)).getUnitMark().ValueStr()+"%"+"\n"+"TPM");
		
		// showOtherData hid value_rl above, so it has to be shown again after that call; ms_tv and
		// f_tv are then hidden.
		value_rl.setVisibility(View.VISIBLE);
		ms_tv.setVisibility(View.INVISIBLE);
		f_tv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides both large values and the Bluetooth name, and shows all four small fields; value_rl
	 * keeps whatever visibility it had. A view is changed only when its visibility differs from
	 * the target.
	 */
	public void show195Data() {

		if (value_main != null && value_main.getVisibility() != View.INVISIBLE) {
			value_main.setVisibility(View.INVISIBLE);
		}
		if (value_main2 != null && value_main2.getVisibility() != View.INVISIBLE) {
			value_main2.setVisibility(View.INVISIBLE);
		}
		if (blueTV != null && blueTV.getVisibility() != View.INVISIBLE) {
			blueTV.setVisibility(View.INVISIBLE);
		}

		if (rh_tv != null && rh_tv.getVisibility() != View.VISIBLE) {
			rh_tv.setVisibility(View.VISIBLE);
		}

		if (ms_tv != null && ms_tv.getVisibility() != View.VISIBLE) {
			ms_tv.setVisibility(View.VISIBLE);
		}

		if (f_tv != null && f_tv.getVisibility() != View.VISIBLE) {
			f_tv.setVisibility(View.VISIBLE);
		}

		if (cfm_tv != null && cfm_tv.getVisibility() != View.VISIBLE) {
			cfm_tv.setVisibility(View.VISIBLE);
		}
	}

	public void loadData(BaseData meterobjs) {
		meterobj = meterobjs;
		
		showOtherData();
		
		// Each large value reads as value(unit); for example, value 3.2 with unit X shows
		// "3.2(X)".
		value_main.setText(meterobjs.getMeterData1_show() + "("
				+ meterobjs.getMeterData1_unit() + ")");
		value_main2.setText(meterobjs.getMeterData2_show() + "("
				+ meterobjs.getMeterData2_unit() + ")");

		// The small-field area stays hidden here, so only the two large values show.
		value_rl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Readings 1 to 4 go to ms_tv, f_tv, rh_tv and cfm_tv in that order, each shown as
	 * value(unit).
	 */
	public void load1880Data(Class_DT1880 obj) {
		meterobj = obj;
		
		show1880Data();
		
		ms_tv.setText(obj.getMeterData1_show() + "("+ obj.getMeterData1_unit() + ")");
		f_tv.setText(obj.getMeterData2_show() + "(" + obj.getMeterData2_unit()
				+ ")");
		rh_tv.setText(obj.getMeterData3_show() + "("
				+ obj.getMeterData3_unit() + ")");
		cfm_tv.setText(obj.getMeterData4_show() + "("
				+ obj.getMeterData4_unit() + ")");
	}

	/**
	 * Shows value_rl together with ms_tv and f_tv; rh_tv and cfm_tv keep whatever visibility an
	 * earlier call left them with.
	 */
	public void show1880Data() {

		if (value_main != null && value_main.getVisibility() != View.INVISIBLE) {
			value_main.setVisibility(View.INVISIBLE);
		}
		if (value_main2 != null && value_main2.getVisibility() != View.INVISIBLE) {
			value_main2.setVisibility(View.INVISIBLE);
		}

		if (value_rl != null && value_rl.getVisibility() != View.VISIBLE) {
			value_rl.setVisibility(View.VISIBLE);
		}

		if (ms_tv != null && ms_tv.getVisibility() != View.VISIBLE) {
			ms_tv.setVisibility(View.VISIBLE);
		}

		if (f_tv != null && f_tv.getVisibility() != View.VISIBLE) {
			f_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows both large values and hides value_rl; the small fields inside keep their own
	 * visibility.
	 */
	public void showOtherData() {
		if (value_main != null && value_main.getVisibility() != View.VISIBLE) {
			value_main.setVisibility(View.VISIBLE);
		}
		if (value_main2 != null && value_main2.getVisibility() != View.VISIBLE) {
			value_main2.setVisibility(View.VISIBLE);
		}

		if (value_rl != null && value_rl.getVisibility() != View.INVISIBLE) {
			value_rl.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置蓝牙状态图片
	 * @param isBlue
	 */
	public void setBlueShow(boolean isBlue) {
		if(blueIV != null){
			if (isBlue) {
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			} else {
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}
	
	/**
	 * 显示蓝牙名称
	 * @param bleName
	 */
	public void showBlueName(String bleName){
		if(blueTV != null) blueTV.setText(bleName);
	}
	
	/**
	 * 隐藏蓝牙名称（参数未使用）
	 * @param show
	 */
	public void setBlueNameShow(boolean show){
		if(blueTV != null && blueTV.getVisibility() != View.INVISIBLE){
			blueTV.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置点击蓝牙标志的回调事件
	 * @param listener
	 */
	public void setOnBlueClickCallBack(OnClickListener listener){
		if(blueIV != null) blueIV.setOnClickListener(listener);
	}

}
