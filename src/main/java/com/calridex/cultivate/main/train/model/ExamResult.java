/*
 * Minimal exam entry holding an ID and a name, of which only the ID can be read back.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 考试（选择器条目）
 */
public class ExamResult {

    private String ID;
    private String ExamName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }
}
