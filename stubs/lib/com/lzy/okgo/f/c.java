/*
 * Stand-in for OkGo 2.x's logger (com.lzy.net:okgo, not served here), under the name the first
 * commit's com.lzy.okgo.f.b calls it by.
 */
package com.lzy.okgo.f;

import android.util.Log;

public class c {

    public static void a(Throwable t) {
        Log.e("OkGo", t.getMessage(), t);
    }
}
