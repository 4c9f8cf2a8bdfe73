/*
 * Holds one page of comments in comments and a cursor string in next_cursor. Each CommentsBean
 * carries author strings, content, timestamp, like state and count, reply count and a list of
 * replies. Getters read everything, and setters change likes, reply count and replies after
 * filling. CommentsBean and ReplyCommentsBean are Serializable, but the page class NewsPLBean is
 * not.
 */
package com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments on a news item or course, each with its first replies.
 */
public class NewsPLBean {
    /**
     * Null when the page holds no comments; check before iterating.
     */
    private List<CommentsBean> comments;
    /**
     * Kept as an opaque string; nothing here reads or builds it.
     */
    private String next_cursor;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    /**
     * As a Serializable class, every field must be serializable too. This includes the actual List
     * instance stored in reply_comments and each ReplyCommentsBean inside it.
     */
    public static class CommentsBean implements Serializable {
        private String id;
        private String username;
        private String nickname;
        private String avatar_url;
        private String content;
        private String timestamp;
        /**
         * likes_count and likes_status are separate fields. Setting one leaves the other
         * unchanged, so a like toggle that calls only one setter leaves them out of step.
         */
        private int likes_count;
        private boolean likes_status;
        /**
         * reply_count is stored on its own and is not derived from reply_comments. The two can
         * differ, for example a count of 5 with only 2 replies in the list.
         */
        private int reply_count;
        private List<ReplyCommentsBean> reply_comments;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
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

        public int getReply_count() {
            return reply_count;
        }

        public List<ReplyCommentsBean> getReply_comments() {
            return reply_comments;
        }

        public void setLikes_count(int likes_count) {
            this.likes_count = likes_count;
        }

        public void setLikes_status(boolean likes_status) {
            this.likes_status = likes_status;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        /**
         * Stores the given list reference as is; later changes to that list show through
         * getReply_comments.
         */
        public void setReply_comments(List<ReplyCommentsBean> reply_comments) {
            this.reply_comments = reply_comments;
        }

        /**
         * One reply. reply_to_name can be set but has no getter, so it cannot be read back through
         * this class.
         */
        public static class ReplyCommentsBean implements Serializable {
            private String nickname;
            private String reply_to_name;
            private String content;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setReply_to_name(String reply_to_name) {
                this.reply_to_name = reply_to_name;
            }
        }
    }
}
