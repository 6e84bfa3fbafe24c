/*
 * Records one freehand stroke as an undoable page action. onStart seeds the trace with the first
 * pen point. onDoing filters later points, sets their pressure, stores a screen copy and a
 * drawer-normalised copy, and queues the point under syncLock. updateDoing drains that queue into
 * path segments and returns the padded area to repaint. onEnd finishes a local stroke and onAsync
 * a remote one, and each handles the name label. updateEnd finalises the trace at layer 1 and, in
 * local mode, computes container rebinds that updateUndo and updateRedo later reverse or replay.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.graphic.container.MSContainerRebindFactory;
import com.gartanix.mswbframework.graphic.pen.PenType;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MSActionDrawTrace extends MSAction {
    private static final String TAG = "MSActionDrawTrace";
    protected int brushType = 1;
    protected MSGraphicTrace graphicTrace;

    protected MSGraphicNameLabel graphicNameLabel;

    private int count = 0;
    protected int penColor = -1;
    protected float penSize = 10f;
    /**
     * Clone of the last accepted point. Jitter distance and pressure are measured from it, so
     * skipped points do not move the reference.
     */
    private PenPoint prevCalculatePoint;
    private PenPoint lastPenPoint;
    /**
     * Last PenPoint handed to onEnd or onAsync and passed to graphicTrace.end in updateEnd. It
     * stays null if neither received a PenPoint.
     */
    private PenPoint endPenPoint;
    private float lastVelocity;

    protected Object syncLock = new Object();
    /**
     * Points accepted by onDoing that are not yet drawn. onDoing appends under syncLock and
     * updateDoing drains them under the same lock.
     */
    private List<PenPoint> watingPenPoint = new ArrayList<>();
    /**
     * Starts as the shared immutable empty list, so hasContainerMutations is false and
     * applyContainerMutations returns null until updateEnd runs in local mode.
     */
    private List<MSContainerMutation> containerMutations = Collections.emptyList();

    /**
     * Returns false for jitter (|dx| < 2.5 and |dy| < 5) or a time gap under 5, leaving the
     * pressure unset so the caller copies the previous one. Returns true without touching pressure
     * when there is no reference point or a timestamp is 0. Example: previous pressure 0.5, a 30
     * px move over 20 gives velocity 1.5*30/20 = 2.25 and pressure 0.5 - 0.1*(0.05) = 0.495.
     * Faster moves thin the stroke, clamped to [0.25, 0.8].
     */
    private boolean calculatePressure(PenPoint nextPenPoint) {
        if(nextPenPoint == null) return true;
        if(prevCalculatePoint == null) return true;
        if (nextPenPoint.eventTime == 0 || prevCalculatePoint.eventTime == 0)
            return true;

        // A reference with no pressure counts as 1.0, so the first computed value is clamped down
        // to at most 0.8.
        if (prevCalculatePoint.pressure == null)
            prevCalculatePoint.pressure = new Float(1.0f);

        float value;
        PointF vtemp = new PointF(nextPenPoint.point.x - prevCalculatePoint.point.x,
                nextPenPoint.point.y - prevCalculatePoint.point.y);
        value = vtemp.length();

        float a = Math.abs(nextPenPoint.point.x - prevCalculatePoint.point.x);
        float b = Math.abs(nextPenPoint.point.y - prevCalculatePoint.point.y);

        //位移过小时视为抖动，不重新计算压力
        if (a < 2.5 && b < 5)
        {

            return false;
        }
        float time = (float) nextPenPoint.eventTime - (float) prevCalculatePoint.eventTime;
        if (time < 5) {
            return false;
        }
        lastVelocity = 1.5f * value / time;


        nextPenPoint.pressure = new Float(Math.min(0.8f, Math.max(0.25f, prevCalculatePoint.pressure
                - 0.1f * (lastVelocity - 2.2f))));
        return true;
    }

    public MSActionDrawTrace(MSPage page) {
        super(page);
    }

    public MSGraphic getGraphic() {
        return graphicTrace;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWTRACE;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public boolean hasContainerMutations() {
        return !containerMutations.isEmpty();
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    @Override
    protected void onDoing(Object value) {
        if (!(value instanceof PenPoint)) {
            return;
        }

        PenPoint penPoint = (PenPoint) value;

        //类型4和17的笔不做压力计算
        if (graphicTrace.getPen().getType() != PenType.PRESSURES  && graphicTrace.getPen().getType() != PenType.BRUSH_PEN) {
            // The first point onDoing sees only becomes the reference. onStart does not set
            // prevCalculatePoint.
            if (prevCalculatePoint != null) {
                float distance = PointF.length(prevCalculatePoint.point.x - penPoint.point.x,
                        prevCalculatePoint.point.y - penPoint.point.y);// 计算点到点的距离
                int xD1 = (int) prevCalculatePoint.point.x;
                int xD2 = (int) penPoint.point.x;
                int yD1 = (int) prevCalculatePoint.point.y;
                int yD2 = (int) penPoint.point.y;
                // Points that truncate to the same integer pixel, or lie under 2 px away, are
                // dropped entirely: they are not added to the trace, the origin list or the queue.
                if(xD1 == xD2 && yD1 == yD2){
                    return;

                }
                if (distance < 2) {
                    return;
                }
                count++;
                // NORMALPEN copies the reference pressure forward, so the whole stroke keeps the
                // pressure of the first point onDoing accepted.
                if (graphicTrace != null && graphicTrace.getPen() != null && graphicTrace.getPen().getType() == PenType.NORMALPEN) {
                    penPoint.pressure = prevCalculatePoint.pressure;
                    prevCalculatePoint = penPoint.clone();
                } else {
                    if (calculatePressure(penPoint)) {

                        prevCalculatePoint = penPoint.clone();
                    } else {
                        // On jitter or a too-short interval the previous pressure is reused, but
                        // the reference still advances to this point.
                        penPoint.pressure = prevCalculatePoint.pressure;
                        prevCalculatePoint = penPoint.clone();
                    }
                }
            } else {
                prevCalculatePoint = penPoint.clone();
            }
        }
        graphicTrace.addPoint(penPoint);
        PenPoint originPoint = penPoint.clone();
        // Origin points are stored as fractions of the drawer size. For example, x 540 on a
        // 1080-wide drawer is stored as 0.5.
        originPoint.point.x = penPoint.point.x / GlobalDataManager.getInstance().getDrawerWidth();
        originPoint.point.y = penPoint.point.y / GlobalDataManager.getInstance().getDrawerHeight();
        graphicTrace.addOriginPoint(originPoint);

        synchronized (syncLock) {
            watingPenPoint.add(penPoint);
        }

        page.getPageThumbnail().dirtyThumbnail();

        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_DRAWING);
    }

    @Override
    protected void onEnd(Object value) {

        // A missing or non-PenPoint value keeps any earlier endPenPoint.
        if (value != null && value instanceof PenPoint) {
            PenPoint penPoint = (PenPoint) value;
            this.endPenPoint = penPoint;
        }
        graphicTrace.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_END);
        // Local strokes only: the label that onStart created hidden becomes visible now, with a
        // fresh timestamp.
        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onInvalidate(Object value) {

        // The invalidate message is sent first, then the trace and this action are removed from
        // their managers. The graphicTrace field stays set, so updateInvalidate can still read its
        // bound.
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_INVALIDATE);


        graphicTrace.setOperationRunning(false);
        page.getGraphicManager().removeGraphic(graphicTrace);
        page.getActionManager().removeAction(this);
    }

    @Override
    protected void onRedo(Object value) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_REDO);
    }

    @Override
    protected void onStart(Object value) {

        // A non-PenPoint value leaves the trace not running and no label is created.
        if (!(value instanceof PenPoint)) {
            return;
        }

        PenPoint penPoint = (PenPoint) value;
        graphicTrace.setOperationRunning(true);
        graphicTrace.addPoint(penPoint);
        PenPoint originPoint = penPoint.clone();
        originPoint.point.x = penPoint.point.x / GlobalDataManager.getInstance().getDrawerWidth();
        originPoint.point.y = penPoint.point.y / GlobalDataManager.getInstance().getDrawerHeight();
        graphicTrace.addOriginPoint(originPoint);
        graphicTrace.moveTo(penPoint);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_START);

        //记录第一个绘制点的坐标，使用起始坐标来初始化NameLabel
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg() && graphicNameLabel == null) {
            MSGraphicNameLabel label = MSGraphicNameLabel.initialNameLabel(penPoint.point, getUserInfo(), page);
            // If no label can be built, graphicNameLabel stays null and onEnd adds none.
            if (label == null) {
                return;
            }
            setGraphicNameLabel(label);
            label.setParentGraphicId(graphicTrace.getId());
            label.setAvailable(false);
        }
    }

    @Override
    protected void onUndo(Object value) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_UNDO);
    }

    /**
     * Remote counterpart of onEnd. The label is built from the trace's own name-label start point
     * and shown at once. In local mode only the end message is sent.
     */
    @Override
    protected void onAsync(Object value) {

        if (value != null && value instanceof PenPoint) {
            PenPoint penPoint = (PenPoint) value;
            this.endPenPoint = penPoint;
        }
        graphicTrace.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_END);
        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                MSGraphicNameLabel label = MSGraphicNameLabel.initialNameLabel(graphicTrace.getNameLabelStartPointF(), getUserInfo(), page);
                if (label == null) {
                    return;
                }
                setGraphicNameLabel(label);
                label.setParentGraphicId(graphicTrace.getId());
                label.setAvailable(true);
            }

            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);
        }
    }

    /**
     * Messages are dropped when the page has no drawer. Remote and cached sources are flagged on
     * the message.
     */
    private void sendDrawerMessage(int type) {
        if (page.getDrawer() != null) {
            MSWBDrawtraceMsg drawtraceMsg = new MSWBDrawtraceMsg(type, this);

            if (getUserInfo() != null) {
                drawtraceMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
            }

            page.getDrawer().requestDraw(drawtraceMsg);
        }
    }

    @Override
    public void release() {
        super.release();
        if (graphicTrace != null) {
            graphicTrace.release();
        }
    }

    public void setGraphic(MSGraphicTrace trace) {
        this.graphicTrace = trace;
    }

    public void setPenBrush(int penBrush) {
        brushType = penBrush;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    /**
     * Drains the queue in arrival order. The first point goes to moveTo while the trace is empty;
     * later points use line2. The segment rectangles are unioned and padded 5 px per side, so
     * (10,10,20,20) becomes (5,5,25,25). Returns null if nothing was queued or no segment reported
     * a rectangle.
     */
    @Override
    public RectF updateDoing() {
        RectF boundRectF = null;

        synchronized (syncLock) {
            if (watingPenPoint.size() == 0) {
                return null;
            }

            for (int i = 0; i < watingPenPoint.size(); i++) {
                RectF tempRectF = null;
                PenPoint penPoint = watingPenPoint.get(i);

                if (graphicTrace != null) {
                    if (graphicTrace.isEmpty()) {
                        tempRectF = graphicTrace.moveTo(penPoint);
                    } else {
                        tempRectF = graphicTrace.line2(penPoint);
                    }

                    // The first non-null rectangle becomes the accumulator, and later null
                    // rectangles are skipped.
                    if (boundRectF == null) {
                        boundRectF = tempRectF;
                    } else {
                        if (tempRectF != null) {
                            boundRectF.union(tempRectF);
                        }
                    }
                }

            }
            watingPenPoint.clear();
        }

        if (boundRectF == null) {
            return null;
        }

        boundRectF.left -= 5;
        boundRectF.right += 5;
        boundRectF.top -= 5;
        boundRectF.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return boundRectF;
    }

    @Override
    public RectF updateEnd() {
        // Only BRUSH_PEN drains still-queued points before the stroke is ended.
        if(graphicTrace.getPen().getType() == PenType.BRUSH_PEN)
            updateDoing();

        graphicTrace.end(endPenPoint);
        page.getGraphicManager().removeGraphic(graphicTrace);
        graphicTrace.setLayer(1);
        page.getGraphicManager().addGraphic(graphicTrace);
        RectF bound = graphicTrace.getBound();

        //本地模式下按当前位置重新绑定容器
        if (GlobalDataManager.getInstance().isLocalMode()) {
            containerMutations = MSContainerRebindFactory.createForCurrentPositions(page.getGraphicManager(), Collections.<MSGraphic>singletonList(graphicTrace));
            bound = union(bound, applyContainerMutations(true));
        }

        if (bound == null) {
            return null;
        }
        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;

        page.getPageThumbnail().dirtyThumbnail();

        return bound;
    }

    @Override
    public RectF updateInvalidate() {
        // Hides the trace instead of deleting it and returns its bound padded by 5 px.
        if (graphicTrace == null) {
            return null;
        }

        graphicTrace.setAvailable(false);
        RectF bound = graphicTrace.getBound();
        if (bound == null) {
            return null;
        }
        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }

    @Override
    public RectF updateRedo() {
        graphicTrace.setAvailable(true);
        // Redo replays the stored mutations in their original order, then adds the trace bound.
        // The label bound is merged after padding, so it is not padded.
        RectF clearBound = applyContainerMutations(true);
        RectF bound = union(graphicTrace.getBound(), clearBound);
        if (bound == null) {
            return null;
        }
        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            bound.union(graphicNameLabel.getBound());
        }
        return bound;
    }

    @Override
    public RectF updateUndo() {
        // Undo reverts the container mutations before hiding the trace, the reverse of the order
        // used in updateEnd and updateRedo.
        RectF clearBound = applyContainerMutations(false);
        graphicTrace.setAvailable(false);
        RectF bound = union(clearBound, graphicTrace.getBound());
        if (bound == null) {
            return null;
        }
        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            bound.union(graphicNameLabel.getBound());
        }
        return bound;
    }


    private RectF applyContainerMutations(boolean apply) {
        if (containerMutations.isEmpty()) {
            return null;
        }
        List<MSContainerMutation> batches = containerMutations;
        // Undo works on a reversed copy, so the stored list keeps its forward order for the next
        // redo.
        if (!apply) {
            batches = new ArrayList<>(containerMutations);
            java.util.Collections.reverse(batches);
        }
        return page.getGraphicManager().getContainerManager().applyBatchFromAction(batches, apply);
    }

    /**
     * Null-tolerant union that grows and returns left. When left is null it returns a copy of
     * right, so the caller's later padding never alters right's object.
     */
    private static RectF union(RectF left, RectF right) {
        if (right == null) {
            return left;
        }
        if (left == null) {
            return new RectF(right);
        }
        left.union(right);
        return left;
    }

}
