package com.bean;

import java.util.List;

/**
 * The credit records of a course (the "courseCredit" part of the score reply).
 */
public class CourseCreditBean {
    private String date;
    private List<RecordsBean> records;

    public String getDate() {
        return date;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static class RecordsBean {
        private String score;
        private String status;

        public String getScore() {
            return score;
        }

        public String getStatus() {
            return status;
        }
    }
}
