package com.domain;

/**
 * The answers sent to the server when an exam is submitted.
 */
public class Answer2ServerBean {

    public static class Answer {
        public Object answer;
        public Long objectid;
        public String type;
    }
}
