/*
 * Describes one exam entry in the online exam list, covering both ongoing and finished exams, as a
 * plain bean where every field has a getter and a setter. All values, including durations, counts
 * and scores, are Strings, so any caller needing numbers parses them and handles null or malformed
 * text itself. The class performs no validation, parsing or derived calculation.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 在线考试列表（正在考试 / 已考试）
 */
public class ExamListModel {

    private String ID;
    private String ExamName;
    private String PassMark;//及格分
    /**
     * Seconds as text: "3600" means one hour only after the reader parses it, and nothing here
     * keeps UseTime at or below this value.
     */
    private String TimeCount;//考试总时长（秒）
    private String UseTime;//已用时长（秒）
    /**
     * Held as one comma-joined String, for example "5,20"; splitting it into separate minute marks
     * is left to whoever reads it.
     */
    private String FaceMinutes;//人脸识别时间点（逗号分隔）
    private String PicturesSeconds;//拍照次数
    private String FaceCount;//人脸个数
    private String StartTime;
    private String EndTime;
    /**
     * TotailScore and TotalSubjectNum are independent texts; no per-question score or pass check
     * against PassMark is derived from them here.
     */
    private String TotailScore;//总分
    private String TotalSubjectNum;//题目数
    private String Score;//得分

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }

    public String getPassMark() {
        return PassMark;
    }

    public void setPassMark(String PassMark) {
        this.PassMark = PassMark;
    }

    public String getTimeCount() {
        return TimeCount;
    }

    public void setTimeCount(String TimeCount) {
        this.TimeCount = TimeCount;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String UseTime) {
        this.UseTime = UseTime;
    }

    public String getFaceMinutes() {
        return FaceMinutes;
    }

    public void setFaceMinutes(String FaceMinutes) {
        this.FaceMinutes = FaceMinutes;
    }

    public String getPicturesSeconds() {
        return PicturesSeconds;
    }

    public void setPicturesSeconds(String PicturesSeconds) {
        this.PicturesSeconds = PicturesSeconds;
    }

    public String getFaceCount() {
        return FaceCount;
    }

    public void setFaceCount(String FaceCount) {
        this.FaceCount = FaceCount;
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

    public String getTotailScore() {
        return TotailScore;
    }

    public void setTotailScore(String TotailScore) {
        this.TotailScore = TotailScore;
    }

    public String getTotalSubjectNum() {
        return TotalSubjectNum;
    }

    public void setTotalSubjectNum(String TotalSubjectNum) {
        this.TotalSubjectNum = TotalSubjectNum;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }
}
