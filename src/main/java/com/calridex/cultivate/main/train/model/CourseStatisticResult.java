/*
 * Holds one courseware statistics row as strings. Getters exist only for CourseTitle, StartTime,
 * EndTime, Studys, Collects and Votes, the values the like ranking reads back and displays; every
 * other field has a setter only. All counts stay text, so sorting or arithmetic needs parsing
 * first, as GoodRankFragment does with Votes.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 课件统计（每个课件的点赞、收藏、学习人数）
 */
public class CourseStatisticResult {

    /**
     * CourseID, LessonID and VideoID are stored independently and never checked against each
     * other.
     */
    private String CourseID;
    private String LessonID;
    private String LessonName;
    private String CompanyID;
    private String GroupIDs;
    private String CompanyName;
    private String CourseTitle;
    private String Describe;
    private String Teacher;
    private String VideoID;
    private String VideoUrl;
    /**
     * VideoLength, FileSize and FileType are kept as text with no unit conversion.
     */
    private String VideoLength;
    private String CourseType;
    private String CourseFee;
    private String Target;
    /**
     * Points, Receives and CourseFee are kept as strings, so comparing them as text would put "10"
     * before "9".
     */
    private String Points;
    private String Receives;
    private String WarnTime;
    /**
     * The like ranking cuts StartTime and EndTime to their first 10 characters, so there they need
     * at least that length.
     */
    private String StartTime;
    private String EndTime;
    private String Grade;
    private String Visitors;
    private String Studys;//学习人数
    /**
     * In the ranking, Collects and Studys are only displayed as text and are never parsed.
     */
    private String Collects;//收藏数
    /**
     * Votes must hold an integer string for GoodRankFragment's sort, which calls Integer.parseInt
     * on it in every comparison.
     */
    private String Votes;//点赞数
    private String IsValid;
    private String FileTypeExpand;
    private String FileSize;
    private String FileType;
    /**
     * PicturesSeconds and FaceCount share their names with fields the exam list sets on
     * ExamListModel, and are likewise strings.
     */
    private String PicturesSeconds;
    private String FaceCount;
    private String ImgUrl;
    /**
     * ActiveNum is stored as given; no count is derived from the other fields here.
     */
    private String ActiveNum;

    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }

    public void setLessonID(String LessonID) {
        this.LessonID = LessonID;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public void setGroupIDs(String GroupIDs) {
        this.GroupIDs = GroupIDs;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String CourseTitle) {
        this.CourseTitle = CourseTitle;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    public void setVideoID(String VideoID) {
        this.VideoID = VideoID;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    public void setVideoLength(String VideoLength) {
        this.VideoLength = VideoLength;
    }

    public void setCourseType(String CourseType) {
        this.CourseType = CourseType;
    }

    public void setCourseFee(String CourseFee) {
        this.CourseFee = CourseFee;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }

    public void setPoints(String Points) {
        this.Points = Points;
    }

    public void setReceives(String Receives) {
        this.Receives = Receives;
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

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public void setVisitors(String Visitors) {
        this.Visitors = Visitors;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String Studys) {
        this.Studys = Studys;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String Collects) {
        this.Collects = Collects;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String Votes) {
        this.Votes = Votes;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    public void setFileTypeExpand(String FileTypeExpand) {
        this.FileTypeExpand = FileTypeExpand;
    }

    public void setFileSize(String FileSize) {
        this.FileSize = FileSize;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public void setPicturesSeconds(String PicturesSeconds) {
        this.PicturesSeconds = PicturesSeconds;
    }

    public void setFaceCount(String FaceCount) {
        this.FaceCount = FaceCount;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setActiveNum(String ActiveNum) {
        this.ActiveNum = ActiveNum;
    }
}
