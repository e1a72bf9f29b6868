/*
 * Shows training statistics for a date range and a set of companies: getData sends the user code,
 * a query flag, company ids and the range to the server, and mHandler parses the returned company
 * array into trainList, typeList and the running totals. From those it fills three summary texts,
 * three groups of five company name rows and three line charts (course count, training rate,
 * active rate). The title's right text toggles a filter panel inflated from a ViewStub, where date
 * pickers and a company dialog stage new values. A second tap applies them and requests again.
 * Tapping any company row opens PrimaryTrainActivity for that company.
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
 * Passes itself to TrainTypeDialog, and the chosen entry comes back through onDialogClick as a
 * TypeResult.
 */
public class TrainStatisticsActivity extends BaseActivity implements IDialogClickListener {

    private LinearLayout screenLayout;
    private LinearLayout coursewareChart;
    private LinearLayout trainChart;
    private LinearLayout activeChart;
    private TextView courseTV;
    private TextView trainTV;
    private TextView activeTV;

    /**
     * Three parallel groups of five rows, one group under each chart; row n in every group stands
     * for trainList index n, which is how goToActivity resolves a tap.
     */
    private LinearLayout companyLayout1,companyLayout2,companyLayout3,companyLayout4,companyLayout5;
    private TextView companyTV1,companyTV2,companyTV3,companyTV4,companyTV5;

    private LinearLayout trainCompanyLayout1,trainCompanyLayout2,trainCompanyLayout3,trainCompanyLayout4,trainCompanyLayout5;
    private TextView trainCompanyTV1,trainCompanyTV2,trainCompanyTV3,trainCompanyTV4,trainCompanyTV5;

    private LinearLayout activeCompanyLayout1,activeCompanyLayout2,activeCompanyLayout3,activeCompanyLayout4,activeCompanyLayout5;
    private TextView activeCompanyTV1,activeCompanyTV2,activeCompanyTV3,activeCompanyTV4,activeCompanyTV5;

    private ViewStub screenViewStub;
    private View view;

    private TextView startTV;
    private TextView endTV;
    private TextView companyTV;
    private View otherView;

    /**
     * Read by the title's right-text click before setScreenView flips it, so it says whether that
     * click hides and applies the filter (true) or opens it (false).
     */
    private Boolean isShow = false;  //筛选框是否显示

    private UserInfo userInfo;
    private Dialog dialog;
    private TrainTypeDialog typeDialog;

    /**
     * Options for the company dialog, rebuilt from each "list" response, with a "全部" entry kept at
     * index 0.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Selection staged by onDialogClick; it only changes companyId and flag when the filter is
     * confirmed.
     */
    private TypeResult typeResult = new TypeResult();

    private String companyId;	//企业ID
    /**
     * Default range start, which the filter panel's start label mirrors when first inflated;
     * endTime likewise mirrors the end label.
     */
    private String startTime = Utils.getStartTime()+"-01";
    private String endTime =  Utils.getDate();
    /**
     * In "list" mode each response also rebuilds typeList; "search_zhuying" keeps the existing
     * options so other companies stay selectable after narrowing.
     */
    private String flag = "list";   //查询标识：list 或 search_zhuying

    /**
     * Reused across requests: cleared at the start of each successful response, then refilled in
     * server order, which fixes row and series order.
     */
    private List<TrainStatisticResult> trainList;

