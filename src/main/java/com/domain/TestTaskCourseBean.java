/*
 * Read-only record of one exam paper in a task: its id, name and attempt figures, plus a credit
 * given as a type code and a double amount. Only the name can be replaced after loading.
 */
package com.domain;

/**
 * An exam (paper) of an exam task.
 */
public class TestTaskCourseBean {
    private int PageId;
    private String Name;
    private int ExamCount;
    private int LimitCount;
    private String CreditTypeCode;
    private double Credit;

    public int getPageId() {
        return PageId;
    }

    public String getName() {
        return Name;
    }

    public int getExamCount() {
        return ExamCount;
    }

    public int getLimitCount() {
        return LimitCount;
    }

    public String getCreditTypeCode() {
        return CreditTypeCode;
    }

    public double getCredit() {
        return Credit;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
