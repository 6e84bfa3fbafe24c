/*
 * Handles rectangle-eraser messages for an accelerated SurfaceView drawer by sending each of seven
 * message types to its own repaint routine. Start locks the surface and switches the accelerate
 * layer. It then rebuilds the drawed layer from trace graphics and a side layer from the
 * background plus lines and arrows, and draws the erasure and block graphics. Doing and end
 * repaint only the region the eraser touched and copy it onto the accelerate layer without posting
 * the surface. Re-create, undo and redo rebuild the cached and drawed layers inside a lock rect
 * and post to the surface. Re-create also arms a timer that clears the accelerate layer unless a
 * later start or doing message cancels it.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.mswbframework.action.FActionRectErasure;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicPathRect;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.drawer.FSimpleDrawLayer;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBRectErasureMsg;

import java.util.List;

public class FActionAccelerateRectErasure extends FActionNormalDrawer {
    private static final String TAG = "FActionAccelerateRectErasure";
    /**
     * The same drawer the base class holds as surfaceViewDrawer, cast to the accelerate type so
     * layer numbers, flagged locking and layer switching can be reached; the constructor cast
     * fails with ClassCastException for any other drawer type.
     */
    private FSurfaceViewAccelerateDrawer surfaceViewAccelerateDrawer;
    /**
     * Side layer holding the background plus line and arrow graphics; it is created in the
     * constructor and start calls init with the drawer's width and height when its canvas is null,
     * so delete-object relies on a start having run first.
     */
    private FSimpleDrawLayer drawedObjectLayer; //直线 箭头 保存用的图层
    
    // 定时器相关
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            onTimerExpired();
        }
    };
    /**
     * Delay in milliseconds between a re-create finishing and the accelerate layer being cleared.
     */
    private static final long TIMER_DELAY_MS = 300;
    /**
     * True only while timerRunnable is posted and has not fired, so resetTimer removes callbacks
     * only when one is pending.
     */
    private boolean isTimerRunning = false;

    public FActionAccelerateRectErasure(FAbstraceSurfaceViewDrawer pSurfaceViewDrawer) {
        super(pSurfaceViewDrawer);
        // Each key registered here has a matching branch in doingWithMessage.
        addActionKeys(FWBDrawerMessageType.RECTERASURE_START);  //橡皮擦开始
        addActionKeys(FWBDrawerMessageType.RECTERASURE_DOING);    //橡皮擦正在擦除
        addActionKeys(FWBDrawerMessageType.RECTERASURE_END);    //橡皮擦结束调用
        addActionKeys(FWBDrawerMessageType.RECTERASURE_UNDO);    //橡皮擦撤销
        addActionKeys(FWBDrawerMessageType.RECTERASURE_REDO);    //橡皮擦重做
        addActionKeys(FWBDrawerMessageType.RECEERASURE_DRAWNECREAT);
        addActionKeys(FWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY);
        // The base constructor already stored the drawer; this keeps a typed reference to the same
        // object.
        this.surfaceViewAccelerateDrawer = (FSurfaceViewAccelerateDrawer) pSurfaceViewDrawer;
        // The field is still null at this point, so the side layer is always created here, with
        // its size set later by start.
        if (drawedObjectLayer == null) {
            drawedObjectLayer = new FSimpleDrawLayer(null);
        }
    }

    private void startTimer() {
        // Cancelling first leaves at most one pending runnable, so a second call restarts the full
        // 300 ms wait instead of adding another clear.
        resetTimer();
        isTimerRunning = true;
        handler.postDelayed(timerRunnable, TIMER_DELAY_MS);
    }

    private void resetTimer() {
        // Does nothing when no runnable is pending.
        if (isTimerRunning) {
            handler.removeCallbacks(timerRunnable);
            isTimerRunning = false;
        }
    }

    private void onTimerExpired() {
        // Clears the flag first so a later resetTimer does not try to remove a runnable that has
        // already run.
        isTimerRunning = false;
        Log.i(TAG, "500毫秒倒计时结束，橡皮擦drawer清理加速画布内容");
        Canvas lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas();
        // CLEAR mode wipes every pixel of the current accelerate layer to transparent; the surface
        // itself is not locked or posted here.
        lCurrentSurfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage pMessage) {
        // Types outside the seven registered keys fall through every branch and are ignored.
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_START) {
            doingWithRectErasureAccelerateStart(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_DOING) {
            doingWithRectErasureAccelerateDoing(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_END) {
            doingWithRectErasureAccelerateEnd(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_UNDO) {
            doingWithRectErasureUndo(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_REDO) {
            doingWithRectErasureRedo(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECEERASURE_DRAWNECREAT) {
            doingWithRectErasureReCreate(pMessage);
            return;
        }
        if(pMessage.getType() == FWBDrawerMessageType.RECTERASURE_DOING_OBJECT_IMMEDIATELY) {
            //即时擦除 只画直线和箭头
            doingWithDeleteObject(pMessage);
            return;
        }
    }

    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }

    /**
     * Begins an erase gesture: it locks the surface, rebuilds the drawed layer from traces and the
     * side layer from background plus lines and arrows, then draws the erasure and block graphics
     * and posts the surface.
     */
    private void doingWithRectErasureAccelerateStart(FWBDrawerMessage pMsg) {
        // A timer left from an earlier re-create would otherwise wipe the accelerate layer in the
        // middle of this gesture.
        resetTimer(); // 重置定时器，因为触发了新的橡皮擦操作（移动时）
        //1.锁定当前Surface Canvas
        Canvas lCurrentSurfaceCanvas;
        // Layer number 0 selects one lock flag and any other number selects the other.
        if(surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(17825792);
        }
        else {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
        }
        //2.把CurrentDrawedLayer的图 画到CurrentAccelerateLayer上
        surfaceViewAccelerateDrawer.switchAccelerateLayer();
        // The drawed layer is emptied so that it ends up holding only TYPE_TRACE graphics from the
        // loop below.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //画直线 和 箭头到一个临时的图层上
        if (drawedObjectLayer != null) {
            // Lazy sizing: the side layer is initialised on the first start, when its canvas is
            // still null.
            if (drawedObjectLayer.getCanvas() == null) {
                drawedObjectLayer.init(surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight());
            }
        }
        drawedObjectLayer.getCanvas().drawColor(Color.TRANSPARENT);
        // The background goes down first so lines and arrows are composited over it.
        drawedObjectLayer.getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        List<FGraphic> lGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        // Unavailable graphics are skipped, traces go to the drawed layer, lines and arrows go to
        // the side layer, and every other type is left out of both.
        for(FGraphic lGraphic : lGraphics) {
            if (!lGraphic.isAvailable()) {
                continue;
            }
            if( lGraphic.getType() ==  FGraphicType.TYPE_TRACE) {
                lGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                continue;
            }
            if( lGraphic.getType() == FGraphicType.TYPE_LINE || lGraphic.getType() == FGraphicType.TYPE_ARROWLINE) {
                // Save, clip to the graphic's bound and restore, so each line or arrow paints only
                // inside its own bound and the next graphic starts with the unclipped canvas.
                int clipBeforeCount = drawedObjectLayer.getCanvas().save();
                drawedObjectLayer.getCanvas().clipRect(lGraphic.getBound());
                lGraphic.draw(drawedObjectLayer.getCanvas());
                drawedObjectLayer.getCanvas().restoreToCount(clipBeforeCount);
            }
        }

        // The accelerate layer now starts from the trace-only drawed layer, and the erasure and
        // block graphics are drawn over that copy.
        surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
        //3.现在Draw层和加速层一样的内容了，开始画图
        FActionRectErasure lRectErasure = (FActionRectErasure) pMsg.getData();
        // updateStart runs before drawing so the erasure and block graphics reflect the gesture's
        // starting state.
        lRectErasure.updateStart();
        lRectErasure.getErasureGraphic().draw(surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas());
        lRectErasure.getBlockGraphic().draw(surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas());
        // The locked surface receives only the side layer, with the background plus lines and
        // arrows; the accelerate layer is not copied to it here.
        lCurrentSurfaceCanvas.drawBitmap(drawedObjectLayer.getBitmap(), 0, 0, backgroundPaint);

        //4.把Canvas传到UI进行绘制
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(lCurrentSurfaceCanvas);
    }

    /**
     * Applies one eraser move: it burns the erasure path into the drawed layer, redraws the block,
     * and refreshes the affected region of the accelerate layer.
     */
    private void doingWithRectErasureAccelerateDoing(FWBDrawerMessage pMsg) {
        resetTimer(); // 重置定时器，因为触发了新的橡皮擦操作（继续移动时）
        FActionRectErasure lRectErasure = (FActionRectErasure) pMsg.getData();
        FWBRectErasureMsg lRectErasureMsg = (FWBRectErasureMsg) pMsg;

        // A null from updateDoing means there is nothing to draw for this move, and the timer
        // stays cancelled.
        if(null == lRectErasure.updateDoing()) return;
        //把擦除图形画到Drawed层上后重置
        FGraphicPathRect lRectErasureGraphic = (FGraphicPathRect) lRectErasure.getErasureGraphic();
        RectF lRectErasureRect = lRectErasureGraphic.getBound();
        // The erasure path is drawn onto the drawed layer and then reset, so the next move starts
        // with an empty path.
        lRectErasureGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        lRectErasureGraphic.reset();

        FGraphic lBlockGraphic = lRectErasure.getBlockGraphic();
        RectF lBlockRect = lBlockGraphic.getBound();

        // The repaint area covers both the erased area and the block; for example, erasure
        // (10,10,50,50) united with block (40,40,80,60) gives (10,10,80,60).
        lRectErasureRect.union(lBlockRect);
        //把CurrentDrawed重新画到Accelerate上
        Canvas lCurrentCanvas = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas();
        // Without an accelerate canvas the method stops here, after the erasure has already been
        // applied to the drawed layer.
        if(null == lCurrentCanvas) return;

        // The clip keeps the block drawing inside the united rect, and restoring to the saved
        // count leaves the drawed canvas unclipped for later calls.
        int clipBeforeCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        List<FGraphic> lGraphics = lRectErasure.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        RectF lLockRect = new RectF(lRectErasureRect);
        //最终画的东西是在锁定的这块区域画的
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lRectErasureRect);
        //画阻挡体
        lBlockGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        //恢复画布裁减状态
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(clipBeforeCount);

        // Only the united rect of the drawed layer is copied to the accelerate layer; nothing is
        // posted to the surface here.
        int accelerateCanvasClipBeforeCount = lCurrentCanvas.save();
        //先设置裁减区域
        lCurrentCanvas.clipRect(lLockRect);
        //把图形显示在界面上
        lCurrentCanvas.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
        // 恢复画布裁减状态
        lCurrentCanvas.restoreToCount(accelerateCanvasClipBeforeCount);
    }

    /**
     * Finishes the gesture: inside the rect from updateEnd, it clears the drawed layer, redraws
     * the graphics the rectangle eraser cannot remove, and copies that region to the accelerate
     * layer.
     */
    private void doingWithRectErasureAccelerateEnd(FWBDrawerMessage pMsg) {
        FActionRectErasure lRectErasure = (FActionRectErasure) pMsg.getData();
        FWBRectErasureMsg lRectErasureMsg = (FWBRectErasureMsg) pMsg;
        RectF lLockRect = lRectErasure.updateEnd();
        if(null == lLockRect) return;
        Canvas lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.getCurrentAccelerateLayer().getCanvas();
        if(null == lCurrentSurfaceCanvas) return;

        int clipBeforeCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        //不能被矩形擦除的图形
        List<FGraphic> lGraphics = lRectErasure.getPage().getGraphicManager().getCannotBeRectErasureGraphics();
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lLockRect);
        // SRC mode writes the transparent colour including its alpha, so every pixel inside the
        // lock rect is cleared and the rest of the layer is unchanged.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        FGraphic lTempGraphic;
        // Available graphics from the cannot-be-erased list are redrawn only when their bound is
        // non-null and crosses the lock rect, and the clip keeps their paint inside it.
        for (int i = 0; i < lGraphics.size(); i++) {
            lTempGraphic = lGraphics.get(i);
            if(!lTempGraphic.isAvailable()) continue;
            RectF lTempRect = lTempGraphic.getBound();
            if(null != lTempRect) {
                if(MathUtils.isRectCross(lTempRect, lLockRect)) {
                    lTempGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }
        }
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(clipBeforeCount);

        // The cleared and redrawn lock-rect region is copied to the accelerate layer under a clip
        // that is then restored.
        int accelerateCanvasClipBeforeCount = lCurrentSurfaceCanvas.save();
        //先设置裁减区域
        lCurrentSurfaceCanvas.clipRect(lLockRect);
        //把图形显示在界面上
        lCurrentSurfaceCanvas.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, backgroundPaint);
        // 恢复画布裁减状态
        lCurrentSurfaceCanvas.restoreToCount(accelerateCanvasClipBeforeCount);
    }

    /**
     * Rebuilds the side layer from the background plus available line and arrow graphics and posts
     * it straight to the locked surface; traces and other types are skipped.
     */
    private void doingWithDeleteObject(FWBDrawerMessage pMsg) {
        Log.e(TAG, "doingWithDeleteObject 111");
        Canvas lCurrentSurfaceCanvas;
        // Uses the same layer-number choice between two lock flags as start.
        if(surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(17825792);
        }
        else {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(18874368);
        }
        List<FGraphic> lGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        FGraphic lTempGraphic;
        drawedObjectLayer.getCanvas().drawColor(Color.TRANSPARENT);
        drawedObjectLayer.getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        for (int i = 0; i < lGraphics.size(); i++) {
            lTempGraphic = lGraphics.get(i);
            if(!lTempGraphic.isAvailable()) continue;
            if(lTempGraphic.getType() ==  FGraphicType.TYPE_TRACE) {
                continue;
            }
            if(lTempGraphic.getType() ==  FGraphicType.TYPE_LINE || lTempGraphic.getType() ==  FGraphicType.TYPE_ARROWLINE) {
                int clipBeforeCount = drawedObjectLayer.getCanvas().save();
                // The clip is the graphic's own bound and is undone right after, as in start.
                drawedObjectLayer.getCanvas().clipRect(lTempGraphic.getBound());
                lTempGraphic.draw(drawedObjectLayer.getCanvas());
                drawedObjectLayer.getCanvas().restoreToCount(clipBeforeCount);
            }
        }
        lCurrentSurfaceCanvas.drawBitmap(drawedObjectLayer.getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(lCurrentSurfaceCanvas);
    }

    /**
     * Rebuilds the region returned by updateRectErasure on both the cached and drawed layers,
     * posts the full cached layer to the surface, and then starts the clear timer.
     */
    private void doingWithRectErasureReCreate(FWBDrawerMessage pMsg) {
        Log.e(TAG, "doingWithRectErasureReCreate 111");
        FActionRectErasure lRectErasure = (FActionRectErasure) ((FWBRectErasureMsg)pMsg).getData();

        RectF lLockRect = lRectErasure.updateRectErasure();

        // Both canvases are saved before clipping so the lock-rect clip can be undone on each
        // after the redraw.
        int clipCachedCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
        int clipDrawedCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(lLockRect);
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lLockRect);

        // Inside the lock rect the cached layer is reset to the background while the drawed layer
        // is cleared to transparent, and the same graphics are then drawn onto both.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<FGraphic> lGraphics = surfaceViewDrawer.getWhiteboard().getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        FGraphic lTempGraphic;
        for (int i = 0; i < lGraphics.size(); i++) {
            lTempGraphic = lGraphics.get(i);
            RectF lTempRect = lTempGraphic.getBound();
            // Unlike start, there is no type filter here: every available graphic whose bound
            // crosses the lock rect is redrawn.
            if(lTempGraphic.isAvailable() && MathUtils.isRectCross(lTempRect, lLockRect)) {
                lTempGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                lTempGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(clipCachedCount);
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(clipDrawedCount);

        Canvas lCurrentSurfaceCanvas;
        // This pair of lock flags differs from the pair used by start and delete-object and is
        // again chosen by layer number 0 versus any other.
        if(surfaceViewAccelerateDrawer.getCurrentLayerNumber() == 0) {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(34603008);
        }
        else {
            lCurrentSurfaceCanvas = surfaceViewAccelerateDrawer.lockSurfaceCanvasWithFlag(35651584);
        }
        // The whole cached bitmap is drawn to the surface, not only the lock rect.
        lCurrentSurfaceCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(lCurrentSurfaceCanvas);
        // Dirty rects are cleared and then queried with a rect spanning the full view, from 0,0 to
        // the drawer's width and height.
        surfaceViewDrawer.clearDirtyRects();
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        
        // 橡皮擦结束后启动倒计时
        startTimer();
    }

    /**
     * Applies redo state from updateRedo, then repaints each dirty rect inside the returned lock
     * rect from background plus graphics, and posts the surface once at the end.
     */
    private void doingWithRectErasureRedo(FWBDrawerMessage pMsg) {
        FActionRectErasure lRectErasure = (FActionRectErasure) ((FWBRectErasureMsg)pMsg).getData();
        //更新
        RectF lLockRect = lRectErasure.updateRedo();
        // The lock rect is split into dirty rects, and each one gets its own clipped repaint pass.
        List<RectF> lDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lLockRect);
        List<FGraphic> lGraphics = lRectErasure.getPage().getGraphicManager().getGraphics();

        Canvas lSurfaceCanvas = surfaceViewDrawer.getLockedCanvas();
        // An empty dirty list skips the loop, and the locked canvas is still posted unchanged.
        for (int j = 0; j < lDirtyRects.size(); j++) {
            RectF lCurrentClipRect = lDirtyRects.get(j);

            // All three canvases are saved on each pass and restored at its end, so one rect's
            // clip never narrows the next pass.
            int lSurfaceClipCount = lSurfaceCanvas.save();
            int lDrawedClipCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int lCachedClipCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            //设置裁减区域
            lSurfaceCanvas.clipRect(lCurrentClipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lCurrentClipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(lCurrentClipRect);
            //先把Drawed层清空
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //再把底图画到Cached上
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // Each graphic whose bound crosses the current rect is drawn onto both the drawed and
            // cached layers on top of their reset content.
            for(int k = 0; k < lGraphics.size(); k++) {
                FGraphic lTempGracphic = lGraphics.get(k);
                RectF lTempRect = lTempGracphic.getBound();
                if(MathUtils.isRectCross(lTempRect, lCurrentClipRect)) {
                    lTempGracphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    //再把Drawed上的图再画到Cached上
                    lTempGracphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            //把当前显示的裁减区域拷贝到界面上
            lSurfaceCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            //恢复裁减区域
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(lCachedClipCount);
            // Restores happen in the reverse of the save order: cached, then drawed, then surface.
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(lDrawedClipCount);
            lSurfaceCanvas.restoreToCount(lSurfaceClipCount);
        }
        // A single post after the loop publishes all clipped regions together.
        surfaceViewDrawer.postCanvas(lSurfaceCanvas);
    }

    /**
     * Same repaint path as redo, with the affected region taken from updateUndo instead.
     */
    private void doingWithRectErasureUndo(FWBDrawerMessage pMsg) {
        FActionRectErasure lRectErasure = (FActionRectErasure) ((FWBRectErasureMsg)pMsg).getData();
        //更新
        RectF lLockRect = lRectErasure.updateUndo();
        // Splits the undo lock rect into dirty rects, each repainted in its own clipped pass as in
        // redo.
        List<RectF> lDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(lLockRect);
        List<FGraphic> lGraphics = lRectErasure.getPage().getGraphicManager().getGraphics();

        Canvas lSurfaceCanvas = surfaceViewDrawer.getLockedCanvas();
        for (int j = 0; j < lDirtyRects.size(); j++) {
            RectF lCurrentClipRect = lDirtyRects.get(j);

            int lSurfaceClipCount = lSurfaceCanvas.save();
            int lDrawedClipCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int lCachedClipCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            //设置裁减区域
            lSurfaceCanvas.clipRect(lCurrentClipRect);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(lCurrentClipRect);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(lCurrentClipRect);
            //先把Drawed层清空
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //再把底图画到Cached上
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // Graphics crossing the current rect are redrawn onto the drawed and cached layers
            // before the cached region is copied to the surface.
            for(int k = 0; k < lGraphics.size(); k++) {
                FGraphic lTempGracphic = lGraphics.get(k);
                RectF lTempRect = lTempGracphic.getBound();
                if(MathUtils.isRectCross(lTempRect, lCurrentClipRect)) {
                    lTempGracphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    //再把Drawed上的图再画到Cached上
                    lTempGracphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            //把当前显示的裁减区域拷贝到界面上
            lSurfaceCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            //恢复裁减区域
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(lCachedClipCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(lDrawedClipCount);
            lSurfaceCanvas.restoreToCount(lSurfaceClipCount);
        }
        // Posts the surface once after every dirty rect has been repainted.
        surfaceViewDrawer.postCanvas(lSurfaceCanvas);
    }
}
