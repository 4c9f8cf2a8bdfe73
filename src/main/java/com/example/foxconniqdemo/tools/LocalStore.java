/*
 * Persists values in one private SharedPreferences file. Every value is written as its
 * String.valueOf text and read back as a String. The alias methods differ only in name and reach
 * the same keys.
 */
package com.example.foxconniqdemo.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储。get/getValue 与 put/putValue/save 是同一个存储；值都存成文字，
 * 读出后由调用方 toString() 再转换
 */
public class LocalStore {
    private static final String FILE = "local_store";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回 defValue
     */
    public static Object get(Context context, String key, Object defValue) {
        String value = prefs(context).getString(key, null);
        // Stored values always come back as a String, while defValue is returned as passed;
        // put(ctx, "n", 3) makes get return "3".
        return value == null ? defValue : value;
    }

    public static Object getValue(Context context, String key, Object defValue) {
        return get(context, key, defValue);
    }

    public static void put(Context context, String key, Object value) {
        // String.valueOf turns null into the text "null", which get then returns in place of
        // defValue. commit writes synchronously before it returns.
        prefs(context).edit().putString(key, String.valueOf(value)).commit();
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void save(Context context, String key, Object value) {
        put(context, key, value);
    }
}
