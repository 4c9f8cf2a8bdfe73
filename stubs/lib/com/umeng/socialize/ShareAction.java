/*
 * Stand-in for Umeng share's ShareAction (com.umeng.umsdk:share-core, which no registry here
 * serves). open() shows the share board: a list of the display platforms. Sharing goes to outside
 * services that can't be had, so picking a platform reports onStart and then onError for it, as
 * the SDK does for a platform it can't reach; closing the board reports nothing.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    /** media: a UMWeb or UMVideo; it never leaves the device here. */
    public ShareAction withMedia(Object media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    SHARE_MEDIA platform = displayList[which];
                    listener.onStart(platform);
                    listener.onError(platform, new Throwable(platform + " sharing is not available"));
                }
            }
        }).show();
    }
}
