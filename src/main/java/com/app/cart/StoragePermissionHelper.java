/*
 * Asks for the read and write external storage permissions that are still denied. When the first
 * denied permission has no rationale and the first run is used up, it also shows the same settings
 * dialog as CameraPermissionHelper, with storage text. The request itself goes through
 * CameraPermissionHelper.requestPermissions. So the asked_ flags and the first_run flag in the
 * shared "config" preferences are common to both helpers.
 */
package com.app.cart;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoragePermissionHelper {

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestStoragePermission(Activity activity) {
        List<String> permissionList = new ArrayList<>();
        // Only denied permissions go on; when both are granted the method does nothing.
        for (String permission : PERMISSIONS_STORAGE) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        if (permissions.length > 0) {
            // only the first missing permission decides whether the settings dialog is shown
            Iterator<String> iterator = permissionList.iterator();
            // The conditions run left to right and stop at the first false one, so isFirstRun,
            // which clears first_run, is called only when the first denied permission has no
            // rationale; on the very first such call it returns true and the dialog is skipped.
            if (iterator.hasNext() && !shouldShowRationale(activity, iterator.next()) && !isFirstRun(activity)) {
                // Sizes scale from an 800-pixel-wide design. On a 1600-pixel-wide screen r is 2,
                // so the dialog is 1486 by 580 pixels.
                float r = ScreenMetrics.screenWidth / 800;
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                // Shown before setContentView so that dialog_2 replaces the content the
                // AlertDialog installs on show.
                dialog.show();
                // After this, only the two buttons below can close the dialog.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setLayout((int) (743 * r), (int) (290 * r));
                window.setContentView(R.layout.dialog_2);
                TextView text = (TextView) window.findViewById(R.id.dialog_2_top);
                TextView ok = (TextView) window.findViewById(R.id.dialog_2_true);
                TextView cancel = (TextView) window.findViewById(R.id.dialog_2_false);
                text.setText("请去打开程序需求权限:存储");
                ok.setText("跳转");
                cancel.setText("取消");
                // setTextSize takes sp. For example, a screen 1080 px tall at density 3 gives 9.
                text.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                ok.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                cancel.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's system settings page; the activity gets request code 2
                        // when the user comes back.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, 2);
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // The system request is sent whether or not the dialog was shown, and its result
            // arrives with request code 1.
            requestPermissions(activity, permissions);
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Recorded as asked too, so CameraPermissionHelper can tell a blocked storage permission.
        CameraPermissionHelper.requestPermissions(activity, permissions);
    }

    //做拦截判断，是否禁止询问 动作：返回false即为禁止读写权限
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Uses the same logic and the same "config" key as CameraPermissionHelper.isFirstRun, so a
     * first run used by either helper is gone for both, and true is returned only once.
     */
    public static boolean isFirstRun(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        if (sharedPreferences.getBoolean("first_run", true)) {//getBoolean("first_run",true)意思第一次过来应用默认值为true。
            editor.putBoolean("first_run", false);//获取编辑器，设置为已经过不是第一次（false），最后要提交
            editor.commit();
            return true;
        } else {
            editor.putBoolean("first_run", false);//获取编辑器，设置为已经过不是第一次（false），最后要提交
            editor.commit();
            return false;
        }
    }
}
