/*
 * Fills a rounded rectangle with an anti-aliased, dithered fill paint that callers can style
 * through getPaint.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class MSSimpleRectDrawer implements MSDrawer {

    protected float leftRadius;
    protected float rightRadius;
    protected float topRadius;
    protected float bottomRadius;
    protected Paint paint;
    protected RectF rect;

    public MSSimpleRectDrawer() {
        paint = new Paint();
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until setRect supplies a rectangle.
        if (rect == null) {
            return;
        }
        RectF rectF = rect;
        // The corners use a fixed radius of 8 on both axes.
        canvas.drawRoundRect(rectF, 8.0f, 8.0f, paint);
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Stores the four radii in protected fields, where subclasses can read them.
     */
    public void setRadius(float leftRadius, float rightRadius, float topRadius, float bottomRadius) {
        this.leftRadius = leftRadius;
        this.rightRadius = rightRadius;
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
    }

    /**
     * The rect is kept by reference, so later changes to it show in the next draw.
     */
    public void setRect(RectF rect) {
        this.rect = rect;
    }

    @Override
    public void release() {

    }
}
