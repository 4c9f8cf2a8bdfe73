package com.domain;

import com.bean.Kecheng_play_index;

/**
 * A ware of a course as the note screens list it: the same thing as a chapter list entry.
 */
public class CourseResouceListBean extends Kecheng_play_index {
}
