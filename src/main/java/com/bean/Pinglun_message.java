/*
 * Holds one course comment with its rating and the list of administrators' replies. All fields are
 * read-only here, so absent strings and the reply list are null, and kecheng_star is 0.0.
 */
package com.bean;

import java.util.List;

/**
 * A comment on a course, with the administrators' replies.
 */
public class Pinglun_message {
    private String users;
    private String nicename;
    private String message;
    private String datetimer;
    /**
     * A double, so a missing rating cannot be told apart from a real 0.0.
     */
    private double kecheng_star;
    /**
     * Null when a comment has no replies filled in; iterate only after a null check.
     */
    private List<ReplysBean> replys;

    public String getUsers() {
        return users;
    }

    public String getNicename() {
        return nicename;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetimer() {
        return datetimer;
    }

    public double getKecheng_star() {
        return kecheng_star;
    }

    public List<ReplysBean> getReplys() {
        return replys;
    }

    /**
     * One reply; its three strings are returned exactly as filled.
     */
    public static class ReplysBean {
        private String userName;
        private String message;
        private String createDate;

        public String getUserName() {
            return userName;
        }

        public String getMessage() {
            return message;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
