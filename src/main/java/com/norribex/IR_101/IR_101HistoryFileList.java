/*
 * Shows one saved IR-101 recording. initIntent reads the "fileId" extra, loads the file record and
 * its data rows from DataBaseManger into valueBears, and hands them to an IR_101HistoryFileAdapter
 * for the list. onCreate then fills the header with max, min and mean, the row count with sampling
 * rate, and the recording date and time span. maxValue returns the max text and leaves the min and
 * mean texts in minString and avgString, so it must run before those two are shown. It sorts
 * valueBears by value and then back by time, and the time span read afterwards depends on that
 * final time order.
 */
package com.norribex.IR_101;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.math.BigDecimal;
import java.util.List;

public class IR_101HistoryFileList extends Activity implements View.OnClickListener {


    private FileTool tools;
    private TextView titleView;

    private IR_101HistoryFileAdapter adapter;
    private SwipeMenuListView mListView;

    private FileDataBean fileDataBean;
    private TextView numtv, maxtv, mintv, avgtv;
    private TextView recordtimetv;
    private ImageView sharebtn, backbtn;
    private DataBaseManger dbBaseManger;
    private TextView unit, unit2;
    /**
     * Placeholders shown until maxValue or getMaxValue overwrite them; both fields are written
     * only as side effects of those methods.
     */
    private String avgString = " ", minString = " ";

