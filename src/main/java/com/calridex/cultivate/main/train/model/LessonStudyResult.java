/*
 * Records one learner's progress through a lesson: who they are, whether the lesson is complete,
 * how many courseware items exist and how many have been studied, and the study time window. Every
 * field is an unchecked String.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 学员的课程学习进度
 */
public class LessonStudyResult {

    private String UserCode;
    private String UserName;
    private String UserPhoto;
    private String ID;
    /**
     * Completion is a String flag, not a boolean, so its encoding is decided by whoever fills it;
     * IsStudy has a setter only.
     */
    private String IsStudyOk;//是否完成
    private String IsStudy;
    /**
     * totalcourse and studyNum are separate texts: a ratio such as "3" of "10", giving 30%, must
     * be computed by the reader after parsing, and nothing here stops studyNum from exceeding
     * totalcourse.
     */
    private String totalcourse;//总课件数
    private String studyNum;//已学课件数
    private String StartTime;
    private String EndTime;
    private String LessonName;

    public String getUserCode() {
        return UserCode;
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

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsStudyOk() {
        return IsStudyOk;
    }

    public void setIsStudyOk(String IsStudyOk) {
        this.IsStudyOk = IsStudyOk;
    }

    public void setIsStudy(String IsStudy) {
        this.IsStudy = IsStudy;
    }

    public String getTotalcourse() {
        return totalcourse;
    }

    public void setTotalcourse(String totalcourse) {
        this.totalcourse = totalcourse;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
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

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }
}
