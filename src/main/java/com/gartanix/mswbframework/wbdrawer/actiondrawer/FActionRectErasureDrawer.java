/*
 * Repaints a whiteboard surface for each step of a rectangular eraser: start, drag, end, undo,
 * redo and a full rebuild of the affected area. Each handler casts the message to an erasure
 * message and takes the action object from it. It asks that action for the bounds its current step
 * changed, maps those bounds to dirty rectangles, and repaints each rectangle on the locked
 * surface canvas under a clip. The off-screen layers are shared state: the cached layer holds
 * background plus graphics plus eraser overlays, and the drawn layer holds graphics only on a
 * transparent base. Undo, redo and rebuild restore both layers inside the bounds before
 * compositing to the screen.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.FActionRectErasure;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicPathRect;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBRectErasureMsg;

import java.util.List;

/**
 * Answers only the six rectangle-eraser message types registered in the constructor, dispatching
 * on type in doingWithMessage.
 */
public class FActionRectErasureDrawer extends FActionNormalDrawer {
    private static final String TAG = "FActionRectErasureDrawer";

    /**
     * Registers each message type that doingWithMessage has a branch for; a type added here
     * without a matching branch there would fall through and do nothing.
     */
    public FActionRectErasureDrawer(FAbstraceSurfaceViewDrawer fAbstraceSurfaceViewDrawer) {
        super(fAbstraceSurfaceViewDrawer);
        addActionKeys(FWBDrawerMessageType.RECTERASURE_START);
        addActionKeys(FWBDrawerMessageType.RECTERASURE_DOING);
        addActionKeys(FWBDrawerMessageType.RECTERASURE_END);

        addActionKeys(FWBDrawerMessageType.RECTERASURE_UNDO);
        addActionKeys(FWBDrawerMessageType.RECTERASURE_REDO);
        addActionKeys(FWBDrawerMessageType.RECEERASURE_DRAWNECREAT);
    }


