/*
 * Locks the whole surface and passes the caller's redraw rectangles through unchanged; the surface
 * size is ignored. Returns null when the surface or its canvas is missing, and serves as the
 * fallback for surfaces that cannot lock a region.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

final class MSLegacyCanvasLockStrategy implements MSCanvasLockStrategy {

    static final MSLegacyCanvasLockStrategy INSTANCE = new MSLegacyCanvasLockStrategy();

    private MSLegacyCanvasLockStrategy() {
    }

    @Override
    public MSLockedCanvas lock(
            DrawingSurface drawingSurface,
            List<RectF> redrawRects,
            int surfaceWidth,
            int surfaceHeight
    ) {
        if (drawingSurface == null) {
            return null;
        }

        // The list copy made below is shallow, so the RectF objects stay shared with the caller.
        Canvas canvas = drawingSurface.getCanvas();
        if (canvas == null) {
            return null;
        }

        // 全量锁画布，原始重绘区域复制后透传给调用方。
        return new MSLockedCanvas(
                canvas,
                redrawRects == null ? null : new ArrayList<>(redrawRects),
                null,
                false
        );
    }
}
