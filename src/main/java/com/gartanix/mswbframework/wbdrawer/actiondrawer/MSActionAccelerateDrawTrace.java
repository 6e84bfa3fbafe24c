/*
 * Handles the drawing of strokes on the accelerated surface drawer by reacting to five message
 * types: stroke start, stroke in progress, stroke end, invalidate, and name-label add. A stroke
 * start switches the accelerate layer for the first open stroke and repaints the surface from the
 * cached layer. In-progress messages draw only the newest path segment onto the current accelerate
 * layer and sync its preview. At stroke end each graphic is committed to the cached and drawn
 * layers; when no stroke is open any more, the surface is locked over the tracked bounds and
 * copied from the cached layer. The open-stroke count and the tracked-graphics list are shared by
 * all handlers, so each stroke must go through start, then drawing, then end.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionAccelerateDrawTraceWithControl;
import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.List;

// 高速画线过程，采用额外的加速图层进行合成
public class MSActionAccelerateDrawTrace extends MSActionNormalDrawer {

    private static final String TAG = "MSActionAccelerateDrawTrace";
    /**
     * Semi-transparent yellow fill paint, set up in the constructor.
     */
    private Paint debugPaint = new Paint();
    // 当前正在绘画的图元数
    private int currentTraceGraphicCount = 0;



    // 画过的图元
    private List<MSGraphic> drawedGraphics = new ArrayList<>();

    /**
     * The same object as the inherited surfaceViewDrawer, cast once so the accelerate-specific
     * calls (layer switching, flagged surface locks) need no repeated cast.
     */
    private MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;

    public MSActionAccelerateDrawTrace(MSSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);

        // Registers the five message types that doingWithMessage dispatches on.
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_DRAWING);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);


        // Throws ClassCastException if the drawer passed in is not an
        // MSSurfaceViewAccelerateDrawer, so this action works only with the accelerated drawer.
        surfaceViewAccelerateDrawer = (MSSurfaceViewAccelerateDrawer) surfaceViewDrawer;
        // 以下是debug使用的
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x80FFFF00);
    }

    @Override
    public boolean isDealWithMessage(MSWBDrawerMessage message) {
        // The message is accepted only if the base class accepts it and the accelerate drawer
        // reports that it is prepared. Because of the short-circuit &&,
        // prepareAccelerationForDrawing is called only after the base check passes, and it is
        // called again on every such check.
        return super.isDealWithMessage(message) && surfaceViewAccelerateDrawer.prepareAccelerationForDrawing();
    }

    // 过程中
    private void doingWithDrawTraceDoingMessage(MSWBDrawerMessage message) {
        // Resets the manager's timer on each in-progress message; only the end and invalidate
        // handlers start it again.
        MSActionDrawerManager.getInstance().resetTimer();
        // Unlike the end handler, the message is cast to MSWBDrawtraceMsg; its data must be a list
        // of MSActionDrawTrace.
        List<MSActionDrawTrace> drawTraceList = (List<MSActionDrawTrace>) ((MSWBDrawtraceMsg)message).getData();
        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();

        // previewDirtyRect gathers each trace's incremental update bound, while
        // replacingPreviewDirtyRect gathers whole-trace bounds for pens that need preview
        // replacement; null means nothing has been gathered yet.
        RectF previewDirtyRect = null;
        RectF replacingPreviewDirtyRect = null;
        for (int i = 0 ; i < drawTraceList.size(); i++) {
            MSActionDrawTrace drawTrace = drawTraceList.get(i);
            // Null or empty bounds from updateDoing are ignored by the union helper, so a trace
            // that changed nothing does not widen the preview sync.
            RectF updatedBound = drawTrace.updateDoing();
            previewDirtyRect = unionPreviewDirtyRect(previewDirtyRect, updatedBound);
            MSGraphic graphic = drawTrace.getGraphic();

            // 画线
            MSGraphicTrace graphicTrace = (MSGraphicTrace) graphic;
            // The cast just above requires every graphic here to be an MSGraphicTrace. For
            // replacement pens nothing is drawn per segment: the whole trace bound is kept,
            // repaintTracePreview redraws it after the loop, and the paths are still swapped so
            // the path state advances as in the incremental case.
            if (graphicTrace.getPen().needsPreviewReplacement()){
                // 需要替换预览的画笔，只累积区域，稍后统一重绘preview
                replacingPreviewDirtyRect = unionPreviewDirtyRect(replacingPreviewDirtyRect, graphicTrace.getBound());
                graphicTrace.swapLastAndCurrentPaths();
                continue;
            } else if (drawTrace instanceof MSActionAccelerateDrawTraceWithControl) {
                // 思维导图放大缩小
                MSActionAccelerateDrawTraceWithControl action = (MSActionAccelerateDrawTraceWithControl) drawTrace;
                // Only a control action that carries a mind-map node to enlarge takes this path;
                // otherwise execution falls through to the plain incremental draw at the end of
                // the loop.
                if (action.getToEnlargeMindMap() != null) {

                    // A null bound from the mind-map update takes the else branch, which draws
                    // just the stroke segment; a non-null bound also widens the preview sync area.
                    RectF drawMindmapBound = action.getToEnlargeMindMap().updateDoing();
                    previewDirtyRect = unionPreviewDirtyRect(previewDirtyRect, drawMindmapBound);
                    if (drawMindmapBound != null) {
                        // 在思维导图区域内清空已画层并重绘相交图元，再合成到加速图层
                        accelerateDrawLayer.getCanvas().save();
                        // Both canvases are saved before clipping. The drawn layer is restored
                        // before the stroke is redrawn on it without a clip, while the accelerate
                        // canvas stays clipped through the bitmap copy below.
                        surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas().save();

                        accelerateDrawLayer.getCanvas().clipRect(drawMindmapBound);

                        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

                        // The drawn layer is cleared only inside the mind-map bound, and every
                        // page graphic crossing that bound is redrawn, rebuilding the area for the
                        // node's new size.
                        surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas().clipRect(drawMindmapBound);
                        surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        for (int j = 0; j < graphics.size(); ++j) {
                            MSGraphic g = graphics.get(j);
                            if (MathUtils.isRectCross(drawMindmapBound, g.getBound())) {
                                g.draw(surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas());
                            }
                        }

                        surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas().restore();
                        // Drawn after the restore, so the whole current graphic lands on the drawn
                        // layer, not just the part inside the mind-map bound.
                        graphic.draw(surfaceViewAccelerateDrawer.getDrawedLayer().getCanvas());

                        // The whole drawn-layer bitmap is copied, but the clip limits the change
                        // on the accelerate layer to the mind-map bound.
                        accelerateDrawLayer.getCanvas().drawBitmap(surfaceViewAccelerateDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
                        accelerateDrawLayer.getCanvas().restore();

                        // The full trace is drawn onto the accelerate layer, not only the latest
                        // segment, and in this branch the paths are not swapped.
                        graphicTrace.draw(accelerateDrawLayer.getCanvas());

                    } else {
                        graphicTrace.drawCurrentToDrawPath(accelerateDrawLayer.getCanvas());
                        // 最后两个路径互换
                        graphicTrace.swapLastAndCurrentPaths();
                    }
                    // Skips the generic segment draw below so the stroke is not drawn a second
                    // time.
                    continue;
                }
            }


            // The common case: only the newest segment is drawn to the accelerate layer, then the
            // paths swap so the next message continues from it.
            graphicTrace.drawCurrentToDrawPath(accelerateDrawLayer.getCanvas());
            // 最后两个路径互换
            graphicTrace.swapLastAndCurrentPaths();
        }
        // If any pen needed replacement, its gathered area is first repainted from the tracked
        // graphics and the replacing sync is used; otherwise a plain preview sync runs. Both get
        // previewDirtyRect, which stays null when no trace reported a non-empty bound.
        if (replacingPreviewDirtyRect != null) {
            // 重绘preview并同步替换区域
            repaintTracePreview(accelerateDrawLayer, replacingPreviewDirtyRect);
            accelerateDrawLayer.syncReplacingPreview(previewDirtyRect);
        } else {
            accelerateDrawLayer.syncPreview(previewDirtyRect);
        }
    }

    /**
     * Clears the accelerate canvas inside rect, then redraws every available tracked graphic whose
     * bound intersects it. Because drawedGraphics holds all graphics started since the last
     * refresh, strokes from other open pointers in that area are redrawn as well. restoreToCount
     * brings back the clip the canvas had before.
     */
    private void repaintTracePreview(MSAccelerateDrawLayer accelerateDrawLayer, RectF rect) {
        Canvas canvas = accelerateDrawLayer.getCanvas();
        int saveCount = canvas.save();
        canvas.clipRect(rect);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (MSGraphic drawedGraphic : drawedGraphics) {
            // RectF.intersects needs non-null rectangles, so graphics without a bound are filtered
            // out first.
            if (drawedGraphic.isAvailable() && drawedGraphic.getBound() != null && RectF.intersects(rect, drawedGraphic.getBound())) {
                drawedGraphic.draw(canvas);
            }
        }
        canvas.restoreToCount(saveCount);
    }


    /**
     * 合并脏区域，忽略null或空的矩形
     */
    private RectF unionPreviewDirtyRect(RectF unionedRect, RectF rect) {
        // Example: null plus (0,0,10,10) returns a new (0,0,10,10), copied so the caller's
        // rectangle is never changed later; adding (5,5,20,8) then unions in place to (0,0,20,10).
        if (rect == null || rect.isEmpty()) {
            return unionedRect;
        }
        if (unionedRect == null) {
            return new RectF(rect);
        }
        unionedRect.union(rect);
        return unionedRect;
    }

    // 出手
    private void doingWithDrawTraceEndMessage(MSWBDrawerMessage message) {
        // The end message's data is cast directly to the trace list, without the MSWBDrawtraceMsg
        // cast the drawing handler uses.
        List<MSActionDrawTrace> drawTraceList = (List<MSActionDrawTrace>)message.getData();
        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        RectF previewDirtyRect = null;
        RectF replacingPreviewDirtyRect = null;
        MSPage page = null;
        // Becomes true if any trace reports container mutations; the page's dirty area is then
        // redrawn after the final surface refresh.
        boolean updateDirtyArea = false;
        for (int i = 0 ; i < drawTraceList.size(); i++) {
            MSActionDrawTrace drawTrace = drawTraceList.get(i);
            RectF bound = drawTrace.updateEnd();
            updateDirtyArea |= drawTrace.hasContainerMutations();
            previewDirtyRect = unionPreviewDirtyRect(previewDirtyRect, bound);
            // Overwritten on each pass, so after the loop page is the last trace's page; it is
            // used only for the dirty-area redraw.
            page = drawTrace.getPage();


            MSGraphic graphic = drawTrace.getGraphic();
            MSGraphicTrace graphicTrace = (MSGraphicTrace) graphic;

            // Replacement pens gather only the final bound for a later repaint; other pens draw
            // their last segment onto the accelerate layer.
            if (graphicTrace.getPen().needsPreviewReplacement()){
                // 只累积区域，稍后统一重绘preview
                replacingPreviewDirtyRect = unionPreviewDirtyRect(replacingPreviewDirtyRect, bound);
            } else {
                // 画到accelerateDrawLayer进行合成
                graphicTrace.drawCurrentToDrawPath(accelerateDrawLayer.getCanvas());
            }
            // 路径交换
            graphicTrace.swapLastAndCurrentPaths();
            // Decrements once per ended trace, while start increments once per message, so a
            // multi-trace list can push the count below zero; the check further down clamps it.
            currentTraceGraphicCount --;


            // 画到缓存层和已画层上
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // Name labels come from the first trace's page and are drawn after the strokes on both
        // layers, so they end up above them.
        List<MSGraphic> nameLabelLayerGraphics = drawTraceList.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (int i = 0; i < nameLabelLayerGraphics.size(); i++) {
            MSGraphic graphic = nameLabelLayerGraphics.get(i);
            if (!graphic.isAvailable())
                continue;
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // When replacement pens were involved, the preview is synced here even if other strokes
        // are still open; otherwise the preview is synced only on the last end.
        if (replacingPreviewDirtyRect != null) {
            // 重绘preview并同步替换区域
            repaintTracePreview(accelerateDrawLayer, replacingPreviewDirtyRect);
            accelerateDrawLayer.syncReplacingPreview(previewDirtyRect);
        }

        if (currentTraceGraphicCount < 0) {
            currentTraceGraphicCount = 0;
        }

        // 所有画线结束后才刷新画布并重启定时器
        if (currentTraceGraphicCount == 0) { // 最后一次
            // Skipped when the replacing sync above has already run for this message.
            if (replacingPreviewDirtyRect == null) {
                accelerateDrawLayer.syncPreview(previewDirtyRect);
            }


            // Union of the bounds of all available tracked graphics: the area the surface must
            // show again from the cached layer. It stays null if no graphic has a bound.
            RectF refreshedRect = null;
            for (MSGraphic g: drawedGraphics) {
                if (!g.isAvailable())
                    continue;
                RectF b = g.getBound();
                if (b == null)
                    continue;
                if (refreshedRect == null) {
                    refreshedRect = new RectF(b);
                } else {
                    refreshedRect.union(b);
                }
            }
            // For a mind-map control action, the cached layer is re-rendered from all page
            // graphics within the enlarged node's parent bound, and that bound is added to the
            // refresh area.
            if (!drawTraceList.isEmpty() && drawTraceList.get(0) instanceof MSActionAccelerateDrawTraceWithControl) {
                MSActionAccelerateDrawTraceWithControl action = (MSActionAccelerateDrawTraceWithControl) drawTraceList.get(0);
                if (action.getToEnlargeMindMap() != null) {
                    RectF parentBound = action.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound();

                    surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().save();
                    List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
                    surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().clipRect(parentBound);
                    for (MSGraphic g : graphics) {
                        if (MathUtils.isRectCross(parentBound, g.getBound())) {
                            g.draw(surfaceViewAccelerateDrawer.getCachedLayer().getCanvas());
                        }
                    }
                    surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().restore();
                    if (refreshedRect == null) {
                        refreshedRect = new RectF(parentBound);
                    } else {
                        refreshedRect.union(parentBound);
                    }
                }
            }

            // The surface is locked and repainted once per rectangle in this list.
            List<RectF> refreshedDirtyRectList = surfaceViewDrawer.getCurrentDirtyRectsByRect(refreshedRect);

            // 准备锁画布
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "准备锁住canvas");
            Canvas interceptCanvas = null;
            // The lock flag is chosen by whether the current accelerate layer number is 0; the
            // start handler uses a different pair of flags.
            if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                interceptCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2100000, refreshedDirtyRectList);
            } else {
                interceptCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2200000, refreshedDirtyRectList);
            }

            // 局部刷新
            if (interceptCanvas != null) {
                // For each rectangle, all three canvases are saved and clipped, the cached-layer
                // bitmap is copied onto the surface with name labels drawn on top, and then each
                // canvas is restored to its own saved count.
                for (RectF wrappedRect: refreshedDirtyRectList) {
                    int accelerateDrawLayerSaveCount = interceptCanvas.save();
                    int cachedLayerSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                    int drawedLayerSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

                    interceptCanvas.clipRect(wrappedRect);
                    surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(wrappedRect);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(wrappedRect);

                    interceptCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

                    // 重绘名字标签层
                    for (int j = 0 ; j < nameLabelLayerGraphics.size(); j++) {
                        MSGraphic g = nameLabelLayerGraphics.get(j);
                        if (!g.isAvailable())
                            continue;
                        g.draw(interceptCanvas);
                    }

                    interceptCanvas.restoreToCount(accelerateDrawLayerSaveCount);
                    surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerSaveCount);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerSaveCount);
                }
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "释放了canvas");
                // drawedGraphics is cleared only when a surface canvas was obtained; after a
                // failed lock the tracked graphics stay and widen the next refresh.
                surfaceViewDrawer.postCanvas(interceptCanvas);
                drawedGraphics.clear();
            }
            // The timer restarts whether or not the lock succeeded.
            MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);

            if (updateDirtyArea) {
                // Redraws the last trace's page over the accumulated preview area, after the
                // surface has been posted.
                redrawPageDirtyArea(page, previewDirtyRect);
            }
        }

    }

    private void doingWithDrawTraceInvalidateMessage(MSWBDrawerMessage message) {
        List<MSActionDrawTrace> drawTraceList = (List<MSActionDrawTrace>)((MSWBDrawtraceMsg)message).getData();
        // Only the first trace in the list is invalidated.
        MSActionDrawTrace drawTrace = drawTraceList.get(0);


        // A null bound returns before the timer is started; the graphic and layer lookups above
        // run regardless.
        RectF bound = drawTrace.updateInvalidate();

        MSGraphic graphic = drawTrace.getGraphic();

        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();

        if (bound == null) {
            return;
        }

        // Only a tracked graphic lowers the open-stroke count, and the count is clamped at zero.
        if (drawedGraphics.contains(graphic)){
            currentTraceGraphicCount--;
            if (currentTraceGraphicCount < 0) {
                currentTraceGraphicCount = 0;
            }
        }
        // For graphics whose layer value is 2, the tracked graphics crossing the bound are drawn
        // again onto the accelerate layer without clearing it first, and the preview is synced for
        // that bound.
        if (graphic.getLayer() == 2) {
            for (int i = 0; i < drawedGraphics.size(); ++i) {
                MSGraphic g = drawedGraphics.get(i);
                if (MathUtils.isRectCross(bound, g.getBound())) {
                    g.draw(accelerateDrawLayer.getCanvas());
                }
            }
            accelerateDrawLayer.syncPreview(bound);
            // Once no stroke is open, the union of the tracked bounds (plus a mind-map parent
            // bound, if present) is refreshed on the surface from the cached layer.
            if (currentTraceGraphicCount == 0) {
                RectF beenDrawnRect = null;
                for (int i = 0; i < drawedGraphics.size(); ++i) {
                    MSGraphic g = drawedGraphics.get(i);
                    RectF gBound = g.getBound();
                    if (gBound == null) {
                        continue;
                    }
                    if (beenDrawnRect == null) {
                        beenDrawnRect = new RectF(gBound);
                    } else {
                        beenDrawnRect.union(gBound);
                    }
                }
                if (!drawTraceList.isEmpty() && drawTraceList.get(0) instanceof MSActionAccelerateDrawTraceWithControl) {
                    MSActionAccelerateDrawTraceWithControl action = (MSActionAccelerateDrawTraceWithControl) drawTraceList.get(0);
                    if (action.getToEnlargeMindMap() != null) {

                        RectF parentBound = action.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound();

                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().save();
                        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().clipRect(parentBound);
                        for (MSGraphic g : graphics) {
                            if (MathUtils.isRectCross(parentBound, g.getBound())) {
                                g.draw(surfaceViewAccelerateDrawer.getCachedLayer().getCanvas());
                            }
                        }
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().restore();
                        if (beenDrawnRect == null) {
                            beenDrawnRect = new RectF(parentBound);
                        } else {
                            beenDrawnRect.union(parentBound);
                        }
                    }
                }

                List<RectF> wrappedRectList = surfaceViewDrawer.getCurrentDirtyRectsByRect(beenDrawnRect);

                Canvas canvas = null;
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2100000, wrappedRectList);
                } else {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2200000, wrappedRectList);
                }

                // After a failed lock, the tracked list and the drawer's dirty rects are both
                // cleared, and the method returns without starting the timer.
                if (canvas == null) {
                    drawedGraphics.clear();
                    surfaceViewAccelerateDrawer.clearDirtyRects();
                    return;
                }

                // Unlike the end handler, only the cached layer is copied here; name labels are
                // not redrawn.
                for (RectF wrappedRect: wrappedRectList) {
                    int accelerateDrawLayerSaveCount = canvas.save();
                    canvas.clipRect(wrappedRect);
                    canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                    canvas.restoreToCount(accelerateDrawLayerSaveCount);
                }
                surfaceViewDrawer.postCanvas(canvas);
                drawedGraphics.clear();
            }
        } else {
            // 其他图层：按脏区域重绘当前页的全部图元
            List<MSGraphic> clearGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
            // In this branch the dirty rects come only from the invalidated bound, and all
            // graphics of the selected page are candidates for redraw.
            List<RectF> wrappedRectList = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
            Canvas canvas = null;
            // With no open strokes the tracked list is cleared and the flagged lock is used;
            // otherwise lockCanvasAndReplaceDirtyRects locks without switching flags.
            if (currentTraceGraphicCount == 0) {
                drawedGraphics.clear();
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2100000, wrappedRectList);
                } else {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x2200000, wrappedRectList);
                }
            } else {
                canvas = surfaceViewAccelerateDrawer.lockCanvasAndReplaceDirtyRects(wrappedRectList);
            }
            // On a failed lock only the drawer's dirty rects are cleared; the tracked list keeps
            // whatever this branch did not clear.
            if (canvas == null) {
                surfaceViewAccelerateDrawer.clearDirtyRects();
                return;
            }
            // 逐个脏区域重绘
            for (RectF wrappedRect: wrappedRectList) {
                int saveCount = canvas.save();
                int cachedSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int drawedSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

                // The surface and cached layer are repainted from the background bitmap and the
                // drawn layer is cleared to transparent, so all three start from the same base
                // before the crossing graphics are drawn onto each.
                canvas.clipRect(wrappedRect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(wrappedRect);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(wrappedRect);
                // 先画背景层
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                for (MSGraphic g : clearGraphics) {
                    RectF gBound = g.getBound();
                    if (gBound == null) {
                        continue;
                    }
                    if (MathUtils.isRectCross(wrappedRect, gBound)) {
                        g.draw(canvas);
                        g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }

                canvas.restoreToCount(saveCount);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveCount);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaveCount);
            }
            surfaceViewDrawer.postCanvas(canvas);

        }
        // Reached by both branches unless they returned early.
        MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);
    }

    // 开始
    private void doingWithTraceDrawStartMessage(MSWBDrawerMessage message) {
        // 停止定时器
        MSActionDrawerManager.getInstance().resetTimer();
        // Start data is a list of traces whose graphics are all tracked below.
        List<MSActionDrawTrace> drawTraceList = (List<MSActionDrawTrace>)message.getData();
        // 第一笔开始时切换加速图层
        if (currentTraceGraphicCount == 0) {
            // The layer is switched only when no stroke is open, so concurrent strokes share one
            // accelerate layer; the layer number after the switch selects the lock flag.
            surfaceViewAccelerateDrawer.switchAccelerateLayer();
            if (drawTraceList.size() > 0) {
                // 思维导图放大缩小
                if (drawTraceList.get(0) instanceof MSActionAccelerateDrawTraceWithControl) {
                    MSActionAccelerateDrawTraceWithControl action = (MSActionAccelerateDrawTraceWithControl) drawTraceList.get(0);
                    if (action.getToEnlargeMindMap() != null) {

                        // The cached layer is reset to the background inside the mind-map parent
                        // bound; then the surface is locked over that bound, the cached layer is
                        // copied onto it and the drawn layer onto the accelerate layer.
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().save();



                        RectF drawMindmapBound = action.getToEnlargeMindMap().getGraphicMindMapNode().getParentBound();

                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().clipRect(drawMindmapBound);
                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);





                        surfaceViewAccelerateDrawer.getCachedLayer().getCanvas().restore();

                        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();

                        List<RectF> wrappedRectList = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawMindmapBound);
                        Canvas canvas;
                        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x1100000, wrappedRectList);
                        } else {
                            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x1200000, wrappedRectList);
                        }
                        // If the lock fails, the method returns without tracking the graphics or
                        // raising the open-stroke count.
                        if (canvas == null) {
                            return;
                        }
                        for (int i = 0; i < wrappedRectList.size(); i++) {
                            int interceptSaveCount = canvas.save();
                            accelerateDrawLayer.getCanvas().save();

                            canvas.clipRect(wrappedRectList.get(i));
                            accelerateDrawLayer.getCanvas().clipRect(wrappedRectList.get(i));
                            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                            accelerateDrawLayer.getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);

                            accelerateDrawLayer.getCanvas().restore();
                            canvas.restoreToCount(interceptSaveCount);
                        }
                        surfaceViewDrawer.postCanvas(canvas);
                        // The mind-map path tracks the graphics and counts the stroke itself, then
                        // returns, skipping the name-label refresh and the shared tail below.
                        for (int i = 0 ; i < drawTraceList.size(); i++) {
                            MSGraphic graphic = drawTraceList.get(i).getGraphic();
                            drawedGraphics.add(graphic);
                        }
                        currentTraceGraphicCount ++;
                        return;
                    }
                }

                // The plain first-stroke path repaints the surface from the cached layer over the
                // name-label areas, with the labels drawn on top.
                List<MSGraphic> nameLabelLayerGraphics = drawTraceList.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();

                List<RectF> clearDirtyRectList = new ArrayList<>();
                for (MSGraphic g : nameLabelLayerGraphics){
                    if (!g.isAvailable()){
                        continue;
                    }

                    RectF bound = g.getBound();
                    if (bound == null) {
                        continue;
                    }
                    clearDirtyRectList.add(bound);
                }
                // The zero-size rectangle means the list passed on always has at least one entry,
                // even when no label has a bound.
                clearDirtyRectList.add(new RectF(0,0,0,0));


                List<RectF> wrappedRectList = surfaceViewDrawer.getCurrentDirtyRects(clearDirtyRectList);

                Canvas canvas = null;
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x1100000, wrappedRectList);
                } else {
                    canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x1200000, wrappedRectList);
                }
                if (canvas == null) {
                    return;
                }
                // In each rectangle the cached-layer bitmap goes down first and the available name
                // labels are drawn over it.
                for (int i = 0; i < wrappedRectList.size(); i++) {
                    RectF wrappedRect = wrappedRectList.get(i);
                    int interceptSaveCount = canvas.save();

                    canvas.clipRect(wrappedRect);
                    canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

                    for (int j = 0 ; j < nameLabelLayerGraphics.size(); j++) {
                        MSGraphic g = nameLabelLayerGraphics.get(j);
                        if (!g.isAvailable())
                            continue;
                        g.draw(canvas);
                    }


                    canvas.restoreToCount(interceptSaveCount);
                }
                surfaceViewDrawer.postCanvas(canvas);

            }

        }

        // Every trace's graphic is tracked, but the count rises only once per message; this runs
        // for every start, not only the first.
        for (int i = 0 ; i < drawTraceList.size(); i++) {
            MSGraphic graphic = drawTraceList.get(i).getGraphic();
            drawedGraphics.add(graphic);
        }
        currentTraceGraphicCount ++;
    }

    private void doingWithTraceDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        List<MSActionDrawTrace> drawTraceList = (List<MSActionDrawTrace>)((MSWBDrawtraceMsg)message).getData();

        MSActionDrawTrace drawTrace = drawTraceList.get(0);

        // Labels are read from the first trace's page only.
        List<MSGraphic> nameLabelLayerGraphics = drawTrace.getPage().getGraphicManager().getNameLabelLayerGraphics();



        // 只刷新名字标签层所在的区域
        List<RectF> clearDirtyRectList = new ArrayList<>();
        for (MSGraphic g : nameLabelLayerGraphics){
            if (!g.isAvailable()){
                continue;
            }
            if (g == null) {
                continue;
            }
            RectF bound = g.getBound();
            if (bound == null) {
                continue;
            }
            clearDirtyRectList.add(bound);
        }


        // With no available label that has a bound, nothing is locked or drawn.
        if (clearDirtyRectList.size() <= 0) {
            return;
        }

        List<RectF> wrappedRectList = surfaceViewDrawer.getCurrentDirtyRects(clearDirtyRectList);
        // Unlike the start and end handlers, this lock uses no layer flag.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(wrappedRectList);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < wrappedRectList.size(); i++) {
            RectF wrappedRect = wrappedRectList.get(i);
            int interceptSaveCount = canvas.save();

            canvas.clipRect(wrappedRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j = 0 ; j < nameLabelLayerGraphics.size(); j++) {
                MSGraphic g = nameLabelLayerGraphics.get(j);
                if (!g.isAvailable())
                    continue;
                if (!g.isAvailable())
                    continue;
                g.draw(canvas);
                // A label is added once for each rectangle it is drawn in, so it can appear in the
                // list more than once; tracked labels are then included in preview repaints and in
                // the end refresh area.
                drawedGraphics.add(g);
            }
            canvas.restoreToCount(interceptSaveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Any other message type is ignored.
        if (message.getType() == MSWBDrawerMessageType.DRAWTRACE_START) {
            doingWithTraceDrawStartMessage(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWTRACE_DRAWING) {
            doingWithDrawTraceDoingMessage(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWTRACE_END) {
            doingWithDrawTraceEndMessage(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWTRACE_INVALIDATE) {
            doingWithDrawTraceInvalidateMessage(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(message);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // Stops the timer so it does not restart the accelerate drawer after release.
        MSActionDrawerManager.getInstance().resetTimer();

        if (drawedGraphics != null) {
            // The list is set to null, so this action must not handle draw messages after being
            // released.
            drawedGraphics.clear();
            drawedGraphics = null;
        }
    }

    /**
     * Marks this action as the accelerated stroke drawer.
     */
    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }
}
