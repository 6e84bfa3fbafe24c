/*
 * Renders a page into PNG thumbnails on disk and tracks where the latest ones live. Each generate
 * call draws the page onto a bitmap through MSPage's snapshot methods and writes it under a new
 * timestamped name. Only after a successful write does it delete the previous file and record the
 * new path. The with-background and no-background variants share one reusable bitmap, kept while
 * the requested size stays the same, so both variants and release are synchronized on the
 * instance.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MSPageThumbnail {
    private static final String TAG = "MSPageThumbnail";
    /**
     * Path of the latest full thumbnail; it stays empty until the first successful write.
     */
    private String url = "";
    private String noBgUrl = "";
    /**
     * Starts true, so the generator queues a new page on its first request; dirtyThumbnail sets it
     * again later.
     */
    private AtomicBoolean isDirty = new AtomicBoolean(true);
    private MSPage page;
    // 可重用的Bitmap对象，用于generateThumbnailNoBg方法
    private Bitmap reusableBitmap;

    public MSPageThumbnail(MSPage page) {
        this.page = page;
    }

    /**
     * Builds <rPath>/<pageId>_<current millis>.png. The time part gives each call a new name, so
     * the new file does not overwrite the one it replaces unless two calls for the same page fall
     * in the same millisecond.
     */
    private String generateNewUrl(String rPath) {
        StringBuilder sb1 = new StringBuilder();
        sb1.append(rPath).append('/').append(page.getId()).append('_').append(System.currentTimeMillis()).append(".png");
        return sb1.toString();
    }

    public void dirtyThumbnail() {
        isDirty.set(true);
    }

    /**
     * Returns the shared bitmap itself: the next generate call erases and redraws it, and release
     * recycles it.
     */
    public Bitmap getReusableBitmap() {
        return reusableBitmap;
    }

    // 释放bitmap资源
    public synchronized void release() {
        // Also called from inside the synchronized generate methods, which works because the lock
        // is reentrant. A repeated call finds null and does nothing.
        if (reusableBitmap != null && !reusableBitmap.isRecycled()) {
            reusableBitmap.recycle();
            reusableBitmap = null;
        }
    }

    /**
     * Unlike generateThumbnail, this draws into a fresh bitmap each time and recycles it after a
     * successful write. It clears isDirty in finally, so even a failed write marks the thumbnail
     * clean.
     */
    public boolean generateThumbnail1(int width, int height, String rootPath) {
        String newUrl = generateNewUrl(rootPath);
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.snapShotToBitmap(canvas);
        File srcFile = new File(newUrl);
        FileOutputStream out = null;
        try {
            if (!srcFile.getParentFile().exists()) {
                srcFile.getParentFile().mkdirs();
            }
            srcFile.createNewFile();
            out = new FileOutputStream(srcFile);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            if (url != null && !url.equals("")) {
                File oldFile = new File(url);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            url = newUrl;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            closeQuietly(out);
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "thumbnail_generate_fail", "generateThumbnail1 failed", e, null);
            return false;
        } finally {
            isDirty.set(false);
        }
        return true;
    }

    /**
     * Returns a new 320x180 snapshot without writing a file or touching isDirty; the caller owns
     * the bitmap.
     */
    public Bitmap generateThumbnailImmdeiately() {
        Bitmap bitmap = null;
        int width = 320;
        int height = 180;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.snapShotToBitmap(canvas);
        return bitmap;
    }

    /**
     * Same flow as generateThumbnail, but it draws through snapShotToBitmapNoBg, stores the path
     * in noBgUrl and leaves isDirty unchanged.
     */
    public synchronized boolean generateThumbnailNoBg(int width, int height, String rootPath) {
        String newUrl = generateNewUrl(rootPath);
        FileOutputStream out = null;

        // 如果已有bitmap且尺寸相同，则重用，否则重新创建
        if (reusableBitmap == null || reusableBitmap.getWidth() != width || reusableBitmap.getHeight() != height) {
            // 释放旧bitmap
            release();

            // 创建新bitmap
            reusableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // 复用已有bitmap，清除内容
            reusableBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(reusableBitmap);
        page.snapShotToBitmapNoBg(canvas);

        File srcFile = new File(newUrl);
        try {
            if (!srcFile.getParentFile().exists()) {
                srcFile.getParentFile().mkdirs();
            }
            srcFile.createNewFile();
            out = new FileOutputStream(srcFile);
            reusableBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            if (noBgUrl != null && !noBgUrl.equals("")) {
                File oldFile = new File(noBgUrl);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            noBgUrl = newUrl;
        } catch (IOException e) {
            closeQuietly(out);
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "thumbnail_generate_no_bg_fail", "generateThumbnailNoBg failed", e, null);
            return false;
        }
        return true;
    }

    /**
     * The generator worker calls this at 320x180. A size change frees the old shared bitmap and
     * allocates a new one. The same size reuses it after erasing to transparent, so nothing from
     * the previous render remains.
     */
    public synchronized boolean generateThumbnail(int width, int height, String rootPath) {
        String newUrl = generateNewUrl(rootPath);
        FileOutputStream out = null;

        // 如果已有bitmap且尺寸相同，则重用，否则重新创建
        if (reusableBitmap == null || reusableBitmap.getWidth() != width || reusableBitmap.getHeight() != height) {
            // 释放旧bitmap
            release();

            // 创建新bitmap
            reusableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // 复用已有bitmap，清除内容
            reusableBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(reusableBitmap);
        page.snapShotToBitmap(canvas);

        File srcFile = new File(newUrl);
        try {
            if (!srcFile.getParentFile().exists()) {
                srcFile.getParentFile().mkdirs();
            }
            srcFile.createNewFile();
            out = new FileOutputStream(srcFile);
            reusableBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The old file is deleted only after the new one is fully written, so a failure leaves
            // the previous thumbnail and url unchanged.
            if (url != null && !url.equals("")) {
                File oldFile = new File(url);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            url = newUrl;
            isDirty.set(false);
        } catch (IOException e) {
            // Cleared on failure too, so the generator does not queue this page again until
            // dirtyThumbnail is called.
            isDirty.set(false);
            closeQuietly(out);
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "thumbnail_generate_fail", "generateThumbnail failed", e, null);
            return false;
        }
        return true;
    }

    /**
     * Used on the failure path, where out may be null, unopened or already closed.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String getThumbnailUrl() {
        return url;
    }

    public String getNoBgUrl() {
        return noBgUrl;
    }

    public boolean isThumbnailDirty() {
        return isDirty.get();
    }
}
