// Stand-in for AChartEngine's XYSeries (small replacement): one series of (x, y) points; its title is
// not drawn (there is no legend).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public int getItemCount() {
        return mPoints.size();
    }

    public double getX(int index) {
        return mPoints.get(index)[0];
    }

    public double getY(int index) {
        return mPoints.get(index)[1];
    }
}
