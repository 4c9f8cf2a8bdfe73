package com.domain;

/**
 * The user-info reply of the Foxconn login.
 */
public class FlUserInfo {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
