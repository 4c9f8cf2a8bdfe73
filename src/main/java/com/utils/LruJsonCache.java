/*
 * Keeps string values in a 32-entry in-memory LRU and also writes each one to a file under the app
 * cache directory. Reads try memory first, then the file, and put what the file held back into
 * memory. One shared instance is built from the application context, so it holds no activity.
 */
package com.utils;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * JSON 文本缓存：内存里留最近用过的，同时写到缓存目录，离线时也能读到
 */
public class LruJsonCache {
    private static LruJsonCache instance;
    private final LruCache<String, String> memory = new LruCache<String, String>(32);
    private final File dir;

    private LruJsonCache(Context context) {
        dir = new File(context.getCacheDir(), "json");
        dir.mkdirs();
    }

    public static synchronized LruJsonCache get(Context context) {
        if (instance == null) {
            instance = new LruJsonCache(context.getApplicationContext());
        }
        return instance;
    }

    private File file(String key) {
        // Files are named by the key's hashCode, so two keys with equal hashes share one file and
        // the later put replaces the earlier contents.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Memory is updated before the write, so if the write fails the value stays readable until
        // it is evicted.
        memory.put(key, value);
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        String value = memory.get(key);
        if (value == null && file(key).exists()) {
            try {
                RandomAccessFile in = new RandomAccessFile(file(key), "r");
                byte[] data;
                try {
                    data = new byte[(int) in.length()];
                    in.readFully(data);
                } finally {
                    in.close();
                }
                value = new String(data, "UTF-8");
                memory.put(key, value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
