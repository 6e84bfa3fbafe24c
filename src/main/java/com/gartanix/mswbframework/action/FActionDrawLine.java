/*
 * Drives a two-point straight line through its lifecycle. onStart fixes both endpoints of the
 * FGraphicLine from a map with "start" and "end" PointF entries, and onDoing stores whichever of
 * those keys is present. Each on-step posts a FWBDrawerDrawLineMsg to the page's drawer, and the
 * matching update method applies the change to the graphic and returns a bounding rectangle.
 * onDoing writes the endpoints and updateDoing reads them, so both hold pointLock. The name label
 * is requested at start in remote mode and at end otherwise.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawLineMsg;

import java.util.Map;

/**
 * 绘制直线Action
 */

public class FActionDrawLine extends FAction {

    private static final String TAG = "FActionDrawLine";

    /**
     * 起始点
     */
    private PointF startPoint;

    /**
     * 终点
     */
    private PointF endPoint;

    private FGraphicLine graphicLine;
    protected FGraphicNameLabel graphicNameLabel;

    /**
     * Guards startPoint and endPoint between onDoing, which writes them, and updateDoing, which
     * reads them.
     */
    private Object pointLock = new Object();

    public PointF getEndPoint(){
        return endPoint;
    }

    public FGraphicLine getGraphic() {
        return graphicLine;
    }

    public PointF getStartPoint(){
        return startPoint;
    }

    public int getType(){
        return FActionType.ACTION_DRAWLINE;
    }

    public FGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(FGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    public FActionDrawLine(FPage page){
        super(page);
    }

    @Override
    protected void onDoing(Object doingObject) {
        // Anything other than a Map is ignored and sends no message; a map with neither key still
        // sends DRAWLINE_DOING.
        if(!(doingObject instanceof Map<?,?>))
            return;

        Map<?,?> lineMap = (Map<?,?>)doingObject;
        synchronized (pointLock) {
            if (lineMap.containsKey("start")) {
                startPoint = (PointF) lineMap.get("start");
            }
            if (lineMap.containsKey("end")) {
                endPoint = (PointF) lineMap.get("end");
            }
        }
        sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_DOING);
    }

    @Override
    protected void onEnd(Object endObject) {
        // Clears the running flag that onStart set, before the end message is posted.
        graphicLine.setOperationRunning(false);
        sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_END);
        // Local mode adds the name label only once the line is finished; remote mode already added
        // it in onStart.
        if (!getUserInfo().isRemoteMode()) {
            sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);
        }
    }

    @Override
    protected void onInvalidate(Object invalidateObject) {
        graphicLine.setOperationRunning(false);
        sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_INVALIDATE);
        // Drops this action from the page and removes both the line and its name label from the
        // graphic manager.
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicLine);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
    }

    @Override
    protected void onRedo(Object redoObject) {
        sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_REDO);
    }

    @Override
    protected void onStart(Object startObject) {
        if(!(startObject instanceof Map<?, ?>))
            return;

        Map<?,?> lineMap = (Map<?,?>)startObject;
        PointF start, end;
        // Both endpoints are required; a map missing either leaves the line unset and sends no
        // start message.
        if(lineMap.containsKey("start") && lineMap.containsKey("end")) {
            start = (PointF) lineMap.get("start");
            end = (PointF) lineMap.get("end");
            graphicLine.setPathPoint(0, start);
            graphicLine.setPathPoint(1, end);
            graphicLine.setOperationRunning(true);
            sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_START);
            if (getUserInfo().isRemoteMode()) {
                sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onUndo(Object undoObject) {
        sendFWBDrawerMessage(FWBDrawerMessageType.DRAWLINE_UNDO);
    }

    /**
     * Tags the message with the remote mode when user info exists, and sends nothing when the page
     * has no drawer.
     */
    private void sendFWBDrawerMessage(int what) {
        FWBDrawerDrawLineMsg message= new FWBDrawerDrawLineMsg(this,what);
        if(getUserInfo() != null) {
            message.setRemoteDrawerMode(getUserInfo().isRemoteMode());
        }
        if(page.getDrawer() != null) {
            page.getDrawer().requestDraw(message);
        }
    }

    public void setEndPoint(PointF theEndPoint){
        endPoint = theEndPoint;
    }

    public void setGraphic(FGraphicLine graphicLine){
        this.graphicLine = graphicLine;
    }

    public void setStartPoint(PointF theStartPoint){
        startPoint = theStartPoint;
    }

    @Override
    public RectF updateDoing() {
        // The bound is read before the points move, so the union returned spans the line's old and
        // new positions.
        RectF bound = graphicLine.getBound();
        synchronized (pointLock) {
            PointF tmpStartPoint = null;
            PointF tmpEndPoint = null;
            if (startPoint != null) {
                // Copies keep the line's path points separate from the PointF objects received
                // through onDoing.
                tmpStartPoint = new PointF();
                tmpStartPoint.set(startPoint.x, startPoint.y);
            }
            if (endPoint != null) {
                tmpEndPoint = new PointF();
                tmpEndPoint.set(endPoint.x, endPoint.y);
            }
            if (tmpStartPoint != null) {
                graphicLine.setPathPoint(0, tmpStartPoint);
            }
            if (tmpEndPoint != null) {
                graphicLine.setPathPoint(1, tmpEndPoint);
            }
            bound.union(graphicLine.getBound());
            return bound;
        }
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        return graphicLine.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        page.getPageThumbnail().dirtyThumbnail();
        // Undo, invalidate and redo only toggle the line's availability; the returned bound is
        // null when no line was set.
        if (graphicLine != null) {
            graphicLine.setAvailable(false);
            return graphicLine.getBound();
        }
        return null;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicLine != null) {
            graphicLine.setAvailable(true);
            return graphicLine.getBound();
        }
        return null;

    }

    @Override
    public RectF updateStart() {
        return graphicLine.getBound();

    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicLine != null) {
            graphicLine.setAvailable(false);
            return graphicLine.getBound();
        }
        return null;

    }
}
