/*
 * Shows a paged, pull-to-refresh list of training plans for the signed-in user, limited to a start
 * and end date that a lazily inflated filter panel sets. Every fetch goes through getPlanList,
 * which sends the user, date range and page to the TRAIN_PLAN request; the reply comes back as a
 * Message to mHandler. mHandler appends the parsed rows to dataList and stops both pull
 * animations. pageIndex, dataCount and dataList are shared between the pull callbacks, the filter
 * button and mHandler. Page 1 always clears the list first, so refresh and filter replace rows
 * while later pages append to them.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.calridex.cultivate.main.train.model.TrainPlanResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训计划Activity
 */
public class TrainPlanActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private ListView planLV;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Reads dataList directly, so it must exist before the adapter is set on the list in initView;
     * onCreate creates dataList first.
     */
    private MyAdapter myAdapter;
    private Dialog dialog;
    private UserInfo userInfo;
    private HttpClient httpClient;
    private RelativeLayout nodataLayout;

    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    private View view, otherView;
    private TextView startTV, endTV;
    private Dialog startTimeDialog, endTimeDialog;
    /**
     * Holds the moment when initTime ran; both date pickers and the default filter texts take
     * their year, month and day from it.
     */
    private Calendar calendar;

    private ArrayList<TrainPlanResult> dataList;
    /**
     * Last page requested, counted from 1; mHandler rolls it back by one when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count from the last successful reply; onFooterLoad divides it by pageSize to find
     * the page count.
     */
    private int dataCount = 0;

    /**
     * True while the filter panel is open and the title button reads "确定"; setScreenView flips it
     * on each filter-button tap.
     */
    private Boolean isShow = false;

    /**
     * Date bounds sent with every request as yyyy-MM-dd text; only the date pickers change them,
     * so a new range applies from the next fetch.
     */
    private String startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_plan);
        dataList = new ArrayList<>();
        myAdapter = new MyAdapter();
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        // initTime must run before the first fetch because getPlanList reads startTime and
        // endTime.
        initTime();
        initPull();
        initView();
        // Passes false so that the loading dialog is shown for the first load; pull gestures pass
        // true and rely on their own spinner.
        getPlanList(false, pageIndex);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "培训计划", "筛选");
        planLV = (ListView) findViewById(R.id.list_view);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        planLV.setAdapter(myAdapter);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * Uses one click handler for the title bar and for the views of the filter panel, which
     * setScreenView registers once it has inflated the panel.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_other:
                // Tapping outside the panel closes it without a reload, so any dates picked are
                // used only on the next fetch.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;

            case R.id.tv_start_time:
                startTimeDialog.show();
                break;

            case R.id.tv_end_time:
                endTimeDialog.show();
                break;

            case R.id.tv_right:
                // While the panel is open, this tap means confirm: the panel is hidden and the
                // list reloads from page 1 with the current dates. Otherwise the panel opens. In
                // both cases setScreenView then flips isShow.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    pageIndex = 1;
                    getPlanList(false, pageIndex);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                setScreenView();
                break;
            default:
                break;
        }
    }

    /**
     * 上拉加载下一页
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds the page count up. For example, dataCount 23 with pageSize 10 gives 2, and the
        // remainder 3 makes it 3. Pages 2 and 3 can still be loaded, and a pull on page 3 shows
        // the toast.
        int totalPage = (dataCount / pageSize);
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getPlanList(true, pageIndex);
        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
            // With nothing to fetch, mHandler is never called, so both animations are stopped
            // here.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 下拉刷新第一页
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to the first page so that getPlanList clears the old rows before the reply
        // arrives.
        pageIndex = 1;
        getPlanList(true, pageIndex);
    }

    /**
     * 培训计划列表适配器
     */
    private class MyAdapter extends BaseAdapter {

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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and binds the title, the company name and the
            // formatted creation time of the plan at this position.
            view = View.inflate(mContext, R.layout.item_train_plan, null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
            ImageView redIV = (ImageView) view.findViewById(R.id.iv_red);
            TextView authorTV = (TextView) view.findViewById(R.id.tv_author);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            TextView contentTV = (TextView) view.findViewById(R.id.tv_content);
            NetworkImageView photoNIV = (NetworkImageView) view.findViewById(R.id.niv_photo);

            titleTV.setText(dataList.get(position).getPlanTitle());
            // Shows the red dot only when IsVisit is exactly "0"; any other value, including null,
            // hides it.
            if ("0".equals(dataList.get(position).getIsVisit())) {
                redIV.setVisibility(View.VISIBLE);
            } else {
                redIV.setVisibility(View.GONE);
            }
            authorTV.setText(dataList.get(position).getCompanyName());
            timeTV.setText(Utils.getTime(
                    dataList.get(position).getCreationTime()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", "计划详情");
                    // Opens the WebUrl of this plan in WebActivity with a fixed title.
                    intent.putExtra("link", dataList.get(position).getWebUrl());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * 结束下拉刷新
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };
    /**
     * 结束上拉加载
     */
    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * 处理所有网络请求的响应
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog created by the most recent getPlanList call, even when that
            // call did not show it.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {

                ResponseParser parser = null;
                try {
                    parser = ((ResponseParser) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0: // 业务数据请求成功
                        // Stops both animations whichever gesture started the request, since the
                        // reply does not say which one did.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // Replaces dataCount with the server total on each successful page, so
                            // paging follows the latest count.
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                TrainPlanResult planData = new TrainPlanResult();
                                // getString throws when a key is missing. The loop then stops at
                                // that row, and rows parsed earlier in the page stay in the list.
                                planData.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                                planData.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                                planData.setID(data.getJSONObject(i).getString("ID"));
                                planData.setPlanTitle(data.getJSONObject(i).getString("PlanTitle"));
                                planData.setDescribe(data.getJSONObject(i).getString("Describe"));
                                planData.setPlanType(data.getJSONObject(i).getString("PlanType"));
                                planData.setAttachName(data.getJSONObject(i).getString("AttachName"));
                                planData.setAttachUrl(data.getJSONObject(i).getString("AttachUrl"));
                                planData.setAttachImg(data.getJSONObject(i).getString("AttachImg"));
                                planData.setIsWarn(data.getJSONObject(i).getString("IsWarn"));
                                planData.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                                planData.setStartTime(data.getJSONObject(i).getString("StartTime"));
                                planData.setEndTime(data.getJSONObject(i).getString("EndTime"));
                                planData.setVisitors(data.getJSONObject(i).getString("Visitors"));
                                planData.setRemark(data.getJSONObject(i).getString("Remark"));
                                planData.setIsVisit(data.getJSONObject(i).getString("IsVisit"));
                                planData.setWebUrl(data.getJSONObject(i).getString("WebUrl"));
                                planData.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                                dataList.add(planData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyLog.d("数据条数 ====", dataList.size() + "");
                        // Swaps the list for the no-data layout only when nothing has been loaded
                        // at all, including earlier pages.
                        if (dataList.size() > 0) {
                            planLV.setVisibility(View.VISIBLE);
                            nodataLayout.setVisibility(View.GONE);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            planLV.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.VISIBLE);
                        }
                        break;

                    case -1: // 业务数据请求失败
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        if (pageIndex > 1) {
                            pageIndex--; // 加载失败的页，下次上拉再取
                        }
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 获取培训计划列表
     */
    private void getPlanList(Boolean isRefresh, int pageIndex) {
        // Page 1 clears the old rows and redraws at once, so a refresh or filter never mixes old
        // and new results.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        // Fixed course filters go out unchanged on every call; only the user fields, the dates and
        // the paging vary.
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", "-1");
        paramMap.put("CourseTitle", "");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("RoleID", userInfo.getAppRoleCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.TRAIN_PLAN, jsonParam).getRequestToArray();

        // Replaces the dialog field on each call so that mHandler dismisses the dialog of this
        // request.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months count from 0, so 1 is added. Month and day go through
            // Utils.getMonthOrDay before they are joined into yyyy-MM-dd.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // Compares against the end date shown in the panel rather than endTime. A rejected
            // date leaves both the text and startTime unchanged.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
                startTime = time;
            }
        }
    };

    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The same check in reverse against the start date shown. These listeners read startTV
            // and endTV, which exist only after setScreenView has inflated the panel, and only
            // taps inside that panel open the dialogs.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    private void initTime() {
        calendar = Calendar.getInstance();
        // The start picker opens on day 1 of a month five months before the current one, matching
        // the default text set in setScreenView.
        startTimeDialog = new DatePickerDialog(this, startTimeListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        startTime = Utils.getStartTime() + "-01";
        endTime = Utils.getDate();
    }

    /**
     * Inflates the filter panel on the first call only, using the null screenViewStub as the flag,
     * then wires its clicks and fills in the default date texts.
     */
    public void setScreenView() {
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);
            // 默认开始时间为五个月前的一号，跨年时年份随之回退
            Calendar startCalendar = (Calendar) calendar.clone();
            // Calendar.add carries across the year. For example, month index 1 minus 5 becomes
            // index 8 of the previous year, shown as "09".
            startCalendar.add(Calendar.MONTH, -5);
            startTV.setText(startCalendar.get(Calendar.YEAR) + "-"
                    + Utils.getMonthOrDay(startCalendar.get(Calendar.MONTH) + 1) + "-01");
            // The end text is the date captured in calendar by initTime, written as yyyy-MM-dd
            // with a two-part month and day.
            endTV.setText(calendar.get(Calendar.YEAR) + "-"
                    + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-"
                    + Utils.getMonthOrDay(calendar.get(Calendar.DATE)));
        }
        // Flipped after onClick has read the old value, so the next tap on the title button takes
        // the other branch.
        isShow = !isShow;
    }
}
