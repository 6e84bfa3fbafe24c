/*
 * Renders the selected whiteboard page onto a SurfaceView through off-screen FSimpleDrawLayer
 * bitmaps. The background layer holds only the page background. drawedLayer holds the available
 * graphics with no background. cachedLayer holds the background with the graphics on top, and it
 * is the bitmap copied to the locked surface canvas. Surface callbacks record the size, start the
 * message queue and queue RESIZE_LAYER and ENTER_DRAW. onDoingMessage sends each message type to a
 * routine that rebuilds the layers, posts the canvas and resets the dirty-rect lists to one
 * full-surface rect. These routines use the layers without null checks, so onStart must already
 * have created them.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.drawer.FSimpleDrawLayer;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.page.FPageBgDrawable;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionClearAllDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionDeleteDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionDrawArrowLineDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionDrawLineDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionRectErasureDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionTraceDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * surface 绘制器、 支持非透明窗口
 */
public class FSurfaceViewDrawer extends FAbstraceSurfaceViewDrawer {

    /**
     * 该层只包含背景
     */
    private FSimpleDrawLayer backgroundDrawLayer;

    /**
     * 该层用来存储所有的绘制事件，仅仅一次完整绘制后，从此层拷贝数据
     */
    private FSimpleDrawLayer drawedLayer;

    /**
     * 该层是用来双缓冲的，在每次修改 修改绘制事件
     */
    private FSimpleDrawLayer cachedLayer;

    /**
     * Created in onStart and exposed through a getter and setter; none of this class's redraw
     * routines draw into it.
     */
    private FSimpleDrawLayer deleteCachedLayer;
    /**
     * 画笔
     */
    protected Paint drawPaint = new Paint();

    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    private static final String TAG = "FSurfaceViewDrawer";

    protected boolean isTransparent = false;

    public FSurfaceViewDrawer() {
        super();
        // The six action drawers are registered in this fixed order.
        actionDrawers.add(new FActionTraceDrawer(this));
        actionDrawers.add(new FActionDrawLineDrawer(this));
        actionDrawers.add(new FActionClearAllDrawer(this));
        actionDrawers.add(new FActionDrawArrowLineDrawer(this));
        actionDrawers.add(new FActionRectErasureDrawer(this));
        actionDrawers.add(new FActionDeleteDrawer(this));
    }

