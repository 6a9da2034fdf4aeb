/*
 * Custom layout showing a connected meter's live reading. The two-argument constructor inflates
 * the layout and binds the value, unit and Bluetooth icon views. loadData writes the first entry
 * of the meter's data list into the value and unit texts, and setBleimageShow swaps the icon
 * between connected and disconnected.
 */
package com.norribex.IR_101;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.bravivel.digisenseconnectmeters.R;

public class ir_101meterview extends RelativeLayout {

	private MeterBaseObj meterBaseObj;
	private TextView valuetextview;
	private TextView unittextview;
	private ImageView bleimage;
	private Context context;

	/**
	 * Binds no child views; setBleimageShow and loadData need the views that only the attribute
	 * constructor, used when inflating from XML, sets up.
	 */
	public ir_101meterview(Context context) {
		super(context);
		this.context = context;
	}

	public ir_101meterview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ir_101meterview, this,
				true);
		loadXML();
	}

	private void loadXML() {
		valuetextview = (TextView) this.findViewById(R.id.ir_101_value_textview);
		unittextview = (TextView) this.findViewById(R.id.ir_101_unit_textview);
		bleimage = (ImageView) this.findViewById(R.id.ir_101_ble_image);
	}

	public void setBleimageShow(boolean bo) {
		if (bo) {
			bleimage.setBackgroundResource(R.drawable.ildm_top_blue);
		} else
			bleimage.setBackgroundResource(R.drawable.imm_blue_dis);
	}

	/**
	 * A null listener, or an unbound icon, leaves the current click handling unchanged.
	 */
	public void setOnBlueClick(OnClickListener listener) {
		if (bleimage != null) {
			if (listener != null)
				bleimage.setOnClickListener(listener);
		}
	}

	/**
	 * The data list must be non-empty and its first element a MeterAllDataShow, or the get or cast
	 * throws.
	 */
	public void loadData(MeterBaseObj meterBaseObj) {
		this.meterBaseObj = meterBaseObj;
		// MeterAllDataShow has already turned a Temp_F reading into Fahrenheit.
		valuetextview.setText(((MeterAllDataShow) meterBaseObj.getMeterDatalist()
				.get(0)).getShowValue());
		unittextview.setText(String.valueOf(((MeterAllDataShow) meterBaseObj.getMeterDatalist()
				.get(0)).getUnitMark().ValueStr()));
	}
}
