/*
 * Holds at most one ProgressDialog in a static field. Each show first dismisses the previous
 * dialog, and a dismiss clears the field, so further dismiss calls do nothing until the next show.
 */
package com.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框：每次请求前显示，回调里关闭
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void displayProgressDialog(Context context, String message) {
        show(context, message, true);
    }

    /**
     * 提交时用，返回键不能关闭
     */
    public static void displayProgressDialog1(Context context, String message) {
        show(context, message, false);
    }

    private static void show(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            // If show throws, the field is cleared so the next dismiss doesn't touch a dialog that
            // never appeared.
            progressDialog.show();
        } catch (Exception e) {
            // 页面已关闭
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // 页面已关闭
            }
            // The field is cleared even when dismiss throws, so the stale dialog is never
            // dismissed again.
            progressDialog = null;
        }
    }
}
