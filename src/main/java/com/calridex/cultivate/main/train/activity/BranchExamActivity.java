/*
 * Shows exam statistics for the company whose ID and name arrive in the launching intent. On start
 * it requests that company's exam list. The first exam becomes the default filter, and its paged
 * results fill companyExamList, which MyAdapter renders. The title's right button toggles a filter
 * panel that is inflated lazily from a ViewStub; confirming it reloads page 1 with the chosen exam
 * and date range. Pull-down reloads page 1 and pull-up appends the next page. These requests share
 * the examId, startTime, endTime, pageIndex and dataCount fields, so a change to any of them takes
 * effect on the next request.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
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
import com.calridex.cultivate.main.train.model.CompanyExamResult;
import com.calridex.cultivate.main.train.model.ExamResult;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分部下属企业的考试
 */

public class BranchExamActivity extends BaseActivity
          implements AbPullToRefreshView.OnHeaderRefreshListener,
                    AbPullToRefreshView.OnFooterLoadListener,
                    IDialogClickListener{

    private AbPullToRefreshView mAbPullToRefreshView;
    private ViewStub screenViewStub;
    private View view;
    private TextView startTV;
    private TextView endTV;
    private RelativeLayout examLayout;
    private LinearLayout screenLayout;
    private ListView examLV;
    private TextView companyNameTV;
    private RelativeLayout noDataLayout;
    private TextView examTV;
    private View otherView;
    private TrainTypeDialog typeDialog;
    private Dialog startTimeDialog;
    private Dialog endTimeDialog;
    private Dialog dialog;
    /**
     * Tracks whether the filter panel is open. The tv_right branch in onClick reads it before
     * setScreenView flips it, so that call must stay after the branch.
     */
    private Boolean isShow = false;
    private Calendar calendar;
    private UserInfo userInfo;
    /**
     * Exams of the company, appended once per exam-list response; only its first entry is read, as
     * the default filter.
     */
    private List<ExamResult> examList;
    private List<CompanyExamResult> companyExamList;
    /**
     * Holds the same exams as examList, as TypeResult items with code = ID and name = ExamName, so
     * TrainTypeDialog can list them.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Starts as an empty TypeResult, so confirming the panel without picking an exam sends an
     * empty ExamId.
     */
    private TypeResult typeResult = new TypeResult();
    private String companyID;
    private String companyName;
    private String companyId;
    private String examId = "";
    /**
     * Sent as StartTime on every company-exam request and replaced only by a valid pick in
     * startTimeListener; endTime works the same way through endTimeListener.
     */
    private String startTime = Utils.getStartTime() + "-01";
    private String endTime = Utils.getDate();
    private String flag = "zhuying";

    private MyAdapter myAdapter;

    /**
     * pageIndex is 1-based; dataCount is the server's total row count, used by onFooterLoad to
     * work out how many pages exist.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int dataCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_exam);

        // The adapter and lists are created before initView attaches the adapter, and views are
        // bound before getExamByID, because the response handlers touch both.
        myAdapter = new MyAdapter();

        examList = new ArrayList<>();
        companyExamList = new ArrayList<>();
        userInfo = new UserInfo(mContext);
        companyID = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");
        calendar = Calendar.getInstance();
        // The start picker opens on day 1 of a month five months back, and the end picker opens on
        // today.
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)-5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        initView();
        initPull();
        getExamByID();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "考试统计", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        examLV = (ListView) findViewById(R.id.list_view);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        // Both title controls route to onClick, where tv_right toggles or confirms the filter
        // panel.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        examLV.setAdapter(myAdapter);

        companyNameTV.setText(companyName);

    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping outside the panel closes it without applying anything. isShow is reset here
            // directly because setScreenView is not called on this path.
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
            // With the panel open, this click confirms it: the picked exam code, or an empty
            // string, becomes examId and page 1 is reloaded. With the panel closed, the click
            // opens it, builds a new TrainTypeDialog from the current typeList and relabels the
            // button.
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        examId = typeResult.getCode();
                    } else {
                        examId = "";
                    }
                    pageIndex = 1;
                    getCompanyExam(examId, false, pageIndex);
                } else {
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // On the first open this inflates the panel, so the start, end and exam views
                // exist before their clicks can reach onClick.
                setScreenView();
                break;
            case R.id.rl_exam:
                // typeDialog is assigned only when the panel opens, and rl_exam exists only after
                // that, so it is set whenever this runs.
                typeDialog.show();
                break;
            default:
                break;
        }
    }

    public void setScreenView() {
        // screenViewStub stays null until the first inflate, so the panel views are looked up and
        // given listeners only once.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            examLayout = (RelativeLayout) findViewById(R.id.rl_exam);
            examTV = (TextView) findViewById(R.id.tv_exam);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            examLayout.setOnClickListener(this);
            otherView.setOnClickListener(this);

            // The start label is the first day of the month five months back, the month the start
            // picker opens on (MONTH - 5 rolls back into the previous year when needed).
            startTV.setText(Utils.getStartTime() + "-01");
            endTV.setText(calendar.get(Calendar.YEAR) + "-"
                    + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-"
                    + Utils.getMonthOrDay(calendar.get(Calendar.DATE)));
        }
        isShow = !isShow;
    }

    /**
     * 上拉加载
     * @param view
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
         // Ceiling division gives the page count; for example dataCount 23 with pageSize 10 gives
         // 2 plus 1 for the remainder, so 3 pages.
         int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        // With pages left, the next page is requested in refresh mode, so no loading dialog
        // appears; companyExamHandler then appends its rows.
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getCompanyExam(examId, true, pageIndex);
        } else {
            // With no further page, nothing is requested, so the pull indicators are stopped here
            // instead of in the response handler.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 下拉刷新
     * @param view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to page 1, which clears the list in getCompanyExam, and keeps the current exam
        // and dates.
        pageIndex = 1;
        getCompanyExam(examId, true, pageIndex);
    }

    /**
     * Asks for the exam list of companyID; examHandler turns the reply into examList and typeList
     * and triggers the first page load.
     */
    private void getExamByID() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyIds", companyID);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, examHandler, NetConfig.RequestType.GET_EXAM_LIST, jsonParam)
                .getRequestToArray();
    }

    /**
     * The parameters shadow the fields of the same name; callers pass the field values.
     */
    private void getCompanyExam(String examId, Boolean isRefresh, int pageIndex) {
        // Page 1 means a fresh query, so old rows are cleared at once; later pages are appended to
        // what is already shown.
        if (pageIndex == 1) {
            companyExamList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", companyID);
        paramMap.put("ExamId", examId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, companyExamHandler, NetConfig.RequestType.GET_COMPANY_EXAM_LIST, jsonParam)
                .getRequestToArray();
        // A new dialog replaces the field on every request, and companyExamHandler dismisses whatever
        // the field holds. Pull gestures have their own progress view, so the dialog is shown only
        // for loads not started by a pull.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    private Handler examHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler returns early when there is no message or when obj equals an empty
            // string.
            if (msg == null || ("").equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);
                        // Each array element yields both an ExamResult and a TypeResult built from
                        // the same ID and ExamName.
                        for (int i = 0; i < resultArray.length(); i++) {
                            ExamResult exams = new ExamResult();
                            exams.setID(resultArray.getJSONObject(i).getString("ID"));
                            exams.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                            examList.add(exams);
                            TypeResult type = new TypeResult();
                            type.setCode(resultArray.getJSONObject(i).getString("ID"));
                            type.setName(resultArray.getJSONObject(i).getString("ExamName"));
                            typeList.add(type);
                        }
                        // The first exam becomes the active filter and its first page is loaded
                        // with the loading dialog. With no exams, the no-data layout replaces the
                        // list.
                        if (examList.size() > 0) {
                            examId = examList.get(0).getID();
                            getCompanyExam(examId, false, pageIndex);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            examLV.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Stops the pull-down indicator through a posted message; footerHandler does the same for
     * pull-up.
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

    private Handler companyExamHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal comes before the early return, so the loading dialog from getCompanyExam
            // closes whatever the reply holds.
            dialog.dismiss();
            if (msg == null || ("").equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // Both indicators are stopped on success and on failure, whichever gesture
                    // started the request.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        MyLog.d("result ====", result.toString());
                        // The total is read from each page's response and feeds the page count in
                        // onFooterLoad.
                        dataCount = result.getInt("total");
                        JSONArray resultArray = result.getJSONArray("data");
                        for (int i = 0; i < resultArray.length(); i++) {
                            CompanyExamResult examResult = new CompanyExamResult();

                            examResult.setID(resultArray.getJSONObject(i).getString("ID"));
                            examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            examResult.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                            examResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                            examResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                            examResult.setTimeCount(resultArray.getJSONObject(i).getString("TimeCount"));
                            examResult.setTotailScore(resultArray.getJSONObject(i).getString("TotailScore"));
                            examResult.setPassMark(resultArray.getJSONObject(i).getString("PassMark"));
                            examResult.setTotalSubjectNum(resultArray.getJSONObject(i).getString("TotalSubjectNum"));
                            examResult.setPassRate(resultArray.getJSONObject(i).getString("PassRate"));
                            examResult.setActiveRate(resultArray.getJSONObject(i).getString("ActiveRate"));
                            examResult.setTotalUserCount(resultArray.getJSONObject(i).getString("totalUserCount"));
                            examResult.setExamUserCount(resultArray.getJSONObject(i).getString("ExamUserCount"));

                            companyExamList.add(examResult);
                        }
                        // The no-data view is chosen from the accumulated list, so an empty later
                        // page still leaves earlier rows visible.
                        if (companyExamList.size() == 0) {
                           noDataLayout.setVisibility(View.VISIBLE);
                            examLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            examLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case -1:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, hence month + 1.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // A start date later than the date shown on the end label is rejected with a toast,
            // and the previous start stays.
            if (Utils.getTimeSize(time)
                    > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
                startTime = time;
            }
        }
    };

    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The mirror rule: an end date earlier than the start label is rejected, and the
            // previous end stays.
            if (Utils.getTimeSize(time)
                    < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    @Override
    public void onDialogClick(Object obj) {
        // The selected exam is only stored and shown here. examId changes when the panel is
        // confirmed in onClick.
        typeResult = (TypeResult) obj;
        examTV.setText(typeResult.getName());
    }

    /**
     * Renders companyExamList one row per entry. Rows are read by position from that list, so it
     * must not change without notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return companyExamList.size();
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
            // A fresh row is inflated on every call and convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_company_exam, null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_exam_title);
            TextView examNumTV = (TextView) view.findViewById(R.id.tv_exam_num);
            TextView passTV = (TextView) view.findViewById(R.id.tv_pass);
            TextView activeTV = (TextView) view.findViewById(R.id.tv_active);
            TextView examTimeTV = (TextView) view.findViewById(R.id.tv_exam_time);
            ImageView detailIV = (ImageView) view.findViewById(R.id.iv_detail);
            titleTV.setText(companyExamList.get(position).getExamName());
            examNumTV.setText("考试人数：" + companyExamList.get(position).getExamUserCount());
            // The three counts arrive as strings and are parsed as doubles, so each rate is a
            // count divided by totalUserCount.
            double pass = Double.parseDouble(companyExamList.get(position).getPassRate());
            double active = Double.parseDouble(companyExamList.get(position).getActiveRate());
            double total = Double.parseDouble(companyExamList.get(position).getTotalUserCount());
            // A zero total would make the division NaN or Infinity, so both rates show as 0%
            // instead.
            if (total == 0) {
                passTV.setText("通过率：0%");
                activeTV.setText("主动率：0%");
            } else {
                // Doubles are concatenated as-is: PassRate 3 of total 4 gives 3 / 4 * 100 = 75.0,
                // so the label reads 75.0%.
                passTV.setText("通过率：" + pass / total * 100 + "%");
                activeTV.setText("主动率：" + active / total * 100 + "%");
            }
            // Replacing T with a space turns date-T-time values into readable date and time.
            examTimeTV.setText("考试时间："
                    + companyExamList.get(position).getStartTime().replace("T", " ")
                    + "至" + companyExamList.get(position).getEndTime().replace("T", " "));
            // The detail icon opens ExamUserDetailActivity with this row's exam ID and the company
            // ID taken from the row, not from the intent.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ExamUserDetailActivity.class);
                    intent.putExtra("examId", companyExamList.get(position).getID());
                    intent.putExtra("companyId", companyExamList.get(position).getCompanyID());
                    startActivity(intent);
                }
            });

            return view;
        }
    }
}
