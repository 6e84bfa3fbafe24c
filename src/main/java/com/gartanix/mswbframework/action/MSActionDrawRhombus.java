/*
 * Turns a start point and an end point into a rhombus and drives it through the whiteboard action
 * lifecycle: on* callbacks record points or state and post a typed draw message to the page's
 * drawer, and the matching update* methods recompute geometry, toggle visibility and return the
 * dirty rectangle. The points written by onDoing are read by updateDoing under a shared lock, and
 * the shape is rebuilt only in updateDoing. A name label is attached either at local start
 * (onStart) or on remote completion (onAsync). It is made visible at the end, and it is hidden or
 * shown again on undo and redo alongside the shape.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawRhombusMsg;

import java.util.Map;

/**
 * 绘制菱形
 */

public class MSActionDrawRhombus extends MSAction {

    /**
     * Guards the startPoint/endPoint pair so that updateDoing never reads one point from an old
     * onDoing call and the other from a newer one.
     */
    private final Object pointLock = new Object();
    private PointF startPoint;
    private PointF endPoint;

    /**
     * Created in the constructor, so every lifecycle method can use it without a null check unless
     * setGraphic replaces it with null.
     */
    private MSGraphicQuadrilateral graphicRhombus;

    private MSGraphicNameLabel graphicNameLabel;

    public MSActionDrawRhombus(MSPage page) {
        super(page);

        graphicRhombus = new MSGraphicQuadrilateral();
    }

    /**
     * Only start.x, start.y and end.y are used, so end.x has no effect. The vertical diagonal runs
     * from start to (start.x, end.y), and the horizontal diagonal has the same length, centred on
     * it. Example: start (100,100), end (300,300) gives the vertices (100,100), (0,200), (100,300)
     * and (200,200). When end.y < start.y, half-height is negative, so "left" lands right of
     * centre.
     */
    private void calculateRhombusWithPoint(PointF pointF0, PointF pointF1) {
        // 根据起止点计算菱形的四个顶点
        PointF pointF2 = new PointF(pointF0.x, pointF1.y);
        PointF pointF3 = new PointF(0, 0);
        pointF3.x = (pointF0.x + pointF2.x) / 2.0f;
        pointF3.y = (pointF0.y + pointF2.y) / 2.0f;
        float distanceY2Center = (pointF2.y - pointF0.y) / 2.0f;
        PointF pointLeft = new PointF(pointF3.x - distanceY2Center, pointF3.y);
        PointF pointRight = new PointF(pointF3.x + distanceY2Center, pointF3.y);

        graphicRhombus.setQuadrilateralPoint(new PointF(pointF0.x, pointF0.y), pointLeft,
                new PointF(pointF2.x, pointF2.y), pointRight);

        // The origin points are the same vertices divided by the drawer size. Example: with a
        // 1000×800 drawer, (100,100) is stored as (0.1,0.125).
        GlobalDataManager globalDataManager = GlobalDataManager.getInstance();
        PointF p1 = new PointF(pointF0.x / globalDataManager.getDrawerWidth(), pointF0.y / globalDataManager.getDrawerHeight());
        PointF p2 = new PointF(pointLeft.x / globalDataManager.getDrawerWidth(), pointLeft.y / globalDataManager.getDrawerHeight());
        PointF p3 = new PointF(pointF2.x / globalDataManager.getDrawerWidth(), pointF2.y / globalDataManager.getDrawerHeight());
        PointF p4 = new PointF(pointRight.x / globalDataManager.getDrawerWidth(), pointRight.y / globalDataManager.getDrawerHeight());
        graphicRhombus.setQuadrilateralOriginPoint(p1, p2, p3, p4);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWRHOMBUS;
    }

    public MSGraphicQuadrilateral getGraphic() {
        return graphicRhombus;
    }

    public void setGraphic(MSGraphicQuadrilateral graphicRhombus) {
        this.graphicRhombus = graphicRhombus;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    /**
     * Remote drawer mode is set when the user is remote or the message is cached. If the page has
     * no drawer, the message is dropped without error.
     */
    private void sendMSDrawerMessage(int type) {
        MSWBDrawerDrawRhombusMsg msdrawerMsg = new MSWBDrawerDrawRhombusMsg(this, type);
        if (null != getUserInfo()) {
            msdrawerMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msdrawerMsg);
        }
    }

