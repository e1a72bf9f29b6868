/*
 * Lists everyone who took one exam for one company, a page at a time, with pull-down refresh and
 * pull-up loading. getExamDetail sends the exam, company, user code and page to HttpClient, and
 * mHandler receives the reply, adds each record to examList and switches between the list and the
 * empty view. pageIndex and dataCount carry paging state between requests: page 1 clears the list
 * first and later pages append to it. headerHandler and footerHandler stop the pull view's
 * progress indicators after every reply and whenever no more pages remain.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.ExamDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/****
 * 考试人详情
 */
public class ExamUserDetailActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView;
    private RelativeLayout noDataLayout;
    private ListView examDetailLV;
    private HttpClient httpClient;
    private MyAdapter myAdapter = new MyAdapter();
    private List<ExamDetailResult> examList = new ArrayList<>();
    /**
     * pageIndex is 1-based and only moves forward through onFooterLoad; pageSize is sent with each
     * request and used for the page count.
     */
    private int pageIndex = 1, pageSize = 10;
    private UserInfo userInfo;
    private String examID, companyID;
    /**
     * The server's total record count, updated from each successful reply; until the first reply
     * it is 0, so pulling up loads nothing.
     */
    private int dataCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_user_detail);

        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        examID = getIntent().getStringExtra("examId");
        companyID = getIntent().getStringExtra("companyId");

        initView();
        initPull();
        // isRefresh false makes the first load show the loading dialog; pull gestures pass true
        // and rely on the pull view's own progress bar.
        getExamDetail(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "考试详情");
        examDetailLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);

        examDetailLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: a total of 23 with pageSize 10 gives 2 with remainder 3, so 3 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0)
            totalPage++;
        if (pageIndex < totalPage) {
            pageIndex++;
            getExamDetail(true, pageIndex);
        } else {
            // On the last page no request is sent, so the indicators are stopped here.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarting at page 1 makes getExamDetail clear the list before the fresh results arrive.
        pageIndex = 1;
        getExamDetail(true, pageIndex);
    }

    /**
     * Posted as messages so the pull view's finish calls run on this handler's thread after the
     * current step.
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

    private Dialog dialog;

    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismisses the dialog created by the latest getExamDetail call, which was never shown
            // during pull refreshes.
            dialog.dismiss();
            // An empty-string payload ends handling here, before the list or the indicators are
            // touched.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser baseResult = null;
            // A failed cast is only logged and leaves baseResult null.
            try {
                baseResult = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    try {
                        // total is read on every page, so dataCount follows the server even if the
                        // count changes between pages.
                        dataCount = ResponseParser.getResultJson(baseResult).getInt("total");
                        JSONArray resultArray = ResponseParser.getResultJson(baseResult).getJSONArray("data");
                        // getString throws JSONException when a key is missing; that ends the
                        // loop, records already added stay in the list, and the view update below
                        // is skipped.
                        for (int i = 0; i < resultArray.length(); i++) {
                            ExamDetailResult examResult = new ExamDetailResult();
                            examResult.setID(resultArray.getJSONObject(i).getString("ID"));
                            examResult.setUserID(resultArray.getJSONObject(i).getString("UserID"));
                            examResult.setUserCode(resultArray.getJSONObject(i).getString("UserCode"));
                            examResult.setUserName(resultArray.getJSONObject(i).getString("UserName"));
                            examResult.setUserPhoto(resultArray.getJSONObject(i).getString("UserPhoto"));
                            examResult.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                            examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            examResult.setIsExam(resultArray.getJSONObject(i).getString("IsExam"));
                            examResult.setScore(resultArray.getJSONObject(i).getString("Score"));
                            examResult.setAccuracy(resultArray.getJSONObject(i).getString("Accuracy"));
                            examResult.setCreatorId(resultArray.getJSONObject(i).getString("CreatorId"));
                            examResult.setCreationTime(resultArray.getJSONObject(i).getString("CreationTime"));
                            examResult.setReviseId(resultArray.getJSONObject(i).getString("ReviseId"));
                            examResult.setRemark(resultArray.getJSONObject(i).getString("Remark"));
                            examResult.setSort(resultArray.getJSONObject(i).getString("Sort"));
                            examResult.setIsValid(resultArray.getJSONObject(i).getString("IsValid"));
                            examResult.setCompleteTime(resultArray.getJSONObject(i).getString("CompleteTime"));
                            examResult.setTargetTable(resultArray.getJSONObject(i).getString("TargetTable"));
                            examResult.setTargetId(resultArray.getJSONObject(i).getString("TargetId"));
                            examResult.setTargetCode(resultArray.getJSONObject(i).getString("TargetCode"));
                            examResult.setWarnTime(resultArray.getJSONObject(i).getString("WarnTime"));
                            examResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                            examResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                            examList.add(examResult);
                        }

                        // The empty view shows only when no page has returned any record.
                        if (examList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            examDetailLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            examDetailLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Failure also stops both indicators and shows the server's message as a
                    // toast.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取考试人详情列表
     *
     */
    private void getExamDetail(Boolean isRefresh, int pageIndex) {
        // Page 1 clears the list and redraws it at once, so older rows are not shown while the
        // request runs.
        if (pageIndex == 1) {
            examList.clear();
            myAdapter.notifyDataSetChanged();
        }

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyIds", companyID);
        paramMap.put("ExamId", examID);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        // The reply goes to mHandler; what 0 means success and -1 means failure.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_EXAM_DETAIL_LIST, jsonParam).getRequestToArray();

        // A new dialog is made on every call, even when it is not shown, so the handler always has
        // one to dismiss.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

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

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call; the passed-in view is not reused.
            view = View.inflate(mContext, R.layout.item_exam_detail, null);

            NetworkImageView photoNIV = (NetworkImageView) view.findViewById(R.id.niv_photo);
            TextView nameV = (TextView) view.findViewById(R.id.tv_user_name);
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            TextView rightTV = (TextView) view.findViewById(R.id.tv_right);
            TextView lookErrorTV = (TextView) view.findViewById(R.id.tv_look_error);
            TextView examTimeTV = (TextView) view.findViewById(R.id.tv_exam_time);

            // A null photo, the literal text "null" or an empty string gets the default background
            // instead of an image request.
            if (examList.get(position).getUserPhoto() == null || "null".equals(examList.get(position).getUserPhoto()) || TextUtils.isEmpty(examList.get(position).getUserPhoto())) {
                photoNIV.setBackgroundResource(R.mipmap.bg_default);
            } else {
                httpClient.setImageRes(examList.get(position).getUserPhoto(), photoNIV);
            }

            nameV.setText(examList.get(position).getUserName());
            scoreTV.setText(examList.get(position).getScore() + "分");
            rightTV.setText("正确率：" + examList.get(position).getAccuracy());
            // Server times contain a T between date and time; replacing it with a space turns
            // 08:30 after the T into a plain readable time.
            examTimeTV.setText("考试时间：" + examList.get(position).getStartTime().replace("T", " ") + "至" + examList.get(position).getEndTime().replace("T", " "));
            lookErrorTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }
}
