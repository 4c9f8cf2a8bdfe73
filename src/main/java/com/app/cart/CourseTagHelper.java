/*
 * Builds comma-separated genre and category labels from the course held in AppSession.currentTj.
 * The single-course builders read only that field and return "NULL" when it is null or yields no
 * name. The list builders walk a list of study task courses and pick each course whose id is in a
 * given id list. Each picked course is copied into a Kecheng_tj through a Gson JSON round trip,
 * stored in AppSession.currentTj, and passed to the single-course builder. After they return,
 * AppSession.currentTj holds the last matched course.
 */
package com.app.cart;

import com.bean.Kecheng_tj;
import com.domain.StudyTaskCourseBean;
import com.google.gson.Gson;
import com.pelvalix.AppSession;

import java.util.ArrayList;
import java.util.List;

public class CourseTagHelper {

    /**
     * Each of the six genre names is joined only when it is non-null and longer than one
     * character, and a gap does not stop later names; for example, names "AB", null, "CD" and
     * three one-letter names give "AB,CD".
     */
    public static String buildGenreLabel() {
        String str = null;
        if (AppSession.currentTj != null) {
            if (AppSession.currentTj.getGenreName1() != null && AppSession.currentTj.getGenreName1().length() > 1) {
                str = AppSession.currentTj.getGenreName1();
            }
            if (AppSession.currentTj.getGenreName2() != null && AppSession.currentTj.getGenreName2().length() > 1) {
                // While str is still null the name is used alone, so the label never starts with a
                // comma.
                str = (str == null ? "" : str + ",") + AppSession.currentTj.getGenreName2();
            }
            if (AppSession.currentTj.getGenreName3() != null && AppSession.currentTj.getGenreName3().length() > 1) {
                str = (str == null ? "" : str + ",") + AppSession.currentTj.getGenreName3();
            }
            if (AppSession.currentTj.getGenreName4() != null && AppSession.currentTj.getGenreName4().length() > 1) {
                str = (str == null ? "" : str + ",") + AppSession.currentTj.getGenreName4();
            }
            if (AppSession.currentTj.getGenreName5() != null && AppSession.currentTj.getGenreName5().length() > 1) {
                str = (str == null ? "" : str + ",") + AppSession.currentTj.getGenreName5();
            }
            if (AppSession.currentTj.getGenreName6() != null && AppSession.currentTj.getGenreName6().length() > 1) {
                str = (str == null ? "" : str + ",") + AppSession.currentTj.getGenreName6();
            }
        }
        if (str == null) {
            str = "NULL";
        }
        return str;
    }

    public static String[] buildGenreLabels(List<StudyTaskCourseBean> ll, ArrayList<String> arrayList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ll.size(); i++) {
            // Ids are compared as strings, so the course id must match an entry's text exactly.
            // Labels follow the order of ll, and a course repeated in ll adds one label per copy.
            if (arrayList.contains(String.valueOf(ll.get(i).getCourseId()))) {
                Gson gson = new Gson();
                // The JSON copy fills only those Kecheng_tj fields whose names match the course
                // bean's fields.
                String json = gson.toJson(ll.get(i));
                // This must be set before buildGenreLabel() runs, because that method reads only
                // AppSession.currentTj.
                AppSession.currentTj = gson.fromJson(json, Kecheng_tj.class);
                list.add(buildGenreLabel());
            }
        }
        // Returns null rather than an empty array when no course matched.
        String[] str = null;
        if (list.size() > 0) {
            str = list.toArray(new String[list.size()]);
        }
        return str;
    }

    public static String buildCategoryLabel() {
        String str = null;
        if (AppSession.currentTj != null) {
            // With shift 1, names 4 to 6 are tried first, and names 1 to 3 only when name 4 is
            // missing or has one character; any other shift uses names 1 to 3.
            if (AppSession.currentTj.getShift() == 1) {
                if (AppSession.currentTj.getCategoryName4() != null && AppSession.currentTj.getCategoryName4().length() > 1) {
                    // This chain starts with a comma: names 4 and 5 of "XY" and "ZW" give
                    // ",XY,ZW".
                    str = "," + AppSession.currentTj.getCategoryName4();
                    // Unlike the genre label, each chain stops at its first missing or
                    // one-character name, so name 6 is ignored when name 5 is absent.
                    if (AppSession.currentTj.getCategoryName5() != null && AppSession.currentTj.getCategoryName5().length() > 1) {
                        str = str + "," + AppSession.currentTj.getCategoryName5();
                        if (AppSession.currentTj.getCategoryName6() != null && AppSession.currentTj.getCategoryName6().length() > 1) {
                            str = str + "," + AppSession.currentTj.getCategoryName6();
                        }
                    }
                }
                if (str == null || str.length() <= 1) {
                    if (AppSession.currentTj.getCategoryName1() != null && AppSession.currentTj.getCategoryName1().length() > 1) {
                        // For example, names 1 to 3 of "AB", null, "CD" give just "AB".
                        str = AppSession.currentTj.getCategoryName1();
                        if (AppSession.currentTj.getCategoryName2() != null && AppSession.currentTj.getCategoryName2().length() > 1) {
                            str = str + "," + AppSession.currentTj.getCategoryName2();
                            if (AppSession.currentTj.getCategoryName3() != null && AppSession.currentTj.getCategoryName3().length() > 1) {
                                str = str + "," + AppSession.currentTj.getCategoryName3();
                            }
                        }
                    }
                }
            } else {
                if (AppSession.currentTj.getCategoryName1() != null && AppSession.currentTj.getCategoryName1().length() > 1) {
                    str = AppSession.currentTj.getCategoryName1();
                    if (AppSession.currentTj.getCategoryName2() != null && AppSession.currentTj.getCategoryName2().length() > 1) {
                        str = str + "," + AppSession.currentTj.getCategoryName2();
                        if (AppSession.currentTj.getCategoryName3() != null && AppSession.currentTj.getCategoryName3().length() > 1) {
                            str = str + "," + AppSession.currentTj.getCategoryName3();
                        }
                    }
                }
            }
        }
        if (str == null) {
            str = "NULL";
        }
        return str;
    }

    /**
     * Uses the same matching and the same overwrite of AppSession.currentTj as buildGenreLabels, but
     * collects category strings instead.
     */
    public static String[] buildCategoryLabels(List<StudyTaskCourseBean> ll, ArrayList<String> arrayList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ll.size(); i++) {
            if (arrayList.contains(String.valueOf(ll.get(i).getCourseId()))) {
                Gson gson = new Gson();
                String json = gson.toJson(ll.get(i));
                AppSession.currentTj = gson.fromJson(json, Kecheng_tj.class);
                list.add(buildCategoryLabel());
            }
        }
        // As in buildGenreLabels, null stands for no matching course.
        String[] str = null;
        if (list.size() > 0) {
            str = list.toArray(new String[list.size()]);
        }
        return str;
    }

}
