/*
 * Holds one classroom notice as four strings, readable through getters only.
 */
package com.bean;

/**
 * A classroom notice; url lists its attachments, comma-separated.
 */
public class Notice_ke_bean {
    private String name;
    private String dates;
    private String content;
    /**
     * Kept as one raw string. Nothing here splits it, so callers split it themselves and handle
     * null or empty.
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getDates() {
        return dates;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
