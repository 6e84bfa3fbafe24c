/*
 * Keeps the state of one hexagon being drawn on a page, from two points given by the user through
 * dragging, finishing, undo, redo and removal. The six corners are computed from the start and end
 * points, then also stored divided by the drawer size taken from the GlobalDataManager singleton.
 * Each on* callback changes the hexagon or its name label and posts a hexagon message to the
 * page's drawer. Each update* method sets visibility and returns a rectangle built from the
 * bounds. Drag points written by onDoing are read by updateDoing under pointLock. setGraphic must
 * be called first, since most methods use the hexagon without a null check.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawEquilateralHexagonMsg;

import java.util.Map;

public class MSActionDrawEquilateralHexagon extends MSAction {
    private MSGraphicHexagon graphicEquilateralHexagon;
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Guards startPoint and endPoint so that updateDoing always takes a matching pair of points
     * written by onDoing.
     */
    private Object pointLock = new Object();
    /**
     * Name label linked to the hexagon by its parent graphic id; its visibility follows the
     * hexagon on end, undo and redo.
     */
    protected MSGraphicNameLabel graphicNameLabel;

    public MSActionDrawEquilateralHexagon(MSPage page) {
        super(page);
    }

    /**
     * The corners start at start and run through the right side, the bottom and the left point.
     * The larger of the x and y extents decides which formula sets the hexagon's height.
     */
    private void calculateHexagonWithPoint(PointF start, PointF end) {
        float maxXwidth = end.x - start.x;
        float maxYwidth = end.y - start.y;

        float xabs = Math.abs(maxXwidth);
        float yabs = Math.abs(maxYwidth);
        // A wide drag keeps the x offset as the side and the y offset as the height. For example,
        // start (0,0) and end (10,4) give (0,0), (10,0), (15,2), (10,4), (0,4) and (-5,2).
        if (xabs >= yabs) {
            // arrive begins equal to maxXwidth, so the two sign checks below leave it unchanged.
            float arrive = maxXwidth;
            if (arrive < 0 && maxXwidth > 0)
                arrive *= -1;
            if (maxXwidth > 0 && arrive < 0)
                arrive *= -1;
            PointF tempPoint1 = new PointF(start.x, start.y);
            PointF tempPoint2 = new PointF(start.x + arrive, start.y);
            PointF tempPoint3 = new PointF(start.x + arrive * 1.5f, start.y + maxYwidth * 0.5f);
            PointF tempPoint4 = new PointF(start.x + arrive, start.y + maxYwidth);
            PointF tempPoint5 = new PointF(start.x, start.y + maxYwidth);
            PointF tempPoint6 = new PointF(start.x - arrive * 0.5f, start.y + maxYwidth * 0.5f);
            graphicEquilateralHexagon.setHexagonPoint(tempPoint1, tempPoint2, tempPoint3, tempPoint4, tempPoint5, tempPoint6);
            configOriginPoints(tempPoint1, tempPoint2, tempPoint3, tempPoint4, tempPoint5, tempPoint6);
        } else {
            float arrive = (float) (maxXwidth * Math.sqrt(3));
            // With end (2,-10), arrive is about +3.464 while the y offset is negative, so it is
            // negated and the hexagon grows upward.
            if (maxYwidth < 0 && arrive > 0)
                arrive *= -1;
            // With end (-2,10), arrive is about -3.464 while the y offset is positive, so it is
            // made positive and the hexagon grows downward.
            if (maxYwidth > 0 && arrive < 0)
                arrive *= -1;
            PointF tempPoint1 = new PointF(start.x, start.y);
            PointF tempPoint2 = new PointF(start.x + maxXwidth, start.y);
            PointF tempPoint3 = new PointF(start.x + maxXwidth * 1.5f, start.y + arrive * 0.5f);
            PointF tempPoint4 = new PointF(start.x + maxXwidth, start.y + arrive);
            PointF tempPoint5 = new PointF(start.x, start.y + arrive);
            PointF tempPoint6 = new PointF(start.x - maxXwidth * 0.5f, start.y + arrive * 0.5f);
            graphicEquilateralHexagon.setHexagonPoint(tempPoint1, tempPoint2, tempPoint3, tempPoint4, tempPoint5, tempPoint6);
            configOriginPoints(tempPoint1, tempPoint2, tempPoint3, tempPoint4, tempPoint5, tempPoint6);
        }
    }

    /**
     * Stores each corner as a fraction of the drawer size. For example, with a 1000 by 500 drawer,
     * the corner (15,2) becomes (0.015,0.004).
     */
    private void configOriginPoints(PointF tempPoint1, PointF tempPoint2, PointF tempPoint3, PointF tempPoint4, PointF tempPoint5, PointF tempPoint6) {
        // The drawer width and height are read from the shared singleton on every call, so they
        // must be set before any hexagon is computed.
        GlobalDataManager drawerMgr = GlobalDataManager.getInstance();
        PointF tempOrigPoint1 = new PointF(tempPoint1.x / drawerMgr.getDrawerWidth(), tempPoint1.y / drawerMgr.getDrawerHeight());
        PointF tempOrigPoint2 = new PointF(tempPoint2.x / drawerMgr.getDrawerWidth(), tempPoint2.y / drawerMgr.getDrawerHeight());
        PointF tempOrigPoint3 = new PointF(tempPoint3.x / drawerMgr.getDrawerWidth(), tempPoint3.y / drawerMgr.getDrawerHeight());
        PointF tempOrigPoint4 = new PointF(tempPoint4.x / drawerMgr.getDrawerWidth(), tempPoint4.y / drawerMgr.getDrawerHeight());
        PointF tempOrigPoint5 = new PointF(tempPoint5.x / drawerMgr.getDrawerWidth(), tempPoint5.y / drawerMgr.getDrawerHeight());
        PointF tempOrigPoint6 = new PointF(tempPoint6.x / drawerMgr.getDrawerWidth(), tempPoint6.y / drawerMgr.getDrawerHeight());
        graphicEquilateralHexagon.setHexagonOriginPoint(tempOrigPoint1, tempOrigPoint2, tempOrigPoint3, tempOrigPoint4, tempOrigPoint5, tempOrigPoint6);
    }

    public MSGraphicHexagon getGraphic() {
        return graphicEquilateralHexagon;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWEQUILATERALHEXAGON;
    }

    /**
     * Sends this action to the page's drawer under the given hexagon message type.
     */
    private void sendFWBDrawerMessage(int msgType) {
        MSWBDrawerDrawEquilateralHexagonMsg msg = new MSWBDrawerDrawEquilateralHexagonMsg(this, msgType);
        // The drawer is put in remote mode for remote users and for replayed cached messages. With
        // no user info, the message keeps its default mode.
        if (getUserInfo() != null)
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        // With no drawer on the page, the message is dropped and nothing is redrawn.
        if (page.getDrawer() != null)
            page.getDrawer().requestDraw(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDoing(Object data) {
        // Each key is optional, so one drag update may move only one point. The PointF objects
        // from the map are stored as they are, not copied.
        if (data instanceof Map) {
            Map map = (Map<String, Object>) data;
            synchronized (pointLock) {
                if (map.containsKey("start"))
                    startPoint = (PointF) map.get("start");
                if (map.containsKey("end"))
                    endPoint = (PointF) map.get("end");
            }
            // The corners are not recomputed here; updateDoing does that from a locked snapshot.
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_DOING);
        }
    }


    @Override
    protected void onEnd(Object data) {
        // The running flag is cleared before END is posted, so the drawer draws the finished
        // hexagon.
        graphicEquilateralHexagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_END);
        // Local users see their label when drawing ends. Remote ends show the label through
        // onAsync.
        if (!getUserInfo().isRemoteMode()) {
            //文字框
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                // The label's start time is reset to the moment the hexagon was finished.
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_NAMELABEL_ADD);
            }
        }

    }

    @Override
    protected void onInvalidate(Object data) {
        graphicEquilateralHexagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_INVALIDATE);
        // Drops the action and both graphics from the page's managers; after this, undo and redo
        // no longer reach them.
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicEquilateralHexagon);
    }

    @Override
    protected void onRedo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_REDO);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart(Object data) {
        if (!(data instanceof Map))
            return;
        Map map = (Map<String, Object>) data;
        // Both points must be present, or the call does nothing. The points are copied into the
        // fields, but the corners are computed from the map's own objects.
        if (map.containsKey("start") && map.containsKey("end")) {
            PointF start = (PointF) map.get("start");
            PointF end = (PointF) map.get("end");
            startPoint = new PointF(start.x, start.y);
            endPoint = new PointF(end.x, end.y);
            calculateHexagonWithPoint(start, end);
            // The running flag stays on until onEnd, onInvalidate or onAsync clears it.
            graphicEquilateralHexagon.setOperationRunning(true);
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_START);
            // Local, non-cached drawing: create the name label hidden until the shape is finished
            if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
                // A label already set is kept. A new one is anchored at the start point and hidden
                // until onEnd shows it.
                if (graphicNameLabel == null) {
                    // This local shadows the field, so the label only reaches the action through
                    // setGraphicNameLabel.
                    MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
                    if (graphicNameLabel == null)
                        return;    //不应该

                    setGraphicNameLabel(graphicNameLabel);
                    graphicNameLabel.setParentGraphicId(graphicEquilateralHexagon.getId());
                    graphicNameLabel.setAvailable(false);
                }
            }
        }
    }

    @Override
    protected void onUndo(Object data) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_UNDO);
    }


    public void setGraphic(MSGraphicHexagon graphicEquilateralHexagon) {
        this.graphicEquilateralHexagon = graphicEquilateralHexagon;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    @Override
    protected void onAsync(Object parameters) {
        // Finishes a hexagon drawn elsewhere. It posts END as onEnd does, but it touches the label
        // only in remote mode.
        graphicEquilateralHexagon.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_END);
        //文字框
        if (getUserInfo().isRemoteMode()) {
            // A missing label is created at the point the hexagon supplies, linked to it and shown
            // at once. If creation fails, the method returns before the label message is sent.
            if (graphicNameLabel == null) {
                PointF startPointF = graphicEquilateralHexagon.getNameLabelStartPointF();
                graphicNameLabel = MSGraphicNameLabel.initialNameLabel(startPointF, getUserInfo(), page);
                if (graphicNameLabel == null)
                    return;
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicEquilateralHexagon.getId());
                graphicNameLabel.setAvailable(true);
            }
            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_NAMELABEL_ADD);
        }
    }

    @Override
    public RectF updateDoing() {
        // The bound is read before the recalculation and then widened with the bound read after
        // it.
        RectF ret = graphicEquilateralHexagon.getBound();
        PointF start = null;
        PointF end = null;
        synchronized (pointLock) {
            if (startPoint != null)
                start = new PointF(startPoint.x, startPoint.y);

            if (endPoint != null)
                end = new PointF(endPoint.x, endPoint.y);
        }
        // Until both points exist, the current bound is returned and the corners are left
        // unchanged.
        if (start == null || end == null)
            return ret;
        calculateHexagonWithPoint(start, end);
        ret.union(graphicEquilateralHexagon.getBound());
        return ret;
    }

    @Override
    public RectF updateEnd() {
        // Every state that changes the finished page marks the page thumbnail dirty.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicEquilateralHexagon.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicHexagon graphicHexagon = graphicEquilateralHexagon;
        RectF ret = new RectF();
        if (graphicHexagon != null) {
            // Only the hexagon is hidden here; onInvalidate removes the label from the graphic
            // manager.
            graphicHexagon.setAvailable(false);
            ret.union(graphicHexagon.getBound());
        }
        return ret;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicHexagon graphicHexagon = graphicEquilateralHexagon;
        RectF ret = new RectF();
        if (graphicHexagon != null) {
            graphicHexagon.setAvailable(true);
            ret.union(graphicHexagon.getBound());
        }
        // Redo shows the label along with the hexagon, and the returned rectangle covers both.
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            ret.union(graphicNameLabel.getBound());
        }
        return ret;
    }

    @Override
    public RectF updateStart() {
        return graphicEquilateralHexagon.getBound();
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicHexagon graphicHexagon = graphicEquilateralHexagon;
        RectF ret = new RectF();
        if (graphicHexagon != null) {
            graphicHexagon.setAvailable(false);
            ret.union(graphicHexagon.getBound());
        }
        // Undo hides the label as well as the hexagon. updateRedo restores both.
        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            ret.union(graphicNameLabel.getBound());
        }
        return ret;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    /**
     * Replaces the label without changing its parent id or visibility; onStart and onAsync set
     * those after calling this.
     */
    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }
}
