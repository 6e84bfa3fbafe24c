/*
 * Handles the circle-drawing messages for a whiteboard surface by branching on the message type
 * and repainting only the affected screen area. Start and doing show the circle as it is being
 * drawn: they paint the cached layer bitmap, the circle and the name labels onto the locked screen
 * canvas, and leave the off-screen layers unchanged. End draws the circle and name labels into the
 * cached and drawn layers, then refreshes the screen from the cached layer. Undo, redo and
 * invalidate rebuild the affected area of the screen, cached and drawn layers from the background
 * layer and the page's graphic list. Every handler follows the same order: get a rect from the
 * action, turn it into dirty rects through surfaceViewDrawer, lock the canvas, then save, clip,
 * draw and restore once per redraw rect, and finally post the canvas once.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawCircle;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawCircleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer for the circle tool; it reads the action, the page and the layers through each message's
 * MSWBDrawerDrawCircleData.
 */
public class MSActionDrawCircleDrawer extends MSActionNormalDrawer {
    /**
     * Registers the seven circle message types as this drawer's action keys; doingWithMessage
     * branches on exactly these types, so a type added here also needs a branch there.
     */
    public MSActionDrawCircleDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_NAMELABEL_ADD);

    }

    /**
     * A message whose type matches none of the branches is ignored without drawing anything.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_START) {
            doingWithDrawCircleStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_DOING) {
            doingWithDrawCircleDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_END) {
            doingWithDrawCircleEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_UNDO) {
            doingWithDrawCircleUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_REDO) {
            doingWithDrawCircleRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_INVALIDATE) {
            doingWithDrawCircleInvalidate(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWCIRCLE_NAMELABEL_ADD) {
            doingWithCircleDrawADDNameLabelMessage(message);
        }

    }

    /**
     * Handles the first step of a circle. It repaints only the screen and marks the circle as the
     * page's operating graphic.
     */
    private void doingWithDrawCircleStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        if (action == null) {
            return;
        }

        MSGraphicCircle circle = action.getGraphic();
        if (circle == null) {
            return;
        }
        // A null rect from updateStart ends the step before any canvas is locked. The dirty list
        // below is built from the circle's rect and the name label bounds.
        RectF rect = action.updateStart();
        if (rect == null) {
            return;
        }
        // The circle's rect goes in first, then the bounds of every available name label that has
        // bounds.
        List<RectF> dirtyRects = new ArrayList<RectF>();
        dirtyRects.add(rect);

        // Name labels are drawn above the circle, so their areas are added to the dirty region and
        // labels that overlap the circle get repainted over it.
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (nameLabel.isAvailable() == false) {
                continue;
            }
            RectF tempRect = nameLabel.getBound();
            if (tempRect != null) {
                dirtyRects.add(tempRect);
            }
        }
        // The list is passed through surfaceViewDrawer, and the locked canvas is built from the
        // returned list, not the raw rects.
        dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

        // When no canvas can be locked, nothing is drawn and the circle is not set as the
        // operating graphic either.
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }

        // For each rect the cached layer bitmap is painted first, which covers any earlier frame
        // of the circle. The circle goes on top of it and the labels go last, so they stay above
        // the circle.
        for (int i = 0; i < redrawRects.size(); ++i) {
            RectF redrawRect = redrawRects.get(i);
            // Each save is paired with restoreToCount so that one rect's clip is undone before the
            // next one. Without this, each clip would intersect the previous one and later rects
            // would draw nothing.
            int count = lockedScreenCanvas.save();
            lockedScreenCanvas.clipRect(redrawRect);
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            circle.draw(lockedScreenCanvas);

            for (int j = 0; j < nameLabels.size(); j++) {
                MSGraphic label = nameLabels.get(j);
                if (label.isAvailable()) {
                    label.draw(lockedScreenCanvas);
                }
            }
            lockedScreenCanvas.restoreToCount(count);
        }
        // The canvas is posted once, after all the redraw rects are painted.
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
        // The circle is registered as the operating graphic only after a frame was posted. Later
        // drawOperatingGraphic calls in this drawer paint it over the screen.
        action.getPage().getGraphicManager().setOperatingGraphic(circle);
    }

    /**
     * Handles each move while the circle is drawn. The start handler's repaint is repeated with
     * the rect from updateDoing, and the cached layer stays untouched, so every frame starts again
     * from the same base bitmap.
     */
    private void doingWithDrawCircleDoing(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        MSGraphicCircle circle = action.getGraphic();
        List<RectF> dirtyRects = new ArrayList<RectF>();
        RectF rect = action.updateDoing();
        if (rect == null) {
            return;
        }
        if (rect != null) {
            dirtyRects.add(rect);
        }
        // In this step the bounds of all name labels are added, whether or not they are available.
        // Only available labels are drawn.
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            RectF bounds = nameLabel.getBound();
            dirtyRects.add(bounds);
        }

        dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }

        // The order matches the start handler: base bitmap, then circle, then available labels,
        // each clipped to one redraw rect.
        for (int i = 0; i < redrawRects.size(); ++i) {
            RectF redrawRect = redrawRects.get(i);
            int count = lockedScreenCanvas.save();
            lockedScreenCanvas.clipRect(redrawRect);
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            circle.draw(lockedScreenCanvas);
            for (int j = 0; j < nameLabels.size(); j++) {
                MSGraphic label = nameLabels.get(j);
                if (label.isAvailable()) {
                    label.draw(lockedScreenCanvas);
                }
            }
            lockedScreenCanvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
    }

    /**
     * Handles the end of the circle by making it part of the cached and drawn layers and then
     * refreshing the screen from them.
     */
    private void doingWithDrawCircleEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        MSGraphicCircle circle = action.getGraphic();
        // The rect returned by updateEnd is grown in place by union with each available label's
        // bounds, so one rect covers the circle and its labels. For example, a circle rect of
        // (10,10,50,50) and a label of (40,45,90,60) give (10,10,90,60).
        RectF rect = action.updateEnd();
        if (rect == null) {
            return;
        }
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF bounds = nameLabel.getBound();
            if (bounds != null) {
                rect.union(bounds);
            }
        }

        // The circle is drawn into both layers without any clip. This writes it into them
        // permanently, and the screen is later repainted from the cached layer.
        Canvas cached = surfaceViewDrawer.getCachedLayer().getCanvas();
        circle.draw(cached);
        Canvas drawed = surfaceViewDrawer.getDrawedLayer().getCanvas();
        circle.draw(drawed);

        // Labels are drawn into both layers after the circle, so they stay above it in the
        // committed content.
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            nameLabel.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabel.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // Only the single united rect is converted here, unlike start and doing, which pass a
        // list.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> lockedRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }
        // For each rect, the screen, cached and drawn canvases are all saved and clipped to that
        // rect. Each one is restored to its own count at the end, so no clip is carried into the
        // next rect.
        for (int i = 0; i < lockedRects.size(); ++i) {
            int intersectCount = lockedScreenCanvas.save();
            int cachedIntersectCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedIntersectCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            lockedScreenCanvas.clipRect(lockedRects.get(i));
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(lockedRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lockedRects.get(i));
            // drawingTopGraphics runs on both layers after the circle was committed, so whatever
            // it paints within the rect ends up above the circle.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), lockedRects.get(i), action.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), lockedRects.get(i), action.getPage());

            // The screen copies the cached bitmap only after the layers have been updated. Trace
            // graphics for this rect and the operating graphic are then drawn on the screen alone.
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            action.getPage().getGraphicManager().drawTraceGraphics(lockedScreenCanvas, lockedRects.get(i));
            action.getPage().getGraphicManager().drawOperatingGraphic(lockedScreenCanvas);
            lockedScreenCanvas.restoreToCount(intersectCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedIntersectCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedIntersectCount);

        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
    }

    /**
     * Handles undo by rebuilding the area of the rect from updateUndo, using the page's current
     * graphic list.
     */
    private void doingWithDrawCircleUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        RectF rect = action.updateUndo();

        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }
        // The screen, cached and drawn canvases are clipped to the same rect, so all three are
        // rebuilt over an identical area.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF clipRect = redrawRects.get(i);
            int intersectCount = lockedScreenCanvas.save();

            int cachedIntersectCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();

            int drawedIntersectCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            lockedScreenCanvas.clipRect(clipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(clipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(clipRect);

            // The screen and the cached layer get the background bitmap as their base. PorterDuff
            // CLEAR with a transparent colour clears the drawn layer's pixels inside the clip, so
            // afterwards the drawn layer holds only graphics and the cached layer holds the
            // background plus graphics.
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            // Graphics are drawn in list order, so later entries cover earlier ones. Those with
            // null bounds or bounds that do not cross the clip are skipped. A graphic whose
            // operation is running is also left out of all three canvases.
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bounds = graphic.getBound();
                if (bounds == null) {
                    continue;
                }
                if (MathUtils.isRectCross(clipRect, bounds) && !graphic.isOperationRunning()) {
                    graphic.draw(lockedScreenCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            // Trace graphics and the operating graphic go to the screen only, so they never become
            // part of the cached or drawn layers.
            action.getPage().getGraphicManager().drawTraceGraphics(lockedScreenCanvas, clipRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(lockedScreenCanvas);
            lockedScreenCanvas.restoreToCount(intersectCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedIntersectCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedIntersectCount);
        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
    }

    /**
     * Handles redo with the same rebuild as undo, driven by the rect from updateRedo.
     */
    private void doingWithDrawCircleRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        RectF rect = action.updateRedo();

        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF clipRect = redrawRects.get(i);
            int intersectCount = lockedScreenCanvas.save();

            int cachedIntersectCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();

            int drawedIntersectCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            lockedScreenCanvas.clipRect(clipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(clipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(clipRect);

            // As in undo, the background is the base for the screen and the cached layer, and the
            // drawn layer is cleared inside the clip before the graphics are redrawn.
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bounds = graphic.getBound();
                if (bounds == null) {
                    continue;
                }
                // The same filter as undo applies: a graphic must cross the clip and must not have
                // an operation running.
                if (MathUtils.isRectCross(clipRect, bounds) && !graphic.isOperationRunning()) {
                    graphic.draw(lockedScreenCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            action.getPage().getGraphicManager().drawTraceGraphics(lockedScreenCanvas, clipRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(lockedScreenCanvas);
            lockedScreenCanvas.restoreToCount(intersectCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedIntersectCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedIntersectCount);
        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
    }

    /**
     * Handles invalidate with the same background-based rebuild as undo and redo, using the rect
     * from updateInvalidate.
     */
    private void doingWithDrawCircleInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        RectF rect = action.updateInvalidate();

        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF clipRect = redrawRects.get(i);
            int intersectCount = lockedScreenCanvas.save();

            int cachedIntersectCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();

            int drawedIntersectCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            lockedScreenCanvas.clipRect(clipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(clipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(clipRect);

            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            // Here graphics are filtered only by bounds crossing the clip, with no check for a
            // running operation. A graphic in mid-operation is therefore also written into the
            // cached and drawn layers.
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bounds = graphic.getBound();
                if (bounds == null) {
                    continue;
                }
                if (MathUtils.isRectCross(clipRect, bounds)) {
                    graphic.draw(lockedScreenCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            // Unlike undo and redo, no trace or operating graphic is painted on the screen before
            // the canvases are restored.
            lockedScreenCanvas.restoreToCount(intersectCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedIntersectCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedIntersectCount);
        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);
    }

    /**
     * Repaints only the screen areas of the available name labels; the cached and drawn layers are
     * not touched.
     */
    private void doingWithCircleDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        MSWBDrawerDrawCircleData data = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle action = (MSActionDrawCircle) data.actionDrawCircle;
        List<RectF> dirtyRects = new ArrayList<RectF>();
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (nameLabel.isAvailable() == false) {
                continue;
            }
            RectF tempRect = nameLabel.getBound();
            if (tempRect != null) {
                dirtyRects.add(tempRect);
            }
        }
        // If no available label has bounds, the handler returns before locking, so no empty region
        // is passed to surfaceViewDrawer.
        if (dirtyRects.size() <= 0) {
            return;
        }
        dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas lockedScreenCanvas = lockedCanvas.getCanvas();
        if (lockedScreenCanvas == null) {
            return;
        }

        // Each rect is rebuilt in this order: cached bitmap as base, trace graphics for that rect,
        // the operating graphic, then the available labels last so they stay on top.
        for (int i = 0; i < redrawRects.size(); ++i) {
            RectF redrawRect = redrawRects.get(i);
            int count = lockedScreenCanvas.save();
            lockedScreenCanvas.clipRect(redrawRect);
            lockedScreenCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            action.getPage().getGraphicManager().drawTraceGraphics(lockedScreenCanvas, redrawRects.get(i));
            action.getPage().getGraphicManager().drawOperatingGraphic(lockedScreenCanvas);
            for (int j = 0; j < nameLabels.size(); j++) {
                MSGraphic label = nameLabels.get(j);
                if (label.isAvailable()) {
                    label.draw(lockedScreenCanvas);
                }
            }
            lockedScreenCanvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(lockedScreenCanvas);

    }
}
