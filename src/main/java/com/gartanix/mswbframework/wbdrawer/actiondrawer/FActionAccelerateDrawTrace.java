/*
 * Renders pen strokes in response to drawer messages. A start message switches to a fresh
 * accelerate layer, shows the cached bitmap on a locked surface canvas and counts the strokes in
 * progress. Drawing messages paint each stroke's newest segment onto that accelerate layer. An end
 * message commits finished strokes to the cached and drawn layers and, once the count falls to
 * zero, repaints the union of recorded bounds to the surface. Invalidate and name-label messages
 * repaint affected regions. After a merge or invalidate, a main-looper timer clears the accelerate
 * layer unless a start or drawing message cancels it first.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.mswbframework.action.FActionAccelerateDrawTraceWithControl;
import com.gartanix.mswbframework.action.FActionDrawTrace;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.drawer.FAccelerateDrawLayer;
import com.gartanix.mswbframework.graphic.drawer.FSimpleDrawLayer;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速绘制笔迹的Action
 */
public class FActionAccelerateDrawTrace extends FActionNormalDrawer {

    /**
     * Tag for every log call in this class.
     */
    private static final String TAG = "FActionAccelerateDrawTrace";

    /**
     * 当前绘制的笔迹数量
     */
    private int currentTraceGraphicCount = 0;

    /**
     * The constructor sets this paint to a solid fill in yellow with alpha 0x80, so it draws about
     * half transparent.
     */
    private Paint debugPaint = new Paint();

    /**
     * Start messages add each control's graphic here and name-label messages add each label they
     * draw; the end and invalidate paths union these bounds into the dirty area and clear the
     * list. A graphic can appear more than once, for example a label crossing two dirty rects,
     * which leaves the unioned bound unchanged.
     */
    private List<FGraphic> drawedGraphics = new ArrayList<FGraphic>();

    /**
     * Holds the same drawer passed to the constructor, so construction throws ClassCastException
     * if that drawer is not an FSurfaceViewAccelerateDrawer.
     */
    private FSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;

    /**
     * 绘制图形的图层
     */
    private FSimpleDrawLayer drawedObjectLayer;

    // 时间常量，表示等待时间为300毫秒
    private static final long TIMER_DELAY_MS = 300;
    // 创建一个Handler对象，用于在主线程中处理延时任务
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 延时任务：倒计时结束时清空加速画布
    private final Runnable timerRunnable = new Runnable() {
        // Posted to a Handler on the main looper, so this runs on the main thread once the delay
        // elapses.
        @Override
        public void run() {
            // Clears the accelerate layer only if neither resetTimer nor a new startTimer removed
            // this callback first.
            onTimerExpired();
        }
    };
    // 标记是否有倒计时在进行
    private boolean isTimerRunning = false;

