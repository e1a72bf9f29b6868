/*
 * Shows exam statistics for a company: it posts a request with the user code, a flag, company ids
 * and a date range, and the handler fills a per-company list with monthly line charts and three
 * summary figures. The title-bar button toggles a filter panel, which is inflated from a stub the
 * first time it is opened. Confirming the panel sends a new request, either for the picked branch
 * code with "search_fengongshi" or for the intent's company id with "zhuying". The branch picker's
 * options are rebuilt only from "zhuying" responses. The chosen dates only take effect on the next
 * request.
 */
package com.calridex.cultivate.main.train.activity;

import android.annotation.SuppressLint;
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

public class PrimaryExamActivity extends BaseActivity implements IDialogClickListener {

    private ListView companyLV;
    private LinearLayout screenLayout;
    private TextView examNumTV, passTV, activeTV;
    private TextView startTV, endTV, companyTV;
    private TrainTypeDialog typeDialog;
    private Dialog startTimeDialog, endTimeDialog, dialog;
    private Calendar calendar;
    private ViewStub screenViewStub;
    /**
     * Tracks whether the filter panel is open. setScreenView flips it after each title-button
     * press, and tapping the area outside the panel sets it back to false.
     */
    private Boolean isShow = false;
    private View view, otherView;
    /**
     * Branch options for the picker. They are refilled from "zhuying" responses, and a "全部" entry
     * with an empty code is put at the head before the picker opens.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Last option picked. At confirm time, TextUtils.isEmpty treats a null or empty code as "all",
     * so this default instance also selects the intent's company.
     */
    private TypeResult typeResult = new TypeResult();
    /**
     * Default range sent with the first request, before either date picker has been used.
     */
    private String startTime = Utils.getStartTime() + "-01", endTime = Utils.getDate();

    private MyAdapter myAdapter;
    private List<ExamStatisticResult> examList; // 定义要显示的数据集合

