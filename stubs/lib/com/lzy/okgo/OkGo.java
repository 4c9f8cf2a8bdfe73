/*
 * Stand-in for OkGo 2.x (com.lzy.net:okgo), which no registry here serves: the entry point that
 * starts a request. Requests are real HTTP, handed on to okhttp3.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    /** A POST to url; its parameters go in a form body. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
