/*
 * Shows a swipeable set of intro pages built in code from two parallel arrays, plus a button that
 * opens the login screen and closes this one. The adapter makes one centred TextView per page from
 * texts[i] and colors[i], adds it to the pager itself, and removes it again when the pager lets go
 * of that page.
 */
package com.calridex.cultivate.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.main.login.LoginActivity;

/**
 * 首次启动的引导页：几页介绍文字，点击“立即体验”进入登录
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    private String[] texts = {"在线培训\n视频、文件课件随时学习", "在线考试\n随时随地参加考试", "统计分析\n培训考试数据一目了然"};
    /**
     * These are colour resource IDs, not colour values, and they are resolved per page with
     * ContextCompat. The array must be at least as long as texts, because the page count comes
     * from texts.
     */
    private int[] colors = {R.color.theme_color, R.color.statistic_sz, R.color.statistic_lj};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        pager.setAdapter(new GuideAdapter());
        findViewById(R.id.btn_experience).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_experience) {
            // finish() removes the guide from the back stack, so pressing back on the login screen
            // does not return here.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the TextView itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(GuideActivity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(22);
            textView.setTextColor(ContextCompat.getColor(GuideActivity.this, R.color.white));
            textView.setBackgroundColor(ContextCompat.getColor(GuideActivity.this, colors[position]));
            textView.setText(texts[position]);
            // A PagerAdapter must attach the page view to the container itself; the returned
            // object is what destroyItem later receives.
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the TextView returned by instantiateItem, so the cast always holds.
            container.removeView((View) object);
        }
    }
}
