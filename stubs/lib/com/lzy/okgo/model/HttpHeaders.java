/*
 * Stand-in for OkGo 2.x's HttpHeaders (com.lzy.net:okgo, not served here): the request headers,
 * in the field the first commit's com.lzy.okgo.utils.HttpUtils reads.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
