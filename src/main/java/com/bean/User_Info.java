package com.bean;

/**
 * The name of the logged-in user, shared by every screen; null when nobody is logged in.
 */
public class User_Info {
    private static String user;

    public static String getUser() {
        return user;
    }

    public static void setUser(String user) {
        User_Info.user = user;
    }
}
