/*
 * Colours every non-overlapping occurrence of a keyword in a text.
 */
package com.example.foxconniqdemo.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字中每一处关键字标成指定颜色
 */
public class TextHighlighter {
    public static CharSequence highlight(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty keyword returns the text with no spans.
        if (keyword == null || keyword.length() == 0) {
            return spannable;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match end, so matches never overlap: "aaa" with "aa"
            // gets one span, over characters 0 to 2.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }
}
