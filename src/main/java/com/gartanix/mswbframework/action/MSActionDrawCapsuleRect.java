/*
 * An undoable page action that draws a capsule-shaped rectangle spanning two drag points. onStart
 * copies the "start" and "end" points and builds the shape; onDoing only stores newer points under
 * pointLock; updateDoing rebuilds the four corners from them and returns the old and new bounds
 * united. calculateCapsuleWithPoint orders the corners so the drag direction does not matter, and
 * it writes both pixel corners and drawer-relative corners into the graphic. Each on* hook posts a
 * capsule drawer message, and the update* hooks dirty the thumbnail and switch the shape and its
 * name label on or off for end, undo, redo and invalidate.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawCapsuleRectMsg;

import java.util.Map;

/**
 * 画胶囊矩形
 */
public class MSActionDrawCapsuleRect extends MSAction {
    private MSGraphicCapsuleRect graphicCapsuleRect;
    /**
     * Pixel-space drag points, replaced by onDoing and read by updateDoing under pointLock.
     */
    private PointF startPoint;    //开始点
    private PointF endPoint;    //移动点
    /**
     * Guards startPoint/endPoint between onDoing, which writes them, and updateDoing, which copies
     * them.
     */
    private final Object pointLock = new Object();
    protected MSGraphicNameLabel graphicNameLabel;

    public MSActionDrawCapsuleRect(MSPage page) {
        super(page);
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    public MSGraphicCapsuleRect getGraphic() {
        return graphicCapsuleRect;
    }

    public void setGraphic(MSGraphicCapsuleRect rect) {
        graphicCapsuleRect = rect;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWCAPSULERECT;
    }

    /**
     * Takes the min and max on each axis, so any drag direction gives the same rectangle. Example:
     * start (300,200) and end (100,50) give top-left (100,50), top-right (300,50), bottom-right
     * (300,200) and bottom-left (100,200).
     */
    private void calculateCapsuleWithPoint(PointF start, PointF end) {
        float minX, maxX, minY, maxY;
        minX = Math.min(start.x, end.x);
        maxX = Math.max(start.x, end.x);
        minY = Math.min(start.y, end.y);
        maxY = Math.max(start.y, end.y);

        PointF stPoint = new PointF(minX, minY);
        PointF rtPoint = new PointF(maxX, minY);
        PointF lbPoint = new PointF(minX, maxY);
        PointF rbPoint = new PointF(maxX, maxY);

        //stPoint,rtPoint,rbPoint,lbPoint,顺序不能乱

        graphicCapsuleRect.setCapsuleRectByFourPoints(stPoint, rtPoint, rbPoint, lbPoint);


        //设置四个点的归一化的点

        GlobalDataManager manager = GlobalDataManager.getInstance();
        // Each corner is divided by the drawer size. With a 400x400 drawer, top-left (100,50)
        // becomes (0.25,0.125).
        PointF stOriginPoint = new PointF(stPoint.x / manager.getDrawerWidth(), stPoint.y / manager.getDrawerHeight());
        PointF rtOriginPoint = new PointF(rtPoint.x / manager.getDrawerWidth(), rtPoint.y / manager.getDrawerHeight());
        PointF rbOriginPoint = new PointF(rbPoint.x / manager.getDrawerWidth(), rbPoint.y / manager.getDrawerHeight());
        PointF lbOriginPoint = new PointF(lbPoint.x / manager.getDrawerWidth(), lbPoint.y / manager.getDrawerHeight());

        //stOriginPoint,rtOriginPoint,rbOriginPoint,lbOriginPoint,顺序不能乱

        graphicCapsuleRect.setCapsuleRectByFourOriginPoints(stOriginPoint, rtOriginPoint, rbOriginPoint, lbOriginPoint);
    }

    /**
     * Remote drawer mode is set only when user info exists; the message is dropped if the page has
     * no drawer.
     */
    private void sendFWBDrawerMessage(int type) {
        MSWBDrawerDrawCapsuleRectMsg message = new MSWBDrawerDrawCapsuleRectMsg(this, type);
        if (getUserInfo() != null)
            message.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        if (page.getDrawer()!=null) page.getDrawer().requestDraw(message);
    }

    @Override
    protected void onStart(Object data) {
        // Any data that is not a map is ignored and posts nothing.
        if (!(data instanceof Map)) {
            return;
        }
        Map<String, PointF> pointMap = (Map<String, PointF>) data;
        // Both points are required before any shape is built.
        if (!(pointMap.containsKey("start") && pointMap.containsKey("end"))) {
            return;
        }

        PointF start = pointMap.get("start");
        PointF move = pointMap.get("end");

        // The points are copied, so the action's fields do not share objects with the incoming
        // map.
        this.startPoint = new PointF(start.x, start.y);
        this.endPoint = new PointF(move.x, move.y);
        calculateCapsuleWithPoint(this.startPoint, this.endPoint);
        graphicCapsuleRect.setOperationRunning(true);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_START);

        // Remote or cached replays skip label creation here; remote mode creates it in onAsync.
        if (getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg()) {
            return;
        }
        // At most one label per action.
        if (graphicNameLabel != null) {
            return;
        }

        // The label is anchored at the raw start touch point, not at the normalized top-left
        // corner.
        MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
        if (graphicNameLabel == null) {
            return;
        }
        setGraphicNameLabel(graphicNameLabel);
        graphicNameLabel.setParentGraphicId(graphicCapsuleRect.getId());
        // Stays hidden until onEnd reveals it.
        graphicNameLabel.setAvailable(false);

    }

