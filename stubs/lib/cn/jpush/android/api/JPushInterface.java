/*
 * Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, which no registry here serves). The
 * push service is an outside service that can't be had: the device never registers, so its
 * registration id stays "", and alias and tags are not sent anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
    }

    /** "" until the device has registered with the push service, which here it never does. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }
}
