/*
 * Repaints a surface-view whiteboard for pen-stroke messages. The constructor registers seven
 * DRAWTRACE message types, and doingWithMessage sends each message to one handler. Each handler
 * casts the message data to a list of FActionDrawTrace and asks an action to update itself and
 * return the area it changed. It turns that area into dirty rectangles through surfaceViewDrawer,
 * locks the screen canvas and repaints each rectangle under its own save, clip and restore, then
 * posts the canvas. The handlers share the cached, drawed and background layers owned by
 * surfaceViewDrawer. The cached bitmap is the base under second-layer graphics and name labels.
 * End and redo stamp the finished graphic into the cached and drawed layers, while undo and
 * layer-1 invalidation rebuild those layers from the background.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;

import com.gartanix.mswbframework.action.FActionDrawTrace;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔绘制动作
 */
public class FActionTraceDrawer extends FActionNormalDrawer {

    /**
     * Log tag, used only when an in-progress action returns no rectangle.
     */
    private final static String TAG = "FActionTraceDrawer";

    /**
     * Fill paint that the constructor sets to translucent red.
     */
    private Paint debugPaint;

    /**
     * Registers every message type that doingWithMessage branches on, then sets up debugPaint.
     */
    public FActionTraceDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        debugPaint = new Paint();
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_START);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_DRAWING);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_END);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_UNDO);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_REDO);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_INVALIDATE);
        addActionKeys(FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);

        debugPaint.setStyle(Paint.Style.FILL);
        // ARGB value: alpha 0x55 (85 of 255, about one third opaque) over pure red.
        debugPaint.setColor(0x55ff0000);
    }


    /**
     * Finishes a stroke using only the first action in the message. The area to refresh is the
     * bounds of the available name labels plus the rectangle the finished stroke covers.
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceEnd(FWBDrawerMessage message) {
        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();

        //更新action
        FActionDrawTrace action = actions.get(0);
        // updateEnd returns the stroke's final area; it is appended after the label bounds so the
        // stroke region is refreshed too.
        RectF rectF = action.updateEnd();

        //获取名字标签的矩形区域
        List<FGraphic> graphics = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();

        List<RectF> rectFs = new ArrayList<>();
        for (FGraphic graphic : graphics) {
            // Unavailable labels add no dirty area here and are skipped again when drawn in step
            // 3.
            if (!graphic.isAvailable()) continue;

            RectF temp = graphic.getBound();
            if (temp != null) {
                rectFs.add(temp);
            }
        }

        rectFs.add(rectF);

        if (rectFs.isEmpty()) return;


        FGraphic curGraphic = action.getGraphic();
        /*
          这里需要注意， 如果是铅笔或橡皮擦 绘制好了以后，需要画在cached 和 drawed 两个层上
         */
        curGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        // Both layers must receive the stroke before the repaint loop, which copies the cached
        // bitmap to the screen; drawn later, the new stroke would not appear in this refresh.
        curGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        // The collected rectangles are replaced by the list surfaceViewDrawer returns, and each
        // entry of that list is repainted with its own clip.
        rectFs = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();

        // With no locked canvas the screen is not refreshed now, but the stroke is already kept in
        // the cached and drawed layers.
        if (lockedCanvas == null) return;

        List<FGraphic> processedGraphics = actions.get(0).getPage().getGraphicManager().getSecondLayerGraphics();

        for (int i = 0; i < rectFs.size(); i++) {
            RectF dirty = rectFs.get(i);
            // Saving before clipRect and restoring afterwards keeps clips from piling up: without
            // the restore, the second rectangle B would be clipped to A∩B and mostly never drawn.
            int saveCount = lockedCanvas.save();

            lockedCanvas.clipRect(dirty);

            // 1.先绘制缓存层
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // 2.然后绘制第二图形层中与脏区相交的图形
            for (int k = 0; k < processedGraphics.size(); k++) {
                FGraphic temp = processedGraphics.get(k);
                RectF bound = temp.getBound();
                if (bound != null) {
                    if (MathUtils.isRectCross(dirty, bound)) {
                        // Second-layer graphics are not in the cached bitmap, so any whose bound
                        // crosses the dirty rectangle is drawn over it; the clip keeps its pixels
                        // inside the rectangle.
                        temp.draw(lockedCanvas);
                    }
                }

            }
            // 3.最后绘制名字标签层
            for (int k = 0; k < graphics.size(); k++) {
                FGraphic temp = graphics.get(k);
                if (temp.isAvailable()) {
                    // Every available label is drawn with no intersection test; the clip alone
                    // limits output to the dirty rectangle, and drawing last keeps labels on top.
                    temp.draw(lockedCanvas);
                }
            }

            lockedCanvas.restoreToCount(saveCount);
        }

        // Posted once, after all dirty rectangles are repainted on the same locked canvas.
        surfaceViewDrawer.postCanvas(lockedCanvas);

    }

    /**
     * Voids a stroke. A null area from updateInvalidate means nothing to repaint, so the method
     * returns before any canvas is locked.
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceInvalidate(FWBDrawerMessage message) {

        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();

        FActionDrawTrace action = actions.get(0);
        RectF rectF = action.updateInvalidate();

        FGraphic graphic = action.getGraphic();

        if (rectF == null) return;

        // 1.判断是否是第一图形层
        if (graphic.getLayer() == 1) {

            List<FGraphic> processedGraphics = actions.get(0).getPage().getGraphicManager().getGraphics();

            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);

            Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();

            if (lockedCanvas == null) return;

            for (RectF dirty : dirtyRects) {
                int saveCount = lockedCanvas.save();
                // The same rectangle is saved and clipped on all three canvases, so the background
                // copy and the CLEAR below touch only that region and the rest of each bitmap
                // stays as it was.
                int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int save2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

                lockedCanvas.clipRect(dirty);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirty);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirty);
                // 1.先绘制背景层
                Bitmap bitmap = surfaceViewDrawer.getBackgroundDrawLayer().getBitmap();
                lockedCanvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(bitmap, 0, 0, backgroundPaint);
                // Color 0 with CLEAR mode makes the drawed layer transparent inside the clip,
                // ready for the graphics to be drawn again.
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

                /**
                 * 重新绘制与脏区相交的所有图形
                 */
                for (int k = 0; k < processedGraphics.size(); k++) {
                    // Each graphic from getGraphics whose bound crosses the rectangle goes to the
                    // screen, cached and drawed canvases in list order, so list order decides
                    // which graphic ends up on top.
                    FGraphic temp = processedGraphics.get(k);
                    RectF bound = temp.getBound();
                    if (bound != null) {

                        if (MathUtils.isRectCross(dirty, bound)) {
                            temp.draw(lockedCanvas);
                            temp.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                            temp.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                        }
                    }
                }

                lockedCanvas.restoreToCount(saveCount);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
            }

            surfaceViewDrawer.postCanvas(lockedCanvas);


        } else {//如果是第二图形层或名字 请普通处理
            // The cached layer is left untouched here; the screen is rebuilt from the cached
            // bitmap plus available second-layer graphics, and name labels are not redrawn in this
            // branch.
            List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);
            Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
            if (lockedCanvas == null) return;

            List<FGraphic> processedGraphics = actions.get(0).getPage().getGraphicManager().getSecondLayerGraphics();

            for (RectF dirty : dirtyRects) {
                int saveCount = lockedCanvas.save();

                lockedCanvas.clipRect(dirty);
                // 1.先绘制缓存层
                lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

                // 2.绘制第二图形层中与脏区相交的图形
                for (FGraphic temp : processedGraphics) {
                    if (temp.isAvailable()) {
                        // isRectCross receives getBound() with no null check, unlike the layer-1
                        // branch, which checks the bound first.
                        if (MathUtils.isRectCross(dirty, temp.getBound())) {
                            temp.draw(lockedCanvas);
                        }
                    }
                }

                lockedCanvas.restoreToCount(saveCount);

            }
            surfaceViewDrawer.postCanvas(lockedCanvas);
        }

    }

    /**
     * Handles a stroke in progress. Every action in the list is updated, not just the first, and
     * each non-null area joins the refresh. Nothing is written to the cached or drawed layers; the
     * screen shows the cached bitmap plus second-layer graphics and labels.
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceMessage(FWBDrawerMessage message) {
        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();
        List<RectF> rectFs = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            RectF temp = actions.get(i).updateDoing();

            if (temp != null) {
                rectFs.add(temp);
            }else Log.i(TAG, "doingWithDrawTraceMessage 没有 rectf!!!");

        }

        //获取名字标签的矩形区域
        List<FGraphic> graphics = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();

        // Label bounds are added whether or not the label is available, so the refresh area can
        // include labels that the loop below skips.
        for (FGraphic graphic : graphics) {
            RectF temp = graphic.getBound();
            if (temp != null) {
                rectFs.add(temp);
            }
        }

        // Returns only when no action produced an area and no label has a bound, before a canvas
        // is locked.
        if (rectFs.size() <= 0) return;


        rectFs = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
        if (lockedCanvas == null) return;

        List<FGraphic> processedGraphics = actions.get(0).getPage().getGraphicManager().getSecondLayerGraphics();

        for (int i = 0; i < rectFs.size(); i++) {
            RectF dirty = rectFs.get(i);
            int saveCount = lockedCanvas.save();

            lockedCanvas.clipRect(dirty);
            // 1.先绘制缓存层
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // 2.然后绘制第二图形层中与脏区相交的图形
            for (int k = 0; k < processedGraphics.size(); k++) {
                FGraphic temp = processedGraphics.get(k);
                if (temp.isAvailable()) {

                    if (MathUtils.isRectCross(dirty, temp.getBound())) {
                        temp.draw(lockedCanvas);
                    }
                }
            }

            // 3.最后绘制名字标签层
            for (int k = 0; k < graphics.size(); k++) {
                FGraphic temp = graphics.get(k);
                if (temp.isAvailable()) {

                    // Unlike the end handler, a label is drawn only if its bound crosses the
                    // current dirty rectangle.
                    if (temp.isAvailable() && MathUtils.isRectCross(dirty, temp.getBound())) {
                        temp.draw(lockedCanvas);
                    }
                }
            }
            lockedCanvas.restoreToCount(saveCount);
        }

        surfaceViewDrawer.postCanvas(lockedCanvas);


    }

    /**
     * Redo stamps the graphic into the cached and drawed layers, then copies the cached bitmap to
     * the screen over each dirty rectangle; second-layer graphics and labels are not redrawn here.
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceRedo(FWBDrawerMessage message) {

        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();

        FActionDrawTrace action = actions.get(0);
        RectF rectF = action.updateRedo();
        FGraphic graphic = action.getGraphic();
        /*
          这里需要注意， 如果是铅笔或橡皮擦 绘制好了以后，需要画在cached 和 drawed 两个层上
         */
        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        List<RectF> dirtys = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);
        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
        if (lockedCanvas == null) return;

        for (int i = 0; i < dirtys.size(); i++) {
            RectF dirty = dirtys.get(i);
            int saveCount = lockedCanvas.save();
            // A null entry gets no clip, so the whole cached bitmap is copied for it.
            if (dirty != null) {
                lockedCanvas.clipRect(dirty);
            }
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            lockedCanvas.restoreToCount(saveCount);
        }

        surfaceViewDrawer.postCanvas(lockedCanvas);

    }

    /**
     * Undo cannot subtract a stroke from a bitmap, so inside each dirty rectangle it rebuilds the
     * screen, cached and drawed canvases from the background bitmap and every graphic getGraphics
     * returns.
     */
    @SuppressWarnings("unchecked")
    protected void doingWithDrawTraceUndo(FWBDrawerMessage message) {

        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();

        FActionDrawTrace action = actions.get(0);
        RectF rectF = action.updateUndo();

        List<FGraphic> processedGraphics = actions.get(0).getPage().getGraphicManager().getGraphics();// 这里需要获取所有图形，而不只是第二层

        List<RectF> dirtys = surfaceViewDrawer.getCurrentDirtyRectsByRect(rectF);

        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
        if (lockedCanvas == null) return;

        for (int i = 0; i < dirtys.size(); i++) {

            RectF dirty = dirtys.get(i);

            int saveCount = lockedCanvas.save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int save2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            lockedCanvas.clipRect(dirty);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirty);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirty);

            // 1.先绘制背景层
            lockedCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The background is copied into the cached layer as well as onto the screen, so the
            // cached layer inside the clip no longer holds the undone stroke.
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // Clears the drawed layer to transparent within the clip before graphics crossing the
            // rectangle are drawn again.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);

            // 重新绘制与脏区相交的所有图形

            for (int k = 0; k < processedGraphics.size(); k++) {
                FGraphic temp = processedGraphics.get(k);
                RectF bound = temp.getBound();
                if (bound != null) {
                    if (MathUtils.isRectCross(dirty, bound)) {
                        temp.draw(lockedCanvas);
                        temp.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        temp.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }
            }

            // All three canvases are restored to their own save counts so the next rectangle
            // starts unclipped.
            lockedCanvas.restoreToCount(saveCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
        }
        surfaceViewDrawer.postCanvas(lockedCanvas);
    }

    /**
     * 处理增加名字标签的消息
     */
    @SuppressWarnings("unchecked")
    private void doingWithTraceDrawADDNameLabelMessage(FWBDrawerMessage message) {
        List<FActionDrawTrace> actions = (List<FActionDrawTrace>) ((FWBDrawtraceMsg) message).getData();

        List<RectF> rectFs = new ArrayList<>();

        for (FActionDrawTrace action : actions) {
            if (action == null) continue;
            FGraphic graphicNameLabel = action.getGraphicNameLabel();
            RectF bound = graphicNameLabel.getBound();
            if (bound != null) {
                rectFs.add(bound);
            }
        }

        // Returns before locking a canvas when no label has a bound.
        if (rectFs.size() <= 0) return;

        rectFs = surfaceViewDrawer.getCurrentDirtyRects(rectFs);

        Canvas lockedCanvas = surfaceViewDrawer.getLockedCanvas();
        if (lockedCanvas == null) return;

        //获取名字标签的图形
        List<FGraphic> graphics = actions.get(0).getPage().getGraphicManager().getNameLabelLayerGraphics();

        for (int i = 0; i < rectFs.size(); i++) {
            RectF dirty = rectFs.get(i);
            int saveCount = lockedCanvas.save();
            lockedCanvas.clipRect(dirty);

            // 1.先绘制缓存层
            lockedCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            // 2.然后绘制名字标签层
            for (int k = 0; k < graphics.size(); k++) {
                FGraphic temp = graphics.get(k);
                if (temp.isAvailable()) {

                    // A label is drawn only when its bound crosses the current dirty rectangle;
                    // the clip then trims it to that rectangle.
                    if (temp.isAvailable() && MathUtils.isRectCross(dirty, temp.getBound())) {
                        temp.draw(lockedCanvas);
                    }
                }
            }
            lockedCanvas.restoreToCount(saveCount);
        }
        surfaceViewDrawer.postCanvas(lockedCanvas);
    }


    /**
     * Types are compared with ==, so at most one branch runs. START needs no work, and a type
     * matching no branch is ignored.
     */
    @Override
    public void doingWithMessage(FWBDrawerMessage message) {

        if (message.getType() == FWBDrawerMessageType.DRAWTRACE_START) {
            // 动作的开始无需处理
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_DRAWING) {// 处理正在绘制的过程
            doingWithDrawTraceMessage(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_END) {// 处理动作的结束
            doingWithDrawTraceEnd(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_UNDO) {// 处理撤消
            doingWithDrawTraceUndo(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_REDO) {// 处理重做
            doingWithDrawTraceRedo(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_INVALIDATE) {// 处理作废动作
            doingWithDrawTraceInvalidate(message);
        } else if (message.getType() == FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {// 处理增加名字标签
            doingWithTraceDrawADDNameLabelMessage(message);
        }
    }



}
