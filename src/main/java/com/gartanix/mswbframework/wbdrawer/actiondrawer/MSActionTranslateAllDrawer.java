/*
 * Renders the translate-all action onto the surface by sending five message types to handlers that
 * ask the MSActionTranslateAll data for the changed bounds and then repaint only the dirty
 * rectangles that the surface drawer derives from those bounds. While dragging, each dirty
 * rectangle gets the background bitmap, then the moved graphics redrawn into the drawn layer,
 * composited straight onto the locked canvas. End, undo and redo instead rebuild the whole drawn
 * and cached layers and copy the cached layer into the dirty rectangles. Every path stops early
 * when the action reports null bounds or no canvas can be locked, and once a canvas is locked it
 * is posted in a finally block.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionTranslateAll;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

/**
 * Stateless apart from the surface drawer and backgroundPaint inherited from MSActionNormalDrawer;
 * the layers it paints belong to the surface drawer.
 */
public class MSActionTranslateAllDrawer extends MSActionNormalDrawer {
    private static final String TAG = "MSActionTranslateAllDrawer";

    /**
     * Registers the five translate-all message types through addActionKeys, the same five that
     * doingWithMessage dispatches on.
     */
    public MSActionTranslateAllDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.TRANSLATEALL_START);
        addActionKeys(MSWBDrawerMessageType.TRANSLATEALL_DOING);
        addActionKeys(MSWBDrawerMessageType.TRANSLATEALL_END);
        addActionKeys(MSWBDrawerMessageType.TRANSLATEALL_UNDO);
        addActionKeys(MSWBDrawerMessageType.TRANSLATEALL_REDO);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage mswbDrawerMessage) {
        // Types outside the five registered ones fall through every branch and are ignored.
        int type = mswbDrawerMessage.getType();
        if (type == MSWBDrawerMessageType.TRANSLATEALL_START) {
            doingWithTransformStart(mswbDrawerMessage);
        }else
            if (type == MSWBDrawerMessageType.TRANSLATEALL_DOING) {
            doingWithTransformAll(mswbDrawerMessage);
        }else
                if (type == MSWBDrawerMessageType.TRANSLATEALL_END) {
            doingWithTransformEnd(mswbDrawerMessage);
        }else
                    if (type == MSWBDrawerMessageType.TRANSLATEALL_UNDO) {
            doingWithTransformUndo(mswbDrawerMessage);
        }else
                        if (type == MSWBDrawerMessageType.TRANSLATEALL_REDO) {
            doingWithTransformRedo(mswbDrawerMessage);
        }

    }

    private void doingWithTransformStart(MSWBDrawerMessage mswbDrawerMessage) {
        // Only the start handler checks the data type; a message with other data is skipped here,
        // while the other handlers cast unchecked.
        if (mswbDrawerMessage.getData() instanceof MSActionTranslateAll) {
            ((MSActionTranslateAll) mswbDrawerMessage.getData()).updateStart();
        }
    }

    /**
     * Repaints one drag frame: the drawn layer is cleared and redrawn only inside each dirty
     * rectangle, and the surface gets the background plus that layer.
     */
    private void doingWithTransformAll(MSWBDrawerMessage mswbDrawerMessage) {
        // Data that is not an MSActionTranslateAll throws ClassCastException here.
        MSActionTranslateAll msActionTransformAll = (MSActionTranslateAll) mswbDrawerMessage.getData();
        RectF contentBounds = msActionTransformAll.updateDoing();
        // Null bounds from updateDoing mean there is nothing to repaint for this frame.
        if (contentBounds == null) {
            return;
        }
        List<MSGraphic> transformGraphics = msActionTransformAll.getTransformGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(contentBounds);

        // No canvas means nothing was locked, so postCanvas is not reached.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        try {
            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF dirtyRect = dirtyRects.get(i);
                // Both canvases are saved before clipping so restoreToCount drops each rectangle's
                // clip; without this, clips would intersect across iterations and later rectangles
                // would shrink to the overlap.
                int savingCountBackgroundCanvas = canvas.save();
                Canvas drawedLayerCanvas = surfaceViewDrawer.getDrawedLayer().getCanvas();
                int savingCountDrawedLayerCanvas = drawedLayerCanvas.save();
                canvas.clipRect(dirtyRect);
                drawedLayerCanvas.clipRect(dirtyRect);
                // Painting the background bitmap at the origin inside the clip erases the
                // graphics' previous position in this rectangle.
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                // TRANSPARENT with SRC replaces the clipped pixels of the drawn layer with fully
                // transparent ones, so stale strokes from the last frame vanish only inside this
                // rectangle.
                drawedLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                for (int j = 0; j < transformGraphics.size(); j++) {
                    transformGraphics.get(j).draw(drawedLayerCanvas);
                }
                // The drawn layer's clip is restored before it is composited, keeping its canvas
                // unclipped for the next rectangle.
                drawedLayerCanvas.restoreToCount(savingCountDrawedLayerCanvas);
                // A null paint draws the drawn layer over the background with default blending,
                // still limited by the surface canvas clip.
                canvas.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, null);
                canvas.restoreToCount(savingCountBackgroundCanvas);
            }

        } finally {
            // Runs even when a draw call throws, so the locked canvas is always handed back.
            surfaceViewDrawer.postCanvas(canvas);
        }

    }

    /**
     * Commits the final position: rebuilds the drawn and cached layers in full, then copies the
     * cached layer into the dirty rectangles.
     */
    private void doingWithTransformEnd(MSWBDrawerMessage mswbDrawerMessage) {
        MSActionTranslateAll msActionTranslateAll = (MSActionTranslateAll) mswbDrawerMessage.getData();
        RectF contentBounds = msActionTranslateAll.updateEnd();
        // Only local messages finish the selection overlay's canvas transform; remote ones skip
        // it. This runs before the null-bounds check, so the session finishes even when nothing is
        // repainted.
        if (!mswbDrawerMessage.isRemoteDrawerMode()) {
            surfaceViewDrawer.getSelectionOverlaySession().finishCanvasTransform();
        }
        if (contentBounds == null) {
            return;
        }
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(contentBounds);

        // Clears the entire drawn layer with no clip, unlike the per-rectangle clearing while
        // dragging.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Resets the whole cached layer to the background before the graphics are drawn on top.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        List<MSGraphic> transformAllGraphics = msActionTranslateAll.getTransformGraphics();
        // Each graphic goes into both layers, leaving the drawn layer with graphics only and the
        // cached layer with background plus graphics.
        for (MSGraphic graphic : transformAllGraphics) {
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }
        // The layers are already rebuilt before locking, so they hold the final state even if no
        // canvas is obtained.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        try {
            for (RectF dirtyRect : dirtyRects) {
                int savingCountCanvas = canvas.save();
                canvas.clipRect(dirtyRect);
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);
                canvas.restoreToCount(savingCountCanvas);
            }

        } finally {
            surfaceViewDrawer.postCanvas(canvas);
        }
    }

    /**
     * Undo and redo differ only in which update method gives the bounds; both rebuild through
     * refreshStaticContent.
     */
    private void doingWithTransformUndo(MSWBDrawerMessage mswbDrawerMessage) {
        MSActionTranslateAll msActionUnTransformAll = (MSActionTranslateAll) mswbDrawerMessage.getData();
        RectF updateContentBounds = msActionUnTransformAll.updateUndo();
        refreshStaticContent(msActionUnTransformAll, updateContentBounds);
    }

    private void doingWithTransformRedo(MSWBDrawerMessage mswbDrawerMessage) {
        MSActionTranslateAll msActionReTransformAll = (MSActionTranslateAll) mswbDrawerMessage.getData();
        RectF updateContentBounds = msActionReTransformAll.updateRedo();
        refreshStaticContent(msActionReTransformAll, updateContentBounds);

    }


    /**
     * Same rebuild-and-copy as the end handler, without the selection overlay call and copying the
     * cached layer with backgroundPaint rather than a null paint.
     */
    private void refreshStaticContent(MSActionTranslateAll msAction, RectF updateContentBounds) {

        // Null bounds leave both layers and the surface untouched.
        if (updateContentBounds == null) {
            return;
        }

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(updateContentBounds);

        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        List<MSGraphic> transformAllGraphics = msAction.getTransformGraphics();
        for (MSGraphic graphic : transformAllGraphics) {
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        try {
            for (RectF dirtyRect : dirtyRects) {
                int savingCountCanvas = canvas.save();
                canvas.clipRect(dirtyRect);
                // The cached layer already holds background and graphics, so one bitmap copy per
                // clipped rectangle refreshes it.
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.restoreToCount(savingCountCanvas);

            }

        } finally {
            surfaceViewDrawer.postCanvas(canvas);
        }

    }

}
