/*
 * Links a ViewPager of fragments to a row of tab RadioButtons so that choosing either one updates
 * the other. A subclass fills list, sets layoutWidth and dx if it shows a cursor, and then calls
 * init. init finds the views, installs the adapter over list and synchronises the tabs to
 * currIndex. Page changes flow from the pager to the tab check, the cursor position and
 * doWhenCheckedChange.
 */
package com.calridex.cultivate.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calridex.cultivate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager + 选项卡（rg_tab 中的 RadioButton，按页的顺序）的界面基类；
 * 有游标时 iv_cursor 在选中的选项卡下移动
 */
public class ViewPagerActivity extends BaseActivity {
    /**
     * Must be set before init when a cursor is shown; both cursor formulas read it.
     */
    protected int dx; // 游标两侧留白
    protected int layoutWidth; // 选项卡总宽度
    /**
     * Must be filled before init: tab setup divides by its size, so an empty list throws
     * ArithmeticException. Each page also needs a RadioButton at the same index in rg_tab.
     */
    protected List<Fragment> list = new ArrayList<Fragment>();
    protected int currIndex = 0; // 当前页
    protected ViewPager pager;
    private RadioGroup tabGroup;
    private View cursorView;

    /**
     * @param cursor     是否显示选项卡下的游标
     * @param scrollAble 是否可左右滑动翻页
     */
    protected void init(boolean cursor, boolean scrollAble) {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        if (cursor) {
            cursorView = findViewById(R.id.iv_cursor);
        }
        // The pager comes first because initFragment and initTab both use it.
        initViewPager(scrollAble);
        initFragment();
        initTab();
    }

    protected void initViewPager(boolean scrollAble) {
        pager = (ViewPager) findViewById(R.id.vp_pager);
        if (!scrollAble) {
            // Returning true consumes every touch, so the pager never swipes. Pages can still
            // change through setCurrentItem from the tabs.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    protected void initFragment() {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter reads list directly, so list must not change without notifying the
                // adapter.
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
    }

    // 选项卡与 ViewPager 互相联动
    private void initTab() {
        if (cursorView != null) {
            // 游标宽度为一个选项卡宽度减去两侧留白
            ViewGroup.LayoutParams lp = cursorView.getLayoutParams();
            // Integer arithmetic: layoutWidth 900, 3 pages, dx 30 gives 900/3 - 60 = 240 pixels.
            lp.width = layoutWidth / list.size() - 2 * dx;
            cursorView.setLayoutParams(lp);
        }
        // Runs before the change listener is attached, so the initial check does not move the
        // pager and does not call doWhenCheckedChange.
        tabGroup.check(tabGroup.getChildAt(currIndex).getId());
        moveCursor(currIndex);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the button's position among the group's children, which is assumed
                // to match the page order.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0) {
                    pager.setCurrentItem(index);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                tabGroup.check(tabGroup.getChildAt(position).getId());
                moveCursor(position);
                doWhenCheckedChange(position);
            }
        });
    }

    private void moveCursor(int page) {
        if (cursorView != null) {
            // Multiplication comes before division: page 2 with layoutWidth 900 and 3 pages gives
            // 2*900/3 + 30 = 630, which keeps the cursor inset by dx inside its tab.
            cursorView.setTranslationX(page * layoutWidth / list.size() + dx);
        }
    }

    /**
     * 切换页后调用，currIndex 已更新
     */
    protected void doWhenCheckedChange(int page) {
    }
}