    protected List<IR_101DataBean> valueBears;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historylist);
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
        unit2.setVisibility(View.GONE);
        recordtimetv = (TextView) findViewById(R.id.timetv);
        backbtn.setOnClickListener(this);
        backbtn.setVisibility(View.VISIBLE);
        sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
        backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        // titleView must be bound before initIntent, which overwrites this default title with the
        // file name.
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.filelist);
        // Sets valueBears; without a positive fileId extra it stays null and the whole summary
        // block below is skipped.
        initIntent();
        if (valueBears != null && valueBears.size() > 0) {
            // Java evaluates this concatenation first, so the maxValue call fills minString and
            // avgString before the next two lines read them.
            maxtv.setText(getString(R.string.Max) + " "
                    + maxValue());
            mintv.setText(getString(R.string.Min) + " "
                    + minString);
            avgtv.setText(getString(R.string.Avg) + " " + avgString);
            // The count is the number of rows loaded; the configured sampling rate is divided by
            // 1000 and suffixed with "s".
            numtv.setText(getString(R.string.data_num) + "   "
                    + valueBears.size() + "      "
                    + getString(R.string.sampleRate) + ":"
                    + MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() / 1000 + "s");

            // Index 0 and the last index are the earliest and latest rows only because maxValue
            // ended by sorting valueBears on dateTime.
            String date = tools.getDateFormat(
                    valueBears.get(0)
                            .getDateTime(), 3);
            String startTime = tools.getDateFormat(
                    valueBears.get(0)
                            .getDateTime(), 2);
            String endTime = tools.getDateFormat(
                    valueBears.get(
                                    valueBears
                                            .size() - 1)
                            .getDateTime(), 2);
            recordtimetv.setText(getString(R.string.Recording_Time) + "  "
                    + date + "  " + startTime + "~" + endTime);
        }
    }


    private void initIntent() {
        // A missing extra gives 0, which skips loading, leaves the list without an adapter and
        // keeps the default title.
        long fileId = this.getIntent().getLongExtra("fileId", 0);
        if (fileId > 0) {
            fileDataBean = dbBaseManger.getFileDataBean(fileId);
            String fileName = fileDataBean.getFileName();
            titleView.setText(fileName);
            long idLong = fileDataBean.getId();
            if (idLong > 0) {
                // Rows are looked up by the file's id passed as a string.
                valueBears = dbBaseManger.getIR_101DataBean("" + idLong);
                if (valueBears != null && valueBears.size() > 0) {
                    // The unit of the first row labels the value column for the whole list.
                    String unitstr = valueBears.get(0).getDataUnit1();
                    unit.setText(getString(R.string.sample_data_value) + "\n("
                            + unitstr + ")");
                }
            }
            boolean bo = false;
            mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
            // The adapter is built even when no rows were loaded, so it may receive null or an
            // empty list.
            adapter = new IR_101HistoryFileAdapter(this, valueBears, bo);
            mListView.setAdapter(adapter);
            mListView.setDividerHeight(0);
        }
    }


    /**
     * Requires a non-empty valueBears. After the value sort, index 0 holds the smallest reading
     * and the last index the largest, each shown with its own row's time. Both are rounded to four
     * decimals, e.g. 1.23456 × 10000 = 12345.6 rounds to 12346, giving 1.2346.
     */
    private String maxValue() {
        SortListUtil.sort(valueBears, "dataValue1");
        float minFloat = valueBears
                .get(0).getDataValue1();
        float maxFloat = valueBears
                .get(valueBears.size() - 1)
                .getDataValue1();
        minFloat = (float) (Math.round(minFloat * 10000) / 10000.0);
        maxFloat = (float) (Math.round(maxFloat * 10000) / 10000.0);
        // The sum uses the unrounded readings, so the mean is not affected by the four-decimal
        // rounding above.
        float allFloat = 0;
        for (int i = 0; i < valueBears.size(); i++) {
            allFloat += valueBears.get(i).getDataValue1();
        }
        String maxString;
        // Float's own string form switches to scientific notation below 0.001 in magnitude
        // (0.0005f prints as 5.0E-4), so such values go through floatToString to read 0.0005
        // instead.
        if (Math.abs(maxFloat) < 0.001) {
            maxString = floatToString(maxFloat) + "  "
                    + valueBears.get(0).getDataUnit1() + "  "
                    + tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
        } else {
            maxString = maxFloat + "  "
                    + valueBears.get(0).getDataUnit1() + "  "
                    + tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
        }

        if (Math.abs(minFloat) < 0.001) {
            minString = floatToString(minFloat) + "  "
                    + valueBears.get(0).getDataUnit1() + "  "
                    + tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
        } else {
            minString = minFloat + "  "
                    + valueBears.get(0).getDataUnit1() + "  "
                    + tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
        }

        // Plain mean over all rows, e.g. readings 1, 2 and 4 give 7 / 3, shown as 2.3333 after
        // rounding.
        float totalPrice = allFloat / (valueBears.size() * 1.0f);
        float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
        if (Math.abs(avg) < 0.001) {
            avgString = floatToString(avg) + "  "
                    + valueBears.get(0).getDataUnit1();
        } else {
            avgString = avg + "  "
                    + valueBears.get(0).getDataUnit1();
        }
        // Restores time order, which onCreate relies on for the start and end of the recording.
        SortListUtil.sort(valueBears, "dateTime");
        return maxString;


    }


    /**
     * One-pass variant that produces bare numbers, without unit or timestamp, for max, minString
     * and avgString, using the same small-value formatting.
     */
    private String getMaxValue() {
        float minFloat = 0, maxFloat = 0;
        float allFloat = 0;
        for (int i = 1; i < valueBears.size(); i++) {
            float tempFloat = valueBears.get(i).getDataValue1();
            if (tempFloat > maxFloat) {
                maxFloat = tempFloat;
            }
            if (tempFloat < minFloat) {
                minFloat = tempFloat;
            }
            allFloat += tempFloat;
        }

        String maxString;
        if (Math.abs(maxFloat) < 0.001) {
            maxString = floatToString(maxFloat);
        } else {
            maxString = maxFloat + "";
        }

        if (Math.abs(minFloat) < 0.001) {
            minString = floatToString(minFloat);
        } else {
            minString = minFloat + "";
        }

        float totalPrice = allFloat / (valueBears.size() * 1.0f);
        float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
        if (Math.abs(avg) < 0.001) {
            avgString = floatToString(avg);
        } else {
            avgString = avg + "";
        }
        return maxString;
    }

    /**
     * Rounds the float's exact binary value half-up to four decimals with BigDecimal, then prints
     * fixed four decimals, e.g. 0.00046f becomes "0.0005" and 0.0f becomes "0.0000".
     */
    private String floatToString(float fl) {
        String result = "";
        BigDecimal bd = new BigDecimal(fl);
        float fls = bd.setScale(4, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        // Builds the pattern "%.4f"; String.format without a locale uses the device default, so
        // the decimal separator can differ by locale.
        String strTmp = String.format("%%.%df", 4);

        if (strTmp != null) {
            result = String.format(strTmp, fls);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its click listener, so only its id
        // triggers an action.
        switch (v.getId()) {
            case R.id.top_leftbtn:
                onBackPressed();
                break;
            default:
                break;
        }

    }


}
