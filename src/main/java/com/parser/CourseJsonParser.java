/*
 * Turns a JSON array into a typed ArrayList of Kecheng_tj, Kecheng_project or
 * Company_code_content, using a fresh Gson for each call. Malformed input is not caught here, so
 * Gson's exception reaches the caller, unlike DataUtils.parseJson.
 */
package com.parser;

import com.bean.Company_code_content;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 课程、专题、企业列表的 JSON 数组解析。parseCourses 与 parseList/parseCourseList/parseRecommendCourses
 * 是同一个解析，parseProjects 与 parseProjectList 也是
 */
public class CourseJsonParser {

    public static ArrayList<Kecheng_tj> parseCourses(String json) {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // Kecheng_tj objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Kecheng_tj>>() {
        }.getType());
    }

    public static ArrayList<Kecheng_tj> parseList(String json) {
        return parseCourses(json);
    }

    public static ArrayList<Kecheng_tj> parseCourseList(String json) {
        return parseCourses(json);
    }

    public static ArrayList<Kecheng_tj> parseRecommendCourses(String json) {
        return parseCourses(json);
    }

    public static ArrayList<Kecheng_project> parseProjects(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Kecheng_project>>() {
        }.getType());
    }

    public static ArrayList<Kecheng_project> parseProjectList(String json) {
        return parseProjects(json);
    }

    public static ArrayList<Company_code_content> parseCompanies(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Company_code_content>>() {
        }.getType());
    }
}
