/*
 * Models one whiteboard page: it owns the page's graphics, undo/redo actions, background and
 * thumbnail, and keeps a viewport transform and scale guarded by a lock. Picture load events from
 * the graphic manager come back through the page, which forwards them to an outside listener,
 * keeps a bitmap memory count and asks an attached drawer to paint ready pictures. With no drawer,
 * loading and unloading run directly; with one, unload, reset and background changes are posted to
 * it as messages. Snapshot methods fit the page area plus any graphics outside it into a given
 * canvas.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionManager;
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig;
import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicManager;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.graphic.PicLoadListener;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerDrawPicMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MSPage implements PicLoadListener {
    private static final String TAG = "MSPage";

    /**
     * Initial value of maxBitmapMemSize; the product is computed in int and fits, giving
     * 124,416,000.
     */
    private static final long DEFAULT_MAX_PAGEBITMAP_SIZE = 9720 * 12800;

    /**
     * Initial values of maxScale and minScale, which the page only stores and hands out through
     * getMaxScale and getMinScale.
     */
    private static final float MAX_SCALE = 2.0f;
    private static final float MIN_SCALE = 0.5f;

    /** 默认允许的运行时普通图片数量上限。 */
    public static final int MAX_RUNTIME_NORMAL_PIC_COUNT = 10;

    protected MSActionManager actionManager = new MSActionManager(this);

    protected MSPageBgDrawable backgroundDrawable;
    /**
     * Running total raised by addBitmapMemory, lowered when a picture graphic is removed, or
     * overwritten by setCurrentBitmapMemSize.
     */
    private long currentBitmapMemSize = 0;
    /**
     * Product of every scale factor applied since the last restore; concatViewportTransform and
     * restoreViewportTransform change it under viewportTransformLock, while concatScale does not
     * take the lock.
     */
    private float currentScale = 1.0f;
    private final Matrix viewportTransformMatrix = new Matrix();
    private final Object viewportTransformLock = new Object();
    private int height;

    protected String pageId;
    private PicLoadListener picLoadListener;
    protected MSGraphicManager graphicManager = new MSGraphicManager(this);

    /**
     * True between reload and unload; unload checks it, so a second call, or a call before any
     * load, does nothing.
     */
    private AtomicBoolean isPageLoaded = new AtomicBoolean(false);

    private long maxBitmapMemSize = DEFAULT_MAX_PAGEBITMAP_SIZE;

    private float maxScale = MAX_SCALE;
    private float minScale = MIN_SCALE;

    private OnPageScaleListener onPageScaleListener;

    protected MSWhiteboardDrawer whiteboardDrawer;

    private final RectF contentBounds = new RectF();

    private boolean undoEnable = false;
    private boolean redoEnable = false;

    private int width;

    private MSPageThumbnail pageThumbnail;
    /** 画布尺寸改变以后是否需要同步更新Graphic的Size */
    private boolean isNeedUpdateGraphicSize = false;

    /**
     * Registers the page as the graphic manager's picture-load callback so load events reach the
     * onPicLoad methods below; the background comes from the global default config, or a dot
     * background when none is set.
     */
    public MSPage() {
        graphicManager.addPicLoadCallback(this);
        if (DefaultBackgroundConfig.getBackgroundDrawable() == null) {
            backgroundDrawable = new DotDrawable();
        } else {
            backgroundDrawable = DefaultBackgroundConfig.getBackgroundDrawable();
        }
        pageThumbnail = new MSPageThumbnail(this);
    }

    /**
     * The size may be negative; onPicLoadRemoved passes the removed picture's size negated to
     * subtract it.
     */
    public void addBitmapMemory(long size) {
        currentBitmapMemSize += size;
    }

    /**
     * Multiplies rather than sets, so steps of 1.5 and then 2 leave the scale at 3 times its
     * earlier value; the listener is told after each step.
     */
    public void concatScale(float scale) {
        currentScale *= scale;
        if (onPageScaleListener != null) {
            onPageScaleListener.onPageScaleChange(this);
        }
    }

    /**
     * The change is post-concatenated, so it applies after the transforms already in the matrix.
     * Its scale factor is the length of the transformed x axis, hypot(scaleX, skewY), which holds
     * under rotation: a 2x zoom rotated 90 degrees has scaleX 0 and skewY 2, giving 2. A
     * non-finite or zero factor leaves currentScale unchanged. A null change returns without
     * notifying; otherwise the listener runs after the lock is released.
     */
    public void concatViewportTransform(final Matrix changeMatrix) {
        if (changeMatrix == null) {
            return;
        }
        synchronized (viewportTransformLock) {
            viewportTransformMatrix.postConcat(changeMatrix);

            float[] matrixValues = new float[9];
            changeMatrix.getValues(matrixValues);
            float changeScale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
            if (Float.isFinite(changeScale) && changeScale > 0) {
                currentScale *= changeScale;
            }
        }
        if (onPageScaleListener != null) {
            onPageScaleListener.onPageScaleChange(this);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers never see a half-applied update and cannot
     * change the page's own matrix.
     */
    public Matrix getViewportTransformMatrix() {
        synchronized (viewportTransformLock) {
            return new Matrix(viewportTransformMatrix);
        }
    }

    /**
     * Replaces rather than combines: a null matrix leaves the identity, and a scale that is
     * non-finite or not positive becomes 1.0.
     */
    public void restoreViewportTransform(final Matrix matrix, final float scale) {
        synchronized (viewportTransformLock) {
            viewportTransformMatrix.reset();
            if (matrix != null) {
                viewportTransformMatrix.set(matrix);
            }
            currentScale = Float.isFinite(scale) && scale > 0 ? scale : 1.0f;
        }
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

    public MSActionManager getActionManager() {
        return actionManager;
    }

    public MSPageBgDrawable getBackground() {
        return backgroundDrawable;
    }

    public long getCurrentBitmapMemSize() {
        return currentBitmapMemSize;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public MSWhiteboardDrawer getDrawer() {
        return whiteboardDrawer;
    }

    public MSGraphicManager getGraphicManager() {
        return graphicManager;
    }

    /** 当前页面已占用的运行时普通图片数量。 */
    public int getAvailableRuntimeNormalPicCount() {
        return graphicManager.getAvailableRuntimeNormalPicCount();
    }

    /** 判断当前页面是否还能继续新增指定数量的运行时普通图片。 */
    public boolean canAddRuntimeNormalPics(final int pendingCount) {
        // A zero or negative request always fits. Otherwise the count from the graphic manager
        // plus the request must not exceed MAX_RUNTIME_NORMAL_PIC_COUNT: with 8 counted, 2 more
        // gives 10 and fits, but 3 more gives 11 and does not.
        if (pendingCount <= 0) {
            return true;
        }
        return getAvailableRuntimeNormalPicCount() + pendingCount <= MAX_RUNTIME_NORMAL_PIC_COUNT;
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

    public MSPageThumbnail getPageThumbnail() {
        return pageThumbnail;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onPicLoadFailed(MSGraphic pic, String msg) {
        if (picLoadListener != null) {
            picLoadListener.onPicLoadFailed(pic, msg);
        }
    }

    /**
     * The outside listener hears of the removal first; then the memory size is subtracted from the
     * running total, and only for picture-type graphics.
     */
    @Override
    public void onPicLoadRemoved(MSGraphic pic) {
        if (picLoadListener != null) {
            picLoadListener.onPicLoadRemoved(pic);
        }
        if (pic.getType() == MSGraphicType.TYPE_PIC) {
            MSGraphicPic msGraphicPic = (MSGraphicPic) pic;
            addBitmapMemory(-msGraphicPic.getMemSize());
        }
    }

    /**
     * With a drawer attached, only COMPATIBLE pictures are sent to it, as a DRAWPIC message whose
     * map holds a one-item graphic list under "g", the page under "p" and the picture's bound
     * under "rect"; other MSGraphicPic instances are only logged. Without a drawer, the picture is
     * just marked bitmap-ready.
     */
    @Override
    public void onPicLoadSuccess(MSGraphic pic) {
        if (picLoadListener != null) {
            picLoadListener.onPicLoadSuccess(pic);
        }
        if (getDrawer() != null) {
            if (pic instanceof MSGraphicPic) {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i",
                        "绘制图片-> " + pic.getId());
                List graphics = new ArrayList<>();
                graphics.add(pic);
                HashMap<String, Object> map = new HashMap<>();
                map.put("g", graphics);
                map.put("p", this);
                map.put("rect", pic.getBound());
                if (((MSGraphicPic) pic).getPicCategory() == MSPicCategory.COMPATIBLE) {
                    MSWBDrawerDrawPicMsg msg = new MSWBDrawerDrawPicMsg(
                            MSWBDrawerMessageType.DRAWPIC,
                            map);
                    getDrawer().requestDraw(msg);
                }
            }

        } else {
            ((MSGraphicPic) pic).setBitmapReady(true);
        }
    }

    /**
     * Marks the page loaded only after the background and graphics reload, which lets a later
     * unload run.
     */
    public void reload() {
        if (backgroundDrawable != null) {
            backgroundDrawable.reload();
        }
        graphicManager.reload();
        isPageLoaded.set(true);
    }

    /**
     * Loads only when no drawer is attached. Because unload clears the drawer, calling this after
     * an unload reloads directly.
     */
    public void requestLoad() {
        if (whiteboardDrawer == null) {
            reload();
        }
    }

    /**
     * Expects a drawer to be attached; unlike the other page messages, this one carries the page
     * itself rather than a map.
     */
    public void requestReset() {
        whiteboardDrawer.requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.PAGE_RESET, this));
    }

    /**
     * Name labels are cleared at once in either case. The bitmap unload is posted to the drawer as
     * PAGE_UNLOAD, with the page under "p", or done on the spot when no drawer is attached. The
     * thumbnail is released in both cases, without waiting for a posted unload.
     */
    public void requestUnload() {
        graphicManager.clearAllNameLabel();
        if (whiteboardDrawer != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("p", this);
            whiteboardDrawer.requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.PAGE_UNLOAD, map));
        } else {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "unload bitmap:::::::::" + this);
            unload();
        }
        if (pageThumbnail != null) {
            pageThumbnail.release();
        }
    }

    /**
     * Clears the actions and graphics, then returns the viewport to the identity at scale 1.0,
     * which also notifies the scale listener.
     */
    public void reset() {
        if (actionManager != null) {
            actionManager.clearAll();
        }
        if (graphicManager != null) {
            graphicManager.clearAll();
        }
        restoreViewportTransform(null, 1.0f);
    }

    public void setActionManager(MSActionManager actionManager) {
        this.actionManager = actionManager;
    }

    /**
     * The old background is unloaded before being replaced, and the thumbnail is marked dirty. A
     * bitmap background is bound to the current drawer and reloaded rather than announced.
     * Grid-line and all other backgrounds, null included, are announced to the drawer with
     * BG_CHANGED. Nothing is sent when no drawer is attached.
     */
    public void setBackground(MSPageBgDrawable drawable) {
        if (backgroundDrawable != null) {
            backgroundDrawable.unload();
        }
        this.backgroundDrawable = drawable;
        getPageThumbnail().dirtyThumbnail();
        if (backgroundDrawable instanceof MSPageGridLineDrawable) {
            if (getDrawer() != null) {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "发起BG_CHANGED 1");
                getDrawer().requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.BG_CHANGED, null));
            }
        } else if (backgroundDrawable instanceof MSPageBitmapBgDrawable) {
            MSPageBitmapBgDrawable bitmapBg = ((MSPageBitmapBgDrawable) drawable);
            if (getDrawer() != null) {
                bitmapBg.setWhiteboardDrawable(getDrawer());
                bitmapBg.reload();
            }
        } else {
            if (getDrawer() != null) {
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "发起BG_CHANGED 2");
                getDrawer().requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.BG_CHANGED, null));
            }
        }
    }

    public void setCurrentBitmapMemSize(long currentBitmapMemSize) {
        this.currentBitmapMemSize = currentBitmapMemSize;
    }

    /**
     * Binds a bitmap background to the new drawer so it can draw through it; a null drawer leaves
     * the background's earlier binding in place.
     */
    public void setDrawer(MSWhiteboardDrawer drawer) {
        this.whiteboardDrawer = drawer;
        if (backgroundDrawable instanceof MSPageBitmapBgDrawable) {
            MSPageBitmapBgDrawable bitmapBg = ((MSPageBitmapBgDrawable) backgroundDrawable);
            if (getDrawer() != null) {
                bitmapBg.setWhiteboardDrawable(getDrawer());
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

    public void setOnPageScaleListener(OnPageScaleListener onPageScaleListener) {
        this.onPageScaleListener = onPageScaleListener;
    }

    public void setPicLoadListener(PicLoadListener picLoadListener) {
        this.picLoadListener = picLoadListener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The source area starts as the page size and grows by each graphic's bound, so content beyond
     * the page is kept; it is then fitted into the canvas, centred and keeping its aspect ratio.
     * For a 1000x500 page with a stroke reaching x=1500 and a 300x300 canvas, the 1500x500 area
     * scales by min(0.2, 0.6)=0.2 to 300x100 and sits 100 down.
     */
    public void snapShotToBitmapNoBg(Canvas canvas) {
        RectF rect = new RectF(0, 0, width, height);
        List<MSGraphic> graphics = graphicManager.getGraphics();
        for (MSGraphic graphic : graphics) {
            RectF bound = graphic.getBound();
            if (bound != null) {
                rect.union(bound);
            }
        }
        Matrix matrix = new Matrix();
        RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        matrix.setRectToRect(rect, dst, Matrix.ScaleToFit.CENTER);

        canvas.save();
        canvas.concat(matrix);
        for (MSGraphic graphic : graphics) {
            graphic.snapShot(canvas);
        }
        canvas.restore();
    }

    /**
     * Here COMPATIBLE pictures are kept out of both the fitted area and the fitted pass. The
     * background and those pictures are drawn first in raw canvas coordinates. Only the remaining
     * graphics then go through the fit matrix, between save and restore, which leaves the canvas
     * as it was.
     */
    public void snapShotToBitmap(Canvas canvas) {
        List<MSGraphic> graphics = graphicManager.getGraphics();
        RectF rect = new RectF(0, 0, width, height);
        for (MSGraphic graphic : graphics) {
            if (graphic instanceof MSGraphicPic
                    && ((MSGraphicPic) graphic).getPicCategory() == MSPicCategory.COMPATIBLE) {
                continue;
            }
            RectF bound = graphic.getBound();
            if (bound != null) {
                rect.union(bound);
            }
        }

        // 快照背景层
        if (backgroundDrawable != null) {
            backgroundDrawable.snapShot(canvas);
        }
        for (MSGraphic graphic : graphics) {
            if (graphic instanceof MSGraphicPic) {
                MSGraphicPic graphicPic = (MSGraphicPic) graphic;
                if (graphicPic.getPicCategory() == MSPicCategory.COMPATIBLE) {
                    graphicPic.snapShotCompatibleBackground(canvas);
                }
            }
        }

        Matrix matrix = new Matrix();
        RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        matrix.setRectToRect(rect, dst, Matrix.ScaleToFit.CENTER);

        canvas.save();
        canvas.concat(matrix);
        for (MSGraphic graphic : graphics) {
            if (graphic instanceof MSGraphicPic
                    && ((MSGraphicPic) graphic).getPicCategory() == MSPicCategory.COMPATIBLE) {
                continue;
            }
            graphic.snapShot(canvas);
        }
        canvas.restore();
    }

    /**
     * Centres the content rectangle in a thumbnailW by thumbnailH box, shrunk by paddingRatio on
     * each side, so the ratio gives a positive scale only below 0.5. Example: a 200x100 rect
     * centred at (100,50), fitted into 100x100 with padding 0.1, scales by min(0.5, 1)*0.8=0.4 and
     * becomes 80x40 centred at (50,50). An empty or inverted rect yields the identity matrix.
     */
    public Matrix buildThumbnailMatrix(RectF rect, int thumbnailW, int thumbnailH, float paddingRatio) {
        Matrix thumbnailMatrix = new Matrix();

        float contentW = rect.width();
        float contentH = rect.height();
        if (contentW <= 0 || contentH <= 0) {
            return thumbnailMatrix;
        }

        // 1. 计算缩放比例
        float scale = Math.min(
                thumbnailW / contentW,
                thumbnailH / contentH);

        // 2. 按 paddingRatio 两侧留边
        scale *= (1 - paddingRatio * 2);

        // 3. 当前内容中心移动到 (0,0)
        thumbnailMatrix.postTranslate(
                -rect.centerX(),
                -rect.centerY());

        // 4. 按缩略比例缩放
        thumbnailMatrix.postScale(scale, scale);

        // 5. 缩放后内容中心移动到预览框中心
        thumbnailMatrix.postTranslate(
                thumbnailW / 2f,
                thumbnailH / 2f);

        return thumbnailMatrix;
    }

    /**
     * Recomputed on every call and returned as the page's own shared rectangle, so a caller that
     * keeps it sees it change on the next call.
     */
    public RectF getContentBounds() {
        recompute();
        return contentBounds;
    }

    private void recompute() {
        contentBounds.setEmpty();
        for (MSGraphic g : getGraphicManager().getGraphics()) {
            if (!g.isAvailable())
                continue;
            RectF b = g.getBound();
            if (b.isEmpty())
                continue;
            if (contentBounds.isEmpty()) {
                contentBounds.set(b);
            } else {
                contentBounds.union(b);
            }
        }
    }

    /**
     * Each graphic refreshes its transform matrix, resizes to the new canvas and then ends the
     * transform, in that order; afterwards the pending-update flag is cleared.
     */
    public void updateGraphicSizeAfterCanvasSizeChanged(int w, int h) {
        for (MSGraphic g : getGraphicManager().getGraphics()) {
            g.updateTransformMatrix();
            g.updateSizeAfterCanvasSizeChanged(w, h);
            g.transformEnd();
        }
        isNeedUpdateGraphicSize = false;
    }

    public boolean isNeedUpdateGraphicSize() {
        return isNeedUpdateGraphicSize;
    }

    public void setNeedUpdateGraphicSize(boolean needUpdate) {
        isNeedUpdateGraphicSize = needUpdate;
    }

    public void unload() {
        if (!isPageLoaded.get()) {
            return;
        }

        if (backgroundDrawable != null) {
            backgroundDrawable.unload();
        }
        graphicManager.unload();
        isPageLoaded.set(false);

        // Dropping the drawer reference lets a later requestLoad reload the page directly.
        whiteboardDrawer = null;
    }
}
