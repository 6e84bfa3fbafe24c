/*
 * Renders the selected page's graphics into an off-screen cached layer and copies that bitmap onto
 * a translucent SurfaceView stacked as a media overlay. Queue messages are routed through
 * onDoingMessage to first-draw, page-change, redraw and resize handlers. Each handler repaints the
 * cached layer from a page's graphic list, locks the whole surface, blits the bitmap with a SRC
 * paint and posts it. When the post goes through, it then resets the dirty rectangles to one
 * full-size rectangle. The cached layer exists only between onStart and onStop. surfaceChanged
 * starts the message queue and asks to enter drawing, queuing a layer resize first when the size
 * has changed.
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

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.drawer.MSSimpleDrawLayer;
import com.gartanix.mswbframework.page.MSPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MSTransparentSurfaceViewDrawer extends MSAbstraceSurfaceViewDrawer {

    /**
     * Uses PorterDuff SRC, so each blit replaces surface pixels with the cached layer's pixels,
     * including fully transparent ones, instead of blending over the previous frame.
     */
    protected Paint drawPaint;
    /**
     * Null before onStart and after onStop; the handlers below read it directly.
     */
    private MSSimpleDrawLayer cachedLayer;

    public MSTransparentSurfaceViewDrawer() {
        super();
        drawPaint = new Paint();
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void attachSurfaceView(SurfaceView sv) {
        super.attachSurfaceView(sv);
        // Places this surface above another media surface in the window, while it still stays
        // behind the window itself.
        sv.setZOrderMediaOverlay(true);
        // A translucent format keeps the alpha of posted frames, so whatever lies beneath shows
        // through transparent pixels.
        sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Rebuilds the cache from the whiteboard's selected page, drawing every graphic without an
     * isAvailable check. It then posts the same bitmap three times in a row.
     */
    private void doingOnFistDraw() {
        Canvas c;
        // Clears the bitmap to fully transparent, so graphics removed since the last draw do not
        // linger in the cache.
        cachedLayer.getBitmap().eraseColor(0);
        List<MSGraphic> graphicList = whiteboard.getPageManager()
                .getSelectedPage().getGraphicManager().getGraphics();

        for (int i = 0; i < graphicList.size(); i++) {
            MSGraphic MSGraphic = graphicList.get(i);
            MSGraphic.draw(cachedLayer.getCanvas());
        }
        c = lockCanvasForFullRedraw();
        // When the surface cannot be locked, the method returns before the dirty-rectangle reset
        // below, leaving the previous dirty state as it was.
        if (c == null) {
            return;
        }
        c.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(c);
        c = lockCanvasForFullRedraw();
        c.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(c);
        c = lockCanvasForFullRedraw();
        c.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(c);
        // After posting, the pending dirty rectangles are dropped and firstDirtyRects holds one
        // rectangle spanning the drawer, e.g. a 1920x1080 drawer gives (0,0,1920,1080).
        clearDirtyRects();
        RectF drity = new RectF(0, 0, drawerWidth, drawerHeight);
        firstDirtyRects = new ArrayList<RectF>();
        firstDirtyRects.add(drity);
    }

    /**
     * The payload is a map with keys "old" and "new". The old page is unloaded only when it is
     * non-null and differs from the new one, so reselecting the same page keeps it loaded.
     */
    protected void doingWithPageChange(MSWBDrawerMessage msg) {
        HashMap<String, MSPage> map = (HashMap<String, MSPage>) msg.getData();
        MSPage page = map.get("old");
        MSPage newPage = map.get("new");
        if (page != null && page != newPage) {
            page.unload();
        }
        if (newPage != null) {
            // The new page is bound to this drawer and reloaded before its graphics are read and
            // painted.
            newPage.setDrawer(this);
            newPage.reload();
        }
        // CLEAR zeroes every pixel of the cache before the new page is painted.
        getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // With no new page the list is empty, so the cache and the posted frame stay fully
        // transparent.
        List<MSGraphic> graphicList = newPage != null
                ? newPage.getGraphicManager().getGraphics() : new ArrayList<MSGraphic>();
        for (int i = 0; i < graphicList.size(); i++) {
            MSGraphic MSGraphic = graphicList.get(i);
            if (MSGraphic.isAvailable()) {
                MSGraphic.draw(getCachedLayer().getCanvas());
            }
        }

        Canvas c = lockCanvasForFullRedraw();
        if (c == null) {
            return;
        }
        c.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(c);

        RectF drity = new RectF(0, 0, drawerWidth, drawerHeight);
        clearDirtyRects();
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(drity);


    }

    /**
     * The payload is the page to repaint, which is read from the message rather than from the page
     * manager; it has to be non-null.
     */
    protected void doingWithRedraw(MSWBDrawerMessage msg) {
        MSPage page = (MSPage) msg.getData();

        // Drawing transparent with SRC replaces every pixel, which clears the cache just as CLEAR
        // does.
        cachedLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        List<MSGraphic> graphicList = page.getGraphicManager().getGraphics();
        for (int i = 0; i < graphicList.size(); i++) {
            MSGraphic MSGraphic = graphicList.get(i);
            if (MSGraphic.isAvailable()) {
                MSGraphic.draw(cachedLayer.getCanvas());
            }
        }

        Canvas c = lockCanvasForFullRedraw();
        if (c == null) {
            return;
        }
        c.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(c);

        RectF drity = new RectF(0, 0, drawerWidth, drawerHeight);
        clearDirtyRects();
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(drity);
    }

    public MSSimpleDrawLayer getCachedLayer() {
        return cachedLayer;
    }

    @Override
    public Bitmap getCurrentOnDrawCache() {
        // Null whenever no cached layer exists, i.e. outside the onStart..onStop span.
        return getCachedLayer() == null ? null : getCachedLayer().getBitmap();
    }

    /**
     * The base class sees each message first; returning true means the message was consumed and no
     * later branch runs.
     */
    @Override
    protected boolean onDoingMessage(MSWBDrawerMessage msg) {
        if (super.onDoingMessage(msg)) {
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.FPAGE_CHANGE) {
            doingWithPageChange(msg);
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.FIRST_DRAW) {
            doingOnFistDraw();
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.REDRAW) {
            doingWithRedraw(msg);
            return true;
        }

        if (msg.getType() == MSWBDrawerMessageType.BG_CHANGED) {
            dointWithChangeBG(msg);
            return true;
        }
        // Resizes the layer to drawerWidth and drawerHeight, which surfaceChanged has already
        // updated, then repaints as on first draw. Unlike the other branches it still returns
        // false.
        if (msg.getType() == MSWBDrawerMessageType.RESIZE_LAYER) {
            if (getCachedLayer() != null) {
                getCachedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            doingOnFistDraw();
        }

        return false;
    }

    /**
     * Background changes are consumed here but draw nothing; a subclass can override this.
     */
    protected void dointWithChangeBG(MSWBDrawerMessage msg) {
    }

    @Override
    public void onStart() {
        // The layer is sized to the drawer dimensions known at start time.
        cachedLayer = new MSSimpleDrawLayer(null);
        cachedLayer.init(drawerWidth, drawerHeight);
    }

    @Override
    public void onStartImmediately() {

    }

    @Override
    public void onStop() {
        cachedLayer.release();
        cachedLayer = null;
        clearDirtyRects();
    }

    @Override
    public void onStopImmediately() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // An unchanged size or a queue that isn't ready only records the size, starts the queue
        // and requests ENTER_DRAW. Otherwise, e.g. 1280x720 becoming 1920x1080 with a ready queue,
        // RESIZE_LAYER is requested ahead of ENTER_DRAW.
        if ((drawerWidth == width && drawerHeight == height) || !messageQueue.isMessageQueueReady()) {
            drawerWidth = width;
            drawerHeight = height;
            messageQueue.start();
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_DRAW, null));
        } else {
            drawerWidth = width;
            drawerHeight = height;
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.RESIZE_LAYER, null));
            messageQueue.start();
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_DRAW, null));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder != null) {
            // Switches the holder to 32-bit RGBA, which has an alpha channel, once the surface
            // exists.
            holder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * Offsets and matrix modes have no effect on this drawer.
     */
    @Override
    public void setOffSet(int width, int heigth) {

    }

    @Override
    public void setMatrixMode(Matrix matrix) {

    }
}
