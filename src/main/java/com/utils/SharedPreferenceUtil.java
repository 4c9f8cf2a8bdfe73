/*
 * Reads and writes values in four private SharedPreferences files, one per topic, each through its
 * own getter and setter pair. Every write and removal uses commit, which writes to disk on the
 * calling thread and blocks until done. The returned success flag is ignored.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 四个偏好文件：账号（username/password/uid/type）、设置（definition/net/remake）、
 * 一般数据（search_data/email）、成绩（ScoreData）
 */
public class SharedPreferenceUtil {
    private static final String USER_FILE = "user_password";
    private static final String SETTING_FILE = "setting";
    private static final String STRING_FILE = "string_data";
    private static final String SCORE_FILE = "score";

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE limits each file to this app; a file that doesn't exist yet reads as empty.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getUserPasswordString(Context context, String key, String defValue) {
        // defValue comes back when the key is absent. A key stored with a non-String type makes
        // getString throw ClassCastException.
        return prefs(context, USER_FILE).getString(key, defValue);
    }

    public static void setUserPasswordString(Context context, String key, String value) {
        prefs(context, USER_FILE).edit().putString(key, value).commit();
    }

    public static String getSettingString(Context context, String key, String defValue) {
        return prefs(context, SETTING_FILE).getString(key, defValue);
    }

    public static void setSettingString(Context context, String key, String value) {
        prefs(context, SETTING_FILE).edit().putString(key, value).commit();
    }

    public static boolean getSettingboolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context, SETTING_FILE).getBoolean(key, false);
    }

    public static void setSettingboolean(Context context, String key, boolean value) {
        prefs(context, SETTING_FILE).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context, STRING_FILE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context, STRING_FILE).edit().putString(key, value).commit();
    }

    /**
     * 删除全部搜索历史
     */
    public static void deleteAll(Context context) {
        // Only the search_data key is removed; email and any other keys in the same file remain.
        prefs(context, STRING_FILE).edit().remove("search_data").commit();
    }

    public static String getScoreString(Context context, String key, String defValue) {
        return prefs(context, SCORE_FILE).getString(key, defValue);
    }

    public static void setScoreString(Context context, String key, String value) {
        prefs(context, SCORE_FILE).edit().putString(key, value).commit();
    }

    public static void deleteScoreString(Context context, String key) {
        prefs(context, SCORE_FILE).edit().remove(key).commit();
    }
}
