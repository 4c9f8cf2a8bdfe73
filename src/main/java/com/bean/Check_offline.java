package com.bean;

/**
 * An offline course of the attendance check list.
 */
public class Check_offline {
    private String ICOURSEARRANGEID;
    private String CCOURSENAME;
    private String CINFO;

    public String getICOURSEARRANGEID() {
        return ICOURSEARRANGEID;
    }

    public String getCCOURSENAME() {
        return CCOURSENAME;
    }

    public String getCINFO() {
        return CINFO;
    }
}