    /**
     * Accumulators reset per response; train and active first hold raw sums, then are turned into
     * percentages of total.
     */
    private int courseNum = 0;
    private double train = 0;
    private double active = 0;
    private double total = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_statistics);

        trainList = new ArrayList<>();
        userInfo = new UserInfo(mContext);
        companyId = userInfo.getCompanyID();
        calendar = Calendar.getInstance();
        // Start picker opens on day 1 of the month five back, end picker on today; both listeners
        // are fields, initialised before onCreate runs.
        startTimeDialog = new DatePickerDialog(this,startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)-5,1);
        endTimeDialog = new DatePickerDialog(this,endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

        initView();
        // Initial request runs in "list" mode for the user's own company.
        getData();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH,"培训统计","筛选");
        screenLayout = findViewById(R.id.ll_screen);
        courseTV = findViewById(R.id.tv_course_num);
        trainTV = findViewById(R.id.tv_train);
        activeTV = findViewById(R.id.tv_active);
        coursewareChart = findViewById(R.id.ll_courseware_chart);
        trainChart = findViewById(R.id.ll_train_chart);
        activeChart = findViewById(R.id.ll_active_chart);
        companyLayout1 = findViewById(R.id.ll_company1);
        companyLayout2 = findViewById(R.id.ll_company2);
        companyLayout3 = findViewById(R.id.ll_company3);
        companyLayout4 = findViewById(R.id.ll_company4);
        companyLayout5 = findViewById(R.id.ll_company5);
        trainCompanyLayout1 = findViewById(R.id.ll_train_company1);
        trainCompanyLayout2 = findViewById(R.id.ll_train_company2);
        trainCompanyLayout3 = findViewById(R.id.ll_train_company3);
        trainCompanyLayout4 = findViewById(R.id.ll_train_company4);
        trainCompanyLayout5 = findViewById(R.id.ll_train_company5);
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
        trainCompanyTV1 = findViewById(R.id.tv_train_company1);
        trainCompanyTV2 = findViewById(R.id.tv_train_company2);
        trainCompanyTV3 = findViewById(R.id.tv_train_company3);
        trainCompanyTV4 = findViewById(R.id.tv_train_company4);
        trainCompanyTV5 = findViewById(R.id.tv_train_company5);
        activeCompanyTV1 = findViewById(R.id.tv_active_company1);
        activeCompanyTV2 = findViewById(R.id.tv_active_company2);
        activeCompanyTV3 = findViewById(R.id.tv_active_company3);
        activeCompanyTV4 = findViewById(R.id.tv_active_company4);
        activeCompanyTV5 = findViewById(R.id.tv_active_company5);

        titleLeftLayout.setOnClickListener(this);
        // Only the title and row views are wired here; panel views get their listeners in
        // setScreenView once the stub is inflated.
        titleRightText.setOnClickListener(this);
        companyLayout1.setOnClickListener(this);
        companyLayout2.setOnClickListener(this);
        companyLayout3.setOnClickListener(this);
        companyLayout4.setOnClickListener(this);
        companyLayout5.setOnClickListener(this);
        trainCompanyLayout1.setOnClickListener(this);
        trainCompanyLayout2.setOnClickListener(this);
        trainCompanyLayout3.setOnClickListener(this);
        trainCompanyLayout4.setOnClickListener(this);
        trainCompanyLayout5.setOnClickListener(this);
        activeCompanyLayout1.setOnClickListener(this);
        activeCompanyLayout2.setOnClickListener(this);
        activeCompanyLayout3.setOnClickListener(this);
        activeCompanyLayout4.setOnClickListener(this);
        activeCompanyLayout5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Hides the panel without calling setScreenView or getData, so staged dates and
            // company are kept but not applied.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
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

            // Active and training rows map to the same indexes as the course rows, so row n in any
            // chart opens the same company.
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

            case R.id.ll_train_company1:
                goToActivity(0);
                break;
            case R.id.ll_train_company2:
                goToActivity(1);
                break;
            case R.id.ll_train_company3:
                goToActivity(2);
                break;
            case R.id.ll_train_company4:
                goToActivity(3);
                break;
            case R.id.ll_train_company5:
                goToActivity(4);
                break;
            // These ids only exist after setScreenView inflates the panel, so these cases can only
            // fire once it is shown.
            case R.id.tv_start_time:
                startTimeDialog.show();
                break;
            case R.id.tv_end_time:
                endTimeDialog.show();
                break;
            case R.id.tv_right:
                // Confirm branch: the panel hides and the staged selection decides the query. A
                // non-empty code means one company in "search_zhuying" mode; the "全部" entry's
                // empty code, or a null one, falls back to the user's company in "list" mode.
                if (isShow){
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    if (!TextUtils.isEmpty(typeResult.getCode())){
                        companyId = typeResult.getCode();
                        flag = "search_zhuying";
                    }else {
                        companyId = userInfo.getCompanyID();
                        flag = "list";
                    }
                    getData();
                }else {
                    // Keeps "全部" at index 0 exactly once. After a list response gives [A, B], the
                    // first open makes [全部, A, B]; later opens add nothing until the next list
                    // response clears typeList.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")){
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0,type);
                    }
                    // A new dialog each time the panel opens, so it lists the current typeList.
                    typeDialog = new TrainTypeDialog(this,typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs for both branches; the first call inflates the panel, and every call flips
                // isShow.
                setScreenView();
                break;
            case R.id.tv_company:
                // typeDialog is created in the opening branch before companyTV can exist, so it is
                // set here.
                typeDialog.show();
                break;
        }
    }

    /**
     * i is a row position; rows are shown only for indexes below trainList.size(), so the lookup
     * matches the rendered names.
     */
    private void goToActivity(int i) {
        Intent intent = new Intent(this,PrimaryTrainActivity.class);
        intent.putExtra("companyId",trainList.get(i).getCompanyID());
        startActivity(intent);
    }

    /**
     * Draws one series per company, with x = 1..month count and y either course count or a
     * percentage. Series color i comes from a five-entry palette, matching the five company rows,
     * and repeats past five.
     * xMax and the month labels come from the last company, so all companies are expected to
     * report the same months.
     */
    public void lineView(LinearLayout layout, List<TrainStatisticResult> trainList)
    {
        String[] titles = new String[trainList.size()];
        int[] colors = new int[trainList.size()];
        List<double[]> xValue = new ArrayList<>();
        List<double[]> yValue = new ArrayList<>();
        List<String> months = new ArrayList<>();

        double xMax = 0;    //x坐标轴最大值
        double yMax = 0;    //y坐标轴最大值

        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext,R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext,R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext,R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext,R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext,R.color.statistic_xj));

        for (int i=0;i<trainList.size();i++){
            titles[i] = trainList.get(i).getCompanyName();
            // The palette repeats from the sixth company on.
            colors[i] = colorList.get(i % colorList.size());
            int len = trainList.get(i).monthLists.size();
            xMax = len;
            List<TrainStatisticResult.GetMonthList> monthLists = trainList.get(i).monthLists;
            double[] x = new double[len];
            double[] y = new double[len];
            months.clear();
            for (int k=0;k<len;k++){
                x[k] = k+1;
                // The layout reference, not a parameter, picks which value is plotted, so the same
                // list feeds all three charts.
                if (layout == coursewareChart){
                    y[k] = Double.parseDouble(monthLists.get(k).getCourse_num());
                }else if (layout == trainChart){
                    // A month whose totalNum text is exactly "0" plots 0 instead of dividing.
                    // Otherwise, 3 studies of 12 people plots 3 / 12 * 100 = 25.
                    if ("0".equals(monthLists.get(k).getTotalNum())){
                        y[k] = 0;
                    }else {
                        y[k] = Double.parseDouble(monthLists.get(k).getStudys()) / Double.parseDouble(monthLists.get(k).getTotalNum()) * 100;
                    }
                }else if (layout == activeChart){
                    if ("0".equals(monthLists.get(k).getTotalNum())){
                        y[k] = 0;
                    }else {
                        y[k] = Double.parseDouble(monthLists.get(k).getActiveNum()) / Double.parseDouble(monthLists.get(k).getTotalNum()) * 100;
                    }
                }
                months.add(monthLists.get(k).getT_month());
                // yMax is the highest value across every company and month, giving all series one
                // shared y scale.
                if (y[k] > yMax){
                    yMax = y[k];
                }
            }
            xValue.add(x);
            yValue.add(y);
        }
        AChartEngineUtil.setchart(mContext,layout,colors,xValue,yValue,months,xMax,yMax);
    }

    /**
     * Shows the first size rows with company names in trainList order and hides the rest. A size
     * above five shows the first five.
     */
    private void setCompany(List<TrainStatisticResult> trainList, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4, LinearLayout layout5,TextView text1,TextView text2,TextView text3,TextView text4,TextView text5) {
        int size = trainList.size();
        switch (size){
            // An empty result hides every row, so names from an earlier query are not left
            // showing.
            case 0:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                break;
            case 3:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                break;
            case 4:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                text4.setText(trainList.get(3).getCompanyName());
                break;
            case 5:
            default:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.VISIBLE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                text4.setText(trainList.get(3).getCompanyName());
                text5.setText(trainList.get(4).getCompanyName());
                break;
        }
    }

    private void getData() {
        // Keys are the server's parameter names; companyId and flag were set by the last filter
        // confirm or by onCreate.
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("Flag",flag);
        paramMap.put("CompanyIDs",companyId);
        paramMap.put("StartTime",startTime);
        paramMap.put("EndTime",endTime);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==",jsonParam);
        // The reply arrives later as a message to mHandler; what 0 carries a successful
        // ResponseParser and -1 an error.
        new HttpClient(mContext,mHandler, NetConfig.RequestType.TRAIN_STATISTICS,jsonParam).getRequestToArray();

        // The loading dialog is shown after the request is issued and is dismissed by mHandler on
        // any reply.
        dialog = Utils.createLoadingDialog(this,"加载中...");
        dialog.show();

    }

    private Handler mHandler = new MyHandler(mContext){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // Messages whose obj is an empty string are ignored apart from closing the dialog.
            if (msg != null && !"".equals(msg.obj)){
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser)msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }

                switch (msg.what){
                    case 0:
                        courseNum = 0;
                        train = 0;
                        active = 0;
                        total = 0;

                        // Only list-mode replies replace the dialog options, which then follow the
                        // companies returned.
                        if (flag.equals("list")) {
                            typeList.clear();
                        }
                        trainList.clear();
                        // ResultJson holds a JSON array with one object per company, each with a
                        // get_month_List array of monthly figures.
                        String ResultJson = parser.getJsonString("ResultJson");

                        try {
                            JSONArray resultArray = new JSONArray(ResultJson);
                            for (int i=0;i<resultArray.length();i++){
                                TrainStatisticResult trainResult = new TrainStatisticResult();
                                trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                                trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                                trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                                trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                                trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                                trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                                trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
                                trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));

                                // In list mode each returned company becomes a selectable option,
                                // with its CompanyID as the code.
                                if (flag.equals("list")){
                                    TypeResult type = new TypeResult();
                                    type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                    type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                    typeList.add(type);
                                }

                                JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                                for (int j=0;j<month.length();j++){
                                    // GetMonthList is an inner class, so it needs an enclosing
                                    // TrainStatisticResult; a fresh one is used, and the entry is
                                    // added to trainResult's list just below.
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

                                    // courseNum counts courses over every month of every company,
                                    // e.g. months 4 and 6 for one company plus 5 for another gives
                                    // "课件总15个".
                                    courseNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                                }

                                trainList.add(trainResult);

                                // Rates use the company-level totals, not the monthly ones, and
                                // are ratios of sums: A 30/100 and B 10/50 give 40 / 150 * 100 =
                                // 26.67%, not the mean 25%.
                                double	 studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
                                double	 activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
                                double	 totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
                                train += studys;
                                active += activeNum;
                                total += totalNum;
                            }
                            MyLog.d("train active total ===",train+"  "+active+"  "+total);
                            // With no people counted, both rates show 0 instead of dividing by
                            // zero.
                            if (total>0){
                                train = train/total *100;
                                active = active/total *100;
                            }else {
                                train = 0;
                                active = 0;
                            }

                            // At least one integer digit and exactly two decimals, e.g. 0.5
                            // becomes "0.50" and 25 becomes "25.00".
                            DecimalFormat df=new DecimalFormat("##0.00");
                            courseTV.setText("课件总"+courseNum+"个");
                            trainTV.setText("培训率"+df.format(train)+"%");
                            activeTV.setText("主动率"+df.format(active)+"%");

                            // Each chart's name rows are set once, from trainList, also when it has no
                            // months.
                            setCompany(trainList,companyLayout1,companyLayout2,companyLayout3,companyLayout4,companyLayout5,companyTV1,companyTV2,companyTV3,companyTV4,companyTV5);
                            setCompany(trainList,trainCompanyLayout1,trainCompanyLayout2,trainCompanyLayout3,trainCompanyLayout4,trainCompanyLayout5,trainCompanyTV1,trainCompanyTV2,trainCompanyTV3,trainCompanyTV4,trainCompanyTV5);
                            setCompany(trainList,activeCompanyLayout1,activeCompanyLayout2,activeCompanyLayout3,activeCompanyLayout4,activeCompanyLayout5,activeCompanyTV1,activeCompanyTV2,activeCompanyTV3,activeCompanyTV4,activeCompanyTV5);
                            lineView(coursewareChart,trainList);
                            lineView(trainChart,trainList);
                            lineView(activeChart,trainList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Server-side failure: the parser's message is shown as a toast and the screen
                    // keeps its last data.
                    case -1:
                        Toast.makeText(mContext,parser.getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };


    /**
     * Built in onCreate and read again by setScreenView to fill the end label with the date the
     * activity was created.
     */
    private Calendar calendar ;
    private Dialog startTimeDialog;
    private Dialog endTimeDialog;
    /**
     * Month from DatePicker is zero-based, so it is shifted by one before formatting as
     * year-month-day.
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            String time = year + "-" + Utils.getMonthOrDay(month+1) + "-" + Utils.getMonthOrDay(day);
            // Compared with the end label, which exists because this picker is only opened from
            // the inflated panel. A start equal to the end is accepted, while a later one is
            // rejected and leaves startTime unchanged.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())){
                Toast.makeText(mContext,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
            }else {
                startTV.setText(time);
                // Only staged here; the new range is sent when the filter is confirmed.
                startTime = time;
            }
        }
    };


    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            String time = year + "-" + Utils.getMonthOrDay(month+1) + "-" + Utils.getMonthOrDay(day);
            // Mirror rule: an end before the start label is rejected, an equal date passes, and
            // the value takes effect on the next confirm.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())){
                Toast.makeText(mContext,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
            }else {
                endTV.setText(time);
                endTime = time;
            }
        }
    };

    public void setScreenView() {
        // A null stub means the panel has not been inflated yet; inflation happens once and the
        // views are looked up only then.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();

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
            // Built from the Calendar taken in onCreate, matching the end picker's initial date.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH)+1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        // Toggled after the click handler has read the old value, so each title tap alternates
        // between opening and applying.
        isShow = !isShow;
    }

    @Override
    public void onDialogClick(Object obj) {
        // Only stages the pick and shows its name; companyId and flag change when the filter is
        // confirmed.
        typeResult = (TypeResult)obj;
        companyTV.setText(typeResult.getName());
    }

}
