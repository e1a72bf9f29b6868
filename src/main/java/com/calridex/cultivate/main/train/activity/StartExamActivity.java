/*
 * Runs a timed, single-choice online exam, one subject at a time, and saves each choice through
 * AnswerInfo so an interrupted exam can resume. onCreate reads the launch extras and any saved
 * progress, then getSubjectList asks the server for the subjects, and mHandler builds subjectList
 * from the reply, starts the countdown and re-checks the saved choices. answerList always refers
 * to the option list of the subject at subjectIndex, so the adapter's check flags are written
 * straight into that subject's model. Without an index extra the screen runs the exam: from the
 * last subject it opens SubmitAnswerActivity, and when time runs out it submits itself. With an
 * index extra it is a review screen that opens at that subject and closes from the next button.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.AnswerInfo;
import com.calridex.cultivate.application.MyApplication;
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
import com.calridex.cultivate.main.train.model.ExamSubjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartExamActivity extends BaseActivity {

    private TextView hourTV, minuteTV, secondTV, subjectTitle;
    /**
     * All four values are in seconds. duration is the time left, which the countdown runnable
     * decrements once a second.
     */
    private Long duration = 0L, hour, minute, second;

    private String examId, examName, passMark;

    private AnswerAdapter answerAdapter;

    private ListView answerLV;

    private Button lastBtn, nextBtn;

    private Dialog dialog;

    private AnswerInfo answerInfo;

    private UserInfo userInfo;

    /**
     * The options of the current subject. This is the same list object as
     * subjectList.get(subjectIndex).optionalList, not a copy.
     */
    private ArrayList<ExamSubjectModel.GetOptionalList> answerList;

    private ArrayList<ExamSubjectModel> subjectList;

    /**
     * Saved answers loaded from AnswerInfo in getSharedAnswer. They are applied to subjectList
     * only after the subject list arrives.
     */
    private ArrayList<AnswerModel> historyAnswerList;

    /**
     * Zero-based position in subjectList. The title shows it plus one, so index 0 shows as subject
     * 1.
     */
    private int subjectIndex = 0;

    private String optionalID = "", optionalCode = "";

    /**
     * True for a review screen opened with an index extra. It makes the next button and the
     * timeout close the screen instead of advancing or submitting.
     */
    private Boolean isSubmit = false;
    /**
     * Set in onCreate to the screen the exam is taken in (a review screen opened from the answer
     * sheet leaves it), so submitting can finish that screen through this static reference.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);
        // Only the exam screen registers itself in the static field. A review screen must not
        // replace it, or submitHandler would finish the wrong screen.
        if (!getIntent().hasExtra("index")) {
            activity = this;
        }
        userInfo = new UserInfo(this);

        answerList = new ArrayList<ExamSubjectModel.GetOptionalList>();
        subjectList = new ArrayList<ExamSubjectModel>();
        historyAnswerList = new ArrayList();
        answerAdapter = new AnswerAdapter();

        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark = getIntent().getStringExtra("passMark");
        answerInfo = new AnswerInfo(MyApplication.getsInstance(), examId);

        // A timeCount extra holds the total exam time and useTime the part already spent. For
        // example, 1800 and 300 leave 1500 seconds on the clock.
        if (getIntent().hasExtra("timeCount")) {
            totalTime = getIntent().getLongExtra("timeCount", 0);
            useTime = getIntent().getLongExtra("useTime", 0);
            duration = totalTime - useTime;
            FaceMinutes = getIntent().getStringExtra("FaceMinutes");
            PicturesSeconds = getIntent().getStringExtra("PicturesSeconds");
            FaceCount = getIntent().getStringExtra("FaceCount");
            // faceTime holds the entries of the comma-separated FaceMinutes, each later read as a
            // number of elapsed seconds.
            faceTime = FaceMinutes.split(",");
        } else {
            duration = getIntent().getLongExtra("duration", 0);
        }

        // Restoring saved progress comes before the index extra is read, so a review screen's
        // index overrides the resumed position.
        if (answerInfo.hasAnswer(examId)) {
            getSharedAnswer();
        }

        if (getIntent().hasExtra("index")) {
            subjectIndex = getIntent().getIntExtra("index", 0);
            isSubmit = true;
        }

        initView();
        getSubjectList();
        // The values -2 and start are sent to the server as they are. This call also runs for a
        // review screen.
        addExamOrError("-2", "start");
    }


    private void initView() {
        initTitle(TitleStyle.LEFT, "在线考试");

        hourTV = (TextView) findViewById(R.id.tv_hour);
        minuteTV = (TextView) findViewById(R.id.tv_minute);
        secondTV = (TextView) findViewById(R.id.tv_second);
        answerLV = (ListView) findViewById(R.id.lv_answer);
        lastBtn = (Button) findViewById(R.id.btn_last);
        nextBtn = (Button) findViewById(R.id.btn_next);
        subjectTitle = (TextView) findViewById(R.id.tv_subject_title);

        titleLeftLayout.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        answerLV.setAdapter(answerAdapter);

        // In review mode the button carries the submit label from the start, because the screen is
        // left from whatever subject it shows.
        if (isSubmit) {
            nextBtn.setText("提交答案");
        }
    }

    /**
     * The newest saved answer gives the subject to resume at. If reading it throws JSONException,
     * subjectIndex and the history both keep their earlier values.
     */
    private void getSharedAnswer() {
        try {
            String index = answerInfo.getNewAnswer(examId).getString("subjectIndex");
            subjectIndex = Integer.valueOf(index);

            historyAnswerList = answerInfo.getAllAnswer(examId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btn_last:
                lastSubject();
                break;

            case R.id.btn_next:
                nextSubject();
                break;
        }
    }

    /**
     * At the first subject the index stays at 0 and a toast shows. selectSubject still redraws
     * that same subject.
     */
    private void lastSubject() {
        if (subjectIndex > 0) {
            subjectIndex--;
        } else {
            Toast.makeText(mContext, "当前已是第一题", Toast.LENGTH_SHORT).show();
        }

        selectSubject(subjectIndex);

        // The button reads next-subject again only where it advances: not in review mode, where it
        // closes the screen, and not on the last subject, where it submits.
        if (!isSubmit && subjectIndex < subjectList.size() - 1) {
            nextBtn.setText("下一题");
        }
    }

    /**
     * Moving on needs a checked option in the current subject. Because answerList is empty until
     * the subjects load, pressing the button before then only shows the choose-an-answer toast.
     */
    private void nextSubject() {
        if (isSelect()) {
            if (isSubmit) {
                finish();
            } else {
                // With 10 subjects, index 8 moves to 9 and the label turns to submit. Pressing
                // again at 9 leaves the index at 9 and opens the answer sheet with the remaining
                // duration.
                if (subjectIndex < subjectList.size() - 1) {
                    subjectIndex++;
                } else {
                    Intent intent = new Intent(this, SubmitAnswerActivity.class);
                    intent.putExtra("duration", duration);
                    intent.putExtra("examId", examId);
                    intent.putExtra("examName", examName);
                    intent.putExtra("passMark", passMark);
                    intent.putExtra("totalTime", totalTime);
                    startActivity(intent);
                }
                MyLog.d("当前题号：", "" + subjectIndex);
                MyLog.d("总题数：", "" + subjectList.size());

                if (subjectIndex == subjectList.size() - 1) {
                    nextBtn.setText("提交答案");
                }
                // On the last subject the index has not changed, so this only redraws the subject
                // shown behind the answer sheet.
                selectSubject(subjectIndex);
            }
        } else {
            Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when any option of the current subject is checked. A subject with no options
     * returns false and so cannot be passed.
     */
    private Boolean isSelect() {
        Boolean select = false;
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).getIsCheck()) {
                select = true;
                break;
            }
        }
        return select;
    }

    /**
     * Indexes outside subjectList are ignored. The title uses the field subjectIndex, and every
     * caller passes that same value.
     */
    private void selectSubject(int index) {
        if (index >= 0 && index < subjectList.size()) {
            ExamSubjectModel subject = subjectList.get(index);
            subjectTitle.setText((subjectIndex + 1) + "、" + subject.getSubjectName());
            // Keeping a reference rather than a copy means choices made here survive moving away
            // from the subject and coming back.
            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subject.optionalList;
            answerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the pending countdown tick, so the runnable no longer updates views or submits
        // after this screen is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Each row shows one option of answerList with a checked or unchecked icon taken from the
     * option's isCheck flag.
     */
    private class AnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call, and convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_exam_answer, null);
            final ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            TextView optionalTV = (TextView) view.findViewById(R.id.tv_optional);

            if (answerList.get(position).getIsCheck()) {
                selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
            } else {
                selectIV.setBackgroundResource(R.mipmap.ic_dxt_wz);
            }

            optionalTV.setText(answerList.get(position).getOptional());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the tapped option is checked and every other option of the
                    // subject is unchecked.
                    for (int i = 0; i < answerList.size(); i++) {
                        if (i == position) {
                            answerList.get(i).setIsCheck(true);
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                        } else {
                            answerList.get(i).setIsCheck(false);
                            selectIV.setBackgroundResource(R.mipmap.ic_dxt_wz);
                        }
                    }

                    optionalID = answerList.get(position).getID();
                    optionalCode = answerList.get(position).getCode();

                    // Every tap is saved at once, with the subject index, the subject ID and the
                    // option's ID and Code. getSharedAnswer and submitAnswer later read these
                    // saved records back.
                    answerInfo.saveAnswer(examId, subjectIndex + "", subjectList.get(subjectIndex).getID(), optionalID, optionalCode);
                    // The redraw sets every row's icon from the flags just changed.
                    answerAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    /**
     * totalTime stays 0 unless a timeCount extra is given. FaceMinutes stays empty, which makes
     * the runnable skip its faceTime loop.
     */
    private Long totalTime = 0L;
    private Long useTime = 0L;
    private String FaceMinutes = "";
    private String PicturesSeconds = "";
    private String FaceCount = "";
    private String[] faceTime;

    Handler handler = new Handler();

    // Countdown tick: updates the remaining time every second and submits when it runs out
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is shown, so a start of 3725 first displays 3724:
            // hour 1, minute (3724 - 3600) / 60 = 2, second 3724 - 3600 - 120 = 4.
            duration--;
            if (duration >= 0) {
                hour = duration / 3600;
                minute = (duration - hour * 60 * 60) / 60;
                second = duration - hour * 60 * 60 - minute * 60;
                MyLog.d("倒计时：", duration + " " + hour + " " + minute + " " + second);

                hourTV.setText(hour + "");
                minuteTV.setText(minute + "");
                secondTV.setText(second + "");

                // The tick reschedules itself only while time remains. The first value below zero,
                // for example 0 becoming -1, ends the exam and stops the loop.
                handler.postDelayed(this, 1000);

            } else {
                Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
                // A review screen opened from the answer sheet only closes: the screen the exam is
                // taken in counts down as well and submits, with the time used.
                if (isSubmit) {
                    finish();
                } else {
                    submitAnswer();
                }
            }

            if (!FaceMinutes.isEmpty()) {
                for (int i = 0; i < faceTime.length; i++) {
                    if ((totalTime - duration) == Long.parseLong(faceTime[i])) {
                    }
                }
            }


        }
    };


    /**
     * Handles the reply to getSubjectList. Code 0 carries the subjects and code -1 carries an
     * error message to show.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        //获取试题列表
                        handler.postDelayed(runnable, 1000);

                        // The countdown was scheduled before parsing starts, so it runs even when
                        // the reply cannot be parsed.
                        try {
                            JSONArray jsonArray = ResponseParser.getResultJson(parser).getJSONArray("data");

                            // A missing key makes getString throw, which ends the parse. Subjects
                            // already added stay in subjectList.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExamSubjectModel model = new ExamSubjectModel();
                                model.setID(jsonArray.getJSONObject(i).getString("ID"));
                                model.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                model.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                model.setExamID(jsonArray.getJSONObject(i).getString("ExamID"));
                                model.setExamName(jsonArray.getJSONObject(i).getString("ExamName"));
                                model.setSubjectName(jsonArray.getJSONObject(i).getString("SubjectName"));
                                model.setScore(jsonArray.getJSONObject(i).getString("Score"));
                                model.setOptional(jsonArray.getJSONObject(i).getString("Optional"));
                                model.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                                model.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                model.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                model.setSort(jsonArray.getJSONObject(i).getString("Sort"));
                                model.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                                model.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                                model.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                                model.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                                model.setExamTime(jsonArray.getJSONObject(i).getString("ExamTime"));

                                JSONArray optionalArray = jsonArray.getJSONObject(i).getJSONArray("getOptionalList");
                                for (int j = 0; j < optionalArray.length(); j++) {
                                    ExamSubjectModel.GetOptionalList optionalList = new ExamSubjectModel().new GetOptionalList();

                                    optionalList.setID(optionalArray.getJSONObject(j).getString("ID"));
                                    optionalList.setSubjectID(optionalArray.getJSONObject(j).getString("SubjectID"));
                                    optionalList.setOptional(optionalArray.getJSONObject(j).getString("Optional"));
                                    optionalList.setCode(optionalArray.getJSONObject(j).getString("Code"));
                                    optionalList.setExamID(optionalArray.getJSONObject(j).getString("ExamID"));
                                    optionalList.setCreatorId(optionalArray.getJSONObject(j).getString("CreatorId"));
                                    optionalList.setCreationTime(optionalArray.getJSONObject(j).getString("CreationTime"));
                                    optionalList.setRemark(optionalArray.getJSONObject(j).getString("Remark"));
                                    optionalList.setSort(optionalArray.getJSONObject(j).getString("Sort"));
                                    optionalList.setIsValid(optionalArray.getJSONObject(j).getString("IsValid"));
                                    optionalList.setTargetTable(optionalArray.getJSONObject(j).getString("TargetTable"));
                                    optionalList.setTargetId(optionalArray.getJSONObject(j).getString("TargetId"));
                                    optionalList.setTargetCode(optionalArray.getJSONObject(j).getString("TargetCode"));
                                    // Every option starts unchecked. Saved choices are applied to
                                    // them further down.
                                    optionalList.setIsCheck(false);

                                    model.optionalList.add(optionalList);
                                }

                                subjectList.add(model);
                            }

                            // Also covers a resumed exam whose saved position is already the last
                            // subject.
                            if (subjectIndex == subjectList.size() - 1) {
                                nextBtn.setText("提交答案");
                            }

                            subjectTitle.setText((subjectIndex + 1) + "、" + subjectList.get(subjectIndex).getSubjectName());
                            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subjectList.get(subjectIndex).optionalList;
                            answerAdapter.notifyDataSetChanged();

                            // For each saved answer, the subject with the same ID gets the option
                            // whose Code equals the saved Optional value checked, and all its
                            // other options unchecked. Subjects without a saved answer keep all
                            // options unchecked.
                            if (answerInfo.hasAnswer(examId)) {
                                for (int i = 0; i < historyAnswerList.size(); i++) {
                                    String subjectId = historyAnswerList.get(i).getID();

                                    for (int j = 0; j < subjectList.size(); j++) {
                                        if (subjectList.get(j).getID().equals(subjectId)) {
                                            List<ExamSubjectModel.GetOptionalList> positionList = subjectList.get(j).optionalList;

                                            for (int k = 0; k < positionList.size(); k++) {
                                                if (positionList.get(k).getCode().equals(historyAnswerList.get(i).getOptional())) {
                                                    positionList.get(k).setIsCheck(true);
                                                } else {
                                                    positionList.get(k).setIsCheck(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException | IndexOutOfBoundsException e) {
                            // The second: no subjects came, or fewer than the saved progress names.
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(StartExamActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Handles the reply to addExamOrError. It shows no loading dialog, so unlike the other
     * handlers it dismisses none, and success needs no action.
     */
    private Handler addHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        //添加考试记录
                        break;
                    case -1:
                        Toast.makeText(StartExamActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * One page of up to 1000 subjects is requested. The loading dialog shown here is dismissed in
     * mHandler.
     */
    private void getSubjectList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ExamId", examId);
        paramMap.put("SubId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "1000");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_SUBJECT, jsonParam).getRequestToArray();

        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * Sends an exam record for the user and company. isExam and flag are passed through unchanged.
     */
    private void addExamOrError(String isExam, String flag) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("ExamId", examId);
        paramMap.put("IsExam", isExam);
        paramMap.put("Flag", flag);
        paramMap.put("UserCode", userInfo.getUserCode());

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("添加考试记录参数 ==", jsonParam);
        new HttpClient(mContext, addHandler, NetConfig.RequestType.ADD_EXAM_0R_ERROR, jsonParam).getRequestToArray();
    }

    /**
     * On success, the ResultJson string is passed as the score to ExamResultActivity, and the
     * exam-related screens are then closed.
     */
    private Handler submitHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        //提交考试
                        String score = parser.getJsonString("ResultJson");
                        Intent intent = new Intent(StartExamActivity.this.mContext, ExamResultActivity.class);
                        intent.putExtra("examId", examId);
                        intent.putExtra("examName", examName);
                        intent.putExtra("score", score);
                        intent.putExtra("passMark", passMark);
                        intent.putExtra("useTime", totalTime);

                        startActivity(intent);
                        // activity holds the screen the exam is taken in. Both it and this one are
                        // finished so the exam screen does not remain behind the result, and so is
                        // an answer sheet still open, which could submit the exam again.
                        StartExamActivity.activity.finish();
                        finish();
                        if (SubmitAnswerActivity.activity != null) {
                            SubmitAnswerActivity.activity.finish();
                        }
                        break;
                    case -1:
                        Toast.makeText(StartExamActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Builds the submission from the answers saved through AnswerInfo rather than from
     * subjectList. Subjects never answered are therefore left out, and with no saved answers
     * SubList is an empty array.
     */
    private void submitAnswer() {
        // A raw map is used because its values mix Strings and the JSONArray in SubList.
        HashMap paramMap = new HashMap();
        paramMap.put("ExamId", examId);
        // Only the screen the exam is taken in submits here, when its time is up, so the elapsed
        // time is totalTime, from its timeCount extra.
        paramMap.put("UseTimeCount", totalTime + "");

        ArrayList<AnswerModel> myAnswerList = new AnswerInfo(this, examId).getAllAnswer(examId);

        JSONArray jsonArray = new JSONArray();

        // Each saved answer becomes one {ID, Optional} object. If a put throws, the object is
        // still appended, with whatever fields were set before the exception.
        for (int i = 0; i < myAnswerList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ID", myAnswerList.get(i).getID());
                jsonObject.put("Optional", myAnswerList.get(i).getOptional());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        paramMap.put("SubList", jsonArray);

        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("提交答案参数 ==", jsonParam);
        new HttpClient(mContext, submitHandler, NetConfig.RequestType.SUBMIT_ANSWER, jsonParam).getRequestToArray();

        // The dialog is dismissed in submitHandler when the reply arrives.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }
}
