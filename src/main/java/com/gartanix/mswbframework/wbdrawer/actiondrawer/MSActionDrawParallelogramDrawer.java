/*
 * Renders each stage of drawing a parallelogram on a surface-view whiteboard, driven by drawer
 * messages that carry an MSActionDrawParallelogram. Start and Doing draw a live preview straight
 * onto a locked screen canvas, over the cached-layer bitmap, without touching the layer bitmaps.
 * End commits the shape and the available name labels into both the cached and drawed layers, then
 * repaints the dirty area from the cached bitmap. Undo, Redo and Invalidate rebuild the cached and
 * drawed layers, and the screen, from the background layer plus the page's graphics inside the
 * invalidated area. Every handler locks the canvas for dirty rects, clips to each redraw rect
 * between a save and a restoreToCount, then posts the canvas once.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawParallelogram;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawParallelogramData;

import java.util.ArrayList;
import java.util.List;

/**
 * Each handler shares surfaceViewDrawer and backgroundPaint from the superclass and keeps no state
 * of its own between messages.
 */
public class MSActionDrawParallelogramDrawer extends MSActionNormalDrawer {

    public MSActionDrawParallelogramDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // The seven types registered here are the same seven that doingWithMessage branches on; a
        // type added in one place and not the other is either never delivered or silently ignored.
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_START);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_END);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWPARALLELOGRAM_NAMELABEL_ADD);
    }

    /**
     * Start画平行四边形
     */
    private void doingWithDrawParallelogramStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();

        // The cast assumes the message data was built for a parallelogram action; any other action
        // type fails here with a ClassCastException.
        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;

        MSGraphicQuadrilateral graphic = actionDrawParallelogram.getGraphic();

        // updateStart returns the area to repaint, or null when the action has nothing to show
        // yet, in which case nothing is locked, drawn or registered as running.
        RectF drawRect = actionDrawParallelogram.updateStart();
        if (drawRect == null) {
            return;
        }

        // The shape's own rect and available name labels with a non-null bound are invalidated.
        List<RectF> invalidateRects = new ArrayList<RectF>();
        invalidateRects.add(drawRect);

        // The same label list is reused below for drawing, so the labels repainted are exactly the
        // ones whose bounds were collected here.
        List<MSGraphic> nameLabelGraphics = actionDrawParallelogram.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic g : nameLabelGraphics) {
            if (!g.isAvailable()) {
                continue;
            }
            RectF bound = g.getBound();
            if (bound != null) {
                invalidateRects.add(bound);
            }
        }

        // Turns the collected rects into the dirty regions for this frame; the surface drawer
        // decides the final set.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(invalidateRects);


        // A null lock means no canvas could be obtained for this frame, so the preview is skipped
        // and the graphic is not marked as running.
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        // Each redraw rect is repainted separately: cached bitmap first as the backdrop, then the
        // preview shape, then the labels, so labels stay on top of the shape being dragged.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF rect = redrawRects.get(i);

            // Saving before clipping and restoring after each rect keeps clips from accumulating;
            // without it, clipping to rect A and then rect B would leave only their intersection
            // drawable.
            int saveCount = canvas.save();

            canvas.clipRect(rect);

            // The cached bitmap already holds every committed graphic, so blitting it under the
            // clip erases the previous preview frame inside this rect.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // The preview is drawn to the screen canvas alone; the layer bitmaps stay unchanged
            // until End.
            graphic.draw(canvas);
            // 绘制document layer上图形name label
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (nameLabel.isAvailable()) {
                    nameLabel.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);
        }

        // Posting happens once after all rects are painted, so the screen shows the whole frame at
        // the same time.
        surfaceViewDrawer.postCanvas(canvas);

        // Registered only after a successful post; Undo and Redo later skip graphics flagged as
        // operation-running when rebuilding layers.
        actionDrawParallelogram.getPage().getGraphicManager().addOperationRunningGraphics(graphic);
    }

    /**
     * Doing画平行四边形
     */
    private void doingWithDrawParallelogramDoing(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();

        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;

        MSGraphicQuadrilateral graphic = actionDrawParallelogram.getGraphic();

        // Called on every move of the gesture; each call repaints the new preview over the cached
        // bitmap, which removes the shape drawn by the previous move.
        RectF drawRect = actionDrawParallelogram.updateDoing();

        // Unlike Start, the label bounds are added without checking availability, and the list is
        // built before the null check on drawRect below.
        List<RectF> invalidateRects = new ArrayList<RectF>();
        if (drawRect != null) {
            invalidateRects.add(drawRect);
        }

        List<MSGraphic> nameLabelGraphics = actionDrawParallelogram.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic g : nameLabelGraphics) {
            invalidateRects.add(g.getBound());
        }

        // With no drawRect the collected label rects are discarded and no frame is produced for
        // this move.
        if (drawRect == null) {
            return;
        }

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(invalidateRects);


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
            RectF rect = redrawRects.get(i);

            int saveCount = canvas.save();

            canvas.clipRect(rect);

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // Same per-rect order as Start: backdrop, preview shape, then available labels.
            graphic.draw(canvas);
            // 绘制document layer上图形name label
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (nameLabel.isAvailable()) {
                    nameLabel.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * End画平行四边形
     */
    private void doingWithDrawParallelogramEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();

        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;

        MSGraphicQuadrilateral graphic = actionDrawParallelogram.getGraphic();

        // updateEnd gives the area the finished shape covers; null means nothing is committed and
        // the preview layers stay as they are.
        RectF drawRect = actionDrawParallelogram.updateEnd();

        if (drawRect == null) {
            return;
        }

        // Growing drawRect with each available label bound makes one rect that covers the shape
        // and its labels; for example a shape rect (10,10,50,50) and a label bound (60,20,80,30)
        // give (10,10,80,50).
        List<MSGraphic> nameLabelGraphics = actionDrawParallelogram.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic g : nameLabelGraphics) {
            if (!g.isAvailable()) {
                continue;
            }
            drawRect.union(g.getBound());
        }

        // The shape is committed permanently here, into both layers and before the screen lock, so
        // the cached bitmap blitted below already contains it.
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        // 绘制document layer上图形name label
        for (MSGraphic nameLabel : nameLabelGraphics) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            // Labels are drawn after the shape into the same two layers, keeping them above it in
            // the committed image.
            nameLabel.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabel.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // Unlike Start and Doing, a single merged rect is passed, built from drawRect after the
        // union above.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawRect);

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
            RectF rect = redrawRects.get(i);


            // Three canvases are clipped per rect, so all three are saved first and each restored
            // to its own count at the end of the iteration.
            int saveCount = canvas.save();
            int cachedLayerCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedLayerCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(rect);

            // The layer canvases get the same clip as the screen, so drawingTopGraphics only
            // touches pixels inside this redraw rect.
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(i));

            // drawingTopGraphics is called on both layer canvases after the commit above, so
            // whatever it draws ends up over the new shape inside this rect.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), redrawRects.get(i), actionDrawParallelogram.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), redrawRects.get(i), actionDrawParallelogram.getPage());

            // This blit reads the cached bitmap after the shape, labels and top graphics have been
            // written into it for this rect.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            //render trace graphics
            actionDrawParallelogram.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);

            //render temp graphic
            actionDrawParallelogram.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // Restoring all three canvases matters because the layer canvases outlive this
            // message; a clip left on them would limit every later draw.
            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerCount);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 撤销绘制平行四边形
     */
    private void doingWithDrawParallelogramUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();
        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;
        // The undo rect is passed straight to getCurrentDirtyRectsByRect, with no null check as in
        // Start and End.
        RectF invalidRect = actionDrawParallelogram.updateUndo();

        // The full graphics list is fetched once and filtered per redraw rect by bound overlap
        // below.
        List<MSGraphic> graphicList = actionDrawParallelogram.getPage().getGraphicManager().getGraphics();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidRect);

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
            RectF rectF = redrawRects.get(i);
            // Each layer canvas is saved separately because clipRect is applied to all three and
            // must be undone on each.
            int saveCount = canvas.save();
            int cachedLayerCount = surfaceViewDrawer.getCachedLayer().getCanvas()
                    .save();
            int drawedLayerCount = surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .save();

            canvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);

            // Both the screen and the cached layer are reset to the background layer within the
            // clip, wiping every graphic there, including the one being undone.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0,
                    backgroundPaint);
            surfaceViewDrawer
                    .getCachedLayer()
                    .getCanvas()
                    .drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,
                            0, backgroundPaint);
            // CLEAR mode wipes the drawed layer to transparent inside the clip, whatever the color
            // argument is, so it holds only graphics redrawn below.
            surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            // 遍历figure layer并绘制
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic g = graphicList.get(j);
                RectF bound = g.getBound();
                // Graphics with no bound or no overlap with this rect are skipped;
                // operation-running graphics are left out of all three canvases, and the operating
                // graphic is painted only on the screen by drawOperatingGraphic afterwards.
                if (bound != null && MathUtils.isRectCross(rectF, bound) && !g.isOperationRunning()) {
                    g.draw(canvas);
                    g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            //render trace graphics
            actionDrawParallelogram.getPage().getGraphicManager().drawTraceGraphics(canvas, rectF);

            //render temp graphic
            actionDrawParallelogram.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // Restores in the same order as the saves, each canvas to its own count.
            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerCount);
        }

        // Posts after every redraw rect is rebuilt, so the undo shows as one frame.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 重做绘制平行四边形
     */
    private void doingWithDrawParallelogramRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();
        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;
        // Redo rebuilds the same way as Undo; only the rect source, updateRedo, differs.
        RectF invalidRect = actionDrawParallelogram.updateRedo();

        List<MSGraphic> graphicList = actionDrawParallelogram.getPage().getGraphicManager().getGraphics();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidRect);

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
            RectF rectF = redrawRects.get(i);
            int saveCount = canvas.save();
            int cachedLayerCount = surfaceViewDrawer.getCachedLayer().getCanvas()
                    .save();
            int drawedLayerCount = surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .save();

            canvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0,
                    backgroundPaint);
            surfaceViewDrawer
                    .getCachedLayer()
                    .getCanvas()
                    .drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,
                            0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            // 遍历figure layer并绘制
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic g = graphicList.get(j);
                RectF bound = g.getBound();
                // Same filter as Undo written as two nested tests: the bound must exist and
                // overlap this rect, and the graphic must not be operation-running.
                if (bound != null && MathUtils.isRectCross(rectF, bound)) {
                    if (!g.isOperationRunning()) {
                        g.draw(canvas);
                        g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
            }

            //render trace graphics
            actionDrawParallelogram.getPage().getGraphicManager().drawTraceGraphics(canvas, rectF);

            //render temp graphic
            actionDrawParallelogram.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerCount);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * InvalidateView的时候，刷新绘制平行四边形
     */
    private void doingWithDrawParallelogramInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();
        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;
        // Invalidate rebuilds the layers like Undo and Redo but adds no trace or operating
        // graphics on top.
        RectF invalidRect = actionDrawParallelogram.updateInvalidate();

        List<MSGraphic> graphicList = actionDrawParallelogram.getPage().getGraphicManager().getGraphics();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidRect);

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
            RectF rectF = redrawRects.get(i);
            int saveCount = canvas.save();
            int cachedLayerCount = surfaceViewDrawer.getCachedLayer().getCanvas()
                    .save();
            int drawedLayerCount = surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .save();

            canvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0,
                    backgroundPaint);
            surfaceViewDrawer
                    .getCachedLayer()
                    .getCanvas()
                    .drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,
                            0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas()
                    .drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            // 遍历figure layer并绘制
            for (int j = 0; j < graphicList.size(); j++) {
                MSGraphic g = graphicList.get(j);
                RectF bound = g.getBound();
                // No operation-running test here, so every graphic whose bound overlaps the rect
                // is drawn into all three canvases, including one still being operated on.
                if (bound != null && MathUtils.isRectCross(rectF, bound)) {
                    g.draw(canvas);
                    g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerCount);
        }

        // Posts the rebuilt rects as one frame; the layers now match the screen inside the
        // invalidated area.
        surfaceViewDrawer.postCanvas(canvas);
    }


    /**
     * 绘制自动绘制的namelable
     */
    private void doingWithParallelogramDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        MSWBDrawerDrawParallelogramData data = (MSWBDrawerDrawParallelogramData) message.getData();
        MSActionDrawParallelogram actionDrawParallelogram = (MSActionDrawParallelogram) data.actionDrawParallelogram;

        // Only label bounds are collected; the parallelogram itself is not redrawn by this
        // handler.
        List<RectF> invalidateRects = new ArrayList<RectF>();


        List<MSGraphic> nameLabelGraphics = actionDrawParallelogram.getPage().getGraphicManager().getNameLabelLayerGraphics();

        for (MSGraphic g : nameLabelGraphics) {
            if (!g.isAvailable()) {
                continue;
            }
            RectF bound = g.getBound();
            if (bound != null) {
                invalidateRects.add(bound);
            }
        }

        // With no available label that has a bound there is nothing to repaint, so no canvas is
        // locked.
        if (invalidateRects.size() <= 0) {
            return;
        }

        // Each label bound goes in as its own rect, unlike End, which merges everything into a
        // single rect.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(invalidateRects);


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
            RectF rect = redrawRects.get(i);

            int saveCount = canvas.save();
            canvas.clipRect(rect);

            // 帧缓冲层
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // 绘制document layer上图形name label
            for (int j = 0; j < nameLabelGraphics.size(); j++) {
                MSGraphic nameLabel = nameLabelGraphics.get(j);
                if (nameLabel.isAvailable()) {
                    nameLabel.draw(canvas);
                }
            }
            //render trace graphics
            actionDrawParallelogram.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);

            //render temp graphic
            actionDrawParallelogram.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // Only the screen canvas was clipped, so it is the only one restored; the layers are
            // left as they were, and the labels appear on screen alone.
            canvas.restoreToCount(saveCount);

        }

        // Posts once after all label rects are repainted.
        surfaceViewDrawer.postCanvas(canvas);

    }


    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Message types are compared by reference; a type not listed here falls through every
        // branch and the message is ignored.
        if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_START) {
            doingWithDrawParallelogramStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_DOING) {
            doingWithDrawParallelogramDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_END) {
            doingWithDrawParallelogramEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_UNDO) {
            doingWithDrawParallelogramUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_REDO) {
            doingWithDrawParallelogramRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_INVALIDATE) {
            doingWithDrawParallelogramInvalidate(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWPARALLELOGRAM_NAMELABEL_ADD) {
            doingWithParallelogramDrawADDNameLabelMessage(message);
        }
    }
}
