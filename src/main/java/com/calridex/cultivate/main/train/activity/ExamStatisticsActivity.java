/*
 * Shows exam statistics per company over a date range. getData sends the user code, a Flag, the
 * company IDs and the start and end dates as the EXAM_STATISTICS request, and the reply comes back
 * through mHandler. The handler turns the JSON array into ExamStatisticResult objects with their
 * monthly lists, then totals course counts and pass and active rates. It redraws three line charts
 * and up to five company-name slots under each, and tapping a slot opens PrimaryExamActivity for
 * the company at that index of examList. The title's right button toggles a filter panel, inflated
 * from a ViewStub on first use, whose date pickers and company dialog edit startTime, endTime and
 * typeResult; confirming the panel sets companyId and flag from the choice and calls getData
 * again.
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
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.interfaces.IDialogClickListener;
import com.calridex.cultivate.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivate.common.utils.AChartEngineUtil;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.ExamStatisticResult;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能：考试统计
 */
public class ExamStatisticsActivity extends BaseActivity implements IDialogClickListener {
    /**
     * Filter panel container: shown when the panel opens, made INVISIBLE on confirm, and GONE on a
     * tap on view_other.
     */
    private LinearLayout screenLayout;
    /**
     * Null until setScreenView first inflates the panel; that null check is what keeps the
     * inflation to a single time.
     */
    private ViewStub screenViewStub;
    private View view;

    /**
     * The three chart containers. lineView picks the plotted metric by which of these references
     * it receives.
     */
    private LinearLayout examChart;
    private LinearLayout passChart;
    private LinearLayout activeChart;
    /**
     * Name slots under the course-count chart; slot n stands for examList index n-1, the index
     * goToActivity receives.
     */
    private LinearLayout companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5;
    /**
     * Name slots under the pass-rate chart, indexed the same way as the course-count row.
     */
    private LinearLayout passCompanyLayout1, passCompanyLayout2, passCompanyLayout3, passCompanyLayout4, passCompanyLayout5;
    /**
     * Name slots under the active-rate chart, indexed the same way as the other two rows.
     */
    private LinearLayout activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5;

    private TextView examNumTV, passTV, activeTV, companyTV, startTV, endTV;
    private TextView companyTV1, companyTV2, companyTV3, companyTV4, companyTV5;
    private TextView passCompanyTV1, passCompanyTV2, passCompanyTV3, passCompanyTV4, passCompanyTV5;
    private TextView activeCompanyTV1, activeCompanyTV2, activeCompanyTV3, activeCompanyTV4, activeCompanyTV5;
    private View otherView;

    /**
     * True while the filter panel is open. It decides whether the title's right button opens the
     * panel or confirms it, and setScreenView flips it on each of those presses.
     */
    private Boolean isShow = false;
    /**
     * Company picker, rebuilt from typeList each time the panel opens.
     */
    private TrainTypeDialog typeDialog;
    /**
     * Company choices for the picker. They are rebuilt from each response while flag is "list" and
     * kept as they are while a single company is searched, with a 全部 entry whose code is empty
     * placed at index 0.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Last choice from the company picker; its code is read only when the panel is confirmed.
     */
    private TypeResult typeResult = new TypeResult();
    /**
     * Request parameters read by getData. flag starts as "list", which also makes the handler
     * rebuild typeList; startTime and endTime change only through the date pickers.
     */
    private String companyId, startTime = Utils.getStartTime() + "-01", endTime = Utils.getDate(), flag = "list";
    /**
     * Companies of the last successful response, in reply order; the charts, the slots and
     * goToActivity all index into it.
     */
    private List<ExamStatisticResult> examList = new ArrayList<>();
    private Dialog dialog;
    /**
     * Accumulators filled while parsing a response and reset at the start of each success; pass
     * and active hold sums during the loop and percentages after it.
     */
    private int examNum = 0;
    private double pass = 0, active = 0, total = 0;
    /**
     * Taken once in onCreate; it sets both pickers' first dates and the end label.
     */
    private Calendar calendar;
    private Dialog startTimeDialog, endTimeDialog;

