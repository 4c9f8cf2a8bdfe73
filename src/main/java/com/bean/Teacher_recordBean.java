/*
 * Holds one class a teacher has taught, with its id, course name and hours as strings.
 */
package com.bean;

/**
 * A class a teacher has taught.
 */
public class Teacher_recordBean {
    private String CLASSID;
    private String COURSENAME;
    /**
     * COURSEHOUR is text; numeric use needs parsing.
     */
    private String COURSEHOUR;

    public String getCLASSID() {
        return CLASSID;
    }

    public String getCOURSENAME() {
        return COURSENAME;
    }

    public String getCOURSEHOUR() {
        return COURSEHOUR;
    }
}
