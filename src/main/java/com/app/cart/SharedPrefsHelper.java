/*
 * Reads and writes strings through preferences supplied by the caller; read and write simply
 * forward to getString and putString.
 */
package com.app.cart;

import android.content.SharedPreferences;

/**
 * 按用户缓存的页面 JSON 的读写
 */
public class SharedPrefsHelper {

    /**
     * 没有时返回null
     */
    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key, null);
    }

    public static void putString(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
        // commit saves synchronously before returning, and its boolean result is discarded.
        editor.commit();
    }

    public static String read(SharedPreferences preferences, String key) {
        return getString(preferences, key);
    }

    public static void write(SharedPreferences.Editor editor, String key, String value) {
        putString(editor, key, value);
    }
}
