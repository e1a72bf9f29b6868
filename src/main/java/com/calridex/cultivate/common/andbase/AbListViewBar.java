/*
 * Shared bar for the header and footer: a spinner and a hint line whose text comes from a
 * three-entry hint array indexed by state. Its height is driven through its layout params by the
 * pull view while the user drags.
 */
package com.calridex.cultivate.common.andbase;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridex.cultivate.R;

/**
 * 下拉刷新头部和上拉加载尾部共用的提示条：一个进度圈和一行提示；高度随拖动变化
 */
class AbListViewBar extends LinearLayout {
    static final int STATE_NORMAL = 0; // 继续拖动
    static final int STATE_READY = 1; // 松开即刷新/加载
    static final int STATE_LOADING = 2; // 正在刷新/加载

    protected ProgressBar mProgressBar;
    private TextView mHintText;
    /**
     * Indexed directly by state, so it needs at least three entries in NORMAL, READY and LOADING
     * order.
     */
    private String[] mHints;

    AbListViewBar(Context context, String[] hints) {
        super(context);
        mHints = hints;
        setGravity(Gravity.CENTER);
        // 24 dp in pixels: at density 2.0 this gives 48, so the spinner is 48x48 and the hint is
        // padded by 24.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(size, size));
        mHintText = new TextView(context);
        mHintText.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
        mHintText.setPadding(size / 2, 0, 0, 0);
        addView(mHintText);
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mHintText.setText(mHints[state]);
    }

    int getVisibleHeight() {
        // Reads layout params, so the bar must have been added with params first; the pull view
        // does this in onFinishInflate.
        return getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Negative heights are clamped to 0 rather than passed to the layout.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }
}
