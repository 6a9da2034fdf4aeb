/*
 * Plots a map of double keys to double values as a straight-line or curved chart, with five y-axis
 * labels and a baseline, inside a custom Android view. Callers pass the map through SetTuView or
 * setMap, and the next onDraw uses it. Each onDraw sorts the keys, spaces them evenly along x
 * after a 66 dp left margin, and has getpoints scale the values against a padded maximum. It then
 * draws the segments, a white ring and a colored dot per point, the labels and the baseline.
 * getpoints also writes the label strings and the granularity field that the later drawing steps
 * of the same pass read.
 */
package com.norribex.sw.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bravivel.digisenseconnectmeters.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("ViewConstructor")
public class ChartView extends View {

    private Mstyle mstyle = Mstyle.Line;
    /**
     * Replaced by getpoints on every draw before anything reads it, so the initial 20 slots are
     * never drawn.
     */
    private Point[] mPoints = new Point[20];
    /**
     * Map keys sorted ascending, rebuilt each draw; null when no map is set, which makes onDraw
     * skip all plotting and labels.
     */
    private ArrayList<Double> dlk;
    private HashMap<Double, Double> map;
    private int bheight = 0;
    private int totalvalue = 30;

    /**
     * Label texts from top to bottom, written by getpoints or siweixiaoshu and drawn later in the
     * same onDraw.
     */
    private String yText1;
    private String yText2;
    private String yText3;
    private String yText4;
    private String yText5;
    /**
     * 0 means not set: onDraw then loads the chart_line_color resource into it, so setLineColor(0)
     * falls back to that color.
     */
    private int linecolor = 0;
    /**
     * Also sizes the point markers as 1.4 and 0.8 times this width, so width 5 gives a ring of
     * radius 7 and a dot of radius 4.
     */
    private int linewith = 5;

    /**
     * When true, getpoints reads the sorted keys at index 19 - i, so it expects exactly twenty
     * entries and stores the leftmost key last in mPoints.
     */
    private boolean order;
    /**
     * Set by getpoints to 20 in reverse mode and 0 otherwise; with 0 the recordLoop range check
     * can never pass, so every point is drawn.
     */
    private int granularity;
    /**
     * When it lies in 1..granularity, only this many points counted back from the end of mPoints
     * get markers and straight segments; in reverse mode those are the leftmost keys.
     */
    private int recordLoop;

    private final String decimalFormat1 = "######0.0";
    private final String decimalFormat2 = "######0.00";
    private final String decimalFormat3 = "######0.000";
    private final String decimalFormat4 = "######0.0000";
    private Context context;
    private Resources res;

    public ChartView(Context ct) {
        super(ct);
        context = ct;
        res = context.getResources();
    }

    public ChartView(Context ct, AttributeSet attrs) {
        super(ct, attrs);
        context = ct;
        res = context.getResources();
    }

    public ChartView(Context ct, AttributeSet attrs, int defStyle) {
        super(ct, attrs, defStyle);
        context = ct;
        res = context.getResources();
    }

    public void SetTuView(HashMap<Double, Double> map, int totalvalue) {
        this.map = map;
        this.totalvalue = totalvalue;
    }

    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dlk = getintfrommap(map);

