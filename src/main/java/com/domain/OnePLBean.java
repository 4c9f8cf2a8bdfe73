package com.domain;

/**
 * One comment as its detail page loads it.
 */
public class OnePLBean extends NewsPLBean.CommentsBean {
}
