/*
 * Reports the context's app cache directory path under three getter names, deletes a directory
 * through CacheUtils, and reads a whole file as UTF-8 text.
 */
package com.app.cart;

import android.content.Context;

import com.example.foxconniqdemo.setting.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 本应用的缓存目录（PDF 缓存在其下的 cache/，大数据在 bigdata/）
 */
public class CacheDirHelper {
    private final Context context;

    public CacheDirHelper(Context context) {
        this.context = context;
    }

    public String getCacheDir() {
        return context.getCacheDir().getPath();
    }

    public String getCachePath() {
        return getCacheDir();
    }

    public String getBasePath() {
        return getCacheDir();
    }

    /**
     * 删除目录及其中的全部文件
     */
    public void clearCache(File dir) {
        CacheUtils.deleteDir(dir);
    }

    /**
     * 读出文件的全部文字（UTF-8），作为上传内容；文件不存在时返回 ""
     */
    public String readFileText(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            // The array is sized from the file's length when it is opened. readFully either fills
            // the array or throws, so a short read ends in the catch below.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            // A read error gives the same empty string as a missing file, so callers cannot tell
            // the two apart.
            return "";
        }
    }
}
