package com.domain;

/**
 * One comment as its detail page loads it.
 */
public class OnePLBean {
    private String id;
    private int likes_count;
    private boolean likes_status;

    public String getId() {
        return id;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public boolean isLikes_status() {
        return likes_status;
    }
}
