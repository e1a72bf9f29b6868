/*
 * Shows the outcome of a finished exam from intent extras: the score, a pass or retry prompt, the
 * user name, the exam name and the time used. The prompt comes from comparing the score with the
 * pass mark as integers, and the time is written in seconds below a minute and as minutes plus
 * seconds otherwise. One button opens ExamineErrorActivity for the same examId and the other
 * closes this screen.
 */
package com.calridex.cultivate.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;

public class ExamResultActivity extends BaseActivity {
    private Button lookErrorBtn, backMainBtn;

    private TextView scoreTV, promptTV, userNameTV, examNameTV, useTimeTV;

    private UserInfo userInfo;

    private Long useTime;

    private String score, passMark, examId, examName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // Every value shown here comes from the launching intent; score and passMark arrive as
        // strings.
        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        score = getIntent().getStringExtra("score");
        passMark = getIntent().getStringExtra("passMark");
        // A missing useTime extra counts as 0 and is shown as zero seconds.
        useTime = getIntent().getLongExtra("useTime", 0);
        userInfo = new UserInfo(this);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "在线考试");
        lookErrorBtn = (Button) findViewById(R.id.btn_look_error);
        backMainBtn = (Button) findViewById(R.id.btn_back_main);
        scoreTV = (TextView) findViewById(R.id.tv_user_score);
        promptTV = (TextView) findViewById(R.id.tv_prompt);
        userNameTV = (TextView) findViewById(R.id.tv_user_name);
        examNameTV = (TextView) findViewById(R.id.tv_exam_name);
        useTimeTV = (TextView) findViewById(R.id.tv_use_time);
        titleLeftLayout.setOnClickListener(this);
        lookErrorBtn.setOnClickListener(this);
        backMainBtn.setOnClickListener(this);

        scoreTV.setText(score);
        // Integer.parseInt throws NumberFormatException when either string is missing or not a
        // whole number; a score equal to the pass mark counts as passing.
        if (Integer.parseInt(score) >= Integer.parseInt(passMark))
            promptTV.setText("恭喜过关！");
        else
            promptTV.setText("再接再厉！");

        userNameTV.setText(userInfo.getUserName());

        examNameTV.setText(examName);
        // Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as 2 minutes 5 seconds; 45 is
        // shown as seconds only.
        if (useTime < 60)
            useTimeTV.setText(useTime + "秒");
        else
            useTimeTV.setText(useTime / 60 + "分" + useTime % 60 + "秒");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_look_error:
                // Only examId is forwarded; the error screen gets nothing else from this result.
                Intent intent = new Intent(this, ExamineErrorActivity.class);
                intent.putExtra("examId", examId);
                startActivity(intent);
                break;
            case R.id.btn_back_main:
                finish();
                break;
            default:
                break;
        }
    }

}
