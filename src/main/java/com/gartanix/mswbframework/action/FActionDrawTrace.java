/*
 * Records a freehand pen stroke. onStart begins an FGraphicTrace from the first PenPoint, and
 * onDoing filters each moved point, derives its pressure from speed, adds it to the trace and
 * queues it. updateDoing later drains that queue into path segments under syncLock and returns
 * their padded bound, while onEnd stores the last point, which updateEnd passes to the trace
 * before re-adding the trace to the graphic manager at layer 1. Undo, redo and invalidate toggle
 * availability, and every non-null bound returned is widened by 5 on each side. Each on-step posts
 * a FWBDrawtraceMsg to the page drawer, with the name label requested at start in remote mode and
 * at end otherwise.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBDrawtraceMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔绘制Action
 */

public class FActionDrawTrace extends FAction {
    private static final String TAG = "FActionDrawTrace";
    protected FGraphicTrace graphicTrace;
    protected FGraphicNameLabel graphicNameLabel;
    protected int brushType = 1;
    protected int penColor;
    protected float penSize;
    /**
     * Guards watingPenPoint, which onDoing fills and updateDoing drains.
     */
    protected Object syncLock = new Object();
    /**
     * Clone of the last point accepted by onDoing; the distance filter and the pressure estimate
     * both measure from it.
     */
    private PenPoint newPenPoint;
    private PenPoint endPenPoint;
    private List<PenPoint> watingPenPoint = new ArrayList<>();
    private int count = 0;
    private float lastVelocity;


    public FActionDrawTrace(FPage page){
        super(page);
        penColor = Color.WHITE;
        penSize = 10.0f;
    }

    /**
     * Returns true when nowPoint may keep its own pressure, setting it from speed when there is a
     * previous point and both have event times; false means the move is too small or too quick to
     * estimate, and the caller copies the previous pressure.
     */
    private boolean calculatePressure(PenPoint nowPoint) {
        if (nowPoint == null) {
            return true;
        }

        if (newPenPoint == null) {
            return true;
        }

        if (nowPoint.eventTime == 0 || newPenPoint.eventTime == 0) {
            return true;
        }

        // A previous point with no pressure counts as full pressure 1.0, which the clamp below
        // limits to at most 0.8 for the new point.
        if (newPenPoint.pressure == null) {
            newPenPoint.pressure = new Float(1.0f);
        }

        float distance = new PointF((nowPoint.point.x - newPenPoint.point.x),
                (nowPoint.point.y - newPenPoint.point.y)).length();
        float time = (nowPoint.eventTime - newPenPoint.eventTime);

        if (Math.abs(nowPoint.point.x - newPenPoint.point.x) < 2.5 &&
                Math.abs(nowPoint.point.y - newPenPoint.point.y) < 5) {
            return false;
        }

        if (time < 5) {
            return false;
        }

        // Example: a 20-unit move over 10 time units gives velocity 20*1.5/10 = 3.0, so a previous
        // pressure of 0.5 becomes 0.5 - (3.0-2.2)*0.1 = 0.42; faster strokes lower the pressure,
        // and the result is clamped to 0.25..0.8.
        lastVelocity = distance * 1.5f / time;

        float preasuse = newPenPoint.pressure - (lastVelocity - 2.2f ) * 0.1f;
        preasuse = Math.max(0.25f, preasuse);
        preasuse = Math.min(0.8f, preasuse);
        nowPoint.pressure = new Float(preasuse);
        return true;
    }

    public FGraphic getGraphic() {
        return graphicTrace;
    }


    public int getType(){
        return FActionType.ACTION_DRAWTRACE;
    }

