/*
 * An undoable page action that draws a two-point arrow line and walks it through start, doing,
 * end, async, undo, redo and invalidate. onStart places both path points from a map keyed "start"
 * and "end". onDoing only stores newer points under pointLock, and updateDoing later copies them
 * into the graphic and returns the area to redraw. Each on* hook posts a typed drawer message,
 * while the update* hooks mark the page thumbnail dirty and switch the line and its name label on
 * or off. Local users get a hidden name label at start that is shown at end; in remote mode the
 * label is built in onAsync.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawArrowLineMsg;

import java.util.Map;

/**
 * 画箭头线
 */
public class MSActionDrawArrowLine extends MSAction {
    private static final String TAG = MSActionDrawArrowLine.class.getSimpleName();

    /**
     * Pixel-space endpoints written by onDoing and read by updateDoing, always under pointLock.
     */
    private PointF startPoint;    //开始点
    private PointF endPoint;    //移动点
    private MSGraphicArrowLine graphicLine;
    /**
     * Guards startPoint/endPoint so that updateDoing copies the values onDoing wrote together.
     */
    private Object pointLock = new Object();
    protected MSGraphicNameLabel graphicNameLabel;

    public MSActionDrawArrowLine(MSPage page) {
        super(page);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public MSGraphicArrowLine getGraphic() {
        return graphicLine;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphic();
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWARROWLINE;
    }

    /**
     * Divides pixel coordinates by the drawer size to get fractions of the drawer and stores them
     * as path origin index 0 (start) and 1 (end); a null argument leaves that index as it was.
     * Example: with a 1000x500 drawer, start (250,100) becomes (0.25,0.2).
     */
    private void setOriginPoints(PointF start, PointF move) {
        GlobalDataManager manager = GlobalDataManager.getInstance();
        if (start != null) {
            PointF origin = new PointF(start.x / manager.getDrawerWidth(), start.y / manager.getDrawerHeight());
            graphicLine.setPathOriginPoint(0, origin);
        }

        if (move != null) {
            PointF origin = new PointF(move.x / manager.getDrawerWidth(), move.y / manager.getDrawerHeight());
            graphicLine.setPathOriginPoint(1, origin);
        }

    }

    @Override
    protected void onRedo(Object data) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_REDO);
    }

    @Override
    protected void onUndo(Object data) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_UNDO);
    }

    @Override
    protected void onDoing(Object data) {

        // Any data that is not a map is ignored, and no drawer message is sent.
        if (!(data instanceof Map)) {
            return;
        }
        // Unchecked cast. Only keys that are present overwrite, so a move that carries just "end"
        // keeps the earlier start.
        Map<String, PointF> pointMap = (Map<String, PointF>) data;
        synchronized (pointLock) {
            if (pointMap.containsKey("start")) {
                startPoint = pointMap.get("start");
            }
            if (pointMap.containsKey("end")) {
                endPoint = pointMap.get("end");
            }
        }
        // The drawer reacts later through updateDoing, which is where the stored points reach the
        // graphic.
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_DOING);
    }

    @Override
    protected void onEnd(Object data) {
        // The running flag is cleared before END is posted, so the drawer sees the line as
        // finished.
        graphicLine.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_END);
        // Local user only: the label created hidden in onStart is revealed here, and its timestamp
        // restarts now.
        if (!(getUserInfo().isRemoteMode())) {
                if (graphicNameLabel != null) {

                    graphicNameLabel.setAvailable(true);
                    graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
                    sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD);
                }
        }
    }

    @Override
    protected void onStart(Object data) {
        if (!(data instanceof Map)) {
            return;
        }
        Map<String, PointF> pointMap = (Map<String, PointF>) data;
        // Both keys are required; otherwise nothing is placed and no START message is sent.
        if (!(pointMap.containsKey("start") && pointMap.containsKey("end"))) {
            return;
        }
        PointF start = pointMap.get("start");
        PointF move = pointMap.get("end");
        // Both the pixel points and their drawer-relative origins are set before the drawer is
        // told to start.
        graphicLine.setPathPoint(0, start);
        graphicLine.setPathPoint(1, move);
        setOriginPoints(start, move);
        graphicLine.setOperationRunning(true);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_START);

        // Remote or cached replays create no label here; remote mode builds one in onAsync
        // instead.
        if (getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg()) {
            return;
        }
        // A label is created at most once per action, so a repeated start keeps the existing one.
        if (graphicNameLabel != null) {
            return;
        }

        // This local variable shadows the field, and setGraphicNameLabel stores it. A null result
        // means the line simply has no label.
        MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
        if (graphicNameLabel == null) {
            return;
        }
        setGraphicNameLabel(graphicNameLabel);
        graphicNameLabel.setParentGraphicId(graphicLine.getId());
        // Kept hidden until onEnd makes it available.
        graphicNameLabel.setAvailable(false);

    }

    @Override
    protected void onInvalidate(Object data) {
        // Stops the operation, tells the drawer, then drops this action and its line from the page
        // managers.
        graphicLine.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_INVALIDATE);
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicLine);
    }

    @Override
    protected void onAsync(final Object data) {
        graphicLine.setOperationRunning(false);
        sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_END);
        //远端模式下需要创建并显示名称标注
        if (getUserInfo().isRemoteMode()) {
            // Anchors a new label at the line's own label start point, because remote mode has no
            // local touch point.
            if (this.graphicNameLabel == null) {
                MSGraphicNameLabel graphicNameLabel = MSGraphicNameLabel.initialNameLabel(graphicLine.getNameLabelStartPointF(), getUserInfo(), page);

                if (graphicNameLabel == null) {
                    return;
                }
                setGraphicNameLabel(graphicNameLabel);
                graphicNameLabel.setParentGraphicId(graphicLine.getId());
                graphicNameLabel.setAvailable(true);
                this.graphicNameLabel = graphicNameLabel;
            }

            // Shows the label, whether it is new or already existed, and restarts its timestamp
            // before asking the drawer to add it.
            graphicNameLabel.setAvailable(true);
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendDrawerMessage(MSWBDrawerMessageType.DRAWARROWLINE_NAMELABEL_ADD);
        }
    }

    /**
     * Wraps this action in a drawer message. Remote drawer mode is set for remote or cached
     * sessions, and the message is dropped when the page has no drawer.
     */
    private void sendDrawerMessage(int type) {
        MSWBDrawerMessage msg = new MSWBDrawerDrawArrowLineMsg(this, type);
        msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        if (this.page.getDrawer()!=null) this.page.getDrawer().requestDraw(msg);
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setGraphic(MSGraphicArrowLine line) {
        graphicLine = line;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public RectF updateDoing() {
        // Starting from the bound before the update and then uniting it with the bound after
        // covers both the old and new line areas, so the old line gets erased.
        RectF affectedRect = graphicLine.getBound();
        PointF start = null;
        PointF move = null;
        // Copies are taken under the lock, and the path is changed outside it, so onDoing is
        // blocked only briefly.
        synchronized (pointLock) {
            if (startPoint != null) {
                start = new PointF();
                start.set(startPoint.x, startPoint.y);
                setOriginPoints(start, null);
            }
            if (endPoint != null) {
                move = new PointF();
                move.set(endPoint.x, endPoint.y);
                setOriginPoints(null, move);
            }
        }
        if (start != null) {
            graphicLine.setPathPoint(0, start);
        }
        if (move != null) {
            graphicLine.setPathPoint(1, move);
        }
        affectedRect.union(graphicLine.getBound());
        return affectedRect;
    }

    @Override
    public RectF updateStart() {
        // Only the line's current bound needs redrawing when the drawing starts.
        return graphicLine.getBound();
    }

    @Override
    public RectF updateEnd() {
        // A finished line changes the page, so its thumbnail must be rebuilt.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicLine.getBound();
    }

    @Override
    public RectF updateInvalidate() {
        page.getPageThumbnail().dirtyThumbnail();

        // With no graphic the result is null, meaning there is nothing to redraw.
        if (graphicLine != null) {
            graphicLine.setAvailable(false);
            return graphicLine.getBound();
        }
        return null;
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();

        // Starts empty, and each present graphic's bound is united in.
        RectF affectedRect = new RectF();
        if (graphicLine != null) {
            graphicLine.setAvailable(false);
            affectedRect.union(graphicLine.getBound());
        }
        if (this.graphicNameLabel != null) {
            this.graphicNameLabel.setAvailable(false);
            affectedRect.union(graphicNameLabel.getBound());
        }

        // Null when neither graphic contributes a non-empty area.
        return affectedRect.isEmpty() ? null : affectedRect;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();

        RectF affectedRect = new RectF();
        if (graphicLine != null) {
            graphicLine.setAvailable(true);
            affectedRect.union(graphicLine.getBound());
        }
        if (this.graphicNameLabel != null) {
            this.graphicNameLabel.setAvailable(true);
            affectedRect.union(graphicNameLabel.getBound());
        }

        return affectedRect.isEmpty() ? null : affectedRect;
    }


    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }
}