    //开始使用矩形橡皮。
    private void doingWithRectErasureStart(FWBDrawerMessage msg) {
        // The cast requires the message to be an FWBRectErasureMsg carrying an FActionRectErasure,
        // or a ClassCastException is thrown.
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();
        // A null bound means the start step produced nothing to draw, so the method returns before
        // touching any layer or locking the canvas.
        RectF drawBound = rectErasure.updateStart();
        if (drawBound == null) {
            return;
        }

        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(),
                surfaceViewDrawer.getHeight()));

        //在缓存层上绘制开始橡皮和橡皮选中块。
        FGraphic selectedGraphics = rectErasure.getErasureGraphic();
        // The eraser and block overlays are painted into the cached layer, so they appear on
        // screen when that bitmap is composited below.
        selectedGraphics.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        rectErasure.getBlockGraphic().draw(surfaceViewDrawer.getCachedLayer().getCanvas());

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawBound);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // clipRect intersects with the current clip, so each rectangle is saved and restored.
        // Without that, rects (0,0,100,100) then (200,0,300,100) would leave an empty clip and the
        // second would draw nothing.
        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF drawRect = dirtyRects.get(i);
            int saveId = canvas.save();

            canvas.clipRect(drawRect);

            // Background goes first and the cached layer over it, so the overlays just drawn show
            // on top.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            canvas.restoreToCount(saveId);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    //矩形橡皮更新过程，需要还原矩形块内的图形。
    private void doingWithRectErasure(FWBDrawerMessage msg) {
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();
        RectF dirtyRect = rectErasure.updateDoing();
        if (dirtyRect == null) {
            return;
        }

        // Here the erasure graphic must be an FGraphicPathRect, or the cast throws.
        FGraphicPathRect tPath = (FGraphicPathRect) rectErasure.getErasureGraphic();
        tPath.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        // The path is drawn into the cached layer before reset, so what it held stays in the
        // cached bitmap after the reset.
        tPath.reset();
        rectErasure.getBlockGraphic().draw(surfaceViewDrawer.getCachedLayer().getCanvas());

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);

        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // Graphics exempt from rectangle erasure are drawn straight onto the screen canvas,
        // between background and cached layer, for each dirty rectangle.
        List<FGraphic> allCannotBeRectErasureGraphic = rectErasure.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        for (int i = 0; i < dirtyRects.size(); i++) {
            int saveId = canvas.save();
            RectF rectF = dirtyRects.get(i);

            canvas.clipRect(rectF);

            //画背景
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            //画其他被过滤的元素
            for (int j = 0; j < allCannotBeRectErasureGraphic.size(); j++) {
                FGraphic graphic = allCannotBeRectErasureGraphic.get(j);
                // Unavailable graphics and graphics with no bound are skipped; only ones whose
                // bound crosses the current dirty rectangle are drawn, which limits the work per
                // rectangle.
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF graphicBounds = graphic.getBound();
                if (graphicBounds == null) {
                    continue;
                }
                if (MathUtils.isRectCross(graphicBounds, rectF)) {
                    graphic.draw(canvas);
                }
            }

            // A null paint draws the cached bitmap with default settings, unlike the
            // backgroundPaint used for the background.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);

            canvas.restoreToCount(saveId);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    //结束矩形橡皮：先用背景还原缓存层中的擦除区域，
    //再在每个脏矩形内依次绘制背景、不可被擦除的元素和缓存层。
    private void doingWithRectErasureEnd(FWBDrawerMessage msg) {
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();

        System.currentTimeMillis();

        // A null bound from updateEnd ends the step with no redraw at all.
        RectF drawBound = rectErasure.updateEnd();
        if (drawBound == null) {
            return;
        }

        System.currentTimeMillis();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawBound);
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // Inside drawBound, the cached layer is overwritten with the background, which removes the
        // eraser overlays left there by the start and drag steps. The clip is saved and restored
        // so later drawing on that layer is not confined to drawBound. Because this runs after the
        // null-canvas check, a failed lock leaves the cached layer unchanged.
        int idx = surfaceViewDrawer.getCachedLayer().getCanvas().save();
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(drawBound);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(idx);

        List<FGraphic> allCannotBeRectErasureGraphic = rectErasure.getPage().getGraphicManager().getCannotBeRectErasureGraphics();

        // The same layering as the drag step: background, then exempt graphics that cross the
        // rectangle, then the freshly restored cached layer.
        for (int i = 0; i < dirtyRects.size(); i++) {
            int saveId = canvas.save();
            RectF rectF = dirtyRects.get(i);

            canvas.clipRect(rectF);
            //画背景
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            //画其他被过滤的元素
            for (int j = 0; j < allCannotBeRectErasureGraphic.size(); j++) {
                FGraphic graphic = allCannotBeRectErasureGraphic.get(j);
                if (!graphic.isAvailable()) {
                    continue;
                }
                RectF graphicBounds = graphic.getBound();
                if (graphicBounds == null) {
                    continue;
                }
                if (MathUtils.isRectCross(graphicBounds, rectF)) {
                    graphic.draw(canvas);
                }
            }

            //画当前缓存层
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);
            canvas.restoreToCount(saveId);


        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Rebuilds both off-screen layers and the screen inside each dirty rectangle from the page's
     * full graphic list, using the bound returned by updateUndo.
     */
    private void doingWithRectErasureUndo(FWBDrawerMessage msg) {
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();
        RectF drawBound = rectErasure.updateUndo();
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawBound);

        List<FGraphic> graphics = rectErasure.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF rectF = dirtyRects.get(i);

            int saveId = canvas.save();
            // Three different canvases are clipped per rectangle, and each keeps its own save
            // count so it can be restored to exactly its prior clip.
            int canvasSaveId = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int cachedSaveId = surfaceViewDrawer.getCachedLayer().getCanvas().save();

            canvas.clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);

            // Inside the clip, the drawn layer is cleared to transparent and the cached layer is
            // refilled with background. Redrawing every crossing graphic into both leaves the
            // drawn layer holding graphics only and the cached layer holding background plus
            // graphics.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            //遍历所有元素绘制到已绘制层和缓存层
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic graphic = graphics.get(j);
                if (MathUtils.isRectCross(graphic.getBound(), rectF)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }

            // The rebuilt cached layer is then copied to the screen for the same rectangle.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveId);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(canvasSaveId);
            canvas.restoreToCount(saveId);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Mirrors the undo handler step for step; only the bound differs, coming from updateRedo.
     */
    private void doingWithRectErasureRedo(FWBDrawerMessage msg) {
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();
        RectF drawBound = rectErasure.updateRedo();

        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawBound);
        List<FGraphic> graphics = rectErasure.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF rectF = dirtyRects.get(i);

            int saveId = canvas.save();
            int canvasSaveId = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int cachedSaveId = surfaceViewDrawer.getCachedLayer().getCanvas().save();

            canvas.clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            //遍历所有元素绘制到已绘制层和缓存层
            for (int j = 0; j < graphics.size(); j++) {
                FGraphic graphic = graphics.get(j);
                // Graphics are drawn in list order, so later entries cover earlier ones where they
                // overlap.
                if (MathUtils.isRectCross(graphic.getBound(), rectF)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedSaveId);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(canvasSaveId);
            canvas.restoreToCount(saveId);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Unlike the other handlers, this one rebuilds the layers before locking the surface, so the
     * layers are updated even if no canvas is obtained.
     */
    private void doingWithRectErasureReCreate(FWBDrawerMessage msg) {
        FWBRectErasureMsg fMsg = (FWBRectErasureMsg) msg;
        FActionRectErasure rectErasure = (FActionRectErasure) fMsg.getData();
        RectF drawBound = rectErasure.updateRectErasure();

        //<editor-fold desc="更新已绘制层，缓存层">
        int idx = surfaceViewDrawer.getCachedLayer().getCanvas().save();
        int canvasIdx = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

        // Both layer clips are set to the whole drawBound, not per dirty rectangle, so the whole
        // bound is rebuilt in one pass.
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(drawBound);
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(drawBound);

        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

        // Graphics come from the whiteboard's selected page rather than from the action's own
        // page.
        List<FGraphic> curDrawGraphic = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();

        for (int i = 0; i < curDrawGraphic.size(); i++) {
            FGraphic graphic = curDrawGraphic.get(i);
            // Unavailable graphics are skipped, so they vanish from both layers inside drawBound.
            if (!graphic.isAvailable()) {
                continue;
            }
            if (MathUtils.isRectCross(graphic.getBound(), drawBound)) {
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }

        // Restoring both layer canvases drops the drawBound clip before any later drawing on them.
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(idx);
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(canvasIdx);
        //</editor-fold>


        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // The screen needs only the cached bitmap, because it already holds background and
        // graphics for this area.
        List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(drawBound);
        for (int i = 0; i < dirtyRects.size(); i++) {
            RectF rectF = dirtyRects.get(i);

            int saveId = canvas.save();
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(saveId);
        }

        // The canvas is posted straight through the surface holder instead of through postCanvas.
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage msg) {
        // Types are compared with ==, and a message whose type matches no branch is ignored.
        if (msg.getType() == FWBDrawerMessageType.RECTERASURE_START) { //开始
            doingWithRectErasureStart(msg);
        } else if (msg.getType() == FWBDrawerMessageType.RECTERASURE_DOING) {
            doingWithRectErasure(msg);
        } else if (msg.getType() == FWBDrawerMessageType.RECTERASURE_END) {
            doingWithRectErasureEnd(msg);
        } else if (msg.getType() == FWBDrawerMessageType.RECTERASURE_UNDO) {
            doingWithRectErasureUndo(msg);
        } else if (msg.getType() == FWBDrawerMessageType.RECTERASURE_REDO) {
            doingWithRectErasureRedo(msg);
        } else if (msg.getType() == FWBDrawerMessageType.RECEERASURE_DRAWNECREAT) {
            doingWithRectErasureReCreate(msg);
        }
    }
}
