/*
 * Builds a regular pentagon from a start/end drag and drives it through the page drawer in a
 * start, doing, end lifecycle. The start point becomes the top vertex and only the drag distance
 * matters, fixing the circumradius; the end point's direction has no effect on the shape. onStart
 * copies the points, computes vertices, flags the graphic as running and prepares a hidden label
 * for a live local user; onDoing only records points under pointLock for updateDoing to recompute
 * on the drawer side. onEnd and onAsync finish the operation and reveal the label, and the update
 * methods set availability and return repaint areas.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawPentagonMsg;

import java.util.Map;

/**
 * 五边形
 */

public class MSActionDrawPentagon extends MSAction {

    /**
     * Must be set through setGraphic before onStart, onEnd or updateDoing run, since they call it
     * without a null check.
     */
    private MSGraphicPentagon graphicPentagon;
    protected MSGraphicNameLabel graphicNameLabel;
    /**
     * onStart stores copies, onDoing stores the caller's objects as given; both fields are
     * accessed under pointLock.
     */
    private PointF startPoint;
    private PointF endPoint;

    public MSActionDrawPentagon(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWPENTAGON;
    }

    public MSGraphicPentagon getGraphic() {
        return graphicPentagon;
    }

    public void setGraphic(MSGraphicPentagon graphicPentagon) {
        this.graphicPentagon = graphicPentagon;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    /**
     * Makes onDoing's writes and updateDoing's read of the two points happen as one step, so a
     * recompute never pairs an old start with a new end.
     */
    private final Object pointLock = new Object();

    /** 根据点计算出五边形 */
    private void calculatePentagonWithPoint(PointF startPointF, PointF endPointF) {
        //五边形的五个顶点落在外接圆上，由两点距离确定外接圆半径

        //外接圆半径（0.6283185307179586 为 36 度的弧度值）
        double r = distance(startPointF, endPointF) / (Math.cos(0.6283185307179586) * 2.0);
        //圆心位于开始点正下方 r 处
        float cX = startPointF.x;
        // Example: start (100,100) and any end 100 away give r = 100/(2*cos36°) ≈ 61.8, so the
        // centre is (100,161.8). A zero distance gives r 0 and puts all five vertices on the start
        // point.
        float cY = (float)(startPointF.y + r);

        //第一个顶点在圆心正上方，即开始点
        double angleStart = Math.toRadians(-90);
        //计算五个点的位置
        PointF [] pointFArray = new PointF[5];
        // Angles run from -90° in 72° steps; since screen y grows downward, rising angles walk
        // clockwise on screen, giving the order top, upper right, lower right, lower left, upper
        // left.
        for (int i = 0; i < 5; i++) {
            //顶点间隔72度（1.2566370614359172 弧度）
            double clickAngle = i * 1.2566370614359172 + angleStart;
            // Continuing the example, i=0 lands on the start point up to rounding, i=1 (-18°)
            // gives about (158.8,142.7) and i=2 (54°) about (136.3,211.8).
            float x = (float) (cX + (Math.cos(clickAngle) * r));
            float y = (float) (cY + (Math.sin(clickAngle) * r));
            pointFArray[i] = new PointF(x,y);
        }
        //设置五边形各个顶点
        graphicPentagon.setPentagonPoints(pointFArray[0],pointFArray[1],pointFArray[2],pointFArray[3],pointFArray[4]);

        // Stores the vertices again, in the same order, as fractions of the drawer's width and
        // height.
        GlobalDataManager dataManager = GlobalDataManager.getInstance();
        PointF point0 = new PointF((pointFArray[0].x)/dataManager.getDrawerWidth(),(pointFArray[0].y)/dataManager.getDrawerHeight());
        PointF point1 = new PointF((pointFArray[1].x)/dataManager.getDrawerWidth(),(pointFArray[1].y)/dataManager.getDrawerHeight());
        PointF point2 = new PointF((pointFArray[2].x)/dataManager.getDrawerWidth(),(pointFArray[2].y)/dataManager.getDrawerHeight());
        PointF point3 = new PointF((pointFArray[3].x)/dataManager.getDrawerWidth(),(pointFArray[3].y)/dataManager.getDrawerHeight());
        PointF point4 = new PointF((pointFArray[4].x)/dataManager.getDrawerWidth(),(pointFArray[4].y)/dataManager.getDrawerHeight());
        graphicPentagon.setPentagonOriginPoints(point0,point1,point2,point3,point4);
    }

    /**
     * 计算两点距离
     */
    private double distance(PointF pointF1, PointF pointF2) {
        // Euclidean distance in double precision; it is used only to size the circumradius.
        double resX = pointF1.x - pointF2.x;
        double resY = pointF1.y - pointF2.y;
        return Math.sqrt(resX * resX + resY * resY);
    }

    private void sendFWBDrawerMessage(int msgId) {
        // Wraps this action and msgId in a drawer message; remote drawer mode is set for remote or
        // cached users, and nothing is sent when the page has no drawer.
        MSWBDrawerDrawPentagonMsg actionMsg = new MSWBDrawerDrawPentagonMsg(this, msgId);
        if (getUserInfo() != null) {
            actionMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page.getDrawer() != null) page.getDrawer().requestDraw(actionMsg);
    }

    @Override
    protected void onStart(Object args) {
        // A non-map argument or a missing key ends the start silently: no vertices, no running
        // flag, no label and no message.
        if (!(args instanceof Map))
            return;
        Map<String, PointF> param = (Map<String, PointF>)args;
        if (!param.containsKey("start") || !param.containsKey("end")) {
            return;
        }
        PointF start = param.get("start");
        PointF end = param.get("end");
        // Copies, so later changes to the caller's points cannot change the stored start state.
        startPoint = new PointF(start.x, start.y);
        endPoint = new PointF(end.x, end.y);

        calculatePentagonWithPoint(startPoint, endPoint);
        //设置标志
        graphicPentagon.setOperationRunning(true);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_START);
        // Only a live local user gets a label here, at the start point and hidden until onEnd; an
        // existing label is reused, and a null from initialNameLabel just ends the method.
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
            //如果展示过名称标签就继续使用不再初始化一次
            if(graphicNameLabel == null) {
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
                if (nameLabel == null)
                    return;
                setGraphicNameLabel(nameLabel);
                // Ties the label to this pentagon by the pentagon's id.
                nameLabel.setParentGraphicId(graphicPentagon.getId());
                nameLabel.setAvailable(false);
            }
        }
    }

    @Override
    protected void onDoing(Object args) {
        if (!(args instanceof Map))
            return;
        Map<String, PointF> param = (Map<String, PointF>)args;

        // Either key may be absent, keeping the previous point; vertices are recomputed later by
        // updateDoing, not here.
        synchronized (pointLock) {
            if (param.containsKey("start"))
                startPoint = param.get("start");
            if (param.containsKey("end"))
                endPoint = param.get("end");
        }

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_DOING);
    }

    @Override
    protected void onEnd(Object args) {
        graphicPentagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_END);
        // Unlike onStart, this test ignores isCacheMsg; the label is revealed and time-stamped
        // only if one exists.
        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                //通知绘图绘图需要实际绘图了
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onAsync(Object args) {
        // Remote counterpart of onEnd: a remote user without a label gets one at the pentagon's
        // own label anchor, shown at once rather than hidden first.
        graphicPentagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_END);
        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                PointF point = graphicPentagon.getNameLabelStartPointF();
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(point, getUserInfo(), page);
                if (nameLabel == null)
                    return;
                setGraphicNameLabel(nameLabel);
                nameLabel.setParentGraphicId(graphicPentagon.getId());
                nameLabel.setAvailable(true);
            }
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                //同步绘图
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onUndo(Object args) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_UNDO);
    }

    @Override
    protected void onRedo(Object args) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_REDO);
    }

    @Override
    protected void onInvalidate(Object args) {
        graphicPentagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWPENTAGON_INVALIDATE);
        // 释放本地图形资源
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicPentagon);
    }

    @Override
    public RectF updateDoing() {
        // Returns the bound before recomputing united with the bound after, so the repaint covers
        // old and new outline; if either point is null only the old bound is returned.
        RectF rect = graphicPentagon.getBound();
        PointF start, end;
        synchronized (pointLock) {
            start = startPoint != null ? new PointF(startPoint.x, startPoint.y) : null;
            end = endPoint != null ? new PointF(endPoint.x, endPoint.y) : null;
        }
        if (start != null && end != null) {
            calculatePentagonWithPoint(start,end);
            rect.union(graphicPentagon.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateEnd() {
        // Marks the page thumbnail stale now that the pentagon is final.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicPentagon.getBound();
    }

    @Override
    public RectF updateUndo() {
        // Hides pentagon and label, skipping whichever is null, and returns the union of their
        // bounds as the repaint area.
        page.getPageThumbnail().dirtyThumbnail();
        RectF rect = new RectF();
        if (graphicPentagon != null) {
            graphicPentagon.setAvailable(false);
            rect.union(graphicPentagon.getBound());
        }
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            rect.union(graphicNameLabel.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateRedo() {
        // Mirror of updateUndo: makes both available again and returns their combined bound.
        page.getPageThumbnail().dirtyThumbnail();
        RectF rect = new RectF();
        if (graphicPentagon != null) {
            graphicPentagon.setAvailable(true);
            rect.union(graphicPentagon.getBound());
        }
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            rect.union(graphicNameLabel.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateInvalidate() {
        // Returns an empty rect rather than null when no graphic is set, and leaves the label's
        // availability unchanged.
        page.getPageThumbnail().dirtyThumbnail();
        RectF rect = new RectF();
        if (graphicPentagon != null) {
            graphicPentagon.setAvailable(false);
            rect.union(graphicPentagon.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateStart() {
        // Bound computed by onStart; no recomputation happens here.
        return graphicPentagon.getBound();
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }
}
