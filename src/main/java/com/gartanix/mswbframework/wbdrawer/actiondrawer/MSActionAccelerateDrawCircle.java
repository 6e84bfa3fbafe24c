/*
 * Handles circle-drawing messages for the accelerated surface drawer and dispatches START, DOING,
 * END, UNDO, REDO and INVALIDATE to separate handlers. START marks the circle as layer 2, switches
 * the accelerate layer and refreshes the surface from the cached bitmap. DOING repaints only the
 * changed region of the accelerate layer and previews it. END commits the circle into the cached
 * and drawed layers, marks it layer 1, and refreshes the surface's dirty rectangles from the
 * cached bitmap. UNDO, REDO and a non-accelerated INVALIDATE rebuild each dirty rectangle from the
 * background bitmap plus every page graphic crossing it. START and DOING reset the manager's
 * timer; END and INVALIDATE start it.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawCircle;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawCircleData;

import java.util.List;

/**
 * 图形绘制的动作绘制者
 * 动作：图形绘制
 */

public class MSActionAccelerateDrawCircle extends MSActionNormalDrawer {
    private static final String                   TAG = "MSActionAccelerateDrawCircle";
    /**
     * The same object as surfaceViewDrawer, downcast once so the accelerate-layer calls are
     * available.
     */
    private              MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;


