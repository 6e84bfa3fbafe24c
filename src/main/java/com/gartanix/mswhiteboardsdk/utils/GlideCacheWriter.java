/*
 * Copies an image file into Glide's internal disk cache under a caller-given string key. One
 * DiskCache is built lazily on first use from the application context and shared across all calls.
 * writeToCache hands Glide a writer that streams the source file into the file Glide supplies.
 * Errors are printed and swallowed, so callers get no failure signal.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GlideCacheWriter {
    /**
     * Shared cache instance, created at most once under the class lock in getDiskCache.
     */
    private static DiskCache sDiskCache;

    private static synchronized DiskCache getDiskCache(Context context) {
        if (sDiskCache == null) {
            // The application context is used so the static field does not hold on to an Activity.
            sDiskCache = new InternalCacheDiskCacheFactory(context.getApplicationContext()).build();
        }
        return sDiskCache;
    }
    public static void writeToCache(Context context, String key, File imageFile) {
        try {
            ObjectKey cacheKey = new ObjectKey(key);
            DiskCache diskCache = getDiskCache(context);
            // Glide calls this writer with its own target file and keeps the entry only when write
            // returns true.
            diskCache.put(cacheKey, new DiskCache.Writer() {
                @Override
                public boolean write(File file) {
                    boolean success = true;   //写入成功标记
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(imageFile);
                        fos = new FileOutputStream(file);
                        // Copies in 8 KiB chunks until read returns -1; a 20 KiB image takes three
                        // reads, of 8, 8 and 4 KiB.
                        byte[] buffer = new byte[8 * 1024];  //8K缓冲区
                        int len;
                        while ((len = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();       //刷新数据
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning false on any copy error tells Glide not to keep the partial
                        // entry.
                        success = false;
                    } finally {  //关闭IO
                        // Each stream is closed in its own try, so a failed close of one still
                        // lets the other close.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception ignore) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    return success;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
