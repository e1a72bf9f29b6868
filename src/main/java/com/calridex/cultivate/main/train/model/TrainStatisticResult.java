/*
 * Carries one statistics summary: text counters for studies, collects, votes and totals, a dt
 * value, a t_month/course_num pair, and a list of per-month rows. The top-level values are private
 * and reached only through getters and setters. Each month row of type GetMonthList repeats the
 * same set of fields, so a summary and its rows can be filled from the same kind of data.
 */
package com.calridex.cultivate.main.train.model;

import java.util.ArrayList;
import java.util.List;

/**
 *  人才统计列表
 *
 */
public class TrainStatisticResult {

    /**
     * monthLists is a public field, and it starts as an empty list. Readers
     * can iterate it without a null check unless something assigns null to it. The count-like
     * values below are strings, so summing or charting them requires parsing, and anything never
     * set is null.
     */
    private String ActiveNum;
    /**
     * CompanyID and CompanyName appear here and again in each month row; nothing copies the outer
     * values into the rows, so rows built separately can carry a different company.
     */
    private String CompanyID;
    private String CompanyName;
    /**
     * 学习人数
     */
    private String Studys;
    /**
     * Field names mix cases, as in totalNum, dt and ActiveNum. Binding by field name needs these
     * exact spellings, while getter-based binding sees activeNum for getActiveNum.
     */
    private String totalNum;
    private String dt;
    /**
     * 视频收藏
     */
    private String Collects;
    private String Votes;

    /**
     * 当月对应的所有月详情
     */
    public List<GetMonthList> monthLists=new ArrayList<>();

    /**
     * The top-level t_month and course_num are separate from the same-named fields of every month
     * row; nothing here keeps them in step with any entry of monthLists.
     */
    private String t_month;
    private String course_num;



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

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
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

    /**
     * 月详情列表
     */
    public class GetMonthList{
        /**
         * Each row repeats every outer field except the list, so a month has no nested rows.
         * GetMonthList is a non-static inner class, so a row can only be created through an
         * enclosing instance, as in stats.new GetMonthList(), and it keeps a reference to that
         * instance.
         */
        private String ActiveNum;
        private String CompanyID;
        private String CompanyName;
        private String Studys;
        private String totalNum;
        private String dt;
        private String Collects;
        private String Votes;
        private String t_month;
        private String course_num;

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

        public String getDt() {
            return dt;
        }

        public void setDt(String dt) {
            this.dt = dt;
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
    }
}
