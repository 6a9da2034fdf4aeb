/*
 * Shows a dialog with measure, record and close buttons that switches between three layouts: the
 * button row, a progress bar with a transfer label, and a four-option segmented rate picker.
 * Callers drive it through setmode, where modes 1 and 2 show or hide progress and modes 3 and 4
 * show or hide the rate picker. Clicking the rate button itself switches to mode 3. The showRate
 * flag, set by showButtonRate, decides whether the progress modes touch the rate button at all.
 * All views are looked up in onCreate, so setters, listeners and setmode must run after the dialog
 * has been created.
 */
package com.norribex.multimeter.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

public class ImportDialog extends Dialog {
	private Button measure;
	private Button record;
	private Button rate;
	private MyProgress progress;
	private TextView trans;
	private Button close;
	private Context context;
	/**
	 * False until showButtonRate is called; while false, showProgress and hideProgress leave the
	 * rate button's visibility as it is.
	 */
	private boolean showRate;
	private OnCheckChangeCallback callback;
	public ImportDialog(Context context) {
		super(context);
		this.context=context;
	}

	public ImportDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	private SegmentedGroup segmentedGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importdialoglayout);
		measure = (Button) findViewById(R.id.import_measure_btn);
		record = (Button) findViewById(R.id.import_record_btn);
		close =  (Button) findViewById(R.id.import_close_btn);
		progress= (MyProgress) findViewById(R.id.pgsBar);
		trans= (TextView) findViewById(R.id.tranfer_tv);
		rate=(Button)findViewById(R.id.meter_sample_btn);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// switch to the rate selection mode
				setmode(3);
				
			}
		});
		segmentedGroup = (SegmentedGroup)this.findViewById(R.id.rate_segmented);
		// Maps the checked radio button to an index 0 to 3 in layout order, for example
		// segmented_rb3 gives 2; any other id leaves the index at 0. The index is passed on only
		// if a callback has been set, so a change made before setOnCheckChangeCallback is not
		// reported.
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int _index=0;
				switch(checkedId)
				{
				case R.id.segmented_rb1:
					_index=0;
					break;
				case R.id.segmented_rb2:
					_index=1;
					break;
				case R.id.segmented_rb3:
					_index=2;
					break;
				case R.id.segmented_rb4:
					_index=3;
					break;
				}
				if(callback!=null)
					callback.onCheckIndex(_index);
			}
		 });
    }

	/**
	 * Each argument is a string resource id, and -1 leaves that button's text unchanged.
	 */
	public void setButtonText(int id1,int id2)
	{
       if(id1!=-1)
    	   measure.setText(id1);
       if(id2!=-1)
    	   record.setText(id2);
	}
	public void showButtonRate()
	{
		showRate=true;
		rate.setVisibility(View.VISIBLE);
	}
	/**
	 * Hides all three buttons so only the picker is visible.
	 */
	private void showRate()
	{
		if (segmentedGroup.getVisibility() != View.VISIBLE) 
		     segmentedGroup.setVisibility(View.VISIBLE);
		measure.setVisibility(View.GONE);
		record.setVisibility(View.GONE);
		rate.setVisibility(View.GONE);
	}
	/**
	 * Restores all three buttons, the rate button included whatever showRate holds, and also hides
	 * any progress bar and label that were showing.
	 */
	private void hideRate()
	{
		if (segmentedGroup.getVisibility() != View.GONE)
			segmentedGroup.setVisibility(View.GONE);
		if (progress.getVisibility() != View.GONE) {
			progress.setVisibility(View.GONE);
			trans.setVisibility(View.GONE);
		}
		measure.setVisibility(View.VISIBLE);
		record.setVisibility(View.VISIBLE);
		rate.setVisibility(View.VISIBLE);
	}
	/**
	 * 1 shows the progress, 2 hides it, 3 shows the rate selection, 4 hides it.
	 */
	public void setmode(int mode)
	{
		switch(mode)
		{
		case 1:
			showProgress();
			break;
		case 2:
			hideProgress();
			break;
		case 3:
			showRate();
			break;
		case 4:
			hideRate();
			break;
		}
	}
	private void showProgress()
	{
		// The label is switched together with the bar, so checking only the bar's visibility keeps
		// the two in step.
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
			trans.setVisibility(View.VISIBLE);
		}
		measure.setVisibility(View.GONE);
		record.setVisibility(View.GONE);
		if(showRate)
		    rate.setVisibility(View.GONE);
	}

	private void hideProgress()
	{
		if (progress.getVisibility() != View.GONE) {
			progress.setVisibility(View.GONE);
			trans.setVisibility(View.GONE);
		}
		measure.setVisibility(View.VISIBLE);
		record.setVisibility(View.VISIBLE);
		if(showRate)
		  rate.setVisibility(View.VISIBLE);
	}
	public void setProgress(int prog)
	{
		// Before onCreate the bar is null and the call has no effect.
		if(progress!=null)
		  progress.setProgress(prog);
	}
	/**
	 * These listener setters use views found in onCreate, so they must be called after the dialog
	 * is created.
	 */
	public void setOnImportMeasureListener(View.OnClickListener listener)
	{
       measure.setOnClickListener(listener);
	}
	public void setOnImportRecordListener(View.OnClickListener listener)
	{
        record.setOnClickListener(listener);
	}
	public void setOnImportCloseListener(View.OnClickListener listener)
	{
        close.setOnClickListener(listener);
	}
	public void setOnCheckChangeCallback(OnCheckChangeCallback callback)
	{
		this.callback=callback;
	}
	public int getProgress()
	{
		return progress.getProgress();
	}
	public interface OnCheckChangeCallback{
	      void onCheckIndex(int _index);
	}
}
