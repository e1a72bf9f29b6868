/*
 * Loads and shows training statistics for the companies under the company passed in the intent.
 * getData posts the filters (flag, company ids, start and end date) to the server and shows a
 * loading dialog; mHandler parses the JSON reply into trainList, sums the headline totals and
 * refreshes the list. Each list row draws a two-line monthly chart through lineView. The title's
 * right text opens a filter panel (dates and company) and, on a second tap, applies it and calls
 * getData again. flag, typeList, trainList and the date strings are shared between the click
 * handling, the handler and the adapter.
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
import com.calridex.cultivate.main.train.model.TrainStatisticResult;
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
 * Describe:初级页面
 */
public class PrimaryTrainActivity extends BaseActivity implements IDialogClickListener {
    //初始化控件
    private TextView courseTV, trainTV, activeTV, startTV, endTV, companyTV;
    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    private View view, otherView;
    private ListView companyLV;
    private MyAdapter myAdapter;
    private Dialog dialog;

    //自定义数据
    private Boolean isShow = false;
    /**
     * Company id from the intent, kept unchanged so that choosing "全部" can restore the unfiltered
     * request.
     */
    private String companyID;
    /**
     * Company choices for the filter dialog, filled from the reply only in "zhuying" mode, with a
     * "全部" entry put at index 0 when the panel opens.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Company picked in the filter dialog; until something is picked its code is empty, which
     * confirming treats as "全部".
     */
    private TypeResult typeResult = new TypeResult();
    private List<TrainStatisticResult> trainList;
    /**
     * The default range runs from the first day of the start month given by Utils.getStartTime up
     * to the current date from Utils.getDate; the pickers replace these strings.
     */
    private String startTime = Utils.getStartTime() + "-01";
    private String endTime = Utils.getDate();
    private Calendar calendar;
    private Dialog startTimeDialog, endTimeDialog;

