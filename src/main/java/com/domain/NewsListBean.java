/*
 * Holds the news category list and the category to show first, each with a string id and name.
 */
package com.domain;

import java.util.List;

/**
 * The news categories and the one shown first.
 */
public class NewsListBean {
    private List<CategoriesBean> categories;
    /**
     * A separate object with no link to an entry in categories. Matching it to the list means
     * comparing ids.
     */
    private CategoriesBean current_category;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public CategoriesBean getCurrent_category() {
        return current_category;
    }

    public static class CategoriesBean {
        /**
         * The id is a string, so compare with equals, not ==.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
