/*
 * Handles the line-drawing messages for a surface drawer that has accelerate layers. START
 * switches to the next accelerate layer, then copies the cached layer onto a locked surface
 * canvas. DOING redraws the growing stroke into the current accelerate layer only. END draws the
 * finished line into the cached and drawed layers, then repaints the surface from the cached
 * layer. UNDO, REDO and non-accelerated INVALIDATE rebuild each dirty region from the background
 * bitmap plus every intersecting page graphic. START marks the line with layer 2 and END resets it
 * to 1, and INVALIDATE branches on that value, so the message order matters.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.FActionDrawLine;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.graphic.drawer.FAccelerateDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawLineData;

import java.util.List;

/**
 * Reports itself as an accelerated drawer and routes every stroke phase through the accelerate
 * layers of the drawer passed to the constructor.
 */
public class FActionAccelerateDrawLine extends FActionNormalDrawer {
    private static final String TAG = "FActionAccelerateDrawLine";
    private static final long FRAME_INTERVAL_30FPS = 66;
    private static final long FRAME_INTERVAL_60FPS = 16;

    private long lastDrawTime = 0;

    /**
     * Typed reference to the constructor's drawer, used for layer switching, layer lookup and
     * flagged surface locking.
     */
    private FSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;

    public FActionAccelerateDrawLine(FAbstraceSurfaceViewDrawer drawer) {
        super(drawer);

        // Registers the six message types that doingWithMessage dispatches.
        addActionKeys(FWBDrawerMessageType.DRAWLINE_START);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_DOING);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_END);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_UNDO);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_REDO);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_INVALIDATE);

        // Throws ClassCastException unless the drawer is an FSurfaceViewAccelerateDrawer.
        surfaceViewAccelerateDrawer = (FSurfaceViewAccelerateDrawer) drawer;
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage message) {
        if (message.getType() == FWBDrawerMessageType.DRAWLINE_START) {
            doingWithDrawLineStart(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_DOING) {
            doingWithDrawLineDoing(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_END) {
            doingWithDrawLineEnd(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_UNDO) {
            doingWithDrawLineUndo(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_REDO) {
            doingWithDrawLineRedo(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_INVALIDATE) {
            doingWithDrawLineInvalidate(message);
        }
    }

    /**
     * Prepares the surface for a new stroke: every message data is cast to FWBDrawerDrawLineData
     * holding an FActionDrawLine, and the line is tagged layer 2 before anything that can return
     * early.
     */
    private void doingWithDrawLineStart(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();

        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;
        FGraphicLine line = actionLine.getGraphic();
        // layer 2: line is being drawn on the accelerate layer
        line.setLayer(2);


        Canvas canvas;
        // The switch happens before the layer number is read, so the lock flag is chosen for the
        // layer just switched to.
        surfaceViewAccelerateDrawer.switchAccelerateLayer();
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            // The lock flag depends only on whether the current layer number is 0; the value is
            // passed to lockSurfaceCanvasWithFlag unchanged.
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(android.R.raw.loaderror);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
        }
        // If the lock fails, the layer has already been switched and the line stays tagged as
        // layer 2.
        if (canvas == null) {
            return;
        }

        // An empty rectangle is passed; which dirty rectangles come back is decided by
        // getCurrentDirtyRectsByRect.
        RectF fullRect = new RectF(0, 0, 0, 0);
        List<RectF> lineDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(fullRect);
        int count;

        for (int i = 0; i < lineDirtyRects.size(); i++) {
            RectF lineClipRect = lineDirtyRects.get(i);
            // clipRect intersects with the current clip, so each rectangle is clipped from a saved
            // state and restored afterwards; without the restore, the second rectangle would be
            // clipped against the first.
            count = canvas.save();
            canvas.clipRect(lineClipRect);
            // Copies the cached layer bitmap at origin 0,0, so only the clipped part of each dirty
            // rectangle is updated.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Updates the in-progress stroke on the current accelerate layer without locking or posting
     * the surface.
     */
    private void doingWithDrawLineDoing(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();

        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;
        FGraphicLine line = actionLine.getGraphic();
        // The old bound is read before updateDoing so the cleared area also covers where the
        // stroke was last drawn.
        RectF lineOldRect = line.getBound();
        RectF lineNewRect = actionLine.updateDoing();
        RectF invalidateRect;

        // A null rectangle from updateDoing means there is nothing to redraw for this point.
        if (lineNewRect == null) {
            return;
        }

        if (lineOldRect == null) {
            invalidateRect = lineNewRect;
        } else {
            // The union is applied in place to the RectF that getBound returned. For example, an
            // old bound of (10,10,50,50) and a new one of (40,40,80,90) give (10,10,80,90).
            lineOldRect.union(lineNewRect);
            invalidateRect = lineOldRect;
        }

        FAccelerateDrawLayer layer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        layer.getCanvas().save();
        layer.getCanvas().clipRect(invalidateRect);
        // CLEAR sets pixels inside the clip to transparent, so the stroke's previous rendering
        // does not remain under the fresh draw.
        layer.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        line.draw(layer.getCanvas());
        layer.getCanvas().restore();
    }

    private void doingWithDrawLineInvalidate(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();
        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;

        // updateInvalidate runs before the layer test, so it is called on both branches.
        RectF invalidateRect = actionLine.updateInvalidate();
        int layer = actionLine.getGraphic().getLayer();
        // Layer 2 is the value set in doingWithDrawLineStart, meaning the line has not been
        // committed by doingWithDrawLineEnd.
        if (layer == 2) {

            FAccelerateDrawLayer accelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
            accelerateLayer.getCanvas().save();
            accelerateLayer.getCanvas().clipRect(actionLine.getGraphic().getBound());
            // Color 0 with SRC writes transparent pixels over the line's bound on the accelerate
            // layer; nothing is posted to the surface here.
            accelerateLayer.getCanvas().drawColor(0, PorterDuff.Mode.SRC);
            accelerateLayer.getCanvas().restore();
        } else {
            List<FGraphic> invalidateGraphics = actionLine.getPage().getGraphicManager().getGraphics();
            // The dirty rectangles come from the rectangle updateInvalidate returned, not from the
            // line's own bound.
            List<RectF> invalidateRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateRect);

            Canvas canvas = surfaceViewDrawer.getLockedCanvas();
            if (canvas == null) {
                return;
            }

            for (int i = 0; i < invalidateRects.size(); i++) {
                RectF invalidate = invalidateRects.get(i);
                int saveBeforeClipRectCanvas = canvas.save();
                int saveBeforeClipRectCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int saveBeforeClipRectDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

                canvas.clipRect(invalidate);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(invalidate);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(invalidate);
                // The surface and cached layer are reset to the background bitmap and the drawed
                // layer is cleared, all within the same clip.
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

                // Graphics are drawn in list order, so later ones overlay earlier ones. A graphic
                // with a null bound, or one that does not intersect the rectangle, is skipped.
                for (int j = 0; j < invalidateGraphics.size(); j++) {
                    FGraphic graphic = invalidateGraphics.get(j);
                    RectF bound = graphic.getBound();

                    if (bound != null && MathUtils.isRectCross(invalidate, bound)) {
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }

                canvas.restoreToCount(saveBeforeClipRectCanvas);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveBeforeClipRectCachedLayer);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveBeforeClipRectDrawedLayer);
            }
            surfaceViewDrawer.postCanvas(canvas);
        }
    }

    /**
     * Commits the finished stroke and repaints its area on the surface from the cached layer.
     */
    private void doingWithDrawLineEnd(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();

        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;
        FGraphicLine line = actionLine.getGraphic();

        RectF lineEndRect = actionLine.updateEnd();
        // A null rectangle returns before setLayer(1), so the line keeps layer 2.
        if (lineEndRect == null) {
            return;
        }

        // The line is committed to both layers before the surface is locked, so the copy below
        // includes it even if later drawing is clipped.
        line.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        line.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        // layer 1: line is back on the normal layer
        line.setLayer(1);

        List<RectF> lineEndDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineEndRect);

        Canvas canvas;
        // As at the start, the lock flag is chosen only by whether the current accelerate layer
        // number is 0.
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);
        }
        // If the lock fails, the line is already drawn into both layers and tagged layer 1, but
        // the surface is not refreshed.
        if (canvas == null) {
            return;
        }
        int count;

        for (int i = 0; i < lineEndDirtyRects.size(); i++) {
            RectF lineEndClipRect = lineEndDirtyRects.get(i);
            count = canvas.save();
            int saveBeforeClipRectCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveBeforeClipRectDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(lineEndClipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(lineEndClipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lineEndClipRect);

            // Both layer canvases and the surface share the same clip here, so whatever
            // drawingTopGraphics draws stays inside this rectangle and is part of the bitmap
            // copied next.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), lineEndClipRect, actionLine.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), lineEndClipRect, actionLine.getPage());
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            canvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveBeforeClipRectCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveBeforeClipRectDrawedLayer);
        }

        // Posts directly through the surface holder instead of postCanvas.
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Rebuilds the region given by updateUndo on the surface and on the cached and drawed layers.
     */
    private void doingWithDrawLineUndo(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();

        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;

        RectF lineUndoNewRect = actionLine.updateUndo();
        // The page's graphic list is read after updateUndo returns, so the rebuild uses the list
        // as it stands then.
        List<FGraphic> invalidateGraphics = actionLine.getPage().getGraphicManager().getGraphics();
        List<RectF> invalidateRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineUndoNewRect);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // Each dirty rectangle gets the same save, clip, background, redraw and restore sequence
        // as in the invalidate path.
        for (int i = 0; i < invalidateRects.size(); i++) {
            RectF invalidate = invalidateRects.get(i);
            int saveBeforeClipRectCanvas = canvas.save();
            int saveBeforeClipRectCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveBeforeClipRectDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(invalidate);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(invalidate);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(invalidate);
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < invalidateGraphics.size(); j++) {
                FGraphic graphic = invalidateGraphics.get(j);
                RectF bound = graphic.getBound();

                if (bound != null && MathUtils.isRectCross(invalidate, bound)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saveBeforeClipRectCanvas);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveBeforeClipRectCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveBeforeClipRectDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the region given by updateRedo with the same per-rectangle repaint as undo, then
     * posts the locked canvas.
     */
    private void doingWithDrawLineRedo(FWBDrawerMessage message) {
        FWBDrawerDrawLineData data = (FWBDrawerDrawLineData) message.getData();

        FActionDrawLine actionLine = (FActionDrawLine) data.actionLine;

        RectF lineRedoRect = actionLine.updateRedo();

        // Read after updateRedo, so any graphic that updateRedo put back in the list takes part in
        // the redraw.
        List<FGraphic> invalidateGraphics = actionLine.getPage().getGraphicManager().getGraphics();
        List<RectF> invalidateRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineRedoRect);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < invalidateRects.size(); i++) {
            RectF invalidate = invalidateRects.get(i);
            int saveBeforeClipRectCanvas = canvas.save();
            int saveBeforeClipRectCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveBeforeClipRectDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(invalidate);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(invalidate);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(invalidate);
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < invalidateGraphics.size(); j++) {
                FGraphic graphic = invalidateGraphics.get(j);
                RectF bound = graphic.getBound();

                // Only graphics whose non-null bound intersects the current rectangle are redrawn
                // into the surface, cached and drawed canvases.
                if (bound != null && MathUtils.isRectCross(invalidate, bound)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saveBeforeClipRectCanvas);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveBeforeClipRectCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveBeforeClipRectDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }
}
