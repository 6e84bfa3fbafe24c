/*
 * Draws a whiteboard onto an attached SurfaceView by queuing draw messages rather than drawing in
 * the caller. requestDraw hands each message to the message queue built for this drawer, and
 * onMessage runs onDoingMessage and then the onEndMessage hook. onDoingMessage offers a message to
 * the action drawers in list order before it falls back to page-level work. The surface callbacks
 * record the size, start the queue in surfaceChanged and suspend it in surfaceDestroyed. Dirty
 * rectangles from the last three frames are kept and merged to build the region to repaint.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gartanix.mswbframework.FWhiteboard;
import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.page.FPageManager;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionDrawer;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.FSimpleMessageQueue;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.IRPMessageQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于SurfaceView绘图的Drawer的抽象类
 */
public abstract class FAbstraceSurfaceViewDrawer implements FWhiteboardDrawer, SurfaceHolder.Callback {
    private static final String TAG = "FAbsSurfaceViewDrawer";

    protected FWhiteboard whiteboard;
    private SurfaceView surfaceView;
    /**
     * Order matters: onDoingMessage hands a message only to the first drawer that accepts it.
     */
    protected List<FActionDrawer> actionDrawers = new ArrayList<>();
    protected IRPMessageQueue messageQueue;
    protected int drawerWidth;
    protected int drawerHeight;

    //存着最近三次的脏矩形
    protected List<RectF> firstDirtyRects = null;
    /**
     * A null slot is not filled yet: getCurrentDirtyRects fills first, second and third in that
     * order, then shifts them.
     */
    protected List<RectF> secondDirtyRects = null;
    protected List<RectF> thirdDirtyRects = null;

    /**
     * Set to true once surfaceChanged has stored the size and started the queue.
     */
    protected AtomicBoolean isReady = new AtomicBoolean(false);

    /**
     * initMessageQueue is overridable and runs here, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public FAbstraceSurfaceViewDrawer() {
        initMessageQueue();
    }

    public void addActionDrawer(FActionDrawer drawer) {
        actionDrawers.add(drawer);
    }

    /**
     * Puts the drawer ahead of all others so it gets the first chance at each message.
     */
    public void addActionDrawerAtFront(FActionDrawer drawer) {
        actionDrawers.add(0 ,drawer);
    }

    /**
     * 依附到SurfaceView上
     */
    public void attachSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * After this the next getCurrentDirtyRects starts a new history and isEmpty returns true.
     */
    public void clearDirtyRects(){
        firstDirtyRects = null;
        secondDirtyRects = null;
        thirdDirtyRects = null;
    }

    /**
     * Greedy merge: each input rect is checked against the groups so far, and the first crossing
     * group whose union is smaller than the two areas summed is removed and its union is appended
     * at the end; otherwise the rect becomes its own group. Only one merge happens per input rect,
     * so a union may still overlap other groups. Example: (0,0,10,10) and (5,0,15,10) have areas
     * 100 and 100, and their union (0,0,15,10) has area 150 < 200, so the result is one rect.
     */
    public List<RectF> combileSingleRects(List<RectF> rectFs){
        List<RectF> groups =  new ArrayList<>();
        List<Float> groupsArea = new ArrayList<>();
        for(int indexInRectFS = 0; indexInRectFS < rectFs.size(); indexInRectFS++) {
            // Copied so that union never changes the caller's rects.
            RectF currentRect = new RectF(rectFs.get(indexInRectFS));
            float currentRectS = currentRect.width() * currentRect.height();
            RectF groupAfter = new RectF(currentRect);

            for(int indexInGroup = 0; indexInGroup < groups.size(); indexInGroup++){
                RectF group = groups.get(indexInGroup);
                float groupArea = 0f;
                // Areas are cached lazily, so the area list can be shorter than the group list. A
                // merged area is appended only when the area list covers every remaining group, so it
                // lines up with the union appended to groups below.
                if( groupsArea.size() <= indexInGroup){
                    groupArea = group.width() * group.height();
                    groupsArea.add(groupArea);
                }else{
                    groupArea = groupsArea.get(indexInGroup);
                }

                // 合并后面积小于两者面积之和时才合并
                if(MathUtils.isRectCross(currentRect, group)){
                    RectF rectF = new RectF(currentRect);
                    rectF.union(group);
                    float rectS = rectF.width() * rectF.height();
                    // Merging only pays when the shared part is large enough; two rects that
                    // barely touch at far corners give a union bigger than both areas summed and
                    // stay apart.
                    if(rectS < groupArea + currentRectS){
                        groups.remove(indexInGroup);
                        groupsArea.remove(indexInGroup);
                        if (groupsArea.size() == groups.size()) {
                            groupsArea.add(rectS);
                        }
                        groupAfter = rectF;
                        break;
                    }
                }
            }
            groups.add(groupAfter);
        }
        return groups;
    }

