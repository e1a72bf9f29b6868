/*
 * Shows the answer sheet for an exam in progress: a grid with one cell per stored answer, a
 * countdown of the remaining time, and a submit button. Answers come from AnswerInfo keyed by exam
 * id and are reloaded whenever the screen resumes, so choices made on the exam screen opened from
 * a cell show on return. Submitting posts every answer with the time used; the reply arrives on
 * mHandler, which on success opens the result screen and finishes both the exam screen and this
 * sheet.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.AnswerInfo;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.AnswerModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAnswerActivity extends BaseActivity {
    private TextView hourTV, minuteTV, secondTV;
    private GridView answerGV;
    private Button submitBtn;
    /**
     * duration is the remaining time in seconds, lowered once per tick; hour, minute and second
     * are its display split.
     */
    private Long duration, hour, minute, second;
    private UserInfo userInfo;
    /**
     * Full time allowed for the exam, taken from the intent; time used is always totalTime minus
     * the remaining duration.
     */
    private Long totalTime;
    private String examId, examName;
    private AnswerInfo answerInfo;
    private ArrayList<AnswerModel> answerList;
    private AnswerGridAdapter mAdapter;
    private Dialog dialog;
    /**
     * Set in onCreate to the newest instance and cleared when that instance is destroyed. The exam
     * screen finishes it when its own time-out submits the exam.
     */
    public static Activity activity;
    private String passMark;//合格分数

    /**
     * Created with the activity on the main thread, so the countdown runnable may update views
     * directly.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decremented before the check, so the first tick, one second after start, already
            // shows one second less than was passed in.
            duration--;
            if (duration >= 0) {
                // Example: duration 3724 gives hour 1, minute (3724 - 3600) / 60 = 2, second 3724
                // - 3600 - 120 = 4.
                hour = duration / (60 * 60);
                minute = (duration - hour * 60 * 60) / 60;
                second = duration - hour * 60 * 60 - minute * 60;
                MyLog.d("倒计时：", String.valueOf(duration) + " " +
                        String.valueOf(hour) + " " +
                        String.valueOf(minute) + " " +
                        String.valueOf(second));
                hourTV.setText("" + String.valueOf(hour));
                minuteTV.setText("" + String.valueOf(minute));
                secondTV.setText("" + String.valueOf(second));
                // Reschedules itself only while time remains. Once duration drops below zero, the
                // toast is shown and ticking stops; the exam screen below submits and closes this
                // sheet.
                handler.postDelayed(this, 1000);
            } else {
                // Reached on the tick that takes duration below zero; the runnable is not posted
                // again after this.
                Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);
        activity = this;
        userInfo = new UserInfo(this);
        // A missing "duration" extra gives 0, so the first tick goes straight to the end-of-exam
        // toast.
        duration = getIntent().getLongExtra("duration", 0);
        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark=getIntent().getStringExtra("passMark");
        totalTime = getIntent().getLongExtra("totalTime", 0);
        answerInfo = new AnswerInfo(this, examId);
        answerList = answerInfo.getAllAnswer(examId);
        initView();
        // Starts the countdown; onDestroy removes it again.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads answerList directly, so replacing the list and notifying redraws cell
        // states with answers changed elsewhere.
        answerList = answerInfo.getAllAnswer(examId);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "在线考试");
        hourTV = (TextView) findViewById(R.id.tv_hour);
        minuteTV = (TextView) findViewById(R.id.tv_minute);
        secondTV = (TextView) findViewById(R.id.tv_second);
        answerGV = (GridView) findViewById(R.id.gv_answer);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        titleLeftLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        mAdapter = new AnswerGridAdapter();
        answerGV.setAdapter(mAdapter);
        answerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the exam screen at the tapped question, passing the current remaining time
                // so its clock continues from here.
                Intent intent = new Intent(mContext, StartExamActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("duration", duration);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    private class AnswerGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per stored answer, in list order; cell numbers shown are position plus one.
            return answerList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh cell each call, so its look depends only on the current answer state.
            View mView = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) mView.findViewById(R.id.tv_subject);
            subjectTV.setText("" + (position + 1));
            // An empty Optional marks an unanswered question, drawn with a gray label; any chosen
            // option gives the other background and white text.
            if (answerList.get(position).getOptional().isEmpty()) {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_wz);
                subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
            } else {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_yz);
                subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            return mView;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitAnswer();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the runnable no longer touches this destroyed activity's views.
        handler.removeCallbacks(runnable);
        // Cleared only if it still points here, so a newer instance's reference is kept.
        if (activity == this) {
            activity = null;
        }
    }

    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog opened by submitAnswer, whatever the reply.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0 means the submission succeeded and -1 carries a server message; other codes only
            // close the dialog.
            switch (msg.what) {
                case 0:
                    // The score text is the "ResultJson" field of the reply, handed on unchanged
                    // to the result screen.
                    String jsonStr = responseParser.getJsonString("ResultJson");
                    Intent intent=new Intent(mContext,ExamResultActivity.class);
                    intent.putExtra("examId",examId);
                    intent.putExtra("examName",examName);
                    intent.putExtra("score",jsonStr);
                    intent.putExtra("passMark",passMark);
                    // Time used, for example totalTime 3600 with 2400 left gives 1200.
                    intent.putExtra("useTime",totalTime-duration);
                    startActivity(intent);

                    // Closes the exam screen first, then this sheet, so going back from the result
                    // does not return to the finished exam.
                    StartExamActivity.activity.finish();
                    finish();
                    break;
                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void submitAnswer() {
        //提交试卷
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("ExamId", examId);
        // Sent as a string; uses the same totalTime minus duration as the result screen.
        paramMap.put("UseTimeCount", "" + (totalTime - duration));

        // Each answer becomes an object with its ID and chosen Optional, kept in list order, empty
        // Optional included for unanswered ones.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < answerList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ID", answerList.get(i).getID());
                jsonObject.put("Optional", answerList.get(i).getOptional());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        paramMap.put("SubList", jsonArray);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        // The map, nested array included, is turned into a single JSON string for the request
        // body.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("提交答案参数 ==", jsonParam);

        // The reply is delivered to mHandler, which shows the result or the error message.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.SUBMIT_ANSWER, jsonParam).getRequestToArray();
        // The dialog stays up until mHandler receives the reply.
        dialog = Utils.createLoadingDialog(SubmitAnswerActivity.this, "加载中...");
        dialog.show();
    }
}
