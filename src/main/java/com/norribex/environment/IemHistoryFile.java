/*
 * Shows one stored meter recording as a chart and a readout panel. onCreate reads a file id and a
 * data type from an intent of type "FileHistory", loads the file record and its value rows from
 * DataBaseManger, builds the sector menu for that data type, and passes one channel of every row
 * to ChartService. The field dataNumber holds the channel now plotted, so menu callbacks that
 * switch channels and chart taps that pick a point show the same channel in the readout. The title
 * buttons go back, share through ShareUtil, or open the edit or list screen with the same file id.
 */
package com.norribex.environment;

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
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.imm.ImmFileEdit;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * The activity is the click listener for the four title-bar buttons wired in initView, and onClick
 * tells them apart by view id.
 */
public class IemHistoryFile extends Activity implements View.OnClickListener {

    /**
     * Chart wrapper. Its data is cleared and refilled with one entry per row each time the plotted
     * channel changes.
     */
    private ChartService mLeftService;// For temperature curve
    private GraphicalView mLeftView;// For temperature curve

    private LinearLayout mLeftLayout;
    protected MainAlgorith algorith = new MainAlgorith();

    // Show record data
    protected List<IemValueBear> valueBears;
    private FileDataBean fileDataBean;
    private DataBaseManger dbManager;
    /**
     * Stays 0 when the intent is not of type "FileHistory". It is -1 when the extra is absent, and
     * then nothing is loaded.
     */
    private long fileId;

    /**
     * Row of the point last selected on the chart, or -1 when there is none. The zoom and pan
     * listeners reset it, so the next tap recomputes the line and popup positions even on the same
     * point.
     */
    private int index = -1;
    /**
     * Lets onWindowFocusChanged read the measured sizes only the first time focus arrives.
     */
    private boolean isFirst = true;
    private ImageView backbtn;
    private ImageView sharebtn;
    private ImageView editbtn;
    private ImageView listbtn;

    private ShareUtil shareUtil;
    protected TextView titleView;// Record title

    // Draw auxiliary line
    private View line;
    /**
     * Zero-based series position found for the last tap. It feeds the sample counter and the popup
     * offset rule.
     */
    private int currentIndex;
    protected LinearLayout dialog;
    /**
     * Pixel sizes filled in onWindowFocusChanged. They are 0 until then, so any popup placement
     * before first focus works from zeros.
     */
    private int currentTotalHeight;
    private int currentTotalWidth;
    private int dialogHeight;
    private int dialogWidth;

    protected TextView pointTime;
    protected TextView sampleSize;
    protected TextView totalYear;
    protected TextView totalTime;

    protected LinearLayout mainLinear;
    protected LinearLayout moreLinear1;
    protected LinearLayout moreLinear2;
    protected ImageView mainUnitImage;
    protected TextView mainValueTV;
    protected TextView mainUnitTV;
    protected TextView funTV;
    protected TextView moreValueTV;
    protected TextView moreUnitTV;
    protected TextView moreValuetTV2;
    protected TextView moreUnitTV2;
    /**
     * Channel selectors for showUIData and dataNumber. Channel 4 is written as the literal 4
     * throughout.
     */
    protected final int DATA_ZERO = 0;
    protected final int DATA_SHOW_ONE = 1;
    protected final int DATA_SHOW_TWO = 2;
    protected final int DATA_SHOW_THREE = 3;
    private boolean onExpand;
    private SectorMenuButton sectorMenuButton;
    /**
     * Set while the share sheet is open, so that onResume closes it once the user returns.
     */
    private boolean flagClose = false;

    /**
     * Layout mode from the intent. 4 gives one menu icon whose expand and collapse switch between
     * channels 1 and 2. 41 gives five icons. 42 gives one icon plus four text buttons. Any other
     * value gives an empty menu.
     */
    private int datatype = 0;
    /**
     * Channel now plotted. It starts at 0, which showUIData treats like channel 1. The menu
     * callbacks set it to a value from 1 to 4.
     */
    private int dataNumber=0;

