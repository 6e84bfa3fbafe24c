/*
 * Represents one whiteboard page: it holds the page size, a zoom factor, a background drawable, an
 * action manager and a graphic manager, and keeps a running byte count of picture bitmaps. Loading
 * and unloading go through the attached whiteboard drawer when one is set: requestUnload and
 * picture-load callbacks post messages to it, while with no drawer the page reloads, unloads or
 * marks pictures ready on the spot. reload sets the loaded flag, and unload clears it and detaches
 * the drawer, so unload only acts after a reload. snapShotToBitmap renders the background plus
 * graphics at page size and scales the result onto any canvas.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.gartanix.mswbframework.action.FActionManager;
import com.gartanix.mswbframework.constants.Constants;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicManager;
import com.gartanix.mswbframework.graphic.FGraphicPic;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.PicLoadListener;
import com.gartanix.mswbframework.line.DotDrawable;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerDrawPicMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWhiteboardDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FPage implements PicLoadListener {
    private static final String TAG = "FPage";
    /**
     * 默认能用的位图内存
     */
    private static final long DEFAULT_MAX_PAGEBITMAP_SIZE = 124416000;
    /**
     * Default zoom bounds that seed maxScale and minScale; the page itself only stores and returns
     * those two values.
     */
    private static final float MAX_SCALE = 2.0f;
    private static final float MIN_SCALE = 0.5f;
    /**
     * 页Id
     */
    protected String pageId;
    /**
     * 动作管理
     */
    protected FActionManager actionManager = new FActionManager(this);
    /**
     * 背景
     */
    protected FPageBgDrawable backgroundDrawable;
    /**
     * 总共已使用的内存
     */
    private long currentBitmapMemSize = 0;
    /**
     * 当前缩放比例
     */
    private float currentScale = 1f;
    /**
     * 图层管理
     */
    protected FGraphicManager graphicManager = new FGraphicManager(this);
    /**
     * Page size in pixels, set by setSize; snapShotToBitmap allocates a bitmap of exactly this
     * size, so both must be positive before a snapshot.
     */
    private int height;
    /**
     * Notified after every concatScale call; while it is null, scaling happens silently.
     */
    private OnPageScaleListener onPageScaleListener;
    /**
     * 是否已全部加载
     */
    private AtomicBoolean isPageLoaded = new AtomicBoolean(false);
    /**
     * 总共能用的内存
     */
    private long maxBitmapMemSize = DEFAULT_MAX_PAGEBITMAP_SIZE;
    private float maxScale = MAX_SCALE;
    private float minScale = MIN_SCALE;
    /**
     * Plain stored flags with no link to the action manager in this class; they change only
     * through their setters.
     */
    private boolean undoEnable = false;
    private boolean redoEnable = false;
    /**
     * 缩略图
     */
    private FPageThumbnail pageThumbnail;
    private int width;
    /**
     * 画笔画板
     */
    protected FWhiteboardDrawer whiteboardDrawer;

    /**
     * Field initializers have already built the graphic manager, so the page can register itself
     * as that manager's picture-load listener here; the default background is a DotDrawable and
     * the thumbnail is bound to this page.
     */
    public FPage() {
        graphicManager.addPicLoadCallback(this);
        //背景图使用点状线
        backgroundDrawable = new DotDrawable();
        pageThumbnail = new FPageThumbnail(this);
    }

    /**
     * Adds size bytes to the running total; a negative size subtracts, which is how
     * onPicLoadRemoved releases a picture's share. The total is not compared with maxBitmapMemSize
     * here.
     */
    public void addBitmapMemory(long size) {
        currentBitmapMemSize += size;
    }

    /**
     * 按比例缩放
     *
     * @param scale
     */
    public void concatScale(float scale) {
        // Scale factors multiply: from 1.0, concatScale(1.5) gives 1.5 and a following
        // concatScale(0.5) gives 0.75. The product is not checked against minScale or maxScale in
        // this method.
        currentScale *= scale;

        if (onPageScaleListener != null) {
            onPageScaleListener.onPageScaleChange(this);
        }
    }

    public boolean getUndoEnable() {
        return undoEnable;
    }

    public boolean getRedoEnable() {
        return redoEnable;
    }

    public void setUndoEnable(boolean undoEnable) {
        this.undoEnable = undoEnable;
    }

    public void setRedoEnable(boolean redoEnable) {
        this.redoEnable = redoEnable;
    }

    /**
     * 获取动作管理器
     *
     * @return
     */
    public FActionManager getActionManager() {
        return actionManager;
    }

    /**
     * 获取背景
     *
     * @return
     */
    public FPageBgDrawable getBackground() {
        return backgroundDrawable;
    }

    public long getCurrentBitmapMemSize() {
        return currentBitmapMemSize;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public FWhiteboardDrawer getDrawer() {
        return whiteboardDrawer;
    }

    /**
     * 获取图层管理器
     *
     * @return
     */
    public FGraphicManager getGraphicManager() {
        return graphicManager;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return pageId;
    }

    public long getMaxBitmapMemSize() {
        return maxBitmapMemSize;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * 获取缩略图
     *
     * @return
     */
    public FPageThumbnail getPageThumbnail() {
        return pageThumbnail;
    }

    /**
     * 获取页宽度
     *
     * @return
     */
    public int getWidth() {
        return width;
    }

    @Override
    public void onPicLoadFailed(FGraphic graphic, String msg) {
    }

    @Override
    public void onPicLoadRemoved(FGraphic graphic) {
        // Only picture graphics carry a memory size, so removing any other graphic type leaves the
        // total untouched.
        if (graphic.getType() == FGraphicType.TYPE_PIC) {
            FGraphicPic pic = (FGraphicPic) graphic;
            addBitmapMemory(-pic.getMemSize());
        }
    }

    @Override
    public void onPicLoadSuccess(FGraphic g) {
        // With a drawer attached, the repaint is queued as a DRAWPIC message whose map holds the
        // graphic in a one-element list under "g", this page under "p" and the graphic's bounds
        // under "rect".
        if (getDrawer() != null) {
            List<FGraphic> updateGraphics = new ArrayList<>();
            updateGraphics.add(g);
            HashMap<String, Object> drawData = new HashMap<>();
            drawData.put("g", updateGraphics);
            drawData.put("p", this);
            drawData.put("rect", g.getBound());
            FWBDrawerDrawPicMsg drawMsg = new FWBDrawerDrawPicMsg(FWBDrawerMessageType.DRAWPIC, drawData);
            getDrawer().requestDraw(drawMsg);
        } else {
            // With no drawer there is nothing to repaint, so the picture's ready flag is set
            // directly; this branch casts, so the graphic must be an FGraphicPic.
            FGraphicPic pic = (FGraphicPic) g;
            pic.setBitmapReady(true);
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Reloads the background and the graphics, then marks the page loaded so that a later
        // unload is allowed to run.
        if (backgroundDrawable != null) {
            backgroundDrawable.reload();
        }
        graphicManager.reload();
        isPageLoaded.set(true);
    }

    /**
     * 请求加载
     */
    public void requestLoad() {
        // Loads synchronously only when no drawer is attached; with a drawer attached this call
        // does nothing.
        if (whiteboardDrawer == null) {
            reload();
        }
    }

    /**
     * 请求重置
     */
    public void requestReset() {
        // Queues a PAGE_RESET message that carries the page itself rather than a data map; a
        // drawer must be attached.
        whiteboardDrawer.requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.PAGE_RESET,
                this));
    }

    /**
     * 请求卸载
     */
    public void requestUnload() {

        // With a drawer, unloading is queued as a PAGE_UNLOAD message with this page under "p";
        // without one, the page unloads immediately on the calling thread.
        if (whiteboardDrawer != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("p", this);
            whiteboardDrawer.requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.PAGE_UNLOAD,
                    data));
        } else {
            Log.d(TAG, "unload bitmap:::::::::" + this);
            unload();
        }
    }

    /**
     * 重置动作管理器、图层管理器
     */
    public void reset() {
        // actionManager can be replaced through setActionManager, including by null, hence the
        // checks before clearing.
        if (actionManager != null) {
            actionManager.clearAll();
        }
        if (graphicManager != null) {
            graphicManager.clearAll();
        }
    }

    /**
     * 设置动作管理器
     *
     * @param actionManager
     */
    public void setActionManager(FActionManager actionManager) {
        this.actionManager = actionManager;
    }

    /**
     * 设置背景
     *
     * @param drawable
     */
    public void setBackground(FPageBgDrawable drawable) {
        // The thumbnail is marked dirty first, whatever type of background is being set.
        this.backgroundDrawable = drawable;
        //设置背景时用于刷新
        getPageThumbnail().dirtyThumbnail();

        //网格
        if (drawable instanceof FPageGridLineDrawable) {
            // Grid backgrounds and every other non-bitmap background post the same BG_CHANGED
            // message with no data; without a drawer nothing is redrawn.
            if (getDrawer() != null) {
                getDrawer().requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.BG_CHANGED,
                        null));
            }
        } else if (drawable instanceof FPageBitmapBgDrawable) {
            // A bitmap background is given the drawer and reloaded instead of posting BG_CHANGED;
            // without a drawer neither happens here, and a later setDrawer only attaches the
            // drawer without reloading.
            FPageBitmapBgDrawable bgDrawable = (FPageBitmapBgDrawable) drawable;
            //需要重新加载
            if (getDrawer() != null) {
                bgDrawable.setWhiteboardDrawable(getDrawer());
                bgDrawable.reload();
            }
        } else {
            if (getDrawer() != null) {
                getDrawer().requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.BG_CHANGED,
                        null));
            }
        }
    }

    public void setCurrentBitmapMemSize(long currentBitmapMemSize) {
        this.currentBitmapMemSize = currentBitmapMemSize;
    }

    public void setDrawer(FWhiteboardDrawer whiteboardDrawer) {
        // Passing null clears only the page's reference, and a bitmap background keeps whatever
        // drawer it had; a non-null drawer is also handed to a bitmap background, though nothing
        // is reloaded.
        this.whiteboardDrawer = whiteboardDrawer;

        if (backgroundDrawable instanceof FPageBitmapBgDrawable) {

            FPageBitmapBgDrawable bgDrawable = (FPageBitmapBgDrawable) backgroundDrawable;
            if (getDrawer() != null) {
                bgDrawable.setWhiteboardDrawable(getDrawer());
            }
        }
    }

    public void setId(String id) {
        this.pageId = id;
    }

    public void setMaxBitmapMemSize(long maxBitmapMemSize) {
        this.maxBitmapMemSize = maxBitmapMemSize;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOnPageScaleListener(OnPageScaleListener listener) {
        this.onPageScaleListener = listener;
    }

    /**
     * 设置页大小
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 获取快照
     *
     * @param canvas
     */
    public void snapShotToBitmap(Canvas canvas) {

        //先绘制到页大小的位图上
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The paint uses the shared flag set and is applied only when the page bitmap is drawn
        // onto the target canvas.
        Paint paint = new Paint();
        paint.setFlags(Constants.paintFlag);

        // pageCanvas draws into the page-size ARGB_8888 bitmap created above, at 4 bytes per
        // pixel, so a 1920x1080 page holds 8,294,400 bytes until the recycle below.
        Canvas pageCanvas = new Canvas(bitmap);
        if (backgroundDrawable != null) {
            backgroundDrawable.snapShot(pageCanvas);
        }

        List<FGraphic> getGraphics = graphicManager.getGraphics();

        // Graphics are drawn in list order, so later entries land on top of earlier ones, with the
        // background beneath them all.
        for (int i = 0; i < getGraphics.size(); i++) {
            FGraphic indexGraphic = getGraphics.get(i);
            indexGraphic.snapShot(pageCanvas);
        }
        //横向缩放
        int canvasWidth = canvas.getWidth();
        //纵向缩放
        int canvasHeight = canvas.getHeight();
        // Separate X and Y factors stretch the page to fill the target: a 1920x1080 page onto a
        // 480x270 canvas gives 0.25 on both axes, while onto 480x480 it gives 0.25 by 0.444, which
        // changes the aspect ratio.
        Matrix m = new Matrix();
        m.postScale(canvasWidth * 1f / (float) width * 1f,
                canvasHeight * 1f / (float) height * 1f);
        canvas.drawBitmap(bitmap, m, paint);
        // The temporary bitmap is freed as soon as it has been drawn and is never added to
        // currentBitmapMemSize.
        bitmap.recycle();
    }

    /**
     * 卸载
     */
    public void unload() {
        // Skips pages that were never reloaded or are already unloaded, so a second call does
        // nothing.
        if (!isPageLoaded.get()) {
            return;
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.unload();
        }
        graphicManager.unload();
        isPageLoaded.set(false);
        // Dropping the drawer makes later requestLoad and requestUnload calls act directly instead
        // of queueing messages.
        whiteboardDrawer = null;
    }
}
