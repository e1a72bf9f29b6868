/*
 * Fetches one user's training statistics and shows them as three text counts and a four-bar chart.
 * onCreate sends one USER_STATISTIC request covering the span from the first of the month that
 * Utils.getStartTime gives up to today. mHandler gets the reply, fills the text views and passes
 * the four counts to barChartView. The loading dialog shown by the request is dismissed when any
 * message arrives.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calridex.cultivate.common.utils.BarChartUtil;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人统计Acitivity
 */
public class UserStatisticsActivity extends BaseActivity {

    private TextView courseTV, examTV, collectTV;
    private LinearLayout chartLayout;
    private Dialog dialog;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics);
        userInfo = new UserInfo(mContext);
        initView();
        getUserStatistic();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "个人统计");
        courseTV = (TextView) findViewById(R.id.tv_course_num);
        examTV = (TextView) findViewById(R.id.tv_exam_num);
        collectTV = (TextView) findViewById(R.id.tv_collect_num);
        chartLayout = (LinearLayout) findViewById(R.id.ll_chart);
        titleLeftLayout.setOnClickListener(this);
    }

    /**
     * 生成统计图表
     */
    public void barChartView(double course, double exam, double collect, double good) {
        // Titles and values share an index, so the bars appear in the same order as the
        // parameters.
        String[] titles = new String[]{"课件", "考试", "收藏", "点赞"};
        double values[] = new double[]{course, exam, collect, good};
        double maxValue = 0;
        // Finds the largest count; ties and all-zero input still give a usable maximum, 0 in the
        // latter case.
        for (int i = 0; i < values.length; i++) {
            if (maxValue > values[i]) {
            } else {
                maxValue = values[i];
            }
        }
        // The x range 0.5 to titles.length + 0.5 leaves half a slot on each side of the four bars.
        // The y range runs from 0 to 5 above the largest value. For example, counts 3, 7, 2, 0
        // give a y axis from 0 to 12.
        BarChartUtil.setChart(mContext, chartLayout, titles, values,
                new double[]{0.5, titles.length + 0.5, 0, 5 + maxValue},
                new int[]{1, 2, 3, 4}, false);
    }

    /**
     * 获取个人统计列表
     */
    private void getUserStatistic() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "list");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        // The start is the first day of the month returned by Utils.getStartTime, and the end is
        // today's date.
        paramMap.put("StartTime", Utils.getStartTime() + "-01");
        paramMap.put("EndTime", getDefaultEndTime());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("个人统计参数 ==", jsonParam);
        new HttpClient(mContext, mHandler,
                NetConfig.RequestType.USER_STATISTIC, jsonParam).getRequestToArray();

        // Created after the request is sent; mHandler dismisses it when a reply arrives.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 处理所有网络请求的响应
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                        // The counts are read from the ResultJson string that the parser returns,
                        // not from a parsed object.
                        String result = parser.getJsonString("ResultJson");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String course = resultJson.getString("course_num");
                            String exam = resultJson.getString("totalNum");
                            String collect = resultJson.getString("Collects");
                            // The vote count is used only in the chart; no text view shows it.
                            String good = resultJson.getString("Votes");

                            courseTV.setText("课件总" + course + "个");
                            examTV.setText("共考试" + exam + "次");
                            collectTV.setText("共收藏" + collect);

                            // A count that is not numeric throws NumberFormatException, caught below
                            // with JSONException, so the chart is not drawn.
                            barChartView(
                                    Double.parseDouble(course),
                                    Double.parseDouble(exam),
                                    Double.parseDouble(collect),
                                    Double.parseDouble(good));
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;

                    case -1: // 业务数据请求失败
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 获取系统当前时间
     */
    public static String getDefaultEndTime() {
        // Formats the current time as yyyy-MM-dd in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }
}
