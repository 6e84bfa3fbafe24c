/*
 * Repaints the whiteboard surface in response to recognizable drawing-trace messages: live
 * strokes, stroke end, undo, redo and invalidation. doingWithMessage routes each registered
 * message type to its handler. Each handler asks the first action in the message's data list (or
 * all actions, for live drawing) to update and return a changed rect, then repaints only those
 * regions. The handlers share the surface drawer's layers: a cached layer whose bitmap is copied
 * to screen, a drawed layer that also receives graphics, and a background layer used to rebuild
 * regions. Every screen pass locks the canvas for the dirty rects, clips, paints and restores per
 * rect, then posts the canvas; a null lock ends the handler.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceRecognizeMsg;

import java.util.ArrayList;
import java.util.List;

public class MSActionTraceWithRecognizeDrawer extends MSActionNormalDrawer {

    /**
     * Fill paint with a translucent red (alpha 0x55), set up in the constructor and reset and
     * dropped in releaseResources.
     */
    private Paint debugPaint = new Paint();
    private final static String TAG = "MSActionTraceWithRecognizeDrawer";

    public MSActionTraceWithRecognizeDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // Registers the six message types that doingWithMessage branches on.
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_DRAWING);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE);

        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x55ff0000);
    }

    /**
     * 绘制结束，先update，然后直接在 rect区域绘制，另一个图元不受影响
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceEnd(MSWBDrawerMessage msg) {
        // The cast requires the message to be a MSWBDrawtraceRecognizeMsg whose data is a list of
        // actions; an empty list makes the get(0) calls throw.
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) ((MSWBDrawtraceRecognizeMsg) msg).getData();

        // Only the first action is finished; the rect it returns is the stroke region to repaint.
        RectF rectF = actions.get(0).updateEnd();

        List<MSGraphic> labels = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        List<RectF> rectFs = new ArrayList<>();
        // Bounds of available name labels are repainted too, so labels overlapping the new stroke
        // are drawn back over it.
        for (MSGraphic label : labels) {
            if (!label.isAvailable()) {
                continue;
            }
            RectF labelBound = label.getBound();
            if (labelBound != null) {
                rectFs.add(labelBound);
            }
        }
        rectFs.add(rectF);

        if (rectFs.isEmpty()) {
            return;
        }

        MSGraphic graphic = actions.get(0).getGraphic();
        Canvas cacheCanvas = surfaceViewDrawer.getCachedLayer().getCanvas();
        // The finished graphic is drawn into the cached and drawed layers before the screen pass,
        // so the cached bitmap copied below already contains it.
        graphic.draw(cacheCanvas);
        Canvas drawedCanvas = surfaceViewDrawer.getDrawedLayer().getCanvas();
        graphic.draw(drawedCanvas);

        // The loop below repaints the surface drawer's returned list, not the raw bounds gathered
        // above.
        rectFs = surfaceViewDrawer.getCurrentDirtyRects(rectFs);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFs);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < rectFs.size(); i++) {
            rectF = rectFs.get(i);
            // Saving and restoring around each clip keeps one rect's clip from narrowing the next
            // rect's drawing.
            int layerId = canvas.save();
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // Trace graphics in this rect are painted over the cached copy before the labels, so
            // labels end up on top.
            actions.get(0).getPage().getGraphicManager().drawTraceGraphics(canvas, rectF);

            for (int j = 0; j < labels.size(); j++) {
                MSGraphic graphic1 = labels.get(j);
                if (!graphic1.isAvailable()) {
                    continue;
                }
                // Labels are drawn without an overlap test; the clip limits their effect to the
                // current rect.
                graphic1.draw(canvas);
            }

            canvas.restoreToCount(layerId);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }


    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceInvalidate(MSWBDrawerMessage msg) {
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) ((MSWBDrawtraceRecognizeMsg) msg).getData();
        // A null rect means nothing to repaint. The graphic's layer decides whether the region is
        // rebuilt in every buffer or only refreshed on screen.
        RectF rect = actions.get(0).updateInvalidate();
        MSGraphic graphic = actions.get(0).getGraphic();
        if (rect == null) {
            return;
        }
        // For layer 1, the region is rebuilt from the background layer and every graphic whose
        // bound crosses it. The screen, cached and drawed canvases all get the same result, so the
        // cached bitmap stays consistent with the screen.
        if (graphic.getLayer() == 1) {
            List<MSGraphic> graphics = actions.get(0).getPage().getGraphicManager().getGraphics();
            List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
            Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
            if (canvas == null) {
                return;
            }
            for (RectF rectF : rects) {
                int layerId = canvas.save();
                // The cached and drawed canvases are long-lived, so their save counts are kept and
                // restored; otherwise their clip would stay on after this rect.
                int layerId2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int layerId3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                canvas.clipRect(rectF);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);

                Bitmap backgroundBitmap = surfaceViewDrawer.getBackgroundDrawLayer().getBitmap();
                canvas.drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);
                // CLEAR wipes the drawed layer inside the clip to transparent before graphics are
                // redrawn into it.
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                for (MSGraphic graphic1 : graphics) {
                    RectF bound = graphic1.getBound();
                    // Graphics with no bound, or with a bound that MathUtils.isRectCross reports
                    // as not crossing this rect, are skipped.
                    if (bound == null || !MathUtils.isRectCross(rectF, bound)) {
                        continue;
                    }
                    graphic1.draw(canvas);
                    graphic1.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic1.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

                }
                canvas.restoreToCount(layerId);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(layerId2);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layerId3);
            }
            surfaceViewDrawer.postCanvas(canvas);
        } else {
            // For other layers, the buffers are left as they are and the screen is just refreshed
            // from the cached bitmap in each rect.
            List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
            Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
            if (canvas == null) {
                return;
            }
            for (RectF rectF : rects) {
                int layerId = canvas.save();
                canvas.clipRect(rectF);
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.restoreToCount(layerId);
            }
            surfaceViewDrawer.postCanvas(canvas);
        }
    }

    /**
     * 绘制移动级别的消息
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceMessage(MSWBDrawerMessage msg) {
        List<MSActionDrawTraceWithRecognize> actions =
                (List<MSActionDrawTraceWithRecognize>) ((MSWBDrawtraceRecognizeMsg) msg).getData();
        List<RectF> rectFs = new ArrayList<>();
        // Unlike the other handlers, every action is updated here. Null rects are logged and
        // skipped rather than added.
        for (int i = 0; i < actions.size(); i++) {
            RectF rectF = actions.get(i).updateDoing();
            if (rectF != null) {
                rectFs.add(rectF);
            } else {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "doingWithDrawTraceMessage 没有 rectf!!!");
            }
        }

        // Label bounds are added whether or not the label is available; only drawing below checks
        // availability.
        List<MSGraphic> nameGraphics = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic graphic : nameGraphics) {
            RectF rectF = graphic.getBound();
            if (rectF != null) {
                rectFs.add(rectF);
            }
        }

        // With no action rects and no label bounds, nothing changed on screen, so no canvas is
        // locked.
        if (rectFs.size() <= 0) {
            return;
        }

        rectFs = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFs);
        if (canvas == null) {
            return;
        }

        // Each rect is rebuilt as the cached bitmap plus the available second-layer graphics
        // crossing it, then the available crossing labels. This order keeps the labels on top.
        List<MSGraphic> msGraphics = actions.get(0).getPage().getGraphicManager().getSecondLayerGraphics();
        for (int i = 0; i < rectFs.size(); i++) {
            RectF rectF = rectFs.get(i);
            int layerId = canvas.save();
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int j = 0; j < msGraphics.size(); j++) {
                MSGraphic msGraphic = msGraphics.get(j);
                if (!msGraphic.isAvailable()) {
                    continue;
                }
                if (MathUtils.isRectCross(rectF, msGraphic.getBound())) {
                    msGraphic.draw(canvas);
                }
            }

            for (int j = 0; j < nameGraphics.size(); j++) {
                MSGraphic msGraphic = nameGraphics.get(j);
                if (!msGraphic.isAvailable()) {
                    continue;
                }
                if (!msGraphic.isAvailable()) {
                    continue;
                }
                if (MathUtils.isRectCross(rectF, msGraphic.getBound())) {
                    msGraphic.draw(canvas);
                }
            }
            canvas.restoreToCount(layerId);
        }


        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 重做的消息
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceRedo(MSWBDrawerMessage msg) {
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) ((MSWBDrawtraceRecognizeMsg) msg).getData();
        // Redo only adds content, so the graphic is drawn onto the existing cached and drawed
        // layers. The screen then copies the cached bitmap within the dirty rects.
        RectF rect = actions.get(0).updateRedo();
        MSGraphic graphic = actions.get(0).getGraphic();
        Canvas canvas = surfaceViewDrawer.getCachedLayer().getCanvas();
        graphic.draw(canvas);
        canvas = surfaceViewDrawer.getDrawedLayer().getCanvas();
        graphic.draw(canvas);
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            rect = rects.get(i);
            int layerId = canvas.save();
            // A null entry leaves the canvas unclipped, so the whole cached bitmap is copied.
            if (rect != null) {
                canvas.clipRect(rect);
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(layerId);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 撤销绘制过程, 先update，然后直接在rect区域绘制，此时绘制过程其他的图元也要绘制上去
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceUndo(MSWBDrawerMessage msg) {
        List<MSActionDrawTraceWithRecognize> actions = (List<MSActionDrawTraceWithRecognize>) ((MSWBDrawtraceRecognizeMsg) msg).getData();
        // Undo must remove content, so adding is not enough. Each dirty rect is rebuilt on screen,
        // cached and drawed canvases from the background and every graphic the manager now lists,
        // so anything no longer listed disappears from the region.
        RectF rect = actions.get(0).updateUndo();
        List<MSGraphic> graphics = actions.get(0).getPage().getGraphicManager().getGraphics();

        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rect);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int layerId = canvas.save();
            int layerId2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int layerId3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bound = graphic.getBound();
                // Same bound test as the invalidate path: a null bound or a non-crossing bound
                // skips the graphic.
                if (bound != null && MathUtils.isRectCross(rectF, bound)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            canvas.restoreToCount(layerId);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(layerId2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(layerId3);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Dispatch by message type. START has no branch body, and types not listed here are ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START) {
            // START needs no drawing
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_DRAWING) {
            doingWithDrawTraceMessage(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END) {
            doingWithDrawTraceEnd(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_UNDO) {
            doingWithDrawTraceUndo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_REDO) {
            doingWithDrawTraceRedo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE) {
            doingWithDrawTraceInvalidate(msg);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The null check makes a second release call do nothing after the paint has been reset and
        // dropped.
        if (null != debugPaint) {
            debugPaint.reset();
            debugPaint = null;
        }
    }
}
