package com.domain;

/**
 * The account a login reply describes (ParseXMLUtils fills it from the Account element's
 * attributes); its fields are also the columns of the cached "userinfo" table.
 */
public class UserInfoBean {
    public String _ID;
    public String UserName;
    public String NiceName;
    public String Sex;
    public String MobileNumber;
    public String companyIds;
    public String actCompanyId;
    public String Result;
    public String icon;
    public String signature;
    public String auth;
    public boolean isAllowDeivce;
    public String isAllowDevice;
    public boolean isloogin;
    public long logindate;
}