    /**
     * Returns the region to repaint for this frame together with the previous up to two frames. On
     * the first call it returns the stored list itself. On the second call it returns the merge of
     * both frames. From the third call on it merges the two older stored frames with the raw
     * thisRects. From the fourth call on the oldest frame is dropped first.
     */
    public List<RectF> getCurrentDirtyRects(List<RectF> thisRects) {
        if(firstDirtyRects == null) {
            firstDirtyRects = combileSingleRects(thisRects);
            return firstDirtyRects;
        }
        if(secondDirtyRects == null) {
            secondDirtyRects = combileSingleRects(thisRects);
            List<RectF> rects = new ArrayList<>();
            rects.addAll(firstDirtyRects);
            rects.addAll(secondDirtyRects);
            return combileSingleRects(rects);
        }

        if(thirdDirtyRects == null) {
            thirdDirtyRects = combileSingleRects(thisRects);
            List<RectF> rects = new ArrayList<>();
            rects.addAll(secondDirtyRects);
            rects.addAll(firstDirtyRects);
            rects.addAll(thisRects);
            return combileSingleRects(rects);
        }

        firstDirtyRects = secondDirtyRects;
        secondDirtyRects = thirdDirtyRects;
        thirdDirtyRects = combileSingleRects(thisRects);
        List<RectF> rects = new ArrayList<>();
        rects.addAll(secondDirtyRects);
        rects.addAll(firstDirtyRects);
        rects.addAll(thisRects);
        return combileSingleRects(rects);
    }

    /**
     * Single-rect form of getCurrentDirtyRects; it feeds the same three-frame history.
     */
    public List<RectF> getCurrentDirtyRectsByRect(RectF rectF){
        List<RectF> rectFs = new ArrayList<>();
        rectFs.add(rectF);
        return getCurrentDirtyRects(rectFs);
    }

    @Override
    public int getHeight() {
        return drawerHeight;
    }

    /**
     * Needs attachSurfaceView first, because getSurfaceHolder returns null until then. The canvas
     * must go back through postCanvas.
     */
    public Canvas getLockedCanvas() {
        return getSurfaceHolder().lockCanvas();
    }

