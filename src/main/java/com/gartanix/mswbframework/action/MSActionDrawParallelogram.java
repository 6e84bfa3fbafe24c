/*
 * Turns a start/end drag into a parallelogram on an MSGraphicQuadrilateral and drives its drawing
 * through the page drawer. onStart copies the two points, computes the shape, flags the graphic as
 * running and, for a live local user, prepares a hidden name label. onDoing only records new
 * points under pointLock, and the drawer's later updateDoing call recomputes the shape from them.
 * onEnd (local) and onAsync (remote) finish the operation and reveal the label, while the update
 * methods set availability and return the area to repaint.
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
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawParallelogramMsg;

import java.util.Map;

/**
 * 平行四边形
 */
public class MSActionDrawParallelogram extends MSAction {

    /**
     * Caps the slant offset at half the horizontal drag distance, so for a tall, narrow drag the
     * sides lean by at most dx/2.
     */
    private static final float MAX_OFFSET_WIDTH_RATIO = 0.5f;
    /**
     * Tangent of 25 degrees (about 0.466): the offset grows by this much per unit of vertical
     * drag, so the sides lean 25 degrees from vertical until the width cap takes over.
     */
    private static final float SIDE_SKEW_RATIO = (float) Math.tan(Math.toRadians(25));

    /**
     * Must be set through setGraphic before onStart, onEnd or updateDoing run, since they call it
     * without a null check.
     */
    private MSGraphicQuadrilateral graphicRect;

    //名字标签
    private MSGraphicNameLabel graphicNameLabel;

    /**
     * Last drag points: onStart stores copies, onDoing stores the caller's objects as given, and
     * both are read and written under pointLock.
     */
    private PointF startPoint;
    private PointF endPoint;

    public MSActionDrawParallelogram(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWPARALLELOGRAM;
    }

    public MSGraphicQuadrilateral getGraphic() {
        return graphicRect;
    }

