/*
 * A compound view that shows meter readings in one of two layouts inflated from
 * dt_195_view_layout. One layout uses two large values in value_main and value_main2. The other
 * uses up to four values in ms_tv, rh_tv, f_tv and cfm_tv, with value_rl toggled alongside them.
 * Each load method first calls show195Data, show1880Data or showOtherData to set which views are
 * visible, then fills the text. The Bluetooth icon and name label are driven separately by
 * setBlueShow, showBlueName and setBlueNameShow.
 */
package com.norribex.DT90ALL;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.bravivel.digisenseconnectmeters.R;

public class DT195_View extends RelativeLayout {
	private RelativeLayout value_rl;
	/**
	 * Holds the last object given to loadData(BaseData) or load1880Data.
	 */
	protected BaseData meterobj;
	private Context context;
	private ImageView blueIV;
	private TextView blueTV;
	private TextView value_main, value_main2;
	private TextView ms_tv, rh_tv, cfm_tv, f_tv;
	private TextView ms_tv_unit, rh_tv_unit, _cfm_tv_unit, f_tv_unit;
	/**
	 * Both constructors inflate the layout and look up the child views.
	 */
	public DT195_View(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dt_195_view_layout, this, true);
		loadXML();
	}

	public DT195_View(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.dt_195_view_layout, this, true);
		loadXML();
	}

	/**
	 * A missing id leaves its field null; the show helpers check for that, but the load methods do
	 * not.
	 */
	private void loadXML() {
		blueIV = (ImageView) findViewById(R.id.blueIV);
		cfm_tv = (TextView) findViewById(R.id.cfm_tv);
		blueTV = (TextView) findViewById(R.id.blueTV);
		value_main = (TextView) findViewById(R.id.envi_value);
		value_main2 = (TextView) findViewById(R.id.envi_value2);

		ms_tv = (TextView) findViewById(R.id.ms_tv);
		rh_tv = (TextView) findViewById(R.id.rh_tv);
		f_tv = (TextView) findViewById(R.id.f_tv);
		value_rl = (RelativeLayout) findViewById(R.id.rl_1880);

		ms_tv_unit = (TextView) findViewById(R.id.ms_tv_unit);
		rh_tv_unit = (TextView) findViewById(R.id.rh_tv_unit);
		f_tv_unit = (TextView) findViewById(R.id.f_tv_unit);
		_cfm_tv_unit = (TextView) findViewById(R.id.cfm_tv_unit);
		// Only these two are made visible up front. ms_tv and f_tv keep their layout visibility
		// until show195Data or show1880Data runs.
		rh_tv.setVisibility(View.VISIBLE);
		cfm_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * connectBleName must not be null. For a name containing DT-195, the list must hold at least
	 * 11 MeterAllDataShow entries, because indexes 1, 5, 8 and 10 fill the four small labels;
	 * other names use indexes 0 and 1.
	 */
	public void loadData(MeterBaseObj meterBaseObj, String connectBleName) {
		if(connectBleName.contains("DT-195")){
			show195Data();
			ms_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(1)).getShowValue()+" ");
			ms_tv_unit.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(1)).getUnitMark().ValueStr());
			
			rh_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(5)).getShowValue()+" ");
			rh_tv_unit.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(5)).getUnitMark().ValueStr());
			
			f_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(8)).getShowValue()+" ");
			f_tv_unit.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(8)).getUnitMark().ValueStr());
			
			cfm_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(10)).getShowValue()+" ");
			_cfm_tv_unit.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(10)).getUnitMark().ValueStr());
			value_rl.setVisibility(View.VISIBLE);
		}else{
			showOtherData();
			// Here value and unit are split: rh_tv and cfm_tv get the two values, while value_main
			// and value_main2 get only their units.
			rh_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(0)).getShowValue());	
			value_main.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(0)).getUnitMark().ValueStr()+"");
			cfm_tv.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(1)).getShowValue());
			value_main2.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist().get(1)).getUnitMark().ValueStr()+"");
			
			// value_rl is shown again after showOtherData hid it.
			value_rl.setVisibility(View.VISIBLE);
			// These two stay hidden until show195Data or show1880Data shows them again.
			ms_tv.setVisibility(View.INVISIBLE);
			f_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the two values as value(unit) in the large labels and hides value_rl, so 12.3 with
	 * unit Lux reads 12.3(Lux).
	 */
	public void loadData(BaseData meterobjs) {
		meterobj = meterobjs;
		showOtherData();
		value_main.setText(meterobjs.getMeterData1_show() + "(" + meterobjs.getMeterData1_unit() + ")");
		value_main2.setText(meterobjs.getMeterData2_show() + "(" + meterobjs.getMeterData2_unit() + ")");
		value_rl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills all four small labels as value(unit). show1880Data does not change the visibility of
	 * rh_tv or cfm_tv, so they show only if an earlier step left them visible.
	 */
	public void load1880Data(Class_DT1880 meterobj) {
		this.meterobj = meterobj;
		show1880Data();
		
		ms_tv.setText(meterobj.getMeterData1_show() + "(" + meterobj.getMeterData1_unit() + ")");
		f_tv.setText(meterobj.getMeterData2_show() + "(" + meterobj.getMeterData2_unit() + ")");
		rh_tv.setText(meterobj.getMeterData3_show() + "(" + meterobj.getMeterData3_unit() + ")");
		cfm_tv.setText(meterobj.getMeterData4_show() + "(" + meterobj.getMeterData4_unit() + ")");
	}

	/**
	 * Each helper changes a view's visibility only when it differs from the target, and skips
	 * fields left null by loadXML.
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
	 * Shows the two large labels and hides value_rl, leaving the four small labels' own visibility
	 * as it was.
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

	public void setBlueShow(boolean b) {
		if (blueIV != null) {
			if (b) {
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			} else {
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}

	public void showBlueName(String name) {
		if (blueTV != null) {
			blueTV.setText(name);
		}
	}

	/**
	 * true shows the name label; false sets it INVISIBLE, which still keeps its layout space.
	 */
	public void setBlueNameShow(boolean b) {
		int visibility = b ? View.VISIBLE : View.INVISIBLE;
		if (blueTV != null && blueTV.getVisibility() != visibility) {
			blueTV.setVisibility(visibility);
		}

	}

}
