package com.domain;

/**
 * The newest app version and where to get it, with the address of the "about" page.
 */
public class AppVersionBean {
    private String VersionNumber;
    private String Address;
    private String Content;
    private String AboutUrl;

    public String getVersionNumber() {
        return VersionNumber;
    }

    public String getAddress() {
        return Address;
    }

    public String getContent() {
        return Content;
    }

    public String getAboutUrl() {
        return AboutUrl;
    }
}
