/*
 * Immutable result of a canvas lock: the canvas to draw on, the rectangles to redraw, the surface
 * region actually locked, and whether a partial lock was used. The dirty Rect is copied on the way
 * in and on each get, so callers cannot change it; the redraw list is returned as stored.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public final class MSLockedCanvas {

    private final Canvas canvas;
    private final List<RectF> redrawRects;
    private final Rect surfaceDirtyRect;
    /**
     * True only when a sub-region was locked; the legacy strategy passes false with a null dirty
     * rect.
     */
    private final boolean systemDirtyRectLock;

    MSLockedCanvas(
            Canvas canvas,
            List<RectF> redrawRects,
            Rect surfaceDirtyRect,
            boolean systemDirtyRectLock
    ) {
        this.canvas = canvas;
        this.redrawRects = redrawRects;
        this.surfaceDirtyRect = surfaceDirtyRect == null ? null : new Rect(surfaceDirtyRect);
        this.systemDirtyRectLock = systemDirtyRectLock;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public List<RectF> getRedrawRects() {
        return redrawRects;
    }

    public Rect getSurfaceDirtyRect() {
        return surfaceDirtyRect == null ? null : new Rect(surfaceDirtyRect);
    }

    public boolean isSystemDirtyRectLock() {
        return systemDirtyRectLock;
    }
}
