/*
 * Locks only the part of a SurfaceViewWrapper that needs redrawing: the valid redraw rectangles
 * are unioned, widened to whole pixels, clamped to the surface and passed to getCanvas(Rect).
 * Other surface types fall back to the full-surface legacy lock. The result reports the locked
 * region as the single rectangle to redraw, replacing the caller's list, and marks the lock as a
 * partial one.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

final class MSSyretorDirtyCanvasLockStrategy implements MSCanvasLockStrategy {

    static final MSSyretorDirtyCanvasLockStrategy INSTANCE = new MSSyretorDirtyCanvasLockStrategy();

    private MSSyretorDirtyCanvasLockStrategy() {
    }

    @Override
    public MSLockedCanvas lock(
            DrawingSurface drawingSurface,
            List<RectF> redrawRects,
            int surfaceWidth,
            int surfaceHeight
    ) {
        if (!(drawingSurface instanceof SurfaceViewWrapper)) {
            // 非 SurfaceView 画布退回全量锁画布
            return MSLegacyCanvasLockStrategy.INSTANCE.lock(
                    drawingSurface,
                    redrawRects,
                    surfaceWidth,
                    surfaceHeight
            );
        }

        Rect surfaceDirtyRect = buildSurfaceDirtyRect(redrawRects, surfaceWidth, surfaceHeight);
        // Returns null without locking anything when there is nothing valid to redraw or the
        // surface size is not positive.
        if (surfaceDirtyRect == null) {
            return null;
        }

        // Keeps the pre-lock bounds, because surfaceDirtyRect itself is handed to getCanvas and
        // any change made to it there shows up here.
        Rect requestedDirtyRect = new Rect(surfaceDirtyRect);
        Canvas canvas = drawingSurface.getCanvas(surfaceDirtyRect);
        if (canvas == null) {
            return null;
        }

        // 锁画布后系统可能改写脏区，重新夹取到画布范围内
        Rect lockedSurfaceRect = new Rect(surfaceDirtyRect);
        lockedSurfaceRect = clampRect(lockedSurfaceRect, surfaceWidth, surfaceHeight);
        // If the rect after locking lies outside the surface, the requested bounds, already
        // clamped, are used instead.
        if (lockedSurfaceRect == null) {
            lockedSurfaceRect = new Rect(requestedDirtyRect);
        }

        ArrayList<RectF> lockedRects = new ArrayList<>(1);
        lockedRects.add(new RectF(lockedSurfaceRect));
        return new MSLockedCanvas(
                canvas,
                lockedRects,
                lockedSurfaceRect,
                true
        );
    }

    private Rect buildSurfaceDirtyRect(List<RectF> redrawRects, int surfaceWidth, int surfaceHeight) {
        if (redrawRects == null || redrawRects.isEmpty() || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return null;
        }

        RectF unionRect = null;
        for (RectF redrawRect : redrawRects) {
            if (!isValidDirtyRect(redrawRect)) {
                continue;
            }
            if (unionRect == null) {
                unionRect = new RectF(redrawRect);
            } else {
                unionRect.union(redrawRect);
            }
        }
        if (unionRect == null) {
            return null;
        }

        // Floor on the near edges and ceil on the far edges so every partly covered pixel is
        // included; a union of (10.2,5.7,30.5,20.1) becomes (10,5,31,21).
        Rect surfaceDirtyRect = new Rect(
                (int) Math.floor(unionRect.left),
                (int) Math.floor(unionRect.top),
                (int) Math.ceil(unionRect.right),
                (int) Math.ceil(unionRect.bottom)
        );
        return clampRect(surfaceDirtyRect, surfaceWidth, surfaceHeight);
    }

    private boolean isValidDirtyRect(RectF redrawRect) {
        // RectF.isEmpty is false for NaN edges because every comparison with NaN fails, so NaN and
        // infinite coordinates are rejected separately before rounding.
        return redrawRect != null
                && !redrawRect.isEmpty()
                && !Float.isNaN(redrawRect.left)
                && !Float.isInfinite(redrawRect.left)
                && !Float.isNaN(redrawRect.top)
                && !Float.isInfinite(redrawRect.top)
                && !Float.isNaN(redrawRect.right)
                && !Float.isInfinite(redrawRect.right)
                && !Float.isNaN(redrawRect.bottom)
                && !Float.isInfinite(redrawRect.bottom);
    }

    private Rect clampRect(Rect surfaceDirtyRect, int surfaceWidth, int surfaceHeight) {
        int left = Math.max(0, surfaceDirtyRect.left);
        int top = Math.max(0, surfaceDirtyRect.top);
        int right = Math.min(surfaceWidth, surfaceDirtyRect.right);
        int bottom = Math.min(surfaceHeight, surfaceDirtyRect.bottom);
        // On a 40 by 20 surface (-5,-3,50,30) becomes (0,0,40,20), while (50,0,60,10) ends with
        // left 50 and right 40 and returns null.
        if (right <= left || bottom <= top) {
            return null;
        }
        return new Rect(left, top, right, bottom);
    }
}
