/*
 * Holds one column record as a flat set of text fields, each with a getter and a setter; callers
 * may use either the public fields or the accessors, and both reach the same storage. Every value
 * is kept as a String, including counts, points, flags and times, so arithmetic, comparison or
 * boolean checks must parse it first, and a field never set stays null. Being Serializable lets a
 * whole instance travel as one object, for example as an Intent extra.
 */
package com.calridex.cultivate.main.column.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding, removing or
 * retyping a field makes bytes serialized by the old shape unreadable by the new one.
 */
public class ColumnResult implements Serializable {
    /**
     * Fields use PascalCase while the accessors follow bean naming (getCompanyID gives property
     * companyID), so reflection over fields and reflection over getters see different names for
     * the same value.
     */
    public String CompanyID;	//所属公司ID
    public String CompanyName;	//所属公司名称
    public String ID;	//专栏ID
    public String ColumnTitle;	//标题
    public String Describe;	//描述
    public String Teacher;	//主讲人
    public String ColumnType;	//专栏种类
    public String FileType;	//文件类型
    public String VideoID;	//视频Id
    public String VideoUrl;	//视频Url
    public String VideoLength;	//视频长度
    public String ImgUrl;	//专栏图片
    public String Target;	//目标
    public String Content;	//内容
    /**
     * Points and Grade are text, so summing them means parsing each value and handling null first.
     */
    public String Points;	//积分
    /**
     * The Is* flags here and below are Strings, not booleans; this class imposes no encoding, so
     * compare against whatever text the producer writes.
     */
    public String IsWarn;	//是否提醒
    public String WarnTime; //提醒时间
    public String StartTime; //开始时间
    public String EndTime;	//结束时间
    public String Grade;	//学分
    /**
     * Visitors, Collects and Votes are counts held as text, so a local increment means parse, add,
     * then write the string back.
     */
    public String Visitors;	//点击量（访客数量）
    public String Collects;	//收藏人数
    public String Votes;	//点赞数量
    public String Remark;	//备注
    public String IsCollect;   //是否收藏
    public String IsVote;		//是否点赞
    public String IsVisit;		//是否访问
    public String IsShow;		//是否展示
    public String CreationTime;  //创建时间

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getID() {
        return ID;
    }

    /**
     * Only this setter needs the this qualifier, because its parameter has the same name as the
     * field; without it the assignment would just set the parameter to itself.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getColumnTitle() {
        return ColumnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        ColumnTitle = columnTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getColumnType() {
        return ColumnType;
    }

    public void setColumnType(String columnType) {
        ColumnType = columnType;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(String videoLength) {
        VideoLength = videoLength;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public String getIsWarn() {
        return IsWarn;
    }

    public void setIsWarn(String isWarn) {
        IsWarn = isWarn;
    }

    public String getWarnTime() {
        return WarnTime;
    }

    public void setWarnTime(String warnTime) {
        WarnTime = warnTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String visitors) {
        Visitors = visitors;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String collects) {
        Collects = collects;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String votes) {
        Votes = votes;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }

    public String getIsVote() {
        return IsVote;
    }

    public void setIsVote(String isVote) {
        IsVote = isVote;
    }

    public String getIsVisit() {
        return IsVisit;
    }

    public void setIsVisit(String isVisit) {
        IsVisit = isVisit;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String isShow) {
        IsShow = isShow;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }
}