    /**
     * Precondition: the drawer must be an MSSurfaceViewAccelerateDrawer, or the cast below throws
     * ClassCastException.
     */
    public MSActionAccelerateDrawCircle(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCIRCLE_INVALIDATE);
        this.surfaceViewAccelerateDrawer = (MSSurfaceViewAccelerateDrawer) surfaceViewDrawer;

    }

    @Override
    public boolean isDealWithMessage(MSWBDrawerMessage message) {
        // Because of short-circuiting, prepareAccelerationForDrawing runs only for message types
        // this drawer registered. If it returns false, the message is declined.
        return super.isDealWithMessage(message) && surfaceViewAccelerateDrawer.prepareAccelerationForDrawing();
    }

    /**
     * 进行绘图
     */
    private void doingWithDrawCircleDoing(MSWBDrawerMessage message) {
        //重置计时器
        MSActionDrawerManager.getInstance().resetTimer();
        MSWBDrawerDrawCircleData data                          = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle       currentObject                 = (MSActionDrawCircle) data.actionDrawCircle;
        MSGraphicCircle         currentObjectPolyline         = currentObject.getGraphic();
        // updateDoing gives the region to repaint for this step, and every draw below is confined
        // to it.
        RectF                    accelerateNeedDrawCircleDirty = currentObject.updateDoing();
        //获取当前加速层
        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        //绘制doing状态
        accelerateDrawLayer.getCanvas().save();
        // Clipping first means the SRC transparent fill erases only the dirty region, wiping the
        // circle's previous outline there. Content elsewhere on the accelerate layer is kept.
        accelerateDrawLayer.getCanvas().clipRect(accelerateNeedDrawCircleDirty);
        accelerateDrawLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        currentObjectPolyline.draw(accelerateDrawLayer.getCanvas());
        // Restoring removes the clip, so later draws on the shared accelerate canvas are not
        // confined to this region.
        accelerateDrawLayer.getCanvas().restore();
        //进行预览
        accelerateDrawLayer.syncPreview(accelerateNeedDrawCircleDirty);
    }

    /**
     * 图形绘制的结束
     */
    private void doingWithDrawCircleEnd(MSWBDrawerMessage message) {
        //开启计时器
        MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);
        MSWBDrawerDrawCircleData data                          = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle       currentObject                 = (MSActionDrawCircle) data.actionDrawCircle;
        MSGraphicCircle         currentObjectPolyline         = currentObject.getGraphic();
        // A null region ends the step early: nothing is committed, and the circle keeps layer 2.
        RectF                    accelerateNeedDrawCircleDirty = currentObject.updateEnd();
        if (accelerateNeedDrawCircleDirty == null) {
            return;
        }
        //对当前图形进行重绘
        currentObjectPolyline.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        // The circle is committed to both cached and drawed layers before it becomes layer 1.
        // Later repaints that read these layers then include it.
        currentObjectPolyline.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        //修改图形的层数
        currentObjectPolyline.setLayer(1);
        //获取脏矩形
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(accelerateNeedDrawCircleDirty);
        //根据当前层法进行加锁
        Canvas canvas;
        // The lock flag is chosen only by whether the current accelerate layer number is 0; the
        // values go through unchanged.
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008, dirtyRects);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584, dirtyRects);

        }
        // If locking fails, the circle is already committed and marked layer 1; only the surface
        // refresh is skipped.
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < dirtyRects.size(); i++) {
            // clipRect intersects with the current clip. Each rect therefore gets its own save and
            // restoreToCount on all three canvases; otherwise the second rect would be cut down to
            // its overlap with the first.
            RectF drawRect     = dirtyRects.get(i);
            //canvas的栈管理
            int   rawTempCount = canvas.save();
            //cache栈的管理
            int cachedTempCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            //drawed栈的管理
            int drawedTempCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            //进行裁剪
            canvas.clipRect(drawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRects.get(i));

            //在脏矩形区域内进行绘制
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), dirtyRects.get(i), currentObject.getPage());
            // Inside the clip, drawingTopGraphics runs for the page on both layers after the
            // circle was drawn. The cached bitmap is then copied at 0,0, so the surface changes
            // only within this rect.
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), dirtyRects.get(i), currentObject.getPage());

            //画背景
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            //canvas栈的恢复
            canvas.restoreToCount(rawTempCount);
            //cache栈的恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedTempCount);
            //drawed栈的恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedTempCount);
        }

        // Posted once after all rects, so one lock covers the whole refresh.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 进行图形的刷新
     */
    private void doingWithDrawCircleInvalidate(MSWBDrawerMessage message) {
        //开启计时器
        MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);
        MSWBDrawerDrawCircleData data          = (MSWBDrawerDrawCircleData) message.getData();
        // The layer number set by START (2) or END (1) decides which repaint path runs below.
        MSActionDrawCircle       actionDrawCircle = (MSActionDrawCircle) data.actionDrawCircle;
        //对当前脏矩形进行更新
        RectF dirtyRect = actionDrawCircle.updateInvalidate();
        //判断当前图形的层法
        if (actionDrawCircle.getGraphic().getLayer() == 2) {
            //当前图形为加速图形
            //获取当前加速层
            MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
            // Accelerated case: the circle's bound, not the updateInvalidate region, is cleared to
            // transparent on the accelerate layer and previewed. Nothing is redrawn there.
            accelerateDrawLayer.getCanvas().save();
            accelerateDrawLayer.getCanvas().clipRect(actionDrawCircle.getGraphic().getBound());
            accelerateDrawLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            accelerateDrawLayer.getCanvas().restore();
            //同步预览
            accelerateDrawLayer.syncPreview(actionDrawCircle.getGraphic().getBound());

        } else {
            //当前图形为非加速图形
            //获取当前图形管理器中的所有图形
            List<MSGraphic> graphicList = actionDrawCircle.getPage().getGraphicManager().getGraphics();
            //获取脏矩形
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
            //获取Canvas,进行绘制缓存层的绘制
            Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
            // In the non-accelerated path, a failed lock means none of the three targets is
            // repainted.
            if (canvas == null) {
                return;
            }
            //在对应的layer上对各个脏矩形中的图形进行重绘
            //重绘三个层：caches,暂时图形层,canvas
            for (int i = 0; i < dirtyRects.size(); i++) {
                // Each rect is rebuilt from scratch, with a save/restoreToCount pair per canvas
                // for the same clip-intersection reason as in END.
                RectF drawRect = dirtyRects.get(i);
                //canvas栈的管理
                int rawTempCount = canvas.save();
                //cache栈的管理
                int cachedTempCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                //drawed栈的管理
                int drawedTempCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                //进行裁剪
                canvas.clipRect(drawRect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRects.get(i));
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRects.get(i));
                //绘制背景
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                // The background bitmap is drawn onto both the surface and the cached layer.
                // Below, the drawed layer is cleared to empty inside the clip, so stale pixels are
                // removed from all three.
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                //当前暂时图形，将其清空
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                //遍历所有图形
                for (int j = 0; j < graphicList.size(); j++) {
                    // Graphics are drawn in list order, so later entries paint over earlier ones.
                    // A null bound skips the graphic, and so does a bound that isRectCross rejects
                    // for this rect.
                    MSGraphic graphic = graphicList.get(j);
                    //获取当前图形的范围
                    RectF graphicBound = graphic.getBound();

                    //判断图形是否与裁剪区域相交
                    if (graphicBound != null && MathUtils.isRectCross(drawRect, graphicBound)) {
                        //进行图形重绘
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
                //canvas栈的恢复
                canvas.restoreToCount(rawTempCount);
                //cache栈的恢复
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedTempCount);
                //drawed栈的恢复
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedTempCount);
            }
            // Posted after every rect has been rebuilt.
            surfaceViewDrawer.postCanvas(canvas);
        }

    }

    /**
     * 图形的重做操作
     */
    private void doingWithDrawCircleRedo(MSWBDrawerMessage message) {
        // Redo runs the same per-rect rebuild as a non-accelerated invalidate, using the region
        // from updateRedo. It leaves the timer untouched.
        MSWBDrawerDrawCircleData data          = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle       actionDrawCircle = (MSActionDrawCircle) data.actionDrawCircle;
        //对当前脏矩形进行更新
        RectF dirtyRect = actionDrawCircle.updateRedo();
        //获取当前图形管理器中的所有图形
        List<MSGraphic> graphicList = actionDrawCircle.getPage().getGraphicManager().getGraphics();
        //获取脏矩形
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        //获取Canvas,进行绘制缓存层的绘制
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        // Nothing is repainted if the lock fails.
        if (canvas == null) {
            return;
        }
        //在对应的layer上对各个脏矩形中的图形进行重绘
        //重绘三个层：caches,暂时图形层,canvas
        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF drawRect = dirtyRects.get(i);
            //canvas栈的管理
            int rawTempCount = canvas.save();
            //cache栈的管理
            int cachedTempCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            //drawed栈的管理
            int drawedTempCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            //进行裁剪
            canvas.clipRect(drawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRects.get(i));
            //绘制背景
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // Background goes onto the surface and cache, and the drawed layer is cleared before
            // graphics are redrawn.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            //当前暂时图形，将其清空
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //遍历所有图形
            for (int j = 0; j < graphicList.size(); j++) {
                // Every graphic crossing the rect is redrawn onto all three canvases, in list
                // order.
                MSGraphic graphic = graphicList.get(j);
                //获取当前图形的范围
                RectF graphicBound = graphic.getBound();

                //判断图形是否与裁剪区域相交
                if (graphicBound != null && MathUtils.isRectCross(drawRect, graphicBound)) {
                    //进行图形重绘
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            //canvas栈的恢复
            canvas.restoreToCount(rawTempCount);
            //cache栈的恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedTempCount);
            //drawed栈的恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedTempCount);
        }
        // A single post covers all rects.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 图形绘制的开始
     */
    private void doingWithDrawCircleStart(MSWBDrawerMessage message) {
        //重置计时器
        MSActionDrawerManager.getInstance().resetTimer();
        MSWBDrawerDrawCircleData data          = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle       actionDrawCircle = (MSActionDrawCircle) data.actionDrawCircle;
        // Layer 2 marks the circle as accelerated, so an INVALIDATE arriving before END takes the
        // accelerate-layer branch.
        MSGraphicCircle         circle          = actionDrawCircle.getGraphic();
        //此图形设置为动图层
        circle.setLayer(2);
        //切换加速层
        surfaceViewAccelerateDrawer.switchAccelerateLayer();
        //获取脏矩形
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, 0, 0));
        //获取画布
        Canvas canvas;
        //根据当前层法进行加锁
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            // switchAccelerateLayer has already run, so the flag follows the newly current layer.
            // The dirty rects come from an empty RectF(0,0,0,0); which rects result depends
            // entirely on getCurrentDirtyRectsByRect.
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(17825792, dirtyRects);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368, dirtyRects);
        }
        // If the lock fails, the layer switch and layer 2 marking still stand.
        if (canvas == null) {
            return;
        }
        //进行脏矩形的赋值操作
        for (int i = 0; i < dirtyRects.size(); i++) {
            // A save/restoreToCount pair per rect stops clips from stacking across iterations.
            int rawTempCount = canvas.save();
            canvas.clipRect(dirtyRects.get(i));
            // Each dirty rect on the surface is refilled from the cached layer. Only the surface
            // changes here; the cached and drawed layers are only read.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(rawTempCount);
        }
        // Posted once after every rect is copied.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 图形撤销
     */
    private void doingWithDrawCircleUndo(MSWBDrawerMessage message) {
        // Undo repeats the redo rebuild, with the region taken from updateUndo, and it also leaves
        // the timer untouched.
        MSWBDrawerDrawCircleData data          = (MSWBDrawerDrawCircleData) message.getData();
        MSActionDrawCircle       actionDrawCircle = (MSActionDrawCircle) data.actionDrawCircle;
        //对当前脏矩形进行更新
        RectF dirtyRect = actionDrawCircle.updateUndo();
        //获取当前图形管理器中的所有图形
        List<MSGraphic> graphicList = actionDrawCircle.getPage().getGraphicManager().getGraphics();
        //获取脏矩形
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        //获取Canvas,进行绘制缓存层的绘制
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        // Nothing is drawn when no canvas can be locked.
        if (canvas == null) {
            return;
        }
        //在对应的layer上对各个脏矩形中的图形进行重绘
        //重绘三个层：caches,暂时图形层,canvas
        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF drawRect = dirtyRects.get(i);
            //canvas栈的管理
            int rawTempCount = canvas.save();
            //cache栈的管理
            int cachedTempCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            //drawed栈的管理
            int drawedTempCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            //进行裁剪
            canvas.clipRect(drawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRects.get(i));
            //绘制背景
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The background is restored on the surface and cache, and the drawed layer is emptied
            // inside the clip.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            //当前暂时图形，将其清空
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //遍历所有图形
            for (int j = 0; j < graphicList.size(); j++) {
                // Graphics whose non-null bound crosses the rect are redrawn on all three
                // canvases, with list order as the paint order.
                MSGraphic graphic = graphicList.get(j);
                //获取当前图形的范围
                RectF graphicBound = graphic.getBound();

                //判断图形是否与裁剪区域相交
                if (graphicBound != null && MathUtils.isRectCross(drawRect, graphicBound)) {
                    //进行图形重绘
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            //canvas栈的恢复
            canvas.restoreToCount(rawTempCount);
            //cache栈的恢复
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedTempCount);
            //drawed栈的恢复
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedTempCount);
        }
        // Posted after all rects are rebuilt.
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Any message type other than the six below is ignored here.
        int actionTye = message.getType();
        if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_START) {
            doingWithDrawCircleStart(message);
        } else if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_DOING) {
            doingWithDrawCircleDoing(message);
        } else if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_END) {
            doingWithDrawCircleEnd(message);
        } else if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_UNDO) {
            doingWithDrawCircleUndo(message);
        } else if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_REDO) {
            doingWithDrawCircleRedo(message);
        } else if (actionTye == MSWBDrawerMessageType.DRAWCIRCLE_INVALIDATE) {
            doingWithDrawCircleInvalidate(message);
        }
    }
}
