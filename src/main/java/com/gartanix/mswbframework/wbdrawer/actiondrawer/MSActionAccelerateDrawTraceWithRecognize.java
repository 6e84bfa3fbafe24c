/*
 * Turns recognized pen-trace actions into on-screen strokes through a double-buffered acceleration
 * layer, using messages for trace start, progress, end and invalidation, plus a name-label add
 * message that the dispatcher also handles. During a stroke, the new segment of each action is
 * drawn into the current acceleration layer and synced to the preview. When a stroke ends, the
 * finished graphic is written into the cached and drawn layer bitmaps. Once no traced graphic is
 * still open, the cached bitmap and name labels are copied onto the locked surface.
 * currentTraceGraphicCount and drawedGraphics are shared across messages and track open strokes
 * between a start and the final surface refresh.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceRecognizeMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Message action that draws traces with acceleration; the surface drawer passed in must be an
 * MSSurfaceViewAccelerateDrawer, because the constructor casts it.
 */
public class MSActionAccelerateDrawTraceWithRecognize extends MSActionNormalDrawer {

    private static final String TAG = "MSActionAccelerateDrawTraceWithRecognize";
    /**
     * The same object as the base class's surfaceViewDrawer, kept under its accelerate type for
     * the acceleration-layer calls.
     */
    private MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;
    private Paint debugPaint = new Paint();
    /**
     * Open trace count: incremented once per START message, decremented once per action on END or
     * INVALIDATE, and clamped at zero; the surface is flushed from the cached bitmap only when it
     * is zero.
     */
    private int currentTraceGraphicCount = 0;
    /**
     * Graphics drawn since the last surface flush; their bounds make up the region copied to the
     * surface, and the list is cleared after each successful flush.
     */
    private List<MSGraphic> drawedGraphics = new ArrayList<>();