    private UserInfo userInfo;
    /**
     * companyID keeps the id from the intent. companyId is the one sent, and it can be replaced by
     * a branch code and later restored from companyID.
     */
    private String flag = "zhuying", companyId, companyID;
    /**
     * Running totals for the summary figures; each successful response resets them to zero.
     */
    private int examNum = 0;
    private double pass = 0.0, active = 0.0, total = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_exam);

        companyID = getIntent().getStringExtra("companyId");

        userInfo = new UserInfo(mContext);
        examList = new ArrayList<>();
        myAdapter = new MyAdapter();

        companyId = companyID;

        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so in August (7) the start picker opens on day 1 of
        // March (7 - 5 = 2).
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        // The end picker opens on today's date.
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The views and the adapter must exist before getData, because its asynchronous response
        // writes into them.
        initView();
        getData();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "考试统计", "筛选");
        screenLayout = findViewById(R.id.ll_screen);
        examNumTV = findViewById(R.id.tv_exam_num);
        passTV = findViewById(R.id.tv_pass);
        activeTV = findViewById(R.id.tv_active);
        companyLV = findViewById(R.id.lv_company);
        companyLV.setAdapter(myAdapter);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping outside the panel closes it without a new request. Dates already picked are
            // kept for the next one.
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
            // The first press opens the panel and the second press confirms it. setScreenView
            // below flips isShow for both cases.
            case R.id.tv_right:
                if (!isShow) {
                    // "全部" is inserted only when it is not already at the head, so opening the
                    // panel again adds no duplicate. After a "zhuying" reload clears the list, the
                    // entry is added again.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }
                    // The dialog is rebuilt on each opening so that it lists the current typeList.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                } else {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // A non-empty code means a branch was picked. The "全部" entry, with its empty
                    // code, falls back to the intent's company.
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                        flag = "search_fengongshi";
                    } else {
                        companyId = companyID;
                        flag = "zhuying";
                    }
                    getData();
                }
                // On the first press this inflates the stub, which creates the date and company
                // views that the other cases rely on.
                setScreenView();
                break;
            case R.id.tv_company:
                // typeDialog is created when the panel opens, and tv_company only exists after the
                // stub is inflated, so this is reached only after both.
                typeDialog.show();
                break;
        }
    }

    /**
     * Builds the five request fields into JSON and starts the request. The result comes back
     * through mHandler.
     */
    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_STATISTICS, jsonParam).getRequestToArray();
        // The loading dialog is created after the request starts and is dismissed by the handler.
        // Each call replaces the field.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private Handler mHandler = new MyHandler(mContext) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before anything else, so the spinner clears whatever the
            // outcome.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // -1 reports the server's message. Any what other than -1 or 0 only clears the
                // spinner.
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // The totals are reset so the figures reflect only this response, not the sum
                    // of earlier loads.
                    examNum = 0;
                    pass = 0.0;
                    active = 0.0;
                    total = 0.0;
                    // The options are rebuilt only for a "zhuying" request, so a branch search
                    // keeps the full option list.
                    if (flag.equals("zhuying")) {
                        typeList.clear();
                    }
                    examList.clear();//每次加载数据是都要将上一次加载的数据清空
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);
                        for (int i = 0; i < resultArray.length(); i++) {
                            ExamStatisticResult examResult = new ExamStatisticResult();
                            examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            examResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            examResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            examResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            examResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            if (flag.equals("zhuying")) {
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                typeList.add(type);
                            }

                            // Each company holds its own month entries. They drive that row's
                            // chart and add up into the course total.
                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
                                // GetMonthList is an inner class, so it needs an enclosing
                                // ExamStatisticResult. A fresh one is created just to host it.
                                ExamStatisticResult.GetMonthList monthList = Objects.requireNonNull(new ExamStatisticResult()).new GetMonthList();
                                monthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                monthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                monthList.setDt(month.getJSONObject(j).getString("dt"));
                                examResult.monthLists.add(monthList);
                                // The course count adds course_num across every month of every
                                // company.
                                examNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            examList.add(examResult);

                            // Counts are summed as doubles across companies, then turned into
                            // rates once the loop ends.
                            double studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
                            double activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
                            double totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));

                            pass += studys;
                            active += activeNum;
                            total += totalNum;
                        }
                        myAdapter.notifyDataSetChanged();
                        MyLog.d("train active total ===", pass + "  " + active + "  " + total);
                        // For example, Studys 30 + 15 = 45 and totalNum 60 + 40 = 100 give a pass
                        // rate of 45.00%. A zero total shows 0.00 instead of dividing by zero.
                        if (total > 0) {
                            pass = pass / total * 100;
                            active = active / total * 100;
                        } else {
                            pass = 0.0;
                            active = 0.0;
                        }
                        // "##0.00" always prints two decimals and at least one integer digit, so
                        // 7.5 becomes "7.50" and 0.0 becomes "0.00".
                        DecimalFormat df = new DecimalFormat("##0.00");
                        examNumTV.setText("课件总" + examNum + "个");
                        passTV.setText("通过率" + df.format(pass) + "%");
                        activeTV.setText("主动率" + df.format(active) + "%");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The picker's month is zero-based, hence the + 1 before formatting.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The date is compared with the end label's text rather than endTime. A rejected date
            // leaves both the label and startTime unchanged.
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
            // This mirrors the start check: the date is compared with the start label, and a
            // rejected date changes nothing.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    /**
     * Each row shows one company with its chart and a detail button.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return examList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call instead of reusing the one passed in, so
            // the chart is rebuilt each time the row is drawn.
            view = View.inflate(mContext, R.layout.item_primary_train, null);
            Boolean isShow = false;
            TextView nameTV = view.findViewById(R.id.tv_company_name);
            LinearLayout chartLayout = view.findViewById(R.id.ll_chart);
            ImageView itemIV = view.findViewById(R.id.iv_item);
            ImageView detailIV = view.findViewById(R.id.iv_detail);
            LinearLayout layout = view.findViewById(R.id.ll_item);

            nameTV.setText(examList.get(position).getCompanyName());
            lineView(chartLayout, examList.get(position).monthLists); // 设置显示曲线
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BranchExamActivity for this row's company, passing its id and name.
                    Intent intent = new Intent(mContext, BranchExamActivity.class);
                    intent.putExtra("companyId", examList.get(position).getCompanyID());
                    intent.putExtra("companyName", examList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Builds two series, the pass rate and the active rate per month in percent. Both use x
     * positions 1 to n and are labeled with the month names, then the chart is drawn in
     * chartLayout.
     */
    public void lineView(LinearLayout chartLayout, List<ExamStatisticResult.GetMonthList> monthLists) {
        List<double[]> xValue = new ArrayList<>();
        List<double[]> yValue = new ArrayList<>();
        List<String> months = new ArrayList<>();
        double yMax = 0.0, trainMax = 0.0, activeMax = 0.0;
        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
        // Only the first two colors are passed, one for each series.
        int[] colors = new int[2];
        colors[0] = colorList.get(0);
        colors[1] = colorList.get(1);


        int size = monthLists.size();
        double[] x = new double[size];
        double[] train = new double[size];
        double[] active = new double[size];

        for (int i = 0; i < size; i++) {
            x[i] = i + 1;
            // A month with a total of zero plots 0 for both rates. Otherwise Studys 3, ActiveNum 2
            // and totalNum 4 give 75 and 50.
            if (Double.parseDouble(monthLists.get(i).getTotalNum()) == 0) {
                train[i] = 0;
                active[i] = 0;
            } else {
                train[i] = Double.parseDouble(monthLists.get(i).getStudys()) / Double.parseDouble(monthLists.get(i).getTotalNum()) * 100;
                active[i] = Double.parseDouble(monthLists.get(i).getActiveNum()) / Double.parseDouble(monthLists.get(i).getTotalNum()) * 100;
            }

            months.add(monthLists.get(i).getT_month());

            if (train[i] > trainMax) {
                trainMax = train[i];
            }

            if (active[i] > activeMax) {
                activeMax = active[i];
            }

            // yMax is the larger of the two running maxima, so after the loop it is the highest
            // value in either series. With no months it stays 0.0 and the arrays are empty.
            if (trainMax > activeMax) {
                yMax = trainMax;
            } else {
                yMax = activeMax;
            }
        }
        // The pass series is added at index 0 and the active series at index 1, the same order as
        // colors.
        xValue.add(x);
        yValue.add(train);
        xValue.add(x);
        yValue.add(active);

        AChartEngineUtil.setchart(mContext, chartLayout, colors, xValue, yValue, months, size, yMax);
    }

    /**
     * Inflates the filter stub only once, with a non-null screenViewStub marking that this is
     * done, then flips isShow on every call.
     */
    public void setScreenView() {
        if (screenViewStub == null) {
            screenViewStub = findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            // After inflation the panel's views are found through the activity, and their clicks
            // are routed to onClick.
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
            // Today's date is built the same way as picker results, so the label compares with
            // picked dates through getTimeSize.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        isShow = !isShow;
    }

    @Override
    public void onDialogClick(Object obj) {
        // The pick only updates the label here. It is applied when the panel is confirmed through
        // the title button.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
    }
}
