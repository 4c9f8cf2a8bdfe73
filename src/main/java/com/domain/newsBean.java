/*
 * Holds one page of a news feed: a list of items plus the cursors to the pages after and before
 * it. All the page's fields have setters, so a page can be built or changed in code. Each NewsBean
 * item is read-only once loaded, and carries counts of comments, likes and views plus two per-item
 * flags.
 */
package com.domain;

import java.util.List;

/**
 * A page of news; next_cursor is the address of the next page (empty at the end).
 */
public class newsBean {
    /**
     * The setter stores the list reference as given, and no copy is made.
     */
    private List<NewsBean> news;
    private String next_cursor;
    private String previous_cursor;

    public List<NewsBean> getNews() {
        return news;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public String getPrevious_cursor() {
        return previous_cursor;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }

    public void setPrevious_cursor(String previous_cursor) {
        this.previous_cursor = previous_cursor;
    }

    public static class NewsBean {
        private String id;
        private String headline;
        private String description;
        private String author;
        private String timestamp;
        private String news_url;
        /**
         * Image addresses are kept as strings, and the getter returns the list itself.
         */
        private List<String> images;
        private int comment_count;
        private int likes_count;
        private int page_view;
        /**
         * likes_status and favorite_status have no setters, so this class cannot flip them after
         * loading.
         */
        private boolean likes_status;
        private boolean favorite_status;

        public String getId() {
            return id;
        }

        public String getHeadline() {
            return headline;
        }

        public String getDescription() {
            return description;
        }

        public String getAuthor() {
            return author;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNews_url() {
            return news_url;
        }

        public List<String> getImages() {
            return images;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getLikes_count() {
            return likes_count;
        }

        public int getPage_view() {
            return page_view;
        }

        public boolean isLikes_status() {
            return likes_status;
        }

        public boolean isFavorite_status() {
            return favorite_status;
        }
    }
}
