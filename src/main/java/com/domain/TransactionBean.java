/*
 * Read-only record of one balance transaction, with price and date kept as the raw strings
 * received and no number or date parsing.
 */
package com.domain;

/**
 * A balance transaction (types "Recharge" or a spending).
 */
public class TransactionBean {
    private String types;
    private String describes;
    private String price;
    private String createdate;

    public String getTypes() {
        return types;
    }

    public String getDescribes() {
        return describes;
    }

    public String getPrice() {
        return price;
    }

    public String getCreatedate() {
        return createdate;
    }
}
