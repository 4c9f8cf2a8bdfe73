/*
 * Holds one offline class the user attends: its course, teacher and contact strings, and a list of
 * its sessions. Every field is private with a getter and no setter, so values appear only when
 * filled from outside, for example by reflection. Each ListBean entry holds one session's date,
 * time and room as three separate strings.
 */
package com.bean;

import java.util.List;

/**
 * An offline class the user attends, with its sessions (list).
 */
public class ClassRecord {
    private String CCOURSENAME;
    private String TRUENAME;
    private String PHONE;
    private String JSXM;
    /**
     * HOURS is text, not a number, so any arithmetic on it needs parsing by the caller.
     */
    private String HOURS;
    private String CTIME;
    private String CLASSROOM;
    private String HEADICON;
    /**
     * Null when no sessions were sent. Callers iterating it should check for null first.
     */
    private List<ListBean> list;

    public String getCCOURSENAME() {
        return CCOURSENAME;
    }

    public String getTRUENAME() {
        return TRUENAME;
    }

    public String getPHONE() {
        return PHONE;
    }

    public String getJSXM() {
        return JSXM;
    }

    public String getHOURS() {
        return HOURS;
    }

    public String getCTIME() {
        return CTIME;
    }

    public String getCLASSROOM() {
        return CLASSROOM;
    }

    public String getHEADICON() {
        return HEADICON;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One session row; DATES, TIMES and CLASSROOMS stay as raw strings.
     */
    public static class ListBean {
        private String DATES;
        private String TIMES;
        private String CLASSROOMS;

        public String getDATES() {
            return DATES;
        }

        public String getTIMES() {
            return TIMES;
        }

        public String getCLASSROOMS() {
            return CLASSROOMS;
        }
    }
}
