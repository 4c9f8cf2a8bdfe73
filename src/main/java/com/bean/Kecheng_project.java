package com.bean;

import java.io.Serializable;

/**
 * A course series (project); AppSession.currentProject is the one shown by Kecheng_series.
 */
public class Kecheng_project implements Serializable {
    /**
     * Holds one course series, with every field readable and writable, so an instance can be built
     * locally through the setters as well as filled from a reply. It is Serializable, and any new
     * field must be a serializable type too.
     */
    private int ProjectId;
    private int CompanyId;
    private String Name;
    private String Photo;
    private String Summary;
    /**
     * SortId is an int, so a series whose reply lacks it reads 0 and not null.
     */
    private int SortId;

    public int getProjectId() {
        return ProjectId;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public String getName() {
        return Name;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getSummary() {
        return Summary;
    }

    public int getSortId() {
        return SortId;
    }

    /**
     * The setters store values without checking them; a zero or negative id is accepted as is.
     */
    public void setProjectId(int ProjectId) {
        this.ProjectId = ProjectId;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public void setSortId(int SortId) {
        this.SortId = SortId;
    }
}