    public MSActionAccelerateDrawTraceWithRecognize(MSSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_DRAWING);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE);

        // A different drawer subclass fails this cast with a ClassCastException when the action is
        // constructed.
        surfaceViewAccelerateDrawer = (MSSurfaceViewAccelerateDrawer) surfaceViewDrawer;

        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x80ffff00);
    }

    /**
     * Because of the short-circuit, prepareAccelerationForDrawing runs only for messages the base
     * class accepts, and a failed preparation makes this action skip the message.
     */
    @Override
    public boolean isDealWithMessage(MSWBDrawerMessage message) {
        return super.isDealWithMessage(message) && surfaceViewAccelerateDrawer.prepareAccelerationForDrawing();
    }

    /**
     * Incremental stroke update: the timer is reset so it does not fire in the middle of a stroke,
     * then each action's new segment is drawn into the acceleration layer.
     */
    private void doingWithDrawTraceDoingMessage(MSWBDrawerMessage drawerMessage) {
        MSActionDrawerManager.getInstance().resetTimer();

        MSWBDrawtraceRecognizeMsg recognizeMsg = (MSWBDrawtraceRecognizeMsg) drawerMessage;
        // The payload is assumed to be a list of trace actions; the cast is unchecked, so a wrong
        // element type only fails when an element is used.
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) recognizeMsg.getData();

        MSAccelerateDrawLayer currentAccelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        RectF doingDirtyRect = null;
        for (int i = 0; i < actions.size(); i++) {
            MSActionDrawTraceWithRecognize action = actions.get(i);
            // updateDoing returns the area this step touched; an empty or null area adds nothing
            // to the union.
            RectF dirtyRect = action.updateDoing();
            doingDirtyRect = unionPreviewDirtyRect(doingDirtyRect, dirtyRect);
            MSGraphicTrace graphic = (MSGraphicTrace) action.getGraphic();
            graphic.drawCurrentToDrawPath(currentAccelerateLayer.getCanvas());
            // Swapping right after drawing makes the next DRAWING message draw only the segment
            // after this one.
            graphic.swapLastAndCurrentPaths();
        }
        // Passes the union of every action's step rectangle, so one sync covers all strokes in the
        // message; with a null union, whatever syncPreview does on null applies.
        currentAccelerateLayer.syncPreview(doingDirtyRect);
    }

    /**
     * Grows rectF1 into the union of both rectangles and returns it. rectF1 may be null, and it is
     * mutated in place.
     */
    private RectF unionPreviewDirtyRect(RectF rectF1, RectF rectF2) {
        // A null or empty rectangle leaves the accumulator as it was; for example, null plus an
        // empty rectangle stays null.
        if (rectF2 == null || rectF2.isEmpty()) {
            return rectF1;
        }
        // The first rectangle is copied instead of kept, so later unions do not change the
        // rectangle the action returned; for example, (0,0,10,10) then (5,5,20,20) gives
        // (0,0,20,20).
        if (rectF1 == null) {
            rectF1 = new RectF(rectF2);
        } else {
            rectF1.union(rectF2);
        }
        return rectF1;
    }

    /**
     * Finishes strokes: each action's final segment is drawn, its graphic is committed to the
     * cached and drawn layers, and the surface is refreshed only when this ends the last open
     * trace.
     */
    private void doingWithDrawTraceEndMessage(MSWBDrawerMessage drawerMessage) {
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) drawerMessage.getData();

        MSAccelerateDrawLayer currentAccelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        RectF previewSyncDirtyRect = null;
        for (int i = 0; i < actions.size(); i++) {
            MSActionDrawTraceWithRecognize action = actions.get(i);
            RectF dirtyRect = action.updateEnd();
            previewSyncDirtyRect = unionPreviewDirtyRect(previewSyncDirtyRect, dirtyRect);

            action.getPage();
            //画原始笔迹到缓存层
            MSGraphic cachedDrawGraphic = action.getGraphic();
            {
                MSGraphicTrace graphic = (MSGraphicTrace) cachedDrawGraphic;
                // The closing segment still goes to the acceleration layer so that the preview
                // sync below includes it.
                graphic.drawCurrentToDrawPath(currentAccelerateLayer.getCanvas());
                graphic.swapLastAndCurrentPaths();


                // Decremented once per action in the message, while START increments once per
                // message.
                currentTraceGraphicCount--;

                // The whole graphic is written into both persistent bitmaps; the cached bitmap is
                // what gets copied to the surface later.
                cachedDrawGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                cachedDrawGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        // Name labels are drawn after the strokes so they stay on top of them in both bitmaps;
        // actions.get(0) means an END message with an empty list throws here.
        List<MSGraphic> labelGraphics = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (int i = 0; i < labelGraphics.size(); i++) {
            MSGraphic graphic = labelGraphics.get(i);
            if (graphic.isAvailable()) {
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }

        // The per-action decrement can drive the count below zero, and this clamp brings it back
        // so the zero test below still fires.
        if (currentTraceGraphicCount < 0) {
            currentTraceGraphicCount = 0;
        }
        // Only when no trace is still open is the preview synced and the surface rebuilt.
        if (currentTraceGraphicCount == 0) {
            // 遍历完所有笔迹action，更新预览，并且释放canvas
            currentAccelerateLayer.syncPreview(previewSyncDirtyRect);

            // Union of the bounds of every still-available graphic drawn since the last flush, so
            // the surface refresh covers all strokes of the batch.
            RectF dirtyRect = null;
            for (MSGraphic graphic : drawedGraphics) {
                if (!graphic.isAvailable()){
                    continue;
                }
                RectF drawRect = graphic.getBound();
                if (drawRect != null) {
                    if(dirtyRect == null){
                        dirtyRect = new RectF(drawRect);
                    }else{
                        dirtyRect.union(drawRect);
                    }
                }
            }
            // Converts the union into the drawer's list of dirty regions, each of which is handled
            // separately below.
            List<RectF> currentDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

            Canvas lockedCanvas = null;
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",  "准备锁住canvas");
            // The current acceleration layer number picks which of two flag values the surface
            // lock uses.
            if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008, currentDirtyRects);
            } else {
                lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584, currentDirtyRects);
            }
            // If the lock fails, drawedGraphics is kept, so the next flush still covers these
            // graphics.
            if (lockedCanvas != null) {
                for (RectF tempDirtyRect : currentDirtyRects) {
                    //剪裁canvas
                    int cachedCanvasSave = lockedCanvas.save();
                    int cachedLayerSave = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                    int drawedLayerSave = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                    // The same clip goes on all three canvases, limiting each pass to one dirty
                    // region; the saves above let restoreToCount remove it before the next region.
                    lockedCanvas.clipRect(tempDirtyRect);
                    surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(tempDirtyRect);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(tempDirtyRect);

                    // The cached bitmap is copied at the origin, so only the clipped region of the
                    // surface changes; labels are drawn over it afterwards.
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                    for (int i = 0; i < labelGraphics.size(); i++) {
                        MSGraphic graphic = labelGraphics.get(i);
                        if (graphic.isAvailable()) {
                            graphic.draw(lockedCanvas);
                        }
                    }
                    //恢复canvas
                    lockedCanvas.restoreToCount(cachedCanvasSave);
                    // Restoring every canvas to its saved count keeps one region's clip from
                    // narrowing the drawing of the next region.
                    surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerSave);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerSave);

                }
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",  "释放了canvas");
                // Posting the canvas hands the changed regions to the surface for display.
                surfaceViewDrawer.postCanvas(lockedCanvas);


                // Clearing only after a successful post starts the next batch's bounds from empty.
                drawedGraphics.clear();
            }
            // The timer is restarted whenever the count reached zero, even if the lock failed.
            MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);
        }
    }

    /**
     * Handles an undo or other invalidation of one traced graphic, taken from the first action in
     * the message, and repaints the area returned by updateInvalidate.
     */
    private void doingWithDrawTraceInvalidateMessage(MSWBDrawerMessage drawerMessage) {
        MSWBDrawtraceRecognizeMsg recognizeMsg = (MSWBDrawtraceRecognizeMsg) drawerMessage;
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) recognizeMsg.getData();

        MSActionDrawTraceWithRecognize action = actions.get(0);
        // A null rectangle means there is nothing to repaint, and the method returns before any
        // counter or timer change.
        RectF undoDirtyRect = action.updateInvalidate();

        MSGraphic graphic = action.getGraphic();
        MSAccelerateDrawLayer currentAccelerateLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
        if (undoDirtyRect == null) {
            return;
        }

        // Only a graphic from the current batch closes an open trace; the count is clamped at zero
        // as in END.
        if (drawedGraphics.contains(graphic)){
            currentTraceGraphicCount--;
            if (currentTraceGraphicCount < 0) {
                currentTraceGraphicCount = 0;
            }
        }
        // Graphics on layer 2 are repainted through the acceleration layer and preview; any other
        // layer is rebuilt from the page's graphics straight onto the surface and bitmaps.
        if (graphic.getLayer() == 2) {
            //所有2层的都要先画到临时层上
            for (int i = 0; i < drawedGraphics.size(); i++) {
                graphic = drawedGraphics.get(i);
                // Only batch graphics that cross the invalidated area are redrawn onto the
                // acceleration layer before the preview sync.
                if (MathUtils.isRectCross(undoDirtyRect, graphic.getBound())) {
                    graphic.draw(currentAccelerateLayer.getCanvas());
                }
            }
            //更新到预览区
            currentAccelerateLayer.syncPreview(undoDirtyRect);

            // With no open trace left, the whole batch area is flushed from the cached bitmap, as
            // in END, but without the name labels.
            if(currentTraceGraphicCount == 0){
                RectF dirtyRect = null;
                for (int i = 0; i < drawedGraphics.size(); i++) {
                    RectF drawRect = drawedGraphics.get(i).getBound();
                    if (drawRect != null) {
                        if(dirtyRect == null){
                            dirtyRect = new RectF(drawRect);
                        }else{
                            dirtyRect.union(drawRect);
                        }
                    }
                }
                // If every batch graphic has a null bound, dirtyRect stays null and the handling
                // of that case is up to getCurrentDirtyRectsByRect.
                List<RectF> currentDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

                Canvas lockedCanvas = null;
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008, currentDirtyRects);
                } else {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584, currentDirtyRects);
                }
                if (lockedCanvas != null) {
                    for (RectF tempDirtyRect : currentDirtyRects) {
                        //剪裁canvas
                        int cachedCanvasSave = lockedCanvas.save();
                        lockedCanvas.clipRect(tempDirtyRect);

                        lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                        //恢复canvas
                        lockedCanvas.restoreToCount(cachedCanvasSave);
                    }
                    // Posting the canvas shows the cached bitmap in the batch regions.
                    surfaceViewDrawer.postCanvas(lockedCanvas);
                } else {
                    // On a failed lock the batch is dropped and the pending dirty regions are
                    // cleared; the early return skips the timer restart.
                    drawedGraphics.clear();
                    surfaceViewAccelerateDrawer.clearDirtyRects();
                    return;
                }
                drawedGraphics.clear();
            }
        } else {
            // All graphics of the selected page; the ones crossing each dirty region are redrawn
            // there.
            List<MSGraphic> graphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage()
                    .getGraphicManager().getGraphics();

            // The repainted regions come from the invalidated area alone, not from the batch.
            List<RectF> currentDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(undoDirtyRect);
            Canvas lockedCanvas = null;
            // With no open trace, the batch is cleared and the surface is locked with the flag
            // picked by the layer number; otherwise the open trace's dirty regions are replaced by
            // these.
            if(currentTraceGraphicCount == 0){
                drawedGraphics.clear();
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(
                            34603008,
                            currentDirtyRects);
                } else {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(
                            35651584,
                            currentDirtyRects);
                }
            }else{
                lockedCanvas = surfaceViewAccelerateDrawer.lockCanvasAndReplaceDirtyRects(currentDirtyRects);
            }
            if (lockedCanvas != null) {
                for (RectF tempDirtyRect : currentDirtyRects) {
                    //剪裁canvas
                    int cachedCanvasSave = lockedCanvas.save();
                    int cachedLayerSave = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                    int drawedLayerSave = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                    lockedCanvas.clipRect(tempDirtyRect);
                    surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(tempDirtyRect);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(tempDirtyRect);

                    // Each region starts from the background bitmap on the surface and in the
                    // cached layer, so pixels from the invalidated graphic are covered.
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                    surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                    // CLEAR mode turns the drawn layer fully transparent, but only inside the
                    // current clip, because the drawn layer holds strokes without the background.
                    surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Graphics are drawn in list order, so later ones end up on top; graphics with
                    // a null bound are skipped.
                    for (MSGraphic pageGraphic : graphics) {
                        RectF drawRect = pageGraphic.getBound();
                        if (drawRect != null) {
                            if (MathUtils.isRectCross(tempDirtyRect, drawRect)) {
                                pageGraphic.draw(lockedCanvas);
                                pageGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                                pageGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                            }
                        }
                    }
                    //恢复canvas
                    lockedCanvas.restoreToCount(cachedCanvasSave);
                    surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedLayerSave);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedLayerSave);
                }
                surfaceViewDrawer.postCanvas(lockedCanvas);
            }else{
                surfaceViewAccelerateDrawer.clearDirtyRects();
                return ;
            }
        }
        MSActionDrawerManager.getInstance().startTimer(surfaceViewAccelerateDrawer);
    }

    /**
     * Begins a stroke. When no trace is open, the next acceleration layer is prepared and the
     * surface is refreshed around the name labels; the actions' graphics are always recorded and
     * the open count goes up by one.
     */
    private void doingWithTraceDrawStartMessage(MSWBDrawerMessage drawerMessage) {
        MSActionDrawerManager.getInstance().resetTimer();

        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) drawerMessage.getData();

        // Only the first trace of a batch switches layers and repaints the labels; later
        // concurrent starts only record their graphics.
        if(currentTraceGraphicCount == 0){
            //准备笔迹的加速层
            surfaceViewAccelerateDrawer.switchAccelerateLayer();


            //画名字标签， 顺便标记下dirtyRect
            if (actions.size() > 0) {
                // Labels come from the page of the first action, as in END.
                MSActionDrawTraceWithRecognize action = actions.get(0);
                List<MSGraphic> labelGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();

                List<RectF> dirtyRects = new ArrayList<>();
                for (MSGraphic graphic : labelGraphics) {
                    if (!graphic.isAvailable()){
                        continue;
                    }
                    RectF dirtyRect = graphic.getBound();
                    if (dirtyRect != null) {
                        dirtyRects.add(dirtyRect);
                    }
                }
                // 保证至少有一个dirty碎片
                dirtyRects.add(new RectF(0,0,0,0));
                // The zero-size rectangle keeps this list non-empty even when there are no
                // available labels, so the lock below still gets at least one region.
                List<RectF> currentDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

                Canvas lockedCanvas = null;
                // These two flag values differ from the ones used in END and INVALIDATE and are
                // chosen the same way, by layer number.
                if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(
                            17825792, currentDirtyRects);
                } else {
                    lockedCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(
                            18874368, currentDirtyRects);
                }
                // A failed lock returns early, so this START's graphics are not recorded and the
                // count is not incremented.
                if (lockedCanvas == null) {
                    return ;
                }
                //挨个的更新dirty碎片
                for (int index = 0; index < currentDirtyRects.size(); index++) {
                    RectF dirtyRect = currentDirtyRects.get(index);

                    int cachedCanvasSave = lockedCanvas.save();

                    lockedCanvas.clipRect(dirtyRect);
                    // Each region is repainted from the cached bitmap, and the labels are drawn
                    // over it.
                    lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

                    for (int i = 0; i < labelGraphics.size(); i++) {
                        MSGraphic graphic = labelGraphics.get(i);
                        if (graphic.isAvailable()){
                            graphic.draw(lockedCanvas);
                        }
                    }

                    lockedCanvas.restoreToCount(cachedCanvasSave);
                }
                surfaceViewDrawer.postCanvas(lockedCanvas);
            }
        }

        // Graphics are recorded even when no layer switch happened, so the final flush covers
        // every stroke of the batch.
        for (int i = 0; i < actions.size(); i++) {
            MSActionDrawTraceWithRecognize action = actions.get(i);
            drawedGraphics.add(action.getGraphic());
        }
        // One increment per message, however many actions the message holds.
        currentTraceGraphicCount++;
    }

    /**
     * Repaints the name labels of the first action's page onto the surface from the cached bitmap
     * and records them for the next flush's bounds.
     */
    private void doingWithTraceDrawADDNameLabelMessage(MSWBDrawerMessage drawerMessage) {
        MSWBDrawtraceRecognizeMsg recognizeMsg = (MSWBDrawtraceRecognizeMsg) drawerMessage;
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) recognizeMsg.getData();
        MSActionDrawTraceWithRecognize action = actions.get(0);
        List<MSGraphic> labelGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();

        List<RectF> dirtyRects = new ArrayList<>();
        for (MSGraphic graphic : labelGraphics) {
            if (!graphic.isAvailable() || graphic == null) {
                continue;
            }
            RectF dirtyRect = graphic.getBound();
            if (dirtyRect != null) {
                dirtyRects.add(dirtyRect);
            }
        }
        // With no available label that has a bound, there is nothing to repaint, and no lock is
        // taken.
        if (dirtyRects.size() <= 0) {
            return;
        }
        List<RectF> currentDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);
        // The lock replaces the drawer's pending dirty regions with the label regions.
        Canvas lockedCanvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(currentDirtyRects);
        if (lockedCanvas == null) {
            return ;
        }
        int cachedCanvasSave;
        for (int index = 0; index < currentDirtyRects.size(); index++) {
            RectF dirtyRect = currentDirtyRects.get(index);

            cachedCanvasSave = lockedCanvas.save();
            lockedCanvas.clipRect(dirtyRect);
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int i = 0; i < labelGraphics.size(); i++) {
                MSGraphic graphic = labelGraphics.get(i);
                if (graphic.isAvailable() && graphic.isAvailable()) {
                    graphic.draw(lockedCanvas);
                    // A label is added once for every region it is drawn in, so drawedGraphics can
                    // hold duplicates; the duplicates only repeat rectangles in the bounds union.
                    drawedGraphics.add(graphic);
                }
            }
            lockedCanvas.restoreToCount(cachedCanvasSave);
        }
        surfaceViewDrawer.postCanvas(lockedCanvas);
    }

    /**
     * Routes by message type to one handler; any other type is ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage msWBDrawerMessage) {

        if (msWBDrawerMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START) {
            doingWithTraceDrawStartMessage(msWBDrawerMessage);
        } else if (msWBDrawerMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_DRAWING) {
            doingWithDrawTraceDoingMessage(msWBDrawerMessage);
        } else if (msWBDrawerMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END) {
            doingWithDrawTraceEndMessage(msWBDrawerMessage);
        } else if (msWBDrawerMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE) {
            doingWithDrawTraceInvalidateMessage(msWBDrawerMessage);
        } else if (msWBDrawerMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(msWBDrawerMessage);
        }
    }

    /**
     * Besides the base cleanup, the timer is reset and the batch list is cleared and set to null.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        MSActionDrawerManager.getInstance().resetTimer();
        if (drawedGraphics != null) {
            drawedGraphics.clear();
            drawedGraphics = null;
        }
    }

    /**
     * Marks this drawer as using the acceleration layer.
     */
    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }
}
