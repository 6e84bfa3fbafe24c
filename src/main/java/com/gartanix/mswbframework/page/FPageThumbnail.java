/*
 * Renders a page into a bitmap, saves it as a PNG under a new timestamped name, and tracks whether
 * the page has changed since the last render. dirtyThumbnail marks the thumbnail stale, and
 * generateThumbnail clears that mark before drawing. After a successful write, the previous file
 * is deleted and url points to the new one.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FPageThumbnail {
    private static final String TAG = "FPageThumbnail";
    private FPage page;
    /**
     * Starts true, so a page that has never been rendered counts as needing a thumbnail.
     */
    private AtomicBoolean isDirty =  new AtomicBoolean(true);//是否有修改

    /**
     * Empty until the first successful write; while it is empty there is no old file to delete.
     */
    private String url = "";

    public FPageThumbnail(FPage page) {
        this.page = page;
    }

    private String generateNewUrl(String rootPath){
        // Gives a path such as rootPath/<id>_<millis>.png, so each call writes to a different
        // file.
        return rootPath + "/" + page.getId() + "_" + System.currentTimeMillis() + ".png";
    }

    public void dirtyThumbnail(){
        isDirty.set(true);
    }

    public boolean generateThumbnail(int width, int height, String rootPath){
        // The flag is cleared before rendering, so a dirtyThumbnail call made during the render
        // leaves the page dirty for the next pass. It stays cleared even if the write below fails.
        isDirty.set(false);
        String newUrl = generateNewUrl(rootPath);

        Bitmap thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnailBitmap);
        page.snapShotToBitmap(canvas);

        File file = new File(newUrl);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            thumbnailBitmap.recycle();
            File oldFile = null;
            // The old file is removed only after the new PNG is fully written.
            if(url != null && !url.equals("")){
                oldFile = new File(url);
            }
            if(oldFile != null && oldFile.exists()){
                oldFile.delete();
            }
            url = newUrl;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getThumbnailUrl(){
        return url;
    }

    public boolean isThumbnailDirty(){
        return isDirty.get();
    }
}
