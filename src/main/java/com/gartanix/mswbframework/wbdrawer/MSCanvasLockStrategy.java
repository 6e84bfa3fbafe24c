/*
 * Locks a drawing surface for one frame and reports the canvas and areas to redraw.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.RectF;

import java.util.List;

interface MSCanvasLockStrategy {

    MSLockedCanvas lock(
            DrawingSurface drawingSurface,
            List<RectF> redrawRects,
            int surfaceWidth,
            int surfaceHeight
    );
}
