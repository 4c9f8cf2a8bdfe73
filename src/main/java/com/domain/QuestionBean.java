/*
 * Carries one question as read-only loaded data: its text, an optional photo with a pixel ratio,
 * the answer, the question's own score and its option list. The paper-wide figures are plain int
 * fields beside them, so any single question can supply them.
 */
package com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An exam question, with the paper's settings (time, scores, attempts) on each question.
 */
public class QuestionBean implements Serializable {
    private long ObjectId;
    private int CourseId;
    private int PageId;
    private String Type;
    private String Text;
    private String Photo;
    private String PixelRatio;
    private String Answer;
    /**
     * Score is a float per question, while TotalScore and PassValue are whole numbers for the
     * whole paper.
     */
    private float Score;
    private int Count;
    /**
     * The getter returns this list reference itself, so a caller that edits the list edits the
     * question.
     */
    private List<OptionsBean> Options;
    private int ExamTime;
    private int TotalScore;
    private int PassValue;
    private int LimitCount;
    private int Track;

    public long getObjectId() {
        return ObjectId;
    }

    public int getCourseId() {
        return CourseId;
    }

    public int getPageId() {
        return PageId;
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

    public String getPixelRatio() {
        return PixelRatio;
    }

    public String getAnswer() {
        return Answer;
    }

    public float getScore() {
        return Score;
    }

    public int getCount() {
        return Count;
    }

    public List<OptionsBean> getOptions() {
        return Options;
    }

    public int getExamTime() {
        return ExamTime;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public int getPassValue() {
        return PassValue;
    }

    public int getLimitCount() {
        return LimitCount;
    }

    public int getTrack() {
        return Track;
    }

    /**
     * This is Serializable as well, since the Options list is written out along with the question
     * when a QuestionBean is serialized.
     */
    public static class OptionsBean implements Serializable {
        private String Value;
        private String Text;
        private String Photo;
        private String PixelRatio;
        private int PageId;

        public String getValue() {
            return Value;
        }

        public String getText() {
            return Text;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getPixelRatio() {
            return PixelRatio;
        }

        public int getPageId() {
            return PageId;
        }
    }
}
