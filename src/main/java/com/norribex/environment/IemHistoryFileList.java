/*
 * Shows one stored measurement file. It reads the file id from the launching intent, loads that
 * file's records from the database and lists them under unit headings. It then fills summary
 * labels with the maximum, minimum, average, record count, sampling rate and recording span.
 * onCreate binds the views before initIntent runs, because initIntent writes the title and unit
 * labels and must fill valueBears before any statistics are computed. maxValue works out all three
 * statistics: it returns the maximum and leaves the minimum and average in fields that onCreate
 * reads right after.
 */
package com.norribex.environment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.IemHistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.util.List;

public class IemHistoryFileList extends Activity implements View.OnClickListener {
	private ImageView sharebtn; // 分享
	private ImageView backbtn; // 返回
	/**
	 * Records of the opened file. The list stays null when the intent has no positive fileId, and
	 * maxValue reorders it in place.
	 */
	protected List<IemValueBear> valueBears; // 数据
	private IemHistoryFileApater adapter;
	/**
	 * 所有数据
	 */
	private TextView maxtv, mintv, avgtv, numtv, recordtimetv;
	private TextView unit;// 单位1
	private TextView unit2;// 单位2
	private TextView unit3;// 单位3
	private TextView unit4;// 单位4
	private TextView titleView;
	private DataBaseManger dbBaseManger; // 数据库
	private FileTool tools;
	private SwipeMenuListView mListView;
	private FileDataBean fileDataBean;
	/**
	 * Average text that maxValue writes as a side effect and onCreate reads after it.
	 */
	private String avgString = " ";
	/**
	 * Minimum text, also written by maxValue, so maxValue must run before this field is read.
	 */
	private String minString = " ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iemhistorylist);
		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		numtv = (TextView) findViewById(R.id.numtv);
		maxtv = (TextView) findViewById(R.id.maxtv);
		mintv = (TextView) findViewById(R.id.mintv);
		avgtv = (TextView) findViewById(R.id.avgtv);
		unit = (TextView) findViewById(R.id.unit);
		unit2 = (TextView) findViewById(R.id.unit2);
		unit3 = (TextView) findViewById(R.id.unit3);
		unit4 = (TextView) findViewById(R.id.unit4);
		recordtimetv = (TextView) findViewById(R.id.timetv);
		backbtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);

		initIntent();
		if (valueBears != null && valueBears.size() > 0) {
			// maxValue runs while this label is built, so minString and avgString are set before
			// the next two lines read them. It also leaves the list back in time order for the
			// span below.
			maxtv.setText(getString(R.string.Max)+" " + maxValue());
			mintv.setText(getString(R.string.Min)+" " + minString);
			avgtv.setText(getString(R.string.Avg)+" " + avgString);
			numtv.setText(getString(R.string.data_num) + "   " + valueBears.size() + "    "+getString(R.string.sampleRate)+":"
					+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() / 1000 + "s");
			// The list is in time order again, so entry 0 is the earliest sample and the last
			// entry is the latest; together they give the start and end of the span.
			String date = tools.getDateFormat(valueBears.get(0).getDateTime(), 3);
			String startTime = tools.getDateFormat(valueBears.get(0).getDateTime(), 2);
			String endTime = tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 2);
			recordtimetv.setText(getString(R.string.Recording_Time) + "  "  + date + "  " + startTime + "~" + endTime);
		}
	}

	/**
	 * Looks up the file by the intent's fileId and loads its records. The default of 0 skips all
	 * loading. The column headings are set from the first record alone.
	 */
	private void initIntent() {
		long fileId = this.getIntent().getLongExtra("fileId", 0);
		String unitstr = "";
		String unitstr2 = "";
		if (fileId > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);
			long idLong = fileDataBean.getId();
			if (idLong > 0) {
				valueBears = dbBaseManger.getIemValueBeans("" + idLong);
				if (valueBears != null && valueBears.size() > 0) {
					// Each heading is the unit followed by the function. The second heading stays
					// empty unless both its unit and its function are non-null.
					unitstr = valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
					if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null)
						unitstr2 = valueBears.get(0).getDataUnit2() + valueBears.get(0).getDataFun2();

					String valuetype = valueBears.get(0).getValueType();
					// Only the IEM1880 and dt_195 value types show the third and fourth columns;
					// every other type hides them.
					if (valuetype.equals("IEM1880") || valuetype.equals("dt_195")) {
						unit3.setText(getString(R.string.sample_data_value) + "\n(" + valueBears.get(0).getDataUnit3() + valueBears.get(0).getDataFun3() + ")");
						unit4.setText(getString(R.string.sample_data_value) + "\n(" + valueBears.get(0).getDataUnit4() + valueBears.get(0).getDataFun4() + ")");
					} else {
						unit3.setVisibility(View.GONE);
						unit4.setVisibility(View.GONE);
					}

					// For a Lux or FC reading, the second column keeps its caption but gets no
					// unit in brackets.
					if (unitstr.contains("Lux") || unitstr.contains("FC"))
					{
						unit.setText(getString(R.string.sample_data_value) + "\n(" + unitstr + ")");
						unit2.setText(getString(R.string.sample_data_value));
					}
					else
					{
						unit.setText(getString(R.string.sample_data_value) + "\n(" + unitstr + ")");
						unit2.setText(getString(R.string.sample_data_value) + "\n(" + unitstr2 + ")");
					}
				}
			}
			// True only when the first record has a non-empty second unit; it is passed to the
			// adapter as its third argument.
			boolean bo = false;
			if (valueBears != null && valueBears.size() > 0) {
				if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataUnit2().length() > 0) {
					bo = true;
				}
			}
			mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
			adapter = new IemHistoryFileApater(this, valueBears, bo);
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
		}

	}

	/**
	 * Returns the maximum as value, unit and time. As side effects it sets minString in the same
	 * form and avgString as value and unit. The average skips records whose isOL1 is true and is 0
	 * when none remain; for example, values 2 and 4 plus one such record give 3.
	 */
	private String maxValue() {
		// Sorted by value so the first and last entries are the minimum and maximum
		SortListUtil.sort(valueBears, "dataValue1");
		float minFloat = valueBears.get(0).getDataValue1();
		float maxFloat = valueBears.get(valueBears.size()-1).getDataValue1();
		// Rounds to four decimals: 12.34567 becomes 123456.7, which rounds to 123457 and then
		// gives 12.3457.
		minFloat = (float)(Math.round(minFloat * 10000 )/10000.0);
		maxFloat = (float)(Math.round(maxFloat * 10000 )/10000.0);
		float avgFloat = 0;
		int avgCount = 0;
		for (int i = 0; i < valueBears.size(); i++) {
			if (valueBears.get(i).isOL1()) {
				continue;
			}
			avgFloat = avgFloat + valueBears.get(i).getDataValue1();
			avgCount++;
		}
		String maxString ;
		// Float text for a magnitude below 0.001 would use scientific notation such as 4.0E-4, so
		// such values go through floatToString instead.
		if (Math.abs(maxFloat) <0.001) {
			// The time shown with the maximum is taken from the last entry in value order.
			maxString = floatToString(maxFloat) +"  "+valueBears.get(0).getDataUnit1 ()+"  " +tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(), 4);
		}else {
		  maxString = maxFloat +"  "+valueBears.get(0).getDataUnit1 ()+"  " +tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(), 4);
		}
		if (Math.abs(minFloat) <0.001) {
			minString = floatToString(minFloat) +"  "+valueBears.get(0).getDataUnit1 ()+"  " +tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
		}else{
			minString = minFloat +"  "+valueBears.get(0).getDataUnit1 ()+"  " +tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
		}; 
		float avg = avgCount > 0 ? avgFloat / (avgCount * 1.0f) : 0;
		avg = (float)(Math.round(avg * 10000 ) /10000.0) ;
		if(Math.abs(avg) <0.001){
		avgString = floatToString(avg)+"  "+valueBears.get(0).getDataUnit1 ();
	 	} else{
		avgString = avg +"  "+valueBears.get(0).getDataUnit1 ();
	 	}
		// Restore chronological order
		SortListUtil.sort(valueBears, "dateTime");
		return maxString;
	}

	private String getMaxValue() {
		float minFloat, maxFloat, avgFloat;
		minFloat = maxFloat = avgFloat = 0;
		for (int i = 1; i < valueBears.size(); i++) {
			if (valueBears.get(i).isOL1()) {
				continue;
			}
			float tempFloat = valueBears.get(i).getDataValue1();
			if (tempFloat > maxFloat) {
				maxFloat = tempFloat;
			}
			if (tempFloat < minFloat) {
				minFloat = tempFloat;
			}
			avgFloat = avgFloat + tempFloat;
		}
		String maxString;
		if (Math.abs(maxFloat) <0.001) {
			maxString = floatToString(maxFloat);
		}else{
			maxString = "" + maxFloat;
		}
		if (Math.abs(minFloat) <0.001) {
			minString = floatToString(minFloat);
		}else{
			minString = "" + minFloat;
		}
		float avg = avgFloat / (valueBears.size() * 1.0f);
		avg = (float)(Math.round(avg * 10000 ) /10000.0) ;
		if(Math.abs(avg) <0.001){
		avgString = floatToString(avg);
	 	} 
		else{
		avgString = "" + avg;
	 	}
		return maxString;
	}

	/**
	 * Rounds half-up to one decimal and formats with "%.1f", which is built from the pattern with
	 * digit 1. Both 0.0004 and -0.0004 therefore come out as 0.0.
	 */
	private String floatToString(float fl) {
		String result = "";
		BigDecimal bd = new BigDecimal(fl);
		float fls = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		int digit = 1;
		String strTmp = String.format("%%.%df", digit);
		if (strTmp != null) {
			result = String.format(strTmp, fls);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the back button reaches this handler.
		case R.id.top_leftbtn:
			this.onBackPressed();
			break;
		}
	}
}
