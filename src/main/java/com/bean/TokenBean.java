package com.bean;

/**
 * The OAuth token reply saved after login.
 */
public class TokenBean {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
