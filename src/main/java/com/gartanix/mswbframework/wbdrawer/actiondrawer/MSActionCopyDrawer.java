/*
 * Redraws the whiteboard surface for copy actions: the constructor registers the four copy message
 * types, and doingWithMessage routes each message to a handler by its type. Start only tells the
 * action to update itself. End, undo and redo each let the action update and return a dirty
 * rectangle, then repaint that area. Repainting locks the surface canvas for the dirty rects and
 * rebuilds each rect on the shared drawn and cached layers from the background bitmap plus the
 * page's available graphics. It then copies the cached layer onto the surface and posts the canvas
 * once. For a local copy end while a selection overlay is active, the overlay session takes the
 * copied graphics instead of this surface path.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

public class MSActionCopyDrawer extends MSActionNormalDrawer {

    private static final String TAG = "MSActionCopyDrawer";

    /**
     * Registers the copy message types this drawer answers to; doingWithMessage dispatches on the
     * same four types.
     */
    public MSActionCopyDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.COPY_START);
        addActionKeys(MSWBDrawerMessageType.COPY_END);
        addActionKeys(MSWBDrawerMessageType.COPY_UNDO);
        addActionKeys(MSWBDrawerMessageType.COPY_REDO);
    }

    /**
     * Only updates the action's start state; nothing is drawn here.
     */
    private void doingWithCopyStart(MSWBDrawerMessage message) {
        MSActionCopy actionCopy = (MSActionCopy) message.getData();
        actionCopy.updateStart();
    }

    /**
     * The message data here is a list of copy actions, unlike the single action used by start,
     * undo and redo.
     */
    private void doingWithCopyEnd(MSWBDrawerMessage message) {
        List<MSActionCopy> actionCopys = (List<MSActionCopy>)message.getData();
        MSSelectionOverlaySession overlaySession = surfaceViewDrawer.getSelectionOverlaySession();
        // For a local copy with an active selection overlay, each copy is finished and handed to
        // the overlay. The page is redrawn only for copies that changed containers, and the shared
        // surface repaint below is skipped.
        if (overlaySession.isActive() && !message.isRemoteDrawerMode()) {
            for (MSActionCopy actionCopy : actionCopys) {
                RectF dirtyRect = actionCopy.updateEnd();
                overlaySession.acceptCopiedGraphics(actionCopy);
                if (actionCopy.hasContainerMutations()) {
                    redrawPageDirtyArea(actionCopy.getPage(), dirtyRect);
                }
            }
            return;
        }
        // Merges the dirty rects of all copies into one and skips copies that return null. For
        // example, (0,0,10,10) and (5,5,20,30) give (0,0,20,30). If every copy returns null,
        // dirtyRect stays null.
        RectF dirtyRect = null;
        for (MSActionCopy actionCopy : actionCopys) {
            RectF rect = actionCopy.updateEnd();
            if (rect == null) {
                continue;
            }
            if (dirtyRect == null) {
                // Starts from a copy so that union below does not change the rect the action
                // returned.
                dirtyRect = new RectF(rect);
            } else {
                dirtyRect.union(rect);
            }
        }
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        // When no canvas is returned, the copies have already been finished by updateEnd, but
        // nothing is drawn for them.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        // Redraw each dirty area from the background and the page's graphics, then copy it to the surface
        List<MSGraphic> graphics = actionCopys.get(0).getPage().getGraphicManager().getGraphics();
        for (RectF dirtyrect : dirtyRects) {
            // Each canvas is saved before clipping and restored at the end of the loop body.
            // clipRect intersects with the current clip, so without the restore each later rect
            // would be cut down to its overlap with the earlier ones.
            int layer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int buffer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int layer1 = canvas.save();
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyrect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyrect);
            canvas.clipRect(dirtyrect);
            // Inside the clip, the drawn layer is emptied and the cached layer gets the background
            // over its old pixels. The drawn layer ends up holding graphics only, and the cached
            // layer holds background plus graphics.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            // Only available graphics whose bound crosses this rect are drawn, in list order, so
            // later ones land on top.
            for (MSGraphic graphic : graphics) {
                if (graphic.isAvailable() && MathUtils.isRectCross(graphic.getBound(), dirtyrect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            // The cached layer is copied at 0,0, and the surface clip limits the copy to this
            // rect.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(layer1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(buffer);
        }
        // The canvas is posted once, after every dirty rect has been repainted.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same repaint as the end path, with the dirty rect taken from the action's undo update.
     */
    private void doingWithCopyUndo(MSWBDrawerMessage message) {
        MSActionCopy actionCopy = (MSActionCopy) message.getData();
        RectF dirtyRect = actionCopy.updateUndo();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        List<MSGraphic> graphics = actionCopy.getPage().getGraphicManager().getGraphics();
        for (RectF dirtyrect : dirtyRects) {
            int layer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int buffer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int layer1 = canvas.save();
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyrect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyrect);
            canvas.clipRect(dirtyrect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            for (MSGraphic graphic : graphics) {
                if (graphic.isAvailable() && MathUtils.isRectCross(graphic.getBound(), dirtyrect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(layer1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(buffer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same repaint as undo, with the dirty rect taken from the redo update.
     */
    private void doingWithCopyRedo(MSWBDrawerMessage message) {
        MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "doingWithCopyRedo:::::::::::::::::::::::");
        MSActionCopy actionCopy = (MSActionCopy) message.getData();
        RectF dirtyRect = actionCopy.updateRedo();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        List<MSGraphic> graphics = actionCopy.getPage().getGraphicManager().getGraphics();
        for (RectF dirtyrect : dirtyRects) {
            int layer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int buffer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int layer1 = canvas.save();
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyrect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyrect);
            canvas.clipRect(dirtyrect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            for (MSGraphic graphic : graphics) {
                if (graphic.isAvailable() && MathUtils.isRectCross(graphic.getBound(), dirtyrect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(layer1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(buffer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }


    /**
     * Message types other than the four copy types fall through and are ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.COPY_START) {
            doingWithCopyStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.COPY_END) {
            doingWithCopyEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.COPY_UNDO) {
            doingWithCopyUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.COPY_REDO) {
            doingWithCopyRedo(message);
        }
    }
}
