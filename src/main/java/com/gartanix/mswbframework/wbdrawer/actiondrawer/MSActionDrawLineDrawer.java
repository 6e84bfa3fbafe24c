/*
 * Repaints a whiteboard surface for each stage of a line-drawing action, redrawing only dirty
 * regions. While a stroke is in progress, the start and doing handlers draw the cached layer
 * bitmap, the line and the name labels onto the screen canvas without changing any layer. End
 * writes the line and labels into the cached and drawn layers and then refreshes the screen. Undo,
 * redo and invalidate rebuild both layers inside the affected area from the background layer and
 * the page's graphic list. Each handler follows the same order: gather bounds, get dirty rects for
 * the acting user, lock the canvas, clip, draw and restore once per redraw rect, then post.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives DRAWLINE messages and keeps three bitmaps in step: the screen canvas, the cached layer
 * and the drawn layer. The page's graphic manager tracks which line is operation-running and which
 * is operating.
 */
public class MSActionDrawLineDrawer extends MSActionNormalDrawer {
    /**
     * Set up in the constructor and released in releaseResources.
     */
    private Paint debugPaint = new Paint();

    /**
     * Registers the seven DRAWLINE message types as this drawer's action keys, one addActionKeys
     * call each.
     */
    public MSActionDrawLineDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);

        debugPaint.setStyle(Paint.Style.FILL);
        // An ARGB fill colour: alpha 0x58 is 88 of 255, about 35% opacity, with pure green
        // channels.
        debugPaint.setColor(0x5800FF00);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_START) {
            doingWithDrawLineStart(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_DOING) {
            doingWithDrawLineDoing(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_END) {
            doingWithDrawLineEnd(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_UNDO) {
            doingWithDrawLineUndo(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_REDO) {
            doingWithDrawLineRedo(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_INVALIDATE) {
            doingWithDrawLineInvalidate(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD) {
            doingWithLineDrawADDNameLabelMessage(msg);
        }
    }

    /**
     * Begins a stroke: marks the line as operation-running and draws its first segment on screen
     * only.
     */
    private void doingWithDrawLineStart(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        MSGraphicLine graphicLine = drawLineAction.getGraphic();
        // The line is registered before updateStart, so it stays marked even when the method
        // returns early at the next check.
        drawLineAction.getPage().getGraphicManager().addOperationRunningGraphics(graphicLine);

        // A null rect from updateStart means there is nothing to paint, and the frame is skipped.
        RectF startRect = drawLineAction.updateStart();
        if (startRect == null) {
            return;
        }
        //find name label overlap bound
        ArrayList<RectF> needUpdateBounds = new ArrayList<>();
        // The start rect is joined by the bound of each available label, so labels overlapping the
        // new ink are repainted above it.
        needUpdateBounds.add(startRect);
        List<MSGraphic> nameLabelGraphics = drawLineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if (!nameLabelGraphic.isAvailable()) {
                continue;
            }
            RectF overLapBound = nameLabelGraphic.getBound();
            if (overLapBound != null) {
                needUpdateBounds.add(overLapBound);
            }
        }
        String userId = drawLineAction.getUserInfo().getMzNumber();
        // The bounds and the user's number go to the surface drawer, which returns the rects to
        // lock; those may differ from the input list.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(needUpdateBounds, userId);

        // If the lock fails, nothing is drawn and setOperatingGraphic at the end is never reached.
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            // Save, clip and restoreToCount limit each rect's clip to its own pass, so one rect's
            // clip never narrows drawing for the next.
            int canvasSaveCount = canvas.save();
            canvas.clipRect(dirtyRect);
            //drawing background
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            //only drawing the line
            graphicLine.draw(canvas);
            //drawing name label overlap graphic
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
                if (nameLabelGraphic.isAvailable()) {
                    nameLabelGraphic.draw(canvas);
                }
            }

            canvas.restoreToCount(canvasSaveCount);
        }
        // Posting once after all rects shows every region in a single frame.
        surfaceViewDrawer.postCanvas(canvas);

        // The line becomes the operating graphic only after a frame was posted; an early return
        // leaves the previous operating graphic in place.
        drawLineAction.getPage().getGraphicManager().setOperatingGraphic(graphicLine);
    }

    /**
     * Draws the latest part of a stroke in progress on the screen canvas, on top of the cached
     * bitmap, with labels over it; neither layer changes.
     */
    private void doingWithDrawLineDoing(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        MSGraphicLine graphicLine = drawLineAction.getGraphic();

        ArrayList<RectF> needUpdateBounds = new ArrayList<>();

        // updateDoing returns the area changed by the newest points, or null when nothing new
        // needs painting.
        RectF bound = drawLineAction.updateDoing();
        if (bound != null) {
            needUpdateBounds.add(bound);
        }

        // Label bounds are collected here without the availability and null checks used in the
        // start handler, and before bound is checked.
        List<MSGraphic> nameLabelGraphics = drawLineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelGraphic : nameLabelGraphics) {
            needUpdateBounds.add(nameLabelGraphic.getBound());
        }
        // With a null bound the collected label bounds are dropped and no frame is drawn.
        if (bound == null) {
            return;
        }

        String userId = drawLineAction.getUserInfo().getMzNumber();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(needUpdateBounds, userId);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            int canvasSaveCount = canvas.save();
            canvas.clipRect(dirtyRect);
            //drawing the cache background
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            //drawing the graphic line
            graphicLine.draw(canvas);
            //drawing the all name label overlapped graphic
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
                if (nameLabelGraphic.isAvailable()) {
                    nameLabelGraphic.draw(canvas);
                }
            }

            canvas.restoreToCount(canvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Finishes a stroke by writing it into the cached and drawn layers, then refreshes the
     * affected screen area.
     */
    private void doingWithDrawLineEnd(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        MSGraphicLine graphicLine = drawLineAction.getGraphic();
        // Clearing the operation-running mark first lets undo and redo redraw this line, since
        // their loops skip operation-running graphics.
        drawLineAction.getPage().getGraphicManager().removeOperationRunningGraphics(graphicLine);
        // updateEnd supplies the dirty rect; a null result skips both committing and repainting.
        RectF dirtyRect = drawLineAction.updateEnd();
        if (dirtyRect == null) {
            return;
        }

        List<MSGraphic> nameLabelGraphics = drawLineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if (!nameLabelGraphic.isAvailable()) {
                continue;
            }
            RectF bound = nameLabelGraphic.getBound();
            // This grows the RectF returned by updateEnd in place to cover every available label with a bound.
            if (bound != null) {
                dirtyRect.union(bound);
            }
        }
        // The line is drawn unclipped into both layers, so later frames that copy the cached
        // bitmap already contain it.
        graphicLine.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphicLine.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        // Labels are drawn into both layers after the line so they stay on top of it.
        for (MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if (!nameLabelGraphic.isAvailable()) {
                continue;
            }
            nameLabelGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabelGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        String userId = drawLineAction.getUserInfo().getMzNumber();
        // getCurrentDirtyRectsByRect takes the single merged rect instead of the list used by
        // start and doing.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect, userId);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        // All three canvases are saved and clipped to the same rect so the layer updates and the
        // screen copy cover the same pixels.
        for (int i = 0; i < redrawRects.size(); i++) {
            int canvasSaveCount = canvas.save();
            int cachedCanvasSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCanvasSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(redrawRects.get(i));
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(i));

            // The inherited drawingTopGraphics runs on each layer before the cached bitmap is
            // copied to the screen, so the screen copy includes what it draws.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(),
                    redrawRects.get(i), drawLineAction.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(),
                    redrawRects.get(i), drawLineAction.getPage());

            // Trace graphics and the operating graphic go onto the screen only, on top of the
            // cached copy, and never into the layers.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            drawLineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRects.get(i));
            drawLineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // Restoring all three canvases removes this rect's clip before the next rect and
            // before other handlers draw on the layers.
            canvas.restoreToCount(canvasSaveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCanvasSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCanvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the area of an undone line from the background layer and the page's remaining
     * graphics.
     */
    private void doingWithDrawLineUndo(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        // updateUndo gives the area to rebuild; its bound is passed on without a null check here.
        RectF bound = drawLineAction.updateUndo();
        // The graphic list is read once before locking and used for every redraw rect.
        List<MSGraphic> graphicList = drawLineAction.getPage().getGraphicManager().getGraphics();


        String userId = drawLineAction.getUserInfo().getMzNumber();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound, userId);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }


        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            int canvasSaveCount = canvas.save();
            int cachedCanvasSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCanvasSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirtyRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);

            // Inside the clip, the screen and cached layer are reset to the background layer
            // bitmap, and the drawn layer is set fully transparent because CLEAR with colour 0
            // erases its pixels.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().
                    drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            // Graphics are drawn in list order, so later entries paint over earlier ones; those
            // with no bound or not crossing the rect are skipped.
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic graphic = graphicList.get(j);
                RectF graphicBound = graphic.getBound();
                if (graphicBound == null || !MathUtils.isRectCross(dirtyRect, graphicBound)) {
                    continue;
                }
                // Operation-running graphics, such as another stroke still in progress, stay out
                // of the rebuilt layers.
                if (graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            // Trace graphics and the operating graphic are drawn only on screen, over the rebuilt
            // content, so in-progress work stays visible.
            drawLineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, dirtyRect);
            drawLineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(canvasSaveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCanvasSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCanvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same rebuild as undo, but over the area returned by updateRedo, so the restored line is
     * drawn again among the page's graphics.
     */
    private void doingWithDrawLineRedo(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        RectF bound = drawLineAction.updateRedo();

        List<MSGraphic> graphicList = drawLineAction.getPage().getGraphicManager().getGraphics();

        String userId = drawLineAction.getUserInfo().getMzNumber();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound, userId);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            int canvasSaveCount = canvas.save();
            int cachedCanvasSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCanvasSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirtyRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);

            // The screen and cached layer are reset to the background bitmap and the drawn layer
            // is cleared before graphics are redrawn in list order.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().
                    drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            // Only graphics whose bound crosses this rect and that are not operation-running are
            // drawn into the three canvases.
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic graphic = graphicList.get(j);
                RectF graphicBound = graphic.getBound();
                if (graphicBound == null || !MathUtils.isRectCross(dirtyRect, graphicBound)) {
                    continue;
                }
                if (graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            // As in undo, trace and operating graphics are drawn on the screen alone.
            drawLineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, dirtyRect);
            drawLineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(canvasSaveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCanvasSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCanvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the area of this action's line and its own name label, for example after the line's
     * state has changed.
     */
    private void doingWithDrawLineInvalidate(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        MSGraphicLine graphicLine = drawLineAction.getGraphic();
        // The line loses its operation-running mark before the rebuild, so the loop below can draw
        // it.
        drawLineAction.getPage().getGraphicManager().removeOperationRunningGraphics(graphicLine);
        RectF bound = drawLineAction.updateInvalidate();

        MSGraphicNameLabel nameLabelGraphic = drawLineAction.getGraphicNameLabel();
        if (nameLabelGraphic != null) {
            RectF labelBound = nameLabelGraphic.getBound();
            if (labelBound != null) {
                // union grows the rect from updateInvalidate in place, so the label's area is
                // rebuilt together with the line's.
                bound.union(labelBound);
            }
        }

        // Read once and used for every redraw rect below.
        List<MSGraphic> graphicList = drawLineAction.getPage().getGraphicManager().getGraphics();

        String userId = drawLineAction.getUserInfo().getMzNumber();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound, userId);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            int canvasSaveCount = canvas.save();
            int cachedCanvasSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCanvasSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirtyRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().
                    drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The drawn layer is cleared to transparent within the clip, while the screen and
            // cached layer are reset to the background bitmap.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            // Unlike undo and redo, this loop does not skip operation-running graphics, and no
            // trace or operating graphics are drawn afterward.
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic graphic = graphicList.get(j);
                RectF graphicBound = graphic.getBound();
                if (graphicBound == null || !MathUtils.isRectCross(dirtyRect, graphicBound)) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            canvas.restoreToCount(canvasSaveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCanvasSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCanvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the screen where available name labels lie, after a label is added; the cached and
     * drawn layers are left unchanged.
     */
    private void doingWithLineDrawADDNameLabelMessage(MSWBDrawerMessage msg) {
        MSActionDrawLine drawLineAction = (MSActionDrawLine) ((MSWBDrawerDrawLineData) msg.getData()).actionLine;
        ArrayList<RectF> needUpdateBounds = new ArrayList<>();
        List<MSGraphic> nameLabelGraphics = drawLineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if (!nameLabelGraphic.isAvailable()) {
                continue;
            }
            RectF overLapBound = nameLabelGraphic.getBound();
            if (overLapBound != null) {
                needUpdateBounds.add(overLapBound);
            }
        }

        // When no available label has a bound there is nothing to repaint, and the canvas is never
        // locked.
        if (needUpdateBounds.size() <= 0) {
            return;
        }

        String userId = drawLineAction.getUserInfo().getMzNumber();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(needUpdateBounds, userId);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        // Each rect shows the cached bitmap, then the labels, then trace and operating graphics,
        // so labels appear on screen only until a later handler writes them into the layers.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF dirtyRect = redrawRects.get(i);

            int canvasSaveCount = canvas.save();
            canvas.clipRect(dirtyRect);
            //drawing background
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            //drawing name label overlap graphic
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
                if (nameLabelGraphic.isAvailable()) {
                    nameLabelGraphic.draw(canvas);
                }
            }

            drawLineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, dirtyRect);
            drawLineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(canvasSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (debugPaint != null) {
            debugPaint.reset();
            debugPaint = null;
        }
    }
}
