/*
 * Holds a bitmap placed by a transform matrix, plus a rectangular outline Path mapped through that
 * matrix for hit tests. Without a bitmap, width, height, bounds and memory estimate come from the
 * clone size, so a copy made by clone can be measured before it has a bitmap of its own.
 * onLoadBitmapSuccess stores the bitmap, rebuilds the outline and notifies listeners. Drawing also
 * needs the ready flag, which is set automatically only when no listener is registered. The unload
 * flag and the superclass availability check gate drawing and hit tests.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.gartanix.mswbframework.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FGraphic的子类图形，图片
 */

public class FGraphicPic extends FGraphic {

    private static final String TAG = FGraphicPic.class.getSimpleName();

    // 图片资源的URL
    private String url;

    // 图片加载任务
    private Future<Bitmap> bitmapLoadTarget = null;

    // 当前图片的实际Bitmap
    private Bitmap bitmap;

    // 图形的实际bitmap不存在时，提供图形的宽高
    private int cloneWidth = 0;

    /**
     * Used by getWidth, getHeight, getBound and getMemSize whenever bitmap is null.
     */
    private int cloneHeight = 0;

    // Bitmap均为矩形的Bitmap，这里为了转换rotation等方便，设置Path
    private Path bitmapPath = new Path();

    // 标识当前图片是否可绘制
    private AtomicBoolean isBitmapReady = new AtomicBoolean(false);

    // 标识当前图片是否已卸载
    private AtomicBoolean isToUnload = new AtomicBoolean(false);

    // 默认最大宽高为(1920, 1080)
    private int maxHeight = DEFAULT_MAX_HEIGHT;

    /**
     * The limits are only stored, returned and copied to clones here.
     */
    private int maxWidth = DEFAULT_MAX_WIDTH;

    // 记录占用的内存
    private long memSize = 0;

    // 图片加载监听
    private List<PicLoadListener> picLoadListeners = new ArrayList<PicLoadListener>();

    private static final int DEFAULT_MAX_HEIGHT = 1080;

    private static final int DEFAULT_MAX_WIDTH = 1920;

    private Paint picPaint = new Paint();

    private Random random = new Random();

    public FGraphicPic() {
        super();
        picPaint.setFlags(Constants.paintFlag);
        // Starts from an identity matrix; no bitmap exists yet, so the outline built here is
        // empty.
        setTransformMatrix(new Matrix());
    }

    private void constructPath() {
        bitmapPath.reset();
        // With no bitmap the outline stays empty, so outline-based hit tests find nothing.
        if (bitmap == null)
            return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Outline in bitmap pixel coordinates, then mapped by the matrix; a rotation gives a
        // rotated quadrilateral rather than an axis-aligned box.
        bitmapPath.moveTo(0, 0);
        bitmapPath.lineTo(width, 0);
        bitmapPath.lineTo(width, height);
        bitmapPath.lineTo(0, height);
        bitmapPath.lineTo(0, 0);
        if (getTransformMatrix() != null) {
            bitmapPath.transform(getTransformMatrix());
        }
    }

