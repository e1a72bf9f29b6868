/*
 * Holds one company's exam summary as strings: identity and schedule fields, score settings and
 * head counts. ID, CompanyID, ExamName, both times and the rate and count fields have getters,
 * while CompanyName, TimeCount, TotailScore, PassMark and TotalSubjectNum have setters only.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 企业的一场考试（考试人数、通过率、主动率）
 */
public class CompanyExamResult {

    private String ID;
    private String CompanyID;
    private String CompanyName;
    private String ExamName;
    private String StartTime;
    private String EndTime;
    /**
     * TimeCount is stored as a string with no unit conversion.
     */
    private String TimeCount;
    private String TotailScore;
    private String PassMark;
    private String TotalSubjectNum;
    /**
     * No rate is computed here. Any ratio, such as PassRate "30" over totalUserCount "40" giving
     * 75%, has to be worked out after parsing.
     */
    private String PassRate;//通过人数
    private String ActiveRate;//主动人数
    /**
     * Unlike the other fields, totalUserCount starts lower-case; its accessors are
     * getTotalUserCount and setTotalUserCount.
     */
    private String totalUserCount;//总人数
    /**
     * ExamUserCount and totalUserCount are set independently, and no relation between them is
     * enforced.
     */
    private String ExamUserCount;//考试人数

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setTimeCount(String TimeCount) {
        this.TimeCount = TimeCount;
    }

    public void setTotailScore(String TotailScore) {
        this.TotailScore = TotailScore;
    }

    public void setPassMark(String PassMark) {
        this.PassMark = PassMark;
    }

    public void setTotalSubjectNum(String TotalSubjectNum) {
        this.TotalSubjectNum = TotalSubjectNum;
    }

    public String getPassRate() {
        return PassRate;
    }

    public void setPassRate(String PassRate) {
        this.PassRate = PassRate;
    }

    public String getActiveRate() {
        return ActiveRate;
    }

    public void setActiveRate(String ActiveRate) {
        this.ActiveRate = ActiveRate;
    }

    public String getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(String totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public String getExamUserCount() {
        return ExamUserCount;
    }

    public void setExamUserCount(String ExamUserCount) {
        this.ExamUserCount = ExamUserCount;
    }
}
