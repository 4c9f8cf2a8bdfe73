/*
 * Describes a study task as loaded data, with all its times kept as strings and its courses as
 * nested StudyRecordBean items. Only CompletionStatus can be changed after loading.
 */
package com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A study task: the courses to learn (StudyRecord) and when.
 */
public class StudyTaskBean implements Serializable {
    private int TaskId;
    private String Name;
    private String Photo;
    private String Summary;
    private String PublishTime;
    private String StartTime;
    private String CompletionTime;
    /**
     * Personal_center counts statuses 1 through 4 inclusive as still to do, so, for example, 0 or
     * 5 is not counted.
     */
    private int CompletionStatus;
    private List<StudyRecordBean> StudyRecord;

    public int getTaskId() {
        return TaskId;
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

    public List<StudyRecordBean> getStudyRecord() {
        return StudyRecord;
    }

    public void setCompletionStatus(int CompletionStatus) {
        this.CompletionStatus = CompletionStatus;
    }

    /**
     * This is Serializable so that the StudyRecord list can be written along with its task.
     */
    public static class StudyRecordBean implements Serializable {
        /**
         * CourseId is a String here, while other records in this package keep course ids as int.
         */
        private String CourseId;
        private String Name;
        private double StudyProgress;

        public String getCourseId() {
            return CourseId;
        }

        public String getName() {
            return Name;
        }

        public double getStudyProgress() {
            return StudyProgress;
        }
    }
}
