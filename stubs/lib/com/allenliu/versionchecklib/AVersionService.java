/*
 * Stand-in for versionchecklib 1.x's AVersionService (com.allenliu.versionchecklib, which no
 * registry here serves), with the members the first commit's UpVersionService uses. Started with
 * the extra "VERSION_PARAMS_KEY" (a VersionParams), it GETs the request address through okhttp3
 * and hands the reply body to onResponses on the main thread; when the request fails, the
 * service stops. showVersionDialog offers the new version: it opens the download address for the
 * user (the library's own download dialog is not rebuilt).
 */
package com.allenliu.versionchecklib;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {

    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The version reply: the body the request address answered with. */
    public abstract void onResponses(AVersionService service, String response);

    /** Offers the new version at downloadUrl to the user. */
    public void showVersionDialog(String downloadUrl, String title, String updateMessage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VersionParams params = intent == null ? null : (VersionParams) intent.getParcelableExtra("VERSION_PARAMS_KEY");
        if (params == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Request request = new Request.Builder().url(params.getRequestUrl()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        stopSelf();
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, body);
                        }
                    });
                } catch (IOException e) {
                    stopSelf();
                } finally {
                    response.close();
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
