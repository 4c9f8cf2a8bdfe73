package com.bean;

import com.domain.CourseCategoryBean;

import java.util.List;

/**
 * The categories a company shows on its home and topic pages, online and offline.
 */
public class CourseCategoryPreferBean {
    private List<CourseCategoryBean> online;
    private List<CourseCategoryBean> offline;

    public List<CourseCategoryBean> getOnline() {
        return online;
    }

    public List<CourseCategoryBean> getOffline() {
        return offline;
    }
}
