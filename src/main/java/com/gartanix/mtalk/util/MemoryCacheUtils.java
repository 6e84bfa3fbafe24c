package com.gartanix.mtalk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Avatar bitmaps by URL in memory, up to an eighth of the heap; the least used go first.
 */
public class MemoryCacheUtils {
    private static final MemoryCacheUtils INSTANCE = new MemoryCacheUtils();
    private final LruCache<String, Bitmap> mCache;

    private MemoryCacheUtils() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static MemoryCacheUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapFromMemory(String url) {
        return url == null ? null : mCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }
}
