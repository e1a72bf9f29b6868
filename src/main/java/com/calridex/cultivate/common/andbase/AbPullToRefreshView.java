/*
 * Vertical container that turns drags on its list into pull-to-refresh and pull-to-load gestures.
 * Touches pass through until a drag beyond the touch slop starts at the list's top or bottom edge.
 * From then on the container takes the events and resizes the header or footer to half the drag
 * distance. On release the bar either collapses or stays open and calls the listener. mLoading
 * blocks new pulls until the caller reports the load finished.
 */
package com.calridex.cultivate.common.andbase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包住一个 ListView/GridView：在列表顶部下拉刷新，在列表底部上拉加载更多。
 * 头部、尾部在 onFinishInflate 中加入，平时高度为 0。
 */
public class AbPullToRefreshView extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private AbListViewHeader mHeaderView;
    private AbListViewFooter mFooterView;
    private AdapterView<?> mAdapterView;
    /**
     * 60 dp: at density 3.0 this is 180 pixels, so the finger must travel 360 pixels because drags
     * are halved.
     */
    private int mBarHeight; // 拉过此高度松开即刷新/加载
    private int mTouchSlop;
    private float mDownY;
    /**
     * Fixed once per gesture by startPull and reset on each DOWN and after UP or CANCEL.
     */
    private int mPullState = PULL_NONE;
    private boolean mLoading = false;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new AbListViewHeader(context);
        mFooterView = new AbListViewFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child must be the AdapterView, or this cast fails.
        mAdapterView = (AdapterView<?>) getChildAt(0);
        // 列表占满头部与尾部之间的空间
        mAdapterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The header goes in at index 0 and the footer at the end, giving the order header, list,
        // footer. The list's weight of 1 absorbs the bars' changing heights.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mPullState = PULL_NONE;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once startPull returns true, the parent takes over and the remaining events of the
            // gesture go to onTouchEvent.
            return startPull(e.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // mDownY usually comes from the intercept stage, because the list, not this view, received
        // the DOWN.
        float dy = e.getY() - mDownY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!startPull(dy)) {
                    break;
                }
                // 拉动距离减半，显得有阻力
                AbListViewBar bar = mPullState == PULL_DOWN ? mHeaderView : mFooterView;
                // A drag of 250 pixels opens the bar to 125; the state flips to READY once the
                // height reaches mBarHeight.
                bar.setVisibleHeight((int) Math.abs(dy / 2));
                bar.setState(bar.getVisibleHeight() >= mBarHeight ? AbListViewBar.STATE_READY : AbListViewBar.STATE_NORMAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dispatch depends on the direction locked at the start of the gesture.
                if (mPullState == PULL_DOWN) {
                    release(mHeaderView);
                } else if (mPullState == PULL_UP) {
                    release(mFooterView);
                }
                mPullState = PULL_NONE;
                break;
        }
        return true;
    }

    /**
     * 判断这次拖动是否为下拉刷新或上拉加载
     */
    private boolean startPull(float dy) {
        // No new pull starts while a refresh or load is still waiting for its finish call.
        if (mLoading) {
            return false;
        }
        if (mPullState == PULL_NONE) {
            // A downward drag needs a header listener and the list at its top; an upward drag
            // needs a footer listener and the list at its bottom. If neither listener is set,
            // nothing is intercepted.
            if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isAtTop()) {
                mPullState = PULL_DOWN;
            } else if (dy < -mTouchSlop && mOnFooterLoadListener != null && isAtBottom()) {
                mPullState = PULL_UP;
            }
        }
        return mPullState != PULL_NONE;
    }

    private boolean isAtTop() {
        View first = mAdapterView.getChildAt(0);
        // An empty list counts as being at the top; otherwise the first item must be position 0
        // and not scrolled above the top padding.
        return first == null || (mAdapterView.getFirstVisiblePosition() == 0
                && first.getTop() >= mAdapterView.getPaddingTop());
    }

    private boolean isAtBottom() {
        View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
        // An empty list also counts as being at the bottom, so on an empty list the drag direction
        // alone picks refresh or load.
        return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                && last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
    }

    // 松开：拉够高度则开始刷新/加载，否则收回
    private void release(AbListViewBar bar) {
        if (bar.getVisibleHeight() < mBarHeight) {
            bar.setVisibleHeight(0);
            bar.setState(AbListViewBar.STATE_NORMAL);
            return;
        }
        // The lock is set before the listener runs, so a listener that finishes at once still
        // leaves the bar closed and the lock cleared.
        mLoading = true;
        // The bar snaps to exactly mBarHeight while the load runs.
        bar.setVisibleHeight(mBarHeight);
        bar.setState(AbListViewBar.STATE_LOADING);
        if (bar == mHeaderView) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        } else {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    /**
     * 下拉刷新完成
     */
    public void onHeaderRefreshFinish() {
        finish(mHeaderView);
    }

    /**
     * 上拉加载完成
     */
    public void onFooterLoadFinish() {
        finish(mFooterView);
    }

    private void finish(AbListViewBar bar) {
        // The lock is cleared only when this bar is open, so finishing the bar that did not start
        // the load leaves mLoading set.
        if (bar.getVisibleHeight() > 0) {
            mLoading = false;
        }
        bar.setVisibleHeight(0);
        bar.setState(AbListViewBar.STATE_NORMAL);
    }

    public boolean isEnablePullRefresh() {
        return true; // 下拉刷新总是开启
    }

    public AbListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public AbListViewFooter getFooterView() {
        return mFooterView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
