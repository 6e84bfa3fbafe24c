/*
 * Handles the drawer messages for rectangle drawing: start, doing, end, undo, redo, invalidate and
 * name-label add. Each handler asks the MSActionDrawRect to update itself and return a changed
 * region, which may be widened with name-label bounds, then turned into redraw rects by
 * surfaceViewDrawer. It locks the surface canvas for those rects, repaints each one under its own
 * clip, and posts the canvas once at the end. Two offscreen layers are shared: the cached layer
 * holds the background plus committed graphics, and the drawed layer holds committed graphics
 * without the background. Start and doing paint the live shape only on the surface, end writes it
 * into both layers, and undo, redo and invalidate rebuild both layers inside the region from the
 * background layer and the page's graphic list.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawRect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawRectData;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes drawer messages for one rectangle action to its handlers; all handlers read the action
 * from the message data and paint through the inherited surfaceViewDrawer and backgroundPaint.
 */
public class MSActionDrawRectDrawer extends MSActionNormalDrawer {
    /**
     * Registers the seven rectangle message types as this drawer's keys; each one has a matching
     * branch in doingWithMessage, so a new type needs both a key here and a branch there.
     */
    public MSActionDrawRectDrawer(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_START);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_END);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWRECT_NAMELABEL_ADD);
    }

    /**
     * Repaints the live preview while the rectangle is being dragged, leaving the cached and
     * drawed layers untouched so they still show only committed graphics.
     */
    private void doingWithDrawRectDoing(MSWBDrawerMessage message) {
        // The cast assumes the message data is an MSWBDrawerDrawRectData holding an
        // MSActionDrawRect; any other payload throws ClassCastException here. Every handler below
        // relies on the same assumption.
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        MSGraphicQuadrilateral doingGraphic = actionDrawRect.getGraphic();
        RectF link = actionDrawRect.updateDoing();
        ArrayList<RectF> validDirtyRects = new ArrayList<>();
        if (link != null) {
            validDirtyRects.add(link);
        }
        // The label bounds are collected so that labels lying over the moving rectangle are
        // repainted on top of it.
        List<MSGraphic> datas = actionDrawRect.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // 计算绘图区域
        for (MSGraphic graphic : datas) {
            validDirtyRects.add(graphic.getBound());
        }
        // When updateDoing reports no changed region, nothing is locked or posted for this step.
        if (link == null) {
            return;
        }
        List<RectF> redrawRects = surfaceViewDrawer.getCurrentDirtyRects(validDirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(redrawRects);
        if (lockedCanvas == null) {
            return;
        }
        // The redraw rects are re-read from the locked canvas, so the loop follows the rects that
        // were actually locked, not the ones that were requested.
        redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            // Saving before clipping and restoring after each rect keeps one rect's clip from
            // narrowing the next rect.
            int restoreCount = canvas.save();
            canvas.clipRect(redrawRect);
            // 画已画的线段
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // 画正在绘制的图形
            doingGraphic.draw(canvas);

            // 名字标签图层画在最上面
            for (int i = 0; i < datas.size(); i++) {
                // Labels are drawn after the preview shape in each rect, which keeps them above
                // the rectangle.
                MSGraphic graphic = datas.get(i);
                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }
            canvas.restoreToCount(restoreCount);
        }
        // The canvas is posted only once, after all rects are painted.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Commits the finished rectangle and the available labels into the cached and drawed layers,
     * then refreshes the surface from the cached layer.
     */
    private void doingWithDrawRectEnd(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        MSGraphicQuadrilateral doingGraphic = actionDrawRect.getGraphic();
        RectF dirtyRect = actionDrawRect.updateEnd();
        // A null region from updateEnd leaves both layers without the new graphic.
        if (dirtyRect == null) {
            return;
        }

        List<MSGraphic> datas = actionDrawRect.getPage().getGraphicManager().getNameLabelLayerGraphics();

        for (MSGraphic graphic : datas) {
            if (!graphic.isAvailable()) {
                continue;
            }

            // union grows dirtyRect in place. Example: a rect of (0,0,100,100) and a label bound
            // of (90,90,150,120) give (0,0,150,120), so the whole label is repainted as well.
            dirtyRect.union(graphic.getBound());
        }

        // 把画完的图形放到cached和drawed图层上
        doingGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        doingGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        for (MSGraphic graphic : datas) {
            if (!graphic.isAvailable()) {
                continue;
            }

            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        // If locking fails here, both layers already hold the graphic but the surface is not
        // repainted by this call.
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            // All three canvases get clipped below, so all three are saved here and restored at
            // the end of the rect.
            int restoreCountLayer = canvas.save();
            int restoreCountCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int restoreCountDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(index));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(index));

            // The inherited drawingTopGraphics runs on both layers inside the current clip, before
            // the cached bitmap is copied to the surface.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), redrawRects.get(index), actionDrawRect.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), redrawRects.get(index), actionDrawRect.getPage());

            // The surface shows the updated cached layer; trace graphics and the operating graphic
            // are then drawn over it on the surface only, never into the layers.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            actionDrawRect.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRect.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(restoreCountLayer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(restoreCountCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the region returned by updateInvalidate from scratch on the surface and in both
     * layers.
     */
    private void doingWithDrawRectInvalidate(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        RectF invalidate = actionDrawRect.updateInvalidate();
        List<MSGraphic> graphics = actionDrawRect.getPage().getGraphicManager().getGraphics();

        // Unlike start and doing, the region is not widened by label bounds.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidate);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            int restoreCountLayer = canvas.save();
            int restoreCountCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int restoreCountDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            // 画背景图层
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            // 清空drawed图层
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 检查已添加图形是否需要重绘
            for (int i = 0; i < graphics.size(); i++) {
                // Graphics are drawn in list order, so later entries cover earlier ones. An entry
                // with a null bound is skipped, and so is one that doesn't meet the rect, since
                // the clip would drop it anyway.
                MSGraphic graphic = graphics.get(i);
                RectF bound = graphic.getBound();
                if (bound == null) {
                    continue;
                }
                // 只重绘与重绘区域相交的图形
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }
                // Each graphic goes onto the surface and both layers, which keeps them in
                // agreement for this rect. This handler does not skip running operations and does
                // not draw trace or operating graphics.
                graphic.draw(canvas);
                // 把图形画到cached图层
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                // 把图形画到drawed图层
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            canvas.restoreToCount(restoreCountLayer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(restoreCountCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the region from updateRedo in the same way as invalidate. It also skips graphics
     * with a running operation and adds trace and operating graphics on the surface.
     */
    private void doingWithDrawRectRedo(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        RectF linkRect = actionDrawRect.updateRedo();
        List<MSGraphic> graphics = actionDrawRect.getPage().getGraphicManager().getGraphics();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(linkRect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            int restoreCountLayer = canvas.save();
            int restoreCountCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int restoreCountDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            // 画背景图层
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // 把背景图层画到cached图层
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            // 清空drawed图层
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 检查已添加图形是否需要重绘
            for (int i = 0; i < graphics.size(); i++) {
                MSGraphic graphic = graphics.get(i);
                RectF bound = graphic.getBound();
                if (bound == null) {
                    continue;
                }
                // 只重绘与重绘区域相交的图形
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }

                // 正在操作的图形不作为redo历史的一部分画出来
                if (graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                // 把图形画到cached图层
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                // 把图形画到drawed图层
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            // Trace and operating graphics are drawn last, so they sit on top of the rebuilt
            // history inside the rect.
            actionDrawRect.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRect.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(restoreCountLayer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(restoreCountCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Shows the rectangle's first frame over the cached layer and records the graphic as the
     * page's operating graphic.
     */
    private void doingWithDrawRectStart(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        MSGraphicQuadrilateral startGraphic = actionDrawRect.getGraphic();

        RectF link = actionDrawRect.updateStart();
        // A null start region returns before setOperatingGraphic, so the graphic is not registered
        // as operating.
        if (link == null) {
            return;
        }

        // The start rect and the available name labels with a non-null bound form the dirty region.
        ArrayList<RectF> validDirtyRects = new ArrayList<>();
        validDirtyRects.add(link);
        List<MSGraphic> datas = actionDrawRect.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic graphic : datas) {
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound = graphic.getBound();
            if (bound != null) {
                validDirtyRects.add(bound);
            }
        }
        List<RectF> redrawRects = surfaceViewDrawer.getCurrentDirtyRects(validDirtyRects);
        // 更新面板
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(redrawRects);
        if (lockedCanvas == null) {
            return;
        }
        // As in doing, the locked canvas decides which rects are painted.
        redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            int restoreCount = canvas.save();
            canvas.clipRect(redrawRect);
            // 画已画的线段
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // 画起始图形
            startGraphic.draw(canvas);

            // 名字标签图层画在最上面
            for (int i = 0; i < datas.size(); i++) {
                MSGraphic graphic = datas.get(i);
                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }

            canvas.restoreToCount(restoreCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
        // The operating graphic is set only after posting, so this frame draws startGraphic
        // directly. Later end, undo, redo and label repaints reach it through
        // drawOperatingGraphic. An early return on a lock failure skips this registration.
        actionDrawRect.getPage().getGraphicManager().setOperatingGraphic(startGraphic);
    }

    /**
     * Rebuilds the region from updateUndo, following the same steps as redo: background copy,
     * drawed-layer clear, then the intersecting graphics that have no running operation, with
     * trace and operating graphics on the surface.
     */
    private void doingWithDrawRectUndo(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        RectF invalidate = actionDrawRect.updateUndo();
        List<MSGraphic> graphics = actionDrawRect.getPage().getGraphicManager().getGraphics();

        // The region comes straight from updateUndo and is not widened by label bounds.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidate);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);
            int restoreCountLayer = canvas.save();
            int restoreCountCachedLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int restoreCountDrawedLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            // 画背景图层
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // 把背景图层画到cached图层
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),
                    0, 0, backgroundPaint);
            // 清空drawed图层
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 检查需要重绘的已添加图形
            for (int i = 0; i < graphics.size(); i++) {
                MSGraphic graphic = graphics.get(i);
                RectF bound = graphic.getBound();
                if (bound == null) {
                    continue;
                }
                // 只重绘与重绘区域相交的图形
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }

                // 正在操作的图形不作为undo历史的一部分画出来
                if (graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                // 把图形画到cached图层
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                // 把图形画到drawed图层
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }

            actionDrawRect.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRect.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(restoreCountLayer);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(restoreCountCachedLayer);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawedLayer);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the surface over the bounds of available name labels, for example after a label is
     * added.
     */
    private void doingWithRectDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        MSActionDrawRect actionDrawRect = (MSActionDrawRect) ((MSWBDrawerDrawRectData) message.getData()).actionDrawRect;
        ArrayList<RectF> validDirtyRects = new ArrayList<>();
        List<MSGraphic> datas = actionDrawRect.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // 计算绘图区域
        for (MSGraphic graphic : datas) {
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound = graphic.getBound();
            if (bound != null) {
                validDirtyRects.add(bound);
            }
        }
        // When no label is available or none has a bound, nothing is locked or posted.
        if (validDirtyRects.size() <= 0) {
            return;
        }
        List<RectF> redrawRects = surfaceViewDrawer.getCurrentDirtyRects(validDirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(redrawRects);
        if (lockedCanvas == null) {
            return;
        }
        redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        for (int index = 0; index < redrawRects.size(); index++) {
            RectF redrawRect = redrawRects.get(index);

            int restoreCount = canvas.save();
            canvas.clipRect(redrawRect);

            // Labels are drawn over the cached bitmap on the surface only; they are not written
            // into either layer here.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int i = 0; i < datas.size(); i++) {
                MSGraphic graphic = datas.get(i);

                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }

            // Trace and operating graphics end up above the labels in this handler, which is the
            // reverse of start and doing.
            actionDrawRect.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRect.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(restoreCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Types are matched with == one branch at a time; a type with no branch is ignored without
        // any drawing.
        if (message.getType() == MSWBDrawerMessageType.DRAWRECT_START) {
            doingWithDrawRectStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_DOING) {
            doingWithDrawRectDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_END) {
            doingWithDrawRectEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_UNDO) {
            doingWithDrawRectUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_REDO) {
            doingWithDrawRectRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_INVALIDATE) {
            doingWithDrawRectInvalidate(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRECT_NAMELABEL_ADD) {
            doingWithRectDrawADDNameLabelMessage(message);
        }
    }
}
