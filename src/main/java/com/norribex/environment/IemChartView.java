/*
 * Draws up to four numeric series, each a map from an x key to a y value, as lines or curves with
 * ringed dots, plus five y-axis labels and a horizontal baseline. setMaps takes the series from
 * the first four entries of a list. On every onDraw each map's keys are sorted ascending, given
 * evenly spaced x positions, scaled to pixel y by getpoints, then drawn by drawline or
 * drawscrollline. getpoints also writes the shared label strings and granularity, so the last
 * non-null series decides the labels and, together with recordLoop, which points are shown. Dots
 * are drawn after all lines and labels last, on one shared Paint whose colour and style each step
 * resets.
 */
package com.norribex.environment;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ViewConstructor")
public class IemChartView extends View {
	private Context context;
	private Resources res;
	private HashMap<Double, Double> map;
	/**
	 * When true, getpoints lays each series out from its largest key to its smallest and sets
	 * granularity to 20; when false it sets granularity to 0.
	 */
	private boolean order;
	private int totalvalue = 30;// 总时间轴有多少个数值
	private Mstyle mstyle = Mstyle.Line;
	private int bheight = 0;// 底部预留空
	private Point[] mPoints = new Point[20];// 点的坐标
	private ArrayList<Integer> xlist = new ArrayList<Integer>();// x的坐标
	private  int linecolor = 0;// 线的颜色
	private  int linewith = 5;// 线的宽度
	/**
	 * A value in 1..granularity limits dots and lines to indices granularity-1 down to
	 * granularity-recordLoop; zero, negative or larger values show every point.
	 */
	private int recordLoop = 0;
	/**
	 * Written only by getpoints: 20 in reversed order, 0 otherwise. With 0, no recordLoop passes
	 * the range test, so every point is drawn.
	 */
	private int granularity = 0;
	/**
	 * Replaced on each draw by getpoints with one Point per key of map1; drawPoint1 runs only
	 * after drawView1 has done so, so the initial null slots are not read.
	 */
	private Point[] mPoints1 = new Point[20];// 点的坐标
	private Point[] mPoints2 = new Point[20];// 点的坐标
	private Point[] mPoints3 = new Point[20];// 点的坐标
	private Point[] mPoints4 = new Point[20];// 点的坐标
	/**
	 * Cleared and refilled on each draw so x positions follow the current width and key count
	 * instead of piling up across redraws.
	 */
	private ArrayList<Integer> xlist1 = new ArrayList<Integer>();// x的坐标
	private ArrayList<Integer> xlist2 = new ArrayList<Integer>();// x的坐标
	private ArrayList<Integer> xlist3 = new ArrayList<Integer>();// x的坐标
	private ArrayList<Integer> xlist4 = new ArrayList<Integer>();// x的坐标
	private HashMap<Double, Double> map1;
	private HashMap<Double, Double> map2;
	private HashMap<Double, Double> map3;
	private HashMap<Double, Double> map4;
	/**
	 * Holds the list last passed to setMaps; drawing reads only map1 to map4.
	 */
	protected List<HashMap<Double, Double>> charmaps1880;
	private float maxValue = 0.0f;

	public IemChartView(Context context) {
		super(context);
		this.context = context;
		res = context.getResources();
	}

