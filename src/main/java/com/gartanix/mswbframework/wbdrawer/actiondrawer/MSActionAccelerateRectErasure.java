/*
 * Draws the rectangle-eraser gesture on the whiteboard and the repaints that follow it, choosing a
 * handler by the type of each message. A start message composes a full frame on the surface and
 * fills the current accelerate layer from the drawn layer. Doing messages redraw only the union of
 * the erasure frame and its black block on that layer, and end messages rebuild the drawn layer
 * inside the erased bound and copy it back. Recreate, delete, undo and redo messages repaint the
 * cached and drawn layers from the page's graphics, either in full or inside clip rectangles, and
 * post the result to the surface. A main-thread timer armed after a recreate clears the accelerate
 * layer 300 ms later unless a start or doing message cancels it first.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPathRect;
import com.gartanix.mswbframework.graphic.drawer.MSSimpleDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBRectErasureMsg;

import java.util.List;

public class MSActionAccelerateRectErasure extends MSActionNormalDrawer {
    private static final String TAG = "MSActionAccelerateRectErasure";
    /**
     * Delay handed to postDelayed by startTimer, so the clear runs 300 ms after the last
     * startTimer call that was not cancelled.
     */
    private static final long TIMER_DELAY_MS = 300L; // 300毫秒
    
    /**
     * Bound to the main looper, so timerRunnable, and with it the accelerate-layer clear, runs on
     * the main thread whichever thread called startTimer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            onTimerExpired();
        }
    };
    /**
     * True only while timerRunnable is posted and has not yet run or been removed; resetTimer uses
     * it to skip removeCallbacks when nothing is pending.
     */
    private boolean isTimerRunning = false;
    /**
     * Holds the same object as surfaceViewDrawer, cast once here so the accelerate-layer and
     * surface-locking methods can be reached; the cast throws ClassCastException if a drawer of
     * another type is passed in.
     */
    private MSSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;
    /**
     * Private full-size layer on which the start handler composes background, page graphics and
     * name labels before copying the result to the surface; its canvas is created on the first
     * start from the drawer's width and height.
     */
    private MSSimpleDrawLayer drawedObjectLayer;

    public MSActionAccelerateRectErasure(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // Registers the seven message types this drawer answers; each has exactly one branch in
        // doingWithMessage.
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_START);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_DOING);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_END);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_UNDO);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_REDO);
        addActionKeys(MSWBDrawerMessageType.RECEERASURE_DRAWNECREAT);
        addActionKeys(MSWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY);
        surfaceViewAccelerateDrawer = (MSSurfaceViewAccelerateDrawer) surfaceViewDrawer;
        if (drawedObjectLayer == null) {
            drawedObjectLayer = new MSSimpleDrawLayer(null);
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Cancelling first keeps at most one clear pending, so repeated calls push the deadline
        // back instead of queuing several clears.
        resetTimer();
        isTimerRunning = true;
        handler.postDelayed(timerRunnable, TIMER_DELAY_MS);
    }

    /**
     * 重置计时器
     */
    private void resetTimer() {
        if (isTimerRunning) {
            handler.removeCallbacks(timerRunnable);
            isTimerRunning = false;
        }
    }

    /**
     * 计时器到期回调
     */
    private void onTimerExpired() {
        // The flag is lowered first so a later resetTimer does not try to remove a callback that
        // has already run; Mode.CLEAR wipes every pixel of the current accelerate layer to
        // transparent whatever the color argument.
        isTimerRunning = false;
        Log.i(TAG, "500毫秒倒计时结束，橡皮擦drawer清理加速画布内容");
        surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

private void doingWithRectErasureAccelerateDoing(MSWBDrawerMessage message) {
    // Cancels any pending clear so the accelerate layer showing the live erasure is not wiped in
    // the middle of a gesture.
    resetTimer();
    MSActionRectErasure actionRectErasure = (MSActionRectErasure) message.getData();
    MSWBRectErasureMsg msg = (MSWBRectErasureMsg) message;

    // A null result from updateDoing means there is nothing to repaint, and the handler then draws
    // nothing.
    RectF oldBound = actionRectErasure.updateDoing();
    if (oldBound == null) {
        return;
    }
    Canvas canvas = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas();
    if (canvas == null) {
        return;
    }

    // The cast requires the erasure graphic to be a path rect; its bound is read before reset() is
    // called on it.
    MSGraphicPathRect rectErasure = (MSGraphicPathRect) actionRectErasure.getErasureGraphic();
    RectF rectBound = rectErasure.getBound();

    rectErasure.reset();
    // 重绘范围：擦除框与黑块的并集
    RectF newOldBound = actionRectErasure.getBlockGraphic().getBound();
    newOldBound.union(rectBound);
    // Save and restoreToCount keep the clip limited to this step, so later draws on the accelerate
    // canvas are not clipped.
    int count = canvas.save();
    canvas.clipRect(newOldBound);
    rectErasure.draw(canvas);
    actionRectErasure.getBlockGraphic().draw(canvas);
    canvas.restoreToCount(count);
}

    private void doingWithRectErasureAccelerateEnd(MSWBDrawerMessage message) {
        MSActionRectErasure actionRectErasure = (MSActionRectErasure) message.getData();
        MSWBRectErasureMsg msg = (MSWBRectErasureMsg) message;
        // updateEnd returns the area to repair, or null, in which case neither layer is touched.
        RectF oldBound = actionRectErasure.updateEnd();
        if (oldBound == null) {
            return;
        }
        Canvas canvas = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas();
        if (canvas == null) {
            return;
        }
        // The drawn layer's state is saved before clipping so restoreToCount can lift the clip
        // once the repair is done.
        int count2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        List<MSGraphic> list = actionRectErasure.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(oldBound);
        // Mode.SRC with a transparent color replaces every pixel inside oldBound with
        // transparency, which removes whatever was drawn there.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        // Only graphics that cannot be rect-erased are redrawn, and of those only the ones that
        // are available, have a bound and cross oldBound; everything else inside the box stays
        // erased.
        for (int i = 0; i < list.size(); i++) {
            MSGraphic graphic = list.get(i);
            if (!graphic.isAvailable()) {
                continue;
            }
            RectF bound =  graphic.getBound();
            if (bound == null){
                continue;
            }
            if (MathUtils.isRectCross(bound, oldBound)) {
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }

        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count2);

        // Copies the repaired drawn layer onto the accelerate layer, limited to oldBound so the
        // rest of the accelerate layer keeps its content.
        int count = canvas.save();
        canvas.clipRect(oldBound);
        canvas.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
        canvas.restoreToCount(count);
    }

    private void doingWithRectErasureAccelerateStart(MSWBDrawerMessage message) {
        // A new gesture cancels any clear still pending from an earlier recreate.
        resetTimer();
        Canvas canvas = null;
        // The lock flag depends on which accelerate layer is current before the switch below.
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(17825792);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
        }

        // The switch must come before the clear and copy below, because those address the layer
        // that becomes current.
        surfaceViewAccelerateDrawer.switchAccelerateLayer();
        // The newly current accelerate layer is cleared to transparent, and the drawn layer bitmap
        // is then drawn onto it.
        surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
        
        MSActionRectErasure actionRectErasure = (MSActionRectErasure) message.getData();
        // The erasure frame and black block are drawn after updateStart, on top of the copied
        // drawn layer.
        actionRectErasure.updateStart();
        //框
        actionRectErasure.getErasureGraphic().draw(surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas());
        //擦黑块
        actionRectErasure.getBlockGraphic().draw(surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas());

        // The first start creates the object layer at the drawer's current size; later starts
        // reuse the existing canvas at that size.
        if (drawedObjectLayer != null && drawedObjectLayer.getCanvas() == null) {
            drawedObjectLayer.init(surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight());
        }
        drawedObjectLayer.getCanvas().drawColor(Color.TRANSPARENT);
        // The frame is built in the order background, available page graphics, then name label
        // graphics, so labels end up on top.
        drawedObjectLayer.getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        List<MSGraphic> graphicList = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        for (MSGraphic graphic : graphicList) {
            if (!graphic.isAvailable()) {
                continue;
            }
            graphic.draw(drawedObjectLayer.getCanvas());
        }

        //重新绘制NameLabel元素
        List<MSGraphic> graphicsNameLabel = actionRectErasure.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // Name label graphics are drawn here without an availability check.
        for (MSGraphic graphic : graphicsNameLabel) {
            graphic.draw(drawedObjectLayer.getCanvas());
        }

        // The composed object layer, not the accelerate layer, is what reaches the surface for
        // this frame.
        canvas.drawBitmap(drawedObjectLayer.getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.postCanvas(canvas);
    }

    //橡皮擦删除了元素，需要立即渲染界面出去
    private void doingWithDeleteObject(MSWBDrawerMessage message) {
        Log.e(TAG, "doingWithDeleteObject 111");
        Canvas canvas = null;
        // Uses the same pair of lock flags as the start handler, again chosen by the current layer
        // number.
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(17825792);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
        }

        // Rebuilds the whole page without clipping: the cached layer gets background plus
        // graphics, and the drawn layer gets graphics only on a transparent base.
        List<MSGraphic> graphicList = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        //用背景覆盖偏移画布
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //当前page的所有元素，重新渲染到cachedLayer和 DrawedLayer
        for (MSGraphic graphic : graphicList) {
            if (!graphic.isAvailable()) {
                continue;
            }
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
        //偏移图 覆盖填充了 画布
        canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        //将界面渲染出去
        surfaceViewDrawer.postCanvas(canvas);
        //设置脏区域为全界面
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
    }

    private void doingWithRectErasureReCreate(MSWBDrawerMessage message) {
        Log.e(TAG, "doingWithRectErasureReCreate 111");
        MSActionRectErasure actionRectErasure = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        // updateRectErasure returns the area to rebuild; both offscreen layers are clipped to it
        // so pixels outside keep their content.
        RectF reBound = actionRectErasure.updateRectErasure();

        //=================================================================绘制偏移区域
        //保存缓存画布的范围
        int countLayer = surfaceViewDrawer.getCachedLayer().getCanvas().save();
        int countLayer2 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(reBound);
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(reBound);
        //先填充后台背景到离屏位图
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        //清空画板图层
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //迭代选中的页面上所有的元素
        List<MSGraphic> graphicList = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        // Only available graphics whose bound crosses reBound are redrawn, and the clip hides any
        // part of them outside it.
        for (int i = 0; i < graphicList.size(); ++i) {
            MSGraphic graphic = graphicList.get(i);
            RectF bound = graphic.getBound();
            if (!graphic.isAvailable()) {
                continue;
            }
            //如果元素和生成的跟新区域相交，则将元素绘制进偏移画布
            if (MathUtils.isRectCross(bound, reBound)) {
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        //恢复加速画布位图范围
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(countLayer);
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(countLayer2);

        //============================================================================渲染画面
        Canvas canvas = null;
        // This path uses a different pair of lock flags from the start and delete handlers, again
        // picked by the current layer number.
        if (surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
        } else {
            canvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);
        }

        // If locking yields no canvas, the offscreen layers are still updated and the dirty-rect
        // reset and timer below still run.
        if (canvas != null) {
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.postCanvas(canvas);
        }

        //============================================================================重置脏区域为全界面
        surfaceViewDrawer.clearDirtyRects();
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        // Arms the 300 ms clear of the accelerate layer; a start or doing message arriving before
        // it fires cancels it.
        startTimer();

    }

    private void doingWithRectErasureRedo(MSWBDrawerMessage message) {
        MSActionRectErasure actionRectErasure = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        // updateRedo returns the affected bound, which getCurrentDirtyRectsByRect turns into the
        // rectangles to repaint; this runs before the locked canvas is checked, so it also happens
        // when the method returns early.
        RectF bound = actionRectErasure.updateRedo();
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        List<MSGraphic> graphicList = actionRectErasure.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        // Each dirty rect is repainted on its own: the surface, drawn and cached canvases are
        // saved and clipped to it, then restored in reverse order, so no clip carries over to the
        // next rect.
        for (int i = 0; i < rects.size(); ++i) {
            RectF dirtyRect = rects.get(i);
            int countAllorgon = canvas.save();
            int countDrawLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int countOff = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            canvas.clipRect(dirtyRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
            //清空离屏缓存
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //先填充一层后台位图
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            //在离屏缓存上绘制元素
            for (int j = 0; j < graphicList.size(); ++j) {
                // Every graphic in the page list whose bound crosses the rect is drawn; this loop
                // has no availability check.
                MSGraphic graphic = graphicList.get(j);
                if (MathUtils.isRectCross(graphic.getBound(), dirtyRect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            // The cached bitmap, which already holds the background, is copied to the surface
            // inside the clip.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(countOff);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(countDrawLayer);
            canvas.restoreToCount(countAllorgon);
        }
        // The surface canvas is posted once, after all rects are painted.
        surfaceViewDrawer.postCanvas(canvas);
    }

    private void doingWithRectErasureUndo(MSWBDrawerMessage message) {
        MSActionRectErasure actionRectErasure = (MSActionRectErasure) ((MSWBRectErasureMsg) message).getData();
        // Same per-rect repaint as redo, driven by the bound that updateUndo returns.
        RectF bound = actionRectErasure.updateUndo();
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        List<MSGraphic> graphicList = actionRectErasure.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.getLockedCanvas();
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < rects.size(); ++i) {
            RectF dirtyRect = rects.get(i);
            int countAllorgon = canvas.save();
            int countDrawLayer = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int countOff = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            canvas.clipRect(dirtyRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(dirtyRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(dirtyRect);
            //清空离屏缓存
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //先填充一层后台位图
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            //在离屏缓存上绘制元素
            for (int j = 0; j < graphicList.size(); ++j) {
                MSGraphic graphic = graphicList.get(j);
                if (MathUtils.isRectCross(graphic.getBound(), dirtyRect)) {
                    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(countOff);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(countDrawLayer);
            canvas.restoreToCount(countAllorgon);
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // A message whose type matches no branch is ignored.
        if (message.getType() == MSWBDrawerMessageType.RECTERASURE_START) {
            doingWithRectErasureAccelerateStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_DOING) {
            doingWithRectErasureAccelerateDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.RECTERASURE_END) {
            doingWithRectErasureAccelerateEnd(message);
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

    @Override
    public boolean isAccelerateDrawer() {
        return false;
    }
    @Override
    public void releaseResources() {
        // Cancelling the timer keeps the main-thread clear from touching the accelerate layer
        // after release; the object layer is then released and the field set to null.
        super.releaseResources();
        // 清理计时器资源
        resetTimer();
        if (drawedObjectLayer != null){
            Log.i(TAG, "释放 drawedObjectLayer");
            drawedObjectLayer.release();
            drawedObjectLayer = null;
        }
    }
}
