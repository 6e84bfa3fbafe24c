/*
 * Displays a picture on the whiteboard, loaded from a URL through Glide. The picture's rectangle
 * is held at (pos_x, pos_y) in local coordinates, and bounds, hit tests and collisions map it
 * through the transform matrix. When onDraw finds no bitmap it calls reload. reload runs
 * loadBitmap, which submits a task to the picture pool. That task blocks on a Glide future and
 * passes the result to onLoadBitmapSuccess, which stores the bitmap, rebuilds bitmapPath and
 * notifies listeners. unload and release cancel the task and clear the Glide request, and atomic
 * flags gate drawing across the loader and drawing threads. snapShot and
 * snapShotCompatibleBackground load the picture again, blocking the calling thread, and draw
 * straight onto the given canvas.
 */
package com.gartanix.mswbframework.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.constants.MSConstants;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool;
import com.gartanix.mswbframework.utils.threads.Submitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

public class MSGraphicPic extends MSGraphic implements MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    private static final String TAG = "MSGraphicPic";
    /**
     * Bitmap currently shown. In COMPATIBLE category it is a scaled copy of the downloaded one. It
     * stays null until a load succeeds and is nulled again by release. It is written on the pool
     * thread and read by onDraw.
     */
    private Bitmap bitmap;
    /**
     * First COMPATIBLE-scaled bitmap. updateFrame4CanvasSizeChanged always rescales from this
     * base, so repeated resizes do not compound scaling errors.
     */
    private Bitmap compatibleBaseBitmap;
    private String url;
    /**
     * Glide future of the running or last load. A new load task cancels it first, and unload
     * clears it through Glide.
     */
    private Future<Bitmap> bitmapLoadTarget = null;
    public boolean isNeedSelected = false;
    /**
     * Outline of the bitmap rectangle after the transform, as used by intersect(PointF, PointF).
     * It is rebuilt by constructPath and is empty while bitmap is null.
     */
    private Path bitmapPath = new Path();
    /**
     * Size known without a bitmap, set through setCloneBound. getBound, getWidth, getHeight and
     * getMemSize fall back to it while bitmap is null.
     */
    private int cloneHeight = 0;
    private int cloneWidth = 0;
    /**
     * Draw gate: onDraw skips drawing while this is false, even when a bitmap exists.
     */
    private AtomicBoolean isBitmapReady = new AtomicBoolean(false);
    /**
     * Set by unload and cleared by reload. While set, draw skips, getBound uses a 1x1 size, and a
     * finished load discards its result.
     */
    private AtomicBoolean isToUnload = new AtomicBoolean(false);
    /**
     * Set by onDraw before it triggers a reload. It is cleared on load success, load failure and
     * release, so onDraw starts only one download at a time.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * Together with maxWidth, this is the box Glide fits the decoded picture into.
     */
    private int maxHeight = 2160;
    private int maxWidth = 3840;
    /**
     * Zero means "not set", and getMemSize then estimates the size from the pixel dimensions.
     */
    private long memSize = 0;
    private List<PicLoadListener> picLoadListeners = new ArrayList<>();
    private Random random = new Random();
    private float pos_x = 0.0f;
    private float pos_y = 0.0f;
    /**
     * Result of mapping (pos_x, pos_y) through transformMatrix, recomputed in transformEnd.
     */
    private float transformed_pos_x = 0.0f;
    private float transformed_pos_y = 0.0f;
    private float origin_pos_x = 0.0f;
    private float origin_pos_y = 0.0f;
    private MSPicCategory picCategory = MSPicCategory.NORMAL;
    private boolean countTowardsRuntimeLimit = true;

    private Paint picPaint = new Paint();


    /**
     * Non-null once a load task has been submitted. loadBitmap returns early while it is set, and
     * only unload resets it to null.
     */
    private Submitor bitmapLoadSubmitor;

    /**
     * Starts with an identity transform. Because bitmap is null at this point, the path stays
     * empty. The drawer sizes are read from GlobalDataManager at construction time.
     */
    public MSGraphicPic() {
        picPaint.setFlags(MSConstants.paintFlag);
        setTransformMatrix(new Matrix());

        // 初始化分辨率
        setOriginLayerSize(new Size(GlobalDataManager.getInstance().getDrawerWidth(), GlobalDataManager.getInstance().getDrawerHeight()));
        int w = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int h = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        // The width and height of this size are the numerators of the resize ratios in
        // updateFrame4CanvasSizeChanged.
        setOriginDrawerSize(new Size(w, h));
    }

    public MSPicCategory getPicCategory() {
        return picCategory;
    }

    public boolean shouldCountTowardsRuntimeLimit() {
        return countTowardsRuntimeLimit;
    }

    public void setPicCategory(MSPicCategory picCategory) {
        // Null is replaced by NORMAL, so category comparisons elsewhere never meet null.
        this.picCategory = picCategory == null ? MSPicCategory.NORMAL:picCategory;
    }

    public void setCountTowardsRuntimeLimit(boolean countTowardsRuntimeLimit) {
        this.countTowardsRuntimeLimit = countTowardsRuntimeLimit;
    }

    /**
     * Builds the rectangle from (pos_x, pos_y) with the bitmap's pixel size, then maps it through
     * the transform. For example, pos (10,20) with a 100x50 bitmap gives corners (10,20) to
     * (110,70) before mapping.
     */
    private void constructPath() {
        bitmapPath.reset();
        if (bitmap == null) {
            return;
        }

        int b_width = bitmap.getWidth();
        int b_height = bitmap.getHeight();

        bitmapPath.moveTo(pos_x, pos_y);
        bitmapPath.lineTo(pos_x + b_width, pos_y);
        bitmapPath.lineTo(pos_x + b_width, pos_y + b_height);
        bitmapPath.lineTo(pos_x, pos_y + b_height);
        bitmapPath.close();

        if (getTransformMatrix() != null) {
            bitmapPath.transform(getTransformMatrix());
        }
    }

    /**
     * Clearing isDownloading lets the next onDraw that still finds a null bitmap start a new
     * download. Listeners receive an empty message.
     */
    private void onLoadBitmapFailed() {
        isDownloading.set(false);

        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadFailed(this, "");
        }
    }

    private void onLoadBitmapSuccess(Bitmap b) {

        Bitmap bmp = b;
        if (bmp == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG,
                "pic_load_bitmap_null", 
                "下载图片失败!! id=" + getId(),
                null,
                null);
            return;
        }

        // Fits the picture inside the local drawer while keeping its aspect ratio; the picture may
        // be scaled up or down. With a 1920x1080 drawer, a 3840x2160 picture gives
        // min(0.5,0.5)=0.5 and becomes 1920x1080. A 1000x1000 picture gives min(1.92,1.08)=1.08
        // and becomes 1080x1080.
        if (picCategory == MSPicCategory.COMPATIBLE) {
            // 计算缩放比例 (原图适配为低分辨率 -> 缩放)
            int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
            int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
            float remoteWidth = 1.0f * drawerWidth;
            float remoteHeight = 1.0f * drawerHeight;
            float scaleWidth = remoteWidth / bmp.getWidth();
            float scaleHeight = remoteHeight / bmp.getHeight();
            float scale = Math.min(scaleWidth, scaleHeight);

            bitmap = Bitmap.createScaledBitmap(bmp,
                    Math.round(bmp.getWidth() * scale),
                    Math.round(bmp.getHeight() * scale), true);
            compatibleBaseBitmap = bitmap;
        } else {
            MSWBLogger.i(MSWBLogType.WB_MEDIA, TAG, "pic_bitmap_assigned",
                    "普通模式下 bitmap赋值成功 w -> " + bmp.getWidth() + " h -> " +bmp.getHeight());
            bitmap = b;
        }


        isDownloading.set(false);

        // 没有监听者时直接标记为可显示
        if (picLoadListeners.size() <= 0) {
            setBitmapReady(true);
        }

        // The path is rebuilt before listeners run, so their calls to intersect already see the
        // new size.
        constructPath();
        // 通知监听者加载成功
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadSuccess(this);
        }
    }

    public void addPicLoadListener(PicLoadListener picLoadListener) {
        // Duplicate listeners are ignored. The list is a plain ArrayList, read by index on the
        // pool thread during callbacks.
        if (!picLoadListeners.contains(picLoadListener)) {
            picLoadListeners.add(picLoadListener);
        }

    }

    /**
     * Copies geometry, URL and size limits, but not the bitmap, category or listeners.
     * setCloneBound carries over the current size, so getBound works before the clone has
     * downloaded its own bitmap. The id has the form original id + "_c_" + three letters + millis
     * % 100, for example "p1_c_KQB42". transformEnd at the end recomputes the transformed position
     * and the path.
     */
    @Override
    public MSGraphic clone() {
        MSGraphicPic clone = new MSGraphicPic();
        clone.setId(getId() + "_c_"  + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        clone.setTransformMatrix(getTransformMatrix());
        clone.setMaxSize(maxWidth, maxHeight);
        clone.setUrl(url);
        clone.setCloneBound(getWidth(), getHeight());
        clone.setMemSize(getMemSize());

        clone.setPos_x(getPos_x());
        clone.setPos_y(getPos_y());
        clone.setOrigin_pos_x(getOrigin_pos_x());
        clone.setOrigin_pos_y(getOrigin_pos_y());
        clone.setTransformed_pos_x(getTransformed_pos_x());
        clone.setTransformed_pos_y(getTransformed_pos_y());

        clone.setOriginLayerSize(getOriginLayerSize());
        clone.setOriginDrawerSize(getOriginDrawerSize());
        clone.setRelativeMatrix(getRelativeMatrix());
        clone.transformEnd();

        return clone;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the graphic is unavailable or overlay-resident. An unloaded
        // picture is logged and skipped.
        if (isAvailable() && !isOverlayResident()) {
            if (isToUnload.get()) {
                MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG,
                    "pic_draw_skip_unloaded", 
                    "want to draw but is unloaded: " + MSGraphicPic.this);
                return;
            }
            super.draw(canvas);
        }
    }

    @Override
    protected String generateCloneGraphicId() {
        // nextInt(25) yields 0..24, so each character falls in 'A'..'Y'.
        char firstCapChar= (char) (random.nextInt(25) + 65);
        char secondCapChar= (char) (random.nextInt(25) + 65);
        char thirdCapChar= (char) (random.nextInt(25) + 65);
        String cloneId = firstCapChar + "";
        cloneId += secondCapChar;
        cloneId += thirdCapChar;
        return cloneId;
    }

    @Override
    public RectF getBound() {

        // The 1x1 default remains only when a bitmap exists but is unloading.
        int l_w = 1;
        int l_h = 1;
        if (bitmap == null) {
            l_w = cloneWidth;
            l_h = cloneHeight;
        } else {
            if (!isToUnload.get()) {
                l_w = bitmap.getWidth();
                l_h = bitmap.getHeight();
            }
        }

        // The box is axis-aligned after mapping. For example, pos (10,20), a 100x50 bitmap and a
        // scale of 2 give (20,40,220,140).
        RectF rect = new RectF(pos_x, pos_y, pos_x + l_w, pos_y + l_h);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rect);
        }
        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, TAG,
            "pic_bound_ready", 
            "getBound -> " + rect);
        return rect;
    }

    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return cloneHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * When memSize is unset, the size is estimated at 4 bytes per pixel. For example, 1920x1080
     * gives 8,294,400.
     */
    public long getMemSize() {

        if (memSize == 0) {
            int w = 0;
            int h = 0;
            if (bitmap == null) {
                w = cloneWidth;
                h = cloneHeight;
            } else {
                w = bitmap.getWidth();
                h = bitmap.getHeight();
            }
            return w * h * 4;
        }

        return memSize;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_PIC;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return cloneWidth;
    }

    /**
     * Tests only the two endpoints, truncated to int, against a region built from bitmapPath and
     * clipped to its integer bounds. Points lying between the endpoints are not checked.
     */
    @Override
    public boolean intersect(PointF former, PointF latter) {
        if (!isAvailable()) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }

        RectF bound = new RectF();
        bitmapPath.computeBounds(bound, true);

        Region bitmapRegion = new Region();
        // Region.setPath needs a clip region, and here the clip is the path's own bounding box.
        bitmapRegion.setPath(bitmapPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
        return bitmapRegion.contains((int) former.x, (int) former.y) || bitmapRegion.contains((int) latter.x, (int) latter.y);
    }

    /**
     * Returns true if any corner of the transformed picture lies in the erase region. Otherwise it
     * falls back to quickContains, which is true only when the region is a single rectangle that
     * fully covers the picture's mapped bounding box.
     */
    @Override
    public boolean intersect(Region eraseRegion) {
        if (!isAvailable() || bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float[] pts = new float[]{
                pos_x, pos_y, pos_x + w, pos_y,
                pos_x + w, pos_y + h, pos_x, pos_y + h
        };
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(pts);
        }
        for (int i = 0; i < pts.length; i += 2) {
            if (eraseRegion.contains((int)pts[i], (int)pts[i + 1])) {
                return true;
            }
        }
        RectF originRect = new RectF(pos_x, pos_y, pos_x + w, pos_y + h);
        getTransformMatrix().mapRect(originRect);
        return eraseRegion.quickContains((int)originRect.left,
                (int)originRect.top,
                (int)originRect.right,
                (int)originRect.bottom);
    }

    public void loadBitmap() {

        if (bitmapLoadSubmitor != null) {
            MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG,
                "pic_load_skip_task_exists", 
                "bitmapLoadSubmitor 不为空", 
                null);
            return;
        }

        // 一些判断
        if (url.isEmpty()) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, 
                "pic_load_skip_url_empty",
                "图形 -> " + getId() + " url 为空", 
                null,
                null);
            return;
        }

        // The submitted body runs on a pool thread. Its result reaches the graphic only through
        // onLoadBitmapSuccess or onLoadBitmapFailed.
        bitmapLoadSubmitor = PicLoadExecutorPool.submit(new Submitor() {
            @Override
            public void run() {

                try {


                    // Drops an earlier Glide request before a new one replaces the field.
                    if (bitmapLoadTarget != null) {
                        bitmapLoadTarget.cancel(true);
                    }

                    Context context = GlobalDataManager.getInstance().getContext();

                    MSWBLogger.d(MSWBLogType.WB_MEDIA, TAG,
                        "pic_load_start", 
                        "打印一下图片下载的URL -> " + url);

                    RequestOptions options = RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // centerInside downsizes the decoded picture to fit within maxWidth x
                    // maxHeight, keeping its aspect ratio.
                    bitmapLoadTarget = Glide.with(Glide.get(context).getContext())
                            .asBitmap()
                            .load(url)
                            .apply(RequestOptions.centerInsideTransform())
                            .submit(maxWidth, maxHeight);

                    // Blocks this pool thread until Glide delivers a bitmap or throws.
                    Bitmap btm = bitmapLoadTarget.get();
                    if (btm != null) {
                        // If unload ran during the download, the result is dropped and no listener
                        // is notified.
                        if (isToUnload.get()) {
                            return;
                        }
                        onLoadBitmapSuccess(btm);
                    } else {
                        onLoadBitmapFailed();
                    }
                } catch (Exception e) {
                    // Any failure, including a cancelled future, is logged and then reported to
                    // listeners as a load failure.
                    handleLoadException(e);
                    onLoadBitmapFailed();
                }
            }

        });
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The field is read once into a local, so the null, recycled and ready checks and the draw
        // all use the same bitmap even if the field changes on another thread.
        Bitmap currentBitmap = bitmap;
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG,
            "pic_draw_state", 
            "进来了吗 -> " + (currentBitmap == null) + " + " + isBitmapReady.get());

        if (currentBitmap != null) {
            MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG,
                "pic_draw_bitmap_state", 
                "进来了2 -> " + currentBitmap.isRecycled());
        }

        if (currentBitmap == null || currentBitmap.isRecycled() || !isBitmapReady.get()) {

            // Only a missing bitmap triggers a download. A recycled or not-yet-ready bitmap just
            // skips this frame.
            if (!isDownloading.get() && currentBitmap == null) {
                MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG,
                    "pic_bitmap_missing_reload", 
                    "图片bitmap为空,去下载",
                    null);
                // Set before reload so that later frames do not start a second download while this
                // one is pending.
                isDownloading.set(true);
                reload();
            }
            return;
        }

        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG,
            "pic_draw_bitmap", 
            "进来了吗");
        // Drawn at the local position. Any canvas transform is left to the caller of onDraw.
        canvas.drawBitmap(currentBitmap, pos_x, pos_y, picPaint);
    }

    private void handleLoadException(Exception e) {
        // Glide通常会抛出GlideException包装底层错误
        if (e.getCause() instanceof GlideException) {
            GlideException glideException = (GlideException) e.getCause();
            for (Throwable throwable : glideException.getRootCauses()) {
                // An OutOfMemoryError among the root causes is logged with a short message and
                // without the exception.
                if (throwable instanceof OutOfMemoryError) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG,
                        "pic_load_oom", 
                        "OOM during bitmap loading",
                        null,
                        null);
                    return;
                }
            }
        }
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG,
            "pic_load_exception", 
            "bitmap loading failed",
            e,
            null);
    }

    @Override
    public void release() {
        // Unload and onPicLoadRemoved run only while isReleased is false. The clean-up below runs
        // on every call.
        if (!isReleased.get()) {
            unload();

            for (int i = 0; i < picLoadListeners.size(); i++) {
                picLoadListeners.get(i).onPicLoadRemoved(this);
            }
        }
        picLoadListeners.clear();

        isDownloading.set(false);
        bitmap = null;
        compatibleBaseBitmap = null;
        super.release();
    }

    @Override
    public void unload() {
        // The flag is set first so that a load finishing concurrently discards its bitmap at the
        // isToUnload check. The bitmap field itself is kept.
        isToUnload.set(true);
        setBitmapReady(false);

        // 不再操作图片加载
        if (bitmapLoadSubmitor != null) {
            bitmapLoadSubmitor.cancel();
            bitmapLoadSubmitor = null;
        }

        if (bitmapLoadTarget != null) {
            Context context = GlobalDataManager.getInstance().getContext();
            // The cast is needed because the field is typed as Future, while Glide's clear takes a
            // target.
            Glide.with(Glide.get(context).getContext()).clear((FutureTarget<Bitmap>) bitmapLoadTarget);
            bitmapLoadTarget = null;
        }
        MSWBLogger.i(MSWBLogType.WB_MEDIA, TAG,
            "pic_unload_done", 
            "pic unload and glide task cleared");
    }

    @Override
    public void reload() {
        // The flag is cleared before loading. loadBitmap still returns early if an earlier
        // submitor was never reset by unload.
        isToUnload.set(false);
        loadBitmap();
    }

    public void removePicLoadListener(PicLoadListener picLoadListener) {
        picLoadListeners.remove(picLoadListener);
    }

    public void setBitmapReady(boolean ableDisplay) {
        isBitmapReady.set(ableDisplay);
    }

    public void setCloneBound(int width, int height) {
        cloneWidth = width;
        cloneHeight = height;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxSize(int w, int h) {
        this.maxWidth = w;
        this.maxHeight = h;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    @Override
    public void setTransformMatrix(Matrix transformMatrix) {
        this.transformMatrix = new Matrix();
        this.transformMatrix.set(transformMatrix);
        constructPath();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Loads the picture again on the calling thread and blocks until it arrives. COMPATIBLE
     * pictures are stretched over the whole canvas between onPreDraw and onEndDraw. Other pictures
     * replace the bitmap field, are marked ready, and go through the normal draw path.
     */
    @Override
    public void snapShot(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }

        // 同步加载任务
        FutureTarget<Bitmap> snapshotTarget = Glide.with(Glide.get(GlobalDataManager.getInstance().getContext()).getContext())
                .asBitmap()
                .load(url)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.centerInsideTransform())
                .submit(maxWidth, maxHeight);

        try {
            Bitmap currentBitmap = snapshotTarget.get();
            if (currentBitmap != null) {
                if (getPicCategory() == MSPicCategory.COMPATIBLE) {
                    onPreDraw(canvas);
                    // A null source means the whole bitmap. The destination is the full canvas, so
                    // the aspect ratio is not kept; for example, a 1000x1000 picture on a
                    // 1920x1080 canvas is stretched wider than it is tall.
                    canvas.drawBitmap(currentBitmap, null,
                            new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), picPaint);
                    onEndDraw(canvas);
                    Glide.with(Glide.get(GlobalDataManager.getInstance().getContext()).getContext()).clear(snapshotTarget);
                } else {
                    bitmap = currentBitmap;
                    isBitmapReady.set(true);
                    super.draw(canvas);
                }
            } else {
                MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG,
                    "pic_snapshot_bitmap_missing", 
                    "bitmap没有了", 
                    null);
            }
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG,
                "pic_snapshot_load_fail", 
                "Snapshot load failed",
                e,
                null);
        }
    }

    /**
     * 兼容模式背景快照：按铺满画布的比例居中绘制
     */
    public void snapShotCompatibleBackground(Canvas canvas) {
        // Unlike snapShot, this method keeps the aspect ratio and crops whatever overflows the
        // canvas. It leaves the bitmap field untouched.
        if (!isAvailable()) {
            return;
        }

        Context context = GlobalDataManager.getInstance().getContext();

        // Glide加载任务
        FutureTarget<Bitmap> futureBitmap = Glide.with(Glide.get(context).getContext())
                .asBitmap()
                .load(url)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .submit(maxWidth, maxHeight);

        // The finally block clears the Glide request on every path, including the early return
        // when the bitmap is null.
        try {
            // This local bitmap shadows the field, so the graphic's displayed bitmap is not
            // replaced.
            Bitmap bitmap = futureBitmap.get();
            if (bitmap == null || bitmap.isRecycled()) {
                MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG,
                    "pic_snapshot_compatible_bitmap_missing", 
                    "compatible snapshot bitmap is null",
                    null);
                return;
            }

            //核心缩放逻辑：铺满取大值 (Max模式)
            float canvasWidth = canvas.getWidth();
            float canvasHeight = canvas.getHeight();
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            // 优先保证填满屏幕：取较大比例进行拉伸展示
            float scale = Math.max(canvasWidth / bitmapWidth,
                    canvasHeight / bitmapHeight);

            // 计算缩放后的真实显示尺寸
            float drawWidth = bitmapWidth * scale;
            float drawHeight = bitmapHeight * scale;

            // The overflow is split evenly between the two sides. With a 1920x1080 canvas and a
            // 1000x1000 picture, scale = max(1.92,1.08) = 1.92, so the picture is drawn at
            // 1920x1920 with offsetY = -420. That cuts off 420 px at both top and bottom.
            float offsetX = (canvasWidth - drawWidth) * 0.5f;
            float offsetY = (canvasHeight - drawHeight) * 0.5f;

            // 浮点数坐标绘制
            RectF destRect = new RectF(offsetX, offsetY,
                    offsetX + drawWidth,
                    offsetY + drawHeight);

            // 执行绘制 (此时图片已完全铺满画布)
            canvas.drawBitmap(bitmap, null, destRect, picPaint);

        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG,
                "pic_snapshot_compatible_fail", 
                "snapShotCompatibleBackground failed",
                e,
                null);
        } finally {
            // 释放Glide资源
            Glide.with(Glide.get(context).getContext()).clear(futureBitmap);
        }
    }

    @Override
    public void addChild(MSGraphic childOne) {
        // this class has no child
    }

    @Override
    public void transformEnd() {
        // Uses transformMatrix directly. For example, pos (10,20) under a translation of (5,5)
        // gives a transformed position of (15,25).
        float[] srcPos = new float[]{pos_x, pos_y};
        transformMatrix.mapPoints(srcPos);
        transformed_pos_x = srcPos[0];
        transformed_pos_y = srcPos[1];

        constructPath();
    }

    @Override
    public boolean canBeRecterasure() {
        // Only NORMAL pictures take part in rectangle erasure; COMPATIBLE ones do not.
        return getPicCategory() == MSPicCategory.NORMAL;
    }

    public void setPos_x(float pos_x) {
        this.pos_x = pos_x;
    }

    public void setPos_y(float pos_y) {
        this.pos_y = pos_y;
    }

    public void setOrigin_pos_x(float origin_pos_x) {
        this.origin_pos_x = origin_pos_x;
    }

    public void setOrigin_pos_y(float origin_pos_y) {
        this.origin_pos_y = origin_pos_y;
    }

    public float getPos_x() {
        return pos_x;
    }

    public float getPos_y() {
        return pos_y;
    }

    public float getTransformed_pos_x() {
        return transformed_pos_x;
    }

    public void setTransformed_pos_x(float transformed_pos_x) {
        this.transformed_pos_x = transformed_pos_x;
    }

    public float getTransformed_pos_y() {
        return transformed_pos_y;
    }

    public void setTransformed_pos_y(float transformed_pos_y) {
        this.transformed_pos_y = transformed_pos_y;
    }

    public float getOrigin_pos_x() {
        return origin_pos_x;
    }

    public float getOrigin_pos_y() {
        return origin_pos_y;
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int parentWidthAfterChange, int parentHeightAfterChange) {

    }

    /**
     * The ratio is the original drawer size over the new parent size. For example, an original
     * 1920x1080 drawer and a new 960x540 parent give scales of 2 and 2, turning a 960x540 base
     * into 1920x1080. It returns early for non-COMPATIBLE pictures, for a null bitmap, and when
     * any scale or local drawer size is zero.
     */
    @Override
    public void updateFrame4CanvasSizeChanged(int parentWidthAfterChange, int parentHeightAfterChange) {
        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, TAG, "pic_frame_resize_start", "updateFrame4CanvasSizeChanged");

        int localWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int localHeight = GlobalDataManager.getInstance().getDrawerHeight();

        float widthScale = (float) getOriginDrawerSize().getWidth() / parentWidthAfterChange;
        float heightScale = (float) getOriginDrawerSize().getHeight()/ parentHeightAfterChange;

        if (widthScale == 0 || heightScale == 0 || localWidth == 0 || localHeight == 0) {
            return;
        }

        // 仅兼容模式的背景图需要缩放
        if (picCategory != MSPicCategory.COMPATIBLE) {
            return;
        }

        // 图片尚未加载时无需缩放
        if (bitmap == null) {
            return;
        }

        //  windowSize变化的时候 如果是原比例适配过来的背景图 需要做相应的缩放
        Bitmap base = compatibleBaseBitmap != null ? compatibleBaseBitmap : bitmap;
        int w = Math.round(base.getWidth() * widthScale);
        int h = Math.round(base.getHeight() * heightScale);
        bitmap = Bitmap.createScaledBitmap(base, w, h, true);
        // 背景从原点开始绘制
        pos_x = 0;
        pos_y = 0;
        constructPath();
    }

    @Override
    public void resetTransformState() {
        // Only the matrices are reset. bitmapPath and the transformed position keep their old
        // values until transformEnd or setTransformMatrix runs.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }

    }

    /**
     * Compares the picture's transformed axis-aligned box with targetRect. The checks run in
     * order: full containment, then corners of each rectangle inside the other, then crossings of
     * any edge pair.
     */
    @Override
    public boolean isCollidingWith(RectF targetRect) {
        if (!isAvailable() || bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        RectF originRect = new RectF(pos_x, pos_y, pos_x + getWidth(), pos_y + getHeight());
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(originRect);
        }

        if (targetRect.contains(originRect)) {
            return true;
        }

        // Target corners are listed in order around the rectangle, so TL[i] to TL[(i+1)%4] is one
        // edge. AL lists the picture's corners the same way.
        PointF[] TL = new PointF[]{
                new PointF(targetRect.left, targetRect.top),
                new PointF(targetRect.right, targetRect.top),
                new PointF(targetRect.right, targetRect.bottom),
                new PointF(targetRect.left, targetRect.bottom)
        };

        for (int i = 0; i < 4; i++) {
            if (originRect.contains(TL[i].x, TL[i].y)) {
                return true;
            }
        }

        PointF[] AL = new PointF[]{
                new PointF(originRect.left, originRect.top),
                new PointF(originRect.right, originRect.top),
                new PointF(originRect.right, originRect.bottom),
                new PointF(originRect.left, originRect.bottom)
        };

        for (int i = 0; i < 4; i++) {
            if (targetRect.contains(AL[i].x, AL[i].y)) {
                return true;
            }
        }

        // Two segments cross when each one's endpoints fall on opposite sides of the other, as
        // judged by isCCW. Collinear or touching segments give equal isCCW values and therefore
        // count as not crossing.
        Function<PointF[], Boolean> checkLineCrossEachOther = pts -> {
            if (isCCW(pts[0], pts[2], pts[3]) != isCCW(pts[1], pts[2], pts[3])
                    &&
                    isCCW(pts[0], pts[1], pts[2]) != isCCW(pts[0], pts[1], pts[3])) {
                return true;
            } else {
                return false;
            }
        };

        // 逐对检查两个矩形的边是否相交
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                PointF[] pts = new PointF[]{
                        TL[i], TL[(i + 1) % 4], AL[j], AL[(j + 1) % 4]
                };
                if (checkLineCrossEachOther.apply(pts)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the cross product of (p2-p1) and (p3-p1) is positive. For example, p1 (0,0), p2
     * (1,0) and p3 (0,1) give 1*1 > 0*0, which is true.
     */
    private boolean isCCW(PointF p1, PointF p2, PointF p3) {
        return (p3.y - p1.y) * (p2.x - p1.x) > (p2.y - p1.y) * (p3.x - p1.x);
    }
}
