/*
 * Describes an exam task as loaded data: header fields, the exams it contains, per-exam results
 * (Range) and dated attempt records. Records nest twice: each RecordsBeanX holds a date and a list
 * of RecordsBean, and each RecordsBean holds a score and status as strings. CompletionStatus,
 * Range and t can be replaced after loading, and everything else is read-only.
 */
package com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An exam task: its exams (Exam), the user's attempts (Range) and records (Records).
 */
public class TestTaskBean implements Serializable {
    private int TaskId;
    private String Name;
    private String Photo;
    private String ReleaseUnit;
    private String PublishTime;
    private String StartTime;
    private String CompletionTime;
    /**
     * As with study tasks, Personal_center counts values 1 to 4 inclusive as still to do.
     */
    private int CompletionStatus;
    private List<ExamBean> Exam;
    /**
     * Each RangeBean has the same three figures as QuestionDescBean: count, max and ranking.
     */
    private List<RangeBean> Range;
    private List<RecordsBeanX> Records;
    /**
     * This defaults to false, and besides deserialization setT is its only writer.
     */
    private boolean t;

    public int getTaskId() {
        return TaskId;
    }

    public String getName() {
        return Name;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getReleaseUnit() {
        return ReleaseUnit;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getCompletionTime() {
        return CompletionTime;
    }

    public int getCompletionStatus() {
        return CompletionStatus;
    }

    public List<ExamBean> getExam() {
        return Exam;
    }

    public List<RangeBean> getRange() {
        return Range;
    }

    public List<RecordsBeanX> getRecords() {
        return Records;
    }

    public boolean isT() {
        return t;
    }

    public void setCompletionStatus(int CompletionStatus) {
        this.CompletionStatus = CompletionStatus;
    }

    /**
     * Stores the given list reference as it is; the old list is neither copied nor merged.
     */
    public void setRange(List<RangeBean> Range) {
        this.Range = Range;
    }

    public void setT(boolean t) {
        this.t = t;
    }

    /**
     * Every nested type is Serializable, because serializing a TestTaskBean writes all three lists
     * and their elements.
     */
    public static class ExamBean implements Serializable {
        private int PageId;
        private int LimitCount;
        private int ExamCount;
        private int TotalScore;
        private int PassScore;

        public int getPageId() {
            return PageId;
        }

        public int getLimitCount() {
            return LimitCount;
        }

        public int getExamCount() {
            return ExamCount;
        }

        public int getTotalScore() {
            return TotalScore;
        }

        public int getPassScore() {
            return PassScore;
        }
    }

    public static class RangeBean implements Serializable {
        private int Count;
        private double Max;
        private int Ranking;

        public int getCount() {
            return Count;
        }

        public double getMax() {
            return Max;
        }

        public int getRanking() {
            return Ranking;
        }
    }

    public static class RecordsBeanX implements Serializable {
        private String Date;
        private List<RecordsBean> Records;

        public String getDate() {
            return Date;
        }

        public List<RecordsBean> getRecords() {
            return Records;
        }

        public static class RecordsBean implements Serializable {
            /**
             * Score is a string here, not a number, so any arithmetic on it needs parsing first.
             */
            private String Score;
            private String Status;

            public String getScore() {
                return Score;
            }

            public String getStatus() {
                return Status;
            }
        }
    }
}