	public IemChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		res = context.getResources();
	}

	public IemChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		res = context.getResources();

	}

	public void SetTuView(HashMap<Double, Double> map, int totalvalue) {
		this.map = map;
		this.totalvalue = totalvalue;

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Keys are re-extracted on every draw, so changes to a map's contents appear on the next
		// invalidate; a null map yields a null list and its series is skipped.
		this.dlk = this.getintfrommap(this.map);// 把key值提取出来并排序
		this.dlk1 = this.getintfrommap(this.map1);
		this.dlk2 = this.getintfrommap(this.map2);
		this.dlk3 = this.getintfrommap(this.map3);
		this.dlk4 = this.getintfrommap(this.map4);

		int height = this.getHeight();// 获取控件的高度
		int width = this.getWidth() - 43;
		int blwidh = this.dip2px(this.context, 66);// 获取左边的刻度的预留空间
		// Example: with width (getWidth() - 43) of 1000 and blwidh of 198 (66 dp at density 3),
		// rightX = 802 / 20 + 1 = 41.
		int rightX = (width - blwidh) / 20 + 1;// 获取右边的刻度的预留空间

		Paint paint = new Paint();// 画笔
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);// 取消锯齿
		// This colour lasts only until drawView1 sets its own series colour; linecolor is used
		// again for the dot centres.
		paint.setColor(this.linecolor);// 设置线的颜色
		paint.setStrokeWidth(this.linewith);// 设置画笔宽度

		// Lines for all series come first, so the dots drawn afterwards sit on top of every line.
		this.drawView1(width, blwidh, height, rightX, canvas, paint);
		this.drawView2(width, blwidh, height, rightX, canvas, paint);
		this.drawView3(width, blwidh, height, rightX, canvas, paint);
		this.drawView4(width, blwidh, height, rightX, canvas, paint);

		// Rings are stroked in white at 1.4 times the line width; drawPointN then switches to
		// filled linecolor for the 0.8-width centres.
		paint.setColor(Color.WHITE);// 点的外圈是白色
		paint.setStyle(Paint.Style.STROKE);
		// draw point
		if (this.dlk1 != null) {
			this.drawPoint1(canvas, paint);
		}
		// Each drawPointN leaves the paint in FILL_AND_STROKE with linecolor, so the paint is set
		// back to a white stroke before the next call starts its ring pass.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		if (this.dlk2 != null) {
			this.drawPoint2(canvas, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		if (this.dlk3 != null) {
			this.drawPoint3(canvas, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		if (this.dlk4 != null) {
			this.drawPoint4(canvas, paint);
		}

		// Labels are drawn last, from whatever yText values the final getpoints call left behind.
		this.drawTextY(width, blwidh, height, rightX, canvas, paint);
	}

	/**
	 * Draws yText1..yText5 down the left edge at 23 dp, then a one-pixel charling baseline across
	 * the plot. With height 1300, height / 13 is 100 (integer division happens first), so labels
	 * sit at y = 200, 434, 668, 902 and 1136 and the baseline at 1000 + 150 - 3 = 1147, just below
	 * where getpoints puts a zero value in the non-negative layout.
	 */
	private void drawTextY(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);// 取消锯齿
		paint.setColor(Color.WHITE);
		paint.setTextSize(this.dpToPx(12));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(Typeface.SERIF);
		String strText = "";
		float textY = height / 13 * 2;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 1; i <= 5; i++) {
			float y = textY + height / 13 * (i - 1) * 2.34f;

			if (i == 1) {
				strText = this.yText1;
			} else if (i == 2) {
				strText = this.yText2;
			} else if (i == 3) {
				strText = this.yText3;
			} else if (i == 4) {
				strText = this.yText4;
			} else if (i == 5) {
				strText = this.yText5;
			}
			canvas.drawText(strText, this.dpToPx(23), y, paint);// 左边的刻度
		}
		// 固定时间横线
		float startY = height / 13 * 1.5f;
		// Reduces to width - rightX; with the example numbers, 1000 - 41 = 959, one pixel past the
		// last x of 958 for 20 points.
		float endX = width - blwidh - rightX + blwidh;
		float y = height / 13 * 10 + startY - 3;
		paint.setStrokeWidth(1);
		paint.setColor(this.res.getColor(R.color.charling));
		canvas.drawLine(blwidh + 3, y, endX, y, paint);
	}

	private ArrayList<Double> dlk;
	private ArrayList<Double> dlk1;
	private ArrayList<Double> dlk2;
	private ArrayList<Double> dlk3;
	private ArrayList<Double> dlk4;

	private void drawPoint(Canvas canvas, Paint paint) {
		// draw point
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints.length; point++) {
				canvas.drawCircle(this.mPoints[point].x, this.mPoints[point].y, this.linewith * 1.4f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints[point].x, this.mPoints[point].y, this.linewith * 1.4f, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.linecolor);// 设置线的颜色

		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints.length; point++) {
				canvas.drawCircle(this.mPoints[point].x, this.mPoints[point].y, this.linewith * 0.8f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints[point].x, this.mPoints[point].y, this.linewith * 0.8f, paint);
			}
		}

	}

	/**
	 * Draws series-1 dots in two passes over the same index range: rings with the caller's paint,
	 * then centres filled with linecolor, leaving the paint in that state. In limited mode (0 <
	 * recordLoop <= granularity) it walks down from granularity-1; for example, recordLoop 3 with
	 * granularity 20 draws indices 19, 18 and 17, so the array must hold at least granularity
	 * points.
	 */
	private void drawPoint1(Canvas canvas, Paint paint) {
		// draw point
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints1.length; point++) {
				canvas.drawCircle(this.mPoints1[point].x, this.mPoints1[point].y, this.linewith * 1.4f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints1[point].x, this.mPoints1[point].y, this.linewith * 1.4f, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.linecolor);// 设置线的颜色

		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints1.length; point++) {
				canvas.drawCircle(this.mPoints1[point].x, this.mPoints1[point].y, this.linewith * 0.8f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints1[point].x, this.mPoints1[point].y, this.linewith * 0.8f, paint);
			}
		}

	}

	/**
	 * Same two-pass ring and centre drawing as drawPoint1, for the points of map2.
	 */
	private void drawPoint2(Canvas canvas, Paint paint) {
		// draw point
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints2.length; point++) {
				canvas.drawCircle(this.mPoints2[point].x, this.mPoints2[point].y, this.linewith * 1.4f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints2[point].x, this.mPoints2[point].y, this.linewith * 1.4f, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.linecolor);// 设置线的颜色

		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints2.length; point++) {
				canvas.drawCircle(this.mPoints2[point].x, this.mPoints2[point].y, this.linewith * 0.8f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints2[point].x, this.mPoints2[point].y, this.linewith * 0.8f, paint);
			}
		}

	}

	/**
	 * Same two-pass ring and centre drawing as drawPoint1, for the points of map3.
	 */
	private void drawPoint3(Canvas canvas, Paint paint) {
		// draw point
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints3.length; point++) {
				canvas.drawCircle(this.mPoints3[point].x, this.mPoints3[point].y, this.linewith * 1.4f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints3[point].x, this.mPoints3[point].y, this.linewith * 1.4f, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.linecolor);// 设置线的颜色

		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints3.length; point++) {
				canvas.drawCircle(this.mPoints3[point].x, this.mPoints3[point].y, this.linewith * 0.8f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints3[point].x, this.mPoints3[point].y, this.linewith * 0.8f, paint);
			}
		}

	}

	/**
	 * Same two-pass ring and centre drawing as drawPoint1, for the points of map4.
	 */
	private void drawPoint4(Canvas canvas, Paint paint) {
		// draw point
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints4.length; point++) {
				canvas.drawCircle(this.mPoints4[point].x, this.mPoints4[point].y, this.linewith * 1.4f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints4[point].x, this.mPoints4[point].y, this.linewith * 1.4f, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.linecolor);// 设置线的颜色

		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int point = 0; point < this.mPoints4.length; point++) {
				canvas.drawCircle(this.mPoints4[point].x, this.mPoints4[point].y, this.linewith * 0.8f, paint);
			}
		} else {
			for (int point = this.granularity - 1; point >= (this.granularity - this.recordLoop); point--) {
				canvas.drawCircle(this.mPoints4[point].x, this.mPoints4[point].y, this.linewith * 0.8f, paint);
			}
		}

	}

	private void drawView(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		if (this.dlk != null) {
			for (int i = 0; i < this.dlk.size(); i++) {
				int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
				this.xlist.add(point_x);
			}
			this.mPoints = this.getpoints(this.dlk, this.map, this.xlist, height);
			if (this.mstyle == Mstyle.Curve) {
				this.drawscrollline(this.mPoints, canvas, paint);

			} else {
				this.drawline(this.mPoints, canvas, paint);
			}
		}
	}

	/**
	 * Lays out series 1 in blue: key i gets x = blwidh + (width - blwidh - rightX) / 19 * i, with
	 * the division done first in integers, so 20 keys span 19 equal steps. Example: 761 / 19 = 40
	 * gives x = 198, 238, ... up to 958.
	 */
	private void drawView1(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		if (this.dlk1 != null) {
			paint.setColor(this.getResources().getColor(R.color.blue));
			this.xlist1.clear();
			for (int i = 0; i < this.dlk1.size(); i++) {
				int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
				this.xlist1.add(point_x);
			}
			this.mPoints1 = this.getpoints(this.dlk1, this.map1, this.xlist1, height);
			if (this.mstyle == Mstyle.Curve) {
				this.drawscrollline(this.mPoints1, canvas, paint);

			} else {
				this.drawline(this.mPoints1, canvas, paint);
			}
		}
	}

	/**
	 * Same layout as drawView1 for series 2, drawn in charling.
	 */
	private void drawView2(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		if (this.dlk2 != null) {
			paint.setColor(this.getResources().getColor(R.color.charling));
			this.xlist2.clear();
			for (int i = 0; i < this.dlk2.size(); i++) {
				int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
				this.xlist2.add(point_x);
			}
			this.mPoints2 = this.getpoints(this.dlk2, this.map2, this.xlist2, height);
			if (this.mstyle == Mstyle.Curve) {
				this.drawscrollline(this.mPoints2, canvas, paint);

			} else {
				this.drawline(this.mPoints2, canvas, paint);
			}
		}
	}

	/**
	 * Same layout as drawView1 for series 3, drawn in colorAccent.
	 */
	private void drawView3(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		if (this.dlk3 != null) {
			paint.setColor(this.getResources().getColor(R.color.colorAccent));
			this.xlist3.clear();
			for (int i = 0; i < this.dlk3.size(); i++) {
				int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
				this.xlist3.add(point_x);
			}
			this.mPoints3 = this.getpoints(this.dlk3, this.map3, this.xlist3, height);
			if (this.mstyle == Mstyle.Curve) {
				this.drawscrollline(this.mPoints3, canvas, paint);

			} else {
				this.drawline(this.mPoints3, canvas, paint);
			}
		}
	}

	/**
	 * Same layout as drawView1 for series 4, drawn in gray.
	 */
	private void drawView4(int width, int blwidh, int height, int rightX, Canvas canvas, Paint paint) {
		if (this.dlk4 != null) {
			paint.setColor(this.getResources().getColor(R.color.gray));
			this.xlist4.clear();
			for (int i = 0; i < this.dlk4.size(); i++) {
				int point_x = blwidh + (width - blwidh - rightX) / 19 * i;
				this.xlist4.add(point_x);
			}
			this.mPoints4 = this.getpoints(this.dlk4, this.map4, this.xlist4, height);
			if (this.mstyle == Mstyle.Curve) {
				this.drawscrollline(this.mPoints4, canvas, paint);

			} else {
				this.drawline(this.mPoints4, canvas, paint);
			}
		}
	}

	/**
	 * Converts through TypedValue and truncates, whereas dip2px adds 0.5 before truncating.
	 */
	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
	}

	// 画曲线
	private void drawscrollline(Point[] ps, Canvas canvas, Paint paint) {
		// STROKE keeps the path as an outline; filled, it would also paint the area between the
		// curve and its chord.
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

	// 直线
	private void drawline(Point[] ps, Canvas canvas, Paint paint) {
		Point startp = new Point();
		Point endp = new Point();
		if (this.recordLoop > this.granularity || this.recordLoop <= 0) {
			for (int i = 0; i < ps.length - 1; i++) {
				startp = ps[i];
				endp = ps[i + 1];
				canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
			}
		} else {
			for (int i = this.granularity - 1; i >= (this.granularity - this.recordLoop); i--) {
				startp = ps[i];
				if (i == this.granularity - 1) {
					endp = ps[i];
				} else

				{
					endp = ps[i + 1];
				}
				canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
			}

		}
	}

	private String yText1;
	private String yText2;
	private String yText3;
	private String yText4;
	private String yText5;
	/**
	 * Patterns for one to four decimals, chosen in siweixiaoshu when weishu is 10, 100, 1000 or
	 * anything else.
	 */
	private final String decimalFormat1 = "######0.0";
	private final String decimalFormat2 = "######0.00";
	private final String decimalFormat3 = "######0.000";
	private final String decimalFormat4 = "######0.0000";

	/**
	 * Scales one series to pixels and, as a side effect, sets the five yText labels. The scale max
	 * is the larger of the peak and trough magnitudes, and the zero line is near the bottom when
	 * no value is negative, otherwise at mid-height. Every value for a listed key must be
	 * non-null, since it is unboxed in comparisons.
	 */
	private Point[] getpoints(ArrayList<Double> dlk, HashMap<Double, Double> map, ArrayList<Integer> xlist, int hight) {
		Point[] points = new Point[dlk.size()];
		float topX = hight / 13 * 1.65f;
		// 求出最大值，和最小值的绝对值
		Double tempMax = 0d;
		Double tempMin = 0d;
		for (int i = 0; i < dlk.size(); i++) {
			Double temp = map.get(dlk.get(i));
			if (temp > tempMax) {
				tempMax = temp;
			}
			if (tempMin > temp) {
				tempMin = temp;
			}
		}
		Double max = 0.0d;
		// Above 0.001 the scale gets 1% headroom, so a peak of 4.0 gives max 4.04; smaller
		// magnitudes are rounded up by qiuzhangshu instead.
		if (Math.abs(tempMax) > Math.abs(tempMin)) {// 正数多
			if (tempMax > 0.001) {
				max = Math.abs(tempMax) + Math.abs(tempMax) / 100;
			} else {
				max = qiuzhangshu(tempMax, 4);
			}

		} else {// 负数多
			if (Math.abs(tempMax) == 0 && Math.abs(tempMin) == 0) {
				max = 0.0d;
			} else {
				if (tempMin < -0.001) {
					max = Math.abs(tempMin) + Math.abs(tempMin) / 100;

				} else {
					max = qiuzhangshu(tempMin, 2);
				}
			}
		}
		// 求最大值4位和3位还是2位的，四舍五入按照不同的位数进行四舍五
		Double weishu = this.getDoubleToString(max);
		// 向下面的取点
		int i1 = 0;
		// Only an all-zero or empty series reaches this branch. Its labels are fixed, and each
		// value gives 0.0 / 0.0 = NaN below, which the int cast turns into 0, so every point lands
		// on the mid-height zero line.
		if (max == 0) {
			this.yText1 = "0.002";
			this.yText2 = "0.001";
			this.yText3 = "0.000";
			this.yText4 = "-0.001";
			this.yText5 = "-0.002";
			i1 = hight / 13 * 10 / 2;
		} else if (tempMin < 0) {
			this.siweixiaoshu(max, weishu, true);
			i1 = hight / 13 * 10 / 2;
		} else {
			i1 = hight / 13 * 10;
			this.siweixiaoshu(max, weishu, false);
		}
		i1 = i1 - 2;

		int index = 0;
		for (int i = 0; i < dlk.size(); i++) {
			index = i;
			if (this.order) {
				// Reversed order reads keys from the end, so points[0] gets the largest key.
				// Because index runs over size - 1 - i for every i, any key count works. It also
				// sets granularity, which drawline and drawPointN read, so the last series
				// processed decides it for all four.
				index = dlk.size() - 1 - i;
				this.granularity = 20;
			} else

			{
				this.granularity = 0;
			}
			// Example with height 1300 and positive data: i1 = 998 and topX = 165, so value 4.0
			// with max 4.04 gives 998 - 22 - (int)(976 * 0.990...) + 165 = 998 - 22 - 966 + 165 =
			// 175, and value 0 gives 1141.
			int ph = (int) (i1 - 22 - (int) ((i1 - 22) * (map.get(dlk.get(index)) / max)) + topX);
			// x comes from the same index as the value, so in reversed order points[0] is the
			// rightmost point and the array runs right to left.
			points[i] = new Point(xlist.get(index), ph);
		}
		return points;
	}

	/**
	 * Formats five labels from max at the decimals weishu selects. With fuhao true they run max,
	 * max/2, zero, -max/2, -max to match the centred zero line; otherwise they run max, 3/4, 1/2
	 * and 1/4 of max, then zero. Example: max 4.04 with weishu 100, non-negative, gives 4.04,
	 * 3.03, 2.02, 1.01 and 0.00.
	 */
	private void siweixiaoshu(double max, double weishu, Boolean fuhao) {// 获取四位小数的值
		Double temp = 0d;
		Double temp2 = 0d;
		Double temp3 = 0d;
		Double temp4 = 0d;
		// Below 0.0005 the labels are quarter steps of max.
		if (max < 0.0005) {
			temp = max;
			temp2 = max / 4d * 2;
			temp3 = max / 4d * 3;
			temp4 = max / 4d * 1;
		} else {
			temp = max * weishu / weishu;
			temp2 = max / 4d * 2 * weishu / weishu;
			temp3 = max / 4d * 3 * weishu / weishu;
			temp4 = max / 4d * 1 * weishu / weishu;
		}
		// ////////////////四舍五入
		DecimalFormat df = null;
		if (weishu == 10) {
			df = new DecimalFormat(this.decimalFormat1);
		} else if (weishu == 100) {
			df = new DecimalFormat(this.decimalFormat2);
		} else if (weishu == 1000) {
			df = new DecimalFormat(this.decimalFormat3);
		} else

		{
			df = new DecimalFormat(this.decimalFormat4);
		}
		df.format(temp3);
		if (fuhao) {
			this.yText1 = df.format(temp);
			this.yText2 = df.format(temp2);
			this.yText3 = zeroText(weishu);
			this.yText4 = "-" + df.format(temp2);
			this.yText5 = "-" + df.format(temp);
		} else {
			this.yText1 = df.format(temp);
			this.yText2 = df.format(temp3);
			this.yText3 = df.format(temp2);
			this.yText4 = df.format(temp4);
			this.yText5 = zeroText(weishu);
		}
	}

	/**
	 * Returns the map's keys sorted ascending by an in-place selection sort, or null for a null
	 * map so callers can skip that series; an empty map gives an empty list. Example: keys 3.0,
	 * 1.0, 2.0 become [1.0, 2.0, 3.0].
	 */
	public ArrayList<Double> getintfrommap(HashMap<Double, Double> temp_map) {
		ArrayList<Double> dlk = new ArrayList<Double>();
		if (temp_map == null) {
			dlk = null;

		} else {
			Set<Map.Entry<Double, Double>> set = temp_map.entrySet();
			Iterator<Map.Entry<Double, Double>> it = set.iterator();
			Map.Entry<Double, Double> mapentry;
			while (it.hasNext()) {
				mapentry = it.next();
				dlk.add(mapentry.getKey());
			}
			int position = 0;
			Double temp;
			for (int i = 0; i < dlk.size(); i++) {
				position = i;
				temp = dlk.get(i);
				for (int j = i + 1; j < dlk.size(); j++) {
					if (dlk.get(j) < temp) {
						temp = dlk.get(j);
						position = j;
					}
				}
				// Swap: the element at i moves to the minimum's slot before the minimum is written
				// to i; when position equals i, both writes store the same value.
				dlk.set(position, dlk.get(i));
				dlk.set(i, temp);
			}
		}
		return dlk;

	}

	/**
	 * Zero label with as many decimals as weishu implies: 10 gives one, 100 two, 1000 three and
	 * 10000 four; any other value falls back to two.
	 */
	private String zeroText(double db) {
		String string;
		if (db == 10) {
			string = "0.0";
		} else

		if (db == 100) {
			string = "0.00";
		} else

		if (db == 1000) {
			string = "0.000";
		} else

		if (db == 10000) {
			string = "0.0000";
		} else

		{
			string = "0.00";
		}
		return string;
	}

	/**
	 * Turns a small magnitude into a scale. |temp| in units of 0.00001, truncated, plus one, is
	 * raised to the next multiple of type and converted back. Example: if temp * 100000 truncates
	 * to 37, newMax is 38 and 38 % 4 = 2, so 40 gives 0.0004. When newMax is already a multiple of
	 * type, the plain magnitude of temp is returned instead.
	 */
	private static double qiuzhangshu(Double temp, int type) {
		int newMax = (int) Math.abs(temp * 100000) + 1;

		if (newMax < 0) {
			newMax = -newMax;
		}
		double value = 0.0;
		if (newMax % type != 0) {

			/* 没有除尽，求最大值 */
			for (int i = 1; i < type; i++) {
				if ((newMax + i) % type == 0) {// 除尽了所以新的最大值等于newMax+i
					value = (newMax + i) / 100000.0d;
					break;
				}
			}
		} else {
			if (temp < 0) {
				value = -temp;
			} else

			{
				value = temp;
			}

		}
		return value;
	}

	/**
	 * Picks the label precision factor from max: 10 for 10 and above, 100 from 0.04 up to below
	 * 10, 1000 from 0.004, 10000 from 0.0001, and 100 again below that, including zero. Example:
	 * max 4.04 gives 100, so labels get two decimals.
	 */
	private static double getDoubleToString(Double temp) {// 计算四舍五入的倍数
		double weishu;
		if (temp >= 100) {
			weishu = 10;
		} else

		if (temp >= 10 && temp < 100) {
			weishu = 10;
		} else

		if (temp > 1 && temp < 10) {
			weishu = 100;
		} else

		if ((((temp * 10d) / 4d) > 1)) {
			weishu = 100;
		} else

		if ((((temp * 100d) / 4d) >= 1)) {
			weishu = 100;
		} else

		if ((((temp * 1000d) / 4d) >= 1)) {
			weishu = 1000;
		} else

		if ((temp * 10000 >= 1)) {
			weishu = 10000;
		} else

		{
			weishu = 100;
		}
		return weishu;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; 66 dp at
		// density 3 gives 198.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(Context context, float pxValue) {
		// Uses the same rounding as dip2px, so 198 px at density 3 gives back 66.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public HashMap<Double, Double> getMap() {
		return this.map;
	}

	public void setMap(HashMap<Double, Double> map) {
		this.map = map;
	}

	public void setReverseOrder(boolean order) {
		this.order = order;
	}

	public int getTotalvalue() {
		return this.totalvalue;
	}

	public void setTotalvalue(int totalvalue) {
		this.totalvalue = totalvalue;
	}

	public Mstyle getMstyle() {
		return this.mstyle;
	}

	/**
	 * Curve sends every series through drawscrollline, Line through drawline; like the other
	 * setters, it does not request a redraw.
	 */
	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	public int getBheight() {
		return this.bheight;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}

	public int getLineColor() {
		return this.linecolor;
	}

	public void setLineColor(int linecolor) {
		this.linecolor = linecolor;
	}

	public int getLineWith() {
		return this.linewith;
	}

	/**
	 * Sets the stroke width of lines and scales the dot radii to 1.4 and 0.8 times this value.
	 */
	public void setLineWith(int linewith) {
		this.linewith = linewith;
	}

	public int getRecordLoop() {
		return this.recordLoop;
	}

	/**
	 * Read by drawline and drawPointN on the next draw; values outside 1..granularity show every
	 * point.
	 */
	public void setRecordLoop(int recordLoop) {
		this.recordLoop = recordLoop;
	}

	public enum Mstyle {
		Line, Curve
	}

	/**
	 * Reads series only when the list has at least four entries; a shorter or null list leaves
	 * map1 to map4 as they were, and entries past the fourth are ignored. A null entry makes that
	 * series skip all drawing.
	 */
	public void setMaps(List<HashMap<Double, Double>> charmaps1880) {
		this.charmaps1880 = charmaps1880;
		if (charmaps1880 != null && charmaps1880.size() >= 4) {
			this.map1 = charmaps1880.get(0);
			this.map2 = charmaps1880.get(1);
			this.map3 = charmaps1880.get(2);
			this.map4 = charmaps1880.get(3);
		}
	}
}