    /**
     * Receives the HttpClient result that getData started: what 0 parses the reply and redraws the
     * screen, what -1 shows the server's message.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog getData opened before any check on the message, so it
            // closes on failures as well.
            dialog.dismiss();
            // A message whose obj is an empty string carries nothing to parse and is dropped.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0://success
                        // Totals are reset here so a new response never adds onto the last one.
                        examNum = 0;
                        pass = 0;
                        active = 0;
                        total = 0;
                        // Only an unfiltered "list" load replaces the company choices; a
                        // single-company search keeps the full list for the picker.
                        if (flag.equals("list"))
                            typeList.clear();
                        examList.clear();
                        // ResultJson arrives as a string holding the array of companies and is
                        // parsed just below.
                        String ResultJson = responseParser.getJsonString("ResultJson");
                        JSONArray jsonArray;
                        try {
                            // A missing key or a malformed array throws JSONException, which ends
                            // parsing at the catch below and leaves the labels and charts as they
                            // were.
                            jsonArray = new JSONArray(ResultJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExamStatisticResult result = new ExamStatisticResult();
                                result.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                result.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                result.setCourse_num(jsonArray.getJSONObject(i).getString("course_num"));
                                result.setStudys(jsonArray.getJSONObject(i).getString("Studys"));
                                result.setActiveNum(jsonArray.getJSONObject(i).getString("ActiveNum"));
                                result.setTotalNum(jsonArray.getJSONObject(i).getString("totalNum"));
                                result.setDt(jsonArray.getJSONObject(i).getString("dt"));
                                // Each company in a "list" reply also becomes a picker choice,
                                // with its CompanyID as code and its CompanyName as name.
                                if (flag.equals("list")) {
                                    TypeResult type = new TypeResult();
                                    type.setCode(jsonArray.getJSONObject(i).getString("CompanyID"));
                                    type.setName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                    typeList.add(type);
                                }
                                JSONArray month = jsonArray.getJSONObject(i).getJSONArray("get_month_List");
                                for (int j = 0; j < month.length(); j++) {
                                    // GetMonthList is an inner class, so it needs an enclosing
                                    // instance; a throwaway ExamStatisticResult serves for that,
                                    // while the month itself is stored in result.monthLists.
                                    ExamStatisticResult.GetMonthList monthList = Objects.requireNonNull(new ExamStatisticResult()).new GetMonthList();
                                    monthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                    monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                    monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                    monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                    monthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                    monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                    monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                    monthList.setDt(month.getJSONObject(j).getString("dt"));

                                    result.monthLists.add(monthList);
                                    // The headline course total sums course_num over every month
                                    // of every company, e.g. one company with months of 3 and 4
                                    // and another with a single month of 5 give 12.
                                    examNum = examNum + Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                                }
                                // The company is added after its months are filled, so examList
                                // keeps reply order, the order the slots and charts follow.
                                examList.add(result);

                                // The company-level Studys, ActiveNum and totalNum are summed
                                // across companies; the rates come from these sums, not from an
                                // average of each company's rate.
                                double studys = Double.parseDouble(jsonArray.getJSONObject(i).getString("Studys"));
                                double activeNum = Double.parseDouble(jsonArray.getJSONObject(i).getString("ActiveNum"));
                                double totalNum = Double.parseDouble(jsonArray.getJSONObject(i).getString("totalNum"));
                                pass = pass + studys;
                                active = active + activeNum;
                                total = total + totalNum;
                            }
                            MyLog.d("train active total ===", pass + "  " + active + "  " + total);
                            // Worked example: Studys 30 and 10 over totalNum 50 and 50 give pass
                            // 40 / 100 * 100 = 40. With total 0 the double division would give
                            // NaN, so both rates are set to 0 instead.
                            if (total > 0) {
                                pass = pass / total * 100;
                                active = active / total * 100;
                            } else {
                                pass = 0;
                                active = 0;
                            }
                            // Two decimals with at least one integer digit, so 40 shows as 40.00
                            // and 0 as 0.00.
                            DecimalFormat df = new DecimalFormat("##0.00");
                            examNumTV.setText("课件总" + examNum + "个");
                            passTV.setText("通过率" + df.format(pass) + "%");
                            activeTV.setText("主动率" + df.format(active) + "%");
                            // All three charts draw the same examList. lineView chooses the metric
                            // by comparing the layout reference, so these must be the exact fields
                            // examChart, passChart and activeChart.
                            // Each chart's name slots are set once, from examList, also when it has no
                            // months.
                            setCompany(examList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5, companyTV1, companyTV2, companyTV3, companyTV4, companyTV5);
                            setCompany(examList, passCompanyLayout1, passCompanyLayout2, passCompanyLayout3, passCompanyLayout4, passCompanyLayout5, passCompanyTV1, passCompanyTV2, passCompanyTV3, passCompanyTV4, passCompanyTV5);
                            setCompany(examList, activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5, activeCompanyTV1, activeCompanyTV2, activeCompanyTV3, activeCompanyTV4, activeCompanyTV5);
                            lineView(examChart, examList);
                            lineView(passChart, examList);
                            lineView(activeChart, examList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case -1://fail
                        // On failure only the server's message is shown; the previous charts and
                        // labels stay.
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * userInfo must be set before getData, which reads the user code, and initView must also run
     * first, since the handler writes into the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_statistics);
        userInfo = new UserInfo(mContext);
        // The user's own company is the default filter, and it is restored when 全部 is confirmed.
        companyId = userInfo.getCompanyID();
        calendar = Calendar.getInstance();
        // The start picker opens on day 1, five months before the current month; the end picker
        // opens on today.
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        initView();
        getData();
    }

    /**
     * Binds the views that exist from the start and routes their clicks to onClick; the filter
     * panel's views are bound later in setScreenView, as they exist only after the ViewStub is
     * inflated.
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "考试统计", "筛选");
        screenLayout = findViewById(R.id.ll_screen);
        examNumTV = findViewById(R.id.tv_exam_num);
        passTV = findViewById(R.id.tv_pass);
        activeTV = findViewById(R.id.tv_active);

        examChart = findViewById(R.id.ll_exam_chart);
        passChart = findViewById(R.id.ll_pass_chart);
        activeChart = findViewById(R.id.ll_active_chart);

        companyLayout1 = findViewById(R.id.ll_company1);
        companyLayout2 = findViewById(R.id.ll_company2);
        companyLayout3 = findViewById(R.id.ll_company3);
        companyLayout4 = findViewById(R.id.ll_company4);
        companyLayout5 = findViewById(R.id.ll_company5);

        passCompanyLayout1 = findViewById(R.id.ll_pass_company1);
        passCompanyLayout2 = findViewById(R.id.ll_pass_company2);
        passCompanyLayout3 = findViewById(R.id.ll_pass_company3);
        passCompanyLayout4 = findViewById(R.id.ll_pass_company4);
        passCompanyLayout5 = findViewById(R.id.ll_pass_company5);

        activeCompanyLayout1 = findViewById(R.id.ll_active_company1);
        activeCompanyLayout2 = findViewById(R.id.ll_active_company2);
        activeCompanyLayout3 = findViewById(R.id.ll_active_company3);
        activeCompanyLayout4 = findViewById(R.id.ll_active_company4);
        activeCompanyLayout5 = findViewById(R.id.ll_active_company5);

        companyTV1 = findViewById(R.id.tv_company1);
        companyTV2 = findViewById(R.id.tv_company2);
        companyTV3 = findViewById(R.id.tv_company3);
        companyTV4 = findViewById(R.id.tv_company4);
        companyTV5 = findViewById(R.id.tv_company5);

        passCompanyTV1 = findViewById(R.id.tv_pass_company1);
        passCompanyTV2 = findViewById(R.id.tv_pass_company2);
        passCompanyTV3 = findViewById(R.id.tv_pass_company3);
        passCompanyTV4 = findViewById(R.id.tv_pass_company4);
        passCompanyTV5 = findViewById(R.id.tv_pass_company5);

        activeCompanyTV1 = findViewById(R.id.tv_active_company1);
        activeCompanyTV2 = findViewById(R.id.tv_active_company2);
        activeCompanyTV3 = findViewById(R.id.tv_active_company3);
        activeCompanyTV4 = findViewById(R.id.tv_active_company4);
        activeCompanyTV5 = findViewById(R.id.tv_active_company5);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        companyLayout1.setOnClickListener(this);
        companyLayout2.setOnClickListener(this);
        companyLayout3.setOnClickListener(this);
        companyLayout4.setOnClickListener(this);
        companyLayout5.setOnClickListener(this);

        passCompanyLayout1.setOnClickListener(this);
        passCompanyLayout2.setOnClickListener(this);
        passCompanyLayout3.setOnClickListener(this);
        passCompanyLayout4.setOnClickListener(this);
        passCompanyLayout5.setOnClickListener(this);

        activeCompanyLayout1.setOnClickListener(this);
        activeCompanyLayout2.setOnClickListener(this);
        activeCompanyLayout3.setOnClickListener(this);
        activeCompanyLayout4.setOnClickListener(this);
        activeCompanyLayout5.setOnClickListener(this);
    }

    /**
     * Dispatches by view ID; the base class's onClick runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap outside the panel closes it without reloading, so the picked dates and company
            // stay stored but are not sent.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            // All three rows map slot n to examList index n-1, so the same slot in any chart opens
            // the same company.
            case R.id.ll_company1:
                goToActivity(0);
                break;
            case R.id.ll_company2:
                goToActivity(1);
                break;
            case R.id.ll_company3:
                goToActivity(2);
                break;
            case R.id.ll_company4:
                goToActivity(3);
                break;
            case R.id.ll_company5:
                goToActivity(4);
                break;
            case R.id.ll_pass_company1:
                goToActivity(0);
                break;
            case R.id.ll_pass_company2:
                goToActivity(1);
                break;
            case R.id.ll_pass_company3:
                goToActivity(2);
                break;
            case R.id.ll_pass_company4:
                goToActivity(3);
                break;
            case R.id.ll_pass_company5:
                goToActivity(4);
                break;
            case R.id.ll_active_company1:
                goToActivity(0);
                break;
            case R.id.ll_active_company2:
                goToActivity(1);
                break;
            case R.id.ll_active_company3:
                goToActivity(2);
                break;
            case R.id.ll_active_company4:
                goToActivity(3);
                break;
            case R.id.ll_active_company5:
                goToActivity(4);
                break;

            case R.id.tv_start_time:
                startTimeDialog.show();
                break;
            case R.id.tv_end_time:
                endTimeDialog.show();
                break;
            // This one button both opens the panel and confirms it; isShow tells which.
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // TextUtils.isEmpty counts null and "" alike, so choosing 全部 (code "") sends
                    // the user's own company with flag "list", while any other company is sent
                    // with "search_zhuying".
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                        flag = "search_zhuying";
                    } else {
                        companyId = userInfo.getCompanyID();
                        flag = "list";
                    }
                    getData();
                } else {
                    // The 全部 entry is added only when index 0 isn't already it, so opening the
                    // panel again never adds a second one; a "list" reload clears typeList and
                    // drops it until the next opening.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult result = new TypeResult();
                        result.setName("全部");
                        result.setCode("");
                        typeList.add(0, result);
                    }
                    // A new dialog each time picks up the company choices from the latest "list"
                    // reply.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs on both branches: the first call inflates the panel, and every call flips
                // isShow.
                setScreenView();
                break;
            // tv_company exists only after setScreenView inflated the panel, which first happens
            // on the opening branch that also builds typeDialog.
            case R.id.tv_company:
                typeDialog.show();
                break;
        }
    }

    /**
     * i is an examList index; setCompany shows slot i only when examList has more than i entries.
     */
    private void goToActivity(int i) {
        Intent intent = new Intent(this, PrimaryExamActivity.class);
        intent.putExtra("companyId", examList.get(i).getCompanyID());
        startActivity(intent);
    }

