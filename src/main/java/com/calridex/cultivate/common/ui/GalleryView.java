/*
 * A Gallery subclass that adds only the two-argument constructor used when it is inflated from
 * layout XML.
 */
package com.calridex.cultivate.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片广告栏
 */
public class GalleryView extends Gallery {

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
