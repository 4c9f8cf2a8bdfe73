/*
 * Holds the app version reply: newest version, change text, download address, and start-up
 * switches and page addresses. Every value is a string with a getter only, so flags and versions
 * arrive as text.
 */
package com.bean;

/**
 * The app version reply: newest version, where to get it, and the start-up switches the server
 * sends.
 */
public class updatebean {
    /**
     * A string; comparing it with the installed version needs parsing, because text order ranks
     * "10" before "9".
     */
    private String VersionNumber;
    private String Content;
    private String Address;
    /**
     * IsMustUpdate and IsStartAD are strings, not booleans, so checks on them are text comparisons
     * and must allow for null.
     */
    private String IsMustUpdate;
    private String IsStartAD;
    private String BigDataUrlWang;
    private String BigDataUrlGe;
    private String SmsVendor;
    private String PageUrl;

    public String getVersionNumber() {
        return VersionNumber;
    }

    public String getContent() {
        return Content;
    }

    public String getAddress() {
        return Address;
    }

    public String getIsMustUpdate() {
        return IsMustUpdate;
    }

    public String getIsStartAD() {
        return IsStartAD;
    }

    public String getBigDataUrlWang() {
        return BigDataUrlWang;
    }

    public String getBigDataUrlGe() {
        return BigDataUrlGe;
    }

    public String getSmsVendor() {
        return SmsVendor;
    }

    public String getPageUrl() {
        return PageUrl;
    }
}
