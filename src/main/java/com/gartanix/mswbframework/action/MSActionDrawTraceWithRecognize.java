/*
 * Records one freehand stroke on a page as an undoable action. onStart and onDoing add each pen
 * point to the trace graphic twice: once raw, and once scaled by the drawer width and height. Each
 * accepted point is also queued under syncLock. Each step then posts a drawer message. updateDoing
 * later drains that queue into path segments and returns the area to redraw, padded by 5 on every
 * side. Pens other than the pressure type first pass through a distance filter and a pressure
 * rule. updateEnd closes the path and re-adds the graphic at layer 1, while undo, redo and
 * invalidate toggle its availability.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.pen.PenType;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawtraceRecognizeMsg;

import java.util.ArrayList;
import java.util.List;

public class MSActionDrawTraceWithRecognize extends MSAction {
    private static final String TAG = "MSActionDrawTraceWithRecognize";
    protected int brushType = 1;
    protected MSGraphicTrace graphicTrace;
    /**
     * Points accepted by onDoing but not yet turned into path segments; guarded by syncLock
     * because updateDoing reads and clears the list while onDoing appends to it.
     */
    private List<PenPoint> watingPenPoint = new ArrayList<>();
    /**
     * Point handed to graphicTrace.end in updateEnd; it is only set when onEnd or onAsync receives
     * a PenPoint, so otherwise it keeps its earlier value, possibly null.
     */
    private PenPoint endPenPoint;
    protected int penColor = Color.WHITE;
    protected float penSize = 10;
    private int count = 0;
    protected Object syncLock = new Object();
    private PenPoint lastPenPoint;
    /**
     * Copy of the last point that passed the filter in onDoing, used as the reference for both the
     * distance check and the pressure calculation; it is not set in onStart, so the first onDoing
     * point only seeds it.
     */
    private PenPoint prevCalculatePoint;
    private float lastVelocity;

    public MSActionDrawTraceWithRecognize(MSPage page) {
        super(page);
        needAsync = false;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_RECOGNIZE_DRAWTRACE;
    }

    @Override
    protected void onUndo(Object userData) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_UNDO);
    }

    @Override
    protected void onRedo(Object userData) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_REDO);
    }

    @Override
    protected void onInvalidate(Object userData) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE);
        // The drawer message is sent before the graphic and this action are dropped from the
        // page's graphic and action managers.
        graphicTrace.setOperationRunning(false);
        page.getGraphicManager().removeGraphic(graphicTrace);
        page.getActionManager().removeAction(this);
    }

    @Override
    protected void onStart(Object userData) {
        // Any other userData is ignored, leaving the trace not marked as running and the path not
        // opened.
        if (!(userData instanceof PenPoint))
            return;
        PenPoint point = (PenPoint) userData;

        graphicTrace.setOperationRunning(true);
        graphicTrace.addPoint(point);
        // The clone keeps the raw point unchanged; for example x = 540 on a drawer width of 1080
        // is stored as 0.5.
        PenPoint normalPoint = point.clone();
        normalPoint.point.x = point.point.x / GlobalDataManager.getInstance().getDrawerWidth();
        normalPoint.point.y = point.point.y / GlobalDataManager.getInstance().getDrawerHeight();
        graphicTrace.addOriginPoint(normalPoint);
        graphicTrace.moveTo(point);

        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START);
    }

    /**
     * Returns false when the move is too short or too quick to measure, telling the caller to copy
     * the previous pressure. It returns true either after writing a new pressure or when a point
     * or timestamp is missing, in which case the point keeps its own pressure.
     */
    private boolean calculatePressure(PenPoint currentPoint) {
        if (null == currentPoint) {
            return true;
        }

        if (null == prevCalculatePoint) {
            return true;
        }

        if (currentPoint.eventTime == 0 || prevCalculatePoint.eventTime == 0) {
            return true;
        }

        if (null == prevCalculatePoint.pressure) {
            // A previous point without pressure is treated as full pressure 1.
            prevCalculatePoint.pressure = new Float(1);
        }

        PointF diffPointf = new PointF(currentPoint.point.x - prevCalculatePoint.point.x, currentPoint.point.y - prevCalculatePoint.point.y);

        float length = diffPointf.length();
        float deltaTime = currentPoint.eventTime - prevCalculatePoint.eventTime;

        // The move counts as too short only when it is under 2.5 in x and also under 5 in y.
        if (Math.abs(currentPoint.point.x - prevCalculatePoint.point.x) < 2.5
                && Math.abs(currentPoint.point.y - prevCalculatePoint.point.y) < 5) {
            return false;
        }

        if (deltaTime < 5) {
            return false;
        }
        // avarage velocity
        float velocity = length*1.5f / deltaTime;
        lastVelocity = velocity;
        velocity -= 2.2f;
        // Faster strokes lower the pressure and speeds below 2.2 raise it, clamped to [0.25, 0.8].
        // For example, length 30 over deltaTime 10 gives 30 * 1.5 / 10 = 4.5, minus 2.2 leaves
        // 2.3, so a previous pressure of 0.6 becomes 0.6 - 0.23 = 0.37.
        currentPoint.pressure = new Float(Math.min(0.8f, Math.max(0.25f,prevCalculatePoint.pressure - 0.1f * velocity)));

        return true;
    }

    @Override
    protected void onDoing(Object userData) {
        if (!(userData instanceof PenPoint))
            return;
        PenPoint point = (PenPoint) userData;

        // pen type 4 skips point filtering and pressure calculation
        if (graphicTrace.getPen().getType()!= PenType.PRESSURES){
            // Points rejected below return before reaching the trace or the queue, so they are
            // neither drawn nor stored.
            if (prevCalculatePoint != null){
                float length = PointF.length(prevCalculatePoint.point.x - point.point.x, prevCalculatePoint.point.y - point.point.y);

                // Points landing on the same integer pixel as the reference point are dropped even
                // if their fractional distance is 2 or more.
                if ((int)prevCalculatePoint.point.x == (int) point.point.x
                        && (int)prevCalculatePoint.point.y == (int) point.point.y){
                    return;
                }

                if (length < 2){
                    return;
                }

                count++;

                // pen type 2 keeps the previous pressure
                if (graphicTrace != null && graphicTrace.getPen() != null &&
                        graphicTrace.getPen().getType() == PenType.NORMALPEN){
                        point.pressure = prevCalculatePoint.pressure;
                        prevCalculatePoint = point.clone();

                }else{
                    // Whatever the outcome, the clone taken afterwards carries the pressure the
                    // point ends up with, so the next calculation chains from it.
                    if (calculatePressure(point)){
                        prevCalculatePoint = point.clone();
                    }else{
                        point.pressure = prevCalculatePoint.pressure;
                        prevCalculatePoint = point.clone();
                    }
                }
            }else{
                prevCalculatePoint = point.clone();
            }
        }

        // The raw point feeds the graphic's point list, while the normalized copy keeps the stroke
        // independent of the drawer size.
        this.graphicTrace.addPoint(point);
        PenPoint normalPoint = point.clone();
        normalPoint.point.x = point.point.x / GlobalDataManager.getInstance().getDrawerWidth();
        normalPoint.point.y = point.point.y / GlobalDataManager.getInstance().getDrawerHeight();
        this.graphicTrace.addOriginPoint(normalPoint);
        // The path itself is extended later in updateDoing; here the point is only handed over
        // through the locked queue.
        synchronized (syncLock){
            watingPenPoint.add(point);
        }

        page.getPageThumbnail().dirtyThumbnail();
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_DRAWING);
    }

    @Override
    protected void onEnd(Object userData) {
        // The instanceof test already rejects null, so the extra null check does not change the
        // outcome.
        if (userData != null && userData instanceof PenPoint) {
            endPenPoint = (PenPoint)userData;
        }

        graphicTrace.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END);
    }

    @Override
    protected void onAsync(Object userData) {
        // Same as onEnd, but posts the plain DRAWTRACE_END message type instead of the recognize
        // variant.
        if (userData != null && userData instanceof PenPoint) {
            endPenPoint = (PenPoint)userData;
        }
        graphicTrace.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_END);
    }

    /**
     * Does nothing when the page has no drawer; the message is flagged as remote when the user
     * info reports remote mode or a cached message.
     */
    private void sendDrawerMessage(int msgType) {
        if (null != page.getDrawer()) {
            MSWBDrawtraceRecognizeMsg drawerMsg = new MSWBDrawtraceRecognizeMsg(msgType, this);
            if (getUserInfo() != null) {
                drawerMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
            }
            page.getDrawer().requestDraw(drawerMsg);
        }
    }

    @Override
    public void release() {
        super.release();
        if (graphicTrace != null) {
            graphicTrace.release();
        }
    }

    public MSGraphic getGraphic() {
        return graphicTrace;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    public void setGraphic(MSGraphicTrace graph) {
        this.graphicTrace = graph;
    }

    public void setPenBrush(int brushType) {
        this.brushType = brushType;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public void setPenSize(float size) {
        this.penSize = size;
    }

    @Override
    public RectF updateDoing() {
        RectF bound = null;
        synchronized (syncLock){
            if (watingPenPoint.size() == 0){
                return null;
            }
            for (int i = 0;i<watingPenPoint.size();i++){
                PenPoint point = watingPenPoint.get(i);
                RectF watingBound = null;
                if (this.graphicTrace != null){
                    if (this.graphicTrace.isEmpty()){
                        watingBound = this.graphicTrace.moveTo(point);
                    }else{
                        watingBound = this.graphicTrace.line2(point);
                    }
                    if (bound == null){
                        bound = watingBound;
                    }else{
                        if (watingBound != null){
                            bound.union(watingBound);
                        }
                    }
                }
            }
            watingPenPoint.clear();
        }
        if (bound == null){
            return null;
        }
        // Padding by 5 on each side keeps the stroke's edges and line width inside the redraw
        // area.
        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;

        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }

    @Override
    public RectF updateEnd() {
        // Closes the path at endPenPoint before the layer change.
        graphicTrace.end(endPenPoint);

        // remove from graphicmanager and insert again so the new layer is applied.
        page.getGraphicManager().removeGraphic(graphicTrace);
        // The graphic is removed before the layer is changed and added again afterwards, so the
        // graphic manager places it under the new layer.
        graphicTrace.setLayer(1);
        page.getGraphicManager().addGraphic(graphicTrace);

        RectF bound = graphicTrace.getBound();
        if (bound == null){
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
    public RectF updateUndo() {
        // Undo only hides the trace, so redo can show the same graphic again without rebuilding
        // the path.
        graphicTrace.setAvailable(false);
        RectF bounds = graphicTrace.getBound();
        if (bounds == null){
            return null;
        }
        bounds.left -= 5;
        bounds.right += 5;
        bounds.top -= 5;
        bounds.bottom += 5;

        page.getPageThumbnail().dirtyThumbnail();
        return bounds;
    }

    @Override
    public RectF updateRedo() {
        graphicTrace.setAvailable(true);
        RectF bound = graphicTrace.getBound();
        if (bound == null){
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
        // Unlike the other update methods, this one tolerates an action whose graphic was never
        // set.
        if (graphicTrace == null) {
            return null;
        }

        graphicTrace.setAvailable(false);
        RectF bounds = graphicTrace.getBound();
        if (bounds == null){
            return null;
        }
        bounds.left -= 5;
        bounds.right += 5;
        bounds.top -= 5;
        bounds.bottom += 5;

        page.getPageThumbnail().dirtyThumbnail();
        return bounds;
    }

    @Override
    public RectF updateStart() {
        // Nothing needs redrawing at start; onStart already opened the path with moveTo.
        return null;
    }
}
