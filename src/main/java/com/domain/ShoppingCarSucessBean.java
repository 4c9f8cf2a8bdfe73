/*
 * Read-only record of one paid order: course id, price, payment type, trade number and payment
 * time, with the last two kept as raw strings.
 */
package com.domain;

/**
 * A paid course order.
 */
public class ShoppingCarSucessBean {
    private int CourseId;
    private double Price;
    private String PayType;
    private String trade_no;
    private String gmt_payment;

    public int getCourseId() {
        return CourseId;
    }

    public double getPrice() {
        return Price;
    }

    public String getPayType() {
        return PayType;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getGmt_payment() {
        return gmt_payment;
    }
}
