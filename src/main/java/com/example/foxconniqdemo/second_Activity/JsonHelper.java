package com.example.foxconniqdemo.second_Activity;

import com.google.gson.Gson;

/**
 * Writes an object's fields as a JSON object (for Ask's answers).
 */
public class JsonHelper {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