    /**
     * Registers the same six action drawers as the no-argument constructor, after configuring
     * drawPaint's transfer mode.
     */
    public FSurfaceViewDrawer(boolean isTransparent) {
        super();
        this.isTransparent = isTransparent;
        if (isTransparent) {
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        // With SRC_OVER, copying a layer bitmap blends its transparent pixels with what the target
        // already holds instead of replacing them.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        actionDrawers.add(new FActionTraceDrawer(this));
        actionDrawers.add(new FActionDrawLineDrawer(this));
        actionDrawers.add(new FActionClearAllDrawer(this));
        actionDrawers.add(new FActionDrawArrowLineDrawer(this));
        actionDrawers.add(new FActionRectErasureDrawer(this));
        actionDrawers.add(new FActionDeleteDrawer(this));
    }

    public FSimpleDrawLayer getBackgroundDrawLayer() {
        return backgroundDrawLayer;
    }

    public FSimpleDrawLayer getCachedLayer() {
        return cachedLayer;
    }

    @Override
    public Bitmap getCurrentOnDrawCache() {
        // Null before onStart and after onStop.
        if (getCachedLayer() == null) {
            return null;
        }
        return getCachedLayer().getBitmap();
    }

    public FSimpleDrawLayer getDrawedLayer() {
        return drawedLayer;
    }

    /**
     * onStart only creates this layer when it is null, so a layer set here before start is kept.
     */
    public void setDeleteCachedLayer(FSimpleDrawLayer deleteCachedLayer) {
        this.deleteCachedLayer = deleteCachedLayer;
    }

    @Override
    public void setOffSet(int xOffSet, int yOffSet) {

    }

    @Override
    public void setMatrixMode(Matrix matrix) {

    }

    public FSimpleDrawLayer getDeleteCachedLayer() {
        return deleteCachedLayer;
    }

    @Override
    protected boolean onDoingMessage(FWBDrawerMessage message) {
        // Once the parent handles a message, nothing below runs. FPAGE_CHANGE, REDRAW, BG_CHANGED
        // and ENTER_DRAW return true. FIRST_DRAW and RESIZE_LAYER run a full redraw but still fall
        // through to return false.
        boolean isDone = super.onDoingMessage(message);
        if (isDone) {
            return true;
        }
        if (message.getType() == FWBDrawerMessageType.FPAGE_CHANGE) {
            doingWithPageChange(message);
            return true;
        }
        if (message.getType() == FWBDrawerMessageType.FIRST_DRAW) {
            doingOnFistDraw();
        }

        if (message.getType() == FWBDrawerMessageType.REDRAW) {
            doingWithRedraw(message);
            return true;
        }

        if (message.getType() == FWBDrawerMessageType.BG_CHANGED) {
            doingWithChangeBG(message);
            return true;
        }

        if (message.getType() == FWBDrawerMessageType.ENTER_DRAW) {
            doingOnFistDraw();
            return true;
        }

        if (message.getType() == FWBDrawerMessageType.RESIZE_LAYER) {
            // Resizes to the size stored by surfaceChanged; the resized layers are then refilled
            // from the page by doingOnFistDraw.
            if (getBackgroundDrawLayer() != null) {
                getBackgroundDrawLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            if (getDrawedLayer() != null) {
                getDrawedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            if (getCachedLayer() != null) {
                getCachedLayer().resizeLayer(drawerWidth, drawerHeight);
            }

            doingOnFistDraw();
        }
        return false;
    }

    @Override
    public void onStart() { // handlerthread 第一次启动时，会收到该进入绘制事件
        // Each layer is created only when missing, at the current drawerWidth by drawerHeight;
        // layers that already exist are reused unchanged.
        if (backgroundDrawLayer == null) {
            // 暂时设定为非透明的图层
            backgroundDrawLayer = new FSimpleDrawLayer(null);
            backgroundDrawLayer.init(drawerWidth, drawerHeight);
        }
        if (drawedLayer == null) {
            drawedLayer = new FSimpleDrawLayer(null);
            drawedLayer.init(drawerWidth, drawerHeight);
        }

        if (cachedLayer == null) {
            cachedLayer = new FSimpleDrawLayer(null);
            cachedLayer.init(drawerWidth, drawerHeight);
        }
        // 初始化 delete 画布
        if (deleteCachedLayer == null) {
            deleteCachedLayer = new FSimpleDrawLayer(null);
            deleteCachedLayer.init(drawerWidth, drawerHeight);
        }

        // Draws the page straight onto the surface canvas without touching the layers.
        doingOnEnterDraw();
    }

    @Override
    public void onStop() {
        // Assumes onStart has created these layers. Nulling them makes the next onStart create
        // fresh ones; deleteCachedLayer is kept.
        backgroundDrawLayer.release();
        drawedLayer.release();
        cachedLayer.release();

        backgroundDrawLayer = null;
        drawedLayer = null;
        cachedLayer = null;

        clearDirtyRects();
    }

    @Override
    public void onStartImmediately() {

    }

    @Override
    public void onStopImmediately() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged:::::::::1111::::");
        if (drawerWidth == width && drawerHeight == height) {
            drawerWidth = width;
            drawerHeight = height;
            messageQueue.start();
            isReady.set(true);
            requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.ENTER_DRAW, null));
            return;
        }

        drawerWidth = width;
        drawerHeight = height;
        messageQueue.start();
        isReady.set(true);
        requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.RESIZE_LAYER, null));
        requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.ENTER_DRAW, null));

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (holder != null) {
            // RGBA_8888 keeps 8 bits of alpha per pixel on the surface.
            holder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (messageQueue != null) {
            // Drops pending messages so that none run after the surface is gone.
            messageQueue.clear();
        }
    }

    /**
     * Rebuilds drawedLayer (graphics only) and cachedLayer (background plus graphics), then posts
     * the cache three times. Only available graphics are drawn, as in redraw and page change.
     * Afterwards only firstDirtyRects holds a full-surface rect.
     */
    private void doingOnFistDraw() {
        Bitmap bitmap = drawedLayer.getBitmap();
        // 清空整个bitmap
        bitmap.eraseColor(Color.TRANSPARENT);

        // Both graphic-bearing layers are cleared first, so graphics removed from the page do not
        // linger.
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        FPage page = whiteboard.getPageManager().getSelectedPage();
        // 将背景画到backgroundlayer
        FPageBgDrawable pageBgDrawable = page.getBackground();
        // The background is painted over the existing background layer, which is not cleared
        // first.
        if (pageBgDrawable != null && backgroundDrawLayer.getCanvas() != null) {
            pageBgDrawable.draw(backgroundDrawLayer.getCanvas());
        }
        // The background is copied in first so that the graphics drawn afterwards land on top of
        // it.
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);
        List<FGraphic> graphics = whiteboard.getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {

            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) { // 不可用不要绘制
                graphic.draw(drawedLayer.getCanvas());
                // Each graphic is drawn into both layers: drawedLayer keeps the graphics alone so
                // that BG_CHANGED can put them over a new background.
                graphic.draw(cachedLayer.getCanvas());
            }
        }
        Canvas canvas = getLockedCanvas();
        // getLockedCanvas can return null; that post is then skipped.
        if (canvas != null) {
            canvas.drawBitmap(cachedLayer.getBitmap(),0,0,drawPaint);
            postCanvas(canvas);
        }
        Canvas canvas1 = getLockedCanvas();
        if (canvas1 != null) {
            canvas1.drawBitmap(cachedLayer.getBitmap(),0,0,drawPaint);
            postCanvas(canvas1);
        }
        Canvas canvas2 = getLockedCanvas();
        if (canvas2 != null) {
            canvas2.drawBitmap(cachedLayer.getBitmap(),0,0,drawPaint);
            postCanvas(canvas2);
        }
        // Runs before firstDirtyRects is set, so this reset cannot wipe the full-surface rect.
        clearDirtyRects();
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
    }


    /**
     * Used by onStart; it returns silently when no surface canvas can be locked.
     */
    private void doingOnEnterDraw() {
        // 将所有内容绘制到画布中
        Canvas canvas = getLockedCanvas();
        if (null == canvas) {
            return;
        }
        FPageBgDrawable bg = whiteboard.getPageManager().getSelectedPage().getBackground();
        if (bg != null) {
            bg.draw(canvas);
        }
        List<FGraphic> graphics = whiteboard.getPageManager().getSelectedPage().getGraphicManager().getGraphics();

        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            // 将各各元素绘制到画布中
            if (graphic.isAvailable()) { // 不可用不要绘制
                graphic.draw(canvas);
            }
        }

        postCanvas(canvas);
    }

    protected void doingWithPageChange(FWBDrawerMessage message) {
        // The message data must be a HashMap with "old" and "new" FPage entries.
        HashMap<String, FPage> data = (HashMap<String, FPage>) message.getData();
        FPage oldPage = data.get("old");
        FPage newPage = data.get("new");
        // The old page is unloaded only when it differs from the new page; if both are the same
        // page, that page is still reloaded below.
        if (oldPage != null && oldPage != newPage) { // 如果页面不相同，卸载掉旧页面的资源
            oldPage.unload(); // 页面清除掉
        }

        /**
         * 页面卸载之后，重新刷新绘图，毕竟只是页面之间的切换，可能没有上一个页面的数据
         */
        if (newPage != null) {
            // The drawer is attached before reload, so the page holds a reference to this drawer
            // while it reloads.
            newPage.setDrawer(this); // 防止新页面，没有获取到引用，还没有处理

            //oldPage 销毁之后 去重刷 newPage
            newPage.reload();
        }
        if (newPage == null) {
            return;
        }
        //清空所有绘制的内容
        drawedLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        FPageBgDrawable bg = newPage.getBackground();
        if (bg != null) {
            bg.draw(backgroundDrawLayer.getCanvas()); //绘制到背景层
        }
        // cachedLayer is not cleared here; the background copy over it supplies the base for the
        // graphics.
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);

        // 获取页面中的所有元素，绘制到当前页面中
        List<FGraphic> graphics = newPage.getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) { // 不可用不要绘制
                graphic.draw(drawedLayer.getCanvas());
                graphic.draw(cachedLayer.getCanvas());
            }
        }
        Canvas canvas = getLockedCanvas();
        // Unlike doingOnFistDraw, this expects getLockedCanvas to return a canvas.
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        RectF rectF = new RectF(0, 0, drawerWidth, drawerHeight);
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(rectF);
        // Only the first list keeps a region, the whole surface; the second and third lists are
        // dropped.
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    /**
     * Redraws the page carried as message data using the existing background layer, which is not
     * repainted; a new background needs BG_CHANGED.
     */
    protected void doingWithRedraw(FWBDrawerMessage message) {
        //清空所有绘制的内容
        FPage page = (FPage) message.getData();
        drawedLayer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);

        // 获取页面中的所有元素，绘制到当前页面中
        List<FGraphic> graphics = page.getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic graphic = graphics.get(i);
            if (graphic.isAvailable()) { // 不可用不要绘制
                graphic.draw(drawedLayer.getCanvas());
                graphic.draw(cachedLayer.getCanvas());
            }
        }
        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        RectF rectF = new RectF(0, 0, drawerWidth, drawerHeight);
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(rectF);
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    // 如果背景改变，那么其他的图元也可能需要刷新
    protected void doingWithChangeBG(FWBDrawerMessage message) {
        FPageBgDrawable bg = whiteboard.getPageManager().getSelectedPage().getBackground();
        if (bg != null) {
            if (backgroundDrawLayer != null) {
                bg.draw(backgroundDrawLayer.getCanvas());
                bg.draw(cachedLayer.getCanvas());
            }
        }
        // Runs even when there is no background or no background layer, putting the current
        // graphics back over cachedLayer.
        cachedLayer.getCanvas().drawBitmap(drawedLayer.getBitmap(), 0, 0, drawPaint);
        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        RectF rectF = new RectF(0, 0, drawerWidth, drawerHeight);
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(rectF);
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    /**
     * Clears both graphic layers and shows only the background on the surface. cachedLayer is left
     * empty and the dirty-rect lists are cleared, with no full-surface rect added.
     */
    public void firstDrawWithBg() {
        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        FPage page = whiteboard.getPageManager().getSelectedPage();
        // 将背景画到backgroundlayer
        FPageBgDrawable pageBgDrawable = page.getBackground();
        if (pageBgDrawable != null && backgroundDrawLayer.getCanvas() != null) {
            pageBgDrawable.draw(backgroundDrawLayer.getCanvas());
        }
        Canvas canvas = getLockedCanvas();
        canvas.drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);
        clearDirtyRects();

    }
}
