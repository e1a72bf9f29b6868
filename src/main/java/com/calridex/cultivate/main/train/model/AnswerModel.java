/*
 * Holds one locally saved answer as two strings, a question ID and the chosen option code, with
 * plain getters and setters.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 本地保存的一道题的答案：ID 为题目ID，Optional 为所选选项编码
 */
public class AnswerModel {

    private String ID;//题目ID
    private String Optional;//选项编码

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOptional() {
        return Optional;
    }

    public void setOptional(String Optional) {
        this.Optional = Optional;
    }
}
