/*
 * Holds the user's message list. Each DataBean carries a Type, display text, photo and timestamp,
 * plus the ids and link its target needs. Those ids are course, project, category and company, and
 * the link is a web link or news item. All fields are read-only, so a field the reply left out
 * stays null for strings and 0 for ints.
 */
package com.domain;

import java.util.List;

/**
 * The user's messages; each may open a course, project, category, task, web page or news item.
 */
public class MyMessageBean {
    /**
     * Null when no messages were filled in; check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String MsgId;
        /**
         * Type is a string that chooses which of the id or link fields matter.
         */
        private String Type;
        private String Text;
        private String Photo;
        /**
         * Timestamp is a string; nothing here parses or checks it.
         */
        private String Timestamp;
        /**
         * CourseId and CategoryId are strings, while ProjectId, CategoryLevel and CompanyId are
         * ints. Passing one where an int is wanted needs parsing, with care for null or
         * non-numeric text.
         */
        private String CourseId;
        private int ProjectId;
        private String CategoryId;
        private int CategoryLevel;
        private int CompanyId;
        private String WebLink;
        private String NewsId;

        public String getMsgId() {
            return MsgId;
        }

        public String getType() {
            return Type;
        }

        public String getText() {
            return Text;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getTimestamp() {
            return Timestamp;
        }

        public String getCourseId() {
            return CourseId;
        }

        public int getProjectId() {
            return ProjectId;
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public int getCategoryLevel() {
            return CategoryLevel;
        }

        public int getCompanyId() {
            return CompanyId;
        }

        public String getWebLink() {
            return WebLink;
        }

        public String getNewsId() {
            return NewsId;
        }
    }
}