    private UserInfo userInfo;
    /**
     * flag and companyId are what getData actually sends; confirming the filter sets them to
     * "search_fengongshi" plus the chosen code, or back to "zhuying" plus companyID.
     */
    private String flag = "zhuying", companyId;
    private int courseNum = 0;
    /**
     * Sums of Studys, ActiveNum and totalNum over all companies; after parsing, train and active
     * become percentages of total.
     */
    private double train = 0, active = 0, total = 0;
    private TrainTypeDialog typeDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog that getData shows, before any check, so it also closes on
            // an empty reply.
            dialog.dismiss();
            // A null message, or an obj equal to the empty string, carries no reply and leaves the
            // screen as it was.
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
                case 0:
                    //请求成功,对返回的数据进行处理
                    courseNum = 0;
                    train = 0;
                    active = 0;
                    total = 0;
                    // The company choices are rebuilt only from a full ("zhuying") reply; a
                    // single-branch search keeps the earlier choices, so the user can switch to
                    // another company.
                    if (flag.equals("zhuying")) {
                        typeList.clear();
                    }
                    trainList.clear();
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);
                        for (int i = 0; i < resultArray.length(); i++) {
                            TrainStatisticResult trainResult = new TrainStatisticResult();
                            trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
                            trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));
                            // Each value is read twice: once as text for the model and once parsed
                            // to a double for the totals; non-numeric text makes parseDouble
                            // throw.
                            double studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
                            double activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
                            double totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
                            train += studys;
                            active += activeNum;
                            total += totalNum;
                            if (flag.equals("zhuying")) {
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                typeList.add(type);
                            }
                            // Each company carries its own month list, which becomes that row's
                            // chart data; course_num is summed across all months of all companies
                            // into courseNum.
                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
                                // GetMonthList is an inner class, so it needs an outer instance; a
                                // new TrainStatisticResult serves as that instance, and the month
                                // is attached to trainResult through monthLists.
                                TrainStatisticResult.GetMonthList monthList = Objects.requireNonNull(new TrainStatisticResult()).new GetMonthList();
                                monthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                monthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                monthList.setDt(month.getJSONObject(j).getString("dt"));
                                monthList.setCollects(month.getJSONObject(j).getString("Collects"));
                                monthList.setVotes(month.getJSONObject(j).getString("Votes"));
                                trainResult.monthLists.add(monthList);
                                courseNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            trainList.add(trainResult);
                        }
                        // The adapter reads trainList directly, so notifying after the loop
                        // redraws every row with the new data.
                        myAdapter.notifyDataSetChanged();
                        // Guards against dividing by zero; for example, Studys 30 and 20 against
                        // totalNum 100 and 100 give train = 50 / 200 * 100 = 25, shown as
                        // "25.00%", while a total of 0 shows "0.00%".
                        if (total > 0) {
                            train = train / total * 100;
                            active = active / total * 100;
                        } else {
                            train = 0;
                            active = 0;
                        }
                        // "##0.00" always prints two decimals and at least one integer digit, e.g.
                        // 0.5 becomes "0.50".
                        DecimalFormat df = new DecimalFormat("##0.00");
                        courseTV.setText("课件总" + courseNum + "个");
                        trainTV.setText("培训率" + df.format(train) + "%");
                        activeTV.setText("主动率" + df.format(active) + "%");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On failure only the server message is shown; the earlier figures and list stay
                // on screen.
                case -1:
                    //请求未成功，提示错误信息
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_train);
        // The intent extra seeds both companyID (the fixed original) and companyId (the value
        // sent, which filtering changes).
        companyID = getIntent().getStringExtra("companyId");
        userInfo = new UserInfo(mContext);
        trainList = new ArrayList<>();
        myAdapter = new MyAdapter();
        companyId = companyID;
        calendar = Calendar.getInstance();
        // The start picker opens on day 1, five months before the current month, matching the
        // default start label; the end picker opens on today.
        startTimeDialog = new DatePickerDialog(PrimaryTrainActivity.this, startTimeListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(PrimaryTrainActivity.this, endTimeListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // initView must run before getData, because the reply handler writes to the text views and
        // the adapter that initView wires up.
        initView();
        getData();
    }

    /**
     * Describe:初始化控件
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "培训统计", "筛选");
        screenLayout = findViewById(R.id.ll_screen);
        courseTV = findViewById(R.id.tv_course_num);
        trainTV = findViewById(R.id.tv_train);
        activeTV = findViewById(R.id.tv_active);
        companyLV = findViewById(R.id.lv_company);
        companyLV.setAdapter(myAdapter);
        // Both title controls go to this activity's onClick; the right text is the "筛选"/"确定"
        // toggle.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping outside the panel hides it without sending a request, so pending date or
            // company choices take effect only on the next confirm.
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
                // The panel is open, so this tap confirms: it hides the panel and turns the
                // current selection into request parameters.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // TextUtils.isEmpty covers both a null code and the "" code of the "全部" entry;
                    // either one returns to the full company view.
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                        flag = "search_fengongshi";
                    } else {
                        companyId = companyID;
                        flag = "zhuying";
                    }
                    getData();
                } else {
                    // "全部" is inserted only when it is not already first, because typeList keeps
                    // it between openings unless a "zhuying" reply has cleared the list.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }
                    // A new dialog is built on every opening so that it shows the current
                    // typeList.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs in both branches: it inflates the panel on first use and flips isShow.
                setScreenView();
                break;
            case R.id.tv_company:
                // typeDialog exists here, because the company field is only reachable after the
                // panel has been opened, which creates the dialog.
                typeDialog.show();
                break;
        }
    }

    /**
     * Describe:请求数据
     */
    private void getData() {
        // The parameters go out as one JSON string; the reply comes back asynchronously to
        // mHandler as what 0 (success) or -1 (failure).
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonParam).getRequestToArray();

        // A new loading dialog is created for every request and closed by mHandler.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * Describe:将数据展示为折线图
     */
    public void lineView(LinearLayout layout, List<TrainStatisticResult.GetMonthList> monthLists) {
        // Two series share the same x values 1..n: the monthly training rate and the monthly
        // active rate, both as percentages.
        List<double[]> xValue = new ArrayList<>();
        List<double[]> yValue = new ArrayList<>();
        List<String> months = new ArrayList<>();
        double yMax = 0, trainMax = 0, activeMax = 0;
        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
        // Only the first two of the five loaded colors are passed to the chart, one per series.
        int[] colors = new int[]{colorList.get(0), colorList.get(1)};
        int length = monthLists.size();
        double[] x = new double[length];
        double[] train = new double[length];
        double[] active = new double[length];
        for (int i = 0; i < length; i++) {
            x[i] = i + 1;
            // A month with totalNum 0 is plotted as 0% to avoid dividing by zero; otherwise, for
            // example, Studys 3, ActiveNum 1 and totalNum 4 give 75 and 25.
            if (Double.parseDouble(monthLists.get(i).getTotalNum()) == 0) {
                train[i] = 0;
                active[i] = 0;
            } else {
                train[i] = Double.parseDouble(monthLists.get(i).getStudys()) / Double.parseDouble(monthLists.get(i).getTotalNum()) * 100;
                active[i] = Double.parseDouble(monthLists.get(i).getActiveNum()) / Double.parseDouble(monthLists.get(i).getTotalNum()) * 100;
            }
            months.add((monthLists).get(i).getT_month());
            if (train[i] > trainMax) {
                trainMax = train[i];
            }
            if (active[i] > activeMax) {
                activeMax = active[i];
            }
            // yMax ends as the highest value of either series and is passed to the chart; for an
            // empty month list it stays 0 and the arrays are empty.
            if (trainMax > activeMax) {
                yMax = trainMax;
            } else {
                yMax = activeMax;
            }
        }
        xValue.add(x);
        yValue.add(train);
        xValue.add(x);
        yValue.add(active);

        AChartEngineUtil.setchart(mContext, layout, colors, xValue, yValue, months, length, yMax);
    }

    /**
     * Describe:展示筛选布局
     */
    public void setScreenView() {
        // The ViewStub is inflated only on the first call; later calls only flip isShow.
        if (screenViewStub == null) {
            screenViewStub = findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = findViewById(R.id.tv_start_time);
            endTV = findViewById(R.id.tv_end_time);
            companyTV = findViewById(R.id.tv_company);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            companyTV.setOnClickListener(this);
            // All four panel controls route their clicks to this activity's onClick.
            otherView.setOnClickListener(this);
            // The start label is the first day of the month five months back, the month the start
            // picker opens on (MONTH - 5 rolls back into the previous year when needed).
            startTV.setText(Utils.getStartTime() + "-01");
            // Calendar.MONTH is 0-based, hence the +1; the end label starts at today, matching the
            // end picker's initial date.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        isShow = !isShow;
    }

    /**
     * Describe:ListView适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trainList.size();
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
            // A fresh row view is inflated on every call, and its chart is rebuilt from that
            // company's months.
            View view = View.inflate(mContext, R.layout.item_primary_train, null);
            Boolean isShow = false;
            TextView nameTV = view.findViewById(R.id.tv_company_name);
            LinearLayout chartLayout = view.findViewById(R.id.ll_chart);
            ImageView itemIV = view.findViewById(R.id.iv_item);
            ImageView detailIV = view.findViewById(R.id.iv_detail);
            LinearLayout layout = view.findViewById(R.id.ll_item);

            nameTV.setText(trainList.get(position).getCompanyName());
            lineView(chartLayout, trainList.get(position).monthLists);

            // The position is captured so that the detail icon opens BranchTrainActivity for this
            // row's company id and name.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BranchTrainActivity.class);
                    intent.putExtra("companyId", trainList.get(position).getCompanyID());
                    intent.putExtra("companyName", trainList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });

            return view;
        }
    }


    /**
     * Describe:开始时间监听
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are 0-based, so month + 1 gives the calendar month in the
            // yyyy-MM-dd string.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The new start is checked against the end label, which holds the last accepted end
            // date; a rejected date changes neither the label nor startTime.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
                // The new start is only stored here; no request is made until the filter is
                // confirmed.
                startTime = time;
            }

        }
    };
    /**
     * Describe:结束时间监听
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // The mirror check of the start listener: the end may equal the start but may not be
            // earlier than it.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    /**
     * Describe:自定义Dialog回调接口(公司名称)
     */
    @Override
    public void onDialogClick(Object obj) {
        // The dialog returns one of the typeList entries; it is stored for the next confirm and
        // its name is shown in the company field.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
    }
}
