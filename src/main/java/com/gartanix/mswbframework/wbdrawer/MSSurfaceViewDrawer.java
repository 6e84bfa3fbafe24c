/*
 * Renders a whiteboard page onto a SurfaceView or TextureView through four offscreen layers: the
 * page background, the finished graphics, a composite of both, and an eraser buffer. Drawing
 * messages arrive in onDoingMessage, which hands each type to a redraw routine. Most of these
 * routines erase the graphics and composite layers, paint the background into its layer and copy
 * it onto the composite, and draw the graphics into both the graphics layer and the composite.
 * They then lock the output canvas, draw the composite bitmap and post it. Surface callbacks store
 * the new size, start the message queue and request either a layer resize or a full redraw.
 * onStart must allocate the layers before any redraw touches them, onStop releases them, and
 * nearly every path ends by replacing the dirty-rect list with one rect covering the whole drawer.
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
import android.view.SurfaceView;
import android.view.TextureView;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSAutoChangeGraphicFrameInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.drawer.MSSimpleDrawLayer;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionClearAllDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDeleteDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawArrowLineDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawCapsuleRectDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawCircleDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawEquilateralHexagonDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawEquilateralTriangleDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawLineDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawParallelogramDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawPentagonDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawRectDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawRhombusDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionRectErasureDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionTraceDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionContainerDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionCopyDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawPicDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionModifyGraphicDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionSelectDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionShapeRecognizerDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionTextRecognizeDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionTraceWithRecognizeDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionTransformGraphicDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionTranslateAllDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MSSurfaceViewDrawer extends MSAbstraceSurfaceViewDrawer{

    private final static String TAG = "MSSurfaceViewDrawer+robin";

    // 0、底图
    private MSSimpleDrawLayer backgroundDrawLayer;

    // 1、已绘制内容
    private MSSimpleDrawLayer drawedLayer;

    // 2、绘制中缓存
    private MSSimpleDrawLayer cachedLayer;

    // 3、橡皮擦专用图层
    private MSSimpleDrawLayer deleteCachedLayer;

    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * One paint shared by every bitmap copy, both between layers and onto the output canvas.
     */
    protected Paint drawPaint;

    /**
     * Set by the boolean constructor, which is the only place that reads it.
     */
    protected boolean isTransparent;

    /**
     * Uses a default Paint and leaves isTransparent false; each action drawer is added to the
     * inherited actionDrawers list and built with this instance.
     */
    public MSSurfaceViewDrawer() {
        drawPaint = new Paint();
        isTransparent = false;

        // Both constructors register the same action drawers in the same order, so any addition
        // must be made in both.
        actionDrawers.add(new MSActionTraceDrawer(this));
        actionDrawers.add(new MSActionDrawLineDrawer(this));
        actionDrawers.add(new MSActionClearAllDrawer(this));
        actionDrawers.add(new MSActionDrawArrowLineDrawer(this));
        actionDrawers.add(new MSActionRectErasureDrawer(this));
        actionDrawers.add(new MSActionDeleteDrawer(this));
        actionDrawers.add(new MSActionDrawCircleDrawer(this));
        actionDrawers.add(new MSActionDrawEquilateralTriangleDrawer(this));
        actionDrawers.add(new MSActionDrawRectDrawer(this));
        actionDrawers.add(new MSActionDrawEquilateralHexagonDrawer(this));
        actionDrawers.add(new MSActionDrawPentagonDrawer(this));
        actionDrawers.add(new MSActionDrawParallelogramDrawer(this));
        actionDrawers.add(new MSActionDrawRhombusDrawer(this));
        actionDrawers.add(new MSActionDrawCapsuleRectDrawer(this));
        actionDrawers.add(new MSActionSelectDrawer(this));
        actionDrawers.add(new MSActionTransformGraphicDrawer(this));
        actionDrawers.add(new MSActionModifyGraphicDrawer(this));
        actionDrawers.add(new MSActionCopyDrawer(this));
        actionDrawers.add(new MSActionDrawPicDrawer(this));
        actionDrawers.add(new MSActionTraceWithRecognizeDrawer(this));
        actionDrawers.add(new MSActionTextRecognizeDrawer(this));
        actionDrawers.add(new MSActionShapeRecognizerDrawer(this));
        actionDrawers.add(new MSActionContainerDrawer(this));
        actionDrawers.add(new MSActionTranslateAllDrawer(this));
    }


    /**
     * Stores the transparency flag and sets drawPaint's transfer mode before registering the same
     * action drawers as the no-argument constructor.
     */
    public MSSurfaceViewDrawer(boolean isTransparent) {

        drawPaint = new Paint();
        this.isTransparent = isTransparent;

        if (isTransparent) {
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


        actionDrawers.add(new MSActionTraceDrawer(this));
        actionDrawers.add(new MSActionDrawLineDrawer(this));
        actionDrawers.add(new MSActionClearAllDrawer(this));
        actionDrawers.add(new MSActionDrawArrowLineDrawer(this));
        actionDrawers.add(new MSActionRectErasureDrawer(this));
        actionDrawers.add(new MSActionDeleteDrawer(this));
        actionDrawers.add(new MSActionDrawCircleDrawer(this));
        actionDrawers.add(new MSActionDrawEquilateralTriangleDrawer(this));
        actionDrawers.add(new MSActionDrawRectDrawer(this));
        actionDrawers.add(new MSActionDrawEquilateralHexagonDrawer(this));
        actionDrawers.add(new MSActionDrawPentagonDrawer(this));
        actionDrawers.add(new MSActionDrawParallelogramDrawer(this));
        actionDrawers.add(new MSActionDrawRhombusDrawer(this));
        actionDrawers.add(new MSActionDrawCapsuleRectDrawer(this));
        actionDrawers.add(new MSActionSelectDrawer(this));
        actionDrawers.add(new MSActionTransformGraphicDrawer(this));
        actionDrawers.add(new MSActionModifyGraphicDrawer(this));
        actionDrawers.add(new MSActionCopyDrawer(this));
        actionDrawers.add(new MSActionDrawPicDrawer(this));
        actionDrawers.add(new MSActionTraceWithRecognizeDrawer(this));
        actionDrawers.add(new MSActionTextRecognizeDrawer(this));
        actionDrawers.add(new MSActionShapeRecognizerDrawer(this));
        actionDrawers.add(new MSActionContainerDrawer(this));
        actionDrawers.add(new MSActionTranslateAllDrawer(this));
    }

    /**
     * 进入绘图状态 在最终画布上显示背景 和 页面中的组件
     */
    private void doingOnEnterDraw() {
        // 1、锁定最终画布，用于显示
        Canvas canvas = getLockedCanvas();
        // Without a canvas, nothing is drawn and the dirty rects stay as they were.
        if(canvas == null)
        {
            return;
        }
        // Draws straight onto the locked output canvas and bypasses every layer. The whiteboard,
        // page manager and selected page are used without null checks.
        MSPageBgDrawable background = whiteboard.getPageManager().getSelectedPage().getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        // Every graphic is drawn without an isAvailable check, in list order, so later graphics
        // paint over earlier ones.
        List<MSGraphic> graphics = whiteboard.getPageManager().getSelectedPage().getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            graphics.get(i).draw(canvas);
        }
        postCanvas(canvas);
        Log.i(TAG, "doingOnEnterDraw 执行了");
        // 特殊操作，清空脏矩形组


        clearDirtyRects();
        // The dirty-rect list becomes a single rect the size of the drawer, for example RectF(0,
        // 0, 1920, 1080) on a 1920x1080 surface.
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
    }

    /**
     * 清空最终画布上显示的内容
     */
    public void clearCanvasCache() {
        // 检查所有必要的对象是否为null，避免NullPointerException
        if (whiteboard == null) {
            Log.e(TAG, "whiteboard对象为空");
            return;
        }
        if (whiteboard.getPageManager() == null) {
            Log.e(TAG, "getPageManager为空");
            return;
        }
        if(whiteboard.getPageManager().getSelectedPage() == null) {
            Log.e(TAG, "getSelectedPage为空");
            return;
        }
        try {


            // 1、清空最终画布显示内容
            Canvas canvas = getLockedCanvas();
            // The code logs here and returns when there is no canvas. Only IllegalArgumentException
            // and OutOfMemoryError are caught below.
            if (canvas == null) {
                Log.e(TAG, "doingOnFistDraw 锁住canvas就报错了");
                return;
            }
            // CLEAR with color 0 sets every pixel to fully transparent.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
            postCanvas(canvas);

            // Two more lock, clear and post cycles follow on freshly locked canvases, so three
            // posted frames in a row are transparent.
            Canvas canvas2 = getLockedCanvas();
            canvas2.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
            postCanvas(canvas2);

            Canvas canvas3 = getLockedCanvas();
            canvas3.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
            postCanvas(canvas3);

            Log.i(TAG, "clearCanvasCache 执行了");
            // 特殊操作，清空脏矩形组


            clearDirtyRects();
            // Resets the dirty rects to the full drawer, the same way the failure branch does.
            firstDirtyRects = new ArrayList<>();
            firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            // On failure the dirty rects are still reset to the full drawer, so the state matches
            // a successful run.
            Log.e(TAG, "绘制异常: " + e.getMessage());
            clearDirtyRects();
            firstDirtyRects = new ArrayList<>();
            firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        }
    }

    /**
     * 只重绘底图 不绘制组件
     */
    private void doingOnBgDraw() {
        // 检查所有必要的对象是否为null，避免NullPointerException
        if (whiteboard == null) {
            Log.e(TAG, "whiteboard对象为空");
            return;
        }
        if (whiteboard.getPageManager() == null) {
            Log.e(TAG, "getPageManager为空");
            return;
        }
        if(whiteboard.getPageManager().getSelectedPage() == null) {
            Log.e(TAG, "getSelectedPage为空");
            return;
        }
        // 1、清空原有的缓存中

        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        // 底图的确分为2个层级，缩放的时候，底图的图片应该只处理到底图图片层比较好一些
        // 否则不仅要考虑组件的位置大小同样要考虑 底图图片层级的处理问题
        // 当然 底图位置的处理 可以是在 根据backgroundBitmap 的大小重新计算吧
        // 2、绘制底图
        MSPageBgDrawable background = whiteboard.getPageManager().getSelectedPage().getBackground();
        // The background layer is not erased here, so the background paints over whatever that
        // layer already held.
        if (background != null && backgroundDrawLayer.getCanvas() != null) {
            background.draw(backgroundDrawLayer.getCanvas());
        }
        // 3、总绘制底图(底图只有一层)
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);

        // Posting also needs the selected page to have a graphic manager; without one the layers
        // change but nothing reaches the screen.
        if (whiteboard != null
                && whiteboard.getPageManager() != null
                && whiteboard.getPageManager().getSelectedPage() != null
                && whiteboard.getPageManager().getSelectedPage().getGraphicManager() != null
        ) {
            // 4、绘制到最终的画布显示

            try {
                Canvas canvas = getLockedCanvas();
                if (canvas == null) {
                    Log.e(TAG, "doingOnBgDraw 锁住canvas就报错了");
                    return;
                }
                // A TextureView gets three posted frames, each cleared first: two full cycles
                // here, then a third canvas that is cleared and falls through to the shared draw
                // below.
                if(getSurfaceView() instanceof TextureView)
                {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                    canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas);

                    Canvas canvas2 = getLockedCanvas();
                    canvas2.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                    canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas2);

                    canvas = getLockedCanvas();
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                }

                // Shared draw and post. For a view that is neither a TextureView nor a
                // SurfaceView, this is the only frame posted.
                canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas);

                // A SurfaceView gets two more posts after the shared one, three in all, and none
                // of those frames is cleared before the composite is drawn on it.
                if(getSurfaceView() instanceof SurfaceView)
                {
                    Canvas canvas2 = getLockedCanvas();
                    canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas2);

                    Canvas canvas3 = getLockedCanvas();
                    canvas3.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas3);
                }

                Log.i(TAG, "doingOnBgDraw 执行了");
                // 特殊操作，清空脏矩形组


                clearDirtyRects();
                firstDirtyRects = new ArrayList<>();
                firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
            } catch (IllegalArgumentException | OutOfMemoryError e) {
                // Even when drawing fails, the dirty rects are reset to the full drawer.
                Log.e(TAG, "绘制异常: " + e.getMessage());
                clearDirtyRects();
                firstDirtyRects = new ArrayList<>();
                firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
            }

        }else {
            Log.e(TAG, "doingOnBgDraw 尝试绘制 有组件为Null");
        }

    }

    /**
     * 1、第一次绘制，必须包括底图，绘制缓存，绘制完成缓存
     * 2、只要不刷新 底图 和 绘制内容缓存 就可以了
     */
    public void doingOnFistDraw() {
        // 检查所有必要的对象是否为null，避免NullPointerException
        if (whiteboard == null) {
            Log.e(TAG, "whiteboard对象为空");
            return;
        }
        if (whiteboard.getPageManager() == null) {
            Log.e(TAG, "getPageManager为空");
            return;
        }
        if(whiteboard.getPageManager().getSelectedPage() == null) {
            Log.e(TAG, "getSelectedPage为空");
            return;
        }
        // 1、清空原有的缓存中

        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        // 底图的确分为2个层级，缩放的时候，底图的图片应该只处理到底图图片层比较好一些
        // 否则不仅要考虑组件的位置大小同样要考虑 底图图片层级的处理问题
        // 当然 底图位置的处理 可以是在 根据backgroundBitmap 的大小重新计算吧
        // 2、绘制底图
        MSPageBgDrawable background = whiteboard.getPageManager().getSelectedPage().getBackground();
        if (background != null && backgroundDrawLayer.getCanvas() != null) {
            background.draw(backgroundDrawLayer.getCanvas());
        }
        // 3、总绘制底图(底图只有一层)
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);

        // 4、绘制 组件
        if (whiteboard != null
                && whiteboard.getPageManager() != null
                && whiteboard.getPageManager().getSelectedPage() != null
                && whiteboard.getPageManager().getSelectedPage().getGraphicManager() != null
        )
        {
            // Each graphic is drawn twice, once onto the graphics-only layer and once onto the
            // composite. There is no isAvailable check here, unlike doingWithPageChange and
            // doingWithRedraw.
            List<MSGraphic> graphics = whiteboard.getPageManager().getSelectedPage().getGraphicManager().getGraphics();
            for (int i = 0; i < graphics.size(); i++) {
                graphics.get(i).draw(drawedLayer.getCanvas());
                graphics.get(i).draw(cachedLayer.getCanvas());
            }

            // 5、暂不考虑重绘脏矩形组，特殊处理 全背景重绘
            // 6、绘制到最终的画布显示

            try {
                Canvas canvas = getLockedCanvas();
                if (canvas == null) {
                    Log.e(TAG, "doingOnFistDraw 锁住canvas就报错了");
                    return;
                }
                // Uses the same posting pattern as doingOnBgDraw: three cleared frames for a
                // TextureView, or three uncleared frames for a SurfaceView.
                if(getSurfaceView() instanceof TextureView)
                {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                    canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas);

                    Canvas canvas2 = getLockedCanvas();
                    canvas2.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                    canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas2);

                    canvas = getLockedCanvas();
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                }

                canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas);

                if(getSurfaceView() instanceof SurfaceView)
                {
                    Canvas canvas2 = getLockedCanvas();
                    canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas2);

                    Canvas canvas3 = getLockedCanvas();
                    canvas3.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                    postCanvas(canvas3);
                }

                Log.i(TAG, "doingOnFistDraw 执行了");
                // 特殊操作，清空脏矩形组


                clearDirtyRects();
                // Reached after ENTER_DRAW, UPDATE_CANVAS_SIZE and UPDATE_GRAPHICS_FRAME too, so
                // each of these leaves a full-drawer dirty rect.
                firstDirtyRects = new ArrayList<>();
                firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
            } catch (IllegalArgumentException | OutOfMemoryError e) {
                Log.e(TAG, "绘制异常: " + e.getMessage());
                clearDirtyRects();
                firstDirtyRects = new ArrayList<>();
                firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
            }
        }

        else {
            Log.e(TAG, "doingOnFistDraw 尝试绘制 有组件为Null");
        }
    }



    /**
     * 页面切换：卸载旧页面，加载新页面并全部重绘
     * @param message
     */
    protected void doingWithPageChange(MSWBDrawerMessage message)
    {
        // 1、read message new page
        // 2、get pre page data (如果有)
        // 3、由于页面切换而发起的绘制应该不需要指定脏矩形组
        HashMap<String,MSPage> pages = (HashMap<String,MSPage>)message.getData();
        MSPage oldPage = pages.get("old");
        MSPage newPage = pages.get("new");
        if (oldPage != null) {
            // The old page is unloaded only when it is a different object from the new one, so
            // selecting the same page again does not unload it before the reload below.
            if (oldPage != newPage) {
                oldPage.unload();
            }
        }

        // Without a new page there is nothing to draw.
        if (newPage == null) {
            return;
        }
        // reload
        newPage.setDrawer(this);
        newPage.reload();

        // Pages flagged by UPDATE_CANVAS_SIZE have their graphics rescaled to the current drawer
        // size here, the first time they are shown after a resize.
        if (newPage.isNeedUpdateGraphicSize()) {
            newPage.updateGraphicSizeAfterCanvasSizeChanged(drawerWidth, drawerHeight);
        }


        // 1、清空原有的缓存中

        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        // 底图的确分为2个层级，缩放的时候，底图的图片应该只处理到底图图片层比较好一些
        // 否则不仅要考虑组件的位置大小同样要考虑 底图图片层级的处理问题
        // 当然 底图位置的处理 可以是在 根据backgroundBitmap 的大小重新计算吧
        // 2、绘制底图
        if (newPage.getBackground() != null) {
            newPage.getBackground().draw(backgroundDrawLayer.getCanvas());
        }
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);

        // 3、绘制组件列表（主要耗时来源）
        // 仅绘制可用组件
        List<MSGraphic> graphics = newPage.getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic graphic = graphics.get(i);
            // Graphics that report themselves unavailable are skipped on both layers.
            if(!graphic.isAvailable())
            {
                continue;
            }
            graphic.draw(drawedLayer.getCanvas());
            graphic.draw(cachedLayer.getCanvas());
        }
        // 6、脏矩形组触发重绘
        Canvas canvas = getLockedCanvas();
        if(canvas == null)
        {
            return;
        }
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);

        RectF fullDirtyRect = new RectF(0, 0, drawerWidth, drawerHeight);
        // 7、清空脏矩形组加入点
        clearDirtyRects();
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(fullDirtyRect);
    }

    /**
     * 基于缓存的重绘：不刷新底图，只重绘组件
     * @param message
     */
    protected void doingWithRedraw(MSWBDrawerMessage message)
    {
        Log.i(TAG, "doingWithRedraw 开始执行");
        // The message data must be the MSPage to draw; the BG_CHANGED handler passes the selected
        // page.
        MSPage page = (MSPage) message.getData();
        // 1、清空原有的缓存中
        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        // 2、不需要重新刷新底图 只需把当前底图缓存绘制在总图层上
        cachedLayer.getCanvas().drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);
        // 3、绘制组件列表
        List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic graphic = graphics.get(i);
            if(!graphic.isAvailable())
            {
                continue;
            }
            graphic.draw(drawedLayer.getCanvas());
            graphic.draw(cachedLayer.getCanvas());
        }

        // 在执行重绘之前 清空最终画面
        try {
            // 6、脏矩形组触发重绘
            Canvas canvas = getLockedCanvas();
            if(canvas == null)
            {
                Log.e(TAG, "doingWithRedraw 锁住canvas就报错了");
                return;
            }

            // Uses the same frame posting as doingOnFistDraw: three cleared posts for a
            // TextureView, or three uncleared posts for a SurfaceView.
            if(getSurfaceView() instanceof TextureView)
            {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas);

                Canvas canvas2 = getLockedCanvas();
                canvas2.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
                canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas2);

                canvas = getLockedCanvas();
                canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 确保完全透明
            }

            canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
            postCanvas(canvas);

            if(getSurfaceView() instanceof SurfaceView)
            {
                Log.w(TAG, "如果是surfaceView才多次重复绘制");
                Canvas canvas2 = getLockedCanvas();
                canvas2.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas2);

                Canvas canvas3 = getLockedCanvas();
                canvas3.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
                postCanvas(canvas3);
            }

            // 7、清空脏矩形组加入点
            Log.i(TAG, "doingWithRedraw 执行了");
            clearDirtyRects();
            firstDirtyRects = new ArrayList<>();
            firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            // 异常处理：记录日志并清空脏矩形
            Log.e(TAG, "doingWithRedraw 绘制异常: " + e.getMessage());
            // The failure branch resets the dirty rects just as the success path does.
            clearDirtyRects();
            firstDirtyRects = new ArrayList<>();
            firstDirtyRects.add(new RectF(0, 0, drawerWidth, drawerHeight));
        }
    }

    /**
     * 由于背景发生变化 触发的重绘
     * @param message
     */
    protected void doingWithChangeBG(MSWBDrawerMessage message)
    {
        // This chain is used without null checks; onDoingMessage checks the whiteboard only after
        // this call returns.
        MSPageBgDrawable background = whiteboard.getPageManager().getSelectedPage().getBackground();
        Log.i(TAG, "doingWithChangeBG 进入了");
        if (background != null) {
            Log.i(TAG, "doingWithChangeBG 进入了3333");
            if (backgroundDrawLayer != null) {
                Log.i(TAG, "doingWithChangeBG 进入了444444");
                // The new background paints over the current contents of both layers, and neither
                // layer is erased first.
                background.draw(backgroundDrawLayer.getCanvas());
                // 同时绘制到缓存层
                background.draw(cachedLayer.getCanvas());
            }
        }

        // Laying the graphics-only layer over the new background rebuilds the composite without
        // drawing any graphic again. The BG_CHANGED handler then updates auto-color graphics and
        // calls doingWithRedraw.
        cachedLayer.getCanvas().drawBitmap(drawedLayer.getBitmap(), 0, 0, drawPaint);
        // 5、脏矩形组触发重绘
        Canvas canvas = getLockedCanvas();
        if(canvas == null )
        {
            return;
        }
        canvas.drawBitmap(cachedLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);

        RectF fullDirtyRect = new RectF(0, 0, drawerWidth, drawerHeight);
        // 6、清空脏矩形组加入点
        clearDirtyRects();
        firstDirtyRects = new ArrayList<>();
        firstDirtyRects.add(fullDirtyRect);

    }

    /**
     * Shows the background alone: the graphics and composite layers are emptied, and the
     * background layer's bitmap, not the composite, is posted once. The dirty rects are cleared,
     * but unlike the other paths no full-drawer rect is added back.
     */
    public void firstDrawWithBg() {
        drawedLayer.getBitmap().eraseColor(Color.TRANSPARENT);
        cachedLayer.getBitmap().eraseColor(Color.TRANSPARENT);

        // 底图的确分为2个层级，缩放的时候，底图的图片应该只处理到底图图片层比较好一些
        // 否则不仅要考虑组件的位置大小同样要考虑 底图图片层级的处理问题
        // 当然 底图位置的处理 可以是在 根据backgroundBitmap 的大小重新计算吧
        // 2、绘制底图
        MSPageBgDrawable background = whiteboard.getPageManager().getSelectedPage().getBackground();
        if (background != null && backgroundDrawLayer.getCanvas() != null) {
            background.draw(backgroundDrawLayer.getCanvas());
        }

        // Without a canvas, nothing is posted.
        Canvas canvas = getLockedCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(backgroundDrawLayer.getBitmap(), 0, 0, drawPaint);
        postCanvas(canvas);

        clearDirtyRects();

    }

    public MSSimpleDrawLayer getBackgroundDrawLayer() {
        return backgroundDrawLayer;
    }

    public MSSimpleDrawLayer getCachedLayer() {
        return cachedLayer;
    }
    /**
     * Returns null before onStart and after onStop, when the composite layer does not exist.
     */
    @Override
    public Bitmap getCurrentOnDrawCache() {
        return getCachedLayer() == null ? null : getCachedLayer().getBitmap();
    }

    public MSSimpleDrawLayer getDrawedLayer() {
        return drawedLayer;
    }

    /**
     * 获取橡皮擦 独立缓冲层
     */
    public MSSimpleDrawLayer getDeleteCachedLayer() {
        return deleteCachedLayer;
    }

    /**
     * Replaces the eraser layer without releasing the previous one; onStop releases whichever
     * layer is set at that time.
     */
    public void setDeleteCachedLayer(MSSimpleDrawLayer deleteCachedLayer) {
        this.deleteCachedLayer = deleteCachedLayer;
    }

    /**
     * The base class gets the first chance, and a true result from it ends the dispatch. A true
     * return means this class consumed the message, and false means no handler did.
     */
    @Override
    protected boolean onDoingMessage(MSWBDrawerMessage message) {
        // 先执行父类的处理
        if(super.onDoingMessage(message))
        {
            return true;
        }
        // 页面切换
        if(message.getType() == MSWBDrawerMessageType.FPAGE_CHANGE)
        {
            doingWithPageChange(message);
            return true;
        }
        else if(message.getType() == MSWBDrawerMessageType.FIRST_DRAW)
        {
            // FIRST_DRAW draws but does not return, so the checks below run, none of them match,
            // and the method returns false for it.
            doingOnFistDraw();
        }

        // 重绘
        if(message.getType() == MSWBDrawerMessageType.REDRAW)
        {
            doingWithRedraw(message);
            return true;
        }
        // 背景切换 重绘
        else if(message.getType() == MSWBDrawerMessageType.BG_CHANGED)
        {
            // The follow-up redraw runs only when the selected page has a graphic manager;
            // otherwise the screen keeps the output of doingWithChangeBG.
            doingWithChangeBG(message);
            if (whiteboard != null
                    && whiteboard.getPageManager() != null
                    && whiteboard.getPageManager().getSelectedPage() != null
                    && whiteboard.getPageManager().getSelectedPage().getGraphicManager() != null) {
                whiteboard.getPageManager().getSelectedPage().getGraphicManager().updateAutoColorGraphics();
                Log.i(TAG, "doingWithChangeBG 进入了2");
                // Called directly rather than queued, so the redraw finishes before this message
                // returns.
                doingWithRedraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, whiteboard.getPageManager().getSelectedPage()));
            }
            return true;
        }
        else if(message.getType() == MSWBDrawerMessageType.ENTER_DRAW)
        {
            doingOnFistDraw();
            return true;
        }
        else if (message.getType() == MSWBDrawerMessageType.RESIZE_LAYER) {
            // Each existing layer is resized to the size the surface callback already stored, and
            // a layer that is null, as before onStart, is skipped.
            if (getBackgroundDrawLayer() != null) {
                getBackgroundDrawLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            if (getDrawedLayer() != null) {
                getDrawedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            if (getCachedLayer() != null) {
                getCachedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            // 橡皮擦独立图层
            if (getDeleteCachedLayer() != null) {
                getDeleteCachedLayer().resizeLayer(drawerWidth, drawerHeight);
            }
            Log.i(TAG, "RESIZE_LAYER 打印一下是否要等待 -> " + GlobalDataManager.getInstance().isSizeReady());
            // Only the background is repainted, and the graphics layer ends up empty until a later
            // full draw.
            doingOnBgDraw();
            // sizeReady is set after the background redraw, which covers the
            // onSurfaceDrawerSizeChanged path that leaves it unset.
            GlobalDataManager.getInstance().setSizeReady(true);
            return true;
        }
        else if (message.getType() == MSWBDrawerMessageType.UPDATE_CANVAS_SIZE) {
            // 更新画布尺寸
            if (whiteboard != null
                    && whiteboard.getPageManager() != null
                    && whiteboard.getPageManager().getSelectedPage() != null
                    && whiteboard.getPageManager().getSelectedPage().getGraphicManager() != null) {
                // 所有页面
                for (MSPage page : whiteboard.getPageManager().getPages()) {
                    // Every page takes the new size and is flagged, but only the selected page's
                    // graphics are rescaled now; the other pages wait for doingWithPageChange.
                    page.setSize(drawerWidth, drawerHeight);
                    page.setNeedUpdateGraphicSize(true);
                }
                whiteboard.getPageManager().getSelectedPage().getGraphicManager().clearAllNameLabel();
                whiteboard.getPageManager().getSelectedPage().updateGraphicSizeAfterCanvasSizeChanged(drawerWidth, drawerHeight);
            }
            Log.i(TAG, "UPDATE_CANVAS_SIZE 打印一下是否要等待 -> " + GlobalDataManager.getInstance().isSizeReady());

            doingOnFistDraw();
            return true;
        }
        else if (message.getType() == MSWBDrawerMessageType.UPDATE_GRAPHICS_FRAME) {

            // Expects a HashMap whose "w" and "h" values are Integers, with an optional staleness
            // check and an optional completion callback.
            if (message.getData() instanceof HashMap) {
                HashMap<?, ?> data = (HashMap<?, ?>) message.getData();

                // 取出 "w" 和 "h" 对应的值
                Object wValue = data.get("w");
                Object hValue = data.get("h");

                // A remote-canvas request that is no longer current is skipped.
                Object isCurrent = data.get("remoteCanvasIsCurrent");
                // An absent key or a value that is not a BooleanSupplier counts as current. Only a
                // supplier that returns false skips the update, and the message is still reported
                // as handled.
                if (isCurrent instanceof BooleanSupplier && !((BooleanSupplier) isCurrent).getAsBoolean()) {
                    return true;
                }

                // 检查是否是 Integer 类型并进行打印
                if (wValue instanceof Integer && hValue instanceof Integer) {
                    int w = (Integer) wValue;
                    int h = (Integer) hValue;
                    Log.i(TAG, "取到宽度：" + w + "，高度：" + h);

                    // 修改后 触发对应 修改组件宽高等等的操作

                    if (whiteboard != null
                            && whiteboard.getPageManager() != null
                            && whiteboard.getPageManager().getSelectedPage() != null
                            && whiteboard.getPageManager().getSelectedPage().getGraphicManager() != null) {

                        // 清除组件名字坐标的数据，便于组件更新的时候 刷新名字的坐标
                        whiteboard.getPageManager().getSelectedPage().getGraphicManager().clearAllNameLabel();

                        // 所有页面中可自动调整的组件
                        for (MSPage page : whiteboard.getPageManager().getPages()) {
                            // Each graphic on every page that implements the auto-change interface
                            // receives the new size, for example w=1280 and h=720.
                            for (MSGraphic graphic : page.getGraphicManager().getGraphics()) {
                                if (graphic instanceof MSAutoChangeGraphicFrameInterface) {
                                    ((MSAutoChangeGraphicFrameInterface) graphic).updateFrame4CanvasSizeChanged(w, h);
                                }
                            }
                        }
                    }

                    doingOnFistDraw();
                    // The callback runs only after the full redraw and only when w and h were
                    // Integers, so it never runs for a stale request or bad data.
                    Object onApplied = data.get("remoteCanvasOnApplied");
                    if (onApplied instanceof Runnable) {
                        ((Runnable) onApplied).run();
                    }
                } else {
                    Log.i(TAG, "w 或 h 不是 Integer 类型");
                }
            } else {
                Log.i(TAG, "对象不是 HashMap，无法处理");
            }

            return true;
        }
        else if (message.getType() == MSWBDrawerMessageType.UPDATE_PAGE_SIZE) {
            // UPDATE_PAGE_SIZE is consumed without any action.
            return true;
        }
        return false;
    }

    /**
     * 初始化图层缓存并进行首次绘制
     */
    @Override
    public void onStart() {
        // 1、检查并初始化 图层缓存
        if(backgroundDrawLayer == null)
        {
            // Each layer is created only when it is null, at the drawer size known at this moment;
            // layers that already exist keep their size and depend on RESIZE_LAYER.
            backgroundDrawLayer = new MSSimpleDrawLayer(null);
            backgroundDrawLayer.init(drawerWidth,drawerHeight);
        }

        if (drawedLayer == null) {
            drawedLayer = new MSSimpleDrawLayer(null);
            drawedLayer.init(drawerWidth,drawerHeight);
        }

        if (cachedLayer == null) {
            cachedLayer = new MSSimpleDrawLayer(null);
            cachedLayer.init(drawerWidth,drawerHeight);
        }
        if (deleteCachedLayer == null) {
            deleteCachedLayer = new MSSimpleDrawLayer(null);
            deleteCachedLayer.init(drawerWidth,drawerHeight);
        }
        // 2、加载背景
        // 3、加载组件
        // 4、刷新一遍
        doingOnEnterDraw();
    }

    @Override
    public void onStop() {
        // Layers are released and set to null, so the getters and getCurrentOnDrawCache return
        // null until onStart runs again.
        Log.i(TAG, "fsurfaceview drawer释放了");
        if (backgroundDrawLayer != null) {
            backgroundDrawLayer.release();
            backgroundDrawLayer = null;
        }

        if (drawedLayer != null) {
            drawedLayer.release();
            drawedLayer = null;
        }

        if (cachedLayer != null) {
            cachedLayer.release();
            cachedLayer = null;
        }
        if (deleteCachedLayer != null) {
            deleteCachedLayer.release();
            deleteCachedLayer = null;
        }

        clearDirtyRects();
    }

    /**
     * The matrix, offset and immediate start and stop hooks are empty here, and every layer is
     * drawn at 0,0 with no transform.
     */
    @Override
    public void setMatrixMode(Matrix matrix) {

    }

    @Override
    public void setOffSet(int xOffSet, int yOffSet) {

    }

    @Override
    public void onStartImmediately() {

    }

    @Override
    public void onStopImmediately() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Both branches store the size in this drawer and in GlobalDataManager, then start the
        // queue and mark it ready before requesting a draw, so the request runs with the new size.
        // A change such as 1920x1080 to 1080x1920 queues RESIZE_LAYER, while the same size queues
        // ENTER_DRAW, which repaints through doingOnFistDraw.
        Log.e(TAG,"surfaceChanged:::::::::1111:::: -> w "+width+" h -> "+height);
        if (this.drawerWidth != width || this.drawerHeight != height) {
            // 尺寸变化：调整图层大小后重绘
            this.drawerWidth = width;
            this.drawerHeight = height;
            GlobalDataManager.getInstance().setDrawerWidth(this.drawerWidth);
            GlobalDataManager.getInstance().setDrawerHeight(this.drawerHeight);

            messageQueue.start();
            isReady.set(true);
            // sizeReady is set before RESIZE_LAYER runs, and the handler sets it again after
            // resizing.
            GlobalDataManager.getInstance().setSizeReady(true);
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.RESIZE_LAYER, null));
        } else {
            // 尺寸未变：直接重新进入绘制
            this.drawerWidth = width;
            this.drawerHeight = height;
            GlobalDataManager.getInstance().setDrawerWidth(this.drawerWidth);
            GlobalDataManager.getInstance().setDrawerHeight(this.drawerHeight);

            messageQueue.start();
            isReady.set(true);
            GlobalDataManager.getInstance().setSizeReady(true);
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_DRAW, null));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);


        // After the base class setup, the holder is switched to PixelFormat.TRANSLUCENT, which
        // gives the surface an alpha channel, whenever the value read from the surface differs
        // from that constant.
        int format = holder.getSurface().describeContents();
        Log.d("SurfaceFormat", "Current format: " + format);

        if (format != PixelFormat.TRANSLUCENT) {
            if (holder != null) {
                // 设置Surface格式为透明
                Log.d("SurfaceFormat", "Current format: " + format);
                holder.setFormat(PixelFormat.TRANSLUCENT);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Once the base class has handled destruction, queued drawing messages are cleared.
        if(messageQueue != null) {
            messageQueue.clear();
        }
    }

    @Override
    public void onSurfaceDrawerCreated() {
        super.onSurfaceDrawerCreated();
    }

    @Override
    public void onSurfaceDrawerSizeChanged(int width, int height) {
        // Follows the same flow as surfaceChanged for the drawer's own surface, except that a size
        // change leaves sizeReady for the RESIZE_LAYER handler to set once the layers are resized.
        Log.e(TAG, "onSurfaceDrawerSizeChanged onSurfaceDrawerSizeChanged:::::::::1111:::: -> w " + width + " h -> " + height);
        if (this.drawerWidth != width || this.drawerHeight != height) {
            // 尺寸变化：调整图层大小后重绘
            this.drawerWidth = width;
            this.drawerHeight = height;
            GlobalDataManager.getInstance().setDrawerWidth(this.drawerWidth);
            GlobalDataManager.getInstance().setDrawerHeight(this.drawerHeight);

            messageQueue.start();
            isReady.set(true);
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.RESIZE_LAYER, null));
        } else {
            // 尺寸未变：直接重新进入绘制
            this.drawerWidth = width;
            this.drawerHeight = height;
            GlobalDataManager.getInstance().setDrawerWidth(this.drawerWidth);
            GlobalDataManager.getInstance().setDrawerHeight(this.drawerHeight);

            messageQueue.start();
            isReady.set(true);
            GlobalDataManager.getInstance().setSizeReady(true);
            requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENTER_DRAW, null));
        }
    }

    @Override
    public void onSurfaceDrawerDestroyed() {
        super.onSurfaceDrawerDestroyed();
        // Queued drawing messages are cleared after the base class runs.
        if(messageQueue != null) {
            messageQueue.clear();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Only logs after the base class call; the layers themselves are freed in onStop.
        Log.i(TAG, "releaseResource 调用了 释放两个图层");
    }
}
