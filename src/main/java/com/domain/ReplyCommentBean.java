package com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A page of replies to a comment.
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

    public static class ReplyBean implements Serializable {
        private String id;
        private String nickname;
        private String avatar_url;
        private String content;
        private String timestamp;
        private int likes_count;
        private boolean likes_status;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getContent() {
            return content;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getLikes_count() {
            return likes_count;
        }

        public boolean isLikes_status() {
            return likes_status;
        }
    }
}
