/*
 * Holds one examinee's result record for an exam as plain mutable fields, all Strings, with no
 * logic beyond assignment and return. Getters exist only for UserName, UserPhoto, Score, Accuracy,
 * StartTime and EndTime, so those six are what other code can read back; the remaining fields can
 * be set but not read through this class. Nothing is validated or converted, and every field stays
 * null until its setter runs.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 考生的考试成绩
 */
public class ExamDetailResult {

    private String ID;
    private String UserID;
    private String UserCode;
    private String UserName;
    private String UserPhoto;
    private String ExamName;
    private String CompanyID;
    private String CompanyName;
    private String IsExam;
    /**
     * Kept as text, so any arithmetic or comparison on it needs a parse by the reader, and that
     * parse fails on null or non-numeric values; Accuracy is held the same way.
     */
    private String Score;//得分
    private String Accuracy;//正确率
    private String CreatorId;
    /**
     * Times are stored as the strings given, with no format enforced, so ordering them as text
     * matches ordering in time only when every value shares one fixed-width format.
     */
    private String CreationTime;
    private String ReviseId;
    private String Remark;
    private String Sort;
    private String IsValid;
    private String CompleteTime;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    /**
     * WarnTime is another plain text time; nothing here compares it with StartTime or EndTime.
     */
    private String WarnTime;
    private String StartTime;
    private String EndTime;

    /**
     * Setters overwrite without checks; passing null simply clears the field.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String UserPhoto) {
        this.UserPhoto = UserPhoto;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setIsExam(String IsExam) {
        this.IsExam = IsExam;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String Accuracy) {
        this.Accuracy = Accuracy;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public void setReviseId(String ReviseId) {
        this.ReviseId = ReviseId;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    public void setCompleteTime(String CompleteTime) {
        this.CompleteTime = CompleteTime;
    }

    public void setTargetTable(String TargetTable) {
        this.TargetTable = TargetTable;
    }

    public void setTargetId(String TargetId) {
        this.TargetId = TargetId;
    }

    public void setTargetCode(String TargetCode) {
        this.TargetCode = TargetCode;
    }

    public void setWarnTime(String WarnTime) {
        this.WarnTime = WarnTime;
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
}
