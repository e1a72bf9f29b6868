/*
 * Holds one course comment as string fields. The grade, nickname, creation time and content have
 * getters; every other field has a setter only.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 课程评论
 */
public class CommentListResult {

    private String CourseID;
    private String CompanyID;
    private String CompanyName;
    /**
     * Grade is stored as a string, so any numeric use needs parsing first.
     */
    private String Grade;//评分
    /**
     * NickName stays null until setNickName is called, as does every field here.
     */
    private String NickName;//昵称
    private String HeadImg;
    /**
     * IsSecret, IsValid and the Target fields are stored as given, with no check on their values.
     */
    private String IsSecret;
    private String FunType;
    private String CreatorId;
    /**
     * CreationTime keeps whatever text it was set with; no date parsing happens here.
     */
    private String CreationTime;//评论时间
    private String IsValid;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    private String Content;//评论内容

    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public void setIsSecret(String IsSecret) {
        this.IsSecret = IsSecret;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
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

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
