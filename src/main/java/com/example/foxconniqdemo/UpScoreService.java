/*
 * Uploads a score string saved in shared preferences under the key ScoreData, then stops itself.
 * onCreate reads the string and, if it is non-empty, posts it as the course parameter. A reply of
 * exactly Success deletes the saved string; any other reply stops the service and leaves the
 * string saved. A request error calls onCreate again to resend. retryCount grows with each
 * request, so at most eleven requests are sent before the service gives up.
 */
package com.example.foxconniqdemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.api.ApiUrls;
import com.utils.SharedPreferenceUtil;

import okhttp3.Call;
import okhttp3.Response;

public class UpScoreService extends Service {

    /**
     * Set when the service starts; a request is sent only while it is true and a saved score
     * string exists.
     */
    boolean running = false;
    /**
     * Incremented before each request and never reset, so the first request sees 1; an error while
     * the count is 10 or less sends another request.
     */
    int retryCount = 0;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the work starts from onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String course = SharedPreferenceUtil.getScoreString(getApplication(), "ScoreData", "");
        running = true;
        // One request at a time: the reply comes back on this (the main) thread, and an error
        // sends the next try.
        if(!TextUtils.isEmpty(course) && running){
            retryCount++;
            OkGo.post(ApiUrls.insertScoreUrl)
                    .params("course", course)
                    .execute(new StringCallback() {
                        public void handleResponse(String response, Call call, Response response2) {
                            if("Success".equals(response)){
                                SharedPreferenceUtil.deleteScoreString(getApplication(), "ScoreData");
                                stopSelf();
                            } else {
                                stopSelf();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if(retryCount > 10){
                                running = false;
                                stopSelf();
                            } else {
                                // Resending re-runs onCreate, which reads the saved string again
                                // and stops the service if the string has become empty.
                                onCreate();
                            }
                        }

                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            handleResponse((String) result, call, response);
                        }
                    });
        } else {
            stopSelf();
        }

    }
}
