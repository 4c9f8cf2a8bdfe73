package com.domain;

import java.util.List;

/**
 * A page of replies to a comment; a reply is a comment too.
 */
public class ReplyCommentBean {
    private List<ReplyBean> reply;
    private String next_cursor;

    public List<ReplyBean> getReply() {
        return reply;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public static class ReplyBean extends NewsPLBean.CommentsBean {
    }
}
