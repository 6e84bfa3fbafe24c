/*
 * Keeps whiteboard page graphics in an off-screen bitmap layer and copies that bitmap onto a
 * translucent SurfaceView. Queued drawer messages reach onDoingMessage. The base class handles
 * them first; page change, first draw, redraw and resize here each clear the cached layer, draw
 * the page's available graphics into it and post it with the SRC paint. onStart must create the
 * layer before any of these messages run, and onStop releases it. surfaceChanged records the new
 * size and queues a RESIZE_LAYER ahead of ENTER_DRAW when the size changed and the queue was
 * already ready.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.drawer.FSimpleDrawLayer;
import com.gartanix.mswbframework.page.FPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FTransparentSurfaceViewDrawer extends FAbstraceSurfaceViewDrawer {
    private FSimpleDrawLayer cachedLayer;
    protected Paint drawPaint = new Paint();

    public FTransparentSurfaceViewDrawer() {
        // SRC makes the posted bitmap replace surface pixels instead of blending over them, so
        // transparent areas in the cache also show as transparent on screen.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        super.attachSurfaceView(surfaceView);
        // Puts this surface above other surface views in the window, so the transparent drawing
        // layer can overlay media.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onStartImmediately() {
    }

    @Override
    public void onStopImmediately() {
    }

    /**
     * Rebuilds the whole cached layer from the selected page and posts it, then resets the
     * dirty-rect lists.
     */
    private void doingOnFistDraw() {
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        List<FGraphic> graphics = whiteboard.getPageManager().getSelectedPage()
                .getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) {
                graphic.draw(cachedLayer.getCanvas());
            }
        }
        // The same bitmap is posted in three separate lock/post rounds, matching the first, second
        // and third dirty-rect lists, so successive surface buffers all receive the full image.
        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        Canvas canvas2 = getLockedCanvas();
        canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas2);
        Canvas canvas3 = getLockedCanvas();
        canvas3.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas3);
        clearDirtyRects();
    }

    protected void doingWithPageChange(FWBDrawerMessage msg) {

        HashMap data = (HashMap) msg.getData();
        FPage oldOne = (FPage) data.get("old");
        FPage newOne = (FPage) data.get("new");
        // The old page is unloaded only when it differs from the new one, so reselecting the same
        // page does not unload the page that is about to be reloaded.
        if (oldOne != null && oldOne != newOne) {
            oldOne.unload();
        }
        if (newOne != null) {
            newOne.setDrawer(this);
            newOne.reload();
        }

        getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT
                , PorterDuff.Mode.CLEAR);

        // With no new page the list is empty, so the cleared layer is posted and the surface shows
        // nothing.
        List<FGraphic> graphics = newOne == null ? new ArrayList<FGraphic>()
                : newOne.getGraphicManager().getGraphics();

        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) {
                graphic.draw(getCachedLayer().getCanvas());
            }
        }

        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);

        //设置脏块
        RectF rect = new RectF(0, 0, drawerWidth, drawerHeight);
        // Marks the whole surface as dirty for the next frame only. For example, a 1080x1920
        // drawer gives the rect (0,0,1080,1920), and the second and third lists are dropped.
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(rect);
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    protected void doingWithRedraw(FWBDrawerMessage msg) {
        // Expects a non-null FPage as the data; a null page would throw when its graphics are
        // read.
        FPage page = (FPage) msg.getData();
        // Drawing transparent with SRC overwrites every pixel, which clears the layer just as
        // CLEAR does.
        cachedLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        List<FGraphic> graphics = page
                .getGraphicManager()
                .getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) {
                graphic.draw(cachedLayer.getCanvas());
            }
        }
        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        //设置脏块
        RectF rect = new RectF(0, 0, drawerWidth, drawerHeight);
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(rect);
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    protected void dointWithChangeBG(FWBDrawerMessage msg) {
    }

    @Override
    protected boolean onDoingMessage(FWBDrawerMessage msg) {
        //优先处理公有的消息
        if (super.onDoingMessage(msg)) {
            return true;
        }

        if (msg.getType() == FWBDrawerMessageType.FPAGE_CHANGE) {
            doingWithPageChange(msg);
            return true;
        }
        if (msg.getType() == FWBDrawerMessageType.FIRST_DRAW) {
            doingOnFistDraw();
            return true;
        }

        if (msg.getType() == FWBDrawerMessageType.REDRAW) {
            doingWithRedraw(msg);
            return true;
        }

        if (msg.getType() == FWBDrawerMessageType.BG_CHANGED) {
            dointWithChangeBG(msg);
            return true;
        }

        if (msg.getType() == FWBDrawerMessageType.RESIZE_LAYER) {
            // Resizes the layer to the size already stored by surfaceChanged, then repaints
            // everything at the new size.
            if (getCachedLayer() != null) {
                getCachedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            doingOnFistDraw();
        }

        return false;
    }

    @Override
    public void onStart() {
        cachedLayer = new FSimpleDrawLayer(null);
        cachedLayer.init(drawerWidth, drawerHeight);
    }

    @Override
    public void onStop() {
        cachedLayer.release();
        cachedLayer = null;
        clearDirtyRects();
    }

    /**
     * 尺寸发生变化时，先resize缓存画布，再开启消息处理机制，最后开始绘制
     */

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //直接通知重新绘制
        if (drawerWidth == width && drawerHeight == height || !messageQueue.isMessageQueueReady()) {
            drawerWidth = width;
            drawerHeight = height;
            messageQueue.start();
            requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.ENTER_DRAW, null));
        } else {
            drawerWidth = width;
            drawerHeight = height;
            // Queued before start and ENTER_DRAW so the layer has the new size before drawing
            // resumes.
            requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.RESIZE_LAYER, null));
            messageQueue.start();
            requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.ENTER_DRAW, null));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            // Asks for 8-bit-per-channel pixels with alpha, which keeps per-pixel transparency.
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    public FSimpleDrawLayer getCachedLayer() {
        return cachedLayer;
    }

    @Override
    public Bitmap getCurrentOnDrawCache() {
        // Returns null before onStart and after onStop, when no layer exists.
        return getCachedLayer() == null ? null : getCachedLayer().getBitmap();
    }

    @Override
    public void setOffSet(int left, int top) {
    }

    @Override
    public void setMatrixMode(Matrix matrix) {
    }
}
