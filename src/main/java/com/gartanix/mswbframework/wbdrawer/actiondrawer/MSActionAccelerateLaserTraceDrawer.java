/*
 * Draws laser-pointer traces for the start, drawing and end messages on the accelerated path. For
 * each frame it asks the trace for a dirty rect, draws into a private full-size frame bitmap and
 * copies only that rect onto the accelerate layer's canvas, then syncs the layer's preview. When
 * the layer needs a composited transient preview, the rect in the frame buffer is first refilled
 * from the cached layer plus the second-layer and name-label graphics. Otherwise the rect is
 * cleared through the trace. An end message starts the drawer manager's timer. The frame buffer
 * lives across messages until releaseResources recycles it.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSLaserTrace;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawLaserTraceMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

/**
 * 激光笔加速绘制器，激光轨迹先绘制到独立的帧缓冲再呈现到加速图层
 */
public class MSActionAccelerateLaserTraceDrawer extends MSActionDrawer {
    private static final String TAG = "MSActionAccelLaser";

    private final MSSurfaceViewAccelerateDrawer accelerateDrawer;
    /**
     * Offscreen ARGB_8888 buffer the same size as the accelerate layer's bitmap; null before the
     * first drawn frame and after release.
     */
    private Bitmap laserFrameBitmap;
    /**
     * Canvas over laserFrameBitmap; it is only non-null while that bitmap is live, and
     * ensureLaserFrameBuffer rebuilds both together.
     */
    private Canvas laserFrameCanvas;

    /**
     * Registers the three laser trace message types as this drawer's action keys.
     */
    public MSActionAccelerateLaserTraceDrawer(MSSurfaceViewAccelerateDrawer accelerateDrawer) {
        super(accelerateDrawer);
        this.accelerateDrawer = accelerateDrawer;
        this.addActionKeys(MSWBDrawerMessageType.LASERTRACE_START);
        this.addActionKeys(MSWBDrawerMessageType.LASERTRACE_DRAWING);
        this.addActionKeys(MSWBDrawerMessageType.LASERTRACE_END);
    }

    @Override
    public boolean isDealWithMessage(MSWBDrawerMessage msg) {
        boolean baseDealWith = super.isDealWithMessage(msg);
        if (!baseDealWith) {
            return false;
        }
        if (!accelerateDrawer.prepareAccelerationForDrawing()) {
            return false;
        }
        MSAccelerateDrawLayer accelerateLayer = accelerateDrawer.getCurrentAccelerateLayer();
        return accelerateLayer == null
                || !accelerateLayer.requiresCompositedTransientPreview()
                || this.hasCachedBackground();
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        MSActionDrawerManager actionDrawerManager = MSActionDrawerManager.getInstance();
        // Reset on every laser message, including those that later return early.
        actionDrawerManager.resetTimer();

        MSAccelerateDrawLayer accelerateLayer = accelerateDrawer.getCurrentAccelerateLayer();
        // True only for an end message on a layer that needs a composited preview. For such ends
        // the timer start sits in the finally block, so it still runs after a null dirty rect, a
        // missing canvas, a failed buffer or an exception.
        boolean syreTorEnd = msg.getType() == MSWBDrawerMessageType.LASERTRACE_END
                && accelerateLayer != null
                && accelerateLayer.requiresCompositedTransientPreview();
        if (syreTorEnd) {
            MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_laser_end_received",
                    "received syretor laser end; cleanup will be scheduled even when final dirty frame is empty");
        }

