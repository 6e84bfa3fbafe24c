/*
 * Renders each stage of drawing an equilateral triangle on a surface view, turning drawer messages
 * into partial repaints of the screen canvas. doingWithMessage routes each message type to one
 * private handler; all but the label handler ask the action for a dirty rect, and every handler
 * turns its rects into dirty rects through surfaceViewDrawer, locks the canvas for them, repaints
 * each redraw rect under a saved clip and, unless it returns early, posts the canvas. Start and
 * doing paint a preview over the cached layer bitmap without writing any layer, while end draws
 * the triangle into the cached and drawed layers. Undo, redo and invalidate rebuild both layers
 * from the background layer and the page's graphics, and the label step repaints only the
 * available name labels.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawEquilateralTriangle;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawEquilateralTriangleData;

import java.util.ArrayList;
import java.util.List;

public class MSActionDrawEquilateralTriangleDrawer extends MSActionNormalDrawer {

    /**
     * The keys added here match the seven message types handled in doingWithMessage; keep the two
     * in step when adding a type.
     */
    public MSActionDrawEquilateralTriangleDrawer(
            MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);

        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_START);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_DOING);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_END);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_UNDO);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_REDO);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_INVALIDATE);
        this.addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD);
    }

    /**
     * Live preview while the triangle is dragged: the screen gets the cached layer bitmap plus the
     * in-progress triangle and the labels, but no layer is written, so the next frame starts again
     * from the unchanged cached bitmap.
     */
    private void doingWithDrawEquilateralTriangleDoing(MSWBDrawerMessage message) {
        // The data is cast without a check; a message carrying another data class throws
        // ClassCastException here.
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        MSGraphicTriangle graphic = actionDrawEquilateralTriangle.getGraphic();
        // updateDoing yields the area to repaint for this move; a null result means there is
        // nothing to repaint and the frame is skipped.
        RectF rectF = actionDrawEquilateralTriangle.updateDoing();
        if(rectF == null) {
            return;
        }
        List<RectF> inRects = new ArrayList<>();
        if(rectF != null) {
            inRects.add(rectF);
        }
        // Label bounds join the dirty set so that labels overlapping the triangle are repainted
        // above it; unlike the start step, every label's bound is added whether or not the label
        // is available.
        List<MSGraphic> nameLabelLayerGraphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics) {
            inRects.add(nameLabelGraphic.getBound());
        }
        // surfaceViewDrawer turns the collected rects into the list that the canvas is locked for.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(inRects);

        // A null lock means no canvas could be obtained, and the step returns without drawing.
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        // The lock reports the rects that are actually to be redrawn; these, not dirtyRects, drive
        // the loop below.
        List<RectF> outRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < outRects.size(); i++) {
            RectF outRect = outRects.get(i);
            // Saving before clipping and restoring after each rect keeps one rect's clip from
            // narrowing the next; clips only intersect, so without the restore a second, disjoint
            // rect would draw nothing.
            int saveCount = canvas.save();

            canvas.clipRect(outRect);

            // Copying the cached layer bitmap at the origin wipes the previous preview inside the
            // clip, so the triangle leaves no trail as it moves.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // The triangle goes on top of the cached content and the labels go last, so they stay
            // above it.
            graphic.draw(canvas);

            for(int j = 0; j < nameLabelLayerGraphics.size(); j++) {
                MSGraphic nameLabelGraphic = nameLabelLayerGraphics.get(j);
                if(nameLabelGraphic.isAvailable()){
                    nameLabelGraphic.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);
        }
        // Hands the finished canvas back to surfaceViewDrawer for display.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Commits the finished triangle: it is drawn into both the cached and drawed layers, available
     * labels are redrawn over it there, and the screen is refreshed from the cached layer.
     */
    private void doingWithDrawEquilateralTriangleEnd(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        MSGraphicTriangle graphic = actionDrawEquilateralTriangle.getGraphic();
        // A null rect from updateEnd means there is nothing to commit, so no layer is touched.
        RectF dirtyRect = actionDrawEquilateralTriangle.updateEnd();
        if(dirtyRect == null) {
            return;
        }
        List<MSGraphic> nameLabelLayerGraphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics) {
            if(!nameLabelGraphic.isAvailable()) {
                continue;
            }
            // RectF.union grows dirtyRect in place to cover each available label; for example
            // (10,10,50,50) joined with a label at (40,60,80,90) becomes (10,10,80,90).
            dirtyRect.union(nameLabelGraphic.getBound());
        }
        // Drawing into the layers here, before any lock, makes the triangle part of the content
        // later copied to the screen and used as the base by later preview frames.
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        // Labels are drawn into both layers after the triangle so they cover it, which keeps the
        // label layer on top.
        for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics) {
            if(!nameLabelGraphic.isAvailable()) {
                continue;
            }
            nameLabelGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabelGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // Unlike start and doing, only a single combined rect is passed on here.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {
            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            // The two layer canvases are saved along with the screen canvas, so the clip set for
            // this rect can be undone on all three before the next rect.
            int saveCout2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            // The same rect clips the screen and both layers, so drawingTopGraphics and the bitmap
            // copy below touch only this rect.
            canvas.clipRect(dirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(i));

            // drawingTopGraphics writes into the layers before the cached bitmap is copied, so
            // whatever it draws into the cached layer also reaches the screen in this frame.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), redrawRects.get(i), actionDrawEquilateralTriangle.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), redrawRects.get(i), actionDrawEquilateralTriangle.getPage());

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // Trace graphics and the operating graphic are drawn on the screen canvas only, so
            // they show above the committed content without being written into either layer.
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawTraceGraphics(canvas, dirty);
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawOperatingGraphic(canvas);


            // Each canvas restores to its own save count, which returns it to its state before
            // this rect.
            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCout2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints a region from scratch: within each redraw rect, the screen and the cached layer are
     * reset to the background layer bitmap, the drawed layer is cleared, and every page graphic
     * whose bound crosses the rect is drawn into all three.
     */
    private void doingWithDrawEquilateralTriangleInvalidate(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        // updateInvalidate supplies the region to rebuild.
        RectF dirtyRect = actionDrawEquilateralTriangle.updateInvalidate();
        // The whole graphics list is fetched once; the per-rect loop below filters it by bound.
        List<MSGraphic> graphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {

            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            int saveCout2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirty);

            // The screen and the cached layer both start from the background layer, so the cached
            // layer ends up as background plus graphics.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            // CLEAR mode erases the drawed layer inside the clip to transparent pixels, so it
            // holds graphics alone, with no background, once the loop below redraws them.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for(int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF graphicDirtyRect = graphic.getBound();
                // A graphic is drawn only if it has a bound that crosses this rect, so graphics
                // with a null bound are not redrawn here; graphics are drawn in list order, so
                // later ones cover earlier ones.
                if(graphicDirtyRect != null && MathUtils.isRectCross(dirty, graphicDirtyRect)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCout2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3);

        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Same rebuild as invalidate, for the region returned by updateRedo, except that graphics with
     * a running operation are left out and the trace and operating graphics are then drawn on the
     * screen alone.
     */
    private void doingWithDrawEquilateralTriangleRedo(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData)message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        RectF dirtyRect = actionDrawEquilateralTriangle.updateRedo();
        List<MSGraphic> graphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {

            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            int saveCout2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirty);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for(int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF graphicDirtyRect = graphic.getBound();
                // A graphic whose operation is running is skipped, so it is not written into the
                // cached or drawed layer.
                if(graphicDirtyRect != null && MathUtils.isRectCross(dirty, graphicDirtyRect) && !graphic.isOperationRunning()) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            // These go on the screen canvas after the layers are rebuilt, so they appear above the
            // rebuilt content without being stored in any layer.
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawTraceGraphics(canvas, dirty);
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawOperatingGraphic(canvas);


            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCout2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3);

        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * First frame of a new triangle: paints a preview like the doing step, then registers the
     * triangle as the page's operating graphic.
     */
    private void doingWithDrawEquilateralTriangleStart(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        MSGraphicTriangle graphic = actionDrawEquilateralTriangle.getGraphic();
        // updateStart gives the starting area; null ends the step before anything is locked or
        // registered.
        RectF dirtyRect = actionDrawEquilateralTriangle.updateStart();
        if(dirtyRect == null) {
            return;
        }
        // Unlike the doing step, labels that are unavailable or have a null bound are left out of
        // the dirty set.
        List<RectF> inRects = new ArrayList<>();
        inRects.add(dirtyRect);
        List<MSGraphic> nameLabelGraphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for(MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if(!nameLabelGraphic.isAvailable()){
                continue;
            }
            RectF bound = nameLabelGraphic.getBound();
            if(bound != null) {
                inRects.add(bound);
            }
        }
        // The regions passed here are the rect from updateStart plus the bounds of available labels
        // that have a bound.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(inRects);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {
            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            canvas.clipRect(dirty);
            // As in the doing step, the cached bitmap lies under the preview triangle and the
            // labels are drawn last; no layer is written.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            graphic.draw(canvas);

            for(int j = 0; j < nameLabelGraphics.size(); j++){
                MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
                if(nameLabelGraphic.isAvailable()){
                    nameLabelGraphic.draw(canvas);
                }
            }
            canvas.restoreToCount(saveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
        // Registration happens after the frame is posted; this frame already drew the triangle
        // directly, so the registration matters for the later steps that call
        // drawOperatingGraphic.
        actionDrawEquilateralTriangle.getPage().getGraphicManager().setOperatingGraphic(graphic);
    }

    /**
     * Same rebuild as redo, driven by the region from updateUndo: running graphics stay out of the
     * layers, and trace and operating graphics go on the screen only.
     */
    private void doingWithDrawEquilateralTriangleUndo(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        RectF dirtyRect = actionDrawEquilateralTriangle.updateUndo();
        List<MSGraphic> graphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getGraphics();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {

            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            int saveCout2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int saveCount3 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(dirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirty);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for(int j = 0; j < graphics.size(); j++) {
                MSGraphic graphic = graphics.get(j);
                RectF graphicDirtyRect = graphic.getBound();
                if(graphicDirtyRect != null && MathUtils.isRectCross(dirty, graphicDirtyRect) && !graphic.isOperationRunning()) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawTraceGraphics(canvas, dirty);
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawOperatingGraphic(canvas);


            canvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(saveCout2);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount3);

        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the screen where labels lie after a label is added; it reads only the page's labels
     * and does not ask the action for a rect.
     */
    private void doingWithDrawEquilateralNameLabelAdded(MSWBDrawerMessage message) {
        MSWBDrawerDrawEquilateralTriangleData drawEquilateralTriangleData = (MSWBDrawerDrawEquilateralTriangleData) message.getData();
        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) drawEquilateralTriangleData.actionDrawEquilateralTriangle;
        List<RectF> inRects = new ArrayList<>();
        List<MSGraphic> nameLabelGraphics = actionDrawEquilateralTriangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for(MSGraphic nameLabelGraphic : nameLabelGraphics) {
            if(!nameLabelGraphic.isAvailable()){
                continue;
            }
            RectF bound = nameLabelGraphic.getBound();
            if(bound != null) {
                inRects.add(bound);
            }
        }
        // With no available label that has a bound there is nothing to repaint, so no canvas is
        // locked.
        if(inRects.size() <= 0) {
            return;
        }
        // Only label bounds define the repaint area, so a triangle or trace outside them is not
        // refreshed by this step.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(inRects);

        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
        if(lockedCanvas == null) {
            return;
        }

        List<RectF> redrawRects = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();
        if(canvas == null) {
            return;
        }
        for(int i = 0; i < redrawRects.size(); i++) {
            RectF dirty = redrawRects.get(i);
            int saveCount = canvas.save();
            canvas.clipRect(dirty);
            // Every available label is drawn for each rect over the cached bitmap; the clip keeps
            // only the part inside this rect.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for(int j = 0; j < nameLabelGraphics.size(); j++){
                MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
                if(nameLabelGraphic.isAvailable()){
                    nameLabelGraphic.draw(canvas);
                }
            }
            // Trace and operating graphics are painted after the labels, so they sit above them on
            // screen; neither is stored in a layer.
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawTraceGraphics(canvas, dirty);
            actionDrawEquilateralTriangle.getPage().getGraphicManager().drawOperatingGraphic(canvas);
            canvas.restoreToCount(saveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Routes by message type with ==, so only one handler runs per message; a type with no branch
     * falls through and is ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_START) {
            doingWithDrawEquilateralTriangleStart(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_DOING) {
            doingWithDrawEquilateralTriangleDoing(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_END) {
            doingWithDrawEquilateralTriangleEnd(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_UNDO) {
            doingWithDrawEquilateralTriangleUndo(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_REDO) {
            doingWithDrawEquilateralTriangleRedo(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_INVALIDATE) {
            doingWithDrawEquilateralTriangleInvalidate(message);
        } else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD) {
            doingWithDrawEquilateralNameLabelAdded(message);
        }
    }
}