    private void onLoadBitmapFailed() {
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadFailed(this, "");
        }
    }

    private void onLoadBitmapSuccess(Bitmap bitmap) {
        this.bitmap = bitmap;
        // 没有加载监听器时直接标记为可绘制
        if (picLoadListeners.size() <= 0) {
            setBitmapReady(true);
        }
        // Rebuilt after the bitmap is stored so the outline takes the new size.
        constructPath();

        // 通知监听器加载成功
        for (int i = 0; i < picLoadListeners.size(); i++) {
            picLoadListeners.get(i).onPicLoadSuccess(this);
        }

    }

    public void addPicLoadListener(PicLoadListener picLoadListener) {
        // A listener already in the list, by equals, is not added again.
        if (!picLoadListeners.contains(picLoadListener))
            picLoadListeners.add(picLoadListener);
    }

    @Override
    public FGraphic clone() {

        FGraphicPic graphicPic = new FGraphicPic();

        // The id is this id, "_c_", three random letters and the current milliseconds mod 100,
        // such as "p1_c_KQB42".
        graphicPic.setId(getId() + "_c_" + generateCloneGraphicId()
                + System.currentTimeMillis() % 100);
        graphicPic.setTransformMatrix(getTransformMatrix());
        graphicPic.setMaxSize(maxWidth, maxHeight);
        graphicPic.setUrl(url);
        // The clone gets the current size and memory value but not the bitmap, so its bounds come
        // from the clone size until it gets one.
        graphicPic.setCloneBound(getWidth(), getHeight());
        graphicPic.setMemSize(getMemSize());
        return graphicPic;
    }

    @Override
    public void addChild(FGraphic graphic) {
    }

    @Override
    public void draw(Canvas canvas) {
        // onPreDraw, onDraw and onEndDraw run only when the picture is available and no unload is
        // pending.
        if (!isAvailable())
            return;
        if (isToUnload.get()) {
            Log.d(TAG, "want to draw but is unloaded::::::::::::::::::::" + this);
            return;
        }
        onPreDraw(canvas);
        onDraw(canvas);
        onEndDraw(canvas);

    }

    /**
     * 随机生成三个辅助大写字母，用于后续组装graphicId
     * @return 返回大写字母组合的随机String
     */
    @Override
    protected String generateCloneGraphicId() {
        // Each letter is 65 plus a value from 0 to 24, so only 'A' through 'Y' appear.
        return "" + (char)(65 + random.nextInt(25)) + (char)(65 + random.nextInt(25)) +
                (char)(65 + random.nextInt(25));
    }

    @Override
    public RectF getBound() {
        int width = 0, height = 0;
        // No bitmap uses the clone size, a loaded bitmap its pixel size, and a bitmap pending
        // unload 1x1; mapRect then gives the axis-aligned box around the mapped rect.
        if (bitmap == null) {
            width = cloneWidth;
            height = cloneHeight;
        } else if (!isToUnload.get()) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = 1;
            height = 1;
        }
        RectF rectF = new RectF(0, 0, width, height);

        getTransformMatrix().mapRect(rectF);
        return rectF;
    }
    public int getHeight() {
        return this.bitmap != null ? bitmap.getHeight() : cloneHeight;
    }
    public int getMaxHeight() {
        return maxHeight;
    }
    public int getMaxWidth() {
        return maxWidth;
    }
    public long getMemSize() {
        // Zero means no value was set, so 4 bytes per pixel is returned without storing it; a
        // 100x50 size gives 20000.
        if (memSize == 0) {
            int width, height;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else {
                width = cloneWidth;
                height = cloneHeight;
            }
            return width * height * 4;
        }
        return memSize;
    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_PIC;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return this.bitmap != null ? bitmap.getWidth() : cloneWidth;
    }

    @Override
    public boolean intersect(PointF start, PointF end) {
        if (!isAvailable())
            return false;
        if (bitmap == null)
            return false;
        RectF bound = new RectF();
        // The clip is the outline's bounds truncated to int, so setPath rasterizes the outline
        // into whole pixels; the end points are truncated the same way.
        bitmapPath.computeBounds(bound, true);
        Region pathRegion = new Region();
        Region clip = new Region((int)bound.left, (int)bound.top, (int)bound.right, (int)bound.bottom);
        pathRegion.setPath(bitmapPath, clip);
        if (pathRegion.contains((int)start.x, (int)start.y)
                || pathRegion.contains((int)end.x, (int)end.y))
            return true;
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        if (!isAvailable())
            return false;
        // Unlike the point test, a recycled bitmap also gives false here.
        if (bitmap == null || bitmap.isRecycled())
            return false;
        // 四个角点中任一点在区域内即视为相交

        float pts[] = new float[] {0, 0, bitmap.getWidth(), 0,
                bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // The corners are mapped through the matrix so the test follows rotation and scale.
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(pts);
        }
        if (region.contains((int)pts[0], (int)pts[1]) || region.contains((int)pts[2], (int)pts[3])
                || region.contains((int)pts[4], (int)pts[5]) || region.contains((int)pts[6], (int)pts[7]))
            return true;
        // 否则判断图片区域是否包含整个region
        RectF bound = new RectF();
        bitmapPath.computeBounds(bound, true);
        Region pathRegion = new Region();
        Region clip = new Region((int)bound.left, (int)bound.top, (int)bound.right, (int)bound.bottom);
        pathRegion.setPath(bitmapPath, clip);
        // quickContains is true only when the outline's region is a single rectangle holding the
        // region's bounding box, so a rotated picture that fully covers the region can still give
        // false.
        boolean res = pathRegion.quickContains(region.getBounds());
        return res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a non-recycled bitmap exists and the ready flag is set.
        if (bitmap == null || bitmap.isRecycled() || !isBitmapReady.get())
            return;
        Matrix temp = new Matrix();
        temp.set(transformMatrix);
        canvas.drawBitmap(bitmap, temp, picPaint);
    }

    @Override
    public void release() {
        // unload and the removal notice run only while the released flag is false; super.release
        // runs every time.
        if (!isReleased.get()) {
            unload();
            // 资源释放，通知外界
            for (int i = 0; i < picLoadListeners.size(); i++) {
                picLoadListeners.get(i).onPicLoadRemoved(this);
            }
        }
        super.release();
    }

    public void loadBitmap() {

    }

    @Override
    public void reload() {
        // The unload flag is cleared first so draw and getBound treat the picture as loaded again.
        isToUnload.set(false);
        loadBitmap();
    }

    public void removePicLoadListener(PicLoadListener picLoadListener) {
        picLoadListeners.remove(picLoadListener);
    }

    public void setBitmapReady(boolean ready) {
        isBitmapReady.set(ready);
    }

    public void setCloneBound(int width, int height) {
        cloneWidth = width;
        cloneHeight = height;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public void setMemSize(long size) { memSize = size; }

    @Override
    public void setTransformMatrix(Matrix matrix) {
        // The matrix is copied, so later changes to the caller's matrix, including the source
        // picture's in clone, don't move this one; the outline is rebuilt from the copy.
        this.transformMatrix = new Matrix();
        this.transformMatrix.set(matrix);
        constructPath();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void snapShot(Canvas canvas) {
        if (!isAvailable())
            return;
    }

    @Override
    public void transformEnd() {
        // Rebuilds the outline from the current matrix so hit tests follow a finished transform.
        constructPath();
    }

    @Override
    public void unload() {
    }

}
