/*
 * Shows a paged list of course statistics for one company and lets the user filter it by date
 * range and course title. getListData builds the request from the shared filter fields (startTime,
 * endTime, courseName) and pageIndex, and HttpClient reports back through mHandler. mHandler
 * parses the rows into dataList, records the server's total in dataCount, and ends the pull
 * animations through headerHandler and footerHandler. Pulling down reloads page 1. Pulling up asks
 * for the next page, using dataCount to know when to stop. The filter panel is inflated from a
 * ViewStub on first use; the title's right text opens it, and tapping it again applies the
 * filters.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calridex.cultivate.main.train.model.CourseStatisticResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 支部课件统计页面
 */
public class BranchCourseActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private UserInfo userInfo;
    private LinearLayout screenLayout;
    private ListView courseLV;
    private TextView companyNameTV;
    private RelativeLayout noDataLayout;
    private MyAdapter myAdapter = new MyAdapter();
    private ArrayList<CourseStatisticResult> dataList = new ArrayList<>();
    /**
     * True while the filter panel is open. It is flipped in setScreenView and set to false
     * directly when the blank overlay is tapped.
     */
    private Boolean isShow = false;
    private ViewStub screenViewStub;
    private View view, otherView;
    private TextView startTV, endTV;
    private EditText courseET;
    private Calendar calendar;
    private Dialog startTimeDialog, endTimeDialog, dialog;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Default start of the query; the filter panel's start label is initialised with the same
     * expression, so both agree until a date is picked.
     */
    private String startTime = Utils.getStartTime() + "-01";//开始时间
    private String endTime = Utils.getDate();//结束时间
    private String companyID;//单位id
    private String companyName;//单位名称
    private String courseName = "";//课程名称
    /**
     * Page numbers are 1-based; page 1 means the list is being rebuilt from scratch.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count reported by the server, not the number of rows loaded; onFooterLoad derives
     * the page count from it.
     */
    private int dataCount = 0;//数据总条数
    /**
     * Header and footer finish calls go through their own handlers, so every path that ends a load
     * just posts an empty message to both.
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };
    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };
    /**
     * Receives the HttpClient result: what -1 carries an error message to toast, and what 0
     * carries a successful response whose JSON holds "total" and a "data" array.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every result, including pull loads where it was
            // created but never shown.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    // The cast is guarded, but responseParser stays null if it fails, and both
                    // cases below still dereference it.
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        // Both pull animations are ended whatever gesture started the request,
                        // because only one of them is running at a time.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            // Rows are appended rather than replaced; getListData clears dataList
                            // only for page 1, so later pages pile up after earlier ones.
                            JSONObject jsonObject = ResponseParser.getResultJson(responseParser);
                            dataCount = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CourseStatisticResult courseStatisticResult = new CourseStatisticResult();
                                // Every key is read with getString. A missing key throws
                                // JSONException, which leaves the loop with the rows added so far
                                // and skips the visibility update below.
                                courseStatisticResult.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
                                courseStatisticResult.setLessonID(jsonArray.getJSONObject(i).getString("LessonID"));
                                courseStatisticResult.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                                courseStatisticResult.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                courseStatisticResult.setGroupIDs(jsonArray.getJSONObject(i).getString("GroupIDs"));
                                courseStatisticResult.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                courseStatisticResult.setCourseTitle(jsonArray.getJSONObject(i).getString("CourseTitle"));
                                courseStatisticResult.setDescribe(jsonArray.getJSONObject(i).getString("Describe"));
                                courseStatisticResult.setTeacher(jsonArray.getJSONObject(i).getString("Teacher"));
                                courseStatisticResult.setVideoID(jsonArray.getJSONObject(i).getString("VideoID"));
                                courseStatisticResult.setVideoUrl(jsonArray.getJSONObject(i).getString("VideoUrl"));
                                courseStatisticResult.setVideoLength(jsonArray.getJSONObject(i).getString("VideoLength"));
                                courseStatisticResult.setCourseType(jsonArray.getJSONObject(i).getString("CourseType"));
                                courseStatisticResult.setCourseFee(jsonArray.getJSONObject(i).getString("CourseFee"));
                                courseStatisticResult.setTarget(jsonArray.getJSONObject(i).getString("Target"));
                                courseStatisticResult.setPoints(jsonArray.getJSONObject(i).getString("Points"));
                                courseStatisticResult.setReceives(jsonArray.getJSONObject(i).getString("Receives"));
                                courseStatisticResult.setWarnTime(jsonArray.getJSONObject(i).getString("WarnTime"));
                                courseStatisticResult.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                                courseStatisticResult.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                                courseStatisticResult.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                                courseStatisticResult.setVisitors(jsonArray.getJSONObject(i).getString("Visitors"));
                                courseStatisticResult.setStudys(jsonArray.getJSONObject(i).getString("Studys"));
                                courseStatisticResult.setCollects(jsonArray.getJSONObject(i).getString("Collects"));
                                courseStatisticResult.setVotes(jsonArray.getJSONObject(i).getString("Votes"));
                                courseStatisticResult.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                                courseStatisticResult.setFileTypeExpand(jsonArray.getJSONObject(i).getString("FileTypeExpand"));
                                courseStatisticResult.setFileSize(jsonArray.getJSONObject(i).getString("FileSize"));
                                courseStatisticResult.setFileType(jsonArray.getJSONObject(i).getString("FileType"));
                                courseStatisticResult.setPicturesSeconds(jsonArray.getJSONObject(i).getString("PicturesSeconds"));
                                courseStatisticResult.setFaceCount(jsonArray.getJSONObject(i).getString("FaceCount"));
                                courseStatisticResult.setImgUrl(jsonArray.getJSONObject(i).getString("ImgUrl"));
                                courseStatisticResult.setActiveNum(jsonArray.getJSONObject(i).getString("ActiveNum"));
                                dataList.add(courseStatisticResult);
                            }
                            // Checks the whole accumulated list, so an empty later page does not
                            // bring back the no-data view.
                            if (dataList.size() == 0) {//数据为空
                                noDataLayout.setVisibility(View.VISIBLE);
                                courseLV.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                courseLV.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_course);
        userInfo = new UserInfo(mContext);
        companyID = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");
        calendar = Calendar.getInstance();
        // The start picker opens on day 1 of the month five months before the current one; the end
        // picker opens on today.
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        initView();
        initPull();
        // The first load uses isRefresh false, so the blocking loading dialog is shown.
        getListData(false, pageIndex);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        courseLV = (ListView) findViewById(R.id.list_view);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        // Both title controls route to onClick; the right text is what opens and applies the
        // filter panel.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        courseLV.setAdapter(myAdapter);
        companyNameTV.setText(companyName);
    }

    /**
     * 下拉、上滑控件初始化
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the blank area closes the panel without applying anything typed or picked,
            // and resets isShow directly instead of going through setScreenView.
            case R.id.view_other://占位，点击空白处回收筛选页面
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_start_time://开始时间
                startTimeDialog.show();
                break;
            case R.id.tv_end_time://结束时间
                endTimeDialog.show();
                break;
            // The same title control toggles the panel. When the panel is open, this click reads
            // the title filter, goes back to page 1 and reloads with the dialog. setScreenView
            // then flips isShow, and on the first click it also inflates the panel.
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // courseET is never null here: isShow only becomes true inside setScreenView,
                    // after the stub has been inflated and the field set.
                    courseName = courseET.getText().toString().trim();
                    pageIndex = 1;
                    getListData(false, pageIndex);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                setScreenView();
                break;
        }
    }

    /**
     * 显示隐藏筛选条件页面
     */
    public void setScreenView() {
        // The stub is inflated only once; on later calls the null check is false and the method
        // only toggles isShow.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseET = (EditText) findViewById(R.id.et_course_name);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);
            // The start label is the first day of the month five months back, the month the start
            // picker opens on (MONTH - 5 rolls back into the previous year when needed).
            startTV.setText(Utils.getStartTime() + "-01");
            // Calendar months are zero-based, hence the +1. For example, MONTH 2 with day 7 gives
            // the third month and day 7, each passed through Utils.getMonthOrDay before joining
            // with '-'.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        isShow = !isShow;
    }

    /**
     * Builds a date string in the same form as the labels and compares it with the current end
     * label using Utils.getTimeSize. A later date is rejected with a toast. Otherwise the label
     * and startTime are both updated, and the new value takes effect on the next request.
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
                startTime = time;
            }
        }
    };
    /**
     * Mirror of the start listener: a date earlier than the current start label is rejected, and
     * otherwise endTime and its label are updated.
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Page count is the ceiling of dataCount / pageSize. For example, 23 rows give 2 full
        // pages plus a remainder of 3, so 3 pages. A total of 0 gives 0 pages, so no request is
        // sent and the animation simply ends.
        int total = dataCount / pageSize;
        if ((dataCount % pageSize) > 0) {
            total++;
        }
        // Only asks for another page while pages remain; otherwise both animations are stopped
        // here, since no response will arrive to stop them.
        if (pageIndex < total) {
            ++pageIndex;
            getListData(true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // A pull-down always reloads from page 1 with the current filters, and the isRefresh flag
        // keeps the dialog hidden.
        pageIndex = 1;//将页数置为初始状态
        getListData(true, pageIndex);
    }

    /**
     * 获取列表信息
     * @param isRefresh 是否为下拉或上滑刷新（刷新时不显示加载框）
     * @param pageIndex 请求的页码
     */
    private void getListData(Boolean isRefresh, int pageIndex) {
        // The rows are cleared, and the adapter told, before the request is sent.
        if (pageIndex == 1) {//当前页等于1，清空原始数据
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        // Request parameters: the user code, title filter, company id, date range and paging,
        // serialised to JSON by Utils.hashMapToJson.
        HashMap<String, Object> map = new HashMap<>();
        map.put("UserCode", userInfo.getUserCode());
        map.put("CourseTitle", courseName);
        map.put("CompanyIDs", companyID);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        map.put("PageIndex", pageIndex);
        map.put("PageSize", pageSize);
        String param = Utils.hashMapToJson(map);
        MyLog.d("课件参数 ==", param);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.COURSE_STATISTIC, param).getRequestToArray();
        // The dialog field is replaced on every call, so mHandler always dismisses the one made by
        // the latest request.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Reads dataList directly. getItem returns null, so row data is taken from dataList by
     * position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is overwritten
            // rather than reused.
            view = View.inflate(mContext, R.layout.item_course_branch, null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_course_title);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good_num);
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect_num);
            TextView studyTV = (TextView) view.findViewById(R.id.tv_study_num);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);

            titleTV.setText(dataList.get(position).getCourseTitle());
            goodTV.setText("点赞数：" + dataList.get(position).getVotes());
            collectTV.setText("收藏数：" + dataList.get(position).getCollects());
            studyTV.setText("学习人数：" + dataList.get(position).getStudys());
            // Keeps the first 10 characters of each time, for example the date part of a
            // "yyyy-MM-dd HH:mm:ss" value. A value shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            timeTV.setText("时间：" + dataList.get(position).getStartTime().substring(0, 10) + "至" + dataList.get(position).getEndTime().substring(0, 10));

            return view;
        }
    }
}
