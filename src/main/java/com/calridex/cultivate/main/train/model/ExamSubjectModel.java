/*
 * Models one single-choice exam question together with its options, the recorded answer code and
 * the score the user got. The options live in optionalList as GetOptionalList items, each carrying
 * its own text, code and selection flag. Both the outer class and the option class are
 * Serializable, and because the option is a non-static inner class, serializing an option also
 * writes its enclosing ExamSubjectModel through the hidden outer reference. All values except the
 * selection flag are Strings and are neither validated nor converted.
 */
package com.calridex.cultivate.main.train.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试题目（单选），随 Intent 传给错题详情，所以可序列化
 */
public class ExamSubjectModel implements Serializable {

    private String ID;
    private String CompanyID;
    private String CompanyName;
    private String ExamID;
    private String ExamName;
    private String SubjectName;
    private String Score;
    private String Optional;//正确答案编码
    private String CreatorId;
    private String CreationTime;
    private String Remark;
    private String Sort;
    private String IsValid;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    private String ExamTime;
    /**
     * Kept as text: once parsed, "0" counts as wrong and "2" as right under the rule noted beside
     * it, while null or non-numeric text has to be handled before any comparison.
     */
    private String UserScore;//得分，大于0为答对
    /**
     * Stays null until set, so a question with no recorded answer has no code to compare against
     * the correct one.
     */
    private String AnswerCode;//我的答案编码

    /**
     * 题目的选项列表
     */
    public List<GetOptionalList> optionalList = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setExamID(String ExamID) {
        this.ExamID = ExamID;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getOptional() {
        return Optional;
    }

    public void setOptional(String Optional) {
        this.Optional = Optional;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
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

    public void setExamTime(String ExamTime) {
        this.ExamTime = ExamTime;
    }

    public String getUserScore() {
        return UserScore;
    }

    public void setUserScore(String UserScore) {
        this.UserScore = UserScore;
    }

    public String getAnswerCode() {
        return AnswerCode;
    }

    public void setAnswerCode(String AnswerCode) {
        this.AnswerCode = AnswerCode;
    }

    /**
     * 选项。非静态内部类，用 new ExamSubjectModel().new GetOptionalList() 创建
     */
    public class GetOptionalList implements Serializable {
        private String ID;
        private String SubjectID;
        private String Optional;//选项内容
        private String Code;//选项编码
        private String ExamID;
        private String CreatorId;
        private String CreationTime;
        private String Remark;
        private String Sort;
        private String IsValid;
        private String TargetTable;
        private String TargetId;
        private String TargetCode;
        /**
         * Primitive boolean, so a freshly created option starts unselected until setIsCheck(true)
         * is called, and unlike the String fields it can never be null; serialization keeps
         * whatever value it had.
         */
        private boolean IsCheck;//是否选中

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setSubjectID(String SubjectID) {
            this.SubjectID = SubjectID;
        }

        public String getOptional() {
            return Optional;
        }

        public void setOptional(String Optional) {
            this.Optional = Optional;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public void setExamID(String ExamID) {
            this.ExamID = ExamID;
        }

        public void setCreatorId(String CreatorId) {
            this.CreatorId = CreatorId;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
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

        public boolean getIsCheck() {
            return IsCheck;
        }

        public void setIsCheck(boolean IsCheck) {
            this.IsCheck = IsCheck;
        }
    }
}
