/*
 * Shows a paged list of exams from the EXAM_LIST request, with the IsExam flag choosing between
 * exams still to take and exams already taken. getListData builds the JSON parameters and starts
 * the request. Replies arrive in mHandler, which parses the page, appends rows to dataList and
 * refreshes the adapter. Pull-down and onResume restart at page one, which clears the list first.
 * Pull-up asks for the next page only while pages remain, judged by the server's total. The
 * adapter reads isExam when a row is drawn and when it is clicked, to pick the score text and the
 * activity to open.
 */
package com.calridex.cultivate.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.PullToRefreshFragment;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivate.main.train.activity.StartExamActivity;
import com.calridex.cultivate.main.train.model.ExamListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在考试列表（IsExam "0"），点击进入考试。ExamedListFragment 以 IsExam "1" 复用本类显示已考试列表。
 */
public class ExamingListFragment extends PullToRefreshFragment {
    /**
     * Sent as IsExam and read by the adapter for every row; subclasses set it in their
     * constructor, so it holds before any load runs.
     */
    protected String isExam = "0";    //0 正在考试 1 已考试
    /**
     * The filter values are sent as StartTime, EndTime and ExamName; they are empty strings unless
     * ExamedListFragment.setScreen sets them.
     */
    protected String startTime = "";
    protected String endTime = "";
    protected String examName = "";
    /**
     * The page most recently requested, starting at 1; it is reset to 1 before every full reload
     * so that getListData clears the list.
     */
    protected int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Taken from the "total" field of each successful reply and used only by onFooterLoad to count
     * pages.
     */
    private int dataCount = 0;    //数据总条数
    /**
     * Rows from every page loaded so far; cleared when page 1 is requested and appended to by
     * mHandler.
     */
    private ArrayList<ExamListModel> dataList;
    private UserInfo userInfo;
    /**
     * Loading dialog from the latest getListData call; mHandler dismisses it on every reply.
     */
    private Dialog dialog;

