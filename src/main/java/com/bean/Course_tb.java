package com.bean;

/**
 * A course entry of the home and course-table lists.
 */
public class Course_tb {
}
