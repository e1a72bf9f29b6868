/*
 * Carries per-company exam statistics together with a month-by-month breakdown kept in monthLists
 * as GetMonthList entries. Each statistic is a String, so counts such as Studys or totalNum need
 * parsing before any arithmetic. Because GetMonthList is an inner class, every month entry is
 * created through an existing ExamStatisticResult instance and keeps a hidden reference to it.
 */
package com.calridex.cultivate.main.train.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试统计列表（每个企业一项）
 */
public class ExamStatisticResult {

    private String CompanyID;
    private String CompanyName;
    private String course_num;
    private String Studys;//通过人数
    private String ActiveNum;
    private String totalNum;
    private String dt;

    /**
     * 各月详情
     */
    public List<GetMonthList> monthLists = new ArrayList<>();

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

    public void setCourse_num(String course_num) {
        this.course_num = course_num;
    }

    public void setStudys(String Studys) {
        this.Studys = Studys;
    }

    public void setActiveNum(String ActiveNum) {
        this.ActiveNum = ActiveNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    /**
     * 月详情，非静态内部类
     */
    public class GetMonthList {
        private String t_month;
        private String course_num;
        private String CompanyID;
        private String CompanyName;
        private String Studys;
        private String ActiveNum;
        private String totalNum;
        private String dt;

        public String getT_month() {
            return t_month;
        }

        public void setT_month(String t_month) {
            this.t_month = t_month;
        }

        public String getCourse_num() {
            return course_num;
        }

        public void setCourse_num(String course_num) {
            this.course_num = course_num;
        }

        public void setCompanyID(String CompanyID) {
            this.CompanyID = CompanyID;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getStudys() {
            return Studys;
        }

        public void setStudys(String Studys) {
            this.Studys = Studys;
        }

        public String getActiveNum() {
            return ActiveNum;
        }

        public void setActiveNum(String ActiveNum) {
            this.ActiveNum = ActiveNum;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }
    }
}
