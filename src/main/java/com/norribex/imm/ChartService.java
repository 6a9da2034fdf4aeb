/*
 * Builds and updates a single-series AChartEngine line chart with a black background. A caller
 * must call setXYMultipleSeriesDataset and setXYMultipleSeriesRenderer before getGraphicalView,
 * because the chart view is created from mDataset and mSeriesRenderer. getGraphicalView must run
 * before updateChart or reset, which repaint mGraphicalView. updateXY recomputes the X window, the
 * Y range and the Y label format from the current extent of mSeries. clear, reset and the
 * single-point updateChart call it; the list form of updateChart does not.
 */
package com.norribex.imm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.bravivel.digisenseconnectmeters.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartService {

    private Context mContext;
    private XYMultipleSeriesDataset mDataset;
    // 折线数据
    public XYSeries mSeries;
    private XYSeriesRenderer mRenderer;
    private GraphicalView mGraphicalView;
    private XYMultipleSeriesRenderer mSeriesRenderer;

    public ChartService(Context context) {
        mContext = context;
    }

    public GraphicalView getGraphicalView() {
        // Each call builds a new view and replaces mGraphicalView, so later repaints reach only
        // the most recently returned view.
        mGraphicalView = ChartFactory.getLineChartView(mContext,
                mDataset, mSeriesRenderer);
        return mGraphicalView;
    }

    public void setXYMultipleSeriesDataset() {
        mDataset = new XYMultipleSeriesDataset();
        // The series title is empty; the legend is hidden anyway.
        mSeries = new XYSeries("");
        mDataset.addSeries(mSeries);
    }

    public void setXYMultipleSeriesRenderer( ) {
        mSeriesRenderer = new XYMultipleSeriesRenderer();

        mSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Requests about ten Y labels; AChartEngine spaces them over the range that updateXY sets.
        mSeriesRenderer.setYLabels(10);

        mSeriesRenderer.setXAxisColor(Color.WHITE);
        mSeriesRenderer.setYAxisColor(Color.WHITE);

        // Sizes pass through dpTopx so they scale with screen density.
        mSeriesRenderer.setLabelsTextSize(dpTopx(10));
        mSeriesRenderer.setXLabelsColor(Color.WHITE);
        mSeriesRenderer.setYLabelsColor(0, Color.WHITE);
        // A text size of 0 means axis titles take no visible space.
        mSeriesRenderer.setAxisTitleTextSize(0);
        mSeriesRenderer.setShowLegend(false);// 不显示图例

        mSeriesRenderer.setPointSize(dpTopx(5));
        // AChartEngine reads margins as top, left, bottom, right; the wider 50dp left margin
        // leaves room for the right-aligned Y labels.
        mSeriesRenderer.setMargins(new int[] {dpTopx(20), dpTopx(50), dpTopx(5), dpTopx(10)});
        mSeriesRenderer.setYLabelsPadding(dpTopx(5));// 设置y轴字体和y坐标的距离

        mSeriesRenderer.setShowAxes(false);//不显示 背景轴

        mSeriesRenderer.setShowGrid(false);//横向网格线
        mSeriesRenderer.setGridLineWidth(dpTopx(2));
        mSeriesRenderer.setPaintGridColor(mContext.getResources().getColor(R.color.blue_ziti));//设置网格线颜色

        // Dragging pans the chart; touch zoom is off while zoom through external calls stays
        // allowed.
        mSeriesRenderer.setPanEnabled(true);
        mSeriesRenderer.setZoomEnabled(false);//设置放大缩小
        mSeriesRenderer.setExternalZoomEnabled(true);
        mSeriesRenderer.setApplyBackgroundColor(true);
        mSeriesRenderer.setBackgroundColor(Color.BLACK);
        mSeriesRenderer.setShowTickMarks(false);//不显示 刻度
        mSeriesRenderer.setClickEnabled(true);//是否可以选款， 选中的点可以作为event.getX() & event.getY()对应
        // A touch within 10dp of a point counts as selecting that point.
        mSeriesRenderer.setSelectableBuffer(dpTopx(10));

        mRenderer = new XYSeriesRenderer();//创建并设置xy线制定类
        mRenderer.setColor(Color.WHITE);
        mRenderer.setPointStyle(PointStyle.CIRCLE);// 定义折线中的点类型
        mRenderer.setLineWidth(dpTopx(2));
        mRenderer.setFillPoints(true);
        // Renderers match series by index, so this one renderer styles the single series added in
        // setXYMultipleSeriesDataset.
        mSeriesRenderer.addSeriesRenderer(mRenderer);
    }

    public void clear() {
        // Rescales the axes but does not repaint; the view shows the change on its next draw.
        mSeries.clear();
        updateXY();
    }

    public void updateChart(double addX, double addY) {//更新图表
        mSeries.add(addX, addY);
        updateXY();
        // Axis limits are set before the repaint so the new point falls inside the visible window.
        mGraphicalView.repaint();
    }


    /**
     *
     * @reset  重置图表
     */
    public void reset(){

        // The copy is needed because mSeries.clear() empties the map being read; HashMap keys are
        // unique, and the order they are re-added in is unspecified.
        HashMap<Double,Double> xyMap=new HashMap<>();//临时保存x y轴的数据

        Iterator<Double> keys = mSeries.getXYMap().keySet().iterator();
        while (keys.hasNext()) {
            double key = keys.next();
            xyMap.put(key, mSeries.getXYMap().get(key));
        }

        //清理数据做更新
        mSeries.clear();
        Iterator<Double> keyit = xyMap.keySet().iterator();
        while (keyit.hasNext()) {
            double key = keyit.next();
            mSeries.add(key, xyMap.get(key));
            // updateXY runs once per re-added point; only the last call, made with the full
            // series, decides the final ranges.
            updateXY();
        }

        mGraphicalView.repaint();
    }

    /**
     *
     * @param pointX x轴数据源集合
     * @param pointY y轴数据源集合
     */
    public void updateChart(List<Double> pointX,List<Double> pointY){
        // pointY must hold at least as many entries as pointX, or get(i) throws
        // IndexOutOfBoundsException.
        int length = pointX.size();

        for (int i = 0; i < length; i++) {
            mSeries.add(pointX.get(i), pointY.get(i));
        }

        // Repaints without calling updateXY, so the axis ranges stay as they were before these
        // points were added.
        mGraphicalView.repaint();
    }


    private void updateXY() {
        // 移动mRenderer坐标系，就可以显示出对应的值，注意一屏只显示九个点
        int length = (int) mSeries.getMaxX();
        int curSumX = calculateXNums(length);
        mSeriesRenderer.setXAxisMax(1f + curSumX * 4.5f);
        mSeriesRenderer.setXAxisMin(1);
        // Positive maxima pad by the decade band of max Y, e.g. max 5.3 and min 2.1 give an axis
        // of 1.1 to 7.3; a max of 10000 or more matches no band and leaves the previous Y range.
        if (mSeries.getMaxY() > 0) {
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
        } else {
            // An all-zero series would give an empty range, so it is widened to -1..1.
            if(mSeries.getMaxY() == 0 && mSeries.getMinY() == 0){
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 1);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
            }else{
                // For negative values, 0.9 raises the top and 1.1 lowers the bottom: max -10 and
                // min -20 give -9 to -22.
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() * 0.9);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() * 1.1);
            }
        }
        DecimalFormat yunit;
        // Decimal places shrink as max Y grows: below 10 labels show four decimals, below 100
        // three, and otherwise two.
        if (mSeries.getMaxY() < 10) {
             yunit=new DecimalFormat("0.0000");
        } else if (mSeries.getMaxY() < 100) {
            yunit=new DecimalFormat("#0.000");
        } else if (mSeries.getMaxY() < 1000) {
            yunit=new DecimalFormat("##0.00");
        } else {
            yunit=new DecimalFormat("###0.00");
        }
        mSeriesRenderer.setYLabelFormat(yunit, 0);

    }

    // 按每九个点一组向上取整，每组占两个单位
    public int calculateXNums(int numLength) {
        // Worked values: 0 gives 0, 1 to 9 give 2, 18 gives 4, and 19 gives 6; a negative input
        // leaves no positive remainder and gives 0.
        int xSum = numLength / 9;
        int left = numLength % 9;
        xSum = left > 0 ? (xSum + 1) : xSum;
        return xSum * 2;
    }

    public XYSeries getSeries() {// 获取折线点
        return mSeries;
    }

    public int dpTopx(int dp) {
        // The cast truncates, so 5dp at density 1.5 (7.5 px) becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
