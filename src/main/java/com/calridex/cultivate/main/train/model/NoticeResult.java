/*
 * Holds one notice record as public String fields, each with a getter and setter that read and
 * write that same field, so direct field access and the accessors always see the same value.
 * Nothing is initialized, validated or converted. Flags such as IsWarn and IsVisit, the times and
 * the Visitors count stay as text, and they are null until something sets them. Any parsing is
 * left to the caller.
 */
package com.calridex.cultivate.main.train.model;

public class NoticeResult {
    /**
     * Tools that bind by field name see capitalized names such as CompanyID, while tools that bind
     * through getters see the property derived from getCompanyID; renaming either side changes
     * which key matches incoming data.
     */
    public String CompanyID;//ID(Guid)
    public String CompanyName;//名称
    public String ID;
    public String NoticeTitle;//名称
    public String Describe;//简介
    public String NoticeType;//通知/公告
    /**
     * The three attachment fields are set separately, so a name can be present while AttachUrl is
     * null; check AttachUrl itself before opening an attachment.
     */
    public String AttachName;//附件名称
    public String AttachUrl;//附件地址
    public String AttachImg;//附件图片
    public String IsWarn;//是否提醒
    public String WarnTime;//提醒时间
    /**
     * StartTime and EndTime are kept as given text, so comparing them needs parsing; plain string
     * order matches time order only when both use one fixed-width format.
     */
    public String StartTime;//开始时间
    public String EndTime;//结束时间
    public String Visitors;//浏览量
    public String Remark;//备注
    public String IsVisit;//是否浏览
    public String WebUrl;//网址

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }
    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String NoticeTitle) {
        this.NoticeTitle = NoticeTitle;
    }
    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }
    public String getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(String NoticeType) {
        this.NoticeType = NoticeType;
    }
    public String getAttachName() {
        return AttachName;
    }

    public void setAttachName(String AttachName) {
        this.AttachName = AttachName;
    }
    public String getAttachUrl() {
        return AttachUrl;
    }

    public void setAttachUrl(String AttachUrl) {
        this.AttachUrl = AttachUrl;
    }
    public String getAttachImg() {
        return AttachImg;
    }

    public void setAttachImg(String AttachImg) {
        this.AttachImg = AttachImg;
    }
    public String getIsWarn() {
        return IsWarn;
    }

    public void setIsWarn(String IsWarn) {
        this.IsWarn = IsWarn;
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
    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String Visitors) {
        this.Visitors = Visitors;
    }
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
    public String getIsVisit() {
        return IsVisit;
    }

    public void setIsVisit(String IsVisit) {
        this.IsVisit = IsVisit;
    }
    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String WebUrl) {
        this.WebUrl = WebUrl;
    }
}
