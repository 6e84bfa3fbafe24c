/*
 * Renders a rectangle-erasure action on the whiteboard surface, handling each stage the action
 * posts as a message: start, move, end, undo, redo, re-create and an immediate full-surface
 * redraw. Most handlers first ask the action to update and return the affected bounds, turn those
 * bounds into dirty rects through surfaceViewDrawer, lock the surface canvas for them, repaint
 * each rect under its own clip and post the canvas. Two paths exist. In segment mode, a private
 * compose layer is rebuilt from the background, the page graphics and the erasure rects.
 * Otherwise, the screen is built from the background, the graphics that cannot be rect-erased and
 * the shared cached layer. Undo, redo, re-create and the full redraw also rebuild the shared
 * cached and drawed layers, so later frames that copy the cached bitmap show the new page state.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPathRect;
import com.gartanix.mswbframework.graphic.drawer.MSSimpleDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBRectErasureMsg;

import java.util.List;

/**
 * Registers for seven message types and keeps two off-screen layers of its own; the segment
 * compose layer gets its bitmap lazily on first use rather than in the constructor.
 */
public class MSActionRectErasureDrawer extends MSActionNormalDrawer {
    private static final String TAG = "MSActionRectErasureDrawer";

    private MSSimpleDrawLayer drawedObjectLayer;
    /**
     * Scratch layer for segment mode. It is cleared and refilled for the union of the current
     * dirty rects each time a segment frame is rendered, then copied onto the surface canvas.
     */
    private MSSimpleDrawLayer segmentComposeLayer;

