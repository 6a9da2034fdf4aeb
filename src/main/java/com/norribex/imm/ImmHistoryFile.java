/*
 * Shows one stored measurement file as a chart whose points can be tapped for details. When the
 * intent type is "FileHistory" and it carries a file id, onCreate loads the file record and its
 * list of readings from the database. It builds the chart through ChartService, plots each
 * reading's first value and wires click, zoom and pan listeners. A tap maps the chosen point to
 * its position in the list, fills the value bars and moves a vertical marker and a popup bubble
 * beside it. The placement uses sizes measured once in onWindowFocusChanged. The share button
 * hands the readings and file to ShareUtil, whose sheet is closed on the next onResume.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;

import java.math.BigDecimal;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Historical files
 *
 */
public class ImmHistoryFile extends Activity implements View.OnClickListener{


    private ImageView backbtn;
    private ImageView sharebtn;
    private ImageView editbtn;
    private ImageView listbtn;
    /**
     * Hidden once a file is loaded from the intent; while it is clickable, a click resets the
     * chart's zoom and pan through ChartService.reset.
     */
    private ImageView initbtns;

    protected TextView titleView;

    //TODO　data file
    private FileDataBean fileDataBean;
    private DataBaseManger dbManager;

    //TODO Chart
    private LinearLayout mLeftLayout;
    private GraphicalView mLeftView;
    private ChartService mLeftService;

    /**
     * Popup bubble next to the tapped point; its measured size decides which side and which
     * background it gets.
     */
    protected LinearLayout dialog;
    /**
     * Measured once on first window focus; both stay 0 until then, so an earlier tap would place
     * the bubble as if it had no size.
     */
    private int dialogWidth;
    private int dialogHeight;

    /**
     * Measured height of the chart area, compared with the tap's screen y to decide whether the
     * bubble fits below the point.
     */
    private int currentTotalHeight;
    private int currentTotalWidth;

    /**
     * Position in the plotted series of the last tapped point; it also feeds the sample counter
     * and the bubble offset.
     */
    private int currentIndex;
    /**
     * Vertical marker drawn at the tapped point's x position.
     */
    private View line;

    protected TextView pointTime;
    protected TextView sampleSize;
    protected TextView totalYear;
    protected TextView totalTime;

    protected LinearLayout mainLinear;
    protected LinearLayout moreLinear1;
    protected LinearLayout moreLinear2;

    protected TextView mainValueTV;
    protected TextView mainUnitTV;
    protected ImageView mainUnitImage;
    protected TextView funTV;

    protected TextView moreUnitTV;
    protected TextView moreValueTV;

    protected TextView moreValuetTV2;
    protected TextView moreUnitTV2;

    /**
     * Stays null unless the intent named an existing file, which leaves the chart empty and makes
     * taps show nothing.
     */
    protected List<ImmValueBear> valueBears;

    protected MainAlgorith algorith = new MainAlgorith();

    private long fileId;

    /**
     * Position of the point whose data is currently shown; -1 means none, so the next tap always
     * recomputes the marker and bubble.
     */
    private int index = -1;

    protected final int DATA_ZERO = 0x00;
    protected final int DATA_SHOW_ONE = 0x01;
    protected final int DATA_SHOW_TWO = 0x02;
    protected final int DATA_SHOW_THREE = 0x03;

    private ShareUtil shareUtil;