    @Override
    protected void initListView() {
        // getListData reads userInfo and the adapter reads dataList, so both rely on being created
        // here.
        mListView = (ListView) mView.findViewById(R.id.list_view);
        userInfo = new UserInfo(mContext);
        dataList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从考试或错题页面返回时重新加载第一页
        pageIndex = 1;
        getListData(false, pageIndex);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(mContext, R.layout.item_exam_list, null);
                TextView nameTV = (TextView) view.findViewById(R.id.tv_exam_name);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_exam_time);
                TextView scoreTV = (TextView) view.findViewById(R.id.tv_exam_score);
                // Declared final so the click listener below can read this row's exam.
                final ExamListModel exam = dataList.get(position);
                nameTV.setText(exam.getExamName());
                timeTV.setText("考试时间：" + Utils.getTime(exam.getStartTime()) + " 至 " + Utils.getTime(exam.getEndTime()));
                // The part of the score line shared by both modes: pass mark, total score and
                // question count.
                String mark = "及格分：" + exam.getPassMark() + "    总分：" + exam.getTotailScore() + "    共" + exam.getTotalSubjectNum() + "题";
                // Finished exams put the obtained score in front of the shared part, and open
                // exams append the duration after it.
                if ("1".equals(isExam)) {
                    scoreTV.setText("得分：" + exam.getScore() + "    " + mark);
                } else {
                    // TimeCount is in seconds, so integer division by 60 gives whole minutes: 5400
                    // gives 90, and 5459 still gives 90. parseLong throws NumberFormatException if
                    // the value is not a whole number.
                    scoreTV.setText(mark + "    时长" + Long.parseLong(exam.getTimeCount()) / 60 + "分钟");
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if ("1".equals(isExam)) {//已考试：查看错题
                            intent = new Intent(getActivity(), ExamineErrorActivity.class);
                            intent.putExtra("examId", exam.getID());
                        } else {//正在考试：开始（或继续）考试
                            intent = new Intent(getActivity(), StartExamActivity.class);
                            intent.putExtra("examId", exam.getID());
                            intent.putExtra("examName", exam.getExamName());
                            intent.putExtra("passMark", exam.getPassMark());
                            // timeCount and useTime are passed as long extras parsed from the
                            // second counts, for example 3600 and 600, so the exam screen receives
                            // numbers rather than text.
                            intent.putExtra("timeCount", Long.parseLong(exam.getTimeCount()));
                            intent.putExtra("useTime", Long.parseLong(exam.getUseTime()));
                            // These three face settings are passed through as the raw strings from
                            // the reply.
                            intent.putExtra("FaceMinutes", exam.getFaceMinutes());
                            intent.putExtra("PicturesSeconds", exam.getPicturesSeconds());
                            intent.putExtra("FaceCount", exam.getFaceCount());
                        }
                        startActivity(intent);
                    }
                });
                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down always restarts at page one, which clears dataList inside getListData.
        pageIndex = 1;
        getListData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is the ceiling of dataCount / pageSize. With 23 rows and a page size of
        // 10, 23 / 10 = 2, and the remainder of 3 adds one, giving 3 pages. With 0 rows it is 0,
        // so no further page is requested.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        // Loads the next page only while one remains; its rows are appended after the ones already
        // shown.
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getListData(true, pageIndex);
        } else {
            // With no page left no request runs, so message 0 goes straight to headerHandler and
            // footerHandler, just as mHandler sends after a reply.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取考试列表
     */
    protected void getListData(Boolean isRefresh, int pageIndex) {
        // Page one means a full reload, so old rows are dropped and the adapter is told at once,
        // before the reply arrives.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Every value goes in as a string, page numbers included, before Utils.hashMapToJson turns
        // the map into the request body.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("IsExam", isExam);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("ExamName", examName);
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("考试列表参数 ===", jsonParam);
        // The reply comes back as a message to mHandler, where what 0 is parsed as data and what
        // -1 is shown as a toast.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_LIST, jsonParam).getRequestToArray();
        // A new loading dialog is made on every call but shown only when isRefresh is false, that
        // is for onResume and setScreen loads; pull-down and pull-up pass true.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Handles every reply to getListData. It dismisses the dialog first, so the dialog closes on
     * every outcome, including an empty reply.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // An empty-string obj leaves nothing to parse, so it returns before the list or the
            // pull handlers are touched.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = (ResponseParser) msg.obj;
            // Both pull handlers are signalled before the switch, so they receive message 0 for
            // success and error replies alike.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // total counts the rows across all pages, not just this reply, and drives
                        // onFooterLoad.
                        dataCount = result.getInt("total");
                        JSONArray data = result.getJSONArray("data");
                        // Rows are appended, so page 2 follows page 1. A missing key throws
                        // JSONException, which ends the loop but keeps the rows parsed so far.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            ExamListModel exam = new ExamListModel();
                            exam.setID(item.getString("ID"));
                            exam.setExamName(item.getString("ExamName"));
                            exam.setPassMark(item.getString("PassMark"));
                            exam.setTimeCount(item.getString("TimeCount"));    //考试总时长（秒）
                            exam.setUseTime(item.getString("UseTime"));    //已用时长（秒）
                            exam.setFaceMinutes(item.getString("FaceMinutes"));
                            exam.setPicturesSeconds(item.getString("PicturesSeconds"));
                            exam.setFaceCount(item.getString("FaceCount"));
                            exam.setStartTime(item.getString("StartTime"));
                            exam.setEndTime(item.getString("EndTime"));
                            exam.setTotailScore(item.getString("TotailScore"));
                            exam.setTotalSubjectNum(item.getString("TotalSubjectNum"));
                            exam.setScore(item.getString("Score"));
                            dataList.add(exam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Visibility is chosen from the whole accumulated list, so an empty later page
                    // still leaves the earlier rows showing.
                    if (dataList.size() == 0) {//无数据
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
