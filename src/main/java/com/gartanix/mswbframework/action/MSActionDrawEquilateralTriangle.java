/*
 * Drives one equilateral-triangle drawing action on a page. Each lifecycle callback updates state
 * and posts a typed MSWBDrawerDrawEquilateralTriangleMsg to the page's drawer, while the matching
 * update* methods change the triangle's geometry or visibility and return the rectangle to
 * repaint. Touch points arrive in a Map under the keys "start", "end" and an optional "middle".
 * onDoing writes them into shared fields under pointLock, and updateDoing copies them under the
 * same lock before recomputing the vertices. setGraphic must be called before the lifecycle
 * methods, since most of them dereference the triangle without a check; a name label is created at
 * start for local drawing or at onAsync for remote drawing.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawEquilateralTriangleMsg;

import java.util.Map;

public class MSActionDrawEquilateralTriangle extends MSAction {

	/**
	 * Tied to the triangle by its graphic id; stays null until onStart (local, non-cached) or
	 * onAsync (remote) creates it, and stays null if initialNameLabel returns null.
	 */
	protected MSGraphicNameLabel graphicNameLabel;

	/**
	 * Guards startPoint, endPoint and middlePoint so updateDoing never copies a set that onDoing
	 * is halfway through replacing.
	 */
	private Object pointLock = new Object();//锁对象

	//三角形路径点
	private PointF startPoint;
	private PointF endPoint;

	/**
	 * Optional third vertex; onDoing resets it to null whenever the "middle" key is absent, which
	 * sends updateDoing back to the two-point construction.
	 */
	private PointF middlePoint;

	private MSGraphicTriangle graphicEquilateralTriangle;

	public MSActionDrawEquilateralTriangle(MSPage page) {
		super(page);
	}

	/**
	 * 根据起始点计算等边三角形顶点
	 *
	 * @param start
	 * @param end
	 */
	private void calculateTriangleWithPoint(PointF start, PointF end) {
		// Treats start as the apex and end as one base corner, and mirrors end across the vertical
		// line through start to get the other corner; e.g. start (100,50) and end (160,150) give a
		// = 60, a right vertex at (160,150) and a left vertex at (40,150), so the base is always
		// horizontal at end.y.
		PointF P0 = new PointF(start.x, start.y);
		//底边长的一半
		float a = end.x - start.x;
		float b = Math.abs(end.y - start.y);
		//计算右顶点
		float rx = start.x + a;
		float ry = end.y;
		//计算左顶点
		float lx = start.x - a;
		float ly = end.y;
		PointF pl = new PointF(lx, ly);
		PointF pr = new PointF(rx, ry);
		graphicEquilateralTriangle.setTrianglePoint(P0, pl, pr);

		//设置归一化的原始坐标
		GlobalDataManager gdm = GlobalDataManager.getInstance();
		// Also stores each vertex as a fraction of the drawer size; on an 800x600 drawer,
		// (160,150) becomes (0.2,0.25).
		PointF rOP0 = new PointF(P0.x / gdm.getDrawerWidth(), P0.y / gdm.getDrawerHeight());
		PointF rPL = new PointF(pl.x / gdm.getDrawerWidth(), pl.y / gdm.getDrawerHeight());
		PointF rPR = new PointF(pr.x / gdm.getDrawerWidth(), pr.y / gdm.getDrawerHeight());
		graphicEquilateralTriangle.setTriangleOriginPoint(rOP0, rPL, rPR);
	}

	/**
	 * 根据三个顶点计算三角形
	 */
	private void calculateTriangleWith3POint(PointF point1, PointF point2, PointF point3) {
		// Uses the three vertices verbatim in the given order, then stores the same normalized
		// copies as the two-point path; onStart passes them as (end, start, middle) and
		// updateDoing as (middle, start, end).
		graphicEquilateralTriangle.setTrianglePoint(point1, point2, point3);
		//设置归一化的原始坐标
		GlobalDataManager gdm = GlobalDataManager.getInstance();
		PointF rOP0 = new PointF(point1.x / gdm.getDrawerWidth(), point1.y / gdm.getDrawerHeight());
		PointF rPL = new PointF(point2.x / gdm.getDrawerWidth(), point2.y / gdm.getDrawerHeight());
		PointF rPR = new PointF(point3.x / gdm.getDrawerWidth(), point3.y / gdm.getDrawerHeight());
		graphicEquilateralTriangle.setTriangleOriginPoint(rOP0, rPL, rPR);
	}

	/**
	 * 获取Graphic对象
	 *
	 * @return <code>MSGraphicTriangle</code>对象
	 */
	public MSGraphicTriangle getGraphic() {
		return graphicEquilateralTriangle;
	}

	@Override
	public int getType() {
		return MSActionType.ACTION_DRAWEQUILATERALTRIANGLE;
	}

	@Override
	public MSGraphic getGraphic4Remote() {
		return getGraphic();
	}

	/**
	 * 发送FWBDrawer消息
	 *
	 * @param type 消息类型
	 */
	private void sendFWBDrawerMessage(int type) {
		// Remote drawer mode is set when the user is remote or the message is cached; with no user
		// info the flag is left unset, and with no drawer on the page the message is dropped.
		MSWBDrawerDrawEquilateralTriangleMsg msg = new MSWBDrawerDrawEquilateralTriangleMsg(this, type);
		if (getUserInfo() != null) {
			msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
		}
		if (page.getDrawer() != null) {
			page.getDrawer().requestDraw(msg);
		}
	}

	@Override
	protected void onDoing(Object params) {
		// Ignores anything that is not a Map; absent "start" or "end" keys keep the previous
		// point, so a move can update one point alone.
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

			if (args.containsKey("middle")) {
				middlePoint = (PointF) args.get("middle");
			} else {
				middlePoint = null;
			}
		}

		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_DOING);
	}

	@Override
	protected void onEnd(Object params) {
		// Clears the running flag before posting END; for local drawing, the hidden label from
		// onStart is then shown, timestamped now and announced in a separate NAMELABEL_ADD
		// message.
		graphicEquilateralTriangle.setOperationRunning(false);
		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_END);

		if (!getUserInfo().isRemoteMode()) {
			if (graphicNameLabel != null) {
				graphicNameLabel.setAvailable(true);
				graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
				sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD);
			}
		}
	}

	@Override
	protected void onInvalidate(Object params) {
		// Posts INVALIDATE before the action and both graphics are dropped from the page's
		// managers; the label is passed to removeGraphic even when it is still null.
		graphicEquilateralTriangle.setOperationRunning(false);
		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_INVALIDATE);
		page.getActionManager().removeAction(this);
		page.getGraphicManager().removeGraphic(graphicNameLabel);
		page.getGraphicManager().removeGraphic(graphicEquilateralTriangle);
	}

	@Override
	protected void onRedo(Object params) {
		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_REDO);
	}

	@Override
	protected void onStart(Object params) {
		if (!(params instanceof Map)) {
			return;
		}

		Map args = (Map) params;

		// Both keys are required; without either, the method returns before
		// setOperationRunning(true), so nothing changes and nothing is sent.
		if (!args.containsKey("start") || !args.containsKey("end")) {
			return;
		}

		PointF start = (PointF) args.get("start");
		PointF end = (PointF) args.get("end");
		PointF middle = (PointF) args.get("middle");
		// Copies the points so later edits to the caller's objects don't move the stored ones;
		// middle is used only for this first calculation and is not kept in middlePoint.
		startPoint = new PointF(start.x, start.y);
		endPoint = new PointF(end.x, end.y);
		graphicEquilateralTriangle.setOperationRunning(true);
		// calculate
		if (middle != null) {
			this.calculateTriangleWith3POint(end, start, middle);
		} else {
			this.calculateTriangleWithPoint(start, end);
		}

		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_START);

		// Only a local, non-cached start creates the label, placed at the start point and kept
		// hidden until onEnd shows it.
		if (!getUserInfo().isRemoteMode() && !getUserInfo().isCacheMsg()) {
			if (graphicNameLabel == null) {
				MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(start, getUserInfo(), page);
				if (nameLabel == null) {
					return;
				}
				setGraphicNameLabel(nameLabel);
				nameLabel.setParentGraphicId(graphicEquilateralTriangle.getId());
				nameLabel.setAvailable(false);
			}
		}
	}

	@Override
	protected void onUndo(Object params) {
		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_UNDO);
	}

	public void setGraphic(MSGraphicTriangle triangle) {
		this.graphicEquilateralTriangle = triangle;
	}

	@Override
	protected void onAsync(Object params) {
		// Finishes a shape whose points are already on the graphic and posts the same END type as
		// onEnd; for a remote user, the label is built here at the graphic's own label point and
		// shown at once, because onStart skips label creation in remote mode.
		graphicEquilateralTriangle.setOperationRunning(false);
		sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_END);
		if (getUserInfo().isRemoteMode()) {
			if (graphicNameLabel == null) {
				MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(
						graphicEquilateralTriangle.getNameLabelStartPointF(), getUserInfo(), page);

				if (nameLabel == null) {
					return;
				}

				setGraphicNameLabel(nameLabel);
				nameLabel.setParentGraphicId(graphicEquilateralTriangle.getId());
				nameLabel.setAvailable(true);

				this.graphicNameLabel = nameLabel;
			}

			graphicNameLabel.setAvailable(true);
			graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
			sendFWBDrawerMessage(MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD);
		}
	}

	@Override
	public RectF updateDoing() {
		// Takes the bound before recomputing, so the result covers the old and new triangle; e.g.
		// the old (40,50,160,150) joined with the new (20,50,180,170) gives (20,50,180,170).
		RectF dirty = graphicEquilateralTriangle.getBound();
		PointF start = null;
		PointF end = null;
		PointF middle = null;
		// Copies under the lock and computes outside it, so onDoing is held up only for the copy;
		// with no middle, start and end must already be set or the two-point path dereferences
		// null.
		synchronized (pointLock) {
			if (startPoint != null) {
				start = new PointF(startPoint.x, startPoint.y);
			}
			if (endPoint != null) {
				end = new PointF(endPoint.x, endPoint.y);
			}
			if (middlePoint != null) {
				middle = new PointF(middlePoint.x, middlePoint.y);
			}
		}

		if (middle != null) {
			this.calculateTriangleWith3POint(middle, start, end);
		} else {
			this.calculateTriangleWithPoint(start, end);
		}
		dirty.union(graphicEquilateralTriangle.getBound());
		return dirty;
	}

	@Override
	public RectF updateEnd() {
		// Marks the page thumbnail stale and repaints only the finished triangle's bound.
		page.getPageThumbnail().dirtyThumbnail();
		return graphicEquilateralTriangle.getBound();
	}

	@Override
	public RectF updateInvalidate() {
		page.getPageThumbnail().dirtyThumbnail();
		MSGraphicTriangle graphic = this.graphicEquilateralTriangle;
		// Hides the triangle but not its label; returns an empty rectangle when no graphic was
		// set.
		RectF dirty = new RectF();
		if (graphic != null) {
			graphic.setAvailable(false);
			dirty.union(this.graphicEquilateralTriangle.getBound());
		}
		return dirty;
	}

	@Override
	public RectF updateRedo() {
		// Shows the triangle and its label together and returns their joined bound, which stays an
		// empty rectangle rather than null when neither exists.
		page.getPageThumbnail().dirtyThumbnail();
		MSGraphicTriangle graphic = this.graphicEquilateralTriangle;
		RectF dirty = new RectF();
		if (graphic != null) {
			graphic.setAvailable(true);
			dirty.union(this.graphicEquilateralTriangle.getBound());
		}
		if (graphicNameLabel != null) {
			graphicNameLabel.setAvailable(true);
			dirty.union(graphicNameLabel.getBound());
		}
		return dirty;
	}

	@Override
	public RectF updateStart() {
		return graphicEquilateralTriangle.getBound();
	}

	@Override
	public RectF updateUndo() {
		// Counterpart of updateRedo: hides both graphics and returns their joined bound, which may
		// be empty.
		page.getPageThumbnail().dirtyThumbnail();
		MSGraphicTriangle graphic = this.graphicEquilateralTriangle;
		RectF dirty = new RectF();
		if (graphic != null) {
			graphic.setAvailable(false);
			dirty.union(this.graphicEquilateralTriangle.getBound());
		}
		if (graphicNameLabel != null) {
			graphicNameLabel.setAvailable(false);
			dirty.union(graphicNameLabel.getBound());
		}
		return dirty;
	}

	public MSGraphicNameLabel getGraphicNameLabel() {
		return graphicNameLabel;
	}

	public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
		this.graphicNameLabel = graphicNameLabel;
	}
}
