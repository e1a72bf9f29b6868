/*
 * Sets up the shared course-statistics screen with the zhuying and search_fengongshi flags, and
 * opens BranchCourseActivity for a tapped company, passing its ID and name.
 */
package com.calridex.cultivate.main.train.fragment;

import android.content.Intent;

import com.calridex.cultivate.main.train.activity.BranchCourseActivity;
import com.calridex.cultivate.main.train.model.TrainStatisticResult;

/**
 * 课件统计（主营 102）：列出下属分公司的课件统计（TRAIN_STATISTICS，Flag zhuying / search_fengongshi），
 * 点击分公司进入 BranchCourseActivity
 */
public class PrimaryCourseFragment extends CourseStatisticFragment {

    /**
     * Both flags are set in the constructor, so they hold from the moment the fragment is created.
     */
    public PrimaryCourseFragment() {
        listFlag = "zhuying";
        searchFlag = "search_fengongshi";
    }

    /**
     * Writes the inherited companyId field directly, with no reload.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    protected void onCompanyClick(TrainStatisticResult company) {
        Intent intent = new Intent(getActivity(), BranchCourseActivity.class);
        intent.putExtra("companyId", company.getCompanyID());
        intent.putExtra("companyName", company.getCompanyName());
        startActivity(intent);
    }
}
