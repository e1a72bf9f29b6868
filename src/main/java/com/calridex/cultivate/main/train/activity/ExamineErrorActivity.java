/*
 * Shows an exam's wrongly answered questions as a numbered grid and opens a detail screen for the
 * one tapped. onCreate reads the exam id from the intent and builds the grid. getExamSubject then
 * posts a JSON query through HttpClient and shows a loading dialog. The reply reaches mHandler,
 * which dismisses the dialog, turns each item of the data array into an ExamSubjectModel with its
 * option list, appends it to subjectList and refreshes AnswerGridAdapter. The adapter reads
 * subjectList for its cell count, labels, icons and the model passed on click.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.ExamSubjectModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 错题库列表
 */
public class ExamineErrorActivity extends BaseActivity {
    /**
     * Set to the latest instance on every onCreate and cleared when that instance is destroyed.
     */
    public static Activity activity;

    private Button backBtn;
    private GridView subjectGV;

    /**
     * Read once in onCreate from the examId extra and sent as ExamId in the query.
     */
    private String examId;
    private UserInfo userInfo;
    /**
     * 错题答案
     */
    private ArrayList<ExamSubjectModel> subjectList = new ArrayList<>();
    private AnswerGridAdapter mAdapter;
    /**
     * Loading dialog created in getExamSubject and dismissed by mHandler when a reply message
     * arrives.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_error);
        activity = this;
        userInfo = new UserInfo(this);
        examId = getIntent().getStringExtra("examId");

        // initView must run before the request, because it creates mAdapter, which the handler
        // notifies once the reply is parsed.
        initView();
        getExamSubject();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed after the newer one's onCreate.
        if (activity == this) {
            activity = null; // the static does not keep a closed screen
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle(TitleStyle.LEFT,"错题列表");
        backBtn = (Button) findViewById(R.id.btn_back);

        subjectGV = (GridView) findViewById(R.id.gv_subject);

        // Both taps go through onClick below; only btn_back is matched in its switch, and any
        // handling of the title area is left to super.onClick.
        titleLeftLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        mAdapter = new AnswerGridAdapter();
        subjectGV.setAdapter(mAdapter);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    /**
     * Receives the HttpClient result for EXAM_ERROR: what 0 carries a ResponseParser whose data
     * array is parsed, and -1 shows the parser's message; any other what value only dismisses the
     * dialog.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A null message or an obj equal to the empty string skips parsing; the dialog has
            // already been dismissed above.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        try {
                            // Each field is read with getString, so a missing key throws
                            // JSONException and ends the loop; models added before it stay in
                            // subjectList, but notifyDataSetChanged is not reached.
                            JSONArray mJsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                ExamSubjectModel mModel = new ExamSubjectModel();
                                mModel.setID(mJsonArray.getJSONObject(i).getString("ID"));
                                mModel.setCompanyID(mJsonArray.getJSONObject(i).getString("CompanyID"));
                                mModel.setCompanyName(mJsonArray.getJSONObject(i).getString("CompanyName"));
                                mModel.setExamID(mJsonArray.getJSONObject(i).getString("ExamID"));
                                mModel.setExamName(mJsonArray.getJSONObject(i).getString("ExamName"));
                                mModel.setSubjectName(mJsonArray.getJSONObject(i).getString("SubjectName"));
                                mModel.setScore(mJsonArray.getJSONObject(i).getString("Score"));
                                mModel.setOptional(mJsonArray.getJSONObject(i).getString("Optional"));
                                mModel.setCreatorId(mJsonArray.getJSONObject(i).getString("CreatorId"));
                                mModel.setCreationTime(mJsonArray.getJSONObject(i).getString("CreationTime"));
                                mModel.setRemark(mJsonArray.getJSONObject(i).getString("Remark"));
                                mModel.setSort(mJsonArray.getJSONObject(i).getString("Sort"));
                                mModel.setIsValid(mJsonArray.getJSONObject(i).getString("IsValid"));
                                mModel.setTargetTable(mJsonArray.getJSONObject(i).getString("TargetTable"));
                                mModel.setTargetId(mJsonArray.getJSONObject(i).getString("TargetId"));
                                mModel.setTargetCode(mJsonArray.getJSONObject(i).getString("TargetCode"));
                                mModel.setExamTime(mJsonArray.getJSONObject(i).getString("ExamTime"));
                                mModel.setUserScore(mJsonArray.getJSONObject(i).getString("UserScore"));
                                mModel.setAnswerCode(mJsonArray.getJSONObject(i).getString("AnswerCode"));
                                JSONArray getOptionalList = mJsonArray.getJSONObject(i).getJSONArray("getOptionalList");
                                for (int j = 0; j < getOptionalList.length(); j++) {
                                    // GetOptionalList is an inner class and needs an enclosing
                                    // ExamSubjectModel instance, so a fresh one is created for it;
                                    // the option itself is stored in mModel.optionalList.
                                    ExamSubjectModel.GetOptionalList gol = new ExamSubjectModel().new GetOptionalList();
                                    gol.setID(getOptionalList.getJSONObject(j).getString("ID"));
                                    gol.setSubjectID(getOptionalList.getJSONObject(j).getString("SubjectID"));
                                    gol.setOptional(getOptionalList.getJSONObject(j).getString("Optional"));
                                    gol.setCode(getOptionalList.getJSONObject(j).getString("Code"));
                                    gol.setExamID(getOptionalList.getJSONObject(j).getString("ExamID"));
                                    gol.setCreatorId(getOptionalList.getJSONObject(j).getString("CreatorId"));
                                    gol.setCreationTime(getOptionalList.getJSONObject(j).getString("CreationTime"));
                                    gol.setRemark(getOptionalList.getJSONObject(j).getString("Remark"));
                                    gol.setSort(getOptionalList.getJSONObject(j).getString("Sort"));
                                    gol.setIsValid(getOptionalList.getJSONObject(j).getString("IsValid"));
                                    gol.setTargetTable(getOptionalList.getJSONObject(j).getString("TargetTable"));
                                    gol.setTargetId(getOptionalList.getJSONObject(j).getString("TargetId"));
                                    gol.setTargetCode(getOptionalList.getJSONObject(j).getString("TargetCode"));
                                    // Every parsed option starts unchecked.
                                    gol.setIsCheck(false);
                                    mModel.optionalList.add(gol);
                                }
                                // Models are appended to any already in the list; the list is
                                // filled only by the single request made in onCreate.
                                subjectList.add(mModel);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 获取错题
     */
    private void getExamSubject() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ExamId", examId);
        // Asks for page 1 with a page size of 1000, so one reply holds up to 1000 wrong questions
        // and no further pages are requested.
        map.put("PageIndex", "1");
        map.put("PageSize", "1000");
        map.put("UserCode", userInfo.getUserCode());
        map.put("CompanyId", userInfo.getCompanyID());
        String json = Utils.hashMapToJson(map);
        MyLog.d("获取答题结果参数 ==", json);
        // mHandler is the callback, so the result arrives there as a Message. The loading dialog
        // is shown right after the request starts.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_ERROR, json).getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 题答案 adapter
     */
    private class AnswerGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new view is inflated for every cell; the recycled view argument is not used.
            View convertView = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) convertView.findViewById(R.id.tv_subject);
            // Cells are numbered from 1, so position 0 shows "1".
            subjectTV.setText(i + 1 + "");
            subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // UserScore must be an integer string, or parseInt throws. A score above 0 gets the
            // correct icon and 0 or less gets the wrong icon; for example "2" shows correct and
            // "0" shows wrong.
            int mScore = Integer.parseInt(subjectList.get(i).getUserScore());
            if (mScore > 0) {
                //正确
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_yz);
            } else {
                //错误
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_cw);
            }
            // The listener captures position i, so tapping the third cell (i = 2) sends number 3
            // and subjectList.get(2) to ErrorDetailActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ErrorDetailActivity.class);
                    intent.putExtra("number", i + 1);
                    // ExamSubjectModel must implement Serializable for the intent extra.
                    intent.putExtra("data", subjectList.get(i));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
