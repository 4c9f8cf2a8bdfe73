/*
 * Holds one session of a taught class: names, three date strings, place and unit strings, and
 * three score strings. All are read-only with getters.
 */
package com.bean;

/**
 * One session of a taught class, with its scores.
 */
public class Teacher_record_childBean {
    private String CCOURSENAME;
    /**
     * CDATE, CSDATE and CEDATE are separate strings. Nothing here checks their format or that one
     * comes before another.
     */
    private String CDATE;
    private String CSDATE;
    private String CEDATE;
    private String CLASSROOMUNION;
    private String KKDW;
    /**
     * STUAVG, ASSAVG and TOTAL are strings, so sums or comparisons need parsing, and null must be
     * handled first.
     */
    private String STUAVG;
    private String ASSAVG;
    private String TOTAL;

    public String getCCOURSENAME() {
        return CCOURSENAME;
    }

    public String getCDATE() {
        return CDATE;
    }

    public String getCSDATE() {
        return CSDATE;
    }

    public String getCEDATE() {
        return CEDATE;
    }

    public String getCLASSROOMUNION() {
        return CLASSROOMUNION;
    }

    public String getKKDW() {
        return KKDW;
    }

    public String getSTUAVG() {
        return STUAVG;
    }

    public String getASSAVG() {
        return ASSAVG;
    }

    public String getTOTAL() {
        return TOTAL;
    }
}
