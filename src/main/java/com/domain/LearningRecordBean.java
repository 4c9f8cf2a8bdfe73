package com.domain;

import com.bean.Kecheng_tj;

/**
 * A course the user has learned in, with the wares finished (Finish); the course player takes
 * it as its Kecheng_tj.
 */
public class LearningRecordBean extends Kecheng_tj {
}