    /**
     * init sectorMenuButton ui
     */
    private void initSectorMenuButton() {
        // Must run after datatype is read in onCreate, because both the button set and the
        // callbacks depend on it.
        sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);
        List<ButtonData> buttonDatas = new ArrayList<ButtonData>();

        if (datatype == 4) {// iem single data
            int[] drawable = new int[] { R.drawable.iem_icon_more};
            for (int i = 0; i < drawable.length; i++) {
                ButtonData buttonData = ButtonData.buildIconButton(
                        IemHistoryFile.this, drawable[i], 0.0F);
                if (i > 0) {
                    buttonData.setBackgroundColorId(IemHistoryFile.this,
                            R.color.black);
                }
                buttonDatas.add(buttonData);
            }
        } else if (datatype == 41) {// iem multiple data
            int[] drawable = new int[] { R.drawable.iem_icon_more,
                    R.drawable.iem_icon_hum, R.drawable.iem_icon_temp ,
                    R.drawable.iem_icon_flow,R.drawable.iem_icon_wind};
            for (int i = 0; i < drawable.length; i++) {
                ButtonData buttonData = ButtonData.buildIconButton(
                        IemHistoryFile.this, drawable[i], 0.0F);
                // Only the first icon keeps its default background. Every icon after it gets a
                // black one.
                if (i > 0) {
                    buttonData.setBackgroundColorId(IemHistoryFile.this,
                            R.color.black);
                }
                buttonDatas.add(buttonData);
            }
        } else if (datatype == 42) {// POWER 4 in 4
            String[] drawable=new String[]{"V","A","Hz","KW"};
            ButtonData buttonData1 = ButtonData.buildIconButton(
                    IemHistoryFile.this, R.drawable.iem_icon_more, 0.0F);
            buttonDatas.add(buttonData1);
            // The text buttons are added in reverse, so list positions 1 to 4 hold "KW", "Hz", "A"
            // and "V" after the icon at position 0. If the listener index is that position,
            // drawingCurve195 pairs "V" with value 1 and "KW" with value 4.
            for(int i=drawable.length-1;i>=0;i--){
                ButtonData buttonData=ButtonData.buildTextButton(drawable[i]);
                buttonData.setBackgroundColorId(IemHistoryFile.this,
                        R.color.gray);
                buttonDatas.add(buttonData);
            }


        }
        sectorMenuButton.setButtonDatas(buttonDatas);
        sectorMenuButton
                .setButtonEventListener(new ButtonEventListener() {

                    @Override
                    public void onButtonClicked(int index) {
                        // The parameter index is the pressed button and hides the field of the
                        // same name. Datatype 4 has no action for a button click here.
                        if (datatype == 41) {
                            drawingCurve1880(index);// 绘制曲线
                        }
                        else if(datatype == 42){
                            drawingCurve195(index);// 绘制曲线
                        }
                    }

                    @Override
                    public void onExpand() {
                        if (valueBears != null
                                && valueBears.size() > 0) {
                            // Expanding switches a datatype 4 chart to channel 2. Nothing changes
                            // if the first row's channel 1 unit contains "Lux" or "FC".
                            if(!valueBears.get(0).getDataUnit1().contains("Lux")&&!valueBears.get(0).getDataUnit1().contains("FC")){
                                onExpand = true;
                                if (datatype == 4) {
                                    mLeftService.clear();
                                    // This uses the field index, the selected point. With no
                                    // selection (-1) the counter reads "Sample Size:0/N".
                                    drawClickCurve(index);
                                    for (int i = 0; i < valueBears
                                            .size(); i++) {

                                        double ble = valueBears.get(i).getDataValue2();
                                        // Rows flagged over-limit on channel 2 are passed to the
                                        // chart as 0.
                                        if (valueBears.get(i).isOL2()) {
                                            mLeftService.updateChart(i + 1, 0);
                                        } else {
                                            mLeftService.updateChart(i + 1, ble);
                                        }
                                    }
                                    if(valueBears != null && valueBears.size()>0){
                                        // The readout goes back to the first row, whatever point
                                        // was selected.
                                        showUIData(0, DATA_SHOW_TWO);// show  data
                                    }
                                    // Stored so that a later chart tap shows channel 2 for the
                                    // tapped row.
                                    dataNumber = DATA_SHOW_TWO;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCollapse() {
                        // Collapsing restores the channel 1 plot, the same one drawingCurve makes
                        // when the screen opens.
                        onExpand = false;
                        if (datatype == 4) {
                            mLeftService.clear();
                            drawClickCurve(index);
                            for (int i = 0; i < valueBears
                                    .size(); i++) {

                                double ble = valueBears.get(i).getDataValue1();
                                if (valueBears.get(i).isOL1()) {
                                    mLeftService.updateChart(i + 1, 0);
                                } else {
                                    mLeftService.updateChart(i + 1, ble);
                                }
                            }
                            if(valueBears != null && valueBears.size()>0){
                                showUIData(0, DATA_SHOW_ONE);// show  data
                            }
                            dataNumber = DATA_SHOW_ONE;
                        }
                    }

                });
    }

    /**
     * For datatype 41, replots all rows with one of four channels. Button index 1 picks value 4, 2
     * picks value 3, 3 picks value 2 and 4 picks value 1. For any other index no case matches, so
     * every row is passed as 0 and dataNumber keeps its previous channel. Row i is passed to
     * updateChart as position i + 1.
     */
    private void drawingCurve1880(int index) {
        if(datatype == 41){
            mLeftService.clear();
            drawClickCurve1880(index);
            for (int i = 0; i < valueBears.size(); i++) {
                double ble=0;
                switch (index) {
                    case 1:
                        ble = valueBears.get(i).getDataValue4();
                        dataNumber = 4;
                        break;
                    case 2:
                        ble = valueBears.get(i).getDataValue3();
                        dataNumber = DATA_SHOW_THREE;
                        break;
                    case 3:
                        ble = valueBears.get(i).getDataValue2();
                        dataNumber = DATA_SHOW_TWO;
                        break;
                    case 4:
                        ble = valueBears.get(i).getDataValue1();
                        dataNumber = DATA_SHOW_ONE;
                        break;
                }
                // The over-limit check reads the channel 1 flag for every choice, and a flagged
                // row is passed as 0.
                if (valueBears.get(i).isOL1()) {
                    mLeftService.updateChart(i + 1, 0);
                } else {
                    mLeftService.updateChart(i + 1, ble);
                }
            }
            if (valueBears != null && valueBears.size() > 0) {
                showUIData(0, dataNumber);// show  data
            }
        }
    }
    /**
     * Same index-to-channel mapping and plotting as drawingCurve1880, but guarded by datatype 42
     * instead of 41.
     */
    private void drawingCurve195(int index) {
        if(datatype == 42){
            mLeftService.clear();
            // Only refreshes the counter and time-span text. Here index is the button position, so
            // button 3 with 20 rows shows "Sample Size:4/20".
            drawClickCurve1880(index);
            for (int i = 0; i < valueBears.size(); i++) {
                double ble=0;
                switch (index) {
                    case 1:
                        ble = valueBears.get(i).getDataValue4();
                        dataNumber = 4;
                        break;
                    case 2:
                        ble = valueBears.get(i).getDataValue3();
                        dataNumber = DATA_SHOW_THREE;
                        break;
                    case 3:
                        ble = valueBears.get(i).getDataValue2();
                        dataNumber = DATA_SHOW_TWO;
                        break;
                    case 4:
                        ble = valueBears.get(i).getDataValue1();
                        dataNumber = DATA_SHOW_ONE;
                        break;
                }
                if (valueBears.get(i).isOL1()) {
                    mLeftService.updateChart(i + 1, 0);
                } else {
                    mLeftService.updateChart(i + 1, ble);
                }
            }
            if (valueBears != null && valueBears.size() > 0) {
                showUIData(0, dataNumber);// show  data
            }
        }
    }

    /**
     * Writes the sample counter, plus the recording's date and start~end times taken from the
     * first and last rows. It does nothing when valueBears is null or empty.
     */
    private void drawClickCurve1880(int index) {
        if (valueBears != null && valueBears.size() > 0) {
            sampleSize.setText("Sample Size:" + (index + 1) + "/"
                    + valueBears.size());
            String startDateTime = valueBears.get(0).getDateTime();
            String endDateTime = valueBears.get(valueBears.size() - 1)
                    .getDateTime();
            // The result for true goes to totalYear, and the results for false form the start~end
            // text.
            String newDate = algorith.SimpleDateFormatsHHMMSS(true,
                    startDateTime);
            String startTime = algorith.SimpleDateFormatsHHMMSS(false,
                    startDateTime);
            String endTime = algorith.SimpleDateFormatsHHMMSS(false,
                    endDateTime);
            totalYear.setText(newDate);
            totalTime.setText(startTime + "~" + endTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, whose findViewById lookups need this layout to be set.
        setContentView(R.layout.iemhistoryfile);

        shareUtil = ShareUtil.getInstance();
        dbManager = DataBaseManger.getInstance();

        initView();

        // Only an intent of type "FileHistory" loads data. Otherwise valueBears stays null, the
        // menu is empty and no curve is drawn.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                fileId = getIntent().getLongExtra("fileId", -1);
                datatype = getIntent().getIntExtra("datatype", 0);
                if (fileId != -1) {
                    // The value rows are queried by the loaded record's id as a string, not by
                    // fileId directly.
                    fileDataBean = dbManager.getFileDataBean(fileId);
                    valueBears = dbManager
                            .getIemValueBeans("" + fileDataBean.getId());
                }
            }
        }
        // Called after datatype is read so the right buttons are built.
        initSectorMenuButton();
        titleView.setText(R.string.recordedfile);
        mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
        mLeftLayout.setBackgroundColor(Color.BLACK);
        line = (View) findViewById(R.id.id_line);

        // temperature chart initialization
        mLeftService = new ChartService(this);
        // The dataset and renderer are set before getGraphicalView is asked for the view.
        mLeftService.setXYMultipleSeriesDataset();
        mLeftService.setXYMultipleSeriesRenderer();
        mLeftView = mLeftService.getGraphicalView();// temperature chart
        // Set click event
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null selection takes the else branch, which hides the line and the popup.
                SeriesSelection mSelection = mLeftView
                        .getCurrentSeriesAndPoint();
                double[] realXy = new double[2];
                if (mSelection != null) {
                    double x = mSelection.getXValue();
                    int pointIndex = mSelection.getPointIndex();
                    // The point index from the selection is replaced by the first series position
                    // whose x equals the tapped x. If updateChart stores row i at x = i + 1, a tap
                    // at x 5 gives row 4.
                    for (int i = 0; i < mLeftService.mSeries
                            .getItemCount(); i++) {
                        if (x == mLeftService.mSeries.getX(i)) {
                            currentIndex = i;
                            pointIndex = i;
                            break;
                        }
                    }
                    // If the two index is not equal to redraw selected point
                    if (index != pointIndex) {
                        line.setVisibility(View.GONE);
                        // Redraw selected point
                        index = pointIndex;

                        // size >= index + 1 keeps get(index) inside the list.
                        if (valueBears != null
                                && valueBears.size() >= index + 1) {
                            String dateTime = valueBears.get(index)
                                    .getDateTime();
                            if (dateTime != null && dateTime.length() > 0) {
                                String newDateTime = algorith
                                        .SimpleDateFormatsHHMMSS(false,
                                                dateTime);
                                if (newDateTime != null) {
                                    pointTime.setText("Time:" + newDateTime);
                                }
                                // Shows the tapped row's value on the channel now plotted.
                                showUIData(index, dataNumber);// show  data
                            }
                        }

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
                                .getLayoutParams();
                        realXy[0] = mSelection.getXValue();
                        realXy[1] = mSelection.getValue();
                        double[] screenXy = ((XYChart) mLeftView.getChart())
                                .toScreenPoint(realXy, 0);
                        lp.setMargins((int) (screenXy[0] - dpTopx(1)),
                                dpTopx(20), 0, dpTopx(18));
                        line.setLayoutParams(lp);
                        line.setVisibility(View.VISIBLE);

                        // Draw relative location
                        RelativeLayout.LayoutParams dParams = (RelativeLayout.LayoutParams) dialog
                                .getLayoutParams();
                        // The popup goes left of the point when the point is at least one popup
                        // width from the left edge, otherwise right of it. It goes below when the
                        // chart height minus the popup height is at least the point's y, otherwise
                        // above. Example: width 300, height 150, chart height 600, point at (420,
                        // 500). Since 420 >= 300 and 450 < 500, it uses pop_top_left with margins
                        // of about (120, 356) at density 1.
                        if (screenXy[0] >= dialogWidth) {
                            if ((currentTotalHeight - dialogHeight) >= screenXy[1]) {
                                dialog.setBackgroundResource(R.drawable.pop_bottom_left);
                                dParams.setMargins((int) (screenXy[0]
                                        - dialogWidth - dpTopx(1)),
                                        (int) screenXy[1], 0, 0);
                            } else {
                                dialog.setBackgroundResource(R.drawable.pop_top_left);
                                // From currentIndex 9 onward, the left-above popup shifts 4dp
                                // further left. Earlier rows get no extra shift.
                                if (currentIndex >= 9) {
                                    dParams.setMargins(
                                            (int) (screenXy[0] - dialogWidth - dpTopx(4)),
                                            (int) (screenXy[1] - dialogHeight + dpTopx(6)),
                                            0, 0);
                                } else {
                                    dParams.setMargins(
                                            (int) (screenXy[0] - dialogWidth - dpTopx(0)),
                                            (int) (screenXy[1] - dialogHeight + dpTopx(6)),
                                            0, 0);
                                }

                            }
                        } else {
                            if ((currentTotalHeight - dialogHeight) >= screenXy[1]) {
                                dialog.setBackgroundResource(R.drawable.pop_bottom_right);
                                dParams.setMargins((int) screenXy[0],
                                        (int) screenXy[1], 0, 0);
                            } else {
                                dialog.setBackgroundResource(R.drawable.pop_top_right);
                                dParams.setMargins((int) screenXy[0],
                                        (int) (screenXy[1] - dialogHeight),
                                        0, 0);
                            }
                        }
                        dialog.setLayoutParams(dParams);
                        dialog.setVisibility(View.VISIBLE);
                    } else {
                        if (line.getVisibility() != View.VISIBLE) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (dialog.getVisibility() != View.VISIBLE) {
                            dialog.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for new and repeat taps alike. For example, currentIndex 4 of 20 rows
                    // gives "Sample Size:5/20".
                    drawClickCurve(currentIndex);

                } else {
                    if (line.getVisibility() == View.VISIBLE) {
                        line.setVisibility(View.GONE);
                    }
                    if (dialog.getVisibility() == View.VISIBLE) {
                        dialog.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Zoom and pan move the points on screen. Clearing index makes the next tap recompute the
        // positions even on the same point.
        mLeftView.addZoomListener(new ZoomListener() {
            @Override
            public void zoomReset() {
                index = -1;
            }

            @Override
            public void zoomApplied(ZoomEvent e) {
                index = -1;
            }
        }, true, true);
        mLeftView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                index = -1;
            }
        });
        // The chart view fills the black container.
        mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The first plot happens only when rows were loaded.
        if (valueBears != null && valueBears.size() > 0) {
            drawingCurve();
        }

    }

    /**
     * Binds every view used later, so it must run before any method writes to the readout or the
     * popup. Only back and share are made visible here; edit and list keep their layout
     * visibility.
     */
    private void initView() {
        backbtn = (ImageView) findViewById(R.id.backbtn);
        sharebtn = (ImageView) findViewById(R.id.sharebtn);
        editbtn = (ImageView) findViewById(R.id.editbtns);
        listbtn = (ImageView) findViewById(R.id.listbtns);
        backbtn.setVisibility(View.VISIBLE);
        sharebtn.setVisibility(View.VISIBLE);

        backbtn.setOnClickListener(this);
        sharebtn.setOnClickListener(this);
        editbtn.setOnClickListener(this);
        listbtn.setOnClickListener(this);

        dialog = (LinearLayout) findViewById(R.id.id_dialog);
        pointTime = (TextView) findViewById(R.id.id_chart_time);
        sampleSize = (TextView) findViewById(R.id.id_chart_sample);
        totalYear = (TextView) findViewById(R.id.id_chart_record_year);
        totalTime = (TextView) findViewById(R.id.id_chart_record_hour);
        // Value display
        mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
        moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
        moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);
        // The two extra readout rows start invisible. showUIData fills only the main row.
        moreLinear1.setVisibility(View.INVISIBLE);
        moreLinear2.setVisibility(View.INVISIBLE);
        mainValueTV = (TextView) findViewById(R.id.mainValueTV);
        mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
        mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
        funTV = (TextView) findViewById(R.id.funTV);
        moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
        moreValueTV = (TextView) findViewById(R.id.moreValueTV);
        moreValuetTV2 = (TextView) findViewById(R.id.morevalueTV2);
        moreUnitTV2 = (TextView) findViewById(R.id.moreunitTV2);
        // Title
        titleView = (TextView) findViewById(R.id.recordtitle);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read at first focus, once layout has measured them. The popup must stay
        // visible until then so its size is not 0, and it is hidden right after.
        if (isFirst) {
            isFirst = false;
            currentTotalHeight = mLeftLayout.getMeasuredHeight();
            currentTotalWidth = mLeftLayout.getMeasuredWidth();
            dialogWidth = dialog.getMeasuredWidth();
            dialogHeight = dialog.getMeasuredHeight();
            dialog.setVisibility(View.GONE);
        }

    }

    // dp to pixel
    public int dpTopx(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
        return px;
    }

    // show UI data for location
    private void showUIData(int indexs, int showOne) {
        String data1String = "";
        String mainUnit1 = valueBears.get(indexs).getDataUnit1();
        float data1 = valueBears.get(indexs).getDataValue1();
        switch (showOne) {
            case DATA_SHOW_ONE:
                mainUnit1 = valueBears.get(indexs).getDataUnit1();
                data1 = valueBears.get(indexs).getDataValue1();
                break;
            case DATA_SHOW_TWO:
                mainUnit1 = valueBears.get(indexs).getDataUnit2();
                data1 = valueBears.get(indexs).getDataValue2();
                break;
            case DATA_SHOW_THREE:
                mainUnit1 = valueBears.get(indexs).getDataUnit3();
                data1 = valueBears.get(indexs).getDataValue3();
                break;
            case 4:
                mainUnit1 = valueBears.get(indexs).getDataUnit4();
                data1 = valueBears.get(indexs).getDataValue4();
                break;
        }

        if (valueBears.get(indexs).isOL1()) {
            data1String = "OL";
        } else {

            data1String = floatToString(data1);
        }
        funTV.setText(valueBears.get(indexs).getDataFun1());
        mainValueTV.setText(data1String);
        mainUnitTV.setText(mainUnit1);

    }

    // Convert the display to the specified number of decimal places
    private String floatToString(float fl) {
        String tmp = "";
        String result = "";
        int num = 1;// decimal printed
        float fls = (new BigDecimal(fl)).setScale(num,
                BigDecimal.ROUND_HALF_UP).floatValue();
        // "%%" escapes a literal percent sign, so num 1 gives the pattern "%.1f".
        tmp = String.format("%%.%df", num);
        if (tmp != null) {
            result = String.format(tmp, fls);
        }
        return result;
    }

    // handle click data
    private void drawClickCurve(int index) {
        if (valueBears != null && valueBears.size() > 0) {
            sampleSize.setText("Sample Size:" + (index + 1) + "/"
                    + valueBears.size());
            String startDateTime = valueBears.get(0).getDateTime();
            String endDateTime = valueBears.get(valueBears.size() - 1)
                    .getDateTime();
            String newDate = algorith.SimpleDateFormatsHHMMSS(true,
                    startDateTime);
            String startTime = algorith.SimpleDateFormatsHHMMSS(false,
                    startDateTime);
            String endTime = algorith.SimpleDateFormatsHHMMSS(false,
                    endDateTime);
            totalYear.setText(newDate);
            totalTime.setText(startTime + "~" + endTime);
        }
    }

    // draw the curve
    private void drawingCurve() {

        // The first plot puts the counter at row 1, passes channel 1 of every row (over-limit rows
        // as 0) and fills the readout from row 0. It needs the chart service and a non-empty
        // valueBears.
        drawClickCurve(0);

        for (int i = 0; i < valueBears.size(); i++) {

            double ble = valueBears.get(i).getDataValue1();
            if (valueBears.get(i).isOL1()) {
                mLeftService.updateChart(i + 1, 0);
            } else {
                mLeftService.updateChart(i + 1, ble);
            }

        }// end for
        if (valueBears != null && valueBears.size() > 0) {
            showUIData(0, DATA_SHOW_ONE);// show  data
        }
    }

    /**
     * Back and share act at once. Edit and list set classType so that ImmFileEdit or
     * IemHistoryFileList is started. The file id extra is added only for a loaded record whose id
     * is above 0.
     */
    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();

        int classType = 0;
        switch (arg0.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.sharebtn:
                iEMShare();
                break;
            case R.id.editbtns:
                classType = 1;
                break;

            case R.id.listbtns:
                classType = 2;
                break;
        }
        if (classType > 0) {
            if (fileDataBean != null && fileDataBean.getId() > 0) {
                intent.putExtra("fileId", fileDataBean.getId());
            }
            if (classType == 1) {
                intent.setClass(this, ImmFileEdit.class);
            } else {
                intent.setClass(this, IemHistoryFileList.class);
            }
            startActivity(intent);
        }
    }

    // share the recorded iem data
    private void iEMShare() {
        // Set before the sheet shows, so onResume closes it when the activity returns to the
        // front.
        flagClose = true;
        shareUtil.initShare(this);
        // Labels and listeners pair by position: email first, CSV second.
        shareUtil.addSheetItems(new String[] {
                        getResources().getString(R.string.share_email),
                        getResources().getString(R.string.share_csv) },
                new ActionSheetDialog.OnSheetItemClickListener[] { emailListener, csvListener });

        shareUtil.setIemValueBear(valueBears);
        // Only the value rows and the file record are handed over; the image list is set to null.
        shareUtil.setImmImageBears(null);
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }

    /**
     * export to a local CSV file
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            // The which argument is ignored. Each listener is tied to one sheet item by its
            // position in the array.
            if (shareUtil != null)
                shareUtil.exportIemToLocalCSV();
        }
    };
    /**
     * share the email
     */
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            if (shareUtil != null)
                shareUtil.iEMemailPhotos();
        }
    };

    ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            // Like the other sheet listeners, it ignores which and checks shareUtil for null
            // before calling it.
            if (shareUtil != null)
                shareUtil.saveToPhotoBox();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The flag limits closing to the first resume after a share was
        // opened.
        if (flagClose) {
            flagClose = false;
            if (shareUtil != null) {
                shareUtil.closeShare();
            }
        }
    }

}