    /**
     * 折线图
     */
    public void lineView(LinearLayout chartLayout, List<ExamStatisticResult> list) {
        // One line per company. colorList and the five name slots cover indices 0–4; past five the
        // colours repeat and only the first five names show.
        String[] titles = new String[list.size()];//每条曲线的名称
        int[] colors = new int[list.size()];
        // x holds each company's x positions and value its y values, one array per line, in list
        // order.
        List<double[]> x = new ArrayList<>();
        List<double[]> value = new ArrayList<>();
        List<String> months = new ArrayList<>();
        //设置坐标最大值
        double xMax = 0.0, yMax = 0.0;
        // The palette has five colours, one per name slot.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
        for (int s = 0; s < list.size(); s++) {
            titles[s] = list.get(s).getCompanyName();
            // The palette repeats from the sixth company on.
            colors[s] = colorList.get(s % colorList.size());
            // Each pass overwrites xMax, so it ends as the month count of the last company.
            xMax = list.get(s).monthLists.size();
            List<ExamStatisticResult.GetMonthList> lists = list.get(s).monthLists;
            double[] xPoints = new double[lists.size()];
            double[] val = new double[lists.size()];
            // months is cleared for every company, so the labels handed to setchart are the last
            // company's months.
            months.clear();
            for (int k = 0; k < lists.size(); k++) {
                // Points sit at x = 1..n in reply order, e.g. three months plot at 1, 2 and 3.
                xPoints[k] = (k + 1);
                if (chartLayout == examChart) {
                    val[k] = Double.parseDouble(lists.get(k).getCourse_num());
                } else if (chartLayout == passChart) {
                    // Pass rate per month in percent: Studys 3 over totalNum 12 gives 25. A
                    // totalNum of "0" plots 0 rather than dividing by zero.
                    if ("0".equals(lists.get(k).getTotalNum())) {
                        val[k] = 0;
                    } else
                        val[k] = Double.parseDouble(lists.get(k).getStudys()) / Double.parseDouble(lists.get(k).getTotalNum()) * 100;
                } else if (chartLayout == activeChart) {
                    // Same as the pass chart, with ActiveNum in place of Studys.
                    if ("0".equals(lists.get(k).getTotalNum())) {
                        val[k] = 0;
                    } else
                        val[k] = Double.parseDouble(lists.get(k).getActiveNum()) / Double.parseDouble(lists.get(k).getTotalNum()) * 100;
                }
                months.add(lists.get(k).getT_month());
                // yMax is the largest value over all companies and months, so every line fits
                // under one y axis.
                if (val[k] > yMax)
                    yMax = val[k];
            }
            x.add(xPoints);
            value.add(val);
        }

        // One call to the chart helper draws every line of this chart into chartLayout.
        AChartEngineUtil.setchart(mContext, chartLayout, colors, x, value, months, xMax, yMax);
    }

