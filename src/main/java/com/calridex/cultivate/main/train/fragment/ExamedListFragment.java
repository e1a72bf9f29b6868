/*
 * Reuses the exam list with IsExam "1", so rows show scores and open the wrong-answer screen;
 * setScreen stores the time and name filters, then reloads from page one.
 */
package com.calridex.cultivate.main.train.fragment;

/**
 * 已考试列表（IsExam "1"），点击查看错题；可按时间和考试名称筛选
 */
public class ExamedListFragment extends ExamingListFragment {

    public ExamedListFragment() {
        isExam = "1";
    }

    public void setScreen(String startTime, String endTime, String examName) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.examName = examName;
        pageIndex = 1;
        getListData(false, pageIndex);
    }
}
