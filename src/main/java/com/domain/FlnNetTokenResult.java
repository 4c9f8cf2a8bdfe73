package com.domain;

/**
 * The token reply of the Foxconn login.
 */
public class FlnNetTokenResult {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
