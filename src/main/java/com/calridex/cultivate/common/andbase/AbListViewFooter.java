/*
 * Footer bar of the pull view, using the load-more hints for the three states.
 */
package com.calridex.cultivate.common.andbase;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 上拉加载的尾部
 */
public class AbListViewFooter extends AbListViewBar {

    public AbListViewFooter(Context context) {
        super(context, new String[]{"上拉加载更多", "松开加载更多", "正在加载..."});
    }

    /**
     * Replaces the spinner image shown while loading.
     */
    public void setFooterProgressBarDrawable(Drawable drawable) {
        mProgressBar.setIndeterminateDrawable(drawable);
    }
}