    public void setGraphic(MSGraphicQuadrilateral graphicRect) {
        this.graphicRect = graphicRect;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    /**
     * Makes onDoing's writes and updateDoing's read of the two points happen as one step, so a
     * recompute never mixes an old start with a new end.
     */
    private final Object pointLock = new Object();

    /** 根据点计算出平行四边形 */
    private void calculateRectWithPoint(PointF startPointF, PointF endPointF) {
        // Vertices go start, (start.x - offset, end.y), end, (end.x + offset, start.y); both
        // slanted sides equal the vector (-offset, dy), so opposite sides stay parallel.
        final PointF point1 = new PointF(startPointF.x, startPointF.y);
        // offset = min(|dy|*tan25, |dx|*0.5), carrying dx's sign. Example: start (0,0), end
        // (100,40) gives 18.65 versus 50, so offset 18.65 and vertices (0,0), (-18.65,40),
        // (100,40), (118.65,0). With dx 0 the offset is 0 and the shape collapses to a vertical
        // line.
        final float offsetWidth = Math.copySign(Math.min(
                Math.abs(endPointF.y - startPointF.y) * SIDE_SKEW_RATIO,
                Math.abs(endPointF.x - startPointF.x) * MAX_OFFSET_WIDTH_RATIO
        ), endPointF.x - startPointF.x);
        final PointF point2 = new PointF(startPointF.x - offsetWidth, endPointF.y);
        final PointF point3 = new PointF(endPointF.x, endPointF.y);
        final PointF point4 = new PointF(endPointF.x + offsetWidth, startPointF.y);
        graphicRect.setQuadrilateralPoint(point1, point2, point3, point4);


        // Stores the same four vertices again as fractions of the drawer's width and height, e.g.
        // x 100 on a 1000-wide drawer becomes 0.1.
        GlobalDataManager dataManager = GlobalDataManager.getInstance();
        PointF orginPointStart = new PointF(point1.x/dataManager.getDrawerWidth(),point1.y/dataManager.getDrawerHeight());
        PointF orginPointLT = new PointF(point2.x/dataManager.getDrawerWidth(),point2.y/dataManager.getDrawerHeight());
        PointF orginPointEnd = new PointF(point3.x/dataManager.getDrawerWidth(),point3.y/dataManager.getDrawerHeight());
        PointF orginPointRB = new PointF(point4.x/dataManager.getDrawerWidth(),point4.y/dataManager.getDrawerHeight());
        graphicRect.setQuadrilateralOriginPoint(orginPointStart,orginPointLT,orginPointEnd,orginPointRB);
    }

    /**
     * Wraps this action and msgId in a drawer message; remote drawer mode is set when user info
     * reports remote mode or a cached message, and nothing is sent if the page has no drawer.
     */
    private void sendMSDrawerMessage(int msgId) {
        MSWBDrawerDrawParallelogramMsg actionMsg = new MSWBDrawerDrawParallelogramMsg(this, msgId);
        if (getUserInfo() != null) {
            actionMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(actionMsg);
        }
    }

    @Override
    protected void onStart(Object args) {
        // A non-map argument or a missing key ends the start silently: no geometry, no running
        // flag, no label and no message.
        if (!(args instanceof Map))
            return;
        Map<String, PointF> param = (Map<String, PointF>)args;
        if (!param.containsKey("start") || !param.containsKey("end")) {
            return;
        }
        PointF start = param.get("start");
        PointF end = param.get("end");
        // Copies, so later changes to the caller's points cannot alter the stored start state.
        startPoint = new PointF(start.x, start.y);
        endPoint = new PointF(end.x, end.y);

        calculateRectWithPoint(startPoint, endPoint);

        //设置标志
        graphicRect.setOperationRunning(true);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_START);

        // Only a live local user (neither remote nor cached) gets a label here, placed at the
        // start point and hidden until onEnd; an existing label is reused, and a null from
        // initialNameLabel just ends the method.
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
            //如果展示过名称标签就继续使用不再初始化一次
            if(graphicNameLabel == null) {
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
                if (nameLabel == null)
                    return;
                setGraphicNameLabel(nameLabel);
                // Ties the label to this shape by the shape's id.
                nameLabel.setParentGraphicId(graphicRect.getId());
                nameLabel.setAvailable(false);
            }
        }
    }

    @Override
    protected void onDoing(Object args) {
        if (!(args instanceof Map))
            return;
        Map<String, PointF> param = (Map<String, PointF>)args;

        // Either key may be absent, keeping the previous point; nothing is recomputed here because
        // updateDoing does that when the drawer handles the DOING message.
        synchronized (pointLock) {
            if (param.containsKey("start"))
                startPoint = param.get("start");
            if (param.containsKey("end"))
                endPoint = param.get("end");
        }

        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_DOING);
    }

    @Override
    protected void onEnd(Object args) {
        graphicRect.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_END);

        // Unlike onStart, this test ignores isCacheMsg; the label is revealed and time-stamped
        // only if one exists.
        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                //通知绘图绘图需要实际绘图了
                sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onAsync(Object args) {
        // Remote counterpart of onEnd: a remote user without a label gets one at the graphic's own
        // label anchor, shown at once rather than hidden first.
        graphicRect.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_END);

        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                PointF point = graphicRect.getNameLabelStartPointF();
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(point, getUserInfo(), page);
                if (nameLabel == null)
                    return;
                setGraphicNameLabel(nameLabel);
                nameLabel.setParentGraphicId(graphicRect.getId());
                nameLabel.setAvailable(true);
            }
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());

                //同步绘图
                sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onUndo(Object args) {
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_UNDO);
    }

    @Override
    protected void onRedo(Object args) {
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_REDO);
    }

    @Override
    protected void onInvalidate(Object args) {
        graphicRect.setOperationRunning(false);
        sendMSDrawerMessage(MSWBDrawerMessageType.DRAWPARALLELOGRAM_INVALIDATE);
        // 释放本地图形资源
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicRect);
    }

    @Override
    public RectF updateDoing() {
        // Returns the bound before recomputing united with the bound after, so the repaint covers
        // both old and new outline; if either point is null only the old bound is returned.
        RectF rect = graphicRect.getBound();
        PointF start, end;
        synchronized (pointLock) {
            start = startPoint != null ? new PointF(startPoint.x, startPoint.y) : null;
            end = endPoint != null ? new PointF(endPoint.x, endPoint.y) : null;
        }
        if (start != null && end != null) {
            calculateRectWithPoint(start, end);
            rect.union(graphicRect.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateEnd() {
        // Marks the page thumbnail stale now that the shape is final.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicRect.getBound();
    }

    @Override
    public RectF updateUndo() {
        // Hides shape and label and returns the union of their bounds as the area to repaint.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRect != null) {
            graphicRect.setAvailable(false);
        }
        RectF rect = new RectF();
        if (graphicRect != null) {
            rect.union(graphicRect.getBound());
        }

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            rect.union(graphicNameLabel.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateRedo() {
        // Mirror of updateUndo: makes shape and label available again and returns their combined
        // bound.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRect != null) {
            graphicRect.setAvailable(true);
        }
        RectF rect = new RectF();
        if (graphicRect != null) {
            rect.union(graphicRect.getBound());
        }

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            rect.union(graphicNameLabel.getBound());
        }
        return rect;
    }

    @Override
    public RectF updateInvalidate() {
        // Returns null, not an empty rect, when no graphic is set, and leaves the label's
        // availability unchanged.
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicRect != null) {
            graphicRect.setAvailable(false);
            return graphicRect.getBound();
        }
        return null;
    }

    @Override
    public RectF updateStart() {
        // Bound computed by onStart; no recomputation happens here.
        return graphicRect.getBound();
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }
}
