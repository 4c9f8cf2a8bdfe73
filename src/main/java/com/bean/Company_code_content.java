package com.bean;

/**
 * A company whose courses the user may browse; Unit is set when the company has units.
 */
public class Company_code_content {
    private int CompanyId;
    private String SimpleName;
    private String Unit;

    public int getCompanyId() {
        return CompanyId;
    }

    public String getSimpleName() {
        return SimpleName;
    }

    public String getUnit() {
        return Unit;
    }
}
