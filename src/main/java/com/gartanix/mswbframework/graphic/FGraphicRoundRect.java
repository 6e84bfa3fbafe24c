/*
 * Shows a rectangle, either through a simple rect drawer or, once an erasure bitmap is set, as
 * that bitmap scaled into the rectangle. setRect and setBitmap may come in either order: whichever
 * runs while the other's value is present builds the bitmap matrix. Both intersect methods report
 * no hit.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.drawer.FSimpleRectDrawer;

public class FGraphicRoundRect extends FGraphic {
    private RectF rectF;
    private FSimpleRectDrawer simpleRectDrawer = new FSimpleRectDrawer();
    private Bitmap erasureBitmap;
    private Paint bitmapPaint;
    private Matrix bitmapMatrix = null;

    @Override
    public void addChild(FGraphic graphic) {

    }

    public FGraphicRoundRect() {
        super();
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
    }

    @Override
    public RectF getBound() {
        // A copy, so callers can't change the stored rect through it; getRect returns the stored
        // object itself.
        return new RectF(rectF);
    }

    public FSimpleRectDrawer getDrawer() {
        return simpleRectDrawer;
    }

    public RectF getRect() {
        return rectF;
    }

    @Override
    public void transformEnd() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_ROUNDRECT;
    }

    @Override
    public boolean intersect(PointF s, PointF e) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (erasureBitmap == null) {
            simpleRectDrawer.draw(canvas);
        } else {
            // A bitmap set before any rect has no matrix yet, so nothing is drawn until setRect is
            // called.
            if (bitmapMatrix == null)
                return;
            canvas.drawBitmap(erasureBitmap, bitmapMatrix, bitmapPaint);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        erasureBitmap = bitmap;
        if (rectF != null && erasureBitmap != null) {
            bitmapMatrix = new Matrix();
            float w = erasureBitmap.getWidth();
            float h = erasureBitmap.getHeight();
            // Dividing by bitmap size plus 10 makes the bitmap cover slightly less than the rect:
            // a 220x110 rect with a 100x100 bitmap gives scales 2 and 1, covering 200x100 from the
            // rect's top-left.
            float scaleX = rectF.width() / (w + 10);
            float scaleY = rectF.height() / (h + 10);
            bitmapMatrix.setScale(scaleX, scaleY);
            // Scaling is applied first, around the origin, and then the result is moved to the
            // rect's corner, so the rect's offset is not scaled.
            bitmapMatrix.postTranslate(rectF.left, rectF.top);
        }
    }

    public void setRect(RectF rect) {
        // The caller's rect is kept by reference and handed to the drawer; the matrix is rebuilt
        // below for any current bitmap.
        rectF = rect;
        simpleRectDrawer.setRect(rect);
        if (erasureBitmap != null) {
            bitmapMatrix = new Matrix();
            float w = erasureBitmap.getWidth();
            float h = erasureBitmap.getHeight();
            float scaleX = rectF.width() / (w + 10);
            float scaleY = rectF.height() / (h + 10);
            bitmapMatrix.setScale(scaleX, scaleY);
            bitmapMatrix.postTranslate(rectF.left, rectF.top);
        }
    }
}
