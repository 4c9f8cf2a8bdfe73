package com.example.foxconniqdemo.setting;

/**
 * A feedback the user has sent.
 */
public class ListData {
    private String createdate;

    public String getCreatedate() {
        return createdate;
    }
}
