/*
 * Plain offscreen layer made of a transparent ARGB_8888 bitmap and a canvas drawing into it. init
 * creates them, resizeLayer recreates them at the new size, and release recycles the bitmap.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class FSimpleDrawLayer implements FDrawLayer {
    private static final String TAG = "FSimpleDrawLayer";
    private Canvas canvas;
    private Bitmap bitmap;

    private DisplayMetrics displayMetrics;

    public FSimpleDrawLayer(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    @Override
    public void init(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
    }

    @Override
    public void release() {
        // The null check lets release be called again without recycling twice; after it, getBitmap
        // returns null until init or resizeLayer runs.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    @Override
    public void resizeLayer(int width, int height) {
        // Any bitmap or canvas fetched before a resize points at the recycled bitmap, so callers
        // must fetch both again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }




}
