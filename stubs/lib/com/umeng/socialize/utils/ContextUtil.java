/*
 * Stand-in for Umeng share's ContextUtil (com.umeng.umsdk:share-core, not served here): the
 * application context the SDK was given (by UMShareAPI.get), as the SDK keeps it.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    public static Context context;

    /** The package of the context the SDK was given, or null before it was given one. */
    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
