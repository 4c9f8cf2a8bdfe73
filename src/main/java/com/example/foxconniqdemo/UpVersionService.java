/*
 * Handles the reply to a version check run through the AVersionService base class. It dismisses
 * the loading dialog, parses the reply into an AppVersionBean and compares its version number with
 * the installed version code. A higher server number opens the update dialog with the download
 * address and the release notes. Otherwise, the user is told the app is current and the service
 * stops.
 */
package com.example.foxconniqdemo;

import com.allenliu.versionchecklib.AVersionService;
import com.domain.AppVersionBean;
import com.google.gson.reflect.TypeToken;
import com.utils.DataUtils;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UpAppVersionUtils;

/**
 * 版本更新服务
 */

public class UpVersionService extends AVersionService {
    @Override
    public void onResponses(AVersionService versionService, String responseData) {

        //隐藏进度条对话框
        ProgressDialogUtils.dismissProgressDialog();

        //1.解析服务器返回的版本号信息
        AppVersionBean bean = DataUtils.parseJson(responseData, new TypeToken<AppVersionBean>() {
        }.getType(), getApplicationContext());

        //2.比较当前版本号与服务器上的版本号，服务器版本较新则提示更新
        int versionNumber = Integer.parseInt(bean.getVersionNumber());
        // The numbers are compared as integers, so a server number of 12 is newer than a local 9,
        // even though "12" sorts before "9" as text.
        if (versionNumber > UpAppVersionUtils.getVerCode(getApplicationContext())) {
            try {
                // If showing the dialog throws, the failure is shown as a toast and the service
                // stops instead.
                versionService.showVersionDialog(bean.getAddress(), "检测到新版本", bean.getContent());
            } catch (Exception e) {
                ToastUtils.showToast(getApplicationContext(), "版本更新失败");
                stopSelf();
            }
        } else {
            try {
                ToastUtils.showToast(getApplicationContext(), "已经是最新版本");
                stopSelf();
            } catch (Exception e) {

            }
        }
    }

}
