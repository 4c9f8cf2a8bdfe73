/*
 * Builds version-check request parameters from a URL. It also reads this app's own version code
 * and name from the package manager, falling back to 0 or an empty string.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.allenliu.versionchecklib.VersionParams;

/**
 * 版本更新：请求参数和本机版本号
 */
public class UpAppVersionUtils {

    /**
     * 版本检查的请求参数，交给 UpVersionService
     */
    public static VersionParams upAppVersion(String url) {
        return new VersionParams(url);
    }

    public static int getVerCode(Context context) {
        try {
            // The catch is there because getPackageInfo declares this checked exception even for
            // the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
