package com.example.foxconniqdemo.setting;

/**
 * A feedback the user has sent.
 */
public class ListData {
    private String createdate;
    private String message;

    public String getCreatedate() {
        return createdate;
    }

    public String getMessage() {
        return message;
    }
}
