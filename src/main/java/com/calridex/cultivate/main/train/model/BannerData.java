/*
 * Holds one banner as string fields; ImgUrl and LinkUrl can be read back, while ID, Name, Type and
 * IsShow have setters only.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 首页轮播图
 */
public class BannerData {

    private String ID;
    private String ImgUrl;//图片地址
    private String LinkUrl;//点击打开的网址
    private String Name;
    private String Type;
    /**
     * IsShow is kept as the string it was set with, not as a boolean.
     */
    private String IsShow;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }
}
