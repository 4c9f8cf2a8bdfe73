package com.example.foxconniqdemo.second_Activity;

/**
 * One survey question. QuestionLoader fills it from the reply's keys and Ask reads the same values
 * under its own names: ids (getId), question (getResource), the options joined by commas
 * (getContent), styles (getStyle), foreword (getDescription), Project_Name (getProjectName) and
 * Kecheng_Name (getCategoryName).
 */
public class QuestionInfo {
    private String ids;
    private String question;
    private String options;
    private String styles;
    private String foreword;
    private String projectName;
    private String courseName;

    public String getId() {
        return ids;
    }

    public String getResource() {
        return question;
    }

    public String getContent() {
        return options;
    }

    public String getStyle() {
        return styles;
    }

    public String getDescription() {
        return foreword;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getCategoryName() {
        return courseName;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public void setForeword(String foreword) {
        this.foreword = foreword;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
