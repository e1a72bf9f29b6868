/*
 * Plain data holder for one study-help entry, presumably filled from a server response. It holds
 * an ID, guide title, short note, description, creation time, remark and web URL, all kept as
 * strings. There is no validation or formatting: each setter stores its argument as given, null
 * included, and each getter returns the stored value.
 */
package com.calridex.cultivate.main.mine.model;

public class StudyHelpResult {
    private String ID;
    private String GuideTitle;
    private String SimpleNote;
    private String Describe;
    private String CreationTime;
    private String Remark;
    private String WebUrl;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGuideTitle() {
        return GuideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        GuideTitle = guideTitle;
    }

    public String getSimpleNote() {
        return SimpleNote;
    }

    public void setSimpleNote(String simpleNote) {
        SimpleNote = simpleNote;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }
}
