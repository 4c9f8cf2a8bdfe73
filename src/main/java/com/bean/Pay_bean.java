package com.bean;

/**
 * The reply to a course purchase.
 */
public class Pay_bean {
    private String ResultMsg;

    public String getResultMsg() {
        return ResultMsg;
    }
}
