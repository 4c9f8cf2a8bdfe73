package com.domain;

/**
 * The user's results on one exam paper (-1 while not taken).
 */
public class QuestionDescBean {
    private int pageid;
    private int count;
    private double max;
    private int ranking;

    public int getPageid() {
        return pageid;
    }

    public int getCount() {
        return count;
    }

    public double getMax() {
        return max;
    }

    public int getRanking() {
        return ranking;
    }
}
