/*
 * Stand-in for AChartEngine's org.achartengine.tools.PanListener (AChartEngine is not served by any
 * registry): told after a drag has moved the chart's x range.
 */
package org.achartengine.tools;

public interface PanListener {
    void panApplied();
}