    public SurfaceHolder getSurfaceHolder() {
        if (surfaceView == null) {
            return null;
        }
        return surfaceView.getHolder();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public FWhiteboard getWhiteboard() {
        return whiteboard;
    }

    @Override
    public int getWidth() {
        return drawerWidth;
    }

    protected void initMessageQueue() {
        messageQueue = new FSimpleMessageQueue(this);
    }

    @Override
    public boolean isDrawerReady() {
        return messageQueue.isMessageQueueReady();
    }

    /**
     * True when no slot holds a rect, whether the slots are null or empty lists.
     */
    public boolean isEmpty(){
        if((firstDirtyRects == null) && (secondDirtyRects == null) && (thirdDirtyRects == null)) {
            return true;
        }
        if((firstDirtyRects == null || firstDirtyRects.size() == 0)
                && (secondDirtyRects == null || secondDirtyRects.size() == 0)
                && (thirdDirtyRects == null || thirdDirtyRects.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 执行绘图任务
     */
    protected boolean onDoingMessage(FWBDrawerMessage message) {
        // The first action drawer that accepts the message consumes it, and the built-in types
        // below are never reached for it.
        for (int index = 0; index < actionDrawers.size(); index++) {
            if (actionDrawers.get(index).isDealWithMessage(message)) {
                actionDrawers.get(index).doingWithMessage(message);
                return true;
            }
        }
        // The payload shape depends on the type: PAGEMANGER_CHANGE carries an FPageManager,
        // PAGE_UNLOAD a map with the page under "p", UPDATE_GRAPHIC a map with "actions" and "p",
        // and PAGE_RESET an FPage.
        if (message.getType() == FWBDrawerMessageType.PAGEMANGER_CHANGE) {
            whiteboard.changePageManager((FPageManager) message.getData());
            return true;
        } else if ( message.getType() == FWBDrawerMessageType.PAGE_UNLOAD) {
            ((HashMap<String, FPage>)message.getData()).get("p").unload();
            return true;
        }else if (message.getType() == FWBDrawerMessageType.UPDATE_GRAPHIC) {
            Map<String, Object> data = (Map<String, Object>) message.getData();
            List<FAction> actions = (List<FAction>)data.get("actions");
            for (int index = 0; index < actions.size(); index++) {
                actions.get(index).release();
            }
            ((FPage)data.get("p")).getGraphicManager().updateGraphics();
            return true;
        } else if (message.getType() == FWBDrawerMessageType.PAGE_RESET) {
            ((FPage)message.getData()).reset();
            // The redraw is queued rather than done inline, so it runs after the reset through the
            // normal message path.
            requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.REDRAW, null));
            return true;
        }
        return false;
    }

    /**
     * 处理消息结束后的操作
     */
    protected void onEndMessage(FWBDrawerMessage message) {
    }


    @Override
    public void onMessage(FWBDrawerMessage message) {
        // The handled flag is ignored, so onEndMessage runs for every message, handled or not.
        onDoingMessage(message);
        onEndMessage(message);
    }

    public void postCanvas(Canvas canvas) {
        getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    public void relayoutDrawer(){
        // The resize is only queued here; whichever handler accepts RESIZE_LAYER does the work.
        requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.RESIZE_LAYER, null));
    }

    public void resizeDrawer(int width, int height, int offsetX, int offsetY){

    }

    /**
     * 需要绘图,将绘图任务加到消息队列上
     */
    @Override
    public void requestDraw(FWBDrawerMessage message) {
        messageQueue.addMessage(message);
    }

    @Override
    public void saveAsBitmap(Bitmap bitmap, FPage page) {
        // No scaling here: the page draws its snapshot at whatever scale snapShotToBitmap uses.
        Canvas canvas = new Canvas(bitmap);
        page.snapShotToBitmap(canvas);
    }

    @Override
    public void saveAsBitmapImmediate(Bitmap dst, FPage page) {
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();
        // Scales from the drawer size to the bitmap size, so a 1000x500 drawer into a 500x250
        // bitmap gives 0.5 and 0.5. Before surfaceChanged both sizes are 0 and the scale is
        // infinite.
        float scaleX = (float) dstWidth / drawerWidth;
        float scaleY = (float) dstHeight / drawerHeight;
        Matrix canvasMatrix = new Matrix();
        canvasMatrix.setScale(1.f * scaleX, 1.f * scaleY);
        Canvas canvas = new Canvas(dst);
        if (page.getBackground() != null) {
            // The background is drawn before the matrix is applied, so it is not scaled.
            page.getBackground().draw(canvas);
        }
        // Saving and then restoring to count keeps the scale from outliving the graphics pass.
        int count = canvas.save();
        canvas.concat(canvasMatrix);

        List<FGraphic> graphics = page.getGraphicManager().getGraphics();
        for (int index = 0; index < graphics.size(); index++) {
            FGraphic graphic = graphics.get(index);
            // Graphics that report themselves unavailable are left out of the snapshot.
            if (graphic.isAvailable()) {
                graphic.draw(canvas);
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    public void setWhiteboard(FWhiteboard board) {
        whiteboard = board;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged:::::::::::::::::::::width -> " + width + "height --> " + height);
        // The size is stored before the queue starts, so queued messages see the new size. This
        // can run more than once, and start is called each time.
        drawerWidth = width;
        drawerHeight = height;
        messageQueue.start();
        isReady.set(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated 11111:::::::::::::::;");
        if (holder.getSurface() == null) {
            Log.e(TAG, "got null surface:::::::::::::::;");
        } else {
            Log.i(TAG, "创建surface成功了");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed:::::::::::::::::::::");
        // 暂停消息队列消费
        messageQueue.suspend();
    }
}
