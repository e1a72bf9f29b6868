/*
 * Shows courseware rows from the COURSE_STATISTIC request, ranked by like count. onCreateView sets
 * up the list and at once calls setScreen, which resolves which company IDs to query and then
 * calls getData. mHandler replaces dataList with the parsed reply, sorts it and refreshes
 * MyAdapter. A company fixed through setCompanyId before the view is created applies to the first
 * load. Later calls to setScreen change the date range and the company.
 */
package com.calridex.cultivate.main.train.fragment;

import android.app.Dialog;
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
import com.calridex.cultivate.main.train.model.CourseStatisticResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞排行：企业的课件按点赞数从高到低排列（COURSE_STATISTIC）
 */
public class GoodRankFragment extends Fragment {
    private String companyId;    //企业ID，为空时取当前用户的企业
    private String companyIds;    //查询的企业ID（筛选选中的企业）
    /**
     * Default range for the first load in onCreateView: Utils.getStartTime() with "-01" appended,
     * up to Utils.getDate().
     */
    private String startTime = Utils.getStartTime() + "-01";
    private String endTime = Utils.getDate();

    private UserInfo userInfo;
    private Dialog dialog;
    /**
     * Both exist from construction, so the adapter can be attached before any data arrives.
     */
    private List<CourseStatisticResult> dataList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_rank, null);
        // userInfo must be set before setScreen below, which may read the company ID and leads to
        // getData reading the user code.
        userInfo = new UserInfo(getContext());
        ListView rankLV = (ListView) view.findViewById(R.id.lv_rank);
        // The no-data view shows whenever dataList is empty, including before the first reply.
        rankLV.setEmptyView(view.findViewById(R.id.tv_no_data));
        rankLV.setAdapter(myAdapter);
        // The first load passes an empty company so that the fallback rules in setScreen decide
        // which company is queried.
        setScreen(startTime, endTime, "");
        return view;
    }

    /**
     * The first load runs inside onCreateView, so this must be called before then to affect it.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setScreen(String startTime, String endTime, String companyId) {
        this.startTime = startTime;
        this.endTime = endTime;
        // The company is chosen in this order: the argument if it is not empty, else the ID from
        // setCompanyId, else the user's own company. For example, setScreen(a, b, "") after
        // setCompanyId("12") queries "12". An empty string from setCompanyId is still used, since
        // only null falls through to the user's company.
        if (!TextUtils.isEmpty(companyId)) {
            companyIds = companyId;
        } else if (this.companyId != null) {
            companyIds = this.companyId;
        } else {
            companyIds = userInfo.getCompanyID();
        }
        getData();
    }

    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CourseTitle", "");
        paramMap.put("CompanyIDs", companyIds);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // Only page 1 with a size of 100 is requested, so the ranking covers only what that single
        // page returns.
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("点赞排行参数 ==", jsonParam);
        new HttpClient(getContext(), mHandler, NetConfig.RequestType.COURSE_STATISTIC, jsonParam).getRequestToArray();
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        // Unlike the exam list, the dialog is shown on every load here; mHandler dismisses it
        // before anything else.
        dialog.show();
    }

    private Handler mHandler = new MyHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = (ResponseParser) msg.obj;
            switch (msg.what) {
                case 0:
                    // Each successful reply replaces the list rather than appending to it, since
                    // only one page is ever requested.
                    dataList.clear();
                    try {
                        // A missing key throws JSONException, and the rows parsed so far are still
                        // sorted and shown.
                        JSONArray data = ResponseParser.getResultJson(parser).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CourseStatisticResult course = new CourseStatisticResult();
                            course.setCourseTitle(item.getString("CourseTitle"));
                            course.setVotes(item.getString("Votes"));
                            course.setCollects(item.getString("Collects"));
                            course.setStudys(item.getString("Studys"));
                            course.setStartTime(item.getString("StartTime"));
                            course.setEndTime(item.getString("EndTime"));
                            dataList.add(course);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 按点赞数从高到低排序
                    Collections.sort(dataList, new Comparator<CourseStatisticResult>() {
                        @Override
                        public int compare(CourseStatisticResult a, CourseStatisticResult b) {
                            // Subtracting a's votes from b's puts larger counts first: with a = 7
                            // and b = 3, 3 - 7 = -4, so a sorts first. Votes are parsed on every
                            // comparison, and a non-numeric value throws NumberFormatException.
                            return Integer.parseInt(b.getVotes()) - Integer.parseInt(a.getVotes());
                        }
                    });
                    myAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    Toast.makeText(getContext(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated for every position, replacing the view passed in.
            view = View.inflate(getContext(), R.layout.item_course_branch, null);
            CourseStatisticResult course = dataList.get(position);
            ((TextView) view.findViewById(R.id.tv_course_title)).setText((position + 1) + ". " + course.getCourseTitle());
            ((TextView) view.findViewById(R.id.tv_good_num)).setText("点赞数：" + course.getVotes());
            ((TextView) view.findViewById(R.id.tv_collect_num)).setText("收藏数：" + course.getCollects());
            ((TextView) view.findViewById(R.id.tv_study_num)).setText("学习人数：" + course.getStudys());
            ((TextView) view.findViewById(R.id.tv_time)).setText("时间：" + course.getStartTime().substring(0, 10) + "至" + course.getEndTime().substring(0, 10));
            return view;
        }
    }
}
