/*
 * Header bar of the pull view, using the refresh hints for the three states.
 */
package com.calridex.cultivate.common.andbase;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新的头部
 */
public class AbListViewHeader extends AbListViewBar {

    public AbListViewHeader(Context context) {
        super(context, new String[]{"下拉刷新", "松开刷新", "正在刷新..."});
    }

    /**
     * Replaces the spinner image shown while refreshing.
     */
    public void setHeaderProgressBarDrawable(Drawable drawable) {
        mProgressBar.setIndeterminateDrawable(drawable);
    }
}