        int height = getHeight();
        int width = getWidth() - 43;
        int blwidh = dip2px(context, 66);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (linecolor == 0) {
            linecolor = getResources().getColor(R.color.chart_line_color);
        }
        paint.setColor(linecolor);
        paint.setStrokeWidth(linewith);
        ArrayList<Integer> xlist = new ArrayList<Integer>();
        if (dlk != null) {
            // With width 1000 and blwidh 132, rightX is 868 / 20 + 1 = 44 and the integer spacing
            // is (868 - 44) / 19 = 43, so x runs 132, 175, … 949 and the baseline ends at 956.
            int rightX = (width - blwidh) / 20 + 1;
            for (int i = 0; i < dlk.size(); i++) {
                int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
                xlist.add(point_x);
            }
            // Must run before the marker loops, because it sets granularity and the label strings
            // they rely on.
            mPoints = getpoints(dlk, map, xlist, height);
            // The curved style ignores recordLoop and joins every consecutive pair.
            if (mstyle == Mstyle.Curve) {
                drawscrollline(mPoints, canvas, paint);
            } else {
                drawline(mPoints, canvas, paint);
            }

            // The white stroked ring is drawn first and the smaller filled dot in the line color
            // goes on top of it.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // In reverse mode with recordLoop 5, this marks slots 19 down to 15.
            if (recordLoop <= granularity && recordLoop > 0) {
                for (int index = granularity - 1; index >= granularity - recordLoop; index--) {
                    canvas.drawCircle(mPoints[index].x, mPoints[index].y, linewith * 1.4F, paint);
                }
            } else {
                for (int i = 0; i < mPoints.length; i++) {
                    canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 1.4F, paint);
                }
            }

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(linecolor);
            if (recordLoop <= granularity && recordLoop > 0) {
                for (int index = granularity - 1; index >= granularity - recordLoop; index--) {
                    canvas.drawCircle(mPoints[index].x, mPoints[index].y, linewith * 0.8F, paint);
                }
            } else {
                for (int i = 0; i < mPoints.length; i++) {
                    canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8F, paint);
                }
            }

            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(dpToPx(12));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.SERIF);
            String strText = "";
            // height / 13 is integer division first; for height 1300 the labels sit at y 200, 434,
            // 668, 902 and 1136.
            float textY = height / 13 * 2.0F;

            paint.setStyle(Paint.Style.FILL);
            for (int i = 1; i <= 5; i++) {
                float y = textY + height / 13 * (i - 1) * 2.34F;
                if (i == 1) {
                    strText = yText1;
                } else if (i == 2) {
                    strText = yText2;
                } else if (i == 3) {
                    strText = yText3;
                } else if (i == 4) {
                    strText = yText4;
                } else if (i == 5) {
                    strText = yText5;
                }
                canvas.drawText(strText, (float) dpToPx(23), y, paint);
            }
            float startY = height / 13 * 1.5F;
            float endX = (float) (width - blwidh - rightX + blwidh);
            // For height 1300 the baseline lies at 150 + 1000 - 3 = 1147.
            float y = startY + (height / 13) * 10 - 3;
            paint.setStrokeWidth(1);
            paint.setColor(res.getColor(R.color.charling));
            canvas.drawLine(blwidh + 3, y, endX, y, paint);

        }

    }

    /**
     * Treats its argument as dp despite the name and truncates the pixel result.
     */
    public int dpToPx(int px) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
                r.getDisplayMetrics());
    }

    /**
     * Each segment is a cubic curve whose two control points share the midpoint x, one at the
     * start height and one at the end height, so the line leaves and enters each point
     * horizontally; STROKE keeps the path unfilled.
     */
    private void drawscrollline(Point[] ps, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        Point startp = new Point();
        Point endp = new Point();
        for (int i = 0; i < ps.length - 1; i++) {
            startp = ps[i];
            endp = ps[i + 1];
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;
            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            canvas.drawPath(path, paint);

        }
    }

    private void drawline(Point[] ps, Canvas canvas, Paint paint) {
        Point startp = new Point();
        Point endp = new Point();
        // Walks backward from the last slot; the first pass joins that point to itself, giving no
        // visible line. Each later pass joins a slot to the next higher one, so recordLoop 3 gives
        // 19–19, 18–19 and 17–18.
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int index = granularity - 1; index >= granularity - recordLoop; index--) {
                startp = ps[index];
                if(index == granularity - 1){
                	endp = ps[index];
                }else{
                	endp = ps[index+1];
                }
                
                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
            }
        } else {
            for (int i = 0; i < ps.length - 1; i++) {
                startp = ps[i];
                endp = ps[i + 1];
                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
            }
        }

    }

    /**
     * Finds the value extremes, pads them into a scale maximum, sets the labels and the zero line,
     * then maps each value to a y pixel.
     */
    private Point[] getpoints(ArrayList<Double> dlk, HashMap<Double, Double> map,
                              ArrayList<Integer> xlist, int hight) {
        Point[] points = new Point[dlk.size()];
        double max = 0;
        double weishu = 0;
        float topX = hight / 13 * 1.65F;
        double tempMax = 0;
        double tempMin = 0;
        // Both extremes start at 0, so the range always includes zero.
        for (int i = 0; i < dlk.size(); i++) {
            double temp = map.get(dlk.get(i));
            if (temp > tempMax) {
                tempMax = temp;
            }
            if (tempMin > temp) {
                tempMin = temp;
            }
        }
        
        // Larger magnitudes are padded by 1%, so 12 becomes 12.12. Smaller ones are rounded up in
        // steps of 4e-5 on the positive side and 2e-5 on the negative side. Equal magnitudes take
        // the tempMin branch.
        if (Math.abs(tempMax) > Math.abs(tempMin)) {
        	if(tempMax > 0.001){
        		max = Math.abs(tempMax) + Math.abs(tempMax) / 100;
        	}else{
        		max = qiuzhangshu(tempMax, 4);
        	}
        } else {
        	if (Math.abs(tempMax) == 0 && Math.abs(tempMin) == 0) {
				max = 0;
			} else{
				if(tempMin < -0.001){
					max = Math.abs(tempMin) + Math.abs(tempMin) / 100;
				}else{
					max = qiuzhangshu(tempMin, 2);
				}
			}
        }
        weishu = getDoubleToString(max);
        int i1 = 0;

        // All values are zero here, so 0.0 / 0 yields NaN, and the int cast turns that into 0,
        // which places every point on the middle line.
        if (max == 0) {
            yText1 = "0.002";
            yText2 = "0.001";
            yText3 = "0.000";
            yText4 = "-0.001";
            yText5 = "-0.002";
            i1 = (hight / 13 * 10) / 2;
        } else {
            // Any negative value puts zero at half the plot height with symmetric labels;
            // otherwise zero sits at the bottom.
            if (tempMin < 0) {
                siweixiaoshu(max, weishu, true);
                i1 = (hight / 13 * 10) / 2;
            } else {
                i1 = hight / 13 * 10;
                siweixiaoshu(max, weishu, false);
            }
        }
        i1 = i1 - 2;
        for (int i = 0; i < dlk.size(); i++) {
            int ph = 0;
            int index = i;

            if (order) {
                index = 19 - i;
                granularity = 20;
            } else {
                granularity = 0;
            }
            // For height 1300 in the non-negative case, i1 is 998 and topX is 165, so value max
            // maps to y 165, max/2 to 653 and 0 to 1141.
            ph = (int) (i1 - 22 - (int) ((i1 - 22) * (map.get(dlk.get(index)) / max)) + topX);
            points[i] = new Point((int) xlist.get(index), ph);
        }
        return points;
    }

    /**
     * fuhao true gives labels max, max/2, zero, -max/2, -max; false gives max, 3/4, 1/2, 1/4 of
     * max and zero. With max 12.12 and weishu 10 the second set reads 12.1, 9.1, 6.1, 3.0, 0.0.
     */
    private void siweixiaoshu(double max, double weishu, Boolean fuhao) {
        double temp = 0;
        double temp2 = 0;
        double temp3 = 0;
        double temp4 = 0;
        // Below 0.0005 the labels are quarter steps of max.
        if (max < 0.0005) {
            temp = max;
            temp2 = max / 4 * 2;
            temp3 = max / 4 * 3;
            temp4 = max / 4 * 1;
        } else {
            temp = max * weishu / weishu ;
            temp2 = max / 4 * 2 * weishu / weishu;
            temp3 = max / 4 * 3 * weishu / weishu;
            temp4 = max / 4 * 1 * weishu / weishu;
        }
        final DecimalFormat df;
        // The scale picks one to four decimals; any scale other than 10, 100 or 1000 uses four.
        if (weishu == 10) {
            df = new DecimalFormat(decimalFormat1);

        } else if (weishu == 100) {
            df = new DecimalFormat(decimalFormat2);

        } else if (weishu == 1000) {
            df = new DecimalFormat(decimalFormat3);

        } else {
            df = new DecimalFormat(decimalFormat4);

        }
        df.format(temp3);
        if (fuhao) {
            yText1 = df.format(temp);
            yText2 = df.format(temp2);
            yText3 = zeroText(weishu);
            yText4 = "-" + df.format(temp2);
            yText5 = "-" + df.format(temp);
        } else {
            yText1 = df.format(temp);
            yText2 = df.format(temp3);
            yText3 = df.format(temp2);
            yText4 = df.format(temp4);
            yText5 = zeroText(weishu);
        }

    }

    /**
     * Returns null for a null map, otherwise the keys in ascending order; the map itself is not
     * modified.
     */
    public ArrayList<Double> getintfrommap(HashMap<Double, Double> temp_map) {
        ArrayList<Double> dlk = new ArrayList<Double>();
        if (temp_map == null) {
            dlk = null;
        } else {
            Set<Map.Entry<Double, Double>> set = temp_map.entrySet();
            Iterator<Map.Entry<Double, Double>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Double, Double> mapentry = (Map.Entry<Double, Double>) iterator.next();
                dlk.add(mapentry.getKey());
            }

            // Sort the keys in ascending order (selection sort)
            for (int i = 0; i < dlk.size(); i++) {
                int position = i;
                Double temp = dlk.get(i);
                for (int j = i + 1; j < dlk.size(); j++) {
                    if (dlk.get(j) < temp) {
                        temp = dlk.get(j);
                        position = j;
                    }
                }
                // Swaps the minimum into slot i; when position equals i both writes store the same
                // value.
                dlk.set(position, dlk.get(i));
                dlk.set(i, temp);
            }
        }
        return dlk;
    }

    /**
     * Gives the zero label with as many decimals as the scale implies, defaulting to two.
     */
    private String zeroText(double db) {
        String string = null;
        if (db == 10) {
            string = "0.0";
        } else if (db == 100) {
            string = "0.00";
        } else if (db == 1000) {
            string = "0.000";
        } else if (db == 10000) {

            string = "0.0000";
        } else {
            string = "0.00";
        }

        return string;
    }

    // Rounds a small value up to the next multiple of type (in units of 1e-5)
    private static double qiuzhangshu(Double temp, int type) {
        // The +1 steps past the truncated scaled magnitude, so the rounded result lies above
        // |temp|.
        int newMax = (int) Math.abs(temp * 100000) + 1;
        if (newMax < 0) {
            newMax = -newMax;
        }
        // A scaled value of 31 with type 4 becomes 32, which returns 0.00032. A scaled value of 1
        // with type 4 becomes 4, which returns 0.00004.
        if (newMax % type != 0) {
            for (int i = 1; i < type; i++) {
                if ((newMax + i) % type == 0) {
                    return (newMax + i) / 100000.0;
                }
            }
        } else {
            // When newMax is already a multiple of type, the unrounded magnitude of temp is
            // returned instead of newMax / 100000.
            if (temp < 0) {
                return -temp;
            } else {
                return temp;
            }

        }
        return 0;
    }

    // Picks the decimal scale used for the axis labels
    private static double getDoubleToString(Double temp) {
        double weishu = 100;
        if (temp >= 100) {
            weishu = 10;
        } else if (temp >= 10 && temp < 100) {
            weishu = 10;
        } else if (temp > 1 && temp < 10) {
            weishu = 100;
        } else if (temp * 10 / 4 > 1) {
            weishu = 100;
        } else if (temp * 100 / 4 >= 1) {
            weishu = 100;
        } else if (temp * 1000 / 4 >= 1) {
            weishu = 1000;
        } else if (temp * 10000 >= 1) {
            weishu = 10000;
        }

        return weishu;
    }

    public int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Rounds half up: 66 dp at density 2.0 gives 132.5, truncated to 132.
        return (int) (dpValue * scale + 0.5f);

    }

    public int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // The inverse of dip2px, so 132 px at density 2.0 gives 66 dp.
        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * Curve selects the curved-segment drawing; Line selects straight segments that honor
     * recordLoop.
     */
    public enum Mstyle {
        Line, Curve
    }

    public HashMap<Double, Double> getMap() {
        return map;
    }

    /**
     * Stores the caller's map by reference, so changes made to it later show on the next draw.
     */
    public void setMap(HashMap<Double, Double> map) {
        this.map = map;
    }

    public void setReverseOrder(boolean order) {
        this.order = order;
    }

    public int getTotalvalue() {
        return totalvalue;
    }

    public void setTotalvalue(int totalvalue) {
        this.totalvalue = totalvalue;
    }

    public Mstyle getMstyle() {
        return mstyle;
    }

    public void setMstyle(Mstyle mstyle) {
        this.mstyle = mstyle;
    }

    public int getBheight() {
        return bheight;
    }

    public void setBheight(int bheight) {
        this.bheight = bheight;
    }

    public int getLineColor() {
        return linecolor;
    }

    public void setLineColor(int color) {
        this.linecolor = color;
    }

    public int getLineWith() {
        return linewith;
    }

    public void setLineWith(int with) {
        this.linewith = with;
    }

    public int getRecordLoop() {
        return recordLoop;
    }

    /**
     * Read on every draw together with granularity; 0 or values above granularity mean every point
     * is drawn.
     */
    public void setRecordLoop(int loop) {
        this.recordLoop = loop;
    }
}
