/*
 * Shows the study progress of users in the lessons of one company, whose id and name come from the
 * intent, as a paged list with pull-to-refresh and a filter panel. onCreate calls
 * getLessonByCompany. lessonHandler then fills lessonList and typeList and requests the first page
 * of study records for the first lesson. studyHandler appends each returned page to studyList,
 * which MyAdapter renders. The filter panel is inflated on first use from a ViewStub and edits
 * lessonId, isStudy, startTime and endTime, which every later getLessonStudy call reads. pageIndex
 * and dataCount drive paging.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.interfaces.IDialogClickListener;
import com.calridex.cultivate.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.LessonResult;
import com.calridex.cultivate.main.train.model.LessonStudyResult;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：【分行】培训详情界面
 */
public class BranchTrainActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
        IDialogClickListener {


    //Layout
    private LinearLayout screenLayout;
    /**
     * Shown instead of the list when a lesson or study query yields no rows.
     */
    private RelativeLayout noDataLayout;
    private RelativeLayout courseLayout;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Root inflated from the filter ViewStub; set once, on the first setScreenView call.
     */
    private View view;
    private View otherView;
    private ViewStub screenViewStub;

    //TextView
    private TextView companyNameTV;
    private TextView startTV;
    private TextView endTV;
    private TextView courseTV;
    private TextView allTV;
    private TextView finishTV;
    private TextView noFinishTV;

    //ListView
    private ListView courseLV;

    //Boolean
    private Boolean isShow = false;

    //Object
    private Calendar calendar;
    /**
     * Loading dialog of the latest getLessonStudy call; studyHandler dismisses whichever instance
     * this field holds when a reply arrives.
     */
    private Dialog dialog;
    private Dialog startTimeDialog;
    private Dialog endTimeDialog;
    /**
     * Rebuilt from typeList each time the filter panel opens, so it lists the "全部" entry plus
     * every lesson loaded so far.
     */
    private TrainTypeDialog typeDialog;
    private HttpClient httpClient;

    //Collection
    private List<LessonResult> lessonList;
    private List<LessonStudyResult> studyList;
    /**
     * Lesson choices for the filter dialog; lessonHandler appends one entry per lesson, and
     * onClick puts a "全部" entry with an empty code at index 0.
     */
    private List<TypeResult> typeList = new ArrayList<>();

    //Entity
    private TypeResult typeResult = new TypeResult();

    //Adapter
    private MyAdapter myAdapter = new MyAdapter();

    /**
     * One-based page number of the last requested study page; reset to 1 by refresh and by
     * applying the filter.
     */
    private int pageIndex = 1;
    /**
     * Must match the "PageSize" value sent in getLessonStudy, because onFooterLoad derives the
     * page count from it.
     */
    private int pageSize = 10;
    /**
     * Total number of study records reported by the server for the current query, taken from
     * "total" in each reply.
     */
    private int dataCount = 0;

    //String
    private String companyID;
    private String companyName;
    /**
     * "-1" until lessonHandler picks the first lesson returned for the company.
     */
    private String lessonId = "-1";
    /**
     * Study-state filter sent as "IsStudy": "-1" for all, "0" for unfinished, "1" for finished, as
     * set by selectState.
     */
    private String isStudy = "-1";
    private String startTime = Utils.getStartTime() + "-01";
    private String endTime = Utils.getDate();

    /**
     * 结束下拉刷新
     */
    private Handler headerHandler = new Handler() {
        // Ends the pull-down animation; sent as a message so the call runs on this handler's
        // thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * 结束上拉加载
     */
    private Handler footerHandler = new Handler() {
        // Ends the pull-up animation, the counterpart of headerHandler.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };


    /**
     * 课程Handler
     */
    private Handler lessonHandler = new MyHandler(this) {
        // Handles the lesson list reply. what 0 is success and -1 is failure, which shows the
        // parser's message in a toast.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:

                        // "ResultJson" holds a JSON array of lessons, each with LessonID and
                        // LessonName.
                        String jsonString = parser.getJsonString("ResultJson");
                        MyLog.d("ResultJson =====", jsonString);

                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(jsonString);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                LessonResult lesson = new LessonResult();
                                lesson.setLessonID(jsonArray.getJSONObject(i).getString("LessonID"));
                                lesson.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                                lessonList.add(lesson);

                                // Each lesson is also mirrored as a TypeResult so that the filter
                                // dialog can offer it, with the code as the id and the name as the
                                // label.
                                TypeResult type = new TypeResult();
                                type.setCode(jsonArray.getJSONObject(i).getString("LessonID"));
                                type.setName(jsonArray.getJSONObject(i).getString("LessonName"));
                                typeList.add(type);
                            }

                            // Example: with lessons A and B returned, lessonId becomes A's id and
                            // page 1 of A's study records is requested with the loading dialog
                            // shown. With no lessons, the empty layout appears and no study
                            // request is made.
                            if (lessonList.size() > 0) {
                                lessonId = lessonList.get(0).getLessonID();
                                getLessonStudy(lessonId, false, pageIndex);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                courseLV.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 详细课程Handler
     */
    private Handler studyHandler = new MyHandler(this) {
        // Handles one page of study records. The loading dialog is dismissed first, whatever the
        // outcome.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:

                        // Both refresh animations are stopped on success and on failure, because
                        // the request may have come from a pull-down, a pull-up or a filter tap.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        try {
                            JSONObject jsonObject = ResponseParser.getResultJson(parser);
                            MyLog.d("result ====", jsonObject.toString());

                            // The total drives onFooterLoad's page count. Rows are appended, not
                            // replaced; getLessonStudy has already cleared the list when it
                            // requested page 1.
                            dataCount = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                LessonStudyResult study = new LessonStudyResult();
                                study.setUserCode(jsonArray.getJSONObject(i).getString("UserCode"));
                                study.setUserName(jsonArray.getJSONObject(i).getString("UserName"));
                                study.setUserPhoto(jsonArray.getJSONObject(i).getString("UserPhoto"));
                                study.setID(jsonArray.getJSONObject(i).getString("ID"));
                                study.setIsStudyOk(jsonArray.getJSONObject(i).getString("IsStudyOk"));
                                study.setIsStudy(jsonArray.getJSONObject(i).getString("IsStudy"));
                                study.setTotalcourse(jsonArray.getJSONObject(i).getString("totalcourse"));
                                study.setStudyNum(jsonArray.getJSONObject(i).getString("studyNum"));
                                study.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                                study.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                                study.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                                studyList.add(study);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MyLog.d("studyList size ====", "" + studyList.size());

                        // Checked after parsing, so a JSON error on page 1 also leaves the empty
                        // layout visible.
                        if (studyList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            courseLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            courseLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }

                        break;

                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);

                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The lists and httpClient exist before any reply can arrive, and
        // initPull and initView bind the views before getLessonByCompany starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_train);

        httpClient = new HttpClient(mContext);
        lessonList = new ArrayList<>();
        studyList = new ArrayList<>();

        companyID = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");
        calendar = Calendar.getInstance();

        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(
                Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        // The end picker opens on today's date.
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(
                Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        initPull();
        initView();
        getLessonByCompany();
    }

    private void initView() {
        // Title with a back area on the left and a "筛选" button on the right; both route to
        // onClick.
        initTitle(TitleStyle.BOTH, "培训详情", "筛选");

        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        courseLV = (ListView) findViewById(R.id.list_view);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        courseLV.setAdapter(myAdapter);

        companyNameTV.setText(companyName);
    }

    /**
     * 初始化刷新
     */
    private void initPull() {
        // The activity listens for both pull-down refresh and pull-up load, and both use the same
        // circular progress drawable.
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        //设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own title clicks first; the switch below covers this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping outside the panel closes it without applying the filter; isStudy, startTime
            // and endTime keep any values chosen so far.
            case R.id.view_other:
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

                // The panel is open, so this tap applies the filter. An empty or null code, as on
                // the "全部" entry, keeps the previous lessonId, and the query restarts at page 1
                // with the loading dialog shown.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");

                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        lessonId = typeResult.getCode();
                    }

                    pageIndex = 1;
                    getLessonStudy(lessonId, false, pageIndex);
                } else {

                    // Adds the "全部" entry only when it is not already first, so reopening the
                    // panel does not duplicate it.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");

                        typeList.add(0, type);
                    }

                    typeDialog = new TrainTypeDialog(this, typeList);


                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }

                // Called in both branches. It inflates the panel on first use and flips isShow,
                // which is what makes the next tap apply rather than open.
                setScreenView();
                break;

            case R.id.rl_course:
                // The dialog reports its choice back through onDialogClick.
                typeDialog.show();
                break;

            case R.id.tv_no_finish:
                selectState(noFinishTV);
                break;

            case R.id.tv_finish:
                selectState(finishTV);
                break;

            case R.id.tv_all:
                selectState(allTV);
                break;

            default:
                break;
        }
    }

    /**
     * 获取筛选布局
     */
    public void setScreenView() {
        // Inflation happens once; later calls only toggle isShow. The click handlers bound here
        // send panel taps to onClick.
        if (screenViewStub == null) {

            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();

            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseLayout = (RelativeLayout) findViewById(R.id.rl_course);
            courseTV = (TextView) findViewById(R.id.tv_course);
            allTV = (TextView) findViewById(R.id.tv_all);
            finishTV = (TextView) findViewById(R.id.tv_finish);
            noFinishTV = (TextView) findViewById(R.id.tv_no_finish);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            courseLayout.setOnClickListener(this);
            allTV.setOnClickListener(this);
            finishTV.setOnClickListener(this);
            noFinishTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            // The start label is the first day of the month five months back, the month the start
            // picker opens on (MONTH - 5 rolls back into the previous year when needed).
            startTV.setText(Utils.getStartTime() + "-01");
            // The end label is today as year-month-day, where Calendar months are zero-based,
            // hence the + 1. The date listeners compare picks against these labels.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar
                    .get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar
                    .DAY_OF_MONTH)));
        }
        isShow = !isShow;
    }

    /**
     * 设置tab
     *
     * @param v
     */
    private void selectState(View v) {
        // Example: tapping "tv_finish" sets isStudy to "1", highlights that tab with white text on
        // appraise_text_bg, and greys the other two. The choice applies only when the filter is
        // confirmed.
        switch (v.getId()) {
            case R.id.tv_no_finish:
                isStudy = "0";
                allTV.setBackgroundResource(R.color.transparent);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                finishTV.setBackgroundResource(R.color.transparent);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                noFinishTV.setBackgroundResource(R.drawable.appraise_text_bg);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                break;

            case R.id.tv_finish:
                isStudy = "1";
                allTV.setBackgroundResource(R.color.transparent);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                finishTV.setBackgroundResource(R.drawable.appraise_text_bg);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                noFinishTV.setBackgroundResource(R.color.transparent);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                break;

            case R.id.tv_all:
                isStudy = "-1";
                allTV.setBackgroundResource(R.drawable.appraise_text_bg);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                finishTV.setBackgroundResource(R.color.transparent);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                noFinishTV.setBackgroundResource(R.color.transparent);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                break;

            default:
                break;
        }
    }

    /**
     * 上拉加载下一页
     *
     * @param view
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // This is ceiling division. For example, dataCount 23 and pageSize 10 give 2 with
        // remainder 3, so pageCount is 3. A dataCount of 0 gives pageCount 0, and no page is
        // loaded.
        int pageCount = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            pageCount += 1;
        }

        // On the last page nothing is requested, so the animations must be stopped here or the
        // footer would keep spinning.
        if (pageIndex < pageCount) {
            pageIndex++;
            getLessonStudy(lessonId, true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 下拉刷新第一页
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads page 1 with the current filter, without the loading dialog, since the pull-down
        // animation already shows progress.
        pageIndex = 1;
        getLessonStudy(lessonId, true, pageIndex);
    }

    /**
     * 获取分行培训课程
     */
    private void getLessonByCompany() {
        // Sends {"CompanyID": companyID}; the reply goes to lessonHandler.
        HashMap map = new HashMap<>();
        map.put("CompanyID", companyID);
        String param = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", param);
        new HttpClient(this, lessonHandler, NetConfig.RequestType.GET_LESSON, param)
                .getRequestToArray();
    }

    /**
     * 获取课程分布
     */
    private void getLessonStudy(String lessonId, Boolean isRefresh, int pageIndex) {

        // Page 1 starts a new result set, so the old rows are dropped and the list is redrawn
        // empty before the request goes out.
        if (pageIndex == 1) {
            studyList.clear();
            myAdapter.notifyDataSetChanged();
        }

        HashMap map = new HashMap<>();
        map.put("LessonId", lessonId);
        map.put("IsStudy", isStudy);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        // PageIndex is sent as a number while PageSize is sent as the string "10"; both go through
        // Utils.hashMapToJson.
        map.put("PageIndex", pageIndex);
        map.put("PageSize", "10");

        String param = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", param);
        new HttpClient(this, studyHandler, NetConfig.RequestType.GET_LESSON_STUDY, param)
                .getRequestToArray();

        // A new dialog is created on every call, even for refreshes, so that studyHandler always
        // has a dialog to dismiss. It is shown only for requests that are not pull gestures.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // Stores the picked lesson and shows its name; lessonId changes only when the filter is
        // confirmed in onClick.
        typeResult = (TypeResult) obj;
        courseTV.setText(typeResult.getName());
    }

    /**
     * Renders studyList; getItem is not used by this screen, and the item id is the position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return studyList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_course_statistic, null);

            NetworkImageView photoNIV = (NetworkImageView) view.findViewById(R.id.niv_photo);
            TextView nameTV = (TextView) view.findViewById(R.id.tv_user_name);
            TextView lessonNameTV = (TextView) view.findViewById(R.id.tv_lesson_name);
            TextView totalLessonTV = (TextView) view.findViewById(R.id.tv_total);
            TextView studyLessonTV = (TextView) view.findViewById(R.id.tv_studied);
            TextView stateTV = (TextView) view.findViewById(R.id.tv_state);
            RelativeLayout timeLayout = (RelativeLayout) view.findViewById(R.id.rl_time);
            TextView trainTimeTV = (TextView) view.findViewById(R.id.tv_train_time);
            ImageView detailIV = (ImageView) view.findViewById(R.id.iv_detail);


            // Null, empty and the literal string "null" all count as no photo. Otherwise "pic" in
            // the URL is replaced with "100x100" before loading, and the request goes through
            // httpClient.
            if (studyList.get(position).getUserPhoto() != null
                    && !"null".equals(studyList.get(position).getUserPhoto())
                    && !TextUtils.isEmpty(studyList.get(position).getUserPhoto())) {
                httpClient.setImageRes(
                        studyList.get(position).getUserPhoto().replace("pic", "100x100"), photoNIV);
            } else {
                photoNIV.setBackgroundResource(R.mipmap.bg_default);
            }

            nameTV.setText(studyList.get(position).getUserName());
            lessonNameTV.setText(studyList.get(position).getLessonName());
            totalLessonTV.setText("总课件数：" + studyList.get(position).getTotalcourse() + "个");
            studyLessonTV.setText("已学课件数：" + studyList.get(position).getStudyNum() + "个");

            // studyNum must parse as an integer. The time row is shown only once at least one
            // courseware item has been studied.
            if (Integer.parseInt(studyList.get(position).getStudyNum()) > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                // Keeps the first ten characters of each time string, so both StartTime and
                // EndTime need at least ten characters here.
                trainTimeTV.setText("培训时间：" + studyList.get(position).getStartTime()
                        .substring(0, 10) + "至" + studyList.get(position).getEndTime()
                        .substring(0, 10));
            } else {
                timeLayout.setVisibility(View.GONE);
                trainTimeTV.setText("");
            }

            // Only IsStudyOk equal to "1" counts as finished; any other value, including null,
            // shows "未完成" in red.
            if ("1".equals(studyList.get(position).getIsStudyOk())) {
                stateTV.setText("完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            } else {
                stateTV.setText("未完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }

            // Opens CourseStudyActivity for this row. The record's ID is passed under the
            // "lessonId" key, along with the user code and name.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CourseStudyActivity.class);
                    intent.putExtra("lessonId", studyList.get(position).getID());
                    intent.putExtra("userCode", studyList.get(position).getUserCode());
                    intent.putExtra("name", studyList.get(position).getUserName());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * 开始时间
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {

        /**
         * params：datePicker：该事件关联的组件
         * params：year：当前选择的年
         * params：month：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // DatePicker months are zero-based, so month + 1 gives the calendar month.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils
                    .getMonthOrDay(dayOfMonth);
            // The pick is checked against the end label rather than the endTime field. A pick
            // later than the end date is rejected with a toast, leaving both the label and
            // startTime unchanged.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
                startTime = time;
            }
        }
    };

    /**
     * 结束时间
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {

        /**
         * params：datePicker：该事件关联的组件
         * params：year：当前选择的年
         * params：month：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // Builds the picked date the same way as the start listener.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils
                    .getMonthOrDay(dayOfMonth);
            // The mirror check: an end date earlier than the start label is rejected, and endTime
            // keeps its old value.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };
}
