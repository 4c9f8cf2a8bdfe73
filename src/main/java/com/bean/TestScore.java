package com.bean;

import java.util.List;

/**
 * The exam records of a course, grouped by date (the "examRecords" part of the score reply).
 */
public class TestScore {
    private List<ExamRecordsBean> examRecords;

    public List<ExamRecordsBean> getExamRecords() {
        return examRecords;
    }

    public static class ExamRecordsBean {
        private String date;
        private List<RecordsBeanX> records;

        public String getDate() {
            return date;
        }

        public List<RecordsBeanX> getRecords() {
            return records;
        }

        public static class RecordsBeanX {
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
}
