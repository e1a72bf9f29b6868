/*
 * onCreateView loads data once through setScreen, and a filter can call setScreen again later.
 * setScreen stores the date range and chooses between list and search mode, then getData posts the
 * request and shows a loading dialog. mHandler closes the dialog and rebuilds trainList from the
 * response; in list mode it also rebuilds the company filter list that getCompany hands out. The
 * header total and adapter are then refreshed, and row taps go through the overridable
 * onCompanyClick. A subclass changes behaviour by presetting listFlag, searchFlag and companyId
 * before the view is created.
 */
package com.calridex.cultivate.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.activity.PrimaryCourseActivity;
import com.calridex.cultivate.main.train.model.TrainStatisticResult;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件统计（总部 101）：按企业列出课件数、学习人数、收藏数、点赞数（TRAIN_STATISTICS，Flag list / search_zhuying），
 * 点击企业进入该企业的课件统计 PrimaryCourseActivity。PrimaryCourseFragment 以 zhuying / search_fengongshi 复用本类。
 */
public class CourseStatisticFragment extends Fragment {
    protected String listFlag = "list";    //全部企业的查询标识，同时刷新企业列表
    protected String searchFlag = "search_zhuying";    //单个企业的查询标识
    protected String companyId;    //企业ID，为空时取当前用户的企业
    /**
     * Set by setScreen and read again in the handler. The response is therefore handled using the
     * current mode, not necessarily the one that was sent.
     */
    private String flag;
    /**
     * The company IDs sent with the request: the fragment's own companyId in list mode, or the
     * chosen company in search mode.
     */
    private String companyIds;
    /**
     * The start is the first day of the month five months back, and the end is today, both as
     * yyyy-MM-dd.
     */
    private String startTime = Utils.getStartTime() + "-01";
    private String endTime = Utils.getDate();

    private TextView courseTV;
    private UserInfo userInfo;
    private Dialog dialog;
    private List<TrainStatisticResult> trainList = new ArrayList<>();
    /**
     * 筛选用的企业列表，第一项为“全部”，所以总不为空；每次返回的是同一个列表
     */
    private List<TypeResult> typeList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();

    /**
     * The "all" entry has an empty code, so passing its code to setScreen selects list mode.
     */
    public CourseStatisticFragment() {
        TypeResult type = new TypeResult();
        type.setName("全部");
        type.setCode("");
        typeList.add(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_statistic, null);
        userInfo = new UserInfo(getContext());
        // Only null is replaced, so a subclass that preset companyId keeps it, while an empty
        // string stays empty.
        if (companyId == null) {
            companyId = userInfo.getCompanyID();
        }
        courseTV = (TextView) view.findViewById(R.id.tv_course_num);
        ListView companyLV = (ListView) view.findViewById(R.id.lv_company);
        companyLV.setEmptyView(view.findViewById(R.id.tv_no_data));
        companyLV.setAdapter(myAdapter);
        setScreen(startTime, endTime, "");
        return view;
    }

    /**
     * A null or empty companyId queries all companies under this.companyId; any other value
     * searches that one company. For example, passing a company's code switches flag to
     * searchFlag.
     */
    public void setScreen(String startTime, String endTime, String companyId) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (TextUtils.isEmpty(companyId)) {
            flag = listFlag;
            companyIds = this.companyId;
        } else {
            flag = searchFlag;
            companyIds = companyId;
        }
        getData();
    }

    /**
     * The live list is returned, not a copy, so it changes whenever a list-mode response is
     * parsed.
     */
    public List<TypeResult> getCompany() {
        return typeList;
    }

    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyIds);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("课件统计参数 ==", jsonParam);
        new HttpClient(getContext(), mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonParam).getRequestToArray();
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    private Handler mHandler = new MyHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before any checks, so it also goes away for empty or failed
            // responses.
            dialog.dismiss();
            // An empty-string obj means there is nothing to parse, and the cast below would fail
            // on it.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = (ResponseParser) msg.obj;
            // 0 is handled as success and -1 as failure with a message; any other code only closes
            // the dialog.
            switch (msg.what) {
                case 0:
                    // The list is cleared before parsing, so if the JSON breaks partway, the rows
                    // parsed before the error remain and are shown.
                    trainList.clear();
                    // 只有查询全部时才刷新企业列表，保留第一项“全部”
                    if (flag.equals(listFlag)) {
                        // Clearing a subList removes from index 1 onward in place, which keeps the
                        // "all" entry at index 0.
                        typeList.subList(1, typeList.size()).clear();
                    }
                    int courseNum = 0;
                    try {
                        JSONArray resultArray = new JSONArray(parser.getJsonString("ResultJson"));
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject item = resultArray.getJSONObject(i);
                            TrainStatisticResult trainResult = new TrainStatisticResult();
                            trainResult.setCompanyID(item.getString("CompanyID"));
                            trainResult.setCompanyName(item.getString("CompanyName"));
                            trainResult.setStudys(item.getString("Studys"));
                            trainResult.setCollects(item.getString("Collects"));
                            trainResult.setVotes(item.getString("Votes"));
                            // 企业的课件数为各月 course_num 之和
                            int num = 0;
                            JSONArray month = item.getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
                                // For example, monthly values 3, 0 and 2 give 5 courses for this
                                // company.
                                num += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            trainResult.setCourse_num("" + num);
                            // The header total is the sum across all returned companies, for
                            // example 5 + 7 = 12.
                            courseNum += num;
                            trainList.add(trainResult);
                            if (flag.equals(listFlag)) {
                                TypeResult type = new TypeResult();
                                type.setCode(trainResult.getCompanyID());
                                type.setName(trainResult.getCompanyName());
                                typeList.add(type);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shown even after a parse error, in which case it counts only the companies
                    // read before the failure.
                    courseTV.setText("课件总" + courseNum + "个");
                    myAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    Toast.makeText(getContext(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 点击企业：总部进入该企业的课件统计
     */
    protected void onCompanyClick(TrainStatisticResult company) {
        Intent intent = new Intent(getActivity(), PrimaryCourseActivity.class);
        intent.putExtra("companyId", company.getCompanyID());
        startActivity(intent);
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return trainList.size();
        }

        @Override
        public Object getItem(int position) {
            return trainList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated every time and convertView is not reused, so each row gets
            // its own click listener.
            View view = View.inflate(getContext(), R.layout.item_course_company, null);
            // Final so that the click listener created below can capture this row's company.
            final TrainStatisticResult company = trainList.get(position);
            ((TextView) view.findViewById(R.id.tv_company_name)).setText(company.getCompanyName());
            ((TextView) view.findViewById(R.id.tv_course_count)).setText("课件数：" + company.getCourse_num());
            ((TextView) view.findViewById(R.id.tv_study_num)).setText("学习人数：" + company.getStudys());
            ((TextView) view.findViewById(R.id.tv_collect_num)).setText("收藏数：" + company.getCollects());
            ((TextView) view.findViewById(R.id.tv_good_num)).setText("点赞数：" + company.getVotes());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCompanyClick(company);
                }
            });
            return view;
        }
    }
}