    /**
     * Set when the share sheet opens so that returning to this screen closes it.
     */
    private boolean flagClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyfile);

        shareUtil = ShareUtil.getInstance();
        dbManager = DataBaseManger.getInstance();

        initView();

        if (getIntent() != null) {
            if (getIntent().getType() != null) {
                if (getIntent().getType().equals("FileHistory")) {
                    // -1 is the default when the extra is absent, so loading is skipped and
                    // valueBears stays null.
                    fileId = getIntent().getLongExtra("fileId", -1);
                    if (fileId != -1) {
                        fileDataBean = dbManager.getFileDataBean(fileId);
                        // Readings are looked up by the file's id turned into a string.
                        valueBears = dbManager.getldImmValueBeans("" + fileDataBean.getId());
                        initbtns.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        titleView.setText(R.string.recordedfile);

        mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
        mLeftLayout.setBackgroundColor(Color.BLACK);

        line = findViewById(R.id.id_line);

        mLeftService = new ChartService(this);

        // The dataset and renderer are configured first, and then the view is built from them.
        mLeftService.setXYMultipleSeriesDataset();
        mLeftService.setXYMultipleSeriesRenderer();
        mLeftView = mLeftService.getGraphicalView();
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // achartengine returns null when the tap is not on a plotted point, which goes to
                // the hiding branch below.
                SeriesSelection mSelection = mLeftView.getCurrentSeriesAndPoint();
                double[] realXy = new double[2];
                if (mSelection != null) {
                    double x = mSelection.getXValue();//获取当前x坐标点，故从图表到数据要进行一个数据转换
                    int pointIndex = mSelection.getPointIndex();
                    // Points are plotted with x = position + 1, so this scan turns the tapped x
                    // back into a list position; for example, x 5.0 gives i 4. With no match,
                    // pointIndex keeps the library's index and currentIndex keeps its old value.
                    for (int i = 0; i < mLeftService.mSeries.getItemCount(); i++) {
                        if (x == mLeftService.mSeries.getX(i)) {
                            currentIndex = i;
                            pointIndex = i;
                            break;
                        }
                    }
                    // Only a different point recomputes text and placement; re-tapping the same
                    // point just shows the marker and bubble again.
                    if (index != pointIndex) {
                        line.setVisibility(View.GONE);
                        index = pointIndex;
                        // Guards against a position past the end of the list; for example, index 4
                        // needs at least 5 readings.
                        if (null != valueBears && valueBears.size() >= index + 1) {
                            String dateTime = valueBears.get(index).getDateTime();
                            if (null != dateTime && dateTime.length() > 0) {
                                String newDateTime = algorith.SimpleDateFormatsHHMMSS(false, dateTime);
                                if (newDateTime != null) {
                                    pointTime.setText("Time:" + newDateTime);
                                }
                                // The value bars are refreshed only when the reading has a
                                // non-empty time.
                                showUIData(index);
                            }
                        }

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                        realXy[0] = mSelection.getXValue();
                        realXy[1] = mSelection.getValue();
                        XYChart xyChart = (XYChart) mLeftView.getChart();
                        // Converts the point's data coordinates into pixel coordinates inside the
                        // chart view, which the marker and bubble margins use.
                        double[] screenXy = xyChart.toScreenPoint(realXy, 0);
                        // The marker sits 1dp left of the point's x, with 20dp above and 18dp
                        // below it inside the chart.
                        lp.setMargins((int) (screenXy[0] - dpTopx(1)), dpTopx(20), 0, dpTopx(18));
                        line.setLayoutParams(lp);
                        line.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
                        // If the bubble's width fits to the left of the point it goes on the left
                        // side; otherwise it goes on the right.
                        if (screenXy[0] >= dialogWidth) {
                            //TODO right-left  Click on the left point dialog on the right

                            if ((currentTotalHeight - dialogHeight) >= screenXy[1]) {
                                //TODO bottom left
                                dialog.setBackgroundResource(R.drawable.pop_bottom_left);
                                dialogParams.setMargins((int) (screenXy[0] - dialogWidth - dpTopx(1)), (int) screenXy[1], 0, 0);
                            } else {
                                //TODO up left
                                dialog.setBackgroundResource(R.drawable.pop_top_left);
                                // From the tenth point onward (currentIndex 9 and up) the bubble
                                // shifts a further 4dp left.
                                if (currentIndex >= 9) {
                                    dialogParams.setMargins((int) (screenXy[0] - dialogWidth - dpTopx(4)), (int) (screenXy[1] - dialogHeight + dpTopx(6)), 0, 0);
                                } else {
                                    dialogParams.setMargins((int) (screenXy[0] - dialogWidth - dpTopx(0)), (int) (screenXy[1] - dialogHeight + dpTopx(6)), 0, 0);
                                }
                            }
                        } else {
                            if ((currentTotalHeight - dialogHeight) >= screenXy[1]) {
                                //TODO bottom right
                                dialog.setBackgroundResource(R.drawable.pop_bottom_right);
                                dialogParams.setMargins((int) screenXy[0], (int) screenXy[1], 0, 0);
                            } else {
                                //TODO up right
                                dialog.setBackgroundResource(R.drawable.pop_top_right);
                                dialogParams.setMargins((int) screenXy[0], (int) (screenXy[1] - dialogHeight), 0, 0);
                            }
                        }

                        dialog.setLayoutParams(dialogParams);
                        dialog.setVisibility(View.VISIBLE);

                    } else {
                        // Reached by re-tapping the shown point after the marker or bubble was
                        // hidden by a miss.
                        if (line.getVisibility() != View.VISIBLE) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (dialog.getVisibility() != View.VISIBLE) {
                            dialog.setVisibility(View.VISIBLE);
                        }
                    }
                    // show mark
                    drawClickCurve(currentIndex);
                } else {
                    // A tap that hits no point hides the marker and bubble but keeps index, so
                    // tapping the same point later only re-shows them.
                    if (line.getVisibility() == View.VISIBLE) {
                        line.setVisibility(View.GONE);
                    }
                    if (dialog.getVisibility() == View.VISIBLE) {
                        dialog.setVisibility(View.GONE);
                    }
                }
            }
        });

        mLeftView.addZoomListener(new ZoomListener() {

            @Override
            public void zoomReset() {
                // Zooming changes screen positions, so clearing index makes the next tap recompute
                // the marker and bubble.
                index = -1;
            }

            @Override
            public void zoomApplied(ZoomEvent event) {

                index = -1;
            }
        }, true, true);

        mLeftView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                // Panning moves points on screen in the same way, so the cached index is cleared
                // here too.
                index = -1;
            }
        });
        mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With no readings the chart stays empty and the info fields keep their layout text.
        if (valueBears != null && valueBears.size() > 0) {
            drawingCurve();
        }
    }

    private void initView() {
        backbtn = (ImageView) findViewById(R.id.backbtn);
        sharebtn = (ImageView) findViewById(R.id.sharebtn);
        editbtn = (ImageView) findViewById(R.id.editbtns);
        listbtn = (ImageView) findViewById(R.id.listbtns);

        initbtns = (ImageView) findViewById(R.id.initbtns);

        initbtns.setOnClickListener(this);

        backbtn.setVisibility(View.VISIBLE);
        sharebtn.setVisibility(View.VISIBLE);

        backbtn.setOnClickListener(ImmHistoryFile.this);
        sharebtn.setOnClickListener(ImmHistoryFile.this);
        editbtn.setOnClickListener(ImmHistoryFile.this);
        listbtn.setOnClickListener(ImmHistoryFile.this);

        dialog = (LinearLayout) findViewById(R.id.id_dialog);
        pointTime = (TextView) findViewById(R.id.id_chart_time);
        sampleSize = (TextView) findViewById(R.id.id_chart_sample);
        totalYear = (TextView) findViewById(R.id.id_chart_record_year);
        totalTime = (TextView) findViewById(R.id.id_chart_record_hour);

        mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
        moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
        moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);

        mainValueTV = (TextView) findViewById(R.id.mainValueTV);
        mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
        mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);

        funTV = (TextView) findViewById(R.id.funTV);
        moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
        moreValueTV = (TextView) findViewById(R.id.moreValueTV);

        moreValuetTV2 = (TextView) findViewById(R.id.morevalueTV2);
        moreUnitTV2 = (TextView) findViewById(R.id.moreunitTV2);

        titleView = (TextView) findViewById(R.id.recordtitle);
    }

    private boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus, when layout has finished and measured sizes are valid. The
        // bubble is measured while still visible and hidden only afterwards, so the layout must
        // start with it shown.
        if (isFirst) {
            isFirst = false;
            currentTotalHeight = mLeftLayout.getMeasuredHeight();
            currentTotalWidth = mLeftLayout.getMeasuredWidth();
            dialogWidth = (int) dialog.getMeasuredWidth();
            dialogHeight = (int) dialog.getMeasuredHeight();
            dialog.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a dp value to pixels for the current display.
     *
     * @param dp size in dp
     * @return size in pixels
     */
    public int dpTopx(int dp) {
        // Truncates to int; for example, 20dp at density 2.0 gives 40px, and 1dp at density 1.5
        // gives 1px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    // show data
    private void showUIData(int indexs) {
        String mainUnit1 = valueBears.get(indexs).getDataUnit1();
        float data1 = valueBears.get(indexs).getDataValue1();
        String data1String = "";
        // An overload flag replaces the number with "OL".
        if (valueBears.get(indexs).isOL1()) {
            data1String = "OL";
        } else {
            data1String = floatToString(data1);
        }

        //top fun
        funTV.setText(valueBears.get(indexs).getDataFun1());

        // A non-empty second unit selects the two-bar layout; otherwise only the first value is
        // shown in the single bar.
        if (valueBears.get(indexs).getDataUnit2() != null && valueBears.get(indexs).getDataUnit2().length() > 0) {
            closeLinear(true);

            String mainUnit2 = valueBears.get(indexs).getDataUnit2().trim();

            float data2 = valueBears.get(indexs).getDataValue2();

            String data2String = "";
            if (valueBears.get(indexs).isOL2()) {
                data2String = "OL";
            } else {
                // Values below 0.001 in magnitude use four fixed decimals, because the default
                // float text would use exponent form; for example, 0.0002f becomes "0.0002" rather
                // than "2.0E-4". Larger values keep the default text, such as "12.5".
                if (Math.abs(data2) < 0.001) {
                    data2String = floatToString(data2);
                } else {
                    data2String = data2 + "";
                }
            }

            moreValueTV.setText(data1String);
            moreValuetTV2.setText(data2String);
            moreUnitTV.setText(mainUnit1);
            moreUnitTV2.setText(mainUnit2);

        } else {
            closeLinear(false);

            mainValueTV.setText(data1String + "");
            mainUnitTV.setText(mainUnit1);

        }
    }

    /**
     * Formats the value with four decimal places.
     *
     * @param value value to format
     * @return formatted value
     */
    private String floatToString(float value) {
        String result = "";
        // BigDecimal of a float holds its exact binary value, so half-up rounding to 4 places
        // works on that value; for example, 1.23456f becomes 1.2346.
        BigDecimal bd = new BigDecimal(value);

        float valueF = bd.setScale(4, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        // Builds the pattern "%.4f". The final format uses the default locale, so the decimal
        // separator can be a comma.
        String strTmp = String.format("%%.%df",
                4);
        if (strTmp != null) {
            result = String.format(strTmp, valueF);
        }
        return result;
    }

    private void drawClickCurve(int index) {
        if (valueBears != null && valueBears.size() > 0) {
            // The counter is one-based; for example, index 4 of 20 readings shows "5/20".
            sampleSize.setText("Sample Size:" + (index + 1) + "/" + valueBears.size());

            // The date comes from the first reading, and the time range spans the first to the
            // last reading in list order.
            String startDateTime = valueBears.get(0).getDateTime();
            String endDateTime = valueBears.get(valueBears.size() - 1).getDateTime();
            String newDate = algorith.SimpleDateFormatsHHMMSS(true, startDateTime);
            String startTime = algorith.SimpleDateFormatsHHMMSS(false, startDateTime);
            String endTime = algorith.SimpleDateFormatsHHMMSS(false, endDateTime);
            totalYear.setText(newDate);
            totalTime.setText(startTime + "~" + endTime);
        }
    }

    private void drawingCurve() {
        // Starts the counter at "1/N" before any point is tapped.
        drawClickCurve(0);
        for (int i = 0; i < valueBears.size(); i++) {
            double value = valueBears.get(i).getDataValue1();
            // Overloaded readings are plotted as 0.0 so the series keeps one point per reading at
            // x = i + 1.
            if (valueBears.get(i).isOL1()) {
                mLeftService.updateChart(i + 1, 0.0);
            } else {
                mLeftService.updateChart(i + 1, value);
            }
        }

        if (valueBears != null && valueBears.size() > 0) {
            // Fills the value bars from the first reading so the screen is not blank before a tap.
            showUIData(0);
        }
    }

    /**
     * Switches between the single-value bar and the two-value bars.
     *
     * @param expand true to show the two-value bars
     */
    protected void closeLinear(boolean expand) {
        // INVISIBLE rather than GONE keeps each bar's space, so switching layouts does not shift
        // the surrounding views.
        if (expand) {
            mainLinear.setVisibility(View.INVISIBLE);
            moreLinear1.setVisibility(View.VISIBLE);
            moreLinear2.setVisibility(View.VISIBLE);
        } else {
            mainLinear.setVisibility(View.VISIBLE);
            moreLinear1.setVisibility(View.INVISIBLE);
            moreLinear2.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // 0 means no screen change; 1 opens the edit screen and 2 opens the file list.
        int classType = 0;
        switch (view.getId()){
            case R.id.editbtns:
                classType = 1;
                break;
            case R.id.initbtns:
                if(mLeftService!=null){
                    mLeftService.reset();
                }
                break;
            case R.id.listbtns:
                classType =2;
                break;
            case R.id.sharebtn:
                iMMShare();
                break;
            case R.id.backbtn:
                onBackPressed();
                break;

        }

        if(classType>0){
            // The file id is passed only for a loaded file with a positive id, so without it the
            // next screen gets no "fileId" extra.
            if(fileDataBean!=null){
                if(fileDataBean.getId()>0){
                    intent.putExtra("fileId",fileDataBean.getId());
                }
            }

            if(classType == 1){
                intent.setClass(ImmHistoryFile.this,ImmFileEdit.class);
            }else{
                intent.setClass(ImmHistoryFile.this,ImmHistoryFileList.class);
            }

            startActivity(intent);
        }
    }

    /**
     * Share-sheet action that asks ShareUtil to write the readings set in iMMShare to a local CSV
     * file.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            if(shareUtil!=null){
                shareUtil.exportToLocalCSV();
            }

        }
    };

    /**
     * Share-sheet action that asks ShareUtil to send the shared data by email.
     */
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            if(shareUtil!=null){
                shareUtil.emailPhotos();
            }
        }
    };

    ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if(shareUtil!=null){
                shareUtil.saveToPhotoBox();
            }
        }
    };

    private void iMMShare(){
        // Set before the sheet opens so that onResume, after the user returns from whatever the
        // sheet launched, closes the sheet.
        flagClose = true;
        shareUtil.initShare(ImmHistoryFile.this);
        // Labels and listeners are matched by position: email first, then CSV.
        shareUtil.addSheetItems(new String[]{getResources().getString(R.string.share_email), getResources().getString(R.string.share_csv)}, new ActionSheetDialog.OnSheetItemClickListener[]{emailListener, csvListener});
        // The readings and file record are handed over before showShare, so the share actions work
        // on this file's data.
        shareUtil.setImmValueBear(valueBears);
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before closing so that later resumes do nothing until another share starts.
        if (flagClose) {
            flagClose = false;
            if (shareUtil != null) {
                shareUtil.closeShare();
            }
        }
    }

}
