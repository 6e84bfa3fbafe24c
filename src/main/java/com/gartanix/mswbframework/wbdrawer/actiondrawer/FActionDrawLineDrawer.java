/*
 * Turns line-drawing messages into surface updates: the constructor registers seven message types,
 * and doingWithMessage sends each one to its handler. Each handler asks the FActionDrawLine
 * carried in the message for a changed rectangle. It has surfaceViewDrawer split that rectangle
 * into dirty rectangles and repaints each one under its own clip. Three bitmaps are shared across
 * calls: the background layer, the cached layer (background plus committed graphics) and the
 * drawed layer (committed graphics on transparency). Start and doing frames only blit the cached
 * layer and draw the live line on screen, while end, undo, redo and invalidate rewrite the cached
 * and drawed layers so later frames blit the new state.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.gartanix.mswbframework.action.FActionDrawLine;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawLineData;

import java.util.ArrayList;
import java.util.List;

public class FActionDrawLineDrawer extends FActionNormalDrawer {
    /**
     * Each key registered here makes the inherited isDealWithMessage accept that type, so a type
     * added without a matching branch in doingWithMessage would be accepted and then ignored.
     */
    public FActionDrawLineDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_START);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_DOING);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_END);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_UNDO);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_REDO);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_INVALIDATE);
        addActionKeys(FWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);
    }

    /**
     * Repaints the region from updateInvalidate, widened by the name label's bound so the label is
     * redrawn too, rebuilding it from the background layer up through every page graphic.
     */
    private void doingWithDrawLineInvalidate(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        RectF r1 = action.updateInvalidate();  // 更新
        // RectF.union grows r1 in place to cover both rectangles, e.g. (0,0,10,10) with (5,5,20,8)
        // gives (0,0,20,10).
        r1.union(action.getGraphicNameLabel().getBound());

        List<FGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        // 获取绘图区被脏区域划分的区域
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(r1);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        // A null canvas ends the call before any layer is touched; getLockedCanvas pairs with
        // postCanvas at the end here.
        if (null == canvas) {
            return;
        }
        // 依次对脏区域内的图形进行绘制
        for (int i = 0; i < bounds.size(); i++) {
            RectF bound = bounds.get(i);

            // Each canvas is saved before clipping and restored after, because clipRect intersects
            // with the current clip: with rectangles (0,0,10,10) then (20,0,30,10), skipping the
            // restore would leave the second pass clipped to an empty area.
            int saveCount = canvas.save();
            int saveCount2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 裁剪绘图区
            canvas.clipRect(bound);
            // 裁剪缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(bound);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(bound);

            // 绘制背景到绘图区
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // 绘制背景到缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            // CLEAR inside the clip wipes only this rectangle of the drawed layer to transparent,
            // so that layer ends up with graphics and no background, while the cached layer gets
            // background plus graphics.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 依次绘制图形
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic graphic = graphics.get(j);
                RectF gBound = graphic.getBound();
                // Graphics with no bound are skipped, and only those passing isRectCross against
                // this rectangle are painted, in list order, into all three canvases so screen,
                // cached and drawed layers match within the region.
                if (null != gBound) {
                    if (MathUtils.isRectCross(bound, gBound)) {
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
            }
            canvas.restoreToCount(saveCount); // 恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCount2); // 恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3); // 恢复
        }
        // 拷贝绘图到显示区
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Draws one frame of an in-progress line: the region from updateDoing is repainted on screen
     * only, so the cached and drawed layers keep the committed state and the next frame starts
     * from it again.
     */
    private void doingWithDrawLineDoing(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        FGraphicLine graphic = action.getGraphic();
        RectF invalidateBound = action.updateDoing(); // 更新

        // 获取Doing线条的姓名标签层
        List<FGraphic> doingGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // A null region means nothing to repaint, so the call returns before locking the surface.
        if (null == invalidateBound) {
            return;
        }
        // Only in remote drawer mode are available name labels that have a bound merged into the
        // region and redrawn over the line; in local mode the labels neither widen the dirty area
        // nor get drawn.
        if (message.isRemoteDrawerMode()) {
            // 计算脏区域
            for (FGraphic g : doingGraphics) {
                if (g.isAvailable() == false || null == g.getBound()) {
                    continue;
                }
                invalidateBound.union(g.getBound());
            }
        }

        // 画线的doing过程，被invalidate区域拆分为若干新的invalidate
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateBound);

        SurfaceHolder holder = surfaceViewDrawer.getSurfaceHolder();
        // SurfaceHolder.lockCanvas can return null when the surface is not ready; the call then
        // ends with nothing drawn.
        Canvas canvas = holder.lockCanvas();
        if (null == canvas) {
            return;
        }
        for (int i = 0; i < bounds.size(); i++) {
            RectF bound = bounds.get(i);
            int saveCount = canvas.save();

            // After clipping, the cached bitmap is blitted with the SRC paint, replacing every
            // pixel in the clip, so the stroke from the previous frame is erased before the line
            // is drawn at its current extent.
            canvas.clipRect(bound);

            // 在canvas中绘制正确背景。
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);

            if (message.isRemoteDrawerMode()) {
                // 绘制界面刷新区域的图形
                for (FGraphic g : doingGraphics) {
                    if (g.isAvailable() == false) {
                        continue;
                    }
                    g.draw(canvas);
                }
            }
            canvas.restoreToCount(saveCount); // 恢复
        }
        holder.unlockCanvasAndPost(canvas); // 拷贝绘图到显示区
    }

    /**
     * Commits a finished line: after updateEnd the line and available name labels are drawn into
     * the cached and drawed layers. Each dirty rectangle then gets the always-on-top graphics
     * redrawn and is copied from the cached layer to the screen.
     */
    private void doingWithDrawLineEnd(FWBDrawerMessage message) {
        // 添加图形
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        FGraphicLine graphic = action.getGraphic();
        RectF bound = action.updateEnd(); // 更新

        // 获取Doing线条的姓名标签层
        List<FGraphic> doingGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // A null region returns before anything is committed, so neither layer receives the line.
        if (null == bound) {
            return;
        }
        // 计算脏区域
        for (FGraphic g : doingGraphics) {
            if (g.isAvailable() == false || null == g.getBound()) {
                continue;
            }
            bound.union(g.getBound());
        }

        // The line and labels are drawn into the layers before any save or clip in this call, so
        // only the later top-graphics pass is limited to the dirty rectangles.
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas()); // add line to canvas
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas()); // add line to canvas

        // 绘制界面刷新区域的图形
        for (FGraphic g : doingGraphics) {
            if (g.isAvailable() == false) {
                continue;
            }
            g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        // The region is split only after the label bounds were merged in, so the screen copy also
        // covers labels lying outside the line.
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);

        SurfaceHolder holder = surfaceViewDrawer.getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        if (null == canvas) {
            return;
        }

        // 依次对脏区域内的图形进行绘制
        for (int i = 0; i < bounds.size(); i++) {
            RectF rect = bounds.get(i);

            int saveCount = canvas.save();
            int saveCount2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 裁剪绘图区
            canvas.clipRect(rect);
            // 裁剪缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(bounds.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(bounds.get(i));

            // Redrawing the always-on-top graphics after the line keeps them above it in this
            // rectangle; since this precedes the blit, the screen copy already includes them.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), bounds.get(i), action.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), bounds.get(i), action.getPage());
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            canvas.restoreToCount(saveCount); // 恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCount2); // 恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3); // 恢复
        }

        holder.unlockCanvasAndPost(canvas); // 拷贝绘图到显示区

    }

    /**
     * Redo uses the same full repaint as invalidate, without the name-label widening: background
     * into screen and cached layer, drawed layer cleared, then every page graphic that isRectCross
     * accepts drawn into all three.
     */
    private void doingWithDrawLineRedo(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        RectF r1 = action.updateRedo();  // 更新
        // The graphic list is read after updateRedo, so the repaint draws the list as that call
        // leaves it.
        List<FGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        // 获取绘图区被脏区域划分的区域
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(r1);

        // A null canvas returns with no layer changed.
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (null == canvas) {
            return;
        }
        // 依次对脏区域内的图形进行绘制
        for (int i = 0; i < bounds.size(); i++) {
            RectF bound = bounds.get(i);

            int saveCount = canvas.save();
            int saveCount2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 裁剪绘图区
            canvas.clipRect(bound);
            // 裁剪缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(bound);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(bound);

            // 绘制背景到绘图区
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // 绘制背景到缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 依次绘制图形
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic graphic = graphics.get(j);
                RectF gBound = graphic.getBound();
                if (null != gBound) {
                    if (MathUtils.isRectCross(bound, gBound)) {
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
            }
            canvas.restoreToCount(saveCount); // 恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCount2); // 恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3); // 恢复
        }
        // 拷贝绘图到显示区
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Draws the first frame of a line like the doing handler but with no name-label handling:
     * cached bitmap plus line, on screen only, per dirty rectangle.
     */
    private void doingWithDrawLineStart(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        FGraphicLine graphic = action.getGraphic();
        RectF invalidateBound = action.updateStart(); // 更新


        if (null == invalidateBound) {
            return;
        }

        // 画线的doing过程，被invalidate区域拆分为若干新的invalidate
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateBound);

        SurfaceHolder holder = surfaceViewDrawer.getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        if (null == canvas) {
            return;
        }
        for (int i = 0; i < bounds.size(); i++) {
            RectF bound = bounds.get(i);
            int saveCount = canvas.save();

            canvas.clipRect(bound);

            // 在canvas中绘制正确背景。
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);
            canvas.restoreToCount(saveCount); // 恢复
        }

        holder.unlockCanvasAndPost(canvas); // 拷贝绘图到显示区

    }

    /**
     * Undo repaints the region from updateUndo exactly as redo does, so anything the page list no
     * longer holds vanishes from every layer within that region.
     */
    private void doingWithDrawLineUndo(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        RectF r1 = action.updateUndo(); // 更新

        // Read after updateUndo so the repaint reflects the list as that call leaves it.
        List<FGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        // 获取绘图区被脏区域划分的区域
        List<RectF> bounds = surfaceViewDrawer.getCurrentDirtyRectsByRect(r1);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (null == canvas) {
            return;
        }
        // 依次对脏区域内的图形进行绘制
        for (int i = 0; i < bounds.size(); i++) {
            RectF bound = bounds.get(i);

            int saveCount = canvas.save();
            int saveCount2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // 裁剪绘图区
            canvas.clipRect(bound);
            // 裁剪缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(bound);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(bound);

            // 绘制背景到绘图区
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // 绘制背景到缓存区
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 依次绘制图形
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic graphic = graphics.get(j);
                RectF gBound = graphic.getBound();
                if (null != gBound) {
                    if (MathUtils.isRectCross(bound, gBound)) {
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
            }
            canvas.restoreToCount(saveCount); // 恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCount2); // 恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3); // 恢复
        }
        // 拷贝绘图到显示区
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Shows name labels on screen only: bounds of available labels that have one are collected and
     * turned into dirty rectangles by getCurrentDirtyRects. Each rectangle gets the cached bitmap
     * plus the labels that cross it, and the cached and drawed layers stay unchanged.
     */
    private void doingWithTraceDrawADDNameLabelMessage(FWBDrawerMessage message) {
        FActionDrawLine action = (FActionDrawLine) ((FWBDrawerDrawLineData) message.getData()).actionLine;
        ArrayList<RectF> bounds = new ArrayList<>();
        // 获取预绘制的姓名标签层
        List<FGraphic> preDrawedGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // 计算脏区域
        for (FGraphic g : preDrawedGraphics) {
            if (g.isAvailable() == false) {
                continue;
            }
            RectF r = g.getBound();
            if (null != r) {
                bounds.add(r);
            }
        }

        // With no label bounds there is nothing to repaint, so the surface is never locked.
        if (bounds.size() <= 0) {
            return;
        }

        // 画线的doing过程，被invalidate区域拆分为若干新的invalidate
        List<RectF> realBounds = surfaceViewDrawer.getCurrentDirtyRects(bounds);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        // 绘制doing过程中的图形
        if (null == canvas) {
            return;
        }
        for (int i = 0; i < realBounds.size(); i++) {
            RectF bound = realBounds.get(i);
            int saveCount = canvas.save();
            canvas.clipRect(bound);
            // Since this handler never writes labels into the cached layer, blitting that bitmap
            // first wipes label pixels left on screen in this rectangle before the current labels
            // are drawn.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // 绘制界面刷新区域的图形
            for (int j = 0; j < preDrawedGraphics.size(); j++) {
                FGraphic g = preDrawedGraphics.get(j);
                if (g.isAvailable() == false) {
                    continue;
                }
                if (MathUtils.isRectCross(bound, g.getBound())) {
                    g.draw(canvas);
                }
            }
            canvas.restoreToCount(saveCount); // 恢复
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Compares the type against the seven registered keys in order and runs the first match; any
     * other type does nothing.
     */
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
        } else if (message.getType() == FWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(message);
        }
    }
}
