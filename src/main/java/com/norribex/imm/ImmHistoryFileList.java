/*
 * Shows one saved recording: it reads a file id and a log-type flag from the launching intent,
 * loads the file record and its readings from the database singleton, and lists the readings in a
 * swipe list. initIntent must run first because it fills valueBears. onCreate then calls maxValue,
 * which sorts the readings by value to get min, max and average, writes minString and avgString as
 * side effects, and restores dateTime order before the recording span is read. The top-right
 * button opens a share sheet through the shared ShareUtil, and flagClose makes onResume close that
 * sheet when the activity comes back.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.adapter.HistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.SortListUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.util.List;

public class ImmHistoryFileList extends Activity implements View.OnClickListener {
	private TextView titleView;
	private ImageView backbtn, sharebtn;

	private HistoryFileApater adapter;
	private TextView numtv;
	private TextView maxtv;
	private TextView mintv;
	private TextView avgtv, sample_time;
	private TextView unit, unit2;
	private TextView recordtimetv;
	private String avgString = " ", minString = " ";
	private SwipeMenuListView mListView;
	private FileTool tools;
	/**
	 * Readings of the opened file, null until initIntent loads them; maxValue reorders this list
	 * in place, first by dataValue1 and then by dateTime.
	 */
	protected List<ImmValueBear> valueBears;
	private ShareUtil shareUtil;
	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private ImageView editbtns;
	private LinearLayout linear_samplerate;
	private RelativeLayout relative_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);
		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();// 数据库
		shareUtil = ShareUtil.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		numtv = (TextView) findViewById(R.id.numtv);
		maxtv = (TextView) findViewById(R.id.maxtv);
		mintv = (TextView) findViewById(R.id.mintv);
		avgtv = (TextView) findViewById(R.id.avgtv);
		unit = (TextView) findViewById(R.id.unit);
		unit2 = (TextView) findViewById(R.id.unit2);
		sample_time = (TextView) findViewById(R.id.sample_time);
		recordtimetv = (TextView) findViewById(R.id.timetv);
		backbtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);
		linear_samplerate = (LinearLayout) findViewById(R.id.linear_samplerate);
		relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		editbtns = (ImageView) findViewById(R.id.editbtns);
		editbtns.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		// Only initIntent loads valueBears, so it must run before this check; without a positive
		// fileId in the intent the list stays null and no statistics are shown.
		initIntent();
		if (valueBears != null && valueBears.size() > 0) {
			// maxValue is evaluated first because it also sets minString and avgString, which the
			// next two lines read.
			maxtv.setText(getString(R.string.Max) + " " + maxValue());
			mintv.setText(getString(R.string.Min) + " " + minString);
			avgtv.setText(getString(R.string.Avg) + " " + avgString);
			numtv.setText(getString(R.string.data_num) + "   " + valueBears.size() + "      "
					+ getString(R.string.sampleRate) + ":" + MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() / 1000
					+ "s");
			// maxValue re-sorts by dateTime before returning, so index 0 and the last index here
			// are the first and last readings by dateTime, which bound the recording span shown.
			String date = tools.getDateFormat(valueBears.get(0).getDateTime(), 3);
			String startTime = tools.getDateFormat(valueBears.get(0).getDateTime(), 2);

			String endTime = tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 2);

			recordtimetv.setText(getString(R.string.Recording_Time) + "  " + date + "  " + startTime + "~" + endTime);
		}
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToLocalCSV();
			}
		}
	};
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};
	/**
	 * Set by iMMShare so the next onResume closes the share sheet, then cleared so later resumes
	 * leave it alone.
	 */
	private boolean flagClose = false;

	/**
	 * Reads fileId (default 0) and dt388log (default false) from the intent. dt388log swaps the
	 * header text, hides the sample-rate row and shows the bottom bar, edit and share buttons.
	 * Only a positive fileId loads anything: the record gives the title, its id keys the reading
	 * query, and the first reading gives the column unit labels.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		long fileId = intent.getLongExtra("fileId", 0);
		boolean dt388log = intent.getBooleanExtra("dt388log", false);
		if (dt388log) {
			sample_time.setText(R.string.sample_data_value);
			linear_samplerate.setVisibility(View.GONE);
			relative_bottom.setVisibility(View.VISIBLE);
			editbtns.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.VISIBLE);
			sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
		}
		if (fileId > 0) {

			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);
			long idLong = fileDataBean.getId();
			if (idLong > 0) {
				valueBears = dbBaseManger.getldImmValueBeans(idLong + "");
				if (valueBears != null && valueBears.size() > 0) {
					// Labels come from the first reading only, unit then function, e.g. unit1 "k"
					// and fun1 "X" give "(kX)".
					String unitstr = valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
					if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null) {
						String unitstr2 = valueBears.get(0).getDataUnit2() + valueBears.get(0).getDataFun2();
						unit2.setText(getString(R.string.sample_data_value) + "\n(" + unitstr2 + ")");
					} else {
						unit2.setText(getString(R.string.sample_data_value) + "\n");
					}
					if (dt388log) {
						unit.setText(R.string.unit);
						titleView.setText(R.string.recordedfile);
					} else {
						unit.setText(getString(R.string.sample_data_value) + "\n(" + unitstr + ")");
					}

				}
			}
			// bo is true when the first reading has a non-empty second unit; it sets the second
			// column's visibility and is passed to HistoryFileApater together with dt388log.
			boolean bo = false;
			if (valueBears != null && valueBears.size() > 0) {

				if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataUnit2().length() > 0) {
					bo = true;
					unit2.setVisibility(View.VISIBLE);

				} else {
					unit2.setVisibility(View.GONE);
				}
			}

			mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
			adapter = new HistoryFileApater(this, valueBears, bo, dt388log);
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
		}
	}

	/**
	 * Takes index 0 of the list sorted by dataValue1 as the minimum and the last index as the
	 * maximum, averages dataValue1 over readings not flagged isOL1, and returns the max label
	 * while storing minString and avgString. The min and max labels add the time of that same
	 * reading. Needs a non-empty list; if every reading is isOL1, count is 0 and the float average
	 * is NaN.
	 */
	private String maxValue() {
		SortListUtil.sort(valueBears, "dataValue1");
		float minFloat = valueBears.get(0).getDataValue1();
		float maxFloat = valueBears.get(valueBears.size() - 1).getDataValue1();
		// Keeps four decimals, e.g. 3.14159 -> 31415.9 -> 31416 -> 3.1416.
		minFloat = (float) (Math.round(minFloat * 10000.0) / 10000.0);
		maxFloat = (float) (Math.round(maxFloat * 10000.0) / 10000.0);

		float sum = 0;
		int count = 0;

		for (int i = 0; i < valueBears.size(); i++) {
			if (!valueBears.get(i).isOL1()) {
				sum = sum + valueBears.get(i).getDataValue1();
				count++;
			}
		}
		String maxString;
		// Below 0.001 in magnitude, Float's default string form turns scientific (1.0E-4), so
		// floatToString writes fixed decimals instead.
		if (Math.abs(maxFloat) < 0.001) {
			maxString = floatToString(maxFloat) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()
					+ "  " + tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
		} else {
			maxString = maxFloat + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1() + "  "
					+ tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
		}
		if (Math.abs(minFloat) < 0.001) {
			minString = floatToString(minFloat) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()
					+ "  " + tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
		} else {
			minString = minFloat + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1() + "  "
					+ tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
		}
		// The divisor counts only non-OL readings, e.g. values 2 and 4 plus one OL reading give 6
		// / 2 = 3.0.
		float a = sum / (count * 1.0f);
		a = (float) (Math.round(a * 10000.0) / 10000.0);
		if (Math.abs(a) < 0.001) {
			avgString = floatToString(a) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
		} else {
			avgString = a + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
		}
		SortListUtil.sort(valueBears, "dateTime");
		return maxString;
	}

	private String getMaxValue() {
		float sum = 0;
		float minFloat = 0;
		float maxFloat = 0;

		for (int i = 1; i < valueBears.size(); i++) {
			if (!valueBears.get(i).isOL1()) {
				float temp = valueBears.get(i).getDataValue1();
				if (temp > maxFloat) {
					maxFloat = temp;
				}
				if (temp < minFloat) {
					minFloat = temp;
				}
				sum = sum + temp;
			}
		}
		String maxString;
		if (Math.abs(maxFloat) < 0.001) {
			maxString = floatToString(maxFloat) + "";
		} else {
			maxString = "" + maxFloat;
		}
		if (Math.abs(minFloat) < 0.001) {
			minString = floatToString(minFloat) + "";
		} else {
			minString = minFloat + "";
		}
		float a = sum / (valueBears.size() * 1.0f);
		a = (float) (Math.round(a * 10000) / 10000.0);
		if (Math.abs(a) < 0.001) {
			avgString = floatToString(a) + "";
		} else {
			avgString = a + "";
		}

		return maxString;
	}

	/**
	 * Rounds half-up to four decimals with BigDecimal, then formats with "%.4f", the pattern the
	 * first format call builds from "%%.%df"; e.g. 0.00012345 becomes "0.0001". Both calls use the
	 * default locale, so the decimal separator follows it.
	 */
	private String floatToString(float fl) {
		String result = "";
		BigDecimal bd = new BigDecimal(fl);
		float fls = bd.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
		String strTmp = String.format("%%.%df", 4);
		if (strTmp != null) {
			result = String.format(strTmp, fls);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		case R.id.editbtns:
			Intent intent = new Intent();
			intent.putExtra("fileId", fileDataBean.getId());
			intent.setClass(this, ImmFileEdit.class);
			startActivity(intent);
			break;
		case R.id.top_rightbtn:
			iMMShare();
			break;

		default:
			break;
		}
	}

	/**
	 * The title and listener arrays are paired by index, so email and CSV must keep the same order
	 * in both; the readings and file record are handed to ShareUtil before the sheet is shown.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(
				new String[] { getResources().getString(R.string.share_email), getResources().getString(R.string.share_csv) },
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener, csvListener });
		shareUtil.setImmValueBear(valueBears);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}
}
