/*
 * Holds one offline course announcement as five read-only strings that stay null when not filled.
 */
package com.domain;

/**
 * An offline course announcement.
 */
public class CourseAnnouncement {
    private String CCOURSENAME;
    private String CNAME;
    private String CLASSROOM;
    /**
     * CFACTORY is a plain string here, not linked to any factory id.
     */
    private String CFACTORY;
    private String CTIME;

    public String getCCOURSENAME() {
        return CCOURSENAME;
    }

    public String getCNAME() {
        return CNAME;
    }

    public String getCLASSROOM() {
        return CLASSROOM;
    }

    public String getCFACTORY() {
        return CFACTORY;
    }

    public String getCTIME() {
        return CTIME;
    }
}
