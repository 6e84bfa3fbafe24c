/*
 * Draws one filled light grey circle for the eraser preview and stays hidden until given a
 * positive radius. State changes are synchronized with onDraw, and visibility changes are posted
 * to the view's message queue so callers need not be on the UI thread.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 橡皮预览 overlay 的视图。
 * <p>
 * 该 View 负责单点预览圆圈的显示与隐藏。
 */
class MSErasureOverlayView extends View {

    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private boolean visible;

    MSErasureOverlayView(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setColor(Color.parseColor("#E6E6E6"));
        setVisibility(GONE);
    }

    synchronized void updateCircle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        // A negative radius is treated as zero, and a zero radius hides the view.
        this.radius = Math.max(0f, radius);
        this.visible = this.radius > 0f;
        post(() -> {
            // Reads visible when the post runs, so several quick updates all apply the latest
            // state.
            setVisibility(visible ? VISIBLE : GONE);
            postInvalidateOnAnimation();
        });
    }

    synchronized void clearCircle() {
        visible = false;
        radius = 0f;
        post(() -> {
            setVisibility(GONE);
            postInvalidateOnAnimation();
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible || radius <= 0f) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, eraserPaint);
    }
}
