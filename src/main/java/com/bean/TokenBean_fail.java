package com.bean;

/**
 * The OAuth error reply, e.g. {"error":"invalid_grant"}.
 */
public class TokenBean_fail {
    private String error;

    public String getError() {
        return error;
    }
}
