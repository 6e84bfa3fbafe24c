/*
 * Shows a rectangle either through an MSSimpleRectDrawer or, once a bitmap is supplied, as that
 * bitmap stretched into the rectangle. setRect and setBitmap each rebuild bitmapMatrix when the
 * other value is already present, so either call order ends with a matching matrix. Both intersect
 * methods always return false, and several lifecycle methods have empty bodies.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.drawer.MSSimpleRectDrawer;

public class MSGraphicRoundRect extends MSGraphic {

    private Matrix bitmapMatrix = null;
    private Bitmap erasureBitmap;
    private RectF rectF;
    private MSSimpleRectDrawer simpleRectDrawer = new MSSimpleRectDrawer();
    private Paint bitmapPaint = new Paint();

    public MSGraphicRoundRect() {
        // Bitmap paint draws with no transfer mode, filled, anti-aliased and dithered.
        bitmapPaint.setXfermode(null);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap the simple drawer paints the rectangle; with one, nothing is drawn
        // until setRect has built bitmapMatrix.
        if (erasureBitmap == null) {
            simpleRectDrawer.draw(canvas);
        } else {
            if (bitmapMatrix == null) return;
            canvas.drawBitmap(erasureBitmap, bitmapMatrix, bitmapPaint);
        }
    }

    @Override
    public RectF getBound() {
        // Returns a copy so callers cannot move the stored rectangle.
        return new RectF(rectF);
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_ROUNDRECT;
    }

    public MSSimpleRectDrawer getDrawer() {
        return simpleRectDrawer;
    }

    public RectF getRect() {
        return rectF;
    }

    @Override
    public void addChild(MSGraphic graphic) {

    }

    @Override
    public void reload() {

    }

    public void setBitmap(Bitmap bitmap) {
        erasureBitmap = bitmap;
        if (this.rectF != null) {
            bitmapMatrix = new Matrix();
            int bitmapWidth = this.erasureBitmap.getWidth();
            int bitmapHeight = this.erasureBitmap.getHeight();
            float spanWidth = this.rectF.width();
            float spanHeight = this.rectF.height();
            // Scale is the rectangle size divided by the bitmap size plus 10; a 110-wide rectangle
            // and a 100-wide bitmap give 1.0, then the image is shifted to the rectangle's
            // top-left.
            float widthScale = spanWidth / ((float)bitmapWidth + 10);
            float heightScale = spanHeight / ((float)bitmapHeight + 10);
            bitmapMatrix.setScale(widthScale, heightScale);
            bitmapMatrix.postTranslate(this.rectF.left, this.rectF.top);
        }
    }

    public void setRect(RectF rectF) {
        // Stores the caller's object itself, so later changes to it move the rectangle without
        // rebuilding bitmapMatrix.
        this.rectF = rectF;

        this.simpleRectDrawer.setRect(rectF);
        if (erasureBitmap != null) {
            bitmapMatrix = new Matrix();
            int bitmapWidth = this.erasureBitmap.getWidth();
            int bitmapHeight = this.erasureBitmap.getHeight();
            float spanWidth = this.rectF.width();
            float spanHeight = this.rectF.height();
            float widthScale = spanWidth / ((float)bitmapWidth + 10);
            float heightScale = spanHeight / ((float)bitmapHeight + 10);
            bitmapMatrix.setScale(widthScale, heightScale);
            bitmapMatrix.postTranslate(this.rectF.left, this.rectF.top);
        }
    }

    @Override
    public void unload() {

    }

    @Override
    public boolean intersect(PointF pointA, PointF pointB) {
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
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {

    }

    @Override
    public void transformEnd() {

    }
}
