/*
 * Gives every screen a shared title bar with a back area and an optional right-hand label, and
 * lets the back area close the screen. A subclass sets its content view, calls initTitle, and then
 * attaches itself as the click listener of titleLeftLayout; onClick only finishes the activity for
 * that view's id.
 */
package com.calridex.cultivate.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivate.R;

/**
 * 所有界面的基类，提供 layout_title 标题栏
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Assigned at the field so that subclasses' field-initialiser handlers already receive it.
     */
    protected Context mContext = this;
    /**
     * Set by initTitle, so it stays null until initTitle has run.
     */
    protected View titleLeftLayout;
    protected TextView titleRightText;

    /**
     * 初始化标题栏，须在 setContentView 之后调用
     */
    protected void initTitle(TitleStyle style, String title) {
        initTitle(style, title, "");
    }

    /**
     * All three lookups need a content view that contains the title ids, or the casts and setText
     * calls fail. The right label is hidden for any style other than BOTH, so its text only
     * matters there.
     */
    protected void initTitle(TitleStyle style, String title, String rightText) {
        titleLeftLayout = findViewById(R.id.layout_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_right);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        if (style == TitleStyle.BOTH) {
            titleRightText.setText(rightText);
            titleRightText.setVisibility(View.VISIBLE);
        } else {
            titleRightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.layout_title_left) {
            // Only the id is checked, so any other view that has the same id also closes the
            // screen.
            finish();
        }
    }
}
