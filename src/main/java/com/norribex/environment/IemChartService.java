/*
 * Builds and drives an achartengine line chart that holds four XY series.
 * setXYMultipleSeriesDataset and setXYMultipleSeriesRenderer must run before getGraphicalView,
 * which builds the chart view from the dataset and renderer they create. Every method that
 * repaints needs that view to exist. Points added one at a time go through updateXY, which
 * recomputes the axis ranges and the Y label format from the first series alone, even when the
 * point went to another series. The list-loading overloads add points without touching the axes.
 */
package com.norribex.environment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class IemChartService {

	private Context mContext;
	private XYMultipleSeriesDataset mDataset;
	/**
	 * These four series are public and also returned by the getters. They are created by
	 * setXYMultipleSeriesDataset and stay null until it runs.
	 */
	public XYSeries mSeries;
	public XYSeries mSeries2;
	public XYSeries mSeries3;
	public XYSeries mSeries4;
	private XYMultipleSeriesRenderer mSeriesRenderer;
	/**
	 * The single series renderer added, which draws white lines with filled circle points.
	 */
	private XYSeriesRenderer mRenderer;
	private GraphicalView mGraphicalView;

	/**
	 * @param context
	 */
	public IemChartService(Context context) {
		this.mContext = context;
	}

	/**
	 * @return the mGraphicalView
	 */
	public GraphicalView getGraphicalView() {
		// Each call builds a new view and stores it, and later repaints reach only the most recent
		// one.
		mGraphicalView = ChartFactory.getLineChartView(mContext, mDataset,
				mSeriesRenderer);
		return mGraphicalView;
	}

	public void setXYMultipleSeriesDataset() {
		// Each call replaces the dataset and all four series, dropping their points; a view built
		// earlier still refers to the old dataset.
		mDataset = new XYMultipleSeriesDataset();
		mSeries = new XYSeries("");
		mSeries2 = new XYSeries("");
		mSeries3 = new XYSeries("");
		mSeries4 = new XYSeries("");

		mDataset.addSeries(mSeries);
		mDataset.addSeries(mSeries2);
		mDataset.addSeries(mSeries3);
		mDataset.addSeries(mSeries4);
	}

	public void setXYMultipleSeriesRenderer() {
		mSeriesRenderer = new XYMultipleSeriesRenderer();

		mSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);

		mSeriesRenderer.setYLabels(10);

		mSeriesRenderer.setXAxisColor(Color.WHITE);
		mSeriesRenderer.setYAxisColor(Color.WHITE);
		mSeriesRenderer.setLabelsTextSize(dpTopx(10));
		mSeriesRenderer.setXLabelsColor(Color.WHITE);
		mSeriesRenderer.setYLabelsColor(0, Color.WHITE);
		mSeriesRenderer.setAxisTitleTextSize(0);

		mSeriesRenderer.setShowLegend(false);

		mSeriesRenderer.setPointSize(dpTopx(5));
		// achartengine reads margins as top, left, bottom, right, so the 50dp left margin leaves
		// room for the right-aligned Y labels.
		int[] margins = { dpTopx(20), dpTopx(50), dpTopx(5), dpTopx(10) };
		mSeriesRenderer.setMargins(margins);
		mSeriesRenderer.setYLabelsPadding(dpTopx(5));
		mSeriesRenderer.setShowAxes(false);
		mSeriesRenderer.setShowGrid(false);
		mSeriesRenderer.setGridLineWidth(dpTopx(2));

		mSeriesRenderer.setPanEnabled(true);
		mSeriesRenderer.setZoomEnabled(false);

		// Pinch zoom is off, but external zoom still lets code zoom the chart through the view.
		mSeriesRenderer.setExternalZoomEnabled(true);

		mSeriesRenderer.setApplyBackgroundColor(true);
		mSeriesRenderer.setBackgroundColor(Color.BLACK);
		mSeriesRenderer.setShowTickMarks(false);

		// set point
		mSeriesRenderer.setClickEnabled(true);
		// A touch within 10dp of a point counts as a click on that point.
		mSeriesRenderer.setSelectableBuffer(dpTopx(10));

		// set xy series render
		mRenderer = new XYSeriesRenderer();
		mRenderer.setColor(Color.WHITE);
		mRenderer.setPointStyle(PointStyle.CIRCLE);
		mRenderer.setLineWidth(dpTopx(2));
		mRenderer.setFillPoints(true);

		mSeriesRenderer.addSeriesRenderer(mRenderer);
	}

	/**
	 * @param newX
	 * @param newY
	 */
	public void updateChart(double newX, double newY) {
		// Adds the point to series 0, recomputes the axes, then redraws.
		mSeries.add(newX, newY);
		updateXY();
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * @param series
	 * @param newX
	 * @param newY
	 */
	public void updateChart(XYSeries series, double newX, double newY) {
		// The axes still follow mSeries even when series is another one.
		series.add(newX, newY);
		updateXY();
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * update four series
	 * 
	 * @param f
	 * @param value
	 * @param f2
	 * @param value2
	 * @param f3
	 * @param value3
	 * @param f4
	 * @param value4
	 */
	public void updateChartAll(double f, double value, double f2, double value2,
			double f3, double value3, double f4, double value4) {
		// Each call below repaints itself, so one call here runs updateXY four times and redraws
		// five times.
		updateChart(mSeries, f, value);
		updateChart(mSeries2, f2, value2);
		updateChart(mSeries3, f3, value3);
		updateChart(mSeries4, f4, value4);
		mGraphicalView.repaint(); // refresh chart
	}

	public void reset() {
		// Copies every point of series 0 into a HashMap, clears the series and adds the points
		// back, calling updateXY after each one, so the last call sets the axes from the full
		// series. With no points the loop never runs and the axes stay as they were.
		Map<Double, Double> mapTemp = new HashMap<Double, Double>();
		for (Iterator<Double> iter = mSeries.getXYMap().keySet().iterator(); iter
				.hasNext();) {
			double key = iter.next().doubleValue();
			mapTemp.put(Double.valueOf(key), mSeries.getXYMap().get(key));
		}
		mSeries.clear();

		for (Iterator<Double> iter = mapTemp.keySet().iterator(); iter.hasNext();) {
			double key = iter.next().doubleValue();
			mSeries.add(key, mapTemp.get(Double.valueOf(key)).doubleValue());
			updateXY();
		}
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * @param series
	 */
	public void reset(XYSeries series) {
		// Same rebuild as reset() but for any series and without a repaint; resetAll repaints once
		// after all four.
		Map<Double, Double> mapTemp = new HashMap<Double, Double>();
		for (Iterator<Double> iter = series.getXYMap().keySet().iterator(); iter
				.hasNext();) {
			double key = iter.next().doubleValue();
			mapTemp.put(Double.valueOf(key), series.getXYMap().get(key));
		}
		series.clear();

		for (Iterator<Double> iter = mapTemp.keySet().iterator(); iter.hasNext();) {
			double key = iter.next().doubleValue();
			series.add(key, mapTemp.get(Double.valueOf(key)).doubleValue());
			updateXY();
		}
	}

	/**
	 * reset four series
	 */
	public void resetAll() {
		if (mSeries != null)
			reset(mSeries);
		if (mSeries2 != null)
			reset(mSeries2);
		if (mSeries3 != null)
			reset(mSeries3);
		if (mSeries4 != null)
			reset(mSeries4);
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * method for load data into the given series
	 * 
	 * @param series
	 * @param arrayList
	 * @param arrayList2
	 */
	public void updateChart(XYSeries series, List<Double> arrayList,
			List<Double> arrayList2) {
		// Pairs X and Y by index, so arrayList2 must be at least as long as arrayList. The axes
		// are not recomputed here.
		for (int i = 0; i < arrayList.size(); i++) {
			series.add(arrayList.get(i).doubleValue(), arrayList2.get(i)
					.doubleValue());
		}
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * method for load data ,default series
	 * 
	 * @param arrayList
	 * @param arrayList2
	 */
	public void updateChart(List<Double> arrayList, List<Double> arrayList2) {
		// Same pairing as above, but into series 0.
		for (int i = 0; i < arrayList.size(); i++) {
			mSeries.add(arrayList.get(i).doubleValue(), arrayList2.get(i)
					.doubleValue());
		}
		mGraphicalView.repaint(); // refresh chart
	}

	/**
	 * update X Y axis
	 */
	private void updateXY() {
		// X
		int curSumX = calculateXNums((int) mSeries.getMaxX());
		// calculateXNums counts 9-unit blocks and doubles the count, and multiplying by 4.5 turns
		// it back into a multiple of 9. For example, max X 20 gives 6 and an axis from 1 to 28,
		// while max X 18 gives 4 and an axis from 1 to 19. The int cast truncates a fractional max
		// first.
		mSeriesRenderer.setXAxisMax(curSumX * 4.5f + 1);
		mSeriesRenderer.setXAxisMin(1);

		// Y
		if (mSeries.getMaxY() > 0) {
			// For a positive max, the band is picked by the size of max Y, and the range is padded
			// by two steps above max and one step below min. For example, max 45 and min 30 give
			// 20 to 65. A max of 10000 or more matches no branch and keeps the previous range.
			if (mSeries.getMaxY() < 0.0009) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.0002);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.0001);
			} else if (mSeries.getMaxY() < 0.0099) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.002);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.001);
			} else if (mSeries.getMaxY() < 0.0999) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.02);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.01);
			} else if (mSeries.getMaxY() < 0.9999) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.2);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.1);
			} else if (mSeries.getMaxY() < 10) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
			} else if (mSeries.getMaxY() < 100) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 20);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 10);
			} else if (mSeries.getMaxY() < 1000) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 200);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 100);
			} else if (mSeries.getMaxY() < 10000) {
				mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2000);
				mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1000);
			}
		} else if (mSeries.getMaxY() == 0 && mSeries.getMinY() == 0) {
			// A series whose values are all zero gets the range -1 to 1.
			mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 1);
			mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
		} else {
			// A negative max, or a zero max with a non-zero min, scales both ends instead. For
			// example, max -10 and min -20 give -22 to -9, widening the range outward.
			mSeriesRenderer.setYAxisMax(mSeries.getMaxY() * 0.9);
			mSeriesRenderer.setYAxisMin(mSeries.getMinY() * 1.1);
		}

		/**
		 * Y labels format
		 */
		DecimalFormat y;
		// Label decimals shrink as max Y grows: four places below 10 (negative maxima included),
		// three below 100, and two otherwise. For example, 45.6 prints as 45.600.
		if (mSeries.getMaxY() < 10) {
			y = new DecimalFormat("0.0000");
		} else if (mSeries.getMaxY() < 100) {
			y = new DecimalFormat("#0.000");
		} else if (mSeries.getMaxY() < 1000) {
			y = new DecimalFormat("##0.00");
		} else {
			y = new DecimalFormat("###0.00");
		}
		mSeriesRenderer.setYLabelFormat(y, 0);
	}

	/**
	 * calculate the x axis section count
	 * 
	 * @param x
	 * @return
	 */
	public int calculateXNums(int x) {
		int sum = 0;
		// Ceiling of x/9, doubled: 20 gives 2 with remainder 2, so 3, then 6. A negative x leaves
		// a non-positive remainder and is not rounded up, so -5 gives 0.
		sum = x / 9;
		if ((x % 9) > 0)
			sum += 1;
		return sum * 2;
	}

	public XYSeries getSeries() {
		return mSeries;
	}

	/**
	 * @return the mSeries2
	 */
	public XYSeries getSeries2() {
		return mSeries2;
	}

	public XYSeries getSeries3() {
		return mSeries3;
	}

	public XYSeries getSeries4() {
		return mSeries4;
	}

	public int dpTopx(int dp) {
		// Multiplies by the display density and truncates toward zero; at density 1.5, dpTopx(5)
		// gives 7.5, which becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

}
