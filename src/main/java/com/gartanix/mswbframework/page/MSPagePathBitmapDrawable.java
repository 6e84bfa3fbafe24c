/*
 * Page background that draws a bitmap read from a local file path or an asset path, with the
 * background color filled behind it. reload starts a decode on a pool worker through loadBitmap,
 * which passes the result to setBitmap and asks the drawer to redraw with BG_CHANGED. unload
 * raises isToUnload, so a decode that finishes late recycles its bitmap instead of installing it.
 * snapShot takes a separate route: it loads the same path synchronously through Glide and scales
 * it to fit the given canvas. With adaptive decode on, images larger than the drawer size are
 * subsampled by a power of two.
 */
package com.gartanix.mswbframework.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool;
import com.gartanix.mswbframework.utils.threads.Submitor;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MSPagePathBitmapDrawable extends MSPageBitmapBgDrawable {

    private static String TAG ="MSPagePathBitmapDrawable";
    // 是否开启自适应解码优化，默认为false
    private boolean enableAdaptiveDecode = false;

    public void setEnableAdaptiveDecode(boolean enableAdaptiveDecode) {
        this.enableAdaptiveDecode = enableAdaptiveDecode;
    }

    public MSPagePathBitmapDrawable() {
    }

    public MSPagePathBitmapDrawable(MSWhiteboardDrawer drawer) {
        super(drawer);
    }

    private boolean isAssertPath(String path) {
        return path.startsWith("file:///android_asset/");
    }

    /**
     * Shared between the caller's thread and the load worker: unload sets it, reload clears it,
     * and both the worker (before publishing a bitmap) and draw read it.
     */
    protected AtomicBoolean isToUnload = new AtomicBoolean(false);

    /**
     * Handle of the pending or last decode task. It stays set after a successful load, so the next
     * loadBitmap call takes the cancel-and-restart branch.
     */
    private Submitor loadBitmapTask = null;

    private  CustomTarget<Bitmap> snapshotTarget;
    /**
     * Submits one decode of the given path. If a task handle already exists, it cancels that task,
     * clears the handle and calls itself once, and that call then takes the submit branch.
     */
    private void loadBitmap(String bitmapPath){
         final String path = bitmapPath;
         if(loadBitmapTask == null){
             loadBitmapTask = RemoveableExecutorPool.submit(new Submitor() {
                 @Override
                 public void run() {
                     Bitmap bitmap = null;
                     // The decode runs on the pool thread, so the asset or file read does not
                     // block the caller.
                     if(isAssertPath(path)){
                         bitmap = loadAssertBitmap(path);
                     }else{
                         bitmap = loadOtherBitmaps(path);
                     }
                     if(bitmap!=null){
                         // Checked after decoding because unload may have run in the meantime; the
                         // new bitmap is recycled rather than installed, so an unloaded page does
                         // not keep its pixels.
                         if(isToUnload.get()){
                             loadBitmapTask = null;
                             bitmap.recycle();
                         }else{
                             setBitmap(bitmap);
                             if(drawer != null){
                                 //请求重绘
                                 MSWBLogger.i(MSWBLogType.WB_PAGE, TAG, "bg_changed_dispatch", "dispatch BG_CHANGED after bitmap loaded");
                                 // Posted after setBitmap, so the redraw runs with the new bitmap
                                 // already in place.
                                 drawer.requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.BG_CHANGED,null));
                             } else {
                                 MSWBLogger.w(MSWBLogType.WB_PAGE, TAG, "bg_changed_skip", "drawer is null when bitmap loaded", null);
                             }
                         }
                     } else {
                         MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG, "bitmap_load_fail", "bitmap is null after load", null);
                     }
                 }
             });
         }else{
            MSWBLogger.i(MSWBLogType.WB_THREAD, TAG, "bitmap_load_task_replace", "loadBitmapTask already exists, cancel and restart");
            if(loadBitmapTask != null){
                loadBitmapTask.cancel();
                loadBitmapTask=null;
            }
            loadBitmap(path);
         }

    }


    /**
     * Local file or asset path to decode. It starts empty, and snapShot skips an empty or null
     * path.
     */
    private String path = "";
    /**
     * Read only by isSame, where it serves as the image's identity; loading never uses it.
     */
    private String downloadUrlString ="";

    @Override
    public MSPageBgDrawable clone() {
        // Copies only the drawer, the path and the adaptive-decode flag. The copy has no load task
        // until reload is called on it, and its download URL keeps the empty default.
        MSPagePathBitmapDrawable clone = new MSPagePathBitmapDrawable(drawer);
        clone.setBitmapPath(path);
        clone.setEnableAdaptiveDecode(this.enableAdaptiveDecode);
        return clone;
    }

    @Override
    public void draw(Canvas canvas) {
        // Once unload has flagged this drawable, nothing is painted, not even the background
        // color.
        if(isToUnload.get()){
            return;
        }
        // The fill comes first, so any area the parent's bitmap drawing leaves uncovered shows
        // bgColor.
        canvas.drawColor(bgColor);
        super.draw(canvas);
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getType() {
        return MSPageBgType.PATHBITMAP_BG;
    }

    /**
     * Returns null without reading when there is no drawer or its context is null, and also on any
     * IOException such as a missing asset.
     */
    public Bitmap loadAssertBitmap(String abstractPath){
        String fileName = abstractPath.replace("file:///android_asset/","");
        Context context = null;
        if(drawer != null){
            context = drawer.getContext();
        }
        if(context == null){
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            if(enableAdaptiveDecode) {
                // Opens the asset a second time because getAdaptiveOptions reads and closes its
                // own stream to get the bounds; in is still unread and is decoded with the
                // resulting options.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, getAdaptiveOptions(context, context.getAssets().open(fileName)));
                in.close();
                return bitmap;
            }else{
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
        } catch (IOException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "bitmap_load_fail", "load asset bitmap failed", e, null);
        }
        return null;
    }

    /**
     * Reads the path as a plain file. A missing file raises FileNotFoundException, which is logged
     * and becomes null. Without a drawer, adaptive decode is skipped and the full-size image is
     * decoded.
     */
    public Bitmap loadOtherBitmaps(String fileAbstractPath){
        try {
            File file = new File(fileAbstractPath);
            InputStream fis = new FileInputStream(file);
            if(enableAdaptiveDecode && drawer != null) {
                // Same two-stream pattern as the asset loader: the second FileInputStream only
                // feeds the bounds pass.
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, getAdaptiveOptions(drawer.getContext(), new FileInputStream(file)));
                fis.close();
                return bitmap;
            }else{
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                return bitmap;
            }

        } catch (IOException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "bitmap_load_fail", "load local bitmap failed", e, null);
        }
        return null;
    }

    /**
     * 自适应解码优化
     * The image size is read from boundsIn, a second stream of the same image, closed here.
     */
    private BitmapFactory.Options getAdaptiveOptions(Context context, InputStream boundsIn) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no pixels.
        BitmapFactory.decodeStream(boundsIn, null, options);
        boundsIn.close();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The target size is the drawer size held by GlobalDataManager, not the canvas size.
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();

        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        int inSampleSize = 1;
        // Example: drawer 1920x1080 and image 4000x3000 give halves 2000x1500. At size 1, both
        // 1500>=1080 and 2000>=1920 hold, so the size becomes 2. At 2, 750<1080 ends the loop, and
        // the image decodes at 2000x1500, still no smaller than the drawer. An image that fits on
        // both sides keeps size 1.
        if(realHeight>height||realWidth>width){
            int halfHeight = realHeight/2;
            int halfWidth = realWidth/2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight/inSampleSize)>=height
                    && (halfWidth/inSampleSize)>=width) {
                inSampleSize *= 2;
            }

        }

        options.inSampleSize =inSampleSize;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        return options;
    }

    @Override
    public void reload() {
        // Cleared before submitting, so the new task installs its bitmap instead of recycling it.
        isToUnload.set(false);
        loadBitmap(path);
    }

    public String getBitmapPath() {
        return path;
    }

    public void setBitmapPath(String path) {
        this.path = path;
    }

    @Override
    public void snapShot(Canvas canvas) {
        // Falls back to the global context when no drawer is attached. With neither context, the
        // snapshot is skipped and the canvas is left untouched.
        Context context = null;
        if(drawer !=null){
            context = this.drawer.getContext();
        }else{
            context = GlobalDataManager.getInstance().getContext();
        }
        if(context == null){
            MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG, "graphic_snapshot_skip", "snapshot skipped because context is null", null);
            return;
        }

        String targetPath = this.path;
        if(targetPath != null&&!targetPath.isEmpty()){
            // Both Glide caches are bypassed, so each snapshot reads the path afresh. The request
            // is sized to the canvas, and get() below blocks the calling thread until the load
            // finishes or fails.
            FutureTarget<Bitmap> futureTarget = Glide.with(context)
                    .asBitmap()
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .load(this.path)
                    .submit(canvas.getWidth(),canvas.getHeight());
            if(futureTarget != null){
                Bitmap bitmap = null;
                try {
                    bitmap = futureTarget.get();
                    if(bitmap!=null){
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        int cw = canvas.getWidth();
                        int ch = canvas.getHeight();
                        // Fit-centre scaling example: canvas 320x180 and bitmap 640x480 give
                        // scales 0.5 and 0.375. The smaller one, 0.375, yields 240x180, offset 40
                        // horizontally and 0 vertically, so a bgColor bar shows on each side.
                        float widthScale = cw * 1.0f / bw;
                        float heightScale = ch * 1.0f / bh;
                        float scale = Math.min(widthScale, heightScale);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate((cw - bw * scale) / 2, (ch - bh * scale) / 2);
                        canvas.drawColor(bgColor);
                        canvas.drawBitmap(bitmap,matrix,paint);
                    }else{
                        MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG, "graphic_snapshot_fail", "snapshot bitmap is null", null);
                    }
                } catch (InterruptedException e) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_snapshot_fail", "snapshot interrupted", e, null);
                } catch (ExecutionException e) {

                    // A Glide load failure arrives wrapped, and its cause is logged separately
                    // before the wrapper.
                    if (e.getCause() instanceof GlideException) {

                        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_snapshot_fail", "snapshot glide exception", e.getCause(), null);
                    }

                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_snapshot_fail", "snapshot execution exception", e, null);
                } finally {
                    // Runs on success and on failure, releasing the request's resources back to
                    // Glide.
                    Glide.with(context).clear(futureTarget);
                }
            } else {
                MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG, "graphic_snapshot_skip", "snapshot skipped because futureTarget is null", null);
            }
        } else {
            MSWBLogger.w(MSWBLogType.WB_MEDIA, TAG, "graphic_snapshot_skip", "snapshot skipped because bitmap path is empty", null);
        }
    }

    @Override
    public void unload() {
        // Raised before cancelling, so a task already past cancellation still sees it and recycles
        // its bitmap.
        isToUnload.set(true);
        if(loadBitmapTask!=null){
            loadBitmapTask.cancel();
            loadBitmapTask = null;
        }
        super.unload();
    }

    public String getDownloadUrlString() {
        return downloadUrlString;
    }

    public void setDownloadUrlString(String downloadUrlString) {
        this.downloadUrlString = downloadUrlString;
    }

    @Override
    public boolean isSame(MSPageBgDrawable drawable) {
        // Identity is the background color plus the download URL, and the path is ignored. Two
        // drawables with empty download URLs count as the same when their colors match.
        if(drawable != null && getClass() == drawable.getClass()) {
            //若下载地址与背景颜色都一样的话，则默认是同一张图
            if (getBgColor() == ((MSPagePathBitmapDrawable) drawable).getBgColor() &&
                    downloadUrlString.equals(((MSPagePathBitmapDrawable) drawable).getDownloadUrlString())) {
                return true;
            }
        }
        return false;
    }
}
