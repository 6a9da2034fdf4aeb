/*
 * Shows a "Sound" screen built from the sound layout, with a top-bar back button that closes the
 * activity. The toggle button is looked up in onCreate but has no listener registered in this
 * code.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravivel.digisenseconnectmeters.R;

public class SoundActivity extends SettingBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView titleView;
	private ImageView backButton;
	private ToggleButton toggleButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound);
		// Runs the top-bar setup from SettingBase before the top views are looked up.
		setTopTootl();
		this.titleView = (TextView) this.findViewById(R.id.top_title);
		this.backButton = (ImageView) this.findViewById(R.id.top_leftbtn);
		this.toggleButton = (ToggleButton) this.findViewById(R.id.togglebutton);
		this.titleView.setText("Sound");
		this.backButton.setBackground(this.getResources().getDrawable(R.drawable.button_back));
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
	}
	
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the activity returns to the screen that launched it.
		case R.id.top_leftbtn: 
			this.finish();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		
	}
	
}
