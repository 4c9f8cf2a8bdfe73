/*
 * Groups two result types under one class that holds no data of its own. commentBean is a plain
 * read-only record, while subjectBean adds nothing to Kecheng_project.
 */
package com.domain;

import com.bean.Kecheng_project;

import java.io.Serializable;

/**
 * Search results: categories (commentBean) and course series (subjectBean).
 */
public class SerchRelativeBean {

    public static class commentBean implements Serializable {
        private int GenreId;
        private String Name;
        private int Level;
        private int ParentId;
        private int CompanyId;
        private String Photo;

        public int getGenreId() {
            return GenreId;
        }

        public String getName() {
            return Name;
        }

        public int getLevel() {
            return Level;
        }

        public int getParentId() {
            return ParentId;
        }

        public int getCompanyId() {
            return CompanyId;
        }

        public String getPhoto() {
            return Photo;
        }
    }

    /**
     * This subclass is empty, so deserializing into it fills exactly the fields it inherits from
     * Kecheng_project.
     */
    public static class subjectBean extends Kecheng_project {
    }
}
