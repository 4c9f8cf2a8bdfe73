/*
 * Shows an image from a Uri in a Fresco SimpleDraweeView.
 */
package com.example.foxconniqdemo.tools.image;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 显示图片
 */
public class ImageLoadUtils {
    public static void display(Uri uri, SimpleDraweeView view) {
        view.setImageURI(uri);
    }
}
