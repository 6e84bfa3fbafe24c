/*
 * Builds a square quadrilateral graphic from two dragged points and reports each phase to the
 * page's drawer. onStart copies the points, computes the square, marks the graphic as running and,
 * for a local user, creates a hidden name label; onDoing updates the points under pointLock while
 * updateDoing recomputes the square from copies taken under the same lock. onEnd and onAsync stop
 * the operation and show the label, while undo, redo and invalidate toggle or remove the square
 * and label. setGraphic must be called before onStart, as graphicRect is used without checks.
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
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawRectMsg;

import java.util.Map;

public class MSActionDrawRect extends MSAction {
    /**
     * Set only through setGraphic; the phase methods dereference it without checks.
     */
    private MSGraphicQuadrilateral graphicRect;

    //防止与绘制线程的资源竞争
    private Object pointLock  = new Object();
    /**
     * Written by onDoing and copied by updateDoing, both holding pointLock; onStart assigns fresh
     * copies without the lock.
     */
    private PointF startPoint = null;
    private PointF endPoint   = null;

    /**
     * Linked to the square through its parent id, hidden until onEnd for local users, and shown at
     * once by onAsync for remote users.
     */
    protected MSGraphicNameLabel graphicNameLabel;

    public MSActionDrawRect(MSPage page) {
        super(page);
    }

    /*
     * 根据两点坐标计算出矩形的四个顶点坐标
     */
    private void calculateRectWithPoint(PointF pointA, PointF pointB) {
        float left, right, top, bottom;
        if (pointA.x < pointB.x) {
            left = pointA.x;
            right = pointB.x;
        } else {
            left = pointB.x;
            right = pointA.x;
        }

        if (pointA.y < pointB.y) {
            top = pointA.y;
            bottom = pointB.y;
        } else {
            top = pointB.y;
            bottom = pointA.y;
        }

        // The side of the square is the larger of the two spans.
        float width = right - left;
        float height = bottom - top;
        // 将rect绘制正方形
        if (width > height) {
            height = width;
        } else {
            width = height;
        }

        // The square is anchored at pointA: its edges stay on pointA's x and y and it grows
        // towards pointB. With pointA (100, 50) and pointB (20, 10), spans 80 and 40 give side 80,
        // left 20 and top -30, so the vertices are (20, -30), (100, -30), (100, 50) and (20, 50).
        if (pointA.x > pointB.x) {
            left = pointA.x - width;
        }
        if (pointA.y > pointB.y) {
            top = pointA.y - height;
        }
        PointF pointTopLeft = new PointF(left, top);
        PointF pointTopRight = new PointF(left + width, top);
        PointF pointBottomRight = new PointF(left + width, top + height);
        PointF pointBottomLeft = new PointF(left, top + height);

        graphicRect.setQuadrilateralPoint(pointTopLeft, pointTopRight, pointBottomRight, pointBottomLeft);
        /*
         * 图元的原始坐标需要按绘制区域宽高归一化到【0,1】
         */
        GlobalDataManager settings = GlobalDataManager.getInstance();
        // Each coordinate is divided by the drawer width or height, so with a drawer width of 1000
        // an x of 20 becomes 0.02.
        PointF pointOriginTopLeft = new PointF(pointTopLeft.x / settings.getDrawerWidth(),
                pointTopLeft.y / settings.getDrawerHeight());
        PointF pointOriginTopRight = new PointF(pointTopRight.x / settings.getDrawerWidth(),
                pointTopRight.y / settings.getDrawerHeight());
        PointF pointOriginBottomRight = new PointF(pointBottomRight.x / settings.getDrawerWidth(),
                pointBottomRight.y / settings.getDrawerHeight());
        PointF pointOriginBottomLeft = new PointF(pointBottomLeft.x / settings.getDrawerWidth(),
                pointBottomLeft.y / settings.getDrawerHeight());
        graphicRect.setQuadrilateralOriginPoint(
                pointOriginTopLeft,
                pointOriginTopRight,
                pointOriginBottomRight,
                pointOriginBottomLeft);
    }

    public MSGraphicQuadrilateral getGraphic() {
        return graphicRect;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWRECT;
    }

    /**
     * Every phase message carries this action; it is flagged remote when the user is remote or the
     * message is cached, keeps its default mode when user info is null, and is not sent when the
     * page has no drawer.
     */
    private void sendFWBDrawerMessage(int action) {
        MSWBDrawerDrawRectMsg drawerMsg = new MSWBDrawerDrawRectMsg(this, action);
        if (getUserInfo() != null) {
            drawerMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(drawerMsg);
        }
    }

    @Override
    protected void onDoing(Object param) {
        // Only a Map is accepted; absent keys keep the previous point, so a map holding only end
        // moves just the end, and the PointF objects are stored as given.
        if (!(param instanceof Map)) {
            return;
        }

        final Map<String, Object> map = (Map<String, Object>) param;
        synchronized (pointLock) {
            if (map.containsKey("start")) {
                startPoint = (PointF) map.get("start");
            }
            if (map.containsKey("end")) {
                endPoint = (PointF) map.get("end");
            }
        }
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_DOING);
    }

    @Override
    protected void onEnd(Object param) {
        // getUserInfo is dereferenced below without a null check, so user info must be set before
        // onEnd.
        graphicRect.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_END);
        // Only local users show their label here, with its start time reset to now; remote users
        // get it in onAsync.
        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onInvalidate(Object param) {
        // Stops the operation, asks the drawer to invalidate, and removes the action and both
        // graphics from the page's managers.
        graphicRect.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_INVALIDATE);
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicRect);
    }

    @Override
    protected void onRedo(Object param) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_REDO);
    }

    @Override
    protected void onStart(Object param) {
        if (!(param instanceof Map)) {
            return;
        }

        final Map<String, Object> map = (Map<String, Object>) param;
        // Both start and end are required; otherwise nothing is computed and no start message is
        // sent.
        if (!map.containsKey("start") || !map.containsKey("end")) {
            return;
        }

        final PointF startTempPoint = (PointF) map.get("start");
        final PointF endTempPoint = (PointF) map.get("end");

        // start和end都复制一份进行赋值
        startPoint = new PointF(startTempPoint.x, startTempPoint.y);
        endPoint = new PointF(endTempPoint.x, endTempPoint.y);
        // End is passed as pointA, so the square is anchored at the end point.
        calculateRectWithPoint(endPoint, startPoint);
        graphicRect.setOperationRunning(true);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_START);


        // A label is made only for a local user whose message is not cached, at most once per
        // action, at the original start point, and stays hidden until onEnd.
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
            if (graphicNameLabel == null) {
                graphicNameLabel = MSGraphicNameLabel.initialNameLabel(startTempPoint, getUserInfo(), page);
                if (graphicNameLabel == null) {//生成昵称label为空则直接返回
                    return;
                }

                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicRect.getId());
                graphicNameLabel.setAvailable(false);

            }
        }
    }

    @Override
    protected void onUndo(Object param) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_UNDO);
    }

    public void setGraphic(MSGraphicQuadrilateral graphic) {
        this.graphicRect = graphic;
    }

    @Override
    protected void onAsync(Object param) {
        // Ends the operation like onEnd; for a remote user it then creates the label at the
        // square's label point if none exists and shows it with a fresh time stamp.
        graphicRect.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_END);

        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                graphicNameLabel =
                        MSGraphicNameLabel.initialNameLabel(graphicRect.getNameLabelStartPointF(), getUserInfo(), page);
                if (graphicNameLabel == null) {//生成昵称label为空则直接返回
                    return;
                }

                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicRect.getId());
                graphicNameLabel.setAvailable(true);

            }
            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWRECT_NAMELABEL_ADD);
        }



    }

    @Override
    public RectF updateStart() {
        return graphicRect.getBound();
    }

    @Override
    public RectF updateDoing() {
        // The bound is read before the vertices are recomputed and united with the bound read
        // after.
        RectF rectF = graphicRect.getBound();

        // start和end都复制一份进行赋值
        PointF start = null;
        PointF end = null;
        // Both points are copied under pointLock so onDoing cannot change them mid-computation;
        // both must be non-null, since calculateRectWithPoint reads their fields.
        synchronized (pointLock) {
            if (startPoint != null) {
                start = new PointF(startPoint.x, startPoint.y);
            }

            if (endPoint != null) {
                end = new PointF(endPoint.x, endPoint.y);
            }

        }
        calculateRectWithPoint(end, start);
        rectF.union(graphicRect.getBound());
        return rectF;

    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();

        return graphicRect.getBound();

    }

    @Override
    public RectF updateInvalidate() {
        // Hides the square but not the label, which onInvalidate removes from the graphic manager;
        // an empty rectangle is returned when there is no square.
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicQuadrilateral rectGraph = graphicRect;
        RectF rectF = new RectF();
        if (rectGraph != null) {
            rectGraph.setAvailable(false);
            rectF.union(graphicRect.getBound());
        }
        return rectF;

    }

    @Override
    public RectF updateUndo() {
        // Hides square and label and returns the union of their bounds; RectF.union on an empty
        // rectangle just takes the other's bounds.
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicQuadrilateral rectGraph = graphicRect;
        RectF rectF = new RectF();
        if (rectGraph != null) {
            rectGraph.setAvailable(false);
            rectF.union(graphicRect.getBound());
        }

        if(graphicNameLabel !=null){
            graphicNameLabel.setAvailable(false);
            rectF.union(graphicNameLabel.getBound());
        }

        return rectF;
    }

    @Override
    public RectF updateRedo() {
        // Mirrors updateUndo, making square and label available again.
        page.getPageThumbnail().dirtyThumbnail();

        MSGraphicQuadrilateral rectGraph = graphicRect;
        RectF rectF = new RectF();
        if (rectGraph != null) {
            rectGraph.setAvailable(true);
            rectF.union(graphicRect.getBound());
        }
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            rectF.union(graphicNameLabel.getBound());
        }
        return rectF;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }
}
