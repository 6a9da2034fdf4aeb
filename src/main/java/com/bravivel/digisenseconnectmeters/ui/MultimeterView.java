/*
 * Shows one multimeter reading set inside a layout inflated from R.layout.multimeterview: loadXML
 * binds the child views, and loadData fills them from either a MultimeterBaseObj or a
 * MeterBaseObj. For a MultimeterBaseObj the number of data values picks the path: one value goes
 * through showRowData and any other count through showMoreRowData. Both copy meter-specific
 * indicator strings into the shared str fields and then write those fields into the text views.
 * closeLinear switches which row containers are visible for the one-, two- and three-row layouts.
 * Further public methods update the Bluetooth name, icon and click handler and the HOLD indicator.
 */
package com.bravivel.digisenseconnectmeters.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.MultimeterDataBean;
import com.norribex.multimeter.Meter3369Obj;
import com.norribex.multimeter.Meter3374Obj;
import com.norribex.multimeter.Meter3383Obj;
import com.norribex.multimeter.Meter375Obj;
import com.norribex.multimeter.Meter388Obj;
import com.norribex.multimeter.Meter951Obj;
import com.norribex.multimeter.Meter960Obj;
import com.norribex.multimeter.Meter9660Obj;
import com.norribex.multimeter.Meter987Obj;
import com.norribex.multimeter.Meter9989Obj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

public class MultimeterView extends RelativeLayout {
    /**
     * Layout states passed to closeLinear; DATA_SHOW_ONE is also the data-size value that selects
     * the single-row path in loadData.
     */
    protected final int DATA_SHOW_ONE = 1;
    protected final int DATA_SHOW_TWO = 2;
    protected final int DATA_SHOW_THREE = 3;
    @SuppressWarnings("unused")
    private ArrayList<MultimeterDataBean> arrayList = new ArrayList<MultimeterDataBean>();
    protected TextView mainValueTV;
    protected TextView mainUnitTV;
    protected ImageView mainUnitImage;
    protected TextView DCACTV;
    protected ImageView apoimage;
    protected ImageView moreMainUnitImage;
    protected TextView moreMainValueTV;
    protected TextView moreMainUnitTV;
    protected ImageView blueImage;
    protected TextView moreMaxSignTV;
    protected TextView moreMaxValueTV;
    protected TextView moreMaxUnitTV;
    protected TextView moreAvgSignTV;
    protected TextView moreAvgValueTV;
    protected TextView moreAvgUnitTV;
    protected TextView moreMinSignTV;
    protected TextView moreMinValueTV;
    protected TextView moreMinUnitTV;

    protected TextView maxTV;
    protected TextView minTV;
    protected TextView relTV;
    protected TextView inrushTV;
    protected LinearLayout liearMaxMinRel;
    protected TextView autoTV;
    protected TextView holdTV;
    protected TextView blueTV;

    protected LinearLayout mainLinear;
    protected LinearLayout moreMainLinear;
    protected LinearLayout moreMaxLinear;
    protected LinearLayout moreAvgLinear;
    protected LinearLayout moreMinLinear;

    /**
     * Last object given to loadData(MultimeterBaseObj); showRowData and showMoreRowData read it,
     * so it must be set before either runs.
     */
    protected MultimeterBaseObj meterobj;
    private Context context;

    /**
     * Keeps the context but neither inflates the layout nor calls loadXML, so every view field
     * stays null with this constructor; the methods that write to views depend on the attribute
     * constructor.
     */
    public MultimeterView(Context context) {
        super(context);
        this.context = context;
    }

