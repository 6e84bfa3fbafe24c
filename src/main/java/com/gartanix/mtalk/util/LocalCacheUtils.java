package com.gartanix.mtalk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.gartanix.mtalk.application.ExternData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar bitmaps by URL as PNG files in the app's cache folder, named by the MD5 of the URL.
 */
public class LocalCacheUtils {
    private static final String DIR = "avatar";

    private static File fileFor(Context context, String url) {
        return new File(new File(context.getCacheDir(), DIR), MyMD5Util.encrypt(url));
    }

    /** The cached file of url, or null. */
    public File getBitmapFile(String url) {
        return getBitmapFile(ExternData.context, url);
    }

    public File getBitmapFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(context, url);
        return file.exists() ? file : null;
    }

    public void setBitmapToLocal(Context context, String url, Bitmap bitmap) {
        File file = fileFor(context, url);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
