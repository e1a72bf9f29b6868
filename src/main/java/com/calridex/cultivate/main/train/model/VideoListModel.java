/*
 * Holds one entry describing a course video as public String fields with getters and setters, and
 * implements Serializable so whole instances can go through Java object serialization. The fields
 * cover course, lesson and video IDs, media URLs and length, fee and pay flags, start tips,
 * counters, times, per-user flags and the target fields TargetTable, TargetId and TargetCode. No
 * value is initialized, parsed or validated here.
 */
package com.calridex.cultivate.main.train.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written under the old shape then fail to deserialize
 * with InvalidClassException.
 */
public class VideoListModel implements Serializable {

    public String PicturesSeconds;//截图的 图集
    /**
     * FaceCount, Receives, Studys, Collects, Visitors and Votes are numbers carried as text;
     * arithmetic needs parsing, and Integer.parseInt throws on null or non-numeric input.
     */
    public String FaceCount;//人脸个数
    public String Receives;//个数
    public String Studys;
    public String Collects;
    public String Visitors;
    public String Votes;
    public String CourseID;
    public String CompanyID;
    public String GroupIDs;
    public String CompanyName;
    public String CourseTitle;
    public String Describe;
    public String Teacher;
    public String VideoID;
    public String LessonID;//课程id
    public String LessonName;//课程名称

    /**
     * The setters in this block take lowercase parameters such as funType, so FunType = funType
     * assigns the field without this.; renaming the parameter to match the field would turn it
     * into a self-assignment that leaves the field unchanged.
     */
    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String FunType;//功能分类ID(人脸识别)

    public String getStartTip() {
        return StartTip;
    }

    public void setStartTip(String startTip) {
        StartTip = startTip;
    }

    /**
     * StartTip goes with IsStart and PayTip with IsPay by name only; nothing here updates a tip
     * when its flag changes.
     */
    public String StartTip;
    public String IsStart;

    public String getPayTip() {
        return PayTip;
    }

    public void setPayTip(String payTip) {
        PayTip = payTip;
    }

    public String PayTip;

    public String getIsStart() {
        return IsStart;
    }

    public void setIsStart(String isStart) {
        IsStart = isStart;
    }

    /**
     * 自定义：是否是学习
     */
    public String IsStudy;

    /**
     * IsStudy, IsVote and IsCollect are strings, so a check compares text; call equals on the
     * literal, as in "1".equals(getIsVote()), so that a null flag gives false instead of a
     * NullPointerException.
     */
    public String getIsStudy() {
        return IsStudy;
    }

    public void setIsStudy(String isStudy) {
        IsStudy = isStudy;
    }

    public String getIsVote() {
        return IsVote;
    }

    public void setIsVote(String isVote) {
        IsVote = isVote;
    }

    /**
     * 自定义:是否是投票
     */
    public String IsVote;

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }

    /**
     * 自定义：是否是收藏
     */
    public String IsCollect;
    public String VideoUrl;
    public String VideoLength;
    public String CourseType;
    public String FileType;
    /**
     * CourseFee is text; new BigDecimal(CourseFee) keeps decimal places exact for payment math,
     * whereas parsing it to double can round.
     */
    public String CourseFee;
    public String Target;
    public String Points;
    public String WarnTime;
    public String StartTime;
    public String EndTime;
    public String Grade;
    /**
     * CreatorId ends in a lowercase d while CourseID, VideoID and LessonID end in ID; each getter
     * follows its own field's spelling, so any lookup by name must match that spelling exactly.
     */
    public String CreatorId;
    public String CreationTime;
    public String Remark;
    /**
     * Sort is text, so ordering entries with String.compareTo puts "10" before "9"; parse it to a
     * number first for numeric order.
     */
    public String Sort;
    public String IsValid;
    public String IsPay;
    public String ImgUrl;//图片地址

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    /**
     * TargetTable, TargetId and TargetCode are set separately; nothing here rejects a TargetCode
     * outside the codes its comment lists, or checks that the three agree.
     */
    public String TargetTable;//上传的目录

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String TargetId;//目录id

    /**
     * 业务码：v2:直播 v3:视频 v4:视频列表
     */
    public String TargetCode;

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getCourseID() {
        return CourseID;
    }

    /**
     * From here on, setter parameters share the field's exact name, so this. is what assigns the
     * field; dropping it would assign the parameter to itself and leave the field unchanged.
     */
    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }
    public String getGroupIDs() {
        return GroupIDs;
    }

    public void setGroupIDs(String GroupIDs) {
        this.GroupIDs = GroupIDs;
    }
    public String getCompanyName() {
        return CompanyName;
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

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String VideoID) {
        this.VideoID = VideoID;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    public String getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(String VideoLength) {
        this.VideoLength = VideoLength;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String CourseType) {
        this.CourseType = CourseType;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public String getCourseFee() {
        return CourseFee;
    }

    public void setCourseFee(String CourseFee) {
        this.CourseFee = CourseFee;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String Points) {
        this.Points = Points;
    }
    public String getReceives() {
        return Receives;
    }

    public void setReceives(String Receives) {
        this.Receives = Receives;
    }

    public String getWarnTime() {
        return WarnTime;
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

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getVisitors() {
        return Visitors;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String IsPay) {
        this.IsPay = IsPay;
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

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

}
