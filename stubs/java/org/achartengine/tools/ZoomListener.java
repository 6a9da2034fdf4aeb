/*
 * Stand-in for AChartEngine's org.achartengine.tools.ZoomListener (AChartEngine is not served by any
 * registry): told when the chart's range is zoomed or put back.
 */
package org.achartengine.tools;

public interface ZoomListener {
    void zoomApplied(ZoomEvent e);

    void zoomReset();
}
