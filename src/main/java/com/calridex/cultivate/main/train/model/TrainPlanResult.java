/*
 * Holds one training plan record in the same shape as the notice record, with PlanTitle and
 * PlanType in place of its title and type, plus a CreationTime. Every field is a public String
 * with a getter and setter over it, and none is initialized or checked. IsWarn, the times and
 * Visitors stay as text until a caller parses them.
 */
package com.calridex.cultivate.main.train.model;

public class TrainPlanResult {

    public String CompanyID;
    public String CompanyName;
    public String ID;
    public String PlanTitle;
    public String Describe;
    public String PlanType;
    public String AttachName;
    public String AttachUrl;
    public String AttachImg;
    /**
     * IsWarn and WarnTime are independent strings; nothing here requires a warn time when IsWarn
     * is set or ties WarnTime to StartTime and EndTime.
     */
    public String IsWarn;
    public String WarnTime;
    public String StartTime;
    public String EndTime;
    /**
     * Visitors is a count held as text; incrementing it means parsing, adding and writing back a
     * new string, and Integer.parseInt throws on null or non-numeric values.
     */
    public String Visitors;
    public String Remark;
    public String IsVisit;
    public String WebUrl;
    /**
     * CreationTime is text like the other times; to order plans by it, parse it first, since
     * string order matches time order only when every value shares one fixed-width format such as
     * zero-padded dates.
     */
    public String CreationTime;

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

    public String getPlanTitle() {
        return PlanTitle;
    }

    public void setPlanTitle(String PlanTitle) {
        this.PlanTitle = PlanTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String PlanType) {
        this.PlanType = PlanType;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }
}
