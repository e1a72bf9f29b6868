/*
 * Shows a paged grid of video column entries. It requests page 1 on create, reloads from page 1 on
 * pull-down, and fetches the next page on pull-up while pages remain. Each request sends a JSON
 * parameter map, and the reply arrives in mHandler, which ends both pull animations, appends
 * parsed ColumnResult entries to dataList and switches between the grid and the no-data layout.
 * pageIndex, dataCount and dataList are shared by the pull listeners and mHandler: pageIndex
 * advances before a page request and steps back if that request fails. Tapping an item opens
 * ColumnVideoActivity with that entry.
 */
package com.calridex.cultivate.main.column.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.model.ColumnResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for both pull gestures of the refresh view, and routes every list reply
 * through mHandler.
 */
public class VideoColumnActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private GridView videoGV;
    private AbPullToRefreshView mAbPullToRefreshView;
    private UserInfo userInfo;
    private RelativeLayout nodataLayout;
    private Dialog dialog;

    /**
     * Backing list for the grid; it grows with each loaded page and is cleared only when page 1 is
     * requested.
     */
    private ArrayList<ColumnResult> dataList = new ArrayList<>();
    private VideoGridAdapter myAdapter = new VideoGridAdapter();
    /**
     * 1-based index of the last page requested; onFooterLoad raises it before a request and the
     * failure branch of mHandler lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total entry count from the last successful reply; it stays zero until then, so onFooterLoad
     * reports no more data before the first page arrives.
     */
    private int dataCount = 0;
    /**
     * Used only by the adapter to load item images; list requests build their own client.
     */
    private HttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_column);
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        // initPull must run before initView, because initView reads the pull view's state and the
        // field would still be null otherwise.
        initPull();
        initView();
        // First load passes false, so the loading dialog is shown.
        getVideoList(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "视频专区");
        videoGV = (GridView) findViewById(R.id.gv_video);
        nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        titleLeftLayout.setOnClickListener(this);
        videoGV.setAdapter(myAdapter);

        if (mAbPullToRefreshView.isEnablePullRefresh()) {
            MyLog.d("下拉刷新 ====", "打开");
        } else {
            MyLog.d("下拉刷新 ====", "关闭");
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division of dataCount by pageSize: with 25 entries and size 10, 25/10 gives 2,
        // the remainder 5 adds one page, giving 3, so at pageIndex 3 no request is made.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }
        if (pageIndex < totalPage) {
            pageIndex = pageIndex + 1;
            getVideoList(true, pageIndex);
        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
            // No request is pending here, so the pull animations are ended directly instead of by
            // mHandler.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes getVideoList clear the list, so the refreshed first page replaces
        // the old entries instead of being appended.
        pageIndex = 1;
        getVideoList(true, pageIndex);

    }

    /**
     * The pageIndex parameter shadows the field; isRefresh only decides whether the loading dialog
     * is shown.
     */
    private void getVideoList(Boolean isRefresh, int pageIndex) {
        // Clearing before the request keeps the grid from showing stale rows while page 1 loads.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ColumnId", "0");
        paramMap.put("ColumnType", "0");
        paramMap.put("FileType", "1");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());

        paramMap.put("Flag", "pagelist");
        paramMap.put("ColumnTitle", "");
        paramMap.put("StartTime", Utils.getStartTime() + "-01");
        paramMap.put("EndTime", Utils.getDate());
        // PageIndex and PageSize are put in as integers, unlike the string values above.
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        // 将HashMap数据转成json格式
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        // The reply is delivered to mHandler, whose handleMessage parses it; results are not
        // returned here.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.COLUMN_LIST, jsonParam).getRequestToArray();

        // A new dialog is created on every call and replaces the field, but it is shown only for
        // the initial load; mHandler dismisses whichever dialog the field holds.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }


    /**
     * Reads dataList directly, so notifyDataSetChanged must follow every change to that list.
     */
    private class VideoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh item layout is inflated on each call; the recycled view argument is not
            // used.
            View itemView = View.inflate(mContext, R.layout.item_video_list, null);
            NetworkImageView imageNIV = (NetworkImageView) itemView.findViewById(R.id.niv_image);
            TextView titleTV = (TextView) itemView.findViewById(R.id.tv_subject_title);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            // Entries with an empty image URL get the default background instead of a network
            // load.
            if (!TextUtils.isEmpty(dataList.get(i).getImgUrl())) {
                httpClient.setImageRes(dataList.get(i).getImgUrl(), imageNIV);
            } else {
                imageNIV.setBackgroundResource(R.mipmap.bg_default);
            }
            titleTV.setText(dataList.get(i).getColumnTitle());
            // Server times put "T" between date and time; replacing it yields a space-separated
            // display string.
            timeTV.setText("更新时间：" + dataList.get(i).getCreationTime().replace("T", " "));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ColumnVideoActivity.class);
                    // ColumnResult must be Serializable for the intent extra.
                    intent.putExtra("data", dataList.get(i));
                    startActivity(intent);
                }
            });
            return itemView;
        }
    }

    /**
     * Ends the header animation; the header and footer handlers are always signalled together,
     * since getVideoList does not record which gesture started the request.
     */
    private Handler headerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //结束下拉刷新
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * Ends the footer load animation; signalled together with headerHandler.
     */
    private Handler footerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * Handles list replies: what -1 means failure and 0 means success, and the dialog is dismissed
     * for every message before either case is checked.
     */
    private Handler mHandler = new MyHandler(mContext) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // Skips messages whose payload is the empty string; any other payload is cast to
            // ResponseParser.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Undoing the increment from onFooterLoad makes the next pull-up request
                        // the same page again; page 1 is never stepped below.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1; // 加载失败的页，下次上拉再取
                        }
                        // The failure text shown comes from the parsed reply.
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {

                            JSONObject jsonObject = ResponseParser.getResultJson(responseParser);
                            // total drives the page count in onFooterLoad, so it is refreshed with
                            // every successful page.
                            dataCount = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry is appended in reply order; getString throws
                            // JSONException on a missing key, which ends the loop, keeping the
                            // entries already added from this page and skipping the rest.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ColumnResult columnResult = new ColumnResult();
                                columnResult.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                columnResult.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                columnResult.setID(jsonArray.getJSONObject(i).getString("ID"));
                                columnResult.setColumnTitle(jsonArray.getJSONObject(i).getString("ColumnTitle"));
                                columnResult.setDescribe(jsonArray.getJSONObject(i).getString("Describe"));
                                columnResult.setTeacher(jsonArray.getJSONObject(i).getString("Teacher"));
                                columnResult.setColumnType(jsonArray.getJSONObject(i).getString("ColumnType"));
                                columnResult.setFileType(jsonArray.getJSONObject(i).getString("FileType"));
                                columnResult.setVideoID(jsonArray.getJSONObject(i).getString("VideoID"));
                                columnResult.setVideoUrl(jsonArray.getJSONObject(i).getString("VideoUrl"));
                                columnResult.setVideoLength(jsonArray.getJSONObject(i).getString("VideoLength"));
                                columnResult.setImgUrl(jsonArray.getJSONObject(i).getString("ImgUrl"));
                                columnResult.setTarget(jsonArray.getJSONObject(i).getString("Target"));
                                columnResult.setContent(jsonArray.getJSONObject(i).getString("Content"));
                                columnResult.setPoints(jsonArray.getJSONObject(i).getString("Points"));
                                columnResult.setIsWarn(jsonArray.getJSONObject(i).getString("IsWarn"));
                                columnResult.setWarnTime(jsonArray.getJSONObject(i).getString("WarnTime"));
                                columnResult.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                                columnResult.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                                columnResult.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                                columnResult.setVisitors(jsonArray.getJSONObject(i).getString("Visitors"));
                                columnResult.setCollects(jsonArray.getJSONObject(i).getString("Collects"));
                                columnResult.setVotes(jsonArray.getJSONObject(i).getString("Votes"));
                                columnResult.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                columnResult.setIsCollect(jsonArray.getJSONObject(i).getString("IsCollect"));
                                columnResult.setIsVote(jsonArray.getJSONObject(i).getString("IsVote"));
                                columnResult.setIsVisit(jsonArray.getJSONObject(i).getString("IsVisit"));
                                columnResult.setIsShow(jsonArray.getJSONObject(i).getString("IsShow"));
                                columnResult.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                dataList.add(columnResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The grid shows if any entries exist across all loaded pages; an empty
                        // first page shows the no-data layout instead.
                        if (dataList.size() > 0) {
                            videoGV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                            nodataLayout.setVisibility(View.GONE);
                        } else {
                            videoGV.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }

    };
}
