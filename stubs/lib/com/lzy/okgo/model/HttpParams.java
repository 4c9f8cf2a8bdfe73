/*
 * Stand-in for OkGo 2.x's HttpParams (com.lzy.net:okgo, not served here): the request parameters,
 * in the fields the first commit's com.lzy.okgo.utils.HttpUtils reads to build the request body.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /** isReplace: true (the default) drops the values the key had before. */
    public void put(String key, String value, boolean... isReplace) {
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (isReplace.length == 0 || isReplace[0]) {
            values.clear();
        }
        values.add(value);
    }

    /** A file part: the file, its name and its content type. */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;
    }
}