    /**
     * Registers the five message types that doingWithMessage dispatches; any other type reaching
     * that method is ignored.
     */
    public FActionAccelerateDrawTrace(FSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_START);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_DRAWING);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_END);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_INVALIDATE);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);
        surfaceViewAccelerateDrawer = (FSurfaceViewAccelerateDrawer) surfaceViewDrawer;
        debugPaint.setStyle(Paint.Style.FILL);
        // ARGB color: alpha 0x80 with full red and green and no blue, giving a half-transparent
        // yellow.
        debugPaint.setColor(0x80FFFF00);

        // The field has no initializer, so this check always passes and a layer is built with a
        // null argument.
        if (drawedObjectLayer == null) {
            drawedObjectLayer = new FSimpleDrawLayer(null);
        }
    }

    /**
     * 启动一个倒计时
     */
    private void startTimer() {
        // 取消之前的倒计时（如果有的话）
        resetTimer();
        // 标记倒计时开始
        isTimerRunning = true;
        // 使用Handler延时发送消息给主线程
        handler.postDelayed(timerRunnable, TIMER_DELAY_MS);
    }

    /**
     * 重置倒计时
     */
    private void resetTimer() {
        // Callbacks are only removed when one was posted, and the flag is lowered so that a second
        // reset does nothing.
        if (isTimerRunning) {
            // 移除之前的Runnable和Handler消息，取消延时任务
            handler.removeCallbacks(timerRunnable);
            // Lowered here so that isTimerRunning again matches the state of the handler queue.
            isTimerRunning = false;
        }
    }

    /**
     * 定时结束
     * 将加速画布上的笔迹擦除
     */
    private void onTimerExpired() {
        // Lowered before clearing so that a later reset does not try to remove a callback that has
        // already run.
        isTimerRunning = false; // 标记倒计时结束
        Log.i(TAG, "500毫秒倒计时结束，清理加速画布内容");
        FAccelerateDrawLayer currentAccelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        // CLEAR mode ignores the color and sets every pixel of the accelerate layer to
        // transparent; no surface canvas is posted here, so only that layer's bitmap changes.
        currentAccelerateLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * 笔迹正在绘制
     */
    private void doingWithDrawTraceDoingMessage(FWBDrawerMessage msg) {
        // A new segment cancels any pending clear, so the accelerate layer is not erased while a
        // stroke is still being drawn.
        resetTimer();
        FWBDrawtraceMsg drawtraceMsg = (FWBDrawtraceMsg) msg;
        // The message data is cast unchecked; each element must be an FActionDrawTrace, otherwise
        // the get below throws.
        List<FActionDrawTrace> controls = (List<FActionDrawTrace>) drawtraceMsg.getData();
        FAccelerateDrawLayer accelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();

        for (int i = 0; i < controls.size(); i++) {
            FActionDrawTrace doingActionDraw = controls.get(i);
            // The control advances its state before its graphic is read, so the paths drawn below
            // include the latest points.
            doingActionDraw.updateDoing();
            FGraphic graphic = doingActionDraw.getGraphic();
            //在当前加速层上增量绘制笔迹
            FGraphicTrace trace = (FGraphicTrace) graphic;

            // Only mind-map controls that carry a node to enlarge take the region-rebuild branch;
            // every other case draws incrementally.
            if (doingActionDraw instanceof FActionAccelerateDrawTraceWithControl) {
                FActionAccelerateDrawTraceWithControl withControl = (FActionAccelerateDrawTraceWithControl) doingActionDraw;
                if (withControl.getToEnlargeMindMap() != null) {
                    // updateDoing on the mind-map object returns the region to rebuild; a null
                    // result means nothing to enlarge this time, so the plain incremental path is
                    // used.
                    RectF unionRect = withControl.getToEnlargeMindMap().updateDoing();
                    if (unionRect != null) {
                        Canvas accelerateCanvas = accelerateLayer.getCanvas();
                        accelerateCanvas.save();
                        // Both canvases are saved before clipping so each clip can be undone by a
                        // restore after the region is repainted.
                        Canvas drawedLayerCanvas = surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas();
                        drawedLayerCanvas.save();
                        accelerateCanvas.clipRect(unionRect);
                        List<FGraphic> graphics = withControl.getPage().getGraphicManager().getGraphics();
                        drawedLayerCanvas.clipRect(unionRect);

                        // Inside the clip, the drawn layer is wiped and every page graphic that
                        // crosses the rect is repainted, rebuilding only that region.
                        drawedLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        for (int k = 0; k < graphics.size(); k++) {
                            FGraphic fGraphic = graphics.get(k);
                            // Graphics whose bounds do not meet the region are skipped; they
                            // cannot change pixels inside the clip.
                            if (!MathUtils.isRectCross(unionRect, fGraphic.getBound())) {
                                continue;
                            }
                            fGraphic.draw(drawedLayerCanvas);
                        }
                        //恢复
                        drawedLayerCanvas.restore();

                        // Drawn after the restore, so the stroke reaches the drawn layer without
                        // the clip.
                        graphic.draw(drawedLayerCanvas);
                        // The accelerate canvas is still clipped to unionRect, so only that region
                        // is replaced by the rebuilt drawn layer before its clip is removed and
                        // the whole trace is drawn on top.
                        accelerateCanvas.drawBitmap(surfaceViewAccelerateDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
                        accelerateCanvas.restore();

                        ((FGraphicTrace) graphic).draw(accelerateCanvas);
                    } else {
                        // Only the current path segment is drawn, then the paths are swapped so
                        // the next drawing message paints the following segment instead of the
                        // whole stroke again.
                        trace.drawCurrentToDrawPath(accelerateLayer.getCanvas());
                        FGraphicTrace lineGraphic = (FGraphicTrace) graphic;
                        lineGraphic.swapLastAndCurrentPaths();
                    }
                } else {
                    // A mind-map control with no node to enlarge draws incrementally, like a plain
                    // stroke.
                    trace.drawCurrentToDrawPath(accelerateLayer.getCanvas());
                    FGraphicTrace lineGraphic = (FGraphicTrace) graphic;
                    lineGraphic.swapLastAndCurrentPaths();
                }
            } else {
                // Plain stroke controls always use incremental segment drawing.
                trace.drawCurrentToDrawPath(accelerateLayer.getCanvas());
                FGraphicTrace lineGraphic = (FGraphicTrace) graphic;
                lineGraphic.swapLastAndCurrentPaths();
            }
        }
    }

    /**
     * 笔迹绘制结束
     */
    private void doingWithDrawTraceEndMessage(FWBDrawerMessage msg) {
        // Unchecked cast of the message data; each element is treated as a finished stroke
        // control.
        List<FActionDrawTrace> controls = (List<FActionDrawTrace>) msg.getData();

        FAccelerateDrawLayer accelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        // Ends up holding the page of the last control in the list, and is passed to
        // drawingTopGraphics during the merge.
        FPage page = null;
        for (int i = 0; i < controls.size(); i++) {
            FActionDrawTrace doneControl = controls.get(i);
            // updateEnd runs before drawing so the graphic holds its final points.
            doneControl.updateEnd();
            page = doneControl.getPage();
            FGraphic graphic = doneControl.getGraphic();
            FGraphicTrace doneTrace = (FGraphicTrace) graphic;
            // The last segment is painted onto the accelerate layer first so the screen shows the
            // complete stroke before the merge.
            doneTrace.drawCurrentToDrawPath(accelerateLayer.getCanvas());
            doneTrace.swapLastAndCurrentPaths();
            // One in-progress stroke is released per control, matching the per-control increment
            // made by the start message.
            currentTraceGraphicCount--;
            //将绘制的笔迹恢复到缓存层和绘制层
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            // The whole graphic is committed to both cached and drawn layers, so later repaints
            // built from those bitmaps include it.
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        // 同时将名称图层的图形绘制到缓存层和绘制层
        List<FGraphic> nameGraphics = controls.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        // Available name labels are redrawn over the committed strokes on both layers; this runs
        // on every end message, even while other strokes are still in progress.
        for (int i = 0; i < nameGraphics.size(); i++) {
            FGraphic nameGraphic = nameGraphics.get(i);
            if (!nameGraphic.isAvailable()) {
                continue;
            }
            nameGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        // A start message adds one to the count per control it holds, and an end message
        // subtracts one per control; the count is clamped at 0 here, so the merge below still
        // runs.
        if (currentTraceGraphicCount < 0) {
            currentTraceGraphicCount = 0;
        }
        //说明没有笔迹绘制了，开始进行合并
        if (currentTraceGraphicCount == 0) {
            // The first bound is copied so that union never changes a graphic's own RectF.
            // Example: bounds (0,0,10,10) and (5,5,20,30) merge to (0,0,20,30).
            RectF mergeRect = null;
            //遍历绘制添加过的笔迹和名称，合并它们的区域作为脏区域
            for (FGraphic graphic : drawedGraphics) {
                // Unavailable graphics add nothing to the dirty area.
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF graphicBound = graphic.getBound();
                if (graphicBound != null) {
                    if (mergeRect == null) {
                        mergeRect = new RectF(graphicBound);
                    } else {
                        mergeRect.union(graphicBound);
                    }
                }
            }
            // For a mind-map node, every page graphic crossing the parent bound is repainted into
            // the cached layer under a clip, and that bound joins the dirty area.
            if (!controls.isEmpty() && controls.get(0) instanceof FActionAccelerateDrawTraceWithControl) {
                // 思维导图节点：将父节点区域重绘到缓存层，并合并到脏区域
                FActionAccelerateDrawTraceWithControl withControl = (FActionAccelerateDrawTraceWithControl) controls.get(0);
                if (withControl.getToEnlargeMindMap() != null) {
                    RectF parentRect = withControl.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound();
                    Canvas cachedLayerCanvas = surfaceViewAccelerateDrawer.getCachedLayer().getCanvas();
                    cachedLayerCanvas.save();

                    List<FGraphic> graphics = withControl.getPage().getGraphicManager().getGraphics();
                    cachedLayerCanvas.clipRect(parentRect);
                    for (FGraphic graphic : graphics) {
                        if (!MathUtils.isRectCross(parentRect, graphic.getBound())) {
                            continue;
                        }
                        graphic.draw(cachedLayerCanvas);
                    }
                    cachedLayerCanvas.restore();
                    mergeRect.union(parentRect);
                }
            }
            // The drawer turns the merged bound into the list of rects to repaint on screen.
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(mergeRect);
            Canvas lockedCanvas = null;
            Log.d(TAG, "准备锁住canvas");
            // The lock flag is chosen by which of the two accelerate layers is current.
            if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
            } else {
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);

            }
            // If the lock fails nothing is posted and the list is kept, so these bounds fold into
            // the next merge; the timer still starts below.
            if (lockedCanvas != null) {
                List<FGraphic> secondLayerGraphics = controls.get(0).getPage().getGraphicManager().getSecondLayerGraphics();
                for (int i = 0; i < dirtyRects.size(); i++) {
                    RectF dirtyRect = dirtyRects.get(i);
                    // Save counts are kept so restoreToCount removes exactly this iteration's
                    // clips; because clips only shrink, leftover clips would hide the next dirty
                    // rect.
                    int countSave = lockedCanvas.save();
                    int countSave1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                    int countSave2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                    lockedCanvas.clipRect(dirtyRect);
                    surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);

                    //恢复最上层的图形

                    drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), dirtyRect, page);
                    // Both layers get the same call inside this rect, keeping the cached and drawn
                    // layers in step.
                    drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), dirtyRect, page);
                    //将缓存层绘制到锁定的屏幕画布
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                    //添加二层图形

                    for (int k = 0; k < secondLayerGraphics.size(); k++) {
                        // Second-layer graphics go onto the screen canvas only, over the cached
                        // bitmap, and are not written into either layer.
                        FGraphic fGraphic = secondLayerGraphics.get(k);
                        if (!fGraphic.isAvailable())
                            continue;
                        if (!fGraphic.isAvailable()) {
                            continue;
                        }
                        // Only second-layer graphics that cross the current dirty rect are drawn.
                        if (!MathUtils.isRectCross(dirtyRect, fGraphic.getBound())) {
                            continue;
                        }
                        fGraphic.draw(lockedCanvas);
                    }

                    // Each canvas is restored to its own saved count, because their save stacks
                    // are separate.
                    lockedCanvas.restoreToCount(countSave);
                    surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(countSave1);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(countSave2);
                }
                Log.d(TAG, "释放了canvas");
                // The list is cleared once the canvas is posted, so the next batch of strokes
                // starts a new dirty area.
                surfaceViewDrawer.postCanvas(lockedCanvas);
                drawedGraphics.clear();
            }
            // 开启定时，如果到点都没有绘制，则将加速层内容擦除。
            startTimer();
        }
    }

    /**
     * 已绘制作废
     */
    private void doingWithDrawTraceInvalidateMessage(FWBDrawerMessage msg) {
        FWBDrawtraceMsg drawtraceMsg = (FWBDrawtraceMsg) msg;
        List<FActionDrawTrace> controls = (List<FActionDrawTrace>) drawtraceMsg.getData();

        // Only the first control of the message is invalidated.
        FActionDrawTrace invalidateControl = controls.get(0);
        RectF invalidateBound = invalidateControl.updateInvalidate();
        FGraphic invalidateGraphic = invalidateControl.getGraphic();
        FAccelerateDrawLayer accelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        List<RectF> dirtyRects;
        // A null bound ends the handler before the count changes and without restarting the timer.
        if (invalidateBound == null)
            return;
        //说明无效的图形是正在绘制的笔迹
        if (drawedGraphics.contains(invalidateGraphic)) {
            // A graphic still in the list was counted by a start message and has not been merged,
            // so its count is released, never going below zero.
            currentTraceGraphicCount--;
            if (currentTraceGraphicCount < 0) {
                //防止计数为负
                currentTraceGraphicCount = 0;
            }
        }
        // Graphics on layer 2 repaint through the accelerate layer; graphics on other layers
        // rebuild the region from the background bitmap.
        if (invalidateGraphic.getLayer() == 2) {
            //将与作废区域相交的已绘制笔迹重绘到加速层
            for (int i = 0; i < drawedGraphics.size(); i++) {
                FGraphic graphic = drawedGraphics.get(i);
                if (!MathUtils.isRectCross(invalidateBound, graphic.getBound())) {
                    continue;
                }
                // Recorded graphics that cross the voided bound are painted again onto the current
                // accelerate layer.
                graphic.draw(accelerateLayer.getCanvas());
            }

            // The surface is only updated when no stroke is in progress; otherwise just the
            // accelerate layer changes here.
            if (currentTraceGraphicCount == 0) {
                RectF mergeRect = null;
                //合并所有绘制添加过的图形区域作为脏区域
                for (int i = 0; i < drawedGraphics.size(); i++) {
                    FGraphic graphic = drawedGraphics.get(i);
                    RectF graphicBound = graphic.getBound();
                    if (graphicBound != null) {
                        if (mergeRect == null) {
                            mergeRect = new RectF(graphicBound);
                        } else {
                            mergeRect.union(graphicBound);
                        }
                    }
                }
                // The dirty rects are computed from the merged bound as it stands at this point.
                dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(mergeRect);
                Canvas lockedCanvas = null;
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
                } else {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);

                }

                // The mind-map parent bound is repainted into the cached layer and merged into
                // mergeRect, with a null check unlike the end handler.
                if (!controls.isEmpty() && controls.get(0) instanceof FActionAccelerateDrawTraceWithControl) {
                    // 思维导图节点：将父节点区域重绘到缓存层，并合并到脏区域
                    FActionAccelerateDrawTraceWithControl withControl = (FActionAccelerateDrawTraceWithControl) controls.get(0);
                    if (withControl.getToEnlargeMindMap() != null) {
                        RectF parentRect = withControl.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound();
                        Canvas cachedLayerCanvas = surfaceViewAccelerateDrawer.getCachedLayer().getCanvas();
                        cachedLayerCanvas.save();

                        List<FGraphic> graphics = withControl.getPage().getGraphicManager().getGraphics();
                        cachedLayerCanvas.clipRect(parentRect);
                        for (FGraphic graphic : graphics) {
                            if (!MathUtils.isRectCross(parentRect, graphic.getBound())) {
                                continue;
                            }
                            graphic.draw(cachedLayerCanvas);
                        }
                        cachedLayerCanvas.restore();
                        if (mergeRect == null) {
                            mergeRect = new RectF(parentRect);
                        } else {
                            mergeRect.union(parentRect);
                        }
                    }
                }

                // When the lock fails, the recorded graphics and the drawer's dirty rects are
                // dropped and the handler returns without starting the timer.
                if (lockedCanvas == null) {
                    drawedGraphics.clear();
                    surfaceViewAccelerateDrawer.clearDirtyRects();
                    return;
                }
                // Only the cached bitmap is copied into each dirty rect; top graphics and
                // second-layer graphics are not redrawn on this path.
                for (int i = 0; i < dirtyRects.size(); i++) {
                    RectF dirtyRect = dirtyRects.get(i);
                    int countSave = lockedCanvas.save();
                    lockedCanvas.clipRect(dirtyRect);
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                    lockedCanvas.restoreToCount(countSave);
                }
                surfaceViewDrawer.postCanvas(lockedCanvas);
                drawedGraphics.clear();
            }
        } else {
            // 如果当前是非第二层图层
            List<FGraphic> pageGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();

            // Dirty rects come from the voided bound alone.
            dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateBound);
            Canvas lockedCanvas;

            // With no stroke in progress the list is emptied and a fresh lock is taken; otherwise
            // the canvas the drawer already holds locked is reused.
            if (currentTraceGraphicCount == 0) {
                drawedGraphics.clear();
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
                } else {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);

                }
            } else {
                lockedCanvas = surfaceViewAccelerateDrawer.getLockedCanvas();
            }
            // Without a canvas, the drawer's dirty rects are cleared and the handler returns
            // without starting the timer.
            if (lockedCanvas == null) {
                surfaceViewAccelerateDrawer.clearDirtyRects();
                return;
            }

            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF dirtyRect = dirtyRects.get(i);
                int countSave = lockedCanvas.save();
                int countSave1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int countSave2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                lockedCanvas.clipRect(dirtyRect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);

                // Each rect is rebuilt from scratch: background onto the screen and cached layer,
                // the drawn layer cleared to transparent, then every page graphic crossing the
                // rect drawn onto all three.
                lockedCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (FGraphic graphic : pageGraphics) {
                    RectF graphicBound = graphic.getBound();
                    // Graphics without a bound are skipped before the intersection test.
                    if (graphicBound == null) {
                        continue;
                    }
                    if (!MathUtils.isRectCross(dirtyRect, graphicBound)) {
                        continue;
                    }
                    //将图形恢复到屏幕、缓存层和绘制层
                    graphic.draw(lockedCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }

                // Restores the three canvases so the next rect starts with no clip left over.
                lockedCanvas.restoreToCount(countSave);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(countSave1);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(countSave2);
            }
            surfaceViewDrawer.postCanvas(lockedCanvas);
        }
        // Reached by both branches unless an early return happened, arming the clear of the
        // accelerate layer.
        startTimer();
    }

    /**
     * 笔迹开始绘制
     */
    private void doingWithTraceDrawStartMessage(FWBDrawerMessage msg) {
        // 笔迹开始绘制，关闭定时器，
        resetTimer();

        List<FActionDrawTrace> controls = (List<FActionDrawTrace>) msg.getData();
        // Only the first start of a batch switches the layer and locks the surface. Example: two
        // start messages with one control each switch once, and the count ends at 2.
        if (currentTraceGraphicCount == 0) {
            // A fresh accelerate layer is taken so the new stroke does not draw over the previous
            // batch's layer, which the timer may still clear.
            surfaceViewAccelerateDrawer.switchAccelerateLayer();
            Canvas lockedCanvas = null;
            if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                // The lock flag depends on which accelerate layer the switch selected.
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(android.R.raw.loaderror);
            } else {
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
            }
            // Needs a locked canvas and at least one control; when the lock fails, the controls
            // are still recorded and counted below.
            if (lockedCanvas != null && controls.size() > 0) {
                //如果是思维导图的笔迹命令绘制，要清除缓存层中父图形的区域，然后拷贝绘制层的底图显示。
                if (controls.get(0) instanceof FActionAccelerateDrawTraceWithControl) {
                    FActionAccelerateDrawTraceWithControl withControl = (FActionAccelerateDrawTraceWithControl) controls.get(0);
                    // For a mind-map node, the parent region in the cached layer is overwritten
                    // with the background, the screen shows the cached bitmap there, and the
                    // accelerate layer copies the drawn layer in the same rects.
                    if (withControl.getToEnlargeMindMap() != null) {
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().save();
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas()
                                .clipRect(withControl.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound());
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0,
                                backgroundPaint);
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().restore();

                        FAccelerateDrawLayer currentAccelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
                        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(withControl.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound());
                        for (int i = 0; i < dirtyRects.size(); i++) {
                            int saveCount = lockedCanvas.save();
                            currentAccelerateLayer.getCanvas().save();
                            lockedCanvas.clipRect(dirtyRects.get(i));
                            currentAccelerateLayer.getCanvas().clipRect(dirtyRects.get(i));
                            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0,
                                    backgroundPaint);
                            currentAccelerateLayer.getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
                            currentAccelerateLayer.getCanvas().restore();
                            lockedCanvas.restoreToCount(saveCount);
                        }

                        // This path posts, records and counts by itself and then returns, so the
                        // shared tail below cannot post the canvas or add the count a second time.
                        surfaceViewDrawer.postCanvas(lockedCanvas);
                        for (int i = 0; i < controls.size(); i++) {
                            FGraphic graphic = controls.get(i).getGraphic();
                            drawedGraphics.add(graphic);
                        }
                        currentTraceGraphicCount += controls.size();
                        return;
                    }
                }

                //如果绘制笔迹，需要收集名称图层的区域
                List<FGraphic> nameGraphics = controls.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();

                List<RectF> dirtyRects;
                List<RectF> nameRects = new ArrayList<>();
                // Gathers the bounds of available name labels into nameRects.
                for (int i = 0; i < nameGraphics.size(); i++) {
                    FGraphic graphic = nameGraphics.get(i);
                    if (!graphic.isAvailable())
                        continue;
                    RectF nameBound = graphic.getBound();
                    if (nameBound != null) {
                        nameRects.add(nameBound);
                    }
                }
                RectF bufferRect = new RectF(0, 0, 0, 0);
                dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bufferRect);

                // The cached bitmap is copied into each rect returned by the drawer, each under
                // its own clip.
                for (int i = 0; i < dirtyRects.size(); i++) {
                    RectF drawtraceBound = dirtyRects.get(i);
                    int countSave = lockedCanvas.save();
                    lockedCanvas.clipRect(drawtraceBound);
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0,
                            backgroundPaint);
                    lockedCanvas.restoreToCount(countSave);
                }
            }
            // Posts the canvas once for the non-mind-map path.
            if (lockedCanvas != null) {
                surfaceViewDrawer.postCanvas(lockedCanvas);
            }
        }
        // Each control's graphic is recorded and counted, even when this start did not switch
        // layers.
        for (int i = 0; i < controls.size(); i++) {
            FGraphic graphic = controls.get(i).getGraphic();
            drawedGraphics.add(graphic);
        }

        currentTraceGraphicCount += controls.size();
    }

    /**
     * 添加名称图形时，将名称图形及其区域内的第二层图形刷新到屏幕
     */
    private void doingWithTraceDrawADDNameLabelMessage(FWBDrawerMessage msg) {
        FWBDrawtraceMsg drawtraceMsg = (FWBDrawtraceMsg) msg;
        List<FActionDrawTrace> controls = (List<FActionDrawTrace>) drawtraceMsg.getData();
        List<FGraphic> nameGraphics = controls.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        List<RectF> dirtyRects;
        List<RectF> nameRects = new ArrayList<>();
        for (int i = 0; i < nameGraphics.size(); i++) {
            FGraphic graphic = nameGraphics.get(i);
            if (!graphic.isAvailable())
                continue;
            RectF nameBound = graphic.getBound();
            if (nameBound != null) {
                nameRects.add(nameBound);
            }
        }

        // With no available label there is nothing to repaint, so nothing is posted.
        if (nameRects.size() <= 0)
            return;
        dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(nameRects);
        // Uses the canvas the drawer already holds locked instead of taking a new lock; with none,
        // nothing is drawn.
        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
        if (lockedCanvas == null)
            return;
        List<FGraphic> secondLayerGraphics = controls.get(0).getPage().getGraphicManager().getSecondLayerGraphics();
        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF dirtyRect = dirtyRects.get(i);
            int countSave = lockedCanvas.save();
            lockedCanvas.clipRect(dirtyRect);
            // The cached bitmap restores the region first, then second-layer graphics and then
            // labels are painted, so labels end up on top.
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            //添加第二层图形
            for (FGraphic fGraphic : secondLayerGraphics) {
                if (!fGraphic.isAvailable())
                    continue;
                if (!fGraphic.isAvailable()) {
                    continue;
                }
                if (!MathUtils.isRectCross(dirtyRect, fGraphic.getBound())) {
                    continue;
                }
                fGraphic.draw(lockedCanvas);
            }
            //添加名称图形
            for (int k = 0; k < nameGraphics.size(); k++) {
                FGraphic fGraphic = nameGraphics.get(k);
                if (!fGraphic.isAvailable())
                    continue;
                if (!fGraphic.isAvailable()) {
                    continue;
                }
                if (!MathUtils.isRectCross(dirtyRect, fGraphic.getBound())) {
                    continue;
                }
                fGraphic.draw(lockedCanvas);
                // Each drawn label is recorded so the next merge includes its bound.
                drawedGraphics.add(fGraphic);
            }

            lockedCanvas.restoreToCount(countSave);
        }
        // Posts once after every dirty rect has been repainted.
        surfaceViewDrawer.postCanvas(lockedCanvas);
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage msg) {
        // Dispatches on message type to the five handlers registered in the constructor.
        if (msg.getType() == FWBDrawerMessageType.DRAWTRACE_START) {
            doingWithTraceDrawStartMessage(msg);
        } else if (msg.getType() == FWBDrawerMessageType.DRAWTRACE_DRAWING) {
            doingWithDrawTraceDoingMessage(msg);
        } else if (msg.getType() == FWBDrawerMessageType.DRAWTRACE_END) {
            doingWithDrawTraceEndMessage(msg);
        } else if (msg.getType() == FWBDrawerMessageType.DRAWTRACE_INVALIDATE) {
            doingWithDrawTraceInvalidateMessage(msg);
        } else if (msg.getType() == FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(msg);
        }
    }

    @Override
    public boolean isAccelerateDrawer() {
        // Always true: this drawer runs on the accelerate-layer path.
        return true;
    }
}
