/*
 * Carries one session's school time and its attend and finish values as strings, with getters and
 * no setters.
 */
package com.bean;

/**
 * One session of an offline course's attendance.
 */
public class Check_offline_child {
    private String schooltime;
    private String attendclass;
    private String finishclass;

    public String getSchooltime() {
        return schooltime;
    }

    public String getAttendclass() {
        return attendclass;
    }

    public String getFinishclass() {
        return finishclass;
    }
}
