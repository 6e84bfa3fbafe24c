/*
 * Repaints the whiteboard surface in response to rhombus-drawing messages, using the cached,
 * drawed and background layers held by the shared surfaceViewDrawer. Start, doing and name-label
 * messages only paint previews: each composites the cached layer bitmap, the current quadrilateral
 * and the name labels onto the locked view canvas, leaving the layers untouched. The end message
 * commits the quadrilateral and labels into both the cached and drawed layers. Undo, redo and
 * invalidate rebuild the affected region from the background layer and the page's graphics. Every
 * handler runs the same sequence: get a dirty rect from the action, lock the view canvas for it,
 * then save, clip, draw and restore for each redraw rect, and post the canvas once.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawRhombus;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawRhombusData;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits surfaceViewDrawer, backgroundPaint, addActionKeys and drawingTopGraphics from
 * MSActionNormalDrawer; only the per-message drawing lives here.
 */
public class MSActionDrawRhombusDrawer extends MSActionNormalDrawer {

    /**
     * Registers the seven rhombus message types, the same seven that doingWithMessage branches on.
     */
    public MSActionDrawRhombusDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_START);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_END);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWRHOMBUS_NAMELABEL_ADD);
    }

    /**
     * Paints one preview frame while the rhombus is being dragged; the shape is not written into
     * any layer, so the next frame starts again from the unchanged cached bitmap.
     */
    private void doingWithDrawRhombusDoing(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;
        MSGraphicQuadrilateral quadrilateral = actionDrawRhombus.<MSGraphicQuadrilateral>getGraphic();
        // updateDoing returns the area the shape change touched, or null when there is nothing to
        // repaint.
        RectF dirtyRect = actionDrawRhombus.updateDoing();
        ArrayList<RectF> currentDirtyRects = new ArrayList<>();
        if (dirtyRect != null) {
            currentDirtyRects.add(dirtyRect);
        }
        List<MSGraphic> nameLabelLayerGraphics = actionDrawRhombus.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // Every label bound is queued here, available or not, so a label overlapping the shape is
        // repainted along with it.
        for (MSGraphic graphic : nameLabelLayerGraphics) {
            currentDirtyRects.add(graphic.getBound());
        }
        // With no changed area the frame is skipped, and the label bounds gathered above go
        // unused.
        if (dirtyRect == null) {
            return;
        }
        // The collected rects go through getCurrentDirtyRects to build the list that
        // lockCanvasForDirtyRects takes.
        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(currentDirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
        // A failed lock or a missing canvas ends the handler without posting anything.
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        // Each redraw rect is painted on its own: clip to it, lay down the cached bitmap to wipe
        // the previous preview, then the quadrilateral, then the available labels so they stay
        // above the shape.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF redrawRect = redrawRects.get(i);
            int count = canvas.save();
            canvas.clipRect(redrawRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);
            quadrilateral.draw(canvas);
            for (int j = 0; j < nameLabelLayerGraphics.size(); j ++) {
                MSGraphic graphic = nameLabelLayerGraphics.get(j);
                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }
            // restoreToCount drops this rect's clip before the next rect clips again; leaving it
            // would intersect the clips and hide later rects.
            canvas.restoreToCount(count);
        }
        // The canvas is posted once, after all redraw rects are painted.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Commits the finished rhombus: it is drawn permanently into the cached and drawed layers, and
     * the screen is then refreshed from the cached layer.
     */
    private void doingWithDrawRhombusEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;
        MSGraphicQuadrilateral quadrilateral = actionDrawRhombus.<MSGraphicQuadrilateral>getGraphic();

        // A null rect from updateEnd means nothing is committed and nothing is repainted.
        RectF dirtyRect = actionDrawRhombus.updateEnd();
        if (dirtyRect == null) {
            return;
        }
        List<MSGraphic> nameLabelLayerGraphics = actionDrawRhombus.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic graphic : nameLabelLayerGraphics) {
            if (!graphic.isAvailable()) {
                continue;
            }
            // RectF.union grows dirtyRect in place to cover each available label, e.g.
            // (10,10,50,50) united with a label at (40,40,80,60) becomes (10,10,80,60), so one
            // locked region holds both.
            dirtyRect.union(graphic.getBound());
        }
        // The shape goes into both layers before the labels, keeping labels on top in the stored
        // content.
        quadrilateral.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        quadrilateral.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        for (MSGraphic graphic : nameLabelLayerGraphics) {
            if (!graphic.isAvailable()) {
                continue;
            }
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        // All three canvases are saved and clipped to the same rect, so drawingTopGraphics
        // repaints only that rect in each layer, and the view then receives the updated cached
        // bitmap.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF redrawRect = redrawRects.get(i);
            int count = canvas.save();
            int count1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int count2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(i));
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), redrawRects.get(i), actionDrawRhombus.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), redrawRects.get(i), actionDrawRhombus.getPage());
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // Each canvas is restored to its own saved count; the layer canvases outlive this
            // call, so a clip left on them would restrict every later draw into the layers.
            canvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count2);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds the dirty region from scratch: the background first, then every page graphic,
     * written to the view and to both layers.
     */
    private void doingWithDrawRhombusInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;

        // Unlike the start and end handlers, this one does not check the returned rect for null;
        // it goes straight to getCurrentDirtyRectsByRect.
        RectF dirtyRect = actionDrawRhombus.updateInvalidate();

        List<MSGraphic> graphics = actionDrawRhombus.getPage().getGraphicManager().getGraphics();

        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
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
            int count = canvas.save();
            int count1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int count2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            // Inside the clip the view and cached layer are reset to the background bitmap, while
            // the drawed layer is cleared to transparent by PorterDuff CLEAR, so the drawed layer
            // ends up holding graphics only.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Graphics are drawn in list order, so later entries land on top; any graphic with a
            // null bound, or whose bound fails MathUtils.isRectCross against the redraw rect, is
            // skipped.
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bound = graphic.getBound();
                if (bound == null || !MathUtils.isRectCross(redrawRect, bound)) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
            canvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count2);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same rebuild as invalidate, driven by updateRedo, except that graphics with an operation
     * running stay out of the layers.
     */
    private void doingWithDrawRhombusRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;

        RectF dirtyRect = actionDrawRhombus.updateRedo();

        List<MSGraphic> graphics = actionDrawRhombus.getPage().getGraphicManager().getGraphics();

        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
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
            int count = canvas.save();
            int count1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int count2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bound = graphic.getBound();
                // A graphic whose operation is running is left out of all three canvases here, so
                // it is not baked into the cached or drawed layer.
                if (bound == null || !MathUtils.isRectCross(redrawRect, bound) || graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
            // Trace graphics and the operating graphic are painted on the view canvas only, above
            // the rebuilt content, so they show on screen without entering either layer.
            actionDrawRhombus.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRhombus.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count2);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Paints the first preview of a new rhombus and then registers its quadrilateral as the page's
     * operating graphic.
     */
    private void doingWithDrawRhombusStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;
        MSGraphicQuadrilateral quadrilateral = actionDrawRhombus.<MSGraphicQuadrilateral>getGraphic();
        // A null rect from updateStart ends the handler before anything is locked or registered.
        RectF dirtyRect = actionDrawRhombus.updateStart();
        if (dirtyRect == null) {
            return;
        }


        // The dirty list is built from the shape's rect and the available name labels that have a
        // non-null bound.
        ArrayList<RectF> currentDirtyRects = new ArrayList<>();
        currentDirtyRects.add(dirtyRect);
        List<MSGraphic> nameLabelLayerGraphics = actionDrawRhombus.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic graphic : nameLabelLayerGraphics) {
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound = graphic.getBound();
            if (bound != null) {
                currentDirtyRects.add(bound);
            }
        }


        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(currentDirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
        if (lockedCanvas == null) {
            return;
        }
        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if (canvas == null) {
            return;
        }
        // Same layering as the doing frame, plus the trace graphics and the current operating
        // graphic drawn over the shape and labels.
        for (int i = 0; i < redrawRects.size(); i++) {
            RectF redrawRect = redrawRects.get(i);
            int count = canvas.save();
            canvas.clipRect(redrawRect);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);
            quadrilateral.draw(canvas);
            for (int j = 0; j < nameLabelLayerGraphics.size(); j ++) {
                MSGraphic graphic = nameLabelLayerGraphics.get(j);
                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }
            actionDrawRhombus.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRhombus.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(canvas);

        // The quadrilateral becomes the operating graphic only after the frame is posted, so the
        // drawOperatingGraphic call in the loop above runs before this assignment.
        actionDrawRhombus.getPage().getGraphicManager().setOperatingGraphic(quadrilateral);
    }

    /**
     * Mirrors the redo handler step for step; only the dirty rect comes from updateUndo instead.
     */
    private void doingWithDrawRhombusUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus) data.actionDrawRhombus;

        RectF dirtyRect = actionDrawRhombus.updateUndo();

        List<MSGraphic> graphics = actionDrawRhombus.getPage().getGraphicManager().getGraphics();

        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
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
            int count = canvas.save();
            int count1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int count2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(redrawRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF bound = graphic.getBound();
                // Graphics with an operation running are skipped here, just as in redo, and reach
                // the screen only through drawOperatingGraphic below.
                if (bound == null || !MathUtils.isRectCross(redrawRect, bound) || graphic.isOperationRunning()) {
                    continue;
                }
                graphic.draw(canvas);
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
            // These overlays go to the view canvas alone, after the page graphics, so they appear
            // above the restored content.
            actionDrawRhombus.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRhombus.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count2);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints only the areas of the available name labels, without redrawing the rhombus shape
     * itself.
     */
    private void doingWithRhombusDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        MSWBDrawerDrawRhombusData data = (MSWBDrawerDrawRhombusData) message.getData();
        MSActionDrawRhombus actionDrawRhombus = (MSActionDrawRhombus)data.actionDrawRhombus;
        //get dirty rects(nameNode)
        ArrayList<RectF> currentDirtyRects = new ArrayList<>();
        List<MSGraphic> nameLabelLayerGraphics = actionDrawRhombus.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic graphic : nameLabelLayerGraphics) {
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound = graphic.getBound();
            if (bound != null) {
                currentDirtyRects.add(bound);
            }
        }
        // With no available label that has a bound there is nothing to repaint, so nothing is
        // locked or posted.
        if (currentDirtyRects.size() <= 0) {
            return;
        }

        //draw new content to ViewCanvas
        List<RectF> viewCanvasDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(currentDirtyRects);
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(viewCanvasDirtyRects);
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
            int count = canvas.save();
            canvas.clipRect(redrawRect);

            // The cached bitmap is laid down first, so a label drawn over an older copy of itself
            // does not pile up.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);

            for (int j = 0; j < nameLabelLayerGraphics.size(); j ++) {
                MSGraphic graphic = nameLabelLayerGraphics.get(j);
                if (graphic.isAvailable()) {
                    graphic.draw(canvas);
                }
            }
            actionDrawRhombus.getPage().getGraphicManager().drawTraceGraphics(canvas, redrawRect);
            actionDrawRhombus.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            canvas.restoreToCount(count);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_START) {
            doingWithDrawRhombusStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_DOING) {
            doingWithDrawRhombusDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_END) {
            doingWithDrawRhombusEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_UNDO) {
            doingWithDrawRhombusUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_REDO) {
            doingWithDrawRhombusRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_INVALIDATE) {
            doingWithDrawRhombusInvalidate(message);
        } else if (message.getType() == MSWBDrawerMessageType.DRAWRHOMBUS_NAMELABEL_ADD) {
            doingWithRhombusDrawADDNameLabelMessage(message);
        }
    }

}
