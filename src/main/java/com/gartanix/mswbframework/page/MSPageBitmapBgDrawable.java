/*
 * Draws a page background from a bitmap that is scaled to fit the canvas and centered, and frees
 * that bitmap on unload. Subclasses supply the image through setBitmap. draw, setBitmap and unload
 * all hold bitmapLock, so a bitmap cannot be swapped or recycled while it is being drawn. The
 * paint uses PorterDuff SRC, so bitmap pixels replace what is on the canvas, alpha included,
 * instead of blending over it.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.gartanix.mswbframework.constants.MSConstants;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;

public abstract class MSPageBitmapBgDrawable extends MSPageBgDrawable {

    private static final String TAG = "MSPageBitmapBgDrawable";

    protected int bgColor;

    protected Bitmap bitmap = null;

    /**
     * Guards every read and write of bitmap in this class; setBitmap takes it too, so a swap never
     * lands in the middle of draw or unload.
     */
    protected Object bitmapLock = new Object();

    protected MSWhiteboardDrawer drawer;

    protected Paint paint;

    /**
     * Leaves drawer and paint null; setWhiteboardDrawable assigns both.
     */
    public MSPageBitmapBgDrawable() {
    }

    public MSPageBitmapBgDrawable(MSWhiteboardDrawer drawer) {
        this.drawer = drawer;
        paint = new Paint(MSConstants.paintFlag);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void draw(Canvas canvas) {
        MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "page_bg_draw_start", "进入了draw方法");
        synchronized (bitmapLock) {
            // A recycled bitmap cannot be drawn, so a null bitmap and a recycled one both skip
            // drawing and are only logged.
            if (bitmap != null && !bitmap.isRecycled()) {
                MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "page_bg_draw_do", "进入了draw方法,开始绘制");
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                int canvasWidth = canvas.getWidth();
                int canvasHeight = canvas.getHeight();

                // Example: a 1000x1000 bitmap on a 1920x1080 canvas gives scaleX 1.92 and scaleY
                // 1.08, so scale is 1.08; the bitmap becomes 1080x1080, translationX is (1920 -
                // 1080) / 2 = 420 and translationY is 0.
                float scaleX = (canvasWidth * 1.0f) / bitmapWidth;
                float scaleY = (canvasHeight * 1.0f) / bitmapHeight;

                // Fit the bitmap inside the canvas, keeping its aspect ratio, and center it
                float scale = Math.min(scaleX, scaleY);

                Matrix matrix = new Matrix();
                // Scaling is applied before translation, so the offsets are canvas pixels measured
                // against the already scaled bitmap.
                matrix.postScale(scale, scale);

                float translationX = (canvasWidth - (bitmapWidth * scale)) / 2;
                float translationY = (canvasHeight - (bitmapHeight * scale)) / 2;

                matrix.postTranslate(translationX, translationY);

                canvas.drawBitmap(bitmap, matrix, paint);
            } else {
                MSWBLogger.i(MSWBLogType.WB_MEDIA, TAG, "page_bg_draw_skip_bitmap_invalid", "进入了draw方法,但是Bitmap 要么为空 要么被回收了");
            }
        }
    }

    protected void setBitmap(Bitmap bitmap) {
        synchronized (bitmapLock) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Does the same setup as the one-argument constructor: it replaces the drawer and builds a new
     * SRC paint.
     */
    public void setWhiteboardDrawable(MSWhiteboardDrawer drawer) {
        this.drawer = drawer;
        paint = new Paint(MSConstants.paintFlag);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void unload() {
        MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "page_bg_unload_start", "unload 开始");
        synchronized (bitmapLock) {
            if (bitmap != null) {
                MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "page_bg_unload_bitmap_try", "unload 开始 bitmap 不为空尝试释放");
                // A failure in recycle is only logged; bitmap is still set to null below, so a
                // later draw skips it.
                try {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "page_bg_unload_bitmap_fail", "bitmap recycle failed", e, null);
                }
                bitmap = null;
            }
        }
        drawer = null;
        MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "page_bg_unload_done", "unload 结束");
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
