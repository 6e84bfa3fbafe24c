/*
 * Renders a capsule-rect drawing action onto a surface view, sending each drawer message type to a
 * handler that repaints only the affected regions. Each handler asks the action for its changed
 * rect, adding name-label bounds where used, and has the surface-view drawer turn these into
 * redraw rects. It then locks the canvas for them, paints each rect under its own clip and finally
 * posts the canvas. Start and doing messages paint a preview over the cached layer bitmap without
 * changing any layer, while the end message commits the graphic and name labels into the cached
 * and drawed layers. Undo, redo and invalidate rebuild the affected regions of the screen, cached
 * and drawed layers from the background layer and the page's graphics.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawCapsuleRectData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler works through the inherited surfaceViewDrawer and backgroundPaint, and through the
 * page's graphic manager reached via the action carried in the message data.
 */
public class MSActionDrawCapsuleRectDrawer extends MSActionNormalDrawer {

    /**
     * Registers the seven capsule-rect message types as this drawer's action keys; these are the
     * same seven types that doingWithMessage branches on.
     */
    public MSActionDrawCapsuleRectDrawer(MSAbstraceSurfaceViewDrawer msAbstractSurfaceViewDrawer) {
        super(msAbstractSurfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_START);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_END);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWCAPSULERECT_NAMELABEL_ADD);
    }

    /**
     * Paints the first frame of a capsule-rect drag as a preview: the screen gets the cached layer
     * bitmap, then the graphic, then every available name label, and no layer is written. Nothing
     * is drawn if updateStart returns null or the canvas cannot be locked.
     */
    private void doingWithDrawCapsuleRectStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;
        final MSGraphicCapsuleRect graphic = action.getGraphic();

        RectF rectF = action.updateStart();
        if (rectF == null) {
            return;
        }
        // The rect from updateStart and the name-label bounds are marked dirty here.
        ArrayList<RectF> rectFs = new ArrayList<>();
        rectFs.add(rectF);
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF bound = nameLabel.getBound();
            if (bound != null) {
                rectFs.add(bound);
            }
        }

        // The loop below paints the rects reported by the locked canvas, not this list directly.
        List<RectF> reDrawRects = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reDrawRects);

        // A null lock or a null canvas ends the frame without posting anything.
        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        // Each redraw rect gets its own save, clip and restoreToCount. Without the restore the
        // clips would stack, each later rect would be intersected with the earlier ones, and parts
        // of it would go unpainted.
        for (RectF redrawRect : redrawRects) {
            int save = canvas.save();
            canvas.clipRect(redrawRect);
            // The cached bitmap does not hold the preview capsule, so copying it first erases the
            // previous preview frame inside the clip before the current graphic and the labels are
            // drawn over it.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);
            for (int i = 0; i < nameLabels.size(); i++) {
                MSGraphic graphicText = nameLabels.get(i);
                if (graphicText.isAvailable()) {
                    graphicText.draw(canvas);
                }
            }
            canvas.restoreToCount(save);
        }

        surfaceViewDrawer.postCanvas(canvas);
        // Registering the graphic as the operating graphic after posting lets the end, undo, redo
        // and name-label handlers include it through drawOperatingGraphic.
        action.getPage().getGraphicManager().setOperatingGraphic(graphic);
    }

    /**
     * Repaints the preview during the drag in the same order as the start handler, using the rect
     * from updateDoing. It neither writes any layer nor changes the operating graphic.
     */
    private void doingWithDrawCapsuleRectDoing(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;
        final MSGraphicCapsuleRect graphic = action.getGraphic();

        ArrayList<RectF> rectFs = new ArrayList<>();
        RectF rectF = action.updateDoing();
        if (rectF == null) {
            return;
        }
        rectFs.add(rectF);
        // Here the bound of every label is added to the dirty set, but the drawing loop below
        // still skips labels that are not available.
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            RectF bound = nameLabel.getBound();
            rectFs.add(bound);
        }

        List<RectF> reDrawRects = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reDrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        for (RectF redrawRect : redrawRects) {
            int save = canvas.save();
            canvas.clipRect(redrawRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);
            for (int i = 0; i < nameLabels.size(); i++) {
                MSGraphic graphicText = nameLabels.get(i);
                if (graphicText.isAvailable()) {
                    graphicText.draw(canvas);
                }
            }
            canvas.restoreToCount(save);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Commits the finished capsule. The graphic and the available labels are drawn into both the
     * cached and drawed layers, and then the union of their bounds is repainted on screen.
     */
    private void doingWithDrawCapsuleRectEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;
        MSGraphicCapsuleRect graphic = action.getGraphic();

        RectF rectF = action.updateEnd();
        if (rectF == null) {
            return;
        }
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF bound = nameLabel.getBound();
            if (bound != null) {
                // RectF.union changes the rect returned by updateEnd in place. For example,
                // (10,10,50,50) united with a label bound of (40,60,90,80) becomes (10,10,90,80),
                // so a single rect covers both.
                rectF.union(bound);
            }
        }

        // The layers are written without a clip and before the lock, so they hold the committed
        // capsule even when the lock fails and the method returns without posting.
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        // Labels are drawn after the graphic so that they stay above it in both layers.
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            nameLabel.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabel.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        List<RectF> reDrawRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reDrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        // All three canvases are saved and clipped to the same rect, so drawingTopGraphics touches
        // only that region of each layer. All three are restored at the end of each pass so that
        // the next rect starts from an unclipped state.
        for (RectF redrawRect : redrawRects) {
            int save = canvas.save();
            int saveCached = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), redrawRect, action.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), redrawRect, action.getPage());
            // The screen copies the cached bitmap only after drawingTopGraphics has updated it
            // within this rect. Trace graphics and the operating graphic are then drawn over it,
            // on screen only.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            action.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCached);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveDrawed);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds from scratch the region reported by updateUndo. The redo handler repeats the same
     * steps.
     */
    private void doingWithDrawCapsuleRectUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;

        RectF rectF = action.updateUndo();
        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        List<RectF> reRedrawRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reRedrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        for (RectF redrawRect : redrawRects) {
            int save = canvas.save();
            int saveCached = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);
            // Inside the clip, the screen and the cached layer are reset to the background layer
            // bitmap. The drawed layer is cleared to transparent, because CLEAR mode erases pixels
            // instead of blending. As a result a graphic removed by undo no longer shows in any of
            // the three.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Only graphics whose bound is non-null and crosses this rect are redrawn, in list
            // order, so later graphics land on top. Graphics whose operation is running are left
            // out of all three targets, and the operating graphic is drawn on screen afterwards
            // instead.
            for (MSGraphic graphic : graphics) {
                RectF bound = graphic.getBound();
                if (bound == null) continue;
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }
                if (!graphic.isOperationRunning()) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            // Trace graphics and the operating graphic are drawn on the screen canvas only, so
            // neither layer keeps them.
            action.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCached);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveDrawed);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Uses the rect from updateRedo and then repaints it with the same per-rect steps as the undo
     * handler.
     */
    private void doingWithDrawCapsuleRectRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;

        RectF rectF = action.updateRedo();
        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        List<RectF> reRedrawRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reRedrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        for (RectF redrawRect : redrawRects) {
            int save = canvas.save();
            int saveCached = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (MSGraphic graphic : graphics) {
                RectF bound = graphic.getBound();
                if (bound == null) continue;
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }
                if (!graphic.isOperationRunning()) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            action.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCached);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveDrawed);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the region from updateInvalidate the same way as undo, with two differences. Every
     * crossing graphic is drawn, even one whose operation is running, and no trace or operating
     * graphic is drawn on top.
     */
    private void doingWithDrawCapsuleRectInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;

        RectF changedRect = action.updateInvalidate();
        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();

        List<RectF> reRedrawRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(changedRect);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reRedrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redrawRects.size(); i++) {
            RectF redrawRect = redrawRects.get(i);
            int save = canvas.save();
            int saveCached = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The graphic list is walked by index in list order, so each graphic covers the
            // earlier ones it overlaps in all three targets.
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bound = graphic.getBound();
                if (bound == null) continue;
                if (!MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCached);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveDrawed);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints only the name-label areas over the cached bitmap, writing to no layer, so that
     * labels appear without redrawing the rest of the page.
     */
    private void doingWithDrawCapsuleRectNameLabelAdd(MSWBDrawerMessage message) {
        MSWBDrawerDrawCapsuleRectData data = (MSWBDrawerDrawCapsuleRectData) message.getData();
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) data.actionDrawCapsuleRect;
        ArrayList<RectF> rectFs = new ArrayList<>();
        List<MSGraphic> nameLabels = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabel : nameLabels) {
            if (!nameLabel.isAvailable()) {
                continue;
            }
            RectF bound = nameLabel.getBound();
            if (bound != null) {
                rectFs.add(bound);
            }
        }
        // If no available label has a bound, there is nothing to repaint and the canvas is never
        // locked.
        if (rectFs.size() <= 0) {
            return;
        }

        List<RectF> reDrawRects = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(reDrawRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redrawRects.size(); i++) {
            RectF redrawRect = redrawRects.get(i);
            int save = canvas.save();
            canvas.clipRect(redrawRect);
            // The cached bitmap is the base, so the labels are drawn over the committed page
            // content inside each clip.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int j = 0; j < nameLabels.size(); j++) {
                MSGraphic graphicText = nameLabels.get(j);
                if (graphicText.isAvailable()) {
                    graphicText.draw(canvas);
                }
            }
            // Trace graphics and the operating graphic come after the labels, so they stay above
            // the labels on screen.
            action.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            action.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(save);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // A type outside the seven capsule-rect constants matches no branch and is ignored.
        int type = message.getType();
        if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_START) {
            doingWithDrawCapsuleRectStart(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_DOING) {
            doingWithDrawCapsuleRectDoing(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_END) {
            doingWithDrawCapsuleRectEnd(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_UNDO) {
            doingWithDrawCapsuleRectUndo(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_REDO) {
            doingWithDrawCapsuleRectRedo(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_INVALIDATE) {
            doingWithDrawCapsuleRectInvalidate(message);
        } else if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_NAMELABEL_ADD) {
            doingWithDrawCapsuleRectNameLabelAdd(message);
        }
    }
}
