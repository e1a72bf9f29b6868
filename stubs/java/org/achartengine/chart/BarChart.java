// Stand-in for AChartEngine's BarChart (small replacement): only the bar type the app names; the
// bars themselves are drawn by GraphicalView.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
