/*
 * Repaints a drawing surface in response to arrow-line messages, with one private handler per
 * message type picked by doingWithMessage. Each handler gets a dirty rectangle from the action and
 * lets surfaceViewDrawer split it into regions. It then locks the surface canvas, repaints each
 * region under a clip inside a save/restore pair, and posts the canvas. Start and doing paint only
 * the surface, over the cached layer bitmap; end also draws the line and name labels into the
 * cached and drawed layers. Undo, redo and invalidate rebuild the surface and both layers from the
 * background layer plus every page graphic that crosses each region.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.FActionDrawArrowLine;
import com.gartanix.mswbframework.action.FActionDrawLine;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicArrowLine;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawArrowLineData;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited surfaceViewDrawer and backgroundPaint; all state it touches lives in the
 * drawer's layers and in the action objects carried by messages.
 */
public class FActionDrawArrowLineDrawer extends FActionNormalDrawer {

    public FActionDrawArrowLineDrawer(FAbstraceSurfaceViewDrawer drawer) {
        super(drawer);

        // Registers each of the seven message types that doingWithMessage has a branch for.
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_START);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_DOING);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_END);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_UNDO);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_REDO);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_INVALIDATE);
        addActionKeys(FWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD);
    }

    /**
     * Shows the first frame of a new arrow line on the screen only; the layers are left untouched,
     * so the line stays a preview until the end message draws it into them.
     */
    private void doingWithDrawArrowLineStart(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData) msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine) data.actionDrawArrowLine;

        FGraphicArrowLine graphic = actionDrawArrowLine.getGraphic();
        RectF dirty = actionDrawArrowLine.updateStart(); // 计算脏区

        // A null dirty rectangle from updateStart means nothing needs repainting, so the surface
        // is never locked.
        if (dirty == null) return;

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        // 双缓冲方式绘制
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas();
        // SurfaceHolder.lockCanvas returns null when the surface is not ready; returning here
        // skips the frame without calling unlockCanvasAndPost, which must only follow a successful
        // lock.
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            // Saving before clipRect and restoring after keeps each region's clip from
            // intersecting the next one's; without it, clips would accumulate and later regions
            // could clip to nothing.
            int saved = canvas.save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);

            // The cached layer is copied at the origin as the base, which wipes the previous
            // preview inside the clip; the current graphic is then drawn on top.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);

            canvas.restoreToCount(saved);
        }

        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Repaints the preview while the line is dragged, the same way as the start handler, and also
     * paints name labels in remote drawer mode.
     */
    private void doingWithDrawArrowLineDoing(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData) msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine)data.actionDrawArrowLine;

        FGraphicArrowLine graphic = actionDrawArrowLine.getGraphic();

        RectF dirty = actionDrawArrowLine.updateDoing();

        List<FGraphic> nameLabelLayerGraphics = actionDrawArrowLine.getPage().getGraphicManager().getNameLabelLayerGraphics();

        if (dirty == null) return;

        // In remote mode the dirty rectangle grows to cover every available name label, so labels
        // the moving line passes over get redrawn; union changes the RectF returned by updateDoing
        // in place. Example: dirty (10,10,50,50) joined with a label at (40,60,90,80) becomes
        // (10,10,90,80).
        if (msg.isRemoteDrawerMode()) {
            for (FGraphic lst : nameLabelLayerGraphics) {
                if (!lst.isAvailable()) {
                    continue;
                }

                RectF bound = lst.getBound();
                dirty.union(bound);
            }
        }

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        // 双缓冲方式绘制
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas();

        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);

            // Labels are painted after the line, so inside each region they stay above it.
            if (msg.isRemoteDrawerMode()) {
                for (FGraphic lst : nameLabelLayerGraphics) {
                    if (!lst.isAvailable()) {
                        continue;
                    }

                    lst.draw(canvas);
                }
            }

            canvas.restoreToCount(saved);
        }

        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Commits the finished line: it is drawn unclipped into both the cached and drawed layers,
     * then the available name labels are drawn, and only after that is the surface refreshed from
     * the cached layer.
     */
    private void doingWithDrawArrowLineEnd(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData) msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine)data.actionDrawArrowLine;

        FGraphicArrowLine graphic = actionDrawArrowLine.getGraphic();

        RectF dirty = actionDrawArrowLine.updateEnd();

        List<FGraphic> nameLabelLayerGraphics = actionDrawArrowLine.getPage().getGraphicManager().getNameLabelLayerGraphics();

        if (dirty == null) {
            return;
        }

        // Unlike the doing handler, label bounds are merged in every mode, because the labels are
        // redrawn into the layers just below.
        for (FGraphic lst : nameLabelLayerGraphics) {
            if (!lst.isAvailable()) {
                continue;
            }

            RectF bound = lst.getBound();
            dirty.union(bound);
        }

        // The layers are drawn into before lockCanvas, so they hold the line even when the surface
        // is unavailable and the method returns early.
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        for (FGraphic lst : nameLabelLayerGraphics) {
            if (!lst.isAvailable()) {
                continue;
            }

            lst.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            lst.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        // 双缓冲方式绘制
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas();

        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();
            // Both layer canvases are saved alongside the surface canvas because they get clipped
            // too; restoring them at the end of each pass keeps the clip from affecting later
            // drawing on those layers.
            int cacheSaved = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaved = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);

            // The layer canvases get the same region clip as the surface, so the
            // drawingTopGraphics calls below only change pixels inside that region.
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(divDirties.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(divDirties.get(i));

            // drawingTopGraphics receives the clipped layer canvas, the region and the page, and
            // it runs before the cached bitmap is copied, so its output reaches the screen in the
            // same pass.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), divDirties.get(i), actionDrawArrowLine.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), divDirties.get(i), actionDrawArrowLine.getPage());

            // Only the cached layer is copied to the screen; the drawed layer is kept updated here
            // but is not shown by this method.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            canvas.restoreToCount(saved);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheSaved);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaved);
        }

        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Rebuilds every dirty region from scratch after an undo, because a removed line cannot be
     * erased by drawing over it.
     */
    private void doingWithDrawArrowLineUndo(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData)msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine)data.actionDrawArrowLine;

        RectF dirty = actionDrawArrowLine.updateUndo(); // 计算脏区

        List<FGraphic> graphics = actionDrawArrowLine.getPage().getGraphicManager().getGraphics();

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        // A null result from getLockedCanvas ends the call before postCanvas and before any layer
        // is touched.
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();
            int cacheSaved = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaved = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(screenDirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(screenDirty);

            // Inside the clip, the screen and the cached layer are reset to the background layer
            // bitmap and the drawed layer is cleared to transparent. Afterwards the cached layer
            // holds background plus graphics, and the drawed layer holds the graphics alone.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            // Graphics are redrawn in list order, so later entries paint over earlier ones; a
            // graphic with a null bound, or a bound that does not cross the region, is skipped.
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic lst = graphics.get(j);

                RectF bound = lst.getBound();
                if (bound != null && MathUtils.isRectCross(screenDirty, bound)) {
                    lst.draw(canvas);
                    lst.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    lst.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saved);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheSaved);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaved);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same rebuild as undo, driven by the dirty rectangle from updateRedo.
     */
    private void doingWithDrawArrowLineRedo(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData)msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine)data.actionDrawArrowLine;

        RectF dirty = actionDrawArrowLine.updateRedo(); // 计算脏区

        // The page's graphics list is fetched after updateRedo returns, so whatever that call
        // changed in it is what gets painted.
        List<FGraphic> graphics = actionDrawArrowLine.getPage().getGraphicManager().getGraphics();

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();
            int cacheSaved = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaved = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(screenDirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(screenDirty);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                FGraphic lst = graphics.get(j);

                RectF bound = lst.getBound();
                if (bound != null && MathUtils.isRectCross(screenDirty, bound)) {
                    lst.draw(canvas);
                    lst.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    lst.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saved);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheSaved);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaved);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the line's area together with its name label's bound, using the same
     * background-and-graphics rebuild as undo and redo.
     */
    private void doingWithDrawArrowLineInvalidate(FWBDrawerMessage msg) {
        FWBDrawerDrawArrowLineData data = (FWBDrawerDrawArrowLineData)msg.getData();
        FActionDrawArrowLine actionDrawArrowLine = (FActionDrawArrowLine)data.actionDrawArrowLine;

        RectF dirty = actionDrawArrowLine.updateInvalidate(); // 计算脏区
        // Joining the label bound makes one dirty rectangle cover both line and label; for example
        // (0,0,20,20) joined with (30,5,60,15) gives (0,0,60,20).
        dirty.union(actionDrawArrowLine.getGraphicNameLabel().getBound());

        List<FGraphic> graphics = actionDrawArrowLine.getPage().getGraphicManager().getGraphics();

        // 根据脏区计算出需要重绘的部分
        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirty);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();
            int cacheSaved = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaved = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 优化绘制, draw output
            canvas.clipRect(screenDirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(screenDirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(screenDirty);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                FGraphic lst = graphics.get(j);

                RectF bound = lst.getBound();
                if (bound != null && MathUtils.isRectCross(screenDirty, bound)) {
                    lst.draw(canvas);
                    lst.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    lst.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(saved);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cacheSaved);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaved);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }


    /**
     * Repaints the screen wherever an available name label lies, over the cached layer, and writes
     * nothing into either layer; the page is taken from the line action stored in the message
     * data.
     */
    private void doingWithTraceDrawADDNameLabelMessage(FWBDrawerMessage msg) {
        FWBDrawerDrawLineData wbData =(FWBDrawerDrawLineData) msg.getData();
        FActionDrawLine actionLine = (FActionDrawLine)wbData.actionLine;

        // Label bounds are collected as a list instead of being unioned, and getCurrentDirtyRects
        // turns that list into the regions to repaint.
        ArrayList<RectF> dirties = new ArrayList<RectF>();

        List<FGraphic> nameLabelLayerGraphics = actionLine.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (FGraphic lst: nameLabelLayerGraphics) {
            if (!lst.isAvailable()) {
                continue;
            }

            RectF bound = lst.getBound();
            if (bound != null) {
                dirties.add(bound);
            }
        }

        // 根据脏区计算出最小重绘区域
        if (dirties.size() <= 0) {
            // With no available label that has a bound there is nothing to repaint, so the surface
            // is never locked.
            return;
        }

        List<RectF> divDirties = surfaceViewDrawer.getCurrentDirtyRects(dirties);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();

        if (canvas == null) {
            return;
        }

        for (int i = 0; i < divDirties.size(); i++) {
            RectF screenDirty = divDirties.get(i);

            int saved = canvas.save();

            // draw output
            canvas.clipRect(screenDirty); // 优化绘制

            // The cached layer is the base, so labels appear above committed drawing while staying
            // out of the layers themselves.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j=0; j<nameLabelLayerGraphics.size(); j++) {
                FGraphic lst = nameLabelLayerGraphics.get(j);
                if (!lst.isAvailable()) {
                    continue;
                }

                // Each available label is drawn only into regions its bound crosses, so a label
                // outside the current clip costs no draw call.
                if (MathUtils.isRectCross(screenDirty, lst.getBound())) {
                    lst.draw(canvas);
                }
            }

            canvas.restoreToCount(saved);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Routes a message to its handler by exact type comparison; a type matching none of the seven
     * branches is ignored.
     */
    @Override
    public void doingWithMessage(FWBDrawerMessage msg) {
        if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_START) {
            doingWithDrawArrowLineStart(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_DOING) {
            doingWithDrawArrowLineDoing(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_END) {
            doingWithDrawArrowLineEnd(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_UNDO) {
            doingWithDrawArrowLineUndo(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_REDO) {
            doingWithDrawArrowLineRedo(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_INVALIDATE) {
            doingWithDrawArrowLineInvalidate(msg);
        }
        else if (msg.getType() == FWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(msg);
        }
    }
}
