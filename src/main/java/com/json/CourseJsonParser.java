package com.json;

/**
 * 与 com.parser.CourseJsonParser 是同一个解析
 */
public class CourseJsonParser extends com.parser.CourseJsonParser {
}
