package com.bean;

/**
 * The reply to a QR-login confirmation: code 2000 means done, else msg says why not.
 */
public class Submit {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