    public MSActionRectErasureDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // The seven keys registered here match the seven branches of doingWithMessage one to one.
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_START);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_DOING);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_END);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_UNDO);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_REDO);
        addActionKeys(MSWBDrawerMessageType.RECEERASURE_DRAWNECREAT);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY);

        // No width or height is given here; the compose layer gets its bitmap from init in
        // ensureSegmentComposeLayer.
        if (this.drawedObjectLayer == null) {
            this.drawedObjectLayer = new MSSimpleDrawLayer(null);
        }
        if (this.segmentComposeLayer == null) {
            this.segmentComposeLayer = new MSSimpleDrawLayer(null);
        }
    }

    /**
     * Recreates the compose layer if releaseResources dropped it, and allocates its bitmap at the
     * surface's current width and height whenever its canvas is missing. Once a canvas exists it
     * is kept, so the layer is not resized if the surface size changes later.
     */
    private void ensureSegmentComposeLayer() {
        if (segmentComposeLayer == null) {
            segmentComposeLayer = new MSSimpleDrawLayer(null);
        }
        if (segmentComposeLayer.getCanvas() == null) {
            segmentComposeLayer.init(surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight());
        }
    }

    /**
     * Rebuilds the compose layer inside regionBounds only. It clears that area, paints the
     * background, then each available page graphic whose bound crosses the region, and finally the
     * erasure rects on top. With clearEraserLayerForUndo false it draws all segment rects as one
     * path, or the current erasure graphic when the snapshot is empty; with true it draws the last
     * erasure graphic instead. Those graphics must be MSGraphicPathRect or the cast throws
     * ClassCastException.
     */
    private void renderSegmentFrame(MSActionRectErasure action, RectF regionBounds, boolean clearEraserLayerForUndo) {
        ensureSegmentComposeLayer();
        Canvas segmentCanvas = segmentComposeLayer.getCanvas();
        if (segmentCanvas == null) {
            return;
        }
        // The clip is undone by restoreToCount at the end, so the compose canvas is unclipped for
        // the next render with a different region.
        int save = segmentCanvas.save();
        segmentCanvas.clipRect(regionBounds);
        // CLEAR mode wipes the clipped area to fully transparent, so pixels from the previous
        // frame inside the region do not survive.
        segmentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        segmentCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        for (MSGraphic g : action.getPage().getGraphicManager().getGraphics()) {
            if (!g.isAvailable()) {
                continue;
            }
            RectF bound = g.getBound();
            // Graphics outside the region are skipped; the clip would hide them anyway, so this
            // only saves draw calls.
            if (bound != null && MathUtils.isRectCross(bound, regionBounds)) {
                g.draw(segmentCanvas);
            }
        }
        if (!clearEraserLayerForUndo) {
            List<RectF> segs = action.getAllErasureRectsSnapshot();
            if (segs != null && !segs.isEmpty()) {
                // All segment rects are gathered into one path and drawn once, e.g. three rects
                // from three segments become a single MSGraphicPathRect holding three rectangles.
                MSGraphicPathRect commitPath = new MSGraphicPathRect();
                for (RectF r : segs) {
                    commitPath.addRect(r);
                }
                commitPath.draw(segmentCanvas);
            } else {
                MSGraphic eg = action.getErasureGraphic();
                ((MSGraphicPathRect) eg).draw(segmentCanvas);
            }
        } else {
            // Path used by the immediate full redraw: only the last erasure graphic is drawn over
            // the rebuilt page.
            MSGraphic lg = action.getLastErasureGraphic();
            ((MSGraphicPathRect) lg).draw(segmentCanvas);
        }
        segmentCanvas.restoreToCount(save);
    }

    /**
     * Handles RECTERASURE_DOING, the per-move frame while the rectangle is dragged. A null result
     * from updateDoing means there is nothing to repaint, and the message is dropped before the
     * surface is locked.
     */
    private void doingWithRectErasure(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        RectF bounds = action.updateDoing();
        if (bounds == null) {
            return;
        }

        GlobalDataManager globalDataManager = GlobalDataManager.getInstance();
        // When this is true, the action's block graphic is left out of every dirty rect painted
        // below.
        boolean forceColorEraser = globalDataManager.shouldUseOverlayErasureMode(false);

        boolean segmentMode = action.isSegmentErasureEnabled();

        // lockCanvasAndReplaceDirtyRects receives the same list that is painted afterwards, so the
        // locked area and the repainted area agree.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bounds);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        // A null canvas means the surface could not be locked; the frame is skipped and nothing is
        // posted.
        if (canvas == null) {
            return;
        }

        if (segmentMode) {
            // The segment frame is rendered once for the union of all dirty rects, e.g.
            // (0,0,100,50) and (80,40,200,120) give (0,0,200,120). If the list is empty, the
            // erasure bounds themselves are used.
            RectF regionBounds = null;
            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF rectF = dirtyRects.get(i);
                if (regionBounds == null) {
                    regionBounds = new RectF(rectF);
                } else {
                    regionBounds.union(rectF);
                }
            }
            if (regionBounds == null) {
                regionBounds = new RectF(bounds);
            }
            renderSegmentFrame(action, regionBounds, false);

            // Each dirty rect gets its own save, clip and restore so clips do not intersect across
            // iterations. The background goes down first, then the composed bitmap drawn with a
            // null paint over it.
            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF rectF = dirtyRects.get(i);
                int save = canvas.save();
                canvas.clipRect(rectF);
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.drawBitmap(segmentComposeLayer.getBitmap(), 0, 0, null);
                if (!forceColorEraser) {
                    action.getBlockGraphic().draw(canvas);
                }
                canvas.restoreToCount(save);
            }
            surfaceViewDrawer.postCanvas(canvas);
            return;
        }

        // Non-segment path. The screen is rebuilt per rect from the background, the graphics that
        // cannot be rect-erased and the cached layer bitmap, in that order. The block graphic
        // comes last so it stays on top.
        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        for (int i = 0; i < dirtyRects.size(); i++) {
            int save = canvas.save();
            RectF rectF = dirtyRects.get(i);
            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j = 0; j < allGraphics.size(); j++) {
                MSGraphic graphic = allGraphics.get(j);
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF graphicBound = graphic.getBound();
                if (graphicBound != null) {
                    if (MathUtils.isRectCross(graphicBound, rectF)) {
                        graphic.draw(canvas);
                    }
                }
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);

            if (!forceColorEraser) {
                action.getBlockGraphic().draw(canvas);
            }
            canvas.restoreToCount(save);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles RECTERASURE_END. It paints the same layers as the move frame but never draws the
     * block graphic, so the dragged rectangle is gone from the surface once this frame is posted.
     */
    private void doingWithRectErasureEnd(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();

        System.currentTimeMillis();

        RectF regionBound = action.updateEnd();
        if (regionBound == null) {
            return;
        }

        boolean segmentMode = action.isSegmentErasureEnabled();
        if (segmentMode) {
            // Segment mode leaves the shared cached layer untouched at this stage; only the
            // surface is refreshed from a freshly rendered compose frame.
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(regionBound);
            Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
            if (canvas == null) {
                return;
            }
            // Same union-with-fallback as in the move frame, so the compose layer covers every
            // dirty rect with one render.
            RectF segBounds = null;
            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF rectF = dirtyRects.get(i);
                if (segBounds == null) {
                    segBounds = new RectF(rectF);
                } else {
                    segBounds.union(rectF);
                }
            }
            if (segBounds == null) {
                segBounds = new RectF(regionBound);
            }
            renderSegmentFrame(action, segBounds, false);
            for (int i = 0; i < dirtyRects.size(); i++) {
                RectF rectF = dirtyRects.get(i);
                int save = canvas.save();
                canvas.clipRect(rectF);
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.drawBitmap(segmentComposeLayer.getBitmap(), 0, 0, null);
                canvas.restoreToCount(save);
            }
            surfaceViewDrawer.postCanvas(canvas);

            return;
        }

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(regionBound);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRects);
        if (canvas == null) {
            return;
        }

        Canvas cachedLayerCanvas = surfaceViewDrawer.getCachedLayer().getCanvas();

        // Before the surface is repainted, the cached layer is reset to plain background inside
        // regionBound, replacing what it held there. The save and restore leave the shared cached
        // canvas unclipped afterwards.
        int save = cachedLayerCanvas.save();
        cachedLayerCanvas.clipRect(regionBound);
        cachedLayerCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        cachedLayerCanvas.restoreToCount(save);

        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        // The surface is then rebuilt per dirty rect as in the move frame, with the cached bitmap
        // now showing background inside regionBound.
        for (int i = 0; i < dirtyRects.size(); i++) {
            int saveCount = canvas.save();
            RectF rectF = dirtyRects.get(i);
            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int j = 0; j < allGraphics.size(); j++) {
                MSGraphic graphic = allGraphics.get(j);
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF graphicBound = graphic.getBound();
                if (graphicBound != null) {
                    if (MathUtils.isRectCross(graphicBound, rectF)) {
                        graphic.draw(canvas);
                    }
                }
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);
            canvas.restoreToCount(saveCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles RECEERASURE_DRAWNECREAT. Inside the bounds from updateRectErasure it redraws the
     * cached layer (background plus graphics) and the drawed layer (transparent plus graphics),
     * using the whiteboard's selected page rather than the action's page, then copies the cached
     * layer onto the surface.
     */
    private void doingWithRectErasureReCreate(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();

        RectF bounds = action.updateRectErasure();


        // Both layer canvases are saved before clipping and restored after the loop, so their
        // clips do not outlast this call.
        int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
        int save3=surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(bounds);
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(bounds);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        // The drawed layer is cleared to transparent rather than filled with background, so it
        // holds only graphics.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<MSGraphic> allGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        for (int i = 0; i < allGraphics.size(); i++) {
            MSGraphic graphic = allGraphics.get(i);
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound = graphic.getBound();
            // Only graphics crossing the bounds are redrawn; pixels outside keep their old content
            // because of the clip.
            if (!MathUtils.isRectCross(bound, bounds)) {
                continue;
            }
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save3);

        // The surface update comes after both layers are rebuilt, because it copies straight from
        // the cached layer bitmap.
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bounds);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int save = canvas.save();
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(save);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles RECTERASURE_REDO. For each dirty rect from updateRedo's bounds it rebuilds the
     * drawed and cached layers from the action page's graphics and copies the cached result onto
     * the surface; the body matches the undo handler, differing only in the update call that
     * supplies the bounds.
     */
    private void doingWithRectErasureRedo(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        RectF bounds = action.updateRedo();
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bounds);
        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        // Rebuild the drawed and cached layers inside each dirty rect, then present the cached layer
        for (int j = 0; j < rects.size(); j++) {
            RectF rectF = rects.get(j);
            int save = canvas.save();
            // Three canvases are saved and clipped per rect. Each is restored before the next
            // rect, so one rect's clip never narrows the next.
            int save2=surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            canvas.clipRect(rectF);

            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int i = 0; i < allGraphics.size(); i++) {
                MSGraphic graphic = allGraphics.get(i);
                RectF graphicBound = graphic.getBound();
                if (!MathUtils.isRectCross(graphicBound, rectF)) {
                    continue;
                }
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());

            }
            // The cached layer is copied while its own canvas is still clipped; the copy is
            // limited by the surface canvas clip set above.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);

            canvas.restoreToCount(save);
        }
        surfaceViewDrawer.postCanvas(canvas);

    }

    /**
     * Handles RECTERASURE_START. In segment mode, the erasure graphic left from the previous
     * segment is first painted into the cached layer and reset. The new segment starts with an
     * empty path, while earlier erasures remain in the cached bitmap.
     */
    private void doingWithRectErasureStart(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        RectF beginRectF = action.updateStart();
        if (beginRectF == null) {
            return;
        }

        GlobalDataManager globalDataManager = GlobalDataManager.getInstance();
        boolean forceColorEraser = globalDataManager.shouldUseOverlayErasureMode(false);

        if (action.isSegmentErasureEnabled()) {
            MSGraphicPathRect erasureGraphic = (MSGraphicPathRect) action.getErasureGraphic();
            erasureGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            erasureGraphic.reset();
        }

        // A full-surface rect, e.g. (0,0,1080,1920) on a 1080 by 1920 view, is passed to
        // getCurrentDirtyRectsByRect and the result ignored. Only what that call does inside
        // surfaceViewDrawer matters, and it runs before the begin rect's list is taken.
        RectF allRegionBound = new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight());

        surfaceViewDrawer.getCurrentDirtyRectsByRect(allRegionBound);

        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(beginRectF);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }

        // Each rect shows the background, then the cached layer, then the block graphic unless
        // overlay erasure mode is on.
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            int save = canvas.save();
            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            if (!forceColorEraser) {
                action.getBlockGraphic().draw(canvas);
            }
            canvas.restoreToCount(save);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles RECTERASURE_UNDO with the same per-rect rebuild as redo. Inside each dirty rect, the
     * drawed layer is cleared, the cached layer is reset to background, each page graphic crossing
     * the rect is drawn into both, and the cached bitmap is copied to the surface.
     */
    private void doingWithRectErasureUndo(MSWBDrawerMessage message) {
        MSActionRectErasure action = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();

        RectF bounds = action.updateUndo();

        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bounds);
        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getGraphics();

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        for (int j = 0; j < rects.size(); j++) {
            RectF rectF = rects.get(j);
            int save = canvas.save();
            int save2=surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            canvas.clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            for (int i = 0; i < allGraphics.size(); i++) {
                MSGraphic graphic = allGraphics.get(i);
                RectF graphicBound = graphic.getBound();
                if (!MathUtils.isRectCross(graphicBound, rectF)) {
                    continue;
                }
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());

            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // Cached and drawed clips are restored each iteration; kept, they would intersect with
            // the next rect's clip and hide its repaint.
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
            canvas.restoreToCount(save);
        }
        surfaceViewDrawer.postCanvas(canvas);

    }

    /**
     * Handles RECTERASURE_DOING_OBJECT_IMMEDIATELY by redrawing the whole surface at once instead
     * of per dirty rect. A segment-mode erasure action gets a full-size compose frame showing its
     * last erasure graphic. Any other data, including non-segment actions, leads to a full rebuild
     * of the cached and drawed layers from the selected page.
     */
    private void doingWithDeleteObject(MSWBDrawerMessage message) {

        Canvas canvas = surfaceViewDrawer.lockCanvasForFullRedraw();
        if (canvas == null) {
            return;
        }

        Object data = ((MSWBRectErasureMsg) message).getData();
        // The instanceof test lets this message carry data that is not an erasure action; such
        // data takes the full-rebuild path below.
        if (data instanceof MSActionRectErasure && ((MSActionRectErasure) data).isSegmentErasureEnabled()) {
            MSActionRectErasure act = (MSActionRectErasure) data;
            // The region is the whole view, so the compose layer is rebuilt everywhere, e.g.
            // (0,0,1080,1920) for a 1080 by 1920 surface.
            RectF regionBounds = new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight());
            renderSegmentFrame(act, regionBounds, true);
            int save = canvas.save();
            canvas.clipRect(regionBounds);
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.drawBitmap(segmentComposeLayer.getBitmap(), 0, 0, null);
            canvas.restoreToCount(save);
            surfaceViewDrawer.postCanvas(canvas);

            // Called after posting, with the full region and its result unused, as in the start
            // handler.
            surfaceViewDrawer.getCurrentDirtyRectsByRect(regionBounds);
            return;
        }

        List<MSGraphic> allGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();

        // No clip is set, so both layers are replaced at full size: cached becomes background plus
        // graphics, drawed becomes transparent plus graphics.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (MSGraphic graphic : allGraphics) {
            if (!graphic.isAvailable()) {
                continue;
            }
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());

            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.postCanvas(canvas);

        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
    }

    /**
     * Routes each message to one handler by type; a type not listed here falls through and draws
     * nothing.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.RECTERASURE_START) {
            doingWithRectErasureStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_DOING) {
            doingWithRectErasure(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_END) {
            doingWithRectErasureEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_UNDO) {
            doingWithRectErasureUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_REDO) {
            doingWithRectErasureRedo(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECEERASURE_DRAWNECREAT) {
            doingWithRectErasureReCreate(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY) {
            doingWithDeleteObject(message);
        }
    }

    /**
     * Calls the parent release first, then recycles both private bitmaps and drops the layers.
     * ensureSegmentComposeLayer builds a new compose layer if a segment frame is rendered
     * afterwards.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (drawedObjectLayer != null) {
            if (drawedObjectLayer.getBitmap() != null) {
                drawedObjectLayer.getBitmap().recycle();
            }
            drawedObjectLayer = null;
        }
        if (segmentComposeLayer != null) {
            if (segmentComposeLayer.getBitmap() != null) {
                segmentComposeLayer.getBitmap().recycle();
            }
            segmentComposeLayer = null;
        }
    }
}
