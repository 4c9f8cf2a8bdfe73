/*
 * Holds one course of the offline course plan as read-only fields with getters only. Nothing here
 * assigns them, so unfilled strings stay null and Months stays null.
 */
package com.bean;

import java.util.List;

/**
 * A course of the offline course plan.
 */
public class Kecheng_plan_bean {
    private String CCourseName;
    private String CCourseType;
    private String CTrainingObject;
    /**
     * A list of boxed Integers, so single elements can be null and need a check before unboxing.
     */
    private List<Integer> Months;
    /**
     * CCourseHour is kept as a string, so any use as a number needs parsing.
     */
    private String CCourseHour;
    private String CZhujiao;
    private String CPhone;

    public String getCCourseName() {
        return CCourseName;
    }

    public String getCCourseType() {
        return CCourseType;
    }

    public String getCTrainingObject() {
        return CTrainingObject;
    }

    public List<Integer> getMonths() {
        return Months;
    }

    public String getCCourseHour() {
        return CCourseHour;
    }

    public String getCZhujiao() {
        return CZhujiao;
    }

    public String getCPhone() {
        return CPhone;
    }
}
