/*
 * Stand-in for OkGo 2.x's logger (com.lzy.net:okgo, not served here), as HttpUtils calls it.
 */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    public static void e(Throwable t) {
        Log.e("OkGo", t.getMessage(), t);
    }
}
