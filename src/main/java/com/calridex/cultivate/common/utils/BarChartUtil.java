/*
 * Builds a single-series achartengine bar chart from parallel arrays and appends its view to the
 * given layout. Each point pairs xValues[i] with yValues[i]. One series renderer styles the bars,
 * and the multiple-series renderer fixes the axes, fonts, margins and visible range, and turns off
 * panning, zooming, clicks and the legend. The numeric X labels are replaced by the strings in
 * xTextLabels before the chart view is created and added.
 */
package com.calridex.cultivate.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.calridex.cultivate.R;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChartUtil {
    /**
     * yValues sets the number of bars, so xValues and xTextLabels need at least that many entries
     * or the loops throw ArrayIndexOutOfBoundsException. rangeValues goes to setRange, which reads
     * it as {minX, maxX, minY, maxY}.
     */
    public static void setChart(Context context, LinearLayout contentLayout, String[] xTextLabels, double[] yValues, double[] rangeValues,
                                       int[] xValues, boolean displayDataFlag) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("");//显示的标题
        for (int i = 0; i < yValues.length; i++) {
            series.add(xValues[i], yValues[i]);
        }
        dataset.addSeries(series);
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(ContextCompat.getColor(context,R.color.statistic_sz));//柱状的颜色

        r.setPointStyle(PointStyle.SQUARE);
        renderer.addSeriesRenderer(r);

        renderer.setXLabels(5); // 设置X轴显示的刻度标签的个数
        renderer.setYLabels(10);// 设置Y轴显示的刻度标签的个数
        renderer.setAxesColor(Color.GRAY);// 设置发轴颜色
        renderer.setXLabelsAlign(Paint.Align.CENTER);// 设置X轴坐标文字的对齐方式
        renderer.setYLabelsAlign(Paint.Align.CENTER);// 设置Y轴坐标文字的对齐方式
        renderer.setShowGrid(true);// 显示网格
        renderer.setPanEnabled(false,false);// 不可移动
        renderer.setZoomEnabled(false,false);// 不可缩放
        renderer.setAxisTitleTextSize(28); // 设置坐标轴上说明文字的大小
        renderer.setChartTitleTextSize(20); //设置图标栏的文字大小
        renderer.setLabelsTextSize(28); //设置坐标轴上数字的大小
        // achartengine reads the margins in the order top, left, bottom, right.
        int[] margins = new int[]{40, 40, 0, 20}; // 设置四周空白区域
        renderer.setMargins(margins);
        renderer.setShowLegend(false);// 不显示底部说标签
        renderer.setShowAxes(true); // 坐标轴显示
        renderer.setBarSpacing(1); // 条形图之间的宽度
        renderer.setInScroll(false);
        renderer.setPanEnabled(false,false);// 不可移动
        renderer.setClickEnabled(false); //点击不可用

        renderer.setXLabelsColor(ContextCompat.getColor(context,R.color.text_color));

        renderer.setYLabelsColor(0, ContextCompat.getColor(context,R.color.gray_text_color));//设置Y轴文字的颜色。
        // This equals 1 here, because only one series renderer was added.
        int length = renderer.getSeriesRendererCount();
        renderer.setLabelsColor(ContextCompat.getColor(context,R.color.gray_text_color));
        renderer.setLegendTextSize(18);//设置图例文字大小。
        renderer.setRange(rangeValues);//值域的最大最小
        // The alpha byte is 00, so the margin area is fully transparent.
        renderer.setMarginsColor(0x00888888);
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            seriesRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
            seriesRenderer.setChartValuesTextSize(12);
            seriesRenderer.setDisplayChartValues(displayDataFlag);
        }

        //横坐标显示文字
        renderer.setXLabels(0);
        // Text labels go at x = 1..n, so bar i gets its label only when xValues[i] is i + 1; for
        // example, xValues {1,2,3} with labels {"A","B","C"} puts A under the first bar.
        for (int i = 0; i < yValues.length; i++) {
            renderer.addXTextLabel(i + 1, xTextLabels[i]);
        }
        contentLayout.addView(ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT));
    }

}
