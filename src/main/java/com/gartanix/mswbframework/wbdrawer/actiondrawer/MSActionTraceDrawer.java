/*
 * Repaints a whiteboard's handwriting strokes in response to drawer messages: live stroke updates,
 * stroke end, undo, redo, invalidation and name-label additions. Each handler takes the list of
 * MSActionDrawTrace objects carried by the message and asks a trace for the area it changed. It
 * turns that area into dirty rects through surfaceViewDrawer, locks a canvas, and clips to and
 * repaints each redraw rect before posting the canvas once. Two offscreen layers are shared across
 * handlers. The cached layer holds committed content over the background, and the drawed layer
 * holds committed graphics on transparency. End and redo add the stroke to both layers, undo and
 * layer-1 invalidation rebuild them from the background bitmap, and live drawing writes only to
 * the locked screen canvas.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.List;

public class MSActionTraceDrawer extends MSActionNormalDrawer {
    /**
     * Set up in the constructor and cleared in releaseResources, which nulls it, so it must not be
     * used after release.
     */
    private Paint debugPaint = new Paint();
    private static final String TAG = "MSActionTraceDrawer";

    /**
     * Registers the seven DRAWTRACE types through addActionKeys; doingWithMessage branches on
     * exactly these seven.
     */
    public MSActionTraceDrawer(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_DRAWING);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);

        debugPaint.setStyle(Paint.Style.FILL);
        // ARGB value: alpha 0x55 (85 of 255, about one third opaque) over pure red.
        debugPaint.setColor(0x55FF0000);
    }

    /**
     * Passing null as extra means no trailing ", ..." segment is appended to the log line.
     */
    private void logTraceRenderState(String phase, List<RectF> rects) {
        logTraceRenderState(phase, rects, null);
    }

    /**
     * Gathers drawer size, the given rects, the dirty-rect lock flag and the pending-message
     * summary into one debug line; a null rects list simply prints as "null", as the start message
     * does.
     */
    private void logTraceRenderState(String phase, List<RectF> rects, String extra) {
        String pendingSummary = surfaceViewDrawer.getPendingMessageDebugSummary();
        MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, phase,
                "drawerWidth=" + surfaceViewDrawer.getWidth()
                        + ", drawerHeight=" + surfaceViewDrawer.getHeight()
                        + ", dirtyRects=" + rects
                        + ", dirtyRectLock=" + surfaceViewDrawer.isSyretorDirtyRectLockExperimentEnabled()
                        + ", pendingMessages=" + pendingSummary
                        + (extra == null ? "" : ", " + extra));
    }

    /**
     * Finalizes a stroke: updateEnd yields the stroke's changed area, which is merged with the
     * bounds of available name labels. Without container mutations, the graphic is committed into
     * both offscreen layers and the dirty area is recomposited from the cached bitmap, trace
     * graphics and labels.
     */
    protected void doingWithDrawTraceEnd(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        MSActionDrawTrace actionDrawTrace = (MSActionDrawTrace) drawMessage.get(0);

        // updateEnd is called once, on the first trace only; its result may be null and is still
        // appended to rects below.
        RectF endRect = ((MSActionDrawTrace) ((List) drawMessage).get(0)).updateEnd();

        List<MSGraphic> layer3Graphics = ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().getNameLabelLayerGraphics();

        ArrayList<RectF> rects = new ArrayList<>();
        // Unlike the drawing handler, only available labels contribute bounds here.
        for (MSGraphic msGraphic : layer3Graphics) {
            if (!msGraphic.isAvailable()) {
                continue;
            }

            RectF bound = msGraphic.getBound();
            if (bound != null) {
                rects.add(bound);
            }
        }

        rects.add(endRect);

        // With container mutations the whole area goes to redrawPageDirtyArea as one rect, e.g.
        // endRect (10,10,50,50) and a label (40,40,80,60) union to (10,10,80,60). Null entries are
        // skipped, and mergedResult stays null only when every rect is null.
        if (actionDrawTrace.hasContainerMutations()) {
            RectF mergedResult = null;
            if (endRect != null) {
                mergedResult = new RectF(endRect);
            }
            for (RectF rectF : rects) {
                if (rectF == null) {
                    continue;
                }
                if (mergedResult == null) {
                    mergedResult = new RectF(rectF);
                } else {
                    mergedResult.union(rectF);
                }
            }
            redrawPageDirtyArea(actionDrawTrace.getPage(), mergedResult);
            return;
        }

        if (rects.isEmpty()) {
            return;
        }

        MSGraphic msGraphic = actionDrawTrace.getGraphic();
        // Committing the graphic into the cached layer first is what makes the cached bitmap
        // blitted below already contain the finished stroke; the drawed layer gets the same
        // pixels.
        msGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        msGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
        MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (msLockedCanvas == null) {
            return;
        }
        List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
        Canvas canvas = msLockedCanvas.getCanvas();
        for (int i = 0; i < redrawRectFs.size(); i++) {
            RectF clipRect = redrawRectFs.get(i);
            // Each redraw rect gets its own save/restoreToCount, because clipRect only intersects;
            // without the restore the next rect would be clipped to the overlap of the two.
            int cc1 = canvas.save();
            canvas.clipRect(clipRect);

            // Blitting the full cached bitmap at the origin, limited by the clip, restores
            // everything committed under this rect before trace graphics and then name labels are
            // layered on top in that order.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);

            ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().drawTraceGraphics(canvas, clipRect);
            for (int j = 0; j < layer3Graphics.size(); j++) {
                MSGraphic layer3 = layer3Graphics.get(j);
                if (!layer3.isAvailable()) {
                    continue;
                }
                layer3.draw(canvas);
            }

            canvas.restoreToCount(cc1);
        }
        // Posted once, after every redraw rect has been painted.
        surfaceViewDrawer.postCanvas(canvas);


    }

    /**
     * Repaints the area returned by updateInvalidate. A layer-1 graphic forces a rebuild of that
     * area in the screen, cached and drawed canvases; any other layer only copies the cached
     * bitmap back to screen.
     */
    protected void doingWithDrawTraceInvalidate(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        MSActionDrawTrace actionDrawTrace = (MSActionDrawTrace) ((List) drawMessage).get(0);

        RectF invalidateRect = actionDrawTrace.updateInvalidate();

        // The graphic is read before the null check but its layer is only consulted after it.
        MSGraphic msGraphic = ((MSActionDrawTrace) drawMessage.get(0)).getGraphic();
        if (invalidateRect == null) {
            return;
        }
        if (msGraphic.getLayer() == 1) {
            List<MSGraphic> layer1Graphics = ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().getGraphics();
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateRect);
            MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
            if (msLockedCanvas == null) {
                return;
            }
            List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
            Canvas canvas = msLockedCanvas.getCanvas();
            for (RectF clipRect : redrawRectFs) {

                int cc1 = canvas.save();
                // All three canvases are saved and clipped to the same rect so the clear and
                // redraw below stay inside it; each is restored to its own count afterwards.
                int cc2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int cc3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                canvas.clipRect(clipRect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(clipRect);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(clipRect);

                Bitmap backgroundBitmap = surfaceViewDrawer.getBackgroundDrawLayer().getBitmap();
                canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, backgroundPaint);
                // Screen and cached canvas start from the background bitmap, while the drawed
                // layer, which holds graphics without background, is erased to transparent.
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(backgroundBitmap, 0.0f, 0.0f, backgroundPaint);
                // CLEAR mode sets the clipped pixels to fully transparent instead of blending a
                // transparent color over them.
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (MSGraphic msGraphicLayer1 : layer1Graphics) {
                    RectF bound = msGraphicLayer1.getBound();
                    if (bound == null) {
                        continue;
                    }
                    // Only layer-1 graphics whose bound crosses the clip are redrawn; graphics
                    // with a null bound are never repainted here.
                    if (MathUtils.isRectCross(clipRect, bound)) {
                        msGraphicLayer1.draw(canvas);
                        msGraphicLayer1.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        msGraphicLayer1.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
                canvas.restoreToCount(cc1);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cc2);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(cc3);
            }

            surfaceViewDrawer.postCanvas(canvas);
        } else {
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(invalidateRect);
            MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
            if (msLockedCanvas == null) {
                return;
            }
            List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
            Canvas canvas = msLockedCanvas.getCanvas();
            for (RectF clipRect : redrawRectFs) {
                int sc = canvas.save();
                canvas.clipRect(clipRect);

                // Non-layer-1 invalidation trusts the cached layer as already correct and just
                // copies it to the dirty area.
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);

                canvas.restoreToCount(sc);
            }

            surfaceViewDrawer.postCanvas(canvas);
        }


    }

    /**
     * Live stroke update: every trace in the message reports its changed area through updateDoing,
     * name-label bounds are added, and the area is composited from the cached bitmap, then
     * available layer-2 graphics, then available name labels, without touching the offscreen
     * layers.
     */
    protected void doingWithDrawTraceMessage(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        ArrayList<RectF> rects = new ArrayList<>();
        // Unlike the other handlers, all traces are updated here, not just the first; a trace
        // returning null is logged and contributes nothing.
        for (int i = 0; i < ((List) drawMessage).size(); i++) {
            RectF rectF = ((MSActionDrawTrace) ((List) drawMessage).get(i)).updateDoing();
            if (rectF != null) {
                rects.add(rectF);
            } else {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "doingWithDrawTraceMessage 没有 rectf!!!");
            }
        }

        List<MSGraphic> layer3Graphics = ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().getNameLabelLayerGraphics();

        // Captured before label bounds are appended, so traceDirtyCount counts stroke rects only,
        // e.g. two traces with one null gives 1, and three labels with two non-null bounds then
        // raise rects to 3.
        int rawDirtyRectCount = rects.size();
        StringBuilder nameLabelBuilder = new StringBuilder();
        int nameLabelCount = 0;
        int availableNameLabelCount = 0;
        int unavailableNameLabelCount = 0;
        int dirtyNameLabelCount = 0;

        for (MSGraphic msGraphic : layer3Graphics) {
            nameLabelCount++;
            boolean available = msGraphic.isAvailable();
            if (available) {
                availableNameLabelCount++;
            } else {
                unavailableNameLabelCount++;
            }

            RectF bound = msGraphic.getBound();
            if (nameLabelBuilder.length() > 0) {
                nameLabelBuilder.append(";");
            }
            nameLabelBuilder.append("{id=").append(msGraphic.getId())
                    .append(", layer=").append(msGraphic.getLayer())
                    .append(", available=").append(available)
                    .append(", operating=").append(msGraphic.isOperationRunning())
                    .append(", bound=").append(bound)
                    .append("}");

            // Bounds are added whether or not the label is available; availability only affects
            // the counters and whether the label is drawn.
            if (bound != null) {
                rects.add(bound);
                dirtyNameLabelCount++;
            }
        }

        // Built before the empty check so both log branches carry it; rawDirtyRects prints the
        // combined stroke and label list before getCurrentDirtyRects transforms it.
        String debugInfo = "rawDirtyRects=" + rects
                + ", traceDirtyCount=" + rawDirtyRectCount
                + ", nameLabelCount=" + nameLabelCount
                + ", availableNameLabelCount=" + availableNameLabelCount
                + ", unavailableNameLabelCount=" + unavailableNameLabelCount
                + ", nameLabelDirtyCount=" + dirtyNameLabelCount
                + ", nameLabels=" + nameLabelBuilder;

        if (rects.size() <= 0) {
            logTraceRenderState("drawtrace_drawing_dirty_empty", rects, debugInfo);
            return;
        }

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
        // Logs the rects returned by getCurrentDirtyRects rather than the raw list.
        logTraceRenderState("drawtrace_drawing_dirty", dirtyRects, debugInfo);

        MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (msLockedCanvas == null) {
            return;
        }
        List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
        Canvas canvas = msLockedCanvas.getCanvas();
        // The layer-2 list is read once, from the first trace's page, and reused for every redraw
        // rect.
        List<MSGraphic> layer2Graphics = ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().getSecondLayerGraphics();
        for (int i = 0; i < redrawRectFs.size(); i++) {
            RectF clipRect = redrawRectFs.get(i);
            int cc1 = canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);
            for (int j = 0; j < layer2Graphics.size(); j++) {
                MSGraphic layer2 = layer2Graphics.get(j);
                if (!layer2.isAvailable()) {
                    continue;
                }
                // Layer-2 graphics are drawn after the cached bitmap and before labels, so labels
                // always sit on top of them.
                if (MathUtils.isRectCross(clipRect, layer2.getBound())) {
                    layer2.draw(canvas);
                }
            }
            for (int j = 0; j < layer3Graphics.size(); j++) {
                MSGraphic layer3 = layer3Graphics.get(j);
                if (!layer3.isAvailable()) {
                    continue;
                }
                if (layer3.isAvailable() && MathUtils.isRectCross(clipRect, layer3.getBound())) {
                    layer3.draw(canvas);
                }
            }
            canvas.restoreToCount(cc1);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Re-applies a stroke: updateRedo returns its area. Without container mutations the graphic is
     * drawn again into both offscreen layers, additively with no rebuild, and the cached bitmap is
     * copied to the dirty area.
     */
    protected void doingWithDrawTraceRedo(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        MSActionDrawTrace actionDrawTrace = (MSActionDrawTrace) ((List) drawMessage).get(0);

        RectF rectF = actionDrawTrace.updateRedo();

        if (actionDrawTrace.hasContainerMutations()) {
            redrawPageDirtyArea(actionDrawTrace.getPage(), rectF);
            return;
        }

        MSGraphic msGraphic = actionDrawTrace.getGraphic();
        msGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        msGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);
        MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (msLockedCanvas == null) {
            return;
        }
        List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
        Canvas canvas = msLockedCanvas.getCanvas();
        for (int i = 0; i < redrawRectFs.size(); i++) {
            RectF clipRect = redrawRectFs.get(i);
            int cc1 = canvas.save();
            // A null redraw rect leaves the canvas unclipped, so the whole cached bitmap is drawn
            // across the locked area.
            if (clipRect != null) {
                canvas.clipRect(clipRect);
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);


            canvas.restoreToCount(cc1);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Removes a stroke: since pixels cannot be un-drawn, the dirty area is rebuilt in all three
     * canvases from the background bitmap plus every remaining layer-1 graphic crossing the clip.
     * No layer-2 graphics or name labels are redrawn here.
     */
    protected void doingWithDrawTraceUndo(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        MSActionDrawTrace actionDrawTrace = (MSActionDrawTrace) ((List) drawMessage).get(0);

        RectF rectF = actionDrawTrace.updateUndo();

        // Container mutations hand the undo area straight to redrawPageDirtyArea and skip the
        // rebuild below.
        if (actionDrawTrace.hasContainerMutations()) {
            redrawPageDirtyArea(actionDrawTrace.getPage(), rectF);
            return;
        }

        List<MSGraphic> layer1Graphics = actionDrawTrace.getPage().getGraphicManager().getGraphics();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);
        MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (msLockedCanvas == null) {
            return;
        }
        List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
        Canvas canvas = msLockedCanvas.getCanvas();
        for (int i = 0; i < redrawRectFs.size(); i++) {
            RectF clipRect = redrawRectFs.get(i);
            int cc1 = canvas.save();
            int cc2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int cc3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(clipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(clipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(clipRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);
            // The drawed layer keeps graphics on transparency, so it is erased rather than filled
            // with the background.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < layer1Graphics.size(); j++) {
                MSGraphic layer1 = layer1Graphics.get(j);
                RectF bound = layer1.getBound();
                if (bound == null) {
                    continue;
                }
                if (MathUtils.isRectCross(clipRect, bound)) {
                    layer1.draw(canvas);
                    layer1.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    layer1.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(cc1);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cc2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(cc3);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints where name labels were added: bounds come from each trace's name label, skipping
     * null traces, labels and bounds. Compositing matches the end handler: cached bitmap, trace
     * graphics for the clip, then available labels.
     */
    private void doingWithTraceDrawADDNameLabelMessage(MSWBDrawerMessage msg) {
        List<Object> drawMessage = (List) ((MSWBDrawtraceMsg) msg).getData();
        ArrayList<RectF> rects = new ArrayList<>();
        for (MSActionDrawTrace trace : (List<MSActionDrawTrace>) (List) drawMessage) {
            if (trace == null || trace.getGraphicNameLabel() == null) {
                continue;
            }
            RectF rect = trace.getGraphicNameLabel().getBound();
            if (rect != null) {
                rects.add(rect);
            }
        }
        // No bound means nothing to repaint, so no canvas is locked.
        int size = rects.size();
        if (size <= 0) {
            return;
        }
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
        MSLockedCanvas msLockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if (msLockedCanvas == null) {
            return;
        }
        List<RectF> redrawRectFs = msLockedCanvas.getRedrawRects();
        Canvas canvas = msLockedCanvas.getCanvas();
        // The label list comes from the first entry's page, independent of the per-trace null
        // checks above.
        List<MSGraphic> layer3Graphics = ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (int i = 0; i < redrawRectFs.size(); i++) {
            RectF clipRect = redrawRectFs.get(i);
            int cc1 = canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0.0f, 0.0f, backgroundPaint);
            ((MSActionDrawTrace) drawMessage.get(0)).getPage().getGraphicManager().drawTraceGraphics(canvas, clipRect);
            for (int j = 0; j < layer3Graphics.size(); j++) {
                MSGraphic layer3 = layer3Graphics.get(j);
                if (!layer3.isAvailable()) {
                    continue;
                }
                if (layer3.isAvailable() && MathUtils.isRectCross(clipRect, layer3.getBound())) {
                    layer3.draw(canvas);
                }
            }
            canvas.restoreToCount(cc1);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Routes by message type; DRAWTRACE_START only logs state with a null rect list, and any other
     * type falls through with no action.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_DRAWING) {
            doingWithDrawTraceMessage(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_END) {
            doingWithDrawTraceEnd(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_UNDO) {
            doingWithDrawTraceUndo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_REDO) {
            doingWithDrawTraceRedo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_INVALIDATE) {
            doingWithDrawTraceInvalidate(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {
            doingWithTraceDrawADDNameLabelMessage(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_START) {
            logTraceRenderState("drawtrace_start", null);
        }
    }

    @Override
    public void releaseResources() {
        // Base resources are released first; the null check makes a second call harmless.
        super.releaseResources();
        if (debugPaint != null) {
            debugPaint.reset();
            debugPaint = null;
        }
    }
}