    @Override
    protected void onStart(Object arg) {

        // Ignores any argument that is not a map holding both "start" and "end". The points are
        // copied, so later changes to the caller's PointF objects do not move the shape.
        if (!(arg instanceof Map)) {
            return;
        }

        Map<String, PointF> startAndEndPoint = (Map<String, PointF>) arg;
        if (!startAndEndPoint.containsKey("start") || !startAndEndPoint.containsKey("end")) {
            return;
        }

        PointF pointF0 = startAndEndPoint.get("start");
        PointF pointF1 = startAndEndPoint.get("end");
        startPoint = new PointF(pointF0.x, pointF0.y);
        endPoint = new PointF(pointF1.x, pointF1.y);

        calculateRhombusWithPoint(startPoint, endPoint);
        graphicRhombus.setOperationRunning(true);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_START);

        // 本地
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
            if (graphicNameLabel == null) {
                graphicNameLabel = MSGraphicNameLabel.initialNameLabel(pointF0, getUserInfo(), page);
                if (graphicNameLabel == null) {
                    return;
                }
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicRhombus.getId());
                graphicNameLabel.setAvailable(false);
            }
        }
    }

    @Override
    protected void onDoing(Object arg) {

        if (!(arg instanceof Map)) {
            return;
        }

        Map<String, PointF> startAndEndPoint = (Map<String, PointF>) arg;
        // Stores the references only, with no recomputation here. Either key may be absent, and
        // the other point then keeps its previous value.
        synchronized (pointLock) {
            if (startAndEndPoint.containsKey("start")) {
                PointF pointF0 = startAndEndPoint.get("start");
                startPoint = pointF0;
            }

            if (startAndEndPoint.containsKey("end")) {
                PointF pointF1 = startAndEndPoint.get("end");
                endPoint = pointF1;
            }
        }

        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_DOING);
    }

    @Override
    protected void onEnd(Object arg) {
        graphicRhombus.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_END);

        // Only isRemoteMode is checked here, so a cached local action also reaches this branch and
        // publishes its label if it has one.
        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onAsync(Object arg) {
        graphicRhombus.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_END);

        // For a remote action, a missing label is created at the point the graphic reports for it.
        // In both cases the label is made visible and stamped with the current time before
        // NAMELABEL_ADD is sent.
        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                graphicNameLabel = MSGraphicNameLabel.initialNameLabel(
                        graphicRhombus.getNameLabelStartPointF(), getUserInfo(), page);
                if (graphicNameLabel == null) {
                    return;
                }
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicRhombus.getId());
                graphicNameLabel.setAvailable(true);
            }
            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_NAMELABEL_ADD);
        }
    }

    @Override
    protected void onUndo(Object arg) {
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_UNDO);
    }

    @Override
    protected void onRedo(Object arg) {
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_REDO);
    }

    @Override
    protected void onInvalidate(Object arg) {
        graphicRhombus.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWRHOMBUS_INVALIDATE);
        // Removes this action and both graphics from the page managers after the INVALIDATE
        // message is queued.
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicRhombus);
    }

    @Override
    public RectF updateStart() {
        return graphicRhombus.getBound();
    }

    @Override
    public RectF updateDoing() {
        // The bound is taken before the recomputation and merged with the bound afterwards, so the
        // returned rectangle covers both the old and the new outline. The points are copied inside
        // the lock and the geometry is computed outside it. If either point is still null, only
        // the old bound is returned.
        RectF bound = graphicRhombus.getBound();
        // 在锁内复制起止点
        PointF p1 = null, p2 = null;
        synchronized (pointLock) {
            if (null != startPoint) {
                p1 = new PointF(startPoint.x, startPoint.y);
            }
            if (null != endPoint) {
                p2 = new PointF(endPoint.x, endPoint.y);
            }
        }
        if (null != p1 && null != p2) {
            calculateRhombusWithPoint(p1, p2);
            bound.union(graphicRhombus.getBound());
        }
        return bound;
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        return graphicRhombus.getBound();
    }

    @Override
    public RectF updateUndo() {
        // Hides the rhombus and its label, marks the thumbnail dirty and returns the union of both
        // bounds. It starts from an empty RectF, which union replaces with the first non-empty
        // bound.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRhombus != null) {
            graphicRhombus.setAvailable(false);
        }
        RectF bound = new RectF();
        if (graphicRhombus != null) {
            bound.union(graphicRhombus.getBound());
        }
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            bound.union(graphicNameLabel.getBound());
        }
        return bound;
    }

    @Override
    public RectF updateRedo() {
        // Mirrors updateUndo but makes the rhombus and its label available again.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRhombus != null) {
            graphicRhombus.setAvailable(true);
        }
        RectF bound = new RectF();
        if (graphicRhombus != null) {
            bound.union(graphicRhombus.getBound());
        }
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            bound.union(graphicNameLabel.getBound());
        }
        return bound;
    }

    @Override
    public RectF updateInvalidate() {
        // Returns null when there is no rhombus, and then nothing is hidden.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRhombus != null) {
            graphicRhombus.setAvailable(false);
            return graphicRhombus.getBound();
        }
        return null;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }
}
