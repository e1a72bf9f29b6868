/*
 * Holds one learner's study record for a lesson as strings; UserCode and UserPhoto have setters
 * only, while the completion flag, the times and the lesson name can be read back.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 学员的课件学习记录
 */
public class CourseStudyResult {

    private String UserCode;
    private String UserPhoto;
    /**
     * IsComplete is a string, not a boolean, so any check on it is a text comparison.
     */
    private String IsComplete;//是否完成
    private String StartTime;
    private String EndTime;
    private String LessonName;

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public void setUserPhoto(String UserPhoto) {
        this.UserPhoto = UserPhoto;
    }

    public String getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(String IsComplete) {
        this.IsComplete = IsComplete;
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