    /**
     * Shows the first list.size() slots and labels them in list order, hiding the rest. A size
     * above five shows the first five.
     */
    private void setCompany(List<ExamStatisticResult> list, LinearLayout companyLayout1, LinearLayout companyLayout2, LinearLayout companyLayout3, LinearLayout companyLayout4, LinearLayout companyLayout5, TextView companyTV1, TextView companyTV2, TextView companyTV3, TextView companyTV4, TextView companyTV5) {
        // Only shown slots get new text; hidden slots keep whatever name they last had.
        switch (list.size()) {
            case 0:
                companyLayout1.setVisibility(View.GONE);
                companyLayout2.setVisibility(View.GONE);
                companyLayout3.setVisibility(View.GONE);
                companyLayout4.setVisibility(View.GONE);
                companyLayout5.setVisibility(View.GONE);
                break;
            case 1:
                companyLayout1.setVisibility(View.VISIBLE);
                companyLayout2.setVisibility(View.GONE);
                companyLayout3.setVisibility(View.GONE);
                companyLayout4.setVisibility(View.GONE);
                companyLayout5.setVisibility(View.GONE);
                companyTV1.setText(list.get(0).getCompanyName());
                break;
            case 2:
                companyLayout1.setVisibility(View.VISIBLE);
                companyLayout2.setVisibility(View.VISIBLE);
                companyLayout3.setVisibility(View.GONE);
                companyLayout4.setVisibility(View.GONE);
                companyLayout5.setVisibility(View.GONE);
                companyTV1.setText(list.get(0).getCompanyName());
                companyTV2.setText(list.get(1).getCompanyName());
                break;
            case 3:
                companyLayout1.setVisibility(View.VISIBLE);
                companyLayout2.setVisibility(View.VISIBLE);
                companyLayout3.setVisibility(View.VISIBLE);
                companyLayout4.setVisibility(View.GONE);
                companyLayout5.setVisibility(View.GONE);
                companyTV1.setText(list.get(0).getCompanyName());
                companyTV2.setText(list.get(1).getCompanyName());
                companyTV3.setText(list.get(2).getCompanyName());
                break;
            case 4:
                companyLayout1.setVisibility(View.VISIBLE);
                companyLayout2.setVisibility(View.VISIBLE);
                companyLayout3.setVisibility(View.VISIBLE);
                companyLayout4.setVisibility(View.VISIBLE);
                companyLayout5.setVisibility(View.GONE);
                companyTV1.setText(list.get(0).getCompanyName());
                companyTV2.setText(list.get(1).getCompanyName());
                companyTV3.setText(list.get(2).getCompanyName());
                companyTV4.setText(list.get(3).getCompanyName());
                break;
            case 5:
            default:
                companyLayout1.setVisibility(View.VISIBLE);
                companyLayout2.setVisibility(View.VISIBLE);
                companyLayout3.setVisibility(View.VISIBLE);
                companyLayout4.setVisibility(View.VISIBLE);
                companyLayout5.setVisibility(View.VISIBLE);
                companyTV1.setText(list.get(0).getCompanyName());
                companyTV2.setText(list.get(1).getCompanyName());
                companyTV3.setText(list.get(2).getCompanyName());
                companyTV4.setText(list.get(3).getCompanyName());
                companyTV5.setText(list.get(4).getCompanyName());
                break;
        }
    }

