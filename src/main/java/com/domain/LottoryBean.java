/*
 * Holds one lottery prize: serial number, names, message, expiry date and three int state fields,
 * all read-only. It is Serializable, so any new field must be serializable as well.
 */
package com.domain;

import java.io.Serializable;

/**
 * A prize the user has won in the lottery.
 */
public class LottoryBean implements Serializable {
    private String SerialNumber;
    private String Name;
    private String WinAward;
    private String Message;
    /**
     * ExpiryDate is text, and IsExpired is a separate int. Nothing here keeps the two in
     * agreement.
     */
    private String ExpiryDate;
    /**
     * Actived, IsExchange and IsExpired are ints, not booleans, and read 0 when absent.
     */
    private int Actived;
    private int IsExchange;
    private int IsExpired;

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getName() {
        return Name;
    }

    public String getWinAward() {
        return WinAward;
    }

    public String getMessage() {
        return Message;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public int getActived() {
        return Actived;
    }

    public int getIsExchange() {
        return IsExchange;
    }

    public int getIsExpired() {
        return IsExpired;
    }
}
