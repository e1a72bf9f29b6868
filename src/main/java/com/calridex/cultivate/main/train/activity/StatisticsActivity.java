/*
 * Shows three statistics entries (training, exams and courseware) and, on a tap, opens a screen
 * chosen by both the entry tapped and the app role code read from UserInfo. Role 101 opens an
 * overall statistics screen with no extras. Role 102 opens a screen given only the company id.
 * Roles 103 and 104 open the same screen, given the company id and name. A role code matching none
 * of these makes the tap do nothing.
 */
package com.calridex.cultivate.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;

/***
 *
 * 统计分析页面
 */
public class StatisticsActivity extends BaseActivity {
    /**
     * The three tappable entry rows; each is bound to this activity's click handler in initView.
     */
    private LinearLayout trainLayout,examLayout,coursewareLayout;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        // Built once per creation, so role and company values are read when a tap happens, not
        // kept here.
        userInfo=new UserInfo(mContext);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"统计分析");
        trainLayout=findViewById(R.id.ll_train);
        examLayout=findViewById(R.id.ll_exam);
        coursewareLayout=findViewById(R.id.ll_courseware);
        // The title-bar back area and the three entries share one listener, this activity, so
        // every tap arrives in onClick.
        titleLeftLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        coursewareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the title-bar one, before the entry
        // dispatch below.
        super.onClick(v);
        Intent intent;
        // The outer switch picks the statistics area and the inner switch picks the screen for the
        // role; clicks on other ids fall through with no effect.
        switch (v.getId()){
            case R.id.ll_train:
                // The role code is compared as a string, so for example "101" matches but an
                // unexpected code such as "105" or an empty string matches no case.
                switch (userInfo.getAppRoleCode()){
                    case "101":
                        intent=new Intent(StatisticsActivity.this,TrainStatisticsActivity.class);
                        startActivity(intent);
                        break;

                    // The company id is passed under the key "companyId", which the opened screen
                    // reads to scope its data to one company.
                    case "102":
                        intent=new Intent(StatisticsActivity.this,PrimaryTrainActivity.class);
                        intent.putExtra("companyId", userInfo.getCompanyID());
                        startActivity(intent);
                        break;

                    case "103":
                        intent=new Intent(StatisticsActivity.this,BranchTrainActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;

                    // Role 104 is handled exactly like 103: same target screen, same two extras.
                    case "104":
                        intent=new Intent(StatisticsActivity.this,BranchTrainActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;
                }
                break;

            // Exam statistics follow the same role-to-screen pattern as training, each role
            // opening its exam counterpart.
            case R.id.ll_exam:
                switch (userInfo.getAppRoleCode()){
                    case "101":
                        intent=new Intent(StatisticsActivity.this,ExamStatisticsActivity.class);
                        startActivity(intent);
                        break;

                    case "102":
                        intent=new Intent(StatisticsActivity.this,PrimaryExamActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        startActivity(intent);
                        break;

                    case "103":
                        intent=new Intent(StatisticsActivity.this,BranchExamActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;

                    case "104":
                        intent=new Intent(StatisticsActivity.this,BranchExamActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;
                }
                break;

            // Courseware statistics repeat the pattern once more, with course screens as the
            // targets.
            case R.id.ll_courseware:
                switch (userInfo.getAppRoleCode()){
                    case "101":
                        intent=new Intent(StatisticsActivity.this,CourseStatisticsActivity.class);
                        startActivity(intent);
                        break;

                    case "102":
                        intent=new Intent(StatisticsActivity.this,PrimaryCourseActivity.class);
                        intent.putExtra("companyId", userInfo.getCompanyID());
                        startActivity(intent);
                        break;

                    case "103":
                        intent=new Intent(StatisticsActivity.this,BranchCourseActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;

                    case "104":
                        intent=new Intent(StatisticsActivity.this,BranchCourseActivity.class);
                        intent.putExtra("companyId",userInfo.getCompanyID());
                        intent.putExtra("companyName",userInfo.getCompanyName());
                        startActivity(intent);
                        break;
                }
                break;
        }
    }
}
