/*
 * Draws the eraser preview circle straight onto a given canvas, with the same fill color as the
 * overlay view, from the bounds of a rect erasure's block graphic.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionRectErasure;

/**
 * 橡皮预览圆圈的样式与绘制工具。
 */
public final class MSErasurePreviewRenderer {

    private static final Paint CIRCLE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        CIRCLE_PAINT.setStyle(Paint.Style.FILL);
        CIRCLE_PAINT.setColor(Color.parseColor("#E6E6E6"));
    }

    private MSErasurePreviewRenderer() {
    }

    /**
     * 以擦除块边界的中心为圆心、较长边的一半为半径，把单点圆圈绘制到目标 Canvas 上。
     */
    public static void drawCircle(Canvas canvas, MSActionRectErasure action) {
        if (canvas == null || action == null || action.getBlockGraphic() == null) {
            return;
        }
        RectF bound = action.getBlockGraphic().getBound();
        if (bound == null) {
            return;
        }
        // A 20 by 10 bound gives a radius of 10, so the circle spans the bound's longer side.
        float radius = Math.max(bound.width(), bound.height()) / 2f;
        canvas.drawCircle(bound.centerX(), bound.centerY(), radius, CIRCLE_PAINT);
    }

    /**
     * Returns the shared paint's color as an ARGB int.
     */
    public static int getCircleColor() {
        return CIRCLE_PAINT.getColor();
    }
}
