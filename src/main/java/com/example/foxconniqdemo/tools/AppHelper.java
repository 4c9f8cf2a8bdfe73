/*
 * Displays images through Universal Image Loader from a lazily created singleton, making sure the
 * shared ImageLoader is initialised first. Every display path runs through loadImage, which calls
 * init before each request.
 */
package com.example.foxconniqdemo.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（Universal Image Loader），未初始化时先按默认配置初始化
 */
public class AppHelper {
    private static AppHelper instance;

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Initialises only once per process, using the application context so no Activity is retained;
     * later calls do nothing.
     */
    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Does the same as init; it does not reset an ImageLoader that is already initialised.
     */
    public void refresh(Context context) {
        init(context);
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, true);
    }

    /**
     * cache 为 true 时图片缓存在内存和磁盘
     */
    public void loadImage(Context context, ImageView imageView, String url, boolean cache) {
        init(context);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache).cacheOnDisk(cache).build();
        // The options apply to this request only; with cache false the image is neither read from
        // nor written to memory or disk cache.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
