/*
 * Base class for a pull-to-refresh list fragment. onCreateView inflates the layout, binds the
 * shared views and registers the fragment for both the header refresh and the footer load
 * callbacks. It then asks the subclass, in order, for the list and then the adapter before
 * connecting them. When a subclass's load is done it sends any message to headerHandler or
 * footerHandler to close the matching bar.
 */
package com.calridex.cultivate.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;

/**
 * 下拉刷新、上拉加载列表页的基类（fragment_pull_refresh）。培训类型切换栏和学习信息栏默认隐藏，
 * 由子类按需显示。
 */
public abstract class PullToRefreshFragment extends Fragment implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    protected View mView;
    protected Context mContext;
    protected ListView mListView;
    protected BaseAdapter mAdapter;
    /**
     * Assigned only in onCreateView, which the two handlers rely on.
     */
    private AbPullToRefreshView mAbPullToRefreshView;
    protected View noDataLayout;
    protected View trainLayout; // 视频/文件切换
    protected View trainInfoLayout; // 学习时长、课程、积分
    protected TextView videoTypeTV, fileTypeTV;
    protected TextView studyTimeTV, curriculumTV, integralTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pull_refresh, container, false);
        mContext = getActivity();
        mAbPullToRefreshView = (AbPullToRefreshView) mView.findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        noDataLayout = mView.findViewById(R.id.layout_no_data);
        trainLayout = mView.findViewById(R.id.layout_train_type);
        trainInfoLayout = mView.findViewById(R.id.layout_train_info);
        videoTypeTV = (TextView) mView.findViewById(R.id.tv_type_video);
        fileTypeTV = (TextView) mView.findViewById(R.id.tv_type_file);
        studyTimeTV = (TextView) mView.findViewById(R.id.tv_study_time);
        curriculumTV = (TextView) mView.findViewById(R.id.tv_curriculum);
        integralTV = (TextView) mView.findViewById(R.id.tv_integral_count);
        // Order matters: the subclass must assign mListView here and mAdapter in the next call,
        // because the adapter is attached right afterwards and a null list fails at that step.
        initListView();
        initAdapter();
        mListView.setAdapter(mAdapter);
        return mView;
    }

    /**
     * 赋值 mListView
     */
    protected abstract void initListView();

    /**
     * 赋值 mAdapter
     */
    protected abstract void initAdapter();

    @Override
    public void onClick(View v) {
    }

    //结束下拉刷新
    protected Handler headerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any message, whatever its what value, ends the header refresh.
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    //结束上拉加载
    protected Handler footerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any message ends the footer load and clears the pull view's loading lock.
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };
}