    public FGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(FGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    @Override
    protected void onDoing(Object doingObject) {
        if(!(doingObject instanceof PenPoint))
            return;
        PenPoint movePenPoint = (PenPoint)doingObject;
        // pen type 4 skips the distance filter and pressure calculation
        if (graphicTrace.getPen().getType() == 4) {
            graphicTrace.addPoint(movePenPoint);
            synchronized(syncLock) {
                watingPenPoint.add(movePenPoint);
            }
            page.getPageThumbnail().dirtyThumbnail();
            sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_DRAWING);
            return;
        }

        if (newPenPoint != null) {
            float distance = PointF.length(newPenPoint.point.x - movePenPoint.point.x, newPenPoint.point.y - movePenPoint.point.y);
            // Points that land on the same integer pixel, or lie less than 2 units from the last
            // accepted point, are dropped without being added, queued or redrawn.
            if ((int) newPenPoint.point.x == (int) movePenPoint.point.x && (int) newPenPoint.point.y == (int) movePenPoint.point.y) {
                return;
            }

            if (distance < 2) {
                return;
            } else {
                count++;
            }

            // pen type 2 keeps the previous pressure
            if (graphicTrace != null
                    && graphicTrace.getPen() != null
                    && graphicTrace.getPen().getType() == 2) {
                movePenPoint.pressure = newPenPoint.pressure;
                newPenPoint = movePenPoint.clone();

            } else {
                // Only accepted points become the new reference, so a run of tiny steps is
                // measured from the last point kept, not from the one just before.
                if (calculatePressure(movePenPoint)) {
                    newPenPoint = movePenPoint.clone();
                } else {
                    movePenPoint.pressure = newPenPoint.pressure;
                    newPenPoint = movePenPoint.clone();
                }
            }

        } else {
            // The first moved point has nothing to compare with, so it is kept as it is and
            // becomes the reference.
            newPenPoint = movePenPoint.clone();
        }


        // The point is added to the trace here and also queued, so updateDoing can extend the
        // drawn path from it later.
        graphicTrace.addPoint(movePenPoint);
        synchronized(syncLock) {
            watingPenPoint.add(movePenPoint);
        }

        page.getPageThumbnail().dirtyThumbnail();
        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_DRAWING);
    }

    @Override
    protected void onEnd(Object endObject) {
        // Anything other than a PenPoint leaves endPenPoint unchanged, possibly null, and
        // updateEnd passes it to end as it stands.
        if(endObject != null && endObject instanceof PenPoint)
            endPenPoint = (PenPoint)endObject;

        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_END);
        if (!getUserInfo().isRemoteMode()) {
            sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);
        }
    }

    @Override
    protected void onInvalidate(Object invalidateObject) {
        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_INVALIDATE);
        // Removes the trace from the graphic manager and drops this action from the page's action
        // manager.
        page.getGraphicManager().removeGraphic(graphicTrace);
        page.getActionManager().removeAction(this);
    }

    @Override
    protected void onRedo(Object redoObject) {
        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_REDO);
    }

    @Override
    protected void onStart(Object startObject) {
        if(!(startObject instanceof PenPoint))
            return;
        PenPoint startPenPoint = (PenPoint)startObject;
        graphicTrace.addPoint(startPenPoint);
        // The first point is both recorded and used as the path's starting position.
        graphicTrace.moveTo(startPenPoint);

        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_START);
        if (getUserInfo().isRemoteMode()) {
            sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD);
        }
    }

    @Override
    protected void onUndo(Object undoObject) {
        sendDrawerMessage(FWBDrawerMessageType.DRAWTRACE_UNDO);
    }

    private void sendDrawerMessage( int what) {
        if(page.getDrawer() != null) {
            FWBDrawtraceMsg message = new FWBDrawtraceMsg(what, this);
            if (getUserInfo() != null) {
                message.setRemoteDrawerMode(getUserInfo().isRemoteMode());
            }
            page.getDrawer().requestDraw(message);
        }
    }

    @Override
    public void release() {
        // Releases the trace as well as the base action state.
        super.release();
        if(graphicTrace != null)
            graphicTrace.release();
    }

    public void setGraphic(FGraphicTrace graphicTrace) {
        this.graphicTrace = graphicTrace;
    }

    public void setPenBrush(int theBrushType){
        brushType = theBrushType;
    }

    public void setPenColor(int theColor){
        penColor = theColor;
    }

    public void setPenSize(float theSize){
        penSize = theSize;
    }

    @Override
    public RectF updateDoing() {
        RectF bound = null;
        synchronized(syncLock) {
            // Returns null when nothing is queued, so a redraw request that arrives before any new
            // point yields no area.
            if(watingPenPoint.size() == 0) {
                return  null;
            }
            for(int i = 0; i < watingPenPoint.size(); i++) {
                PenPoint pp = watingPenPoint.get(i);
                if(graphicTrace != null) {
                    RectF tempRectf = null;
                    // An empty trace path starts with moveTo and later points extend it with
                    // line2; the bounds of all segments drained in this call are unioned.
                    if (graphicTrace.isEmpty()) {
                        tempRectf = graphicTrace.moveTo(pp);
                    } else {
                        tempRectf = graphicTrace.line2(pp);
                    }

                    if (bound == null) {
                        bound = tempRectf;
                    } else {
                        if (tempRectf != null) {
                            bound.union(tempRectf);
                        }
                    }
                }
            }
            // Clearing inside the same lock means no point queued by onDoing can be lost between
            // the loop and the clear.
            watingPenPoint.clear();
        }
        if(bound == null)
            return  null;
        // Pads 5 on each side, e.g. a segment bound of 10,10-30,20 becomes 5,5-35,25.
        bound.left   -= 5;
        bound.right  += 5;
        bound.top    -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }


    @Override
    public RectF updateStart() {
        return null;
    }


    @Override
    public RectF updateEnd() {
        graphicTrace.end(endPenPoint);
        // The finished trace is taken out of the graphic manager, moved to layer 1 and added
        // again.
        page.getGraphicManager().removeGraphic(graphicTrace);
        graphicTrace.setLayer(1);
        page.getGraphicManager().addGraphic(graphicTrace);
        RectF bound = graphicTrace.getBound();
        if(bound == null)
            return  null;
        bound.left   -= 5;
        bound.right  += 5;
        bound.top    -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;

    }

    @Override
    public RectF updateUndo() {
        graphicTrace.setAvailable(false);
        RectF bound = graphicTrace.getBound();
        if(bound == null)
            return  null;
        bound.left   -= 5;
        bound.right  += 5;
        bound.top    -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;

    }

    @Override
    public RectF updateRedo() {
        graphicTrace.setAvailable(true);
        RectF bound = graphicTrace.getBound();
        if(bound == null)
            return  null;
        bound.left   -= 5;
        bound.right  += 5;
        bound.top    -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;

    }

    @Override
    public RectF updateInvalidate() {
        // Returns null when no trace was set; otherwise the trace is hidden like an undo.
        if(graphicTrace == null)
            return null;
        graphicTrace.setAvailable(false);
        RectF bound = graphicTrace.getBound();
        if(bound == null)
            return  null;
        bound.left   -= 5;
        bound.right  += 5;
        bound.top    -= 5;
        bound.bottom += 5;
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }
}