    public MultimeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls in loadXML rely on.
        LayoutInflater.from(context).inflate(R.layout.multimeterview, this,
                true);
        loadXML();

    }

    /**
     * Sets the main value, unit and function text directly; then a data size of exactly 1 goes to
     * showRowData and every other size, 0 included, goes to showMoreRowData.
     */
    public void loadData(MultimeterBaseObj meterobjs) {
        meterobj = meterobjs;
        mainValueTV.setText(meterobj.getMeterData1_show());
        mainUnitTV.setText(meterobj.getMeterData1_unit());
        DCACTV.setText(meterobj.getMeterData1_fun());
        if (meterobj.getMeterDataSize() == DATA_SHOW_ONE) {
            showRowData();
        } else {
            showMoreRowData();
        }
    }

    /**
     * Uses only the first list entry for the main row and, when getShowCount is 2, the second
     * entry for the secondary main row; a null object or an empty list leaves every view
     * unchanged.
     */
    public void loadData(MeterBaseObj meterobj) {
        if (meterobj != null) {
            List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
            if (metershows != null && metershows.size() > 0) {
                MeterAllDataShow datashow = metershows.get(0);
                String showValue = datashow.getShowValue();

                // For a Fahrenheit unit the shown value is recomputed from the raw value as
                // value*1.8+32, so 25 becomes 77.0, instead of using the show string.
                if (datashow.getUnitMark().ValueStr().equals(Enmu_Unit.Temp_F)) {
                    float tempValue = (float) (datashow.getValue() * 1.8 + 32);
                    showValue = String.valueOf(tempValue);
                } else if (datashow.getUnitMark().ValueStr()
                        .equals(Enmu_Unit.Temp_K)) {

                }
                mainValueTV.setText(showValue);
                mainUnitTV.setText(datashow.getUnitMark().ValueStr());
                DCACTV.setText(datashow.getFunMark().ValueStr());

                // Reads index 1, so the list must hold at least two entries whenever the show
                // count is 2.
                if (meterobj.getShowCount() == 2) {
                    MeterAllDataShow datashow2 = metershows.get(1);
                    moreMainValueTV.setText(datashow2.getShowValue());
                    moreMainUnitTV.setText(datashow2.getUnitMark().ValueStr());
                }
            }
        }
    }

    /**
     * Scratch strings shared by showRowData and showMoreRowData; initString resets them, but only
     * showMoreRowData calls it, so on the single-row path any field a branch leaves unassigned
     * keeps its value from the previous call.
     */
    protected String strDCAC, strMainValue, strMainUnit, strMaxSign,
            strAvgSign, strMinSign, strMaxValue, strAvgValue, strMinValue,
            strMaxUnit, strAvgUnit, strMinUnit, strAuto, strHold, strPeak,
            strRel, strMax, strMin, strInrush, strMaxMin;

    /**
     * Each branch casts meterobj to the class for its reported meter type, so that type must match
     * the object's class; after the chain, the collected strings are written to the indicator
     * views.
     */
    private void showRowData() {
        closeLinear(DATA_SHOW_ONE);

        if (meterobj.getMeterType() == MultimeterType.DT9989) {
            Meter9989Obj dt9989 = (Meter9989Obj) meterobj;
            strAuto = dt9989.GetAutosign();
            // The peak sign and then the relative sign each replace strHold when non-empty, so the
            // relative sign wins when both are set.
            if (dt9989.GetPeaksign() != null && dt9989.GetPeaksign().length() > 0) {
                strHold = dt9989.GetPeaksign();
            }
            if (dt9989.GetRelSign() != null && dt9989.GetRelSign().length() > 0) {
                strHold = dt9989.GetRelSign();
            }

        } else if (meterobj.getMeterType() == MultimeterType.DT3369) {
            Meter3369Obj dt = (Meter3369Obj) meterobj;
            strAuto = dt.getAutoRel();
            strMax = dt.getMaxMin();
            strMin = dt.getPMaxMin();
            if (dt.isShowINRUSH()) {
                strInrush = "INRUSH";
            } else {
                strInrush = "";
            }
            if (dt.getDCAC().equals("DC")) {
                strMainUnit = dt.getMeterData1_unit() + "=";
            } else if (dt.getDCAC().equals("AC")) {
                strMainUnit = dt.getMeterData1_unit() + "~";
            } else {
                strMainUnit = dt.getMeterData1_unit();
            }
        } else if (meterobj.getMeterType() == MultimeterType.DT3374) {
            Meter3374Obj dt = (Meter3374Obj) meterobj;
            strAuto = dt.GetStrAuto();
            strMainUnit = dt.getMeterData1_unit();
            strInrush = dt.GetStrInrush();
            strRel = dt.GetStrZero();
            strMax = dt.GetStrMax();
            strMin = dt.GetStrMin();
            strHold = dt.GetStrRel();

        } else if (meterobj.getMeterType() == MultimeterType.DT9660) {
            Meter9660Obj dt = (Meter9660Obj) meterobj;
            strAuto = dt.GetStrAuto();
            strMainUnit = dt.getMeterData1_unit();
            strMax = dt.GetStrMax();
            strMin = dt.GetStrMin();
            strRel = dt.GetStrRel();
            strHold = dt.GetStrRel();
        } else if (meterobj.getMeterType() == MultimeterType.DT987) {
            Meter987Obj dt = (Meter987Obj) meterobj;
            strAuto = dt.getAutoRel();
            strMainUnit = dt.getMeterData1_unit();
            strMax = dt.getMaxMin();
            strMin = dt.getPMaxMin();
        } else if (meterobj.getMeterType() == MultimeterType.DT3383) {
            Meter3383Obj dt = (Meter3383Obj) meterobj;
            strAuto = dt.getAuto();
            strMax = dt.getMaxMin();
            strMin = dt.getPMaxMin();
            if (dt.getIsZeroEnable()) {
                strRel = "ZERO";
            }
            if (dt.getIsTrmsEnable()) {
                strInrush = "TRMS";
            }

        } else if (meterobj.getMeterType() == MultimeterType.DT960) {
            Meter960Obj dt = (Meter960Obj) meterobj;
            strAuto = dt.getStrAuto();
            strHold = dt.getStrHold();
            strMax = dt.getStrMax();
            strMin = dt.getStrMin();
            strRel = dt.getStrRel();
            strAvgSign = dt.getStrAvg();
        } else if (meterobj.getMeterType() == MultimeterType.DT951) {
            Meter951Obj dt = (Meter951Obj) meterobj;
            strAuto = dt.getStrAuto();
            strMax = dt.getStrMax();
            strMin = dt.getStrMin();
            strRel = dt.getStrRel();
            strHold = dt.getStrHold();
        } else if (meterobj.getMeterType() == MultimeterType.DT375) {
            Meter375Obj dt = (Meter375Obj) meterobj;
            strAuto = dt.getStrAuto();
            strHold = dt.getStrHold();
            strMax = dt.getStrMax();
            strMin = dt.getStrMin();
            strRel = dt.getStrRel();
            strInrush = dt.getStr3000A();
        } else if (meterobj.getMeterType() == MultimeterType.DT388) {
            Meter388Obj dt = (Meter388Obj) meterobj;
            if (dt.isHold()) {
                strHold = "HOLD";
            } else {
                strHold = "";
            }
            if (dt.isShowINRUSH()) {
                strInrush = "INRUSH";
            } else {
                strInrush = "";
            }
        }

        holdTV.setText(strHold);
        autoTV.setText(strAuto);
        maxTV.setText(strMax);
        minTV.setText(strMin);
        relTV.setText(strRel);
        inrushTV.setText(strInrush);
        // A function text of INRUSH or ZERO replaces whatever the meter branch put in inrushTV,
        // for every meter type.
        if (meterobj.getMeterData1_fun() != null
                && meterobj.getMeterData1_fun().equals("INRUSH")) {
            inrushTV.setText(meterobj.getMeterData1_fun());
        } else if (meterobj.getMeterData1_fun() != null
                && meterobj.getMeterData1_fun().equals("ZERO")) {
            inrushTV.setText(meterobj.getMeterData1_fun());
        }

    }

    /**
     * Starting from initString leaves each indicator and row field empty unless the matching
     * branch fills it, so meter types outside these two branches show blank rows.
     */
    private void showMoreRowData() {
        initString();
        if (meterobj.getMeterType() == MultimeterType.DT9989
                || meterobj.getMeterType() == MultimeterType.DT15190) {
            Meter9989Obj dt = (Meter9989Obj) meterobj;
            strAuto = dt.GetAutosign();
            // Hold text priority is the relative sign, then the min/max sign (DT9989 only), then
            // the peak sign; these getters are called without null checks here.
            if (dt.GetRelSign().length() > 0) {
                strHold = dt.GetRelSign();
            } else if ((dt.GetMaxminsign().length() > 0)
                    && (meterobj.getMeterType() == MultimeterType.DT9989)) {
                strHold = dt.GetMaxminsign();
            } else if (dt.GetPeaksign().length() > 0) {
                strHold = dt.GetPeaksign();
            }
            // "Min Max" order swaps the max and min rows
            if (dt.GetMaxminsign().equals("Min Max")) {
                strMaxSign = dt.GetMinsign();
                strMinSign = dt.GetMaxsign();
                strMaxValue = dt.GetMinvalue();
                strMinValue = dt.GetMaxvalue();
            } else {
                strMaxSign = dt.GetMaxsign();
                strMinSign = dt.GetMinsign();
                strMaxValue = dt.GetMaxvalue();
                strMinValue = dt.GetMinvalue();
            }
            strMainValue = dt.GetMainValue();
            strMainUnit = dt.GetMainUnit();
            strAvgSign = dt.GetAvgsign();
            strAvgValue = dt.GetAvgvalue();
            strMaxUnit = dt.GetMaxUnit();
            strMinUnit = dt.GetMinUnit();
            strAvgUnit = dt.GetAvgUnit();

        } else if (meterobj.getMeterType() == MultimeterType.DT3383) {
            Meter3383Obj dt = (Meter3383Obj) meterobj;
            strAuto = dt.getAuto();
            strMax = dt.getMaxMin();
            strMin = dt.getPMaxMin();
            if (dt.getIsZeroEnable()) {
                strRel = "ZERO";
            }
            if (dt.getIsTrmsEnable()) {
                strInrush = "TRMS";
            }
            if (dt.isHold()) {
                strHold = "HOLD";
            }
            if (dt.getIsAutoEnable()) {
                strAuto = "AUTO";
            }

            // The DT3383 supplies only a main and a lower reading, placed in the main and max
            // rows; the avg and min rows keep their empty strings.
            strMainValue = dt.getMainNumberValue();
            strMainUnit = dt.getMainUpUnit();
            strMaxValue = dt.getDownNumberValue();
            strMaxUnit = dt.getDownUnit();

        }

        // The indicator container is made visible here, and showRowData never changes it, so it
        // stays visible after a later switch back to a single row.
        liearMaxMinRel.setVisibility(View.VISIBLE);

        relTV.setText(strRel);
        inrushTV.setText(strInrush);
        maxTV.setText(strMax);
        minTV.setText(strMin);
        holdTV.setText(strHold);
        autoTV.setText(strAuto);
        moreMainValueTV.setText(strMainValue);
        moreMainUnitTV.setText(strMainUnit);
        moreMaxSignTV.setText(strMaxSign);
        moreAvgSignTV.setText(strAvgSign);
        moreMaxValueTV.setText(strMaxValue);
        moreAvgValueTV.setText(strAvgValue);
        moreMaxUnitTV.setText(strMaxUnit);
        moreAvgUnitTV.setText(strAvgUnit);

        // Data size picks the rows: 4 shows main, max, avg and min through
        // closeLinear(DATA_SHOW_THREE); 3 hides and blanks the min row; 2 also blanks the avg
        // texts while closeLinear(DATA_SHOW_TWO) keeps that row visible. Any other size leaves
        // container visibility as it was.
        if (meterobj.getMeterDataSize() == 4) {
            closeLinear(DATA_SHOW_THREE);
            moreMinSignTV.setText(strMinSign);
            moreMinValueTV.setText(strMinValue);
            moreMinUnitTV.setText(strMinUnit);
        } else if (meterobj.getMeterDataSize() == 3) {
            closeLinear(DATA_SHOW_TWO);
            moreMinValueTV.setText(" ");
            moreMinSignTV.setText(" ");
            moreMinUnitTV.setText(" ");
        } else if (meterobj.getMeterDataSize() == 2) {
            closeLinear(DATA_SHOW_TWO);
            moreMinValueTV.setText(" ");
            moreMinSignTV.setText(" ");
            moreMinUnitTV.setText(" ");
            moreAvgValueTV.setText(" ");
            moreAvgUnitTV.setText(" ");
            moreAvgSignTV.setText(" ");

        }
    }

    /**
     * strDCAC alone is reset to a single space; every other field becomes an empty string.
     */
    private void initString() {
        strDCAC = " ";
        strMainValue = "";
        strMainUnit = "";
        strMaxSign = "";
        strAvgSign = "";
        strMinSign = "";
        strMaxValue = "";
        strAvgValue = "";
        strMinValue = "";
        strMaxUnit = "";
        strAvgUnit = "";
        strMinUnit = "";

        strAuto = "";
        strHold = "";
        strPeak = "";
        strRel = "";
        strMax = "";
        strMin = "";
        strInrush = "";
        strMaxMin = "";
    }

    /**
     * DATA_SHOW_ONE shows only mainLinear; DATA_SHOW_TWO hides mainLinear and the min row and
     * shows the main, max and avg rows of the multi-row layout; any other value, DATA_SHOW_THREE
     * included, shows all four multi-row rows. MaxShow is the value applied to the min row.
     */
    protected void closeLinear(int state) {
        int mainShow, MaxShow, moreShow;
        if (state == DATA_SHOW_ONE) {
            mainShow = View.VISIBLE;
            MaxShow = View.INVISIBLE;
            moreShow = View.INVISIBLE;
        } else if (state == DATA_SHOW_TWO) {
            mainShow = View.INVISIBLE;
            MaxShow = View.INVISIBLE;
            moreShow = View.VISIBLE;
        } else {
            mainShow = View.INVISIBLE;
            MaxShow = View.VISIBLE;
            moreShow = View.VISIBLE;
        }

        mainLinear.setVisibility(mainShow);
        moreMainLinear.setVisibility(moreShow);
        moreMaxLinear.setVisibility(moreShow);
        moreAvgLinear.setVisibility(moreShow);
        moreMinLinear.setVisibility(MaxShow);
    }

    /**
     * Must run after inflation; the fields bound here are the views every display method writes
     * to, and a missing id would leave its field null.
     */
    private void loadXML() {
        ImageView view = (ImageView) findViewById(R.id.top_line);
        mainValueTV = (TextView) findViewById(R.id.mainValueTV);
        mainUnitTV = (TextView) findViewById(R.id.mainUnitVT);
        DCACTV = (TextView) findViewById(R.id.funTV);
        mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);

        apoimage = (ImageView) findViewById(R.id.apoimage);
        blueImage = (ImageView) findViewById(R.id.blueimage);
        // The icon starts with the same drawable that setBlueShow(false) applies.
        blueImage.setBackgroundResource(R.drawable.imm_blue_dis);

        moreMainUnitTV = (TextView) findViewById(R.id.moreMainUnitVT);
        moreMainValueTV = (TextView) findViewById(R.id.moreMainValueTV);
        moreMainUnitImage = (ImageView) findViewById(R.id.moreUnitImage);

        moreMaxSignTV = (TextView) findViewById(R.id.maxSignTV);
        moreMaxValueTV = (TextView) findViewById(R.id.maxValueTV);
        moreMaxUnitTV = (TextView) findViewById(R.id.maxUnitTV);

        moreAvgSignTV = (TextView) findViewById(R.id.avgSignTV);
        moreAvgValueTV = (TextView) findViewById(R.id.avgValueTV);
        moreAvgUnitTV = (TextView) findViewById(R.id.avgUnitTV);

        moreMinSignTV = (TextView) findViewById(R.id.minSignTV);
        moreMinValueTV = (TextView) findViewById(R.id.minValueTV);
        moreMinUnitTV = (TextView) findViewById(R.id.minUnitTV);

        maxTV = (TextView) findViewById(R.id.maxTV);
        minTV = (TextView) findViewById(R.id.minTV);
        relTV = (TextView) findViewById(R.id.relTV);
        inrushTV = (TextView) findViewById(R.id.inrushTV);
        liearMaxMinRel = (LinearLayout) findViewById(R.id.liearMaxMinRel);
        autoTV = (TextView) findViewById(R.id.autoTV);
        holdTV = (TextView) findViewById(R.id.holdTV);

        blueTV = (TextView) findViewById(R.id.blueTV);

        mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
        moreMainLinear = (LinearLayout) findViewById(R.id.moreMainLinear);
        moreMaxLinear = (LinearLayout) findViewById(R.id.moreMaxLinear);
        moreAvgLinear = (LinearLayout) findViewById(R.id.moreAvgLinear);
        moreMinLinear = (LinearLayout) findViewById(R.id.moreMinLinear);
    }

    /**
     * Bluetooth indicator
     */
    public void showBlueName(String blueName) {
        // A null name is ignored, so the previous text stays.
        if (blueName != null) {
            blueTV.setText(blueName);
        }
    }

    public void setBlueNameShow(boolean bo) {
        if (bo) {
            blueTV.setVisibility(View.VISIBLE);
        } else {
            blueTV.setVisibility(View.INVISIBLE);
        }
    }

    public void setBlueShow(boolean bo) {
        if (blueTV != null) {
            if (bo) {
                blueImage.setBackgroundResource(R.drawable.ildm_top_blue);
            } else {
                blueImage.setBackgroundResource(R.drawable.imm_blue_dis);
            }
        }
    }

    /**
     * A null listener is ignored rather than clearing an existing one.
     */
    public void setOnBlueClick(View.OnClickListener listener) {
        if (blueImage != null && listener != null) {
            blueImage.setOnClickListener(listener);
        }
    }

    /**
     * Also stores the text in strHold, but the next loadData may overwrite it: showMoreRowData
     * resets it through initString and several showRowData branches reassign it.
     */
    public void showHold(boolean b) {
        if (!b) {
            strHold = "";
        } else {
            strHold = "HOLD";
        }
        if (holdTV != null) {
            holdTV.setText(strHold);
        }
    }
}
