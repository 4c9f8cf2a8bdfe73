/*
 * Static checks for push aliases and tags: emptiness, allowed characters, and trimming a tag.
 */
package com.example.foxconniqdemo.jpushdemo;

import java.util.regex.Pattern;

/**
 * 推送的别名、标签检查
 */
public class PushUtil {
    // 别名和标签只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成
    private static final Pattern VALID = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, as null does.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isValidAlias(String s) {
        // Spaces and any other unlisted characters make the whole alias invalid, because the
        // pattern must match the entire string.
        return !isEmpty(s) && VALID.matcher(s).matches();
    }

    /**
     * 企业ID作为标签，去掉首尾空白
     */
    public static String toTag(String s) {
        // s must not be null; only surrounding whitespace is removed, while inner spaces remain.
        return s.trim();
    }
}