    @Override
    protected void onDoing(Object data) {
        if (!(data instanceof Map)) {
            return;
        }
        // Unlike onStart, these map values are stored by reference; updateDoing copies them before
        // use. Missing keys keep the previous point.
        Map<String, PointF> pointMap = (Map<String, PointF>) data;
        synchronized (pointLock) {
            if (pointMap.containsKey("start")) {
                startPoint = pointMap.get("start");
            }
            if (pointMap.containsKey("end")) {
                endPoint = pointMap.get("end");
            }
        }
        // The drawer later calls updateDoing, which rebuilds the corners.
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_DOING);
    }

    @Override
    protected void onEnd(Object data) {
        // The running flag is cleared before END is posted, so the drawer treats the shape as
        // finished.
        graphicCapsuleRect.setOperationRunning(false);

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_END);
        // Local user only: the label created in onStart is shown with a fresh timestamp.
        if (!(getUserInfo().isRemoteMode())) {
           if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onInvalidate(Object data) {
        // Stops the operation, notifies the drawer, then removes this action, its label and its
        // shape from the page managers.
        graphicCapsuleRect.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_INVALIDATE);
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicCapsuleRect);
    }

    @Override
    protected void onRedo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_REDO);
    }

    @Override
    protected void onUndo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_UNDO);
    }

    @Override
    protected void onAsync(Object data) {
        // A finished remote shape is ended the same way as a local onEnd.
        graphicCapsuleRect.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_END);
        //远端模式下若还没有名称标注则创建并显示
        if (getUserInfo().isRemoteMode()) {
            // A label is built only if none exists, at the graphic's own label anchor. The add
            // message is posted only for that new label.
            if (graphicNameLabel == null) {
                MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(graphicCapsuleRect.getNameLabelStartPointF(), getUserInfo(), page);

                if (graphicNameLabel == null) {
                    return;
                }
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicCapsuleRect.getId());
                graphicNameLabel.setAvailable(true);
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCAPSULERECT_NAMELABEL_ADD);
            }
        }
    }

    @Override
    public RectF updateDoing() {
        // Uniting the bound before and after the rebuild lets the drawer erase the old outline.
        RectF affectedRect = graphicCapsuleRect.getBound();
        PointF start = null;
        PointF move = null;
        // Copies are taken under the lock so both points come from the same onDoing update.
        synchronized (pointLock) {
            if (startPoint != null) {
                start = new PointF(startPoint.x, startPoint.y);
            }
            if (endPoint != null) {
                move = new PointF(endPoint.x, endPoint.y);
            }
        }
        // Rebuilds only when both points are known; otherwise the old bound is returned unchanged.
        if (start != null && move != null) {
            calculateCapsuleWithPoint(start, move);
            affectedRect.union(graphicCapsuleRect.getBound());
        }
        return affectedRect;
    }

    @Override
    public RectF updateStart() {
        //必须graphic新建了，才能调用的。
        return graphicCapsuleRect.getBound();
    }

    @Override
    public RectF updateEnd() {
        // Ending changes the page, so its thumbnail must be regenerated.
        page.getPageThumbnail().dirtyThumbnail();

        //必须graphic新建了，才能调用的。
        return graphicCapsuleRect.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        page.getPageThumbnail().dirtyThumbnail();

        if (graphicCapsuleRect != null) {
            // Hides the shape so later redraws skip it.
            graphicCapsuleRect.setAvailable(false);
        }
        return new RectF(graphicCapsuleRect.getBound());
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();

        // Starts empty and adds the bound of each graphic being hidden; the result is returned
        // even when it is empty.
        RectF affectedRect = new RectF();
        if (graphicCapsuleRect != null) {
            graphicCapsuleRect.setAvailable(false);
            affectedRect.union(graphicCapsuleRect.getBound());
        }
        if (this.graphicNameLabel != null) {
            this.graphicNameLabel.setAvailable(false);
            affectedRect.union(graphicNameLabel.getBound());
        }

        return affectedRect;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();

        // Mirrors updateUndo: it makes the shape and label available again and returns their
        // combined bound.
        RectF affectedRect = new RectF();
        if (graphicCapsuleRect != null) {
            graphicCapsuleRect.setAvailable(true);
            affectedRect.union(graphicCapsuleRect.getBound());
        }
        if (this.graphicNameLabel != null) {
            this.graphicNameLabel.setAvailable(true);
            affectedRect.union(graphicNameLabel.getBound());
        }

        return affectedRect;
    }

}
