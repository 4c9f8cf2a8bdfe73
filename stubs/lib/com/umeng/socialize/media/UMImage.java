/*
 * Stand-in for Umeng share's UMImage (com.umeng.umsdk:share-core, not served here): a picture to
 * share, by address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
