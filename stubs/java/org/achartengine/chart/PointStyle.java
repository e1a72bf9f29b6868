// Stand-in for AChartEngine's PointStyle (small replacement): the point markers GraphicalView draws
// on a line chart.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, SQUARE
}
