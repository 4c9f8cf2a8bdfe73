package com.domain;

/**
 * An entry of the "Me" page menu: labels, icon, group and order, and the page it opens.
 */
public class PersonUiBean {
    private String CNLabel;
    private String ENLabel;
    private String LabelIcon;
    private String Url;
    private int Group;
    private int SortId;

    public String getCNLabel() {
        return CNLabel;
    }

    public String getENLabel() {
        return ENLabel;
    }

    public String getLabelIcon() {
        return LabelIcon;
    }

    public String getUrl() {
        return Url;
    }

    public int getGroup() {
        return Group;
    }

    public int getSortId() {
        return SortId;
    }
}
