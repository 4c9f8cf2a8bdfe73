package com.domain;

import com.bean.Kecheng_tj;

/**
 * A course of a study task, a search result or a collection. It is the course itself, so the
 * course player takes it as its Kecheng_tj (Kecheng_playcontent copies it through Gson).
 */
public class StudyTaskCourseBean extends Kecheng_tj {
}
