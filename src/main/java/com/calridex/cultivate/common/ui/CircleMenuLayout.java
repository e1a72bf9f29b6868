/*
 * Builds a round menu from parallel icon and text arrays, with a fixed center label as child 0.
 * onMeasure and onLayout give every child the same square size, one quarter of the smaller side.
 * They place child 0 in the middle and the rest evenly on a circle, starting at the top and going
 * clockwise. Clicks report the item's array index through the listener, or a separate center
 * callback.
 */
package com.calridex.cultivate.common.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivate.R;

/**
 * 圆形菜单：中心一项，其余各项（图标 + 文字）从正上方起顺时针均匀排在圆周上
 */
public class CircleMenuLayout extends ViewGroup {
    private OnMenuItemClickListener mListener;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置菜单项的图标和文字，两个数组按下标对应
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Each call replaces all earlier items, so the child indices always match the current
        // arrays.
        removeAllViews();
        TextView center = new TextView(getContext());
        center.setText(R.string.app_name);
        center.setGravity(Gravity.CENTER);
        center.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        center.setBackgroundResource(R.drawable.infra_circle_center);
        center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemCenterClick(v);
                }
            }
        });
        addView(center);
        // texts must be at least as long as resIds, or texts[i] throws.
        for (int i = 0; i < resIds.length; i++) {
            // A final copy of i, so each click reports its own array index.
            final int pos = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(resIds[i]);
            // The icon takes the space that the label below it leaves.
            item.addView(icon, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            item.addView(text);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(v, pos);
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize prefers the width, so the view is square unless the height spec is EXACTLY
        // or AT_MOST smaller.
        int height = resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // 每项边长为直径的四分之一
        int itemSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 4, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int item = Math.min(width, height) / 4;
        // The radius reaches to the items' centers so that the outer items touch the edge: 800
        // pixels gives 400 - 100 = 300.
        double radius = Math.min(width, height) / 2.0 - item / 2.0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            double x = width / 2.0;
            double y = height / 2.0;
            if (i > 0) { // 第 0 个为中心项
                // The ring items share the full turn; -π/2 starts at the top, and because y grows
                // downward on screen, larger angles move clockwise. With 4 ring items, item 2 sits
                // at angle 0, so its center is (700, 400) in an 800 square. With only the center
                // child the loop never reaches this division.
                double angle = 2 * Math.PI * (i - 1) / (count - 1) - Math.PI / 2;
                x += radius * Math.cos(angle);
                y += radius * Math.sin(angle);
            }
            int left = (int) (x - item / 2.0);
            int top = (int) (y - item / 2.0);
            // Casting truncates, so positions can be off by up to one pixel.
            getChildAt(i).layout(left, top, left + item, top + item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
