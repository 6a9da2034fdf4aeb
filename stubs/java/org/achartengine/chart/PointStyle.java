/*
 * Stand-in for AChartEngine's org.achartengine.chart.PointStyle (AChartEngine is not served by any
 * registry): the mark drawn at each point of a line.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, SQUARE
}
