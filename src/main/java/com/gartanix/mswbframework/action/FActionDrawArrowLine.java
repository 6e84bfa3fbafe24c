/*
 * Drives the drawing of one arrow line graphic that is set through setGraphic. onStart places both
 * path points from the "start" and "end" keys of a Map and marks the graphic as running. onDoing
 * stores new points under pointLock and posts a doing message, and updateDoing copies those points
 * under the same lock and applies them to the graphic. Each hook posts an arrow-line drawer
 * message of its own type, flagged with the user's remote mode. Invalidate stops the operation and
 * removes both this action and its graphic from their managers.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphicArrowLine;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.FWBDrawerDrawArrowLineMsg;

import java.util.Map;

/**
 * 画箭头直线的Action
 */
public class FActionDrawArrowLine extends FAction {

    private static final String TAG = "FActionDrawArrowLine";
	//直线
	private FGraphicArrowLine graphicLine;
	//起始点
	private PointF startPoint;
	//终点
	private PointF endPoint;

	/**
	 * Guards startPoint and endPoint between onDoing, which writes them, and updateDoing, which
	 * copies them.
	 */
	private Object pointLock = new Object();

    protected FGraphicNameLabel graphicNameLabel;

	public FActionDrawArrowLine(FPage page) {
		super(page);
	}

	public PointF getEndPoint() {
		return endPoint;
	}

	public FGraphicArrowLine getGraphic() {
		return graphicLine;
	}

	public PointF getStartPoint() {
		return startPoint;
	}

	@Override
	public int getType() {
		return FActionType.ACTION_DRAWARROWLINE;
	}

	@Override
	protected void onDoing(Object parameter) {
		if (!(parameter instanceof Map<?, ?>)) {
			return;
		}
		Map<?, ?> map = (Map<?, ?>) parameter;
		synchronized (pointLock) {
			if (map.containsKey("start")) {
				// Either key may be missing; the other point then keeps its previous value.
				startPoint = (PointF) map.get("start");
			}
			if (map.containsKey("end")) {
				endPoint = (PointF) map.get("end");
			}
		}
		sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_DOING);
	}

	@Override
	protected void onEnd(Object parameter) {
		graphicLine.setOperationRunning(false);
		sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_END);
	}

	@Override
	protected void onInvalidate(Object parameter) {
		graphicLine.setOperationRunning(false);

		sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_INVALIDATE);
        // Runs after the invalidate message is posted, taking the action and its graphic out of
        // their managers.
        page.getActionManager().removeAction(this);
        page.getGraphicManager().removeGraphic(graphicLine);
	}

	@Override
	protected void onRedo(Object parameter) {
		sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_REDO);
	}

	@Override
	protected void onStart(Object parameter) {
		if (!(parameter instanceof Map<?, ?>)) {
			return;
		}
		Map<?, ?> map = (Map<?, ?>) parameter;
		// Both keys are required; if either is missing, no point is set, the graphic is not marked
		// running and no start message is posted.
		if (map.containsKey("start") && map.containsKey("end")) {
    		PointF s = (PointF) map.get("start");
    		PointF e = (PointF) map.get("end");

            graphicLine.setPathPoint(0, s);
            graphicLine.setPathPoint(1, e);

			graphicLine.setOperationRunning(true);
			sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_START);
		}
	}

	@Override
	protected void onUndo(Object parameter) {
		sendDrawerMessage(FWBDrawerMessageType.DRAWARROWLINE_UNDO);
	}

	private void sendDrawerMessage(int type) {
		FWBDrawerMessage message = new FWBDrawerDrawArrowLineMsg(this, type);
		// The user info must be set before any hook runs, because its remote mode is read for
		// every message.
		message.setRemoteDrawerMode(getUserInfo().isRemoteMode());
		if (page.getDrawer() != null) {
			page.getDrawer().requestDraw(message);
		}
	}

	public void setEndPoint(PointF endPoint) {
		this.endPoint = endPoint;
	}

	public void setGraphic(FGraphicArrowLine graphic) {
		this.graphicLine = graphic;
	}

	public void setStartPoint(PointF startPoint) {
		this.startPoint = startPoint;
	}

	public RectF updateDoing() {
		// The bound is read before the new points are applied and then united with the bound read
		// afterwards.
		RectF rf = graphicLine.getBound();
		PointF tempStart, tempEnd;
		synchronized (pointLock) {
			// Copies are taken inside the lock, so setPathPoint works on values that onDoing
			// cannot replace midway.
			tempStart = startPoint != null ? new PointF(startPoint.x, startPoint.y) : null;
			tempEnd = endPoint != null ? new PointF(endPoint.x, endPoint.y) : null;
		}
		if (tempStart != null) {
            graphicLine.setPathPoint(0, tempStart);
		}

		if (tempEnd != null) {
            graphicLine.setPathPoint(1, tempEnd);
		}
		rf.union(graphicLine.getBound());
		return rf;
	}

	public RectF updateEnd() {
		page.getPageThumbnail().dirtyThumbnail();
		return graphicLine.getBound();
	}

	public RectF updateInvalidate() {
		page.getPageThumbnail().dirtyThumbnail();
		if (graphicLine != null) {
			graphicLine.setAvailable(false);
			// 返回直线的大小
			return graphicLine.getBound();
		}
		return null;
	}

	public RectF updateRedo() {
		page.getPageThumbnail().dirtyThumbnail();
		if (graphicLine != null) {
			graphicLine.setAvailable(true);
			// 返回直线的大小
			return graphicLine.getBound();
		}
		return null;
	}

	public RectF updateStart() {
		// Start and doing leave the thumbnail alone; end, undo, redo and invalidate mark it dirty.
		return graphicLine.getBound();
	}

	/**
	 * Undo hides the line and redo shows it again; the graphic object stays referenced by this
	 * action.
	 */
	public RectF updateUndo() {
		page.getPageThumbnail().dirtyThumbnail();
		if (graphicLine != null) {
			graphicLine.setAvailable(false);
			// 返回直线的大小
			return graphicLine.getBound();
		}
		return null;
	}

    public FGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(FGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }
}
