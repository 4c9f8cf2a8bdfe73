package com.domain;

/**
 * How many wares of a course the user has learned.
 */
public class LeaningCountBean {
    private int courseid;
    private double count;

    public int getCourseid() {
        return courseid;
    }

    public double getCount() {
        return count;
    }
}
