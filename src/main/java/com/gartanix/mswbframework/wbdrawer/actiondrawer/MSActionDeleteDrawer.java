/*
 * Redraws the whiteboard surface for delete actions and logs debug detail around the end step.
 * doingWithMessage routes the four delete message types registered in the constructor to their
 * handlers. Start updates the action and touches the delete cache layer. End, undo and redo let
 * the action update and return a dirty rect, then repaint it from the background and the page's
 * available graphics. The end step also composes through the delete cache layer, so graphics still
 * under an operation reach the surface without being written into the drawn or cached layers. A
 * local delete that the selection overlay consumes is redrawn through redrawPageDirtyArea instead.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDelete;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

public class MSActionDeleteDrawer extends MSActionNormalDrawer {

    private static final String TAG = "MSActionDeleteDrawer";
    /**
     * Fill paint that is set up in the constructor and released in releaseResources.
     */
    private Paint debugPaint = new Paint();

    public MSActionDeleteDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DELETE_START);
        addActionKeys(MSWBDrawerMessageType.DELETE_END);
        addActionKeys(MSWBDrawerMessageType.DELETE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DELETE_REDO);
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x5800FF00);
    }

    /**
     * Builds a one-line description of a graphic for the logs. If getBound fails, a warning is
     * logged and the bound prints as null, so one bad graphic cannot stop the log line from being
     * built.
     */
    private String formatGraphicForDebug(MSGraphic graphic) {
        if (graphic == null) {
            return "null";
        }
        RectF bound = null;
        try {
            bound = graphic.getBound();
        } catch (Throwable throwable) {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "delete_debug_bound_fail",
                    "getBound failed for " + graphic.getId() + ": " + throwable.getMessage(), null);
        }
        return "{id=" + graphic.getId()
                + ", type=" + graphic.getType()
                + ", layer=" + graphic.getLayer()
                + ", available=" + graphic.isAvailable()
                + ", operating=" + graphic.isOperationRunning()
                + ", bound=" + bound
                + "}";
    }

    /**
     * Joins the graphic descriptions after a count prefix. Two graphics give count=2,
     * graphics=[{...}, {...}], and an empty list gives count=0, graphics=[].
     */
    private String formatGraphicsForDebug(List<MSGraphic> graphics) {
        if (graphics == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("count=").append(graphics.size()).append(", graphics=[");
        for (int i = 0; i < graphics.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(formatGraphicForDebug(graphics.get(i)));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Updates the action's start state and draws transparent onto the delete cache layer; no
     * surface canvas is locked.
     */
    private void doingWithDeleteStart(MSWBDrawerMessage message) {
        MSActionDelete actionDelete = (MSActionDelete) message.getData();
        actionDelete.updateStart();
        surfaceViewDrawer.getDeleteCachedLayer().getCanvas().drawColor(Color.TRANSPARENT);
    }

    private void doingWithDeleteEnd(MSWBDrawerMessage message) {
        MSActionDelete actionDelete = (MSActionDelete) message.getData();
        // Logs the deleted list before updateEnd runs. The later logs print it again afterwards,
        // so comparing them shows what updateEnd changed.
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "delete_end_begin",
                "remoteDrawerMode=" + message.isRemoteDrawerMode()
                        + ", isDeleteGraphic=" + actionDelete.isDeleteGraphic()
                        + ", deletedBefore=" + formatGraphicsForDebug(actionDelete.getDeletedGraphics())
                        + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary());
        MSSelectionOverlaySession overlaySession = surfaceViewDrawer.getSelectionOverlaySession();
        // The overlay session is consulted only for local deletes; in remote drawer mode the &&
        // skips consumeDeleteWithoutSurfaceFlush entirely. When the session consumes the delete,
        // the action is still finished with updateEnd and the page area is redrawn, but the
        // surface repaint below is skipped.
        if (!message.isRemoteDrawerMode()
                && overlaySession.consumeDeleteWithoutSurfaceFlush(actionDelete.getDeletedGraphics())) {
            RectF dirtyRect = actionDelete.updateEnd();
            redrawPageDirtyArea(actionDelete.getPage(), dirtyRect);
            MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "delete_end_overlay_consumed",
                    "deletedAfter=" + formatGraphicsForDebug(actionDelete.getDeletedGraphics())
                            + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary());
            return;
        }
        RectF dirtyRect = actionDelete.updateEnd();
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "delete_end_update_end",
                "dirtyRect=" + dirtyRect
                        + ", deletedAfter=" + formatGraphicsForDebug(actionDelete.getDeletedGraphics())
                        + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary());
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        // When no canvas is returned, the action has already been finished by updateEnd, so only a
        // warning is logged and nothing is drawn.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            MSWBLogger.w(MSWBLogType.WB_RENDER, TAG, "delete_end_canvas_null",
                    "dirtyRect=" + dirtyRect
                            + ", deletedAfter=" + formatGraphicsForDebug(actionDelete.getDeletedGraphics())
                            + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary(),
                    null);
            return;
        }
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "delete_end_dirty",
                "dirtyRect=" + dirtyRect
                        + ", dirtyRects=" + dirtyRects
                        + ", deleted=" + formatGraphicsForDebug(actionDelete.getDeletedGraphics())
                        + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary());
        // Graphics still being operated on are drawn only to the delete cache layer, which is shown on the surface
        List<MSGraphic> graphics = actionDelete.getPage().getGraphicManager().getGraphics();
        for (RectF dirtyrect : dirtyRects) {
            // Only the drawn, cached and surface canvases are saved and clipped per rect. Each is
            // restored at the end of the loop body so the next rect starts from the earlier clip;
            // clipRect intersects, so without the restore later rects would be cut down.
            int layer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int buffer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int layer1 = canvas.save();
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyrect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyrect);
            canvas.clipRect(dirtyrect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The cached layer is cleared before the background goes on, so any transparent
            // background pixels leave the area empty instead of keeping old content.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getDeleteCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            // The delete cache layer starts from the cached layer, which at this point holds only
            // the background for this rect.
            surfaceViewDrawer.getDeleteCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),
                    0, 0, backgroundPaint);
            for (MSGraphic graphic : graphics) {
                if (graphic.isAvailable() && MathUtils.isRectCross(graphic.getBound(), dirtyrect)) {
                    // A graphic under a running operation goes only to the delete cache layer, so
                    // it shows on the surface this time but stays out of the drawn and cached
                    // layers. Other graphics go to all three layers, in list order.
                    if (graphic.isOperationRunning()) {
                        graphic.draw(surfaceViewDrawer.getDeleteCachedLayer().getCanvas());
                    } else {
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDeleteCachedLayer().getCanvas());
                    }
                }
            }
            // The surface takes the delete cache layer, not the cached layer as undo and redo do,
            // so graphics under an operation are included.
            canvas.drawBitmap(surfaceViewDrawer.getDeleteCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(layer1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(buffer);
        }
        surfaceViewDrawer.postCanvas(canvas);
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "delete_end_post",
                "dirtyRect=" + dirtyRect
                        + ", dirtyRects=" + dirtyRects
                        + ", pendingMessages=" + surfaceViewDrawer.getPendingMessageDebugSummary());
    }

    /**
     * Undo repaints each rect in four steps: clear the drawn layer, put the background on the
     * cached layer, draw available graphics crossing the rect to both layers, then copy the cached
     * layer to the surface. The delete cache layer is not used here.
     */
    private void doingWithDeleteUndo(MSWBDrawerMessage message) {
        MSActionDelete actionDelete = (MSActionDelete) message.getData();
        RectF dirtyRect = actionDelete.updateUndo();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }
        List<MSGraphic> graphics = actionDelete.getPage().getGraphicManager().getGraphics();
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
     * Redo repaints the same way as undo, starting from the dirty rect returned by updateRedo.
     */
    private void doingWithDeleteRedo(MSWBDrawerMessage message) {
        MSActionDelete actionDelete = (MSActionDelete) message.getData();
        RectF dirtyRect = actionDelete.updateRedo();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }

        List<MSGraphic> graphics = actionDelete.getPage().getGraphicManager().getGraphics();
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
     * Message types other than the four delete types fall through and are ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.DELETE_START) {
            doingWithDeleteStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DELETE_END) {
            doingWithDeleteEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DELETE_UNDO) {
            doingWithDeleteUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DELETE_REDO) {
            doingWithDeleteRedo(message);

        }
    }

    /**
     * Releases the parent's resources first, then the debug paint. The null check lets a second
     * call pass without error.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (debugPaint != null) {
            debugPaint.reset();
            debugPaint = null;
        }
    }
}
