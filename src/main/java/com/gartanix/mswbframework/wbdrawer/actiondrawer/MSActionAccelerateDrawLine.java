/*
 * Renders freehand line strokes onto a surface view. While a stroke is in progress it paints on an
 * off-screen acceleration layer, and when a stroke ends, is undone or redone, or is invalidated
 * outside that phase, it redraws the drawer's cached, drawed and background layers.
 * doingWithMessage routes each registered message type to one handler, and isDealWithMessage first
 * requires the drawer to get its acceleration ready. A stroke flows through DRAWLINE_START, then
 * DRAWLINE_DOING updates that touch only the acceleration layer, then DRAWLINE_END. The handlers
 * share the drawer's layer canvases and a surface canvas that is locked, clipped to each dirty
 * rect in turn, and posted once.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawLineData;

import java.util.List;

public class MSActionAccelerateDrawLine extends MSActionNormalDrawer {
    private static final String TAG = MSActionAccelerateDrawLine.class.getSimpleName();
    private Paint debugPaint = new Paint();
    /**
     * The same drawer object passed to the constructor, cast to the accelerate type so the
     * handlers can switch acceleration layers, sync previews and lock the surface with a flag.
     */
    private MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;
    /**
     * 1000 / 60 is integer division, so this interval is 16 ms rather than 16.67 ms.
     */
    private static final long FRAME_INTERVAL_60FPS = 1000 / 60;
    private static final long FRAME_INTERVAL_30FPS = 1000 / 15;
    private long lastDrawTime = 0;

    public MSActionAccelerateDrawLine(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);

        // Registering these six message types is what lets super.isDealWithMessage accept them;
        // any other type is declined before acceleration is prepared.
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_START);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_DOING);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_END);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWLINE_REDO);

        addActionKeys(MSWBDrawerMessageType.DRAWLINE_INVALIDATE);
        // The cast throws ClassCastException unless the drawer is an
        // MSSurfaceViewAccelerateDrawer, so this action only works with that drawer.
        surfaceViewAccelerateDrawer = (MSSurfaceViewAccelerateDrawer) drawer;
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x80FFFF00);
    }

    // 确定当前处理的消息能否在此时加速
    @Override
    public boolean isDealWithMessage(MSWBDrawerMessage msg) {
        // The && order matters here: prepareAccelerationForDrawing is only called for message
        // types this action registered.
        if (!super.isDealWithMessage(msg)) {
            return false;
        }
        // When the drawer cannot prepare acceleration, the message is declined, so no handler
        // below runs without an acceleration layer ready.
        if (!this.surfaceViewAccelerateDrawer.prepareAccelerationForDrawing()) {
            return false;
        }
        return true;
    }

    /**
     * Redraws a line after an invalidate request. A stroke still in progress only has its area
     * wiped on the acceleration layer, while a finished one is rebuilt from all graphics in each
     * dirty rect.
     */
    private void doingWithDrawLineInvalidate(MSWBDrawerMessage msg){
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);

        // The returned rect feeds only the full-redraw branch; the layer 2 branch works from the
        // graphic's bound instead.
        RectF dirtyRect = msActionDrawLine.updateInvalidate();

        // DRAWLINE_START sets layer 2 and DRAWLINE_END sets layer 1, so this branch handles a
        // stroke that has started but not yet ended.
        if (msActionDrawLine.getGraphic().getLayer() == 2) {
            // 加速处理
            MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();
            accelerateDrawLayer.getCanvas().save();
            accelerateDrawLayer.getCanvas().clipRect(msActionDrawLine.getGraphic().getBound());
            // SRC with a transparent colour replaces every pixel inside the clip with
            // transparency; the save and restore around it keep that clip from sticking to the
            // shared layer canvas.
            accelerateDrawLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            accelerateDrawLayer.getCanvas().restore();
            accelerateDrawLayer.syncPreview(msActionDrawLine.getGraphic().getBound());
        } else {
            List<MSGraphic> allGraphics = msActionDrawLine.getPage().getGraphicManager().getGraphics();
            List<RectF> drawingDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect);
            Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(drawingDirtyRects);
            // If the surface cannot be locked, nothing is drawn, and the cached and drawed layers
            // are left as they were.
            if (canvas == null) {
                return;
            }
            for (int i = 0; i < drawingDirtyRects.size(); ++i) {
                RectF eachRect = drawingDirtyRects.get(i);
                int drawCount = canvas.save();
                int cachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int drawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

                canvas.clipRect(eachRect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(eachRect);
                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(eachRect);

                // Each rect is rebuilt from scratch: the background goes onto the surface and the
                // cached layer, and the drawed layer is cleared so it ends up holding graphics
                // only.
                canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

                // Graphics are drawn in list order, so later ones cover earlier ones; a graphic is
                // skipped if its bound is null or misses the rect, e.g. a bound of
                // (200,200,300,300) against a rect of (0,0,100,100).
                for (int j = 0; j < allGraphics.size(); ++j) {
                    MSGraphic graphic = allGraphics.get(j);
                    RectF graphicBound = graphic.getBound();
                    if (graphicBound != null && MathUtils.isRectCross(eachRect, graphicBound)) {
                        graphic.draw(canvas);
                        graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    }
                }

                // restoreToCount uses the counts saved before clipping, so the next rect starts
                // unclipped on all three canvases.
                canvas.restoreToCount(drawCount);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCount);
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCount);
            }
            // The surface is posted once, after every dirty rect has been filled.
            surfaceViewDrawer.postCanvas(canvas);
        }
    }

    /**
     * Paints the stroke's latest state onto the acceleration layer only; the surface and the
     * cached layers are not touched until the stroke ends.
     */
    private void doingWithDrawLineDoing(MSWBDrawerMessage msg) {
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);
        MSGraphicLine msGraphicLine = msActionDrawLine.getGraphic();

        // The bound is read before updateDoing, so the union spans the old extent plus the new
        // segment; e.g. (10,10,50,50) united with (45,45,60,70) gives (10,10,60,70).
        RectF dirtyRect = msGraphicLine.getBound();
        RectF extraRect = msActionDrawLine.updateDoing();
        // A null extra rect means the update added nothing to paint, so the previous frame stays
        // on the layer.
        if (extraRect == null) {
            return;
        }
        if (dirtyRect == null) {
            dirtyRect = extraRect;
        } else {
            dirtyRect.union(extraRect);
        }

        // 获取离屏画布
        MSAccelerateDrawLayer accelerateDrawLayer = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer();

        // 把新加入的这段线的包围盒区域的前一帧的加速画布上的缓存清除
        accelerateDrawLayer.getCanvas().save();
        accelerateDrawLayer.getCanvas().clipRect(dirtyRect);
        // CLEAR erases the previous frame's pixels inside the clip, then the whole line is redrawn
        // under the same clip, so only the union rect is repainted.
        accelerateDrawLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 在离屏画布上重绘当前这一帧的新图形
        msGraphicLine.draw(accelerateDrawLayer.getCanvas());
        accelerateDrawLayer.getCanvas().restore();
        // Only the repainted rect is pushed to the preview.
        accelerateDrawLayer.syncPreview(dirtyRect);
    }

    /**
     * Finishes a stroke by baking the line into the cached and drawed layers, then refreshing the
     * surface from the cached bitmap.
     */
    private void doingWithDrawLineEnd(MSWBDrawerMessage msg) {
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);
        MSGraphicLine msGraphicLine = msActionDrawLine.getGraphic();

        // On a null rect the method returns before baking, so the graphic keeps layer 2.
        RectF dirtyRect = msActionDrawLine.updateEnd();
        if (dirtyRect == null) {
            return;
        }

        // The line goes into both caches before the surface is locked, so even if the lock fails
        // below, the caches hold the line and the graphic is already layer 1.
        msGraphicLine.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        msGraphicLine.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        msGraphicLine.setLayer(1);
        String currentWriterMzNumber = msActionDrawLine.getUserInfo().getMzNumber();
        // The dirty rects are computed for this writer's id, so several people can write at once.
        List<RectF> drawingDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect,currentWriterMzNumber);
        Canvas canvas;
        // The lock flag depends on which acceleration layer is current; each branch passes a
        // different constant.
        if(surfaceViewAccelerateDrawer.getCurrentLayerNumber()==0){
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x02100000,drawingDirtyRects);
        }else{
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x02200000,drawingDirtyRects);
        }
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < drawingDirtyRects.size(); ++i) {
            RectF eachRect = drawingDirtyRects.get(i);
            int drawCount = canvas.save();
            int cachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            canvas.clipRect(eachRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(eachRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(eachRect);
            // Graphics above the new line are redrawn over it in both caches, so the new stroke
            // does not cover them.
            drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(), eachRect, msActionDrawLine.getPage());
            drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(), eachRect, msActionDrawLine.getPage());
            // The surface receives the cached bitmap for each rect, which by now holds the
            // background, the earlier graphics, the new line and the top graphics.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(drawCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the region changed by redo, using the same per-rect rebuild as undo and invalidate.
     */
    private void doingWithDrawLineRedo(MSWBDrawerMessage msg) {
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);

        // The dirty rect comes from updateRedo and is passed on without a null check.
        RectF dirtyRect = msActionDrawLine.updateRedo();
        List<MSGraphic> allGraphics = msActionDrawLine.getPage().getGraphicManager().getGraphics();
        String currentWriterMzNumber = msActionDrawLine.getUserInfo().getMzNumber();
        List<RectF> drawingDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect,currentWriterMzNumber);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(drawingDirtyRects);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < drawingDirtyRects.size(); ++i) {
            RectF eachRect = drawingDirtyRects.get(i);
            int drawCount = canvas.save();
            int cachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(eachRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(eachRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(eachRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

            for (int j = 0; j < allGraphics.size(); ++j) {
                MSGraphic graphic = allGraphics.get(j);
                RectF graphicBound = graphic.getBound();
                if (graphicBound != null && MathUtils.isRectCross(eachRect, graphicBound)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(drawCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Starts a stroke: it marks the graphic as accelerated, switches to a fresh acceleration layer
     * and restores the surface from the cached bitmap.
     */
    private void doingWithDrawLineStart(MSWBDrawerMessage msg) {
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);
        MSGraphicLine msGraphicLine = msActionDrawLine.getGraphic();
        // 切换加速历史图层并把此加速图层设置到空图层
        msGraphicLine.setLayer(2);
        surfaceViewAccelerateDrawer.switchAccelerateLayer();

        // 替换脏区域,适配多人书写
        String currentWriterMzNumber = msActionDrawLine.getUserInfo().getMzNumber();
        // A zero-size rect is passed, so the only rects returned are those the drawer adds for
        // this writer.
        List<RectF> drawingDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0,0,0,0),currentWriterMzNumber);
        Canvas canvas;
        // 对开始绘制时候的脏区域块进行 切图片覆盖
        if(surfaceViewAccelerateDrawer.getCurrentLayerNumber()==0){
            // As in doingWithDrawLineEnd, the lock flag depends on the current acceleration layer
            // number.
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x01100000,drawingDirtyRects);
        }else{
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(0x01200000,drawingDirtyRects);
        }
        if (canvas == null) {
            return;
        }

        // Each dirty rect is covered with the cached bitmap, which holds everything committed so
        // far.
        for (int i = 0; i < drawingDirtyRects.size(); ++i) {
            int drawCount = canvas.save();
            canvas.clipRect(drawingDirtyRects.get(i));
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(drawCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Repaints the region changed by undo. For each dirty rect it rebuilds the surface, the cached
     * layer and the drawed layer from the background and every graphic that intersects that rect.
     */
    private void doingWithDrawLineUndo(MSWBDrawerMessage msg) {
        MSWBDrawerDrawLineData wbDrawerDrawLineData = (MSWBDrawerDrawLineData) msg.getData();
        MSActionDrawLine msActionDrawLine = (MSActionDrawLine) (wbDrawerDrawLineData.actionLine);

        // updateUndo supplies the region to repaint; the per-rect work below matches redo and
        // invalidate.
        RectF dirtyRect = msActionDrawLine.updateUndo();
        List<MSGraphic> allGraphics = msActionDrawLine.getPage().getGraphicManager().getGraphics();
        String currentWriterMzNumber = msActionDrawLine.getUserInfo().getMzNumber();
        List<RectF> drawingDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(dirtyRect,currentWriterMzNumber);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(drawingDirtyRects);
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < drawingDirtyRects.size(); ++i) {
            RectF eachRect = drawingDirtyRects.get(i);
            int drawCount = canvas.save();
            int cachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(eachRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(eachRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(eachRect);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

            for (int j = 0; j < allGraphics.size(); ++j) {
                MSGraphic graphic = allGraphics.get(j);
                RectF graphicBound = graphic.getBound();
                if (graphicBound != null && MathUtils.isRectCross(eachRect, graphicBound)) {
                    graphic.draw(canvas);
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(drawCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedCount);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_START) {
            doingWithDrawLineStart(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_DOING) {
            doingWithDrawLineDoing(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_END) {
            doingWithDrawLineEnd(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_UNDO) {
            doingWithDrawLineUndo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_REDO) {
            doingWithDrawLineRedo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.DRAWLINE_INVALIDATE) {
            doingWithDrawLineInvalidate(msg);
        }
    }

    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }
}
