/*
 * Asks for the storage and camera runtime permissions that are still denied. When one of them was
 * requested before and the system no longer offers a rationale, it also shows a fixed-size dialog
 * that can open the app's settings page. requestCameraPermission collects the denied permissions
 * and checks each with shouldShowRationale and wasAsked, then hands them to requestPermissions.
 * requestPermissions records an asked_ flag for each in the private "config" preferences before
 * making the system request. isFirstRun clears that file's first_run flag on its first call, so
 * the dialog is held back once for the app's data.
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

public class CameraPermissionHelper {
    /**
     * The denied ones keep this order in the request sent to the system.
     */
    private static String[] PERMISSIONS_CAMERA_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static void requestCameraPermission(Activity activity) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : PERMISSIONS_CAMERA_STORAGE) {
            // Only permissions that are denied right now are collected, so when all three are
            // granted nothing below runs and no request is made.
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        if (permissions.length > 0) {
            // any missing permission that was asked before and has no rationale shows the settings dialog
            Iterator<String> iterator = permissionList.iterator();
            // Every denied permission is checked for a rationale. The
            // first_run key is the same one StoragePermissionHelper reads, so a first run consumed
            // there counts here too.
            boolean blocked = false;
            while (iterator.hasNext()) {
                String permission = iterator.next();
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again, so the asked_ flag written by
                // requestPermissions tells the two apart; one such permission is enough, hence the
                // break.
                if (!shouldShowRationale(activity, permission) && wasAsked(activity, permission)) {
                    blocked = true;
                    break;
                }
            }
            // isFirstRun is called only when blocked is true, because && stops early, and only
            // then does it clear first_run; a true result skips the dialog that one time.
            if (blocked && !isFirstRun(activity)) {
                // Example: a screen 1200 pixels wide gives r = 1.5 and a dialog of 1114 by 435
                // pixels.
                float r = ScreenMetrics.screenWidth / 800;
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                // The dialog is shown before its window is sized and given dialog_2, so the custom
                // layout replaces the content the AlertDialog installs while showing.
                dialog.show();
                // Back presses and outside touches no longer close it; only the two buttons below
                // dismiss it.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setLayout((int) (743 * r), (int) (290 * r));
                window.setContentView(R.layout.dialog_2);
                TextView text = (TextView) window.findViewById(R.id.dialog_2_top);
                TextView ok = (TextView) window.findViewById(R.id.dialog_2_true);
                TextView cancel = (TextView) window.findViewById(R.id.dialog_2_false);
                text.setText("请去打开程序需求权限:拍照");
                ok.setText("跳转");
                cancel.setText("取消");
                // The value is in sp. For example, 720 px tall at density 2 gives 9.
                text.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                ok.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                cancel.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Opens the system details page for this package so the user can grant the
                        // permission by hand; the activity gets request code 2 when the user
                        // returns.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
            // The system request is sent even while the dialog is showing, so both can appear
            // together.
            requestPermissions(activity, permissions);
        }
    }

    /**
     * Public so StoragePermissionHelper can reuse it. apply updates the in-memory preferences at
     * once, so a later wasAsked in the same process sees the flags even before the disk write
     * ends. The result reaches the activity with request code 1.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("config", Activity.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean("asked_" + permission, true);
        }
        editor.apply();
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    private static boolean wasAsked(Activity activity, String permission) {
        // Stays false until requestPermissions has recorded this permission.
        return activity.getSharedPreferences("config", Activity.MODE_PRIVATE).getBoolean("asked_" + permission, false);
    }

    //做拦截判断，是否禁止询问 动作：返回false即为禁止读写权限
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns true only when first_run is absent or true, and writes false in both branches with
     * commit, which blocks until the value is saved; so for this app's data only the first call
     * returns true, whichever helper makes it.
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
