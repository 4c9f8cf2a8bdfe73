/*
 * Holds one course category. Every field except ParentId has both getter and setter, so a category
 * can be built locally as well as filled from a reply. The ints (CategoryId, Level, CompanyId,
 * ParentId) read 0 when not set.
 */
package com.domain;

/**
 * A course category; AppSession.currentCategory is the one the course lists show.
 */
public class CourseCategoryBean {
    private int CategoryId;
    private String Name;
    /**
     * Level is a plain int with no range check; any value passed to setLevel is kept.
     */
    private int Level;
    private int CompanyId;
    /**
     * ParentId has a setter but no getter, so once set it cannot be read back through this class.
     */
    private int ParentId;
    private String Photo;

    public int getCategoryId() {
        return CategoryId;
    }

    public String getName() {
        return Name;
    }

    public int getLevel() {
        return Level;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setCategoryId(int CategoryId) {
        this.CategoryId = CategoryId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public void setParentId(int ParentId) {
        this.ParentId = ParentId;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }
}
