/*
 * Drives one straight-line drawing action on a page. Each lifecycle callback updates state and
 * posts a typed MSWBDrawerDrawLineMsg to the page's drawer, while the matching update* methods
 * change the line or its visibility and return the area to repaint. The line is a two-slot path on
 * MSGraphicLine, with slot 0 for the start and slot 1 for the end, and each slot is stored both in
 * drawer pixels and as a fraction of the drawer size. onDoing writes incoming "start" and "end"
 * points under pointLock, and updateDoing holds the same lock while copying them into the graphic.
 * setGraphic must be called before the lifecycle methods, since most of them dereference the line
 * without a check.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawLineMsg;

import java.util.Map;

public class MSActionDrawLine extends MSAction {

    private static final String TAG = "MSActionDrawLine";

    /**
     * Tied to the line by its graphic id; stays null until onStart (local, non-cached) or onAsync
     * (remote) creates it, or if initialNameLabel returns null.
     */
    protected MSGraphicNameLabel graphicNameLabel;

    /**
     * Shared by onDoing and updateDoing so the path points are never read while they are being
     * replaced.
     */
    private Object pointLock = new Object(); //动作过程中的锁对象

    /**
     * Set by onDoing or setStartPoint; onStart writes its points straight to the graphic, so this
     * and endPoint stay null until one of those runs.
     */
    private PointF startPoint; //线路径点

    private PointF endPoint; //线路径点

    private MSGraphicLine graphicLine;

    public MSActionDrawLine(MSPage page) {
        super(page);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    /**
     * 获取Graphic对象
     *
     * @return <code>MSGraphicLine</code>对象
     */
    public MSGraphicLine getGraphic() {
        return graphicLine;
    }

    /**
     * 获取Graphic对象
     *
     * @return <code>MSGraphic</code>对象
     */
    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWLINE;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    private void setOriginPoints(PointF start, PointF end) {
        // Converts pixel points to fractions of the drawer size, e.g. (250,100) on a 1000x500
        // drawer becomes (0.25,0.2); a null argument leaves that slot's origin untouched, which
        // lets updateDoing refresh each end separately.
        GlobalDataManager gdm = GlobalDataManager.getInstance();
        if (start != null) {
            PointF realStart = new PointF(start.x / gdm.getDrawerWidth(), start.y / gdm.getDrawerHeight());
            graphicLine.setPathOriginPoint(0, realStart);
        }

        if (end != null) {
            PointF realEnd = new PointF(end.x / gdm.getDrawerWidth(), end.y / gdm.getDrawerHeight());
            graphicLine.setPathOriginPoint(1, realEnd);
        }
    }

    @Override
    protected void onDoing(Object params) {
        // Stores the map's point objects by reference; an absent key keeps the previous value, so
        // either end can move alone.
        if (!(params instanceof Map)) {
            return;
        }

        Map args = (Map) params;

        // for safety
        synchronized (pointLock) {
            if (args.containsKey("start")) {
                startPoint = (PointF) args.get("start");
            }

            if (args.containsKey("end")) {
                endPoint = (PointF) args.get("end");
            }
        }

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_DOING);
    }

    @Override
    protected void onEnd(Object params) {
        // Clears the running flag before posting END; for local drawing, the hidden label from
        // onStart is then shown, timestamped now and announced in a separate NAMELABEL_ADD
        // message.
        graphicLine.setOperationRunning(false);

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_END);

        if (!getUserInfo().isRemoteMode()) {
            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);
            }
        }
    }

    @Override
    protected void onInvalidate(Object params) {
        // Posts INVALIDATE, then drops the action and both graphics from the page's managers,
        // passing the label even if it is null.
        graphicLine.setOperationRunning(false);
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_INVALIDATE);
        page.getActionManager().removeAction(this);

        page.getGraphicManager().removeGraphic(graphicNameLabel);
        page.getGraphicManager().removeGraphic(graphicLine);
    }

    @Override
    protected void onRedo(Object params) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_REDO);
    }

    @Override
    protected void onStart(Object params) {
        // Returns without any effect unless params is a Map holding both "start" and "end".
        if (params == null || !(params instanceof Map)) {
            return;
        }

        Map args = (Map) params;

        if (!args.containsKey("start") || !args.containsKey("end")) {
            return;
        }

        PointF value = (PointF) args.get("start");
        PointF start = value;

        value = (PointF) args.get("end");
        PointF end = value;

        // Puts the caller's point objects into path slots 0 and 1 and records their normalized
        // origins; the startPoint and endPoint fields are not touched here.
        graphicLine.setPathPoint(0, start);
        graphicLine.setPathPoint(1, end);

        this.setOriginPoints(start, end);
        graphicLine.setOperationRunning(true);//设置正在运行属性

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_START);

        // Only a local, non-cached start creates the label, anchored at the start point and kept
        // hidden until onEnd shows it; a null label simply ends the method.
        if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
            if (graphicNameLabel == null) {
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);

                if (nameLabel == null) {
                    return;
                }

                setGraphicNameLabel(nameLabel);
                nameLabel.setParentGraphicId(graphicLine.getId());
                nameLabel.setAvailable(false);
            }
        }
    }

    @Override
    protected void onUndo(Object params) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_UNDO);
    }

    @Override
    protected void onAsync(Object params) {
        // Finishes a shape whose path is already on the graphic and posts the same END type as
        // onEnd; a remote user's label is built here at the graphic's own label point and shown at
        // once, because onStart skips remote users.
        graphicLine.setOperationRunning(false);

        sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_END);

        if (getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(
                        graphicLine.getNameLabelStartPointF(), getUserInfo(), page);

                if (nameLabel == null) {
                    return;
                }

                setGraphicNameLabel(nameLabel);
                nameLabel.setParentGraphicId(graphicLine.getId());
                nameLabel.setAvailable(true);

                this.graphicNameLabel = nameLabel;
            }

            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD);
        }
    }

    /**
     * 发送FWBDrawer消息
     *
     * @param type 消息类型
     */
    private void sendFWBDrawerMessage(int type) {
        // Remote drawer mode is set when the user is remote or the message is cached; with no user
        // info the flag is left unset, and with no drawer the message is dropped.
        MSWBDrawerDrawLineMsg msg = new MSWBDrawerDrawLineMsg(this, type);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setGraphic(MSGraphicLine graphic) {
        this.graphicLine = graphic;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public RectF updateDoing() {
        // Takes the bound before the update, so the union covers both the old and new positions of
        // the line.
        RectF dirty = graphicLine.getBound();

        // Unlike the triangle action, the whole update runs while holding pointLock, so a
        // concurrent onDoing waits until the graphic has been rewritten.
        synchronized (pointLock) {
            PointF start = null;
            PointF end = null;

            if (startPoint != null) {
                start = new PointF();
                start.set(startPoint.x, startPoint.y);
            }

            if (endPoint != null) {
                end = new PointF();
                end.set(endPoint.x, endPoint.y);
            }

            // Each end is applied only when set, so a null startPoint keeps slot 0 as onStart left
            // it.
            if (start != null) {
                graphicLine.setPathPoint(0, start);
                this.setOriginPoints(start, null);
            }
            if (end != null) {
                graphicLine.setPathPoint(1, end);
                this.setOriginPoints(null, end);
            }

            dirty.union(graphicLine.getBound());

            return dirty;
        }
    }

    @Override
    public RectF updateEnd() {
        // Marks the page thumbnail stale and repaints only the final line's bound.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicLine.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        // Hides the line but not its label; returns its bound, or null rather than an empty
        // rectangle when no graphic was set.
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicLine graphic = this.graphicLine;
        if (graphic != null) {
            graphic.setAvailable(false);
            return graphicLine.getBound();
        }

        return null;
    }

    @Override
    public RectF updateRedo() {
        // Shows the line and its label again and returns their joined bound; an empty union is
        // returned as null, so the result may be null.
        page.getPageThumbnail().dirtyThumbnail();
        MSGraphicLine graphic = this.graphicLine;
        RectF dirty = new RectF();
        if (graphic != null) {
            graphic.setAvailable(true);
            dirty.union(graphicLine.getBound());
        }

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            dirty.union(graphicNameLabel.getBound());
        }

        return dirty.isEmpty() ? null : dirty;
    }

    @Override
    public RectF updateStart() {
        return graphicLine.getBound();
    }

    @Override
    public RectF updateUndo() {
        // Counterpart of updateRedo: hides both graphics and returns null when neither contributes
        // a non-empty area.
        page.getPageThumbnail().dirtyThumbnail();

        MSGraphicLine graphic = this.graphicLine;
        RectF dirty = new RectF();

        if (graphic != null) {
            graphic.setAvailable(false);
            dirty.union(graphicLine.getBound());
        }

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            dirty.union(graphicNameLabel.getBound());
        }

        return dirty.isEmpty() ? null : dirty;
    }
}