    /**
     * Builds the request from the current filter fields; nothing is cleared here, so the old
     * charts stay until the reply arrives.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserCode", userInfo.getUserCode());
        map.put("Flag", flag);
        map.put("CompanyIDs", companyId);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);

        String json = Utils.hashMapToJson(map);
        MyLog.d("考试统计参数 ==", json);

        // The reply is posted to mHandler, whose handleMessage parses it.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_STATISTICS, json).getRequestToArray();

        // The loading dialog goes into the field that handleMessage dismisses; each call replaces
        // it.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 筛选
     */
    public void setScreenView() {
        // Inflation runs once: afterwards screenViewStub is non-null and later calls only flip
        // isShow.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            // These IDs live in the inflated panel, so they can be found only after inflate().
            startTV = findViewById(R.id.tv_start_time);
            endTV = findViewById(R.id.tv_end_time);

            companyTV = findViewById(R.id.tv_company);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            companyTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            // The start label is the first day of the month five months back, the month the start
            // picker opens on (MONTH - 5 rolls back into the previous year when needed).
            startTV.setText(Utils.getStartTime() + "-01");
            // Calendar months count from 0, hence the + 1.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));

        }
        // Opening the panel sets isShow true and confirming sets it false; view_other resets it
        // directly without passing here.
        isShow = !isShow;
    }

    /**
     * Accepts a start date only if it is not after the end label; the pick is kept in startTime
     * and sent on the next confirm.
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Builds year-month-day with month + 1, since the picker's months count from 0; the
            // same text goes to the label and is later compared through Utils.getTimeSize.
            String time = year + "-" + Utils.getMonthOrDay(monthOfYear + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The test is strict, so a start equal to the end is accepted. It compares against the
            // end label's text rather than the endTime field.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString()))
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            else {
                startTV.setText(time);
                startTime = time;
            }
        }
    };

    /**
     * Mirror of startTimeListener: an end date before the start label is refused, an equal one
     * accepted, and the pick waits in endTime for the next confirm.
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(monthOfYear + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString()))
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    /**
     * Called by the company dialog with the chosen TypeResult; the choice shows in tv_company at
     * once but reaches the request only when the panel is confirmed.
     */
    @Override
    public void onDialogClick(Object obj) {
        //公司类型选择
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
    }
}
