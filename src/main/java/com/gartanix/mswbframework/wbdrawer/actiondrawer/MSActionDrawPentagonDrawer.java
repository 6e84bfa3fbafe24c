/*
 * Handles pentagon drawing messages on the whiteboard surface by repainting only the regions they
 * change. Each handler gets a changed rectangle from the MSActionDrawPentagon carried in the
 * message, turns it (often with name label bounds) into dirty rects through surfaceViewDrawer,
 * locks the surface for them, repaints each rect under its own clip and posts the canvas. Start
 * and doing paint the unfinished pentagon over the cached layer bitmap without touching any layer.
 * End draws the pentagon into the cached and drawed layers. Undo, redo and invalidate rebuild
 * those layers from the background layer and the page's graphic list.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawPentagon;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawPentagonData;

import java.util.ArrayList;
import java.util.List;

/**
 * surfaceViewDrawer and backgroundPaint are not declared in this class, so they come from
 * MSActionNormalDrawer; every handler reads and writes the same cached, drawed and background
 * layers through surfaceViewDrawer.
 */
public class MSActionDrawPentagonDrawer extends MSActionNormalDrawer {

    public MSActionDrawPentagonDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // doingWithMessage has one branch for each of the seven types registered here and ignores
        // any other type, so a key added here also needs a branch there.
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_START);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_END);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWPENTAGON_NAMELABEL_ADD);
    }

    /**
     * Shows the pentagon's first frame on screen only; the cached layer keeps the content without
     * the pentagon, so later frames can erase it by repainting that bitmap.
     */
    private void doingWithDrawPentagonStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawLineData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon) drawLineData.actionPentagon;
        MSGraphicPentagon gp = actionPentagon.getGraphic();
        RectF updatedRect = actionPentagon.updateStart();
        // A null rect means there is nothing to repaint; returning here also skips
        // setOperatingGraphic below.
        if (updatedRect == null) {
            return;
        }
        // The dirty area is built from the updated rect and bounds of available name labels.
        // Unavailable labels and labels with a null bound add nothing.
        ArrayList<RectF> bounds = new ArrayList<RectF>();
        bounds.add(updatedRect);
        List<MSGraphic> nameLabelGraphics = actionPentagon.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel:nameLabelGraphics) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF bound = nameLabel.getBound();
            if (bound != null) {
                bounds.add(bound);
            }
        }
        // The collected bounds are handed over as one list, so the pentagon area and the label
        // areas are locked and repainted in the same frame.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(bounds);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        // If the surface cannot be locked for these rects the frame is dropped and gp is not
        // marked as operating.
        if (lockedCanvas == null) {
            return ;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas redrawCanvas = lockedCanvas.getCanvas();
        if (redrawCanvas == null) {
            return ;
        }
        // save, clipRect and restoreToCount bracket each rect, so one rect's clip never limits the
        // drawing for the next one.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF rect = redrawRects.get(i);
            int count = redrawCanvas.save();
            redrawCanvas.clipRect(rect);
            // Painting the cached bitmap first wipes whatever was on screen in this rect, then the
            // pentagon is drawn, then the labels, so labels stay above the pentagon.
            redrawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            gp.draw(redrawCanvas);
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (!nameLabel.isAvailable()) {
                    continue;
                }
                nameLabel.draw(redrawCanvas);
            }
            redrawCanvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(redrawCanvas);
        // Marks gp as the graphic in progress, so handlers that call drawOperatingGraphic keep
        // showing it while later repaints happen.
        actionPentagon.getPage().getGraphicManager().setOperatingGraphic(gp);
    }

    /**
     * Repaints the unfinished pentagon for each move; unlike start it does not call
     * setOperatingGraphic, so it depends on start having done so.
     */
    private void doingWithDrawPentagonDoing(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawLineData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon)drawLineData.actionPentagon;
        MSGraphicPentagon gp = actionPentagon.getGraphic();
        RectF updatedRect = actionPentagon.updateDoing();
        if (updatedRect == null) {
            return;
        }
        // aurhor plays the same role as bounds in the start handler: the list of areas to lock.
        ArrayList<RectF> aurhor = new ArrayList<RectF>();
        if (updatedRect != null) {
            aurhor.add(updatedRect);
        }
        List<MSGraphic> nameLabelGraphics = actionPentagon.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // Here every label's bound is added, whether or not the label is available, while the
        // start handler filters both unavailable labels and null bounds.
        for (MSGraphic nameLabel:nameLabelGraphics) {
            aurhor.add(nameLabel.getBound());
        }
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(aurhor);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return ;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            int count = canvas.save();
            canvas.clipRect(rect);
            // The cached layer never holds the unfinished pentagon, so this bitmap erases the
            // previous frame's outline before gp is drawn in its new shape.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            gp.draw(canvas);
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (!nameLabel.isAvailable()) {
                    continue;
                }
                nameLabel.draw(canvas);
            }
            canvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Finishes the pentagon: it is drawn into both layers, then the changed region is rebuilt on
     * screen from the cached layer.
     */
    private void doingWithDrawPentagonEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawLineData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon)drawLineData.actionPentagon;
        MSGraphicPentagon gp = actionPentagon.getGraphic();
        RectF rect = actionPentagon.updateEnd();
        if (rect == null) {
            return;
        }
        List<MSGraphic> nameLabelGraphics = actionPentagon.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabelGraphics) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabel.getBound();
            if (nameLabelRect != null) {
                // RectF.union grows rect in place to cover each label; for example rect
                // (10,10,50,50) and a label bound (40,40,80,60) give (10,10,80,60).
                rect.union(nameLabelRect);
            }
        }
        // The pentagon goes into both layers without a clip and before the loop, so the graphics
        // drawn by drawingTopGraphics in the loop land on top of it.
        gp.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        gp.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        // Unlike start and doing, a single merged rect is passed here, built by the union loop
        // above.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return ;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas redrawCanvas = lockedCanvas.getCanvas();
        if (redrawCanvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int count = redrawCanvas.save();
            // The screen canvas and both layer canvases are saved and clipped to the same rect,
            // and each is restored to its own count so the clip does not stay on the layers.
            int cachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            redrawCanvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rects.get(i));
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), rects.get(i), actionPentagon.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), rects.get(i), actionPentagon.getPage());
            // The screen is rebuilt from the cached bitmap, which now holds the pentagon, then
            // trace graphics and the operating graphic are drawn on top.
            redrawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            actionPentagon.getPage().getGraphicManager().drawTraceGraphics(redrawCanvas, rectF);
            actionPentagon.getPage().getGraphicManager().drawOperatingGraphic(redrawCanvas);
            redrawCanvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCount);
        }
        surfaceViewDrawer.postCanvas(redrawCanvas);
    }

    /**
     * Rebuilds the area returned by updateUndo from scratch: background, then every finished
     * graphic crossing each rect, into the screen and both layers.
     */
    private void doingWithDrawPentagonUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawLineData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon)drawLineData.actionPentagon;
        // rect is passed to getCurrentDirtyRectsByRect without a null check, unlike the start,
        // doing and end handlers.
        RectF rect = actionPentagon.updateUndo();
        List<MSGraphic> graphics = actionPentagon.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas redrawCanvas = lockedCanvas.getCanvas();
        if (redrawCanvas == null) {
            return ;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int count = redrawCanvas.save();
            int cacheCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            redrawCanvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            // 绘制背景.
            redrawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // CLEAR with a transparent color erases the clipped part of the drawed layer to fully
            // transparent pixels, so that layer holds graphics only and no background.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic draw = graphics.get(j);
                RectF bound = draw.getBound();
                // A graphic with no bound cannot be tested against the rect, so it is not drawn at
                // all.
                if (bound == null) {
                    continue;
                }
                // Only graphics whose bound crosses this rect are drawn; drawing the others would
                // be cut away by the clip anyway.
                if (!MathUtils.isRectCross(rectF, bound)) {
                    continue;
                }
                // A graphic whose operation is running is kept out of all three canvases; the
                // later drawOperatingGraphic call puts the operating graphic on the screen only.
                if (!draw.isOperationRunning()) {
                    draw.draw(redrawCanvas);
                    draw.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    draw.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            actionPentagon.getPage().getGraphicManager().drawTraceGraphics(redrawCanvas, rectF);
            actionPentagon.getPage().getGraphicManager().drawOperatingGraphic(redrawCanvas);
            redrawCanvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawCount);
        }
        surfaceViewDrawer.postCanvas(redrawCanvas);
    }

    /**
     * Same rebuild as the undo handler, driven by the rect from updateRedo instead of updateUndo.
     */
    private void doingWithDrawPentagonRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawLineData = (MSWBDrawerDrawPentagonData) message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon)drawLineData.actionPentagon;
        RectF rect = actionPentagon.updateRedo();
        List<MSGraphic> graphics = actionPentagon.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas redrawCanvas = lockedCanvas.getCanvas();
        if (redrawCanvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int count = redrawCanvas.save();
            int cacheCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            redrawCanvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            // 绘制背景.
            redrawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The cached layer gets the background bitmap too, so later start and doing frames
            // that paint the cached bitmap show the rebuilt content.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic draw = graphics.get(j);
                RectF bound = draw.getBound();
                if (bound == null) {
                    continue;
                }
                if (!MathUtils.isRectCross(rectF, bound)) {
                    continue;
                }
                // As in undo, graphics in a running operation are not written into the layers.
                if (!draw.isOperationRunning()) {
                    draw.draw(redrawCanvas);
                    draw.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    draw.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            actionPentagon.getPage().getGraphicManager().drawTraceGraphics(redrawCanvas, rectF);
            actionPentagon.getPage().getGraphicManager().drawOperatingGraphic(redrawCanvas);
            redrawCanvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawCount);
        }
        surfaceViewDrawer.postCanvas(redrawCanvas);
    }

    /**
     * Rebuilds the area from updateInvalidate like undo and redo, but draws every crossing graphic
     * with a bound, including ones whose operation is running, and draws no trace or operating
     * graphic.
     */
    private void doingWithDrawPentagonInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawPentagonData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon)drawPentagonData.actionPentagon;
        RectF rect = actionPentagon.updateInvalidate();
        List<MSGraphic> graphics = actionPentagon.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas redrawCanvas = lockedCanvas.getCanvas();
        if (redrawCanvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int count = redrawCanvas.save();
            int cacheCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            redrawCanvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            // 绘制背景.
            redrawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The drawed layer is cleared in the clipped rect before graphics are redrawn into it,
            // so nothing is drawn twice over the old pixels.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic draw = graphics.get(j);
                RectF bound = draw.getBound();
                if (bound == null) {
                    continue;
                }
                if (!MathUtils.isRectCross(rectF, bound)) {
                    continue;
                }
                draw.draw(redrawCanvas);
                draw.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                draw.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
            redrawCanvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawCount);
        }
        surfaceViewDrawer.postCanvas(redrawCanvas);
    }

    /**
     * Repaints only the name label areas after a label is added; nothing is written into the
     * cached or drawed layer.
     */
    private void doingWithHexagonDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        MSWBDrawerDrawPentagonData drawPentagonData = (MSWBDrawerDrawPentagonData)message.getData();
        MSActionDrawPentagon actionPentagon = (MSActionDrawPentagon) drawPentagonData.actionPentagon;
        ArrayList<RectF> bounds = new ArrayList<>();
        List<MSGraphic> nameLabelGraphics = actionPentagon.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabelGraphics) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabel.getBound();
            if (nameLabelRect != null) {
                bounds.add(nameLabelRect);
            }
        }
        // The list is empty only when no label is available or every available label has a null
        // bound; then there is nothing to repaint and the surface is never locked.
        if (bounds.size() <= 0) {
            return ;
        }
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(bounds);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> rects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return ;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            int count = canvas.save();
            canvas.clipRect(rect);
            // The cached bitmap restores the finished content under the labels before they are
            // drawn again.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (nameLabel.isAvailable()) {
                    nameLabel.draw(canvas);
                }
            }
            // Trace graphics and the operating graphic go back on top, so a pentagon still being
            // drawn stays visible after the labels are repainted.
            actionPentagon.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);
            actionPentagon.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Each message type is compared in turn; a type with no matching branch falls through and
        // nothing happens.
        if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_START) {
            doingWithDrawPentagonStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_DOING) {
            doingWithDrawPentagonDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_END) {
            doingWithDrawPentagonEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_UNDO) {
            doingWithDrawPentagonUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_REDO) {
            doingWithDrawPentagonRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_INVALIDATE) {
            doingWithDrawPentagonInvalidate(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPENTAGON_NAMELABEL_ADD) {
            // DRAWPENTAGON_NAMELABEL_ADD is routed to doingWithHexagonDrawADDNameLabelMessage,
            // which reads the same MSWBDrawerDrawPentagonData as the other handlers.
            doingWithHexagonDrawADDNameLabelMessage(message);
        }
    }
}
