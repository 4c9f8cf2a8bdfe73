/*
 * Holds one advertisement, with its picture and the target a tap opens. The target can be a link,
 * course, series, category, company or news item. All fields are read-only here.
 */
package com.bean;

/**
 * An advertisement (start screen or home banner); Type tells what a tap opens.
 */
public class ad_skip {
    /**
     * Type is a string that a caller compares to choose a target. Only the id fields that matter
     * for that type are useful.
     */
    private String Type;
    private String Photo;
    private String WebLink;
    private String Name;
    /**
     * These id fields are ints, so an id the reply left out reads 0 rather than null.
     */
    private int CourseId;
    private int ProjectId;
    private int CategoryId;
    private int CategoryLevel;
    private int CompanyId;
    /**
     * NewsId is a string, unlike the other ids.
     */
    private String NewsId;

    public String getType() {
        return Type;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getWebLink() {
        return WebLink;
    }

    public String getName() {
        return Name;
    }

    public int getCourseId() {
        return CourseId;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public int getCategoryLevel() {
        return CategoryLevel;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public String getNewsId() {
        return NewsId;
    }
}
