/*
 * Dialog with two clickable text options, one for choosing an existing item and one for a new
 * measurement, whose click handlers the caller attaches after the dialog is built.
 */
package com.bravivel.digisenseconnectmeters.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

public class AddFileDialog extends Dialog {

	private TextView choose,measure;
	private Context context;
	public AddFileDialog(Context context) {
		super(context);
		this.context=context;
	}
	public AddFileDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfiledialoglayout);
		choose=(TextView) findViewById(R.id.choose_existed);
		measure=(TextView) findViewById(R.id.new_measurement);
	}

	/**
	 * The text views are looked up only in onCreate, which runs when the dialog is first created
	 * or shown, so a call before that finds choose null and drops the listener; a null listener is
	 * also ignored rather than clearing an old one.
	 */
	public void setOnChooseListener(View.OnClickListener listener){
		if (choose!=null && listener !=null) {
			choose.setOnClickListener(listener);
		}
	}
	public void setOnNewMeasureListener(View.OnClickListener listener){
		if (measure!=null && listener !=null) {
			measure.setOnClickListener(listener);
		}
	}
}
