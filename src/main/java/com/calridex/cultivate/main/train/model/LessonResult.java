/*
 * Lesson entry with an ID and a name, where only the ID has a getter, so the name can be set but
 * not read back here.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 课程（章节）
 */
public class LessonResult {

    private String LessonID;//课程ID
    private String LessonName;//课程名称

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String LessonID) {
        this.LessonID = LessonID;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }
}
