package com.Adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The Universal Image Loader options of the list images (memory and disk cache, RGB_565). The
 * callers ask for them under three names.
 */
public class DisplayOptionsFactory {

    public DisplayImageOptions createOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public DisplayImageOptions buildOptions() {
        return createOptions();
    }

    public DisplayImageOptions getOptions() {
        return createOptions();
    }
}
