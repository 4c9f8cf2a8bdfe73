/*
 * Stand-in for OkGo 2.x's StringCallback (com.lzy.net:okgo, not served here): receives the reply
 * body as a String, or the failure.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no reply came back. */
    public void onError(Call call, Response response, Exception e) {
    }
}
