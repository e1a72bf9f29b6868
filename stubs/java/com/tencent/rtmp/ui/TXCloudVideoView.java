// Stand-in for the Tencent player SDK's TXCloudVideoView: the surface the video would be drawn on.
// The stand-in player renders no picture, so this view only shows a plain black area.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