        try {
            // The cast assumes every message carrying these keys is an MSWBDrawLaserTraceMsg.
            MSWBDrawLaserTraceMsg laserTraceMsg = (MSWBDrawLaserTraceMsg) msg;
            MSLaserTrace laserTrace = laserTraceMsg.getLaserTrace();
            RectF dirtyRect = laserTrace.prepareDirtyRect(laserTraceMsg.getFrameTime());
            // A null rect means nothing to draw this frame; for a plain end message this return
            // also skips the timer start below.
            if (dirtyRect == null) {
                return;
            }
            if (accelerateLayer == null || accelerateLayer.getCanvas() == null) {
                return;
            }

            // Fails when the layer's bitmap is null or has a zero or negative size.
            if (!ensureLaserFrameBuffer(accelerateLayer)) {
                return;
            }
            boolean transientPreview = accelerateLayer.requiresCompositedTransientPreview();
            renderLaserToFrameBuffer(laserTrace, laserTraceMsg.getPage(), dirtyRect, laserTraceMsg.getFrameTime(), transientPreview);
            presentLaserFrame(accelerateLayer.getCanvas(), dirtyRect);
            // The composited path merges the rect into the existing preview, while the plain path
            // uses the replacing sync.
            if (transientPreview) {
                accelerateLayer.syncPreview(dirtyRect);
            } else {
                accelerateLayer.syncReplacingPreview(dirtyRect);
            }

            // The syreTorEnd case is excluded here because the finally block already starts the
            // timer; starting it here too would start it twice.
            if (msg.getType() == MSWBDrawerMessageType.LASERTRACE_END && !syreTorEnd) {
                actionDrawerManager.startTimer(accelerateDrawer);
            }
        } finally {
            if (syreTorEnd) {
                actionDrawerManager.startTimer(accelerateDrawer);
                MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "syretor_laser_cleanup_scheduled",
                        "scheduled syretor laser framebuffer cleanup");
            }
        }
    }

    @Override
    public boolean isAccelerateDrawer() {
        return true;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        releaseLaserFrameBuffer();
    }

    /**
     * Reuses the buffer when it is unrecycled, matches the layer size and still has its canvas.
     * Otherwise the old one is recycled and a new transparent one is allocated. For example, a
     * 1920x1080 layer that shrinks to 1280x720 gets a fresh 1280x720 buffer, and the old pixels
     * are lost, which is harmless since each frame refills its dirty rect.
     */
    private boolean ensureLaserFrameBuffer(MSAccelerateDrawLayer source) {
        Bitmap sourceBitmap = source.getBitmap();
        if (sourceBitmap == null) {
            return false;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (laserFrameBitmap != null
                && !laserFrameBitmap.isRecycled()
                && laserFrameBitmap.getWidth() == width
                && laserFrameBitmap.getHeight() == height
                && laserFrameCanvas != null) {
            return true;
        }

        releaseLaserFrameBuffer();
        laserFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        laserFrameBitmap.eraseColor(Color.TRANSPARENT);
        laserFrameCanvas = new Canvas(laserFrameBitmap);
        return true;
    }

    /**
     * Prepares the dirty rect in the buffer first and then draws the trace at frameTime. The trace
     * draw itself is unclipped, but presentLaserFrame copies only the dirty rect.
     */
    private void renderLaserToFrameBuffer(MSLaserTrace laserTrace,
                                          MSPage page,
                                          RectF dirtyRect,
                                          long frameTime,
                                          boolean transientPreview) {
        if (laserFrameCanvas == null) {
            return;
        }
        if (transientPreview) {
            restoreCachedContent(page, dirtyRect);
        } else {
            laserTrace.clearCanvasRegion(laserFrameCanvas, dirtyRect);
        }
        laserTrace.draw(laserFrameCanvas, frameTime);
    }

    /**
     * Requires the cached layer, its bitmap, and that bitmap not being recycled.
     */
    private boolean hasCachedBackground() {
        return accelerateDrawer.getCachedLayer() != null
                && accelerateDrawer.getCachedLayer().getBitmap() != null
                && !accelerateDrawer.getCachedLayer().getBitmap().isRecycled();
    }

    /**
     * The clip limits the full cached bitmap, drawn at the origin, to the dirty rect. Second-layer
     * and then name-label graphics crossing the rect are painted over it, so the laser lands on
     * top of both. restoreToCount drops the clip before the trace is drawn.
     */
    private void restoreCachedContent(MSPage page, RectF dirtyRect) {
        if (laserFrameCanvas == null || !hasCachedBackground()) {
            return;
        }
        int saveCount = laserFrameCanvas.save();
        laserFrameCanvas.clipRect(dirtyRect);
        laserFrameCanvas.drawBitmap(accelerateDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        if (page != null) {
            drawIntersectingGraphics(laserFrameCanvas, page.getGraphicManager().getSecondLayerGraphics(), dirtyRect);
            drawIntersectingGraphics(laserFrameCanvas, page.getGraphicManager().getNameLabelLayerGraphics(), dirtyRect);
        }
        laserFrameCanvas.restoreToCount(saveCount);
    }

    /**
     * Draws in list order, skipping graphics that are unavailable, have no bound, or do not cross
     * the dirty rect.
     */
    private void drawIntersectingGraphics(Canvas canvas, List<MSGraphic> graphics, RectF dirtyRect) {
        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic graphic = graphics.get(i);
            RectF bound = graphic.getBound();
            if (graphic.isAvailable() && bound != null && MathUtils.isRectCross(dirtyRect, bound)) {
                graphic.draw(canvas);
            }
        }
    }

    /**
     * The buffer and the layer share one size, so drawing the buffer at (0,0) under the dirty-rect
     * clip puts each laser pixel at the same position on the target.
     */
    private void presentLaserFrame(Canvas target, RectF dirtyRect) {
        if (target == null || laserFrameBitmap == null) {
            return;
        }
        int saveCount = target.save();
        target.clipRect(dirtyRect);
        target.drawBitmap(laserFrameBitmap, 0, 0, backgroundPaint);
        target.restoreToCount(saveCount);
    }

    /**
     * The canvas is cleared first and the recycled check skips a second recycle, so repeated calls
     * leave both fields null.
     */
    private void releaseLaserFrameBuffer() {
        laserFrameCanvas = null;
        if (laserFrameBitmap != null && !laserFrameBitmap.isRecycled()) {
            laserFrameBitmap.recycle();
        }
        laserFrameBitmap = null;
    }
}
