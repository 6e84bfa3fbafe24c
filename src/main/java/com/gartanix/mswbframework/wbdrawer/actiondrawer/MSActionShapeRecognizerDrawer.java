/*
 * Repaints the whiteboard when a shape-recognition action ends and when it is undone or redone.
 * doingWithMessage sends each of the three registered types to a handler. Each handler accepts
 * only an MSSimpleDrawerMsg carrying an MSActionDrawShape4Recognizer and takes that action's dirty
 * bound, skipping the frame on null. It expands the bound into the surface's current dirty rects
 * and locks the canvas for them. For each rect it clips the surface canvas, the cached layer and
 * the drawn layer together, resets them and redraws the page graphics that cross the rect, then
 * restores all three before posting.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawShape4Recognizer;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class MSActionShapeRecognizerDrawer extends MSActionNormalDrawer {

    public MSActionShapeRecognizerDrawer(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);
        // Any other message type is ignored by doingWithMessage.
        addActionKeys(MSWBDrawerMessageType.SHAPE_RECOGNIZE_END);
        addActionKeys(MSWBDrawerMessageType.SHAPE_RECOGNIZE_UNDO);
        addActionKeys(MSWBDrawerMessageType.SHAPE_RECOGNIZE_REDO);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.SHAPE_RECOGNIZE_END) {
            doingWithShapeRecognizeEndMessage(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SHAPE_RECOGNIZE_UNDO) {
            doingWithShapeRecognizeUndoMessage(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SHAPE_RECOGNIZE_REDO) {
            doingWithShapeRecognizeRedoMessage(msg);
        }
    }

    private void doingWithShapeRecognizeEndMessage(MSWBDrawerMessage msg) {
        // instanceof checks turn a message of the wrong class or payload into a silent no-op
        // rather than a ClassCastException.
        if (!(msg instanceof MSSimpleDrawerMsg)) {
            return;
        }

        if (!(((MSSimpleDrawerMsg) msg).getData() instanceof MSActionDrawShape4Recognizer)) {
            return;
        }

        MSActionDrawShape4Recognizer action = (MSActionDrawShape4Recognizer) ((MSSimpleDrawerMsg) msg).getData();
        // updateEnd gives the area to repaint for the finished action; null skips the frame.
        RectF dirty = action.updateEnd();
        if (dirty == null) {
            return;
        }
        // The single bound is wrapped in a list for getCurrentDirtyRects, and the list it returns
        // is the one locked and repainted.
        List<RectF> nextRects = new ArrayList<>();
        nextRects.add(dirty);
        nextRects = surfaceViewDrawer.getCurrentDirtyRects(nextRects);
        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
        Canvas targetCanvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(nextRects);
        if (targetCanvas == null) {
            return;
        }
        // Per rect, the drawn layer gets graphics only, the cached layer gets background plus
        // graphics, and the surface receives the cached layer.
        for (RectF rect : nextRects) {
            // All three canvases are saved first so each clip set below is undone before the next
            // rect.
            int saveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int cachedSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int targetSavaCount = targetCanvas.save();

            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            targetCanvas.clipRect(rect);

            // PorterDuff CLEAR under the clip erases only this rect, leaving the rest of each
            // layer intact.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The background goes into the cached layer after clearing, so the graphics land on
            // top of it.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            for (MSGraphic graphic : graphics) {
                // This handler skips unavailable graphics; the undo and redo handlers test only
                // for a null bound.
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF bound = graphic.getBound();
                // A graphic is drawn only when MathUtils.isRectCross reports its bound against
                // this rect.
                if (MathUtils.isRectCross(bound, rect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            // The surface receives the rebuilt cached layer, so no graphic is drawn on it directly
            // here.
            targetCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // Each canvas keeps its own save stack, so the three restores may run in any order.
            targetCanvas.restoreToCount(targetSavaCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveCount);
        }
        surfaceViewDrawer.postCanvas(targetCanvas);

    }

    /**
     * Undo repaints each dirty rect from scratch: background on the surface and cached layer, a
     * cleared drawn layer, then every crossing graphic on all three.
     */
    private void doingWithShapeRecognizeUndoMessage(MSWBDrawerMessage msg) {
        if (!(msg instanceof MSSimpleDrawerMsg)) {
            return;
        }

        if (!(((MSSimpleDrawerMsg) msg).getData() instanceof MSActionDrawShape4Recognizer)) {
            return;
        }

        MSActionDrawShape4Recognizer action = (MSActionDrawShape4Recognizer) ((MSSimpleDrawerMsg) msg).getData();
        RectF dirty = action.updateUndo();//caculate for all layer

        // A null bound means nothing changed, so no canvas is locked.
        if (dirty == null) {
            return;
        }

        List<RectF> nextRects = new ArrayList<>();
        nextRects.add(dirty);
        nextRects = surfaceViewDrawer.getCurrentDirtyRects(nextRects);
        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getGraphics();

        Canvas targetCanvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(nextRects);

        if (targetCanvas == null) {
            return;
        }

        for (int i = 0; i < nextRects.size(); i++) {
            RectF rect = nextRects.get(i);

            int targetSavaCount = targetCanvas.save();
            int cachedSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            targetCanvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);

            // Unlike the end handler, the surface is painted directly here rather than by blitting
            // the cached layer.
            targetCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < allGraphics.size(); j++) {
                MSGraphic graphic = allGraphics.get(j);

                RectF bound = graphic.getBound();

                // Graphics with no bound are skipped; availability is not checked here.
                if (bound == null) {
                    continue;
                }

                if (MathUtils.isRectCross(rect, bound)) {
                    graphic.draw(targetCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            targetCanvas.restoreToCount(targetSavaCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaveCount);

        }
        surfaceViewDrawer.postCanvas(targetCanvas);
    }

    /**
     * Repeats the undo repaint step for step, taking its bound from updateRedo; keep the two in
     * step when changing either.
     */
    private void doingWithShapeRecognizeRedoMessage(MSWBDrawerMessage msg) {
        if (!(msg instanceof MSSimpleDrawerMsg)) {
            return;
        }

        if (!(((MSSimpleDrawerMsg) msg).getData() instanceof MSActionDrawShape4Recognizer)) {
            return;
        }

        MSActionDrawShape4Recognizer action = (MSActionDrawShape4Recognizer) ((MSSimpleDrawerMsg) msg).getData();
        RectF dirty = action.updateRedo();//caculate for all layer

        if (dirty == null) {
            return;
        }

        List<RectF> nextRects = new ArrayList<>();
        nextRects.add(dirty);
        nextRects = surfaceViewDrawer.getCurrentDirtyRects(nextRects);
        List<MSGraphic> allGraphics = action.getPage().getGraphicManager().getGraphics();

        Canvas targetCanvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(nextRects);

        if (targetCanvas == null) {
            return;
        }

        for (int i = 0; i < nextRects.size(); i++) {
            RectF rect = nextRects.get(i);

            // The surface, cached layer and drawn layer are saved in this order and restored in
            // the same order below.
            int targetSavaCount = targetCanvas.save();
            int cachedSaveCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedSaveCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            targetCanvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);

            targetCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (int j = 0; j < allGraphics.size(); j++) {
                MSGraphic graphic = allGraphics.get(j);

                RectF bound = graphic.getBound();

                if (bound == null) {
                    continue;
                }

                if (MathUtils.isRectCross(rect, bound)) {
                    graphic.draw(targetCanvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            targetCanvas.restoreToCount(targetSavaCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedSaveCount);

        }
        // Posting once after all rects pushes every repainted rect to the screen together.
        surfaceViewDrawer.postCanvas(targetCanvas);

    }
}
