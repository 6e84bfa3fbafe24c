/*
 * Plain drawing layer backed by one ARGB_8888 bitmap and a canvas over it, with no acceleration
 * backend.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class MSSimpleDrawLayer implements MSDrawLayer {


    private static final String TAG = "MSSimpleDrawLayer";
    private DisplayMetrics displayMetrics;
    private Bitmap bitmap;
    private Canvas canvas;

    public MSSimpleDrawLayer(DisplayMetrics dm) {
        displayMetrics = dm;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }


    @Override
    public void init(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
    }

    public void release() {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "MSSimpleDrawLayer " + "release 调用了");
        // The null checks let release run more than once; after it, getBitmap and getCanvas return
        // null.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    @Override
    public void resizeLayer(int width, int height) {
        // Resizing discards the content. The old bitmap is recycled and replaced by a blank one of
        // the new size with a new canvas, so callers holding the old canvas or bitmap must fetch
        // them again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
