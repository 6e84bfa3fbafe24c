/*
 * Keeps the state of one circle being drawn on a page, from the first two points through live
 * dragging, finishing, undo, redo and removal. Each on* callback updates the circle or its name
 * label and then posts a circle message to the page's drawer; each update* method changes the
 * graphics' visibility and returns a rectangle built from their bounds. onDoing and updateDoing
 * can touch the drag points at the same time, so both go through pointLock. The circle must be set
 * with setGraphic before onStart, onEnd, onInvalidate, onAsync or updateDoing is called, since
 * they use it without a null check.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawCircleMsg;

import java.util.Map;

public class MSActionDrawCircle extends MSAction {
    private MSGraphicCircle graphicCircle;
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Guards startPoint and endPoint so that updateDoing never reads one point from an older
     * onDoing call and the other from a newer one.
     */
    private Object pointLock = new Object();
    /**
     * Label tied to the circle through its parent graphic id; it is shown, hidden and removed
     * together with the circle.
     */
    protected MSGraphicNameLabel graphicNameLabel;
    public MSActionDrawCircle(MSPage page) {
        super(page);
    }

    /**
     * Remote code gets the same circle object that local code gets.
     */
    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    /**
     * The two points are opposite ends of a diameter. For example, start (0,0) and end (6,8) are
     * 10 apart, which gives radius 5 and centre (3,4).
     */
    private void calculateCircleWithPoint(PointF start,PointF end)
    {
        float x1=start.x;
        float x2=end.x;
        float y1=start.y;
        float y2=end.y;
        float radius=PointF.length(start.x-end.x,start.y-end.y)*0.5f;
        float centerX=(x1+x2)*0.5f;
        float centerY=(y1+y2)*0.5f;
        graphicCircle.setCircle(radius,centerX,centerY);
        // The origin radius and centre are set to the same values as the current ones, so each
        // recalculation replaces any earlier origin.
        graphicCircle.setOriginRadius(radius);
        graphicCircle.setOriginCenterX(centerX);
        graphicCircle.setOriginCenterY(centerY);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public MSGraphicCircle getGraphic() {
        return graphicCircle;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    @Override
    public int getType()
    {
        return MSActionType.ACTION_DRAWCIRCLE;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    /**
     * Wraps this action and the given message type in a circle message for the page's drawer.
     */
    private void sendFWBDrawerMessage(int msgType)
    {
        MSWBDrawerDrawCircleMsg msg=new MSWBDrawerDrawCircleMsg(this,msgType);
        // Remote drawer mode is on when the user is remote or the message is replayed from cache.
        // When there is no user info, the mode is left at the message's default.
        if(getUserInfo()!=null)
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode()
                    ||getUserInfo().isCacheMsg());
        // If the page has no drawer, the message is dropped and nothing is redrawn.
        if(page.getDrawer()!=null)
            page.getDrawer().requestDraw(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDoing(Object data)
    {
        // Either key may be missing, so a drag can move only one point. The map's own PointF
        // objects are stored here, not copies.
        if(data instanceof Map)
        {
            Map map=(Map<String,Object>)data;
            synchronized (pointLock) {
                if(map.containsKey("start"))
                    startPoint=(PointF)map.get("start");
                if(map.containsKey("end"))
                    endPoint=(PointF)map.get("end");
            }
            // The circle is only recomputed later, in updateDoing, from a locked snapshot of the
            // points.
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_DOING);
        }
    }


    @Override
    protected void onEnd(Object data) {
        // Turning off the running flag before posting END means the drawer sees a finished shape.
        graphicCircle.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_END);
        //文字框
        if(!getUserInfo().isRemoteMode()){
            // Only local drawing shows the label here; a remote end shows it through onAsync
            // instead.
            if(graphicNameLabel!=null)
            {
                graphicNameLabel.setAvailable(true);
                // The label's start time stamp is reset to the moment the shape finished.
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onInvalidate(Object data) {
        graphicCircle.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_INVALIDATE);
        // The action and both graphics are removed from the page's managers, so the removal cannot
        // be undone.
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicCircle);
    }

    @Override
    protected void onRedo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_REDO);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart(Object data) {
        if(!(data instanceof Map))
            return;
        // Both points are needed to start. They are copied, so later changes to the caller's
        // PointF objects do not move the circle.
        Map map=(Map<String,Object>)data;
        if(map.containsKey("start")&&map.containsKey("end"))
        {
            PointF start=(PointF)map.get("start");
            PointF end=(PointF)map.get("end");
            startPoint=new PointF(start.x,start.y);
            endPoint=new PointF(end.x,end.y);
            calculateCircleWithPoint(startPoint,endPoint);
            // The running flag stays on until onEnd, onInvalidate or onAsync clears it.
            graphicCircle.setOperationRunning(true);
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_START);
            // Local, non-cached drawing: create the name label hidden until the shape is finished
            if(!getUserInfo().isRemoteMode()&&!getUserInfo().isCacheMsg()) {
                // A label already set by the caller is kept. The new label is placed at the start
                // point and stays hidden until onEnd.
                if (graphicNameLabel == null) {
                    // This local shadows the field, so setGraphicNameLabel is what actually
                    // attaches the label to the action.
                    MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
                    if (graphicNameLabel == null)
                        return;    //不应该

                    setGraphicNameLabel(graphicNameLabel);
                    graphicNameLabel.setParentGraphicId(graphicCircle.getId());
                    graphicNameLabel.setAvailable(false);
                }
            }
        }
    }

    @Override
    protected void onUndo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_UNDO);
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setGraphic(MSGraphicCircle graphicCircle) {
        this.graphicCircle = graphicCircle;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public RectF updateDoing() {
        // The rectangle is read before the recalculation and then widened with the bound read
        // after it.
        RectF ret=graphicCircle.getBound();
        PointF start=null;
        PointF end=null;
        synchronized (pointLock) {
            if(startPoint!=null)
                start=new PointF(startPoint.x,startPoint.y);

            if(endPoint!=null)
                end=new PointF(endPoint.x,endPoint.y);
        }
        // Until both points exist, only the current bound is returned and the circle is left
        // unchanged.
        if(start!=null&&end!=null) {
            calculateCircleWithPoint(start,end);
            ret.union(graphicCircle.getBound());
        }
        return ret;
    }

    @Override
    public RectF updateEnd() {
        // Each state that changes the finished page marks the page thumbnail dirty.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicCircle.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicCircle circle=graphicCircle;
        RectF ret=new RectF();
        if(circle!=null)
        {
            // The label is not hidden here, because onInvalidate removes it from the graphic
            // manager.
            circle.setAvailable(false);
            ret.union(circle.getBound());
        }
        return ret;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicCircle circle=graphicCircle;
        RectF ret=new RectF();
        if(circle!=null)
        {
            circle.setAvailable(true);
            ret.union(circle.getBound());
        }
        // Redo shows the label again together with the circle, so the returned area covers both.
        if(graphicNameLabel!=null) {
            graphicNameLabel.setAvailable(true);
            ret.union(graphicNameLabel.getBound());
        }
        return ret;
    }

    @Override
    public RectF updateStart() {
        return graphicCircle.getBound();
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicCircle circle=graphicCircle;
        RectF ret=new RectF();
        if(circle!=null)
        {
            circle.setAvailable(false);
            ret.union(circle.getBound());
        }
        // Undo also hides the name label. updateRedo shows it again.
        if(graphicNameLabel!=null) {
            graphicNameLabel.setAvailable(false);
            ret.union(graphicNameLabel.getBound());
        }
        return ret;
    }

    @Override
    protected void onAsync(Object parameters) {
        // Finishes a circle that arrived from elsewhere. The steps match onEnd, but the label is
        // handled only in remote mode.
        graphicCircle.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_END);
        //文字框
        if(getUserInfo().isRemoteMode()){
            // When no label exists, one is built at the point the circle supplies, linked to it
            // and shown at once. If creation fails, the method returns before the name label
            // message is sent.
            if(graphicNameLabel==null)
            {
                PointF startPointF = graphicCircle.getNameLabelStartPointF();
                graphicNameLabel = MSGraphicNameLabel.initialNameLabel(startPointF, getUserInfo(), page);
                if (graphicNameLabel == null)
                    return;
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicCircle.getId());
                graphicNameLabel.setAvailable(true);
            }
            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWCIRCLE_NAMELABEL_ADD);
        }
    }
}
