/*
 * Draws the arrow-line tool on a surface as its messages arrive. Start and doing messages draw a
 * preview of the line over the cached layer. End draws the line into the cached and drawn layers
 * for good. Undo, redo and invalidate rebuild the affected area from the background layer and the
 * page's graphics. Each handler asks its action for a rect, turns it into dirty rects through the
 * surface drawer, locks the canvas for them, and repaints each redraw rect inside a
 * save/clip/restore pair before posting the canvas. Name-label graphics are added to the dirty
 * area and drawn on top, so they stay visible while the line changes.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawArrowLineData;

import java.util.ArrayList;
import java.util.List;

public class MSActionDrawArrowLineDrawer extends MSActionNormalDrawer {
    /**
     * A fill paint in red at partial opacity: the top byte 0x55 of the ARGB value set in the
     * constructor is the alpha, out of 0xFF.
     */
    private Paint debugPaint = new Paint();

    public MSActionDrawArrowLineDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // Registers the seven arrow-line message types this drawer answers, one for each branch in
        // doingWithMessage; a message of any other type matches no branch and leaves the surface
        // as it is.
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_INVALIDATE);
        addActionKeys(MSWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD);

        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x55FF0000);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {

        // Each branch sends one registered type to its own handler. Every handler reads the action
        // from the message data and casts it, so the data must be arrow-line data holding an
        // arrow-line action.
        if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_START) {

            doingWithDrawArrowLineStart(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_DOING) {

            doingWithDrawArrowLineDoing(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_END) {

            doingWithDrawArrowLineEnd(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_UNDO) {

            doingWithDrawArrowLineUndo(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_REDO) {

            doingWithDrawArrowLineRedo(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_INVALIDATE) {

            doingWithDrawArrowLineInvalidate(msg);

        } else if (msg.getType() == MSWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD) {
            // 绘制描边者姓名
            doingWithTraceDrawADDNameLabelMessage(msg);

        }
    }

    private void doingWithDrawArrowLineStart(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;
        MSGraphicArrowLine line = lineAction.getGraphic();

        // updateStart gives the area to repaint for the first frame. When it returns null, the
        // method returns before locking, so nothing is posted and the line is not set as the
        // operating graphic.
        RectF lineRect = lineAction.updateStart();

        if (lineRect == null) {
            return;
        }

        // The dirty list holds the line's rect and the bounds of available name labels. Labels with
        // a null bound are left out.
        ArrayList<RectF> dirtyRects = new ArrayList<>();
        dirtyRects.add(lineRect);
        // The same label list is walked again in the draw loop below, so the labels whose bounds
        // were added here are also the ones drawn on top.
        List<MSGraphic> nameLabelLayerGraphics = lineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
            if (!nameLabelLayerGraphic.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabelLayerGraphic.getBound();
            if (nameLabelRect != null) {
                dirtyRects.add(nameLabelRect);
            }
        }

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

        MSLockedCanvas lockedCanvas;
        // 锁定真正需要的刷新的脏区域
        lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        // A null lock means there is nothing to draw into; returning here also skips postCanvas,
        // which in every handler only runs after a successful lock.
        if (lockedCanvas == null) {
            return;
        }

        // 获取本次实际需要绘制的脏区域，请使用该矩形
        List<RectF> usableDirty = lockedCanvas.getRedrawRects();

        // 获取画布
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 只对 usableDirty 绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect = usableDirty.get(i);
            // Saving before each clip and restoring to that count keeps clips from piling up.
            // Without the restore, the second redraw rect would be intersected with the first one
            // and mostly left unpainted.
            int save = canvas.save();
            canvas.clipRect(rect);

            // 清除脏矩形
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);

            // The line is drawn before the labels, so labels that overlap the line stay visible on
            // top of it.
            line.draw(canvas);

            for (int k = 0 ; k < nameLabelLayerGraphics.size(); k++) {
                MSGraphic graph = nameLabelLayerGraphics.get(k);
                if (!graph.isAvailable()) {
                    continue;
                }
                graph.draw(canvas);
            }

            canvas.restoreToCount(save);

        }

        surfaceViewDrawer.postCanvas(canvas);
        // The line becomes the page's operating graphic only after a first frame has been posted.
        // The end, undo, redo and name-label handlers later draw the operating graphic through the
        // graphic manager.
        lineAction.getPage().getGraphicManager().setOperatingGraphic(line);
    }

    private void doingWithDrawArrowLineDoing(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;
        MSGraphicArrowLine line = lineAction.getGraphic();

        // Unlike start, the label bounds are gathered before the null check on lineRect. A null
        // rect from updateDoing still ends this frame without locking or drawing anything.
        RectF lineRect = lineAction.updateDoing();

        ArrayList<RectF> dirtyRects = new ArrayList<>();

        if (lineRect != null) {
            dirtyRects.add(lineRect);
        }

        List<MSGraphic> nameLabelLayerGraphics = lineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
            if (!nameLabelLayerGraphic.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabelLayerGraphic.getBound();
            dirtyRects.add(nameLabelRect);
        }

        if (lineRect == null) {
            return;
        }
        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

        MSLockedCanvas lockedCanvas;
        // 锁定真正需要的刷新的脏区域
        lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        // 获取本次实际需要绘制的脏区域，请使用该矩形
        List<RectF> usableDirty = lockedCanvas.getRedrawRects();

        // 获取画布
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 只对 usableDirty 绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect = usableDirty.get(i);
            int save = canvas.save();
            canvas.clipRect(rect);

            // 清除脏矩形
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);

            line.draw(canvas);
            for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
                if (!nameLabelLayerGraphic.isAvailable()) {
                    continue;
                }
                nameLabelLayerGraphic.draw(canvas);
            }

            canvas.restoreToCount(save);

        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithDrawArrowLineEnd(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;
        MSGraphicArrowLine line = lineAction.getGraphic();

        // The rect from updateEnd is grown in place by RectF.union to cover every available label
        // with a bound. For example, a line at (10,10,50,50) and a label at (40,45,120,70) give
        // (10,10,120,70), so a single dirty area repaints both.
        RectF lineRect = lineAction.updateEnd();

        // 增加画笔自身文字，用于显示描边者
        List<MSGraphic> nameLabelLayerGraphics = lineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
            if (!nameLabelLayerGraphic.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabelLayerGraphic.getBound();
            if (lineRect != null && nameLabelRect != null) {
                lineRect.union(nameLabelRect);
            }
        }
        if (lineRect == null) {
            return;
        }

        // 将 line 的数据拷贝到 缓存图层和已绘制图层
        line.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        line.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        // The available labels are drawn into both layers as well, so they remain after the
        // preview frames stop drawing them.
        for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
            if (!nameLabelLayerGraphic.isAvailable()) {
                continue;
            }
            nameLabelLayerGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            nameLabelLayerGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineRect);

        // 锁定真正需要的刷新的脏区域
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        // 获取本次实际需要绘制的脏区域，请使用该矩形
        List<RectF> usableDirty = lockedCanvas.getRedrawRects();

        // 获取画布
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 只对 usableDirty 绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect =  usableDirty.get(i);
            int save = canvas.save();
            // The cached and drawn layers are separate canvases, so each needs its own save count.
            // Each is clipped to the same redraw rect, so drawingTopGraphics changes them only
            // inside it, and each is restored to its own count at the end of the pass.
            int save0 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int save1 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(usableDirty.get(i));
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(usableDirty.get(i));

            // drawingTopGraphics runs on both layers before the cached bitmap is copied to the
            // screen. Because of this order, whatever it draws shows up in this same frame.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), usableDirty.get(i), lineAction.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), usableDirty.get(i), lineAction.getPage());

            // 绘制缓存层内容
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0,backgroundPaint);
            // Trace graphics and the operating graphic go only onto the screen canvas and never
            // into the layers. They are drawn again on every repaint rather than stored.
            lineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);
            lineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // 恢复 canvas
            canvas.restoreToCount(save);
            // Restoring the layer canvases matters as much as restoring the screen canvas: those
            // canvases are shared with the other handlers, and a leftover clip would limit every
            // later draw into them.
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save0);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save1);
        }

        // 提交数据
        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithDrawArrowLineUndo(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;

        // The rect from updateUndo is the only input to the dirty area. Unlike end, no label
        // bounds are added to it.
        RectF lineRect = lineAction.updateUndo();

        // Every page graphic is tested against each redraw rect; only those whose bound crosses it
        // are drawn again.
        List<MSGraphic> graphics = lineAction.getPage().getGraphicManager().getGraphics();

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineRect);

        // 锁定真正需要的刷新的脏区域
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> usableDirty = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 处理绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect =  usableDirty.get(i);
            int save = canvas.save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int save2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);

            // Each redraw rect is rebuilt from scratch. The screen and the cached layer start from
            // the background layer bitmap. The drawn layer is cleared to transparent with
            // PorterDuff CLEAR, so it ends up holding graphics only, while the cached layer holds
            // background plus graphics.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0,backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            // 拷贝操作的图形和重绘矩形相交的图形的内容
            for (int k = 0 ; k < graphics.size() ; k++) {
                MSGraphic graph = graphics.get(k);
                RectF graphRect = graph.getBound();
                // A graphic with no bound cannot be tested for crossing the rect, so it is skipped
                // in all three canvases.
                if (graphRect == null) {
                    continue;
                }

                if (!MathUtils.isRectCross(rect,graphRect)) {
                    continue;
                }


                // A graphic whose operation is running is left out of all three canvases, so its
                // current state is not drawn into the layers.
                if (graph.isOperationRunning()) {
                    //正在变更的不画
                } else {
                    graph.draw(canvas);
                    graph.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graph.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }


            }

            // 绘制图形
            lineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);
            // 绘制操作区数据
            lineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // 恢复 canvas
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithDrawArrowLineRedo(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;

        // Redo rebuilds the area the same way as undo; the two handlers differ only in which
        // update method supplies the rect.
        RectF lineRect = lineAction.updateRedo();

        List<MSGraphic> graphics = lineAction.getPage().getGraphicManager().getGraphics();

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineRect);

        // 锁定真正需要的刷新的脏区域
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> usableDirty = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 处理绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect =  usableDirty.get(i);
            int save = canvas.save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int save2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0,backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            // 拷贝操作的图形和重绘矩形相交的图形的内容
            for (int k = 0 ; k < graphics.size() ; k++) {
                MSGraphic graph = graphics.get(k);
                RectF graphRect = graph.getBound();
                if (graphRect == null) {
                    continue;
                }
                if (!MathUtils.isRectCross(rect,graphRect)) {
                    continue;
                }

                if (graph.isOperationRunning()) {
                    //正在变更的不画
                } else {
                    graph.draw(canvas);
                    graph.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graph.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }

            }

            // 绘制图形
            lineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);
            // 绘制操作区数据
            lineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            // 恢复 canvas
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithDrawArrowLineInvalidate(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();

        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;

        // The action's own name label, when it has a bound, is unioned into the rect so that the
        // label is repainted together with the line.
        RectF lineRect = lineAction.updateInvalidate();

        if (lineAction.getGraphicNameLabel() != null) {
            RectF rect = lineAction.getGraphicNameLabel().getBound();
            if (rect != null) {
                lineRect.union(rect);
            }
        }

        List<MSGraphic> graphics = lineAction.getPage().getGraphicManager().getGraphics();

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lineRect);

        // 锁定真正需要的刷新的脏区域
        MSLockedCanvas lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        List<RectF> usableDirty = lockedCanvas.getRedrawRects();
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 处理绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect =  usableDirty.get(i);
            int save = canvas.save();
            int save1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int save2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(rect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);

            // The rebuild matches undo and redo: the background goes onto the screen and the
            // cached layer, and the drawn layer is cleared to transparent inside the clip.
            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0,0,backgroundPaint);

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            // 拷贝操作的图形和重绘矩形相交的图形的内容
            for (int k = 0 ; k < graphics.size() ; k++) {
                MSGraphic graph = graphics.get(k);
                RectF graphRect = graph.getBound();
                if (graphRect == null) {
                    continue;
                }
                // Unlike undo and redo, this filter drops graphics that are not available and does
                // not check isOperationRunning. No trace or operating graphic is drawn afterwards,
                // so the frame shows only the background and the available graphics that cross the
                // rect.
                if (!graph.isAvailable()) {
                    continue;
                }

                if (!MathUtils.isRectCross(rect,graphRect)) {
                    continue;
                }

                graph.draw(canvas);
                graph.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graph.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

            }

            // 恢复 canvas
            canvas.restoreToCount(save);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(save1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(save2);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithTraceDrawADDNameLabelMessage(MSWBDrawerMessage msg) {
        MSWBDrawerDrawArrowLineData data = (MSWBDrawerDrawArrowLineData) msg.getData();
        MSActionDrawArrowLine lineAction = (MSActionDrawArrowLine) data.actionDrawArrowLine;

        // Only available labels that have a bound make up the dirty area. If there are none, the
        // method returns without locking or posting.
        ArrayList<RectF> dirtyRects = new ArrayList<>();
        List<MSGraphic> nameLabelLayerGraphics = lineAction.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic nameLabelLayerGraphic : nameLabelLayerGraphics) {
            if (!nameLabelLayerGraphic.isAvailable()) {
                continue;
            }
            RectF nameLabelRect = nameLabelLayerGraphic.getBound();
            if (nameLabelRect != null) {
                dirtyRects.add(nameLabelRect);
            }
        }

        if (dirtyRects.size() <= 0) {
            return;
        }

        // 获取真正需要绘制的脏矩形
        List<RectF> realDirtyRects = surfaceViewDrawer.getCurrentDirtyRects(dirtyRects);

        MSLockedCanvas lockedCanvas;
        // 锁定真正需要的刷新的脏区域
        lockedCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(realDirtyRects);

        if (lockedCanvas == null) {
            return;
        }

        // 获取本次实际需要绘制的脏区域，请使用该矩形
        List<RectF> usableDirty = lockedCanvas.getRedrawRects();

        // 获取画布
        Canvas canvas = lockedCanvas.getCanvas();

        if (canvas == null) {
            return;
        }

        // 只对 usableDirty 绘制
        for (int i = 0; i < usableDirty.size(); i++) {
            RectF rect = usableDirty.get(i);
            int save = canvas.save();
            canvas.clipRect(rect);

            // 清除脏矩形
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0,0, backgroundPaint);

            lineAction.getPage().getGraphicManager().drawTraceGraphics(canvas, rect);
            lineAction.getPage().getGraphicManager().drawOperatingGraphic(canvas);

            for (int k = 0 ; k < nameLabelLayerGraphics.size(); k++) {
                MSGraphic graph = nameLabelLayerGraphics.get(k);
                if (!graph.isAvailable()) {
                    continue;
                }
                graph.draw(canvas);
            }

            canvas.restoreToCount(save);

        }
        // This is posted once, after every redraw rect has been painted, matching the single lock
        // taken above.
        surfaceViewDrawer.postCanvas(canvas);
    }

}
