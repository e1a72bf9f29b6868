/*
 * Builds an AChartEngine line chart with fixed styling and puts it into a layout. Each entry in
 * colors gets one series and one renderer, both added in the same order so series s is drawn with
 * colors[s]. The axis ranges come from xMax and yMax, and integer x positions are labelled with
 * text rather than numbers.
 */
package com.calridex.cultivate.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.calridex.cultivate.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Draws a multi-series line chart (one series per colors entry, point i of series s at
 * xValues.get(s)[i], yValues.get(s)[i]) into layout, replacing what the layout held. xLabels
 * label x = 1..n.
 */
public class AChartEngineUtil {

    public static void setchart(Context context, LinearLayout layout, int[] colors, List<double[]> xValues,
                                List<double[]> yValues, List<String> xLabels, double xMax, double yMax) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // colors.length decides how many series are built, so xValues and yValues must each hold
        // at least that many arrays. Each y array must also be at least as long as its x array.
        for (int s = 0; s < colors.length; s++) {
            XYSeries series = new XYSeries("");
            double[] x = xValues.get(s);
            double[] y = yValues.get(s);
            for (int i = 0; i < x.length; i++) {
                series.add(x[i], y[i]);
            }
            dataset.addSeries(series);
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[s]);//折线颜色
            r.setPointStyle(PointStyle.CIRCLE);
            r.setFillPoints(true);
            r.setLineWidth(3);
            renderer.addSeriesRenderer(r);
        }

        renderer.setYLabels(10);// 设置Y轴显示的刻度标签的个数
        renderer.setAxesColor(Color.GRAY);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.CENTER);
        renderer.setShowGrid(true);// 显示网格
        renderer.setPanEnabled(false, false);// 不可移动
        renderer.setZoomEnabled(false, false);// 不可缩放
        renderer.setLabelsTextSize(28);
        renderer.setMargins(new int[]{40, 40, 0, 20});
        renderer.setShowLegend(false);
        renderer.setShowAxes(true);
        renderer.setInScroll(false);
        renderer.setClickEnabled(false);
        renderer.setPointSize(5);
        renderer.setXLabelsColor(ContextCompat.getColor(context, R.color.text_color));
        renderer.setYLabelsColor(0, ContextCompat.getColor(context, R.color.gray_text_color));
        renderer.setLabelsColor(ContextCompat.getColor(context, R.color.gray_text_color));
        // The alpha byte is zero, so the margin area is fully transparent and the layout
        // background shows through.
        renderer.setMarginsColor(0x00888888);
        // 坐标范围：x 从 1 到 xMax 两侧各留半格，y 从 0 起并留出顶部空白
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(xMax + 0.5);
        renderer.setYAxisMin(0);
        // For example, xMax 6 gives an x range of 0.5 to 6.5, and yMax 20 gives a y top of 23.
        // With yMax 0 the top is still 1, so an all-zero chart keeps a visible height.
        renderer.setYAxisMax(yMax * 1.1 + 1);

        //横坐标显示月份
        renderer.setXLabels(0);
        // Numeric x labels were switched off just above, so only these text labels show. The label
        // at index i sits at x = i + 1, which matches the range that starts at 0.5.
        for (int i = 0; i < xLabels.size(); i++) {
            renderer.addXTextLabel(i + 1, xLabels.get(i));
        }
        GraphicalView mChartView = ChartFactory.getLineChartView(context, dataset, renderer);
        // Existing children are removed first, so calling this again replaces the previous chart
        // instead of stacking a second one.
        layout.removeAllViews();
        layout.addView(mChartView);
    }
}
