/*
 * Stand-in for AChartEngine's org.achartengine.ChartFactory (AChartEngine is not served by any
 * registry): builds the view of a line chart.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /** A view that draws each series of the dataset as a line, styled by the renderer. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, new XYChart(dataset, renderer));
    }
}
