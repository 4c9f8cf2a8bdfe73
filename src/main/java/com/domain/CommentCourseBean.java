package com.domain;

import com.bean.Kecheng_project;

/**
 * A course series the user has collected.
 */
public class CommentCourseBean extends Kecheng_project {
}
