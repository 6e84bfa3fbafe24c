/*
 * Draws a page background from a bitmap that subclasses supply through setBitmap, scaling it up to
 * fit the canvas and replacing destination pixels with SRC mode. The drawer comes from the
 * constructor or from setWhiteboardDrawable, and unload recycles the bitmap and drops the drawer.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.gartanix.mswbframework.constants.Constants;
import com.gartanix.mswbframework.wbdrawer.FWhiteboardDrawer;

/**
 * 图片背景绘制
 */
public abstract class FPageBitmapBgDrawable extends FPageBgDrawable {
    private static final String TAG = "FPageBitmapBgDrawable";
    protected Bitmap bitmap = null;
    protected Object bitmapLock = new Object();
    protected FWhiteboardDrawer drawer;
    protected Paint paint;

    /**
     * Leaves drawer and paint null; setWhiteboardDrawable supplies both, and each call to it
     * builds a fresh SRC-mode paint.
     */
    public FPageBitmapBgDrawable() {
    }

    public FPageBitmapBgDrawable(FWhiteboardDrawer drawer) {
        this.drawer = drawer;
        paint = new Paint(Constants.paintFlag);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix m = new Matrix();
            float scaleX = 1f;
            // Each axis is only enlarged, never shrunk: a 960x540 bitmap on a 1920x1080 canvas
            // scales by 2 and 2, a 1920x540 one by 1 and 2, and a bitmap larger than the canvas is
            // drawn at scale 1 from the top-left and cropped.
            if (bitmapWidth < canvas.getWidth()) {
                scaleX = canvas.getWidth() * 1f / (float) bitmapWidth * 1f;
            }
            float scaleY = 1f;
            if (bitmapHeight < canvas.getHeight()) {
                scaleY = canvas.getHeight() * 1f / (float) bitmapHeight;
            }

            m.postScale(scaleX, scaleY);
            canvas.drawBitmap(bitmap, m, paint);
        }
    }

    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWhiteboardDrawable(FWhiteboardDrawer drawer) {
        this.drawer = drawer;
        paint = new Paint(Constants.paintFlag);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void unload() {
        // The field is cleared before recycling so that draw, which reads the field, no longer
        // reaches this bitmap; recycle errors are printed and swallowed.
        Bitmap tempBitmap = this.bitmap;
        this.bitmap = null;
        if (tempBitmap != null) {
            try {
                if (!tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawer = null;
    }
}
