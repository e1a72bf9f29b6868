// Stand-in for AChartEngine's GraphicalView (small replacement): a View that draws the chart itself
// with Canvas and Paint over the value range the renderer sets: margins, grid, axes with the y labels,
// x text labels, then per series bars (bar chart) or a polyline with point markers (line chart) in the
// series' colours, and the values if asked. The app's series have no titles, so there is no legend.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * This stub handles no touch input, so charts can't be panned or zoomed, unlike AChartEngine's
 * GraphicalView, which does both on touch when the renderer allows it.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final boolean mBar;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLeft, mTop, mRight, mBottom;
    private double mMinX, mMaxX, mMinY, mMaxY;

    /**
     * Built from a dataset, a renderer and a bar flag, unlike AChartEngine, whose GraphicalView is
     * built from a chart object.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bar) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mBar = bar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] m = r.getMargins();
        float textSize = r.getLabelsTextSize();
        // A mismatch between series and renderers is not reported here; the extra entries are just
        // not drawn. AChartEngine's ChartFactory throws IllegalArgumentException when the counts
        // differ.
        int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
        mLeft = m[1] + textSize * 2;
        mTop = m[0] + textSize / 2;
        mRight = getWidth() - m[3];
        mBottom = getHeight() - m[2] - textSize * 1.5f;
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        mMinX = r.getXAxisMin();
        mMaxX = r.getXAxisMax();
        mMinY = r.getYAxisMin();
        mMaxY = r.getYAxisMax();

        // 边距区域
        if (Color.alpha(r.getMarginsColor()) != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, getWidth(), mTop, mPaint);
            canvas.drawRect(0, mBottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, mTop, mLeft, mBottom, mPaint);
            canvas.drawRect(mRight, mTop, getWidth(), mBottom, mPaint);
        }

        // 网格与刻度文字
        int gridColor = (r.getAxesColor() & 0x00FFFFFF) | 0x40000000;
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(textSize);
        for (int i = 0; r.getYLabels() > 0 && i <= r.getYLabels(); i++) {
            double v = mMinY + (mMaxY - mMinY) * i / r.getYLabels();
            float y = py(v);
            if (r.isShowGrid()) {
                mPaint.setColor(gridColor);
                canvas.drawLine(mLeft, y, mRight, y, mPaint);
            }
            Paint.Align align = r.getYLabelsAlign();
            float x = align == Paint.Align.RIGHT ? mLeft - 4 : align == Paint.Align.LEFT ? m[1] : (m[1] + mLeft - 4) / 2;
            drawText(canvas, format(v), x, y + textSize / 3, r.getYLabelsColor(), textSize, align);
        }
        float labelY = mBottom + textSize * 1.2f;
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            double v = label.getKey();
            if (v < mMinX || v > mMaxX) {
                continue;
            }
            if (r.isShowGrid()) {
                mPaint.setColor(gridColor);
                canvas.drawLine(px(v), mTop, px(v), mBottom, mPaint);
            }
            drawText(canvas, label.getValue(), px(v), labelY, r.getXLabelsColor(), textSize, r.getXLabelsAlign());
        }

        // 坐标轴
        if (r.isShowAxes()) {
            mPaint.setColor(r.getAxesColor());
            canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
            canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
        }

        // 数据
        canvas.save();
        canvas.clipRect(mLeft - textSize, mTop - textSize, mRight + textSize, mBottom);
        float slot = (float) ((mRight - mLeft) / (mMaxX - mMinX));
        float barWidth = (float) (slot / (1 + r.getBarSpacing()) / Math.max(count, 1));
        float base = py(Math.max(mMinY, Math.min(0, mMaxY)));
        for (int s = 0; s < count; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = px(series.getX(i));
                float y = py(series.getY(i));
                mPaint.setColor(sr.getColor());
                if (mBar) {
                    x = x - barWidth * count / 2 + barWidth * s + barWidth / 2;
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x - barWidth / 2, Math.min(y, base), x + barWidth / 2, Math.max(y, base), mPaint);
                } else {
                    drawPoint(canvas, sr, x, y, prevX, prevY, i > 0);
                }
                if (sr.isDisplayChartValues()) {
                    drawText(canvas, format(series.getY(i)), x, y - 4, sr.getColor(), sr.getChartValuesTextSize(), sr.getChartValuesTextAlign());
                }
                prevX = x;
                prevY = y;
            }
        }
        canvas.restore();
    }

    private void drawPoint(Canvas canvas, SimpleSeriesRenderer sr, float x, float y, float prevX, float prevY, boolean line) {
        XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
        mPaint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
        if (line) {
            canvas.drawLine(prevX, prevY, x, y, mPaint);
        }
        PointStyle style = xr != null ? xr.getPointStyle() : null;
        if (style != null) {
            float size = mRenderer.getPointSize();
            mPaint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            if (style == PointStyle.CIRCLE) {
                canvas.drawCircle(x, y, size, mPaint);
            } else {
                canvas.drawRect(x - size, y - size, x + size, y + size, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPaint.setStrokeWidth(1);
    }

    private void drawText(Canvas canvas, String text, float x, float y, int color, float size, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(align);
        canvas.drawText(text, x, y, mPaint);
    }

    private float px(double x) {
        return (float) (mLeft + (x - mMinX) * (mRight - mLeft) / (mMaxX - mMinX));
    }

    private float py(double y) {
        return (float) (mBottom - (y - mMinY) * (mBottom - mTop) / (mMaxY - mMinY));
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
