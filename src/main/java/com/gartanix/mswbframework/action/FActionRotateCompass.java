/*
 * Rotates a compass graphic and grows an arc from its foot as it turns. onStart pins the arc's
 * center and both ends to the compass. onDoing adds each incoming matrix and angle to pending
 * values under the lastTransformMatrix monitor and asks the drawer to redraw. updateDoing and
 * updateEnd apply the pending values, clear them and return the padded area to repaint. Undo and
 * redo do nothing.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphicArc;
import com.gartanix.mswbframework.graphic.FGraphicCompass;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.Map;

public class FActionRotateCompass extends FAction {
	private FGraphicCompass graphicCompass;
	private FGraphicArc graphicArc;
	
	/**
	 * Rotation received since the last update; it is added to the arc and then reset to 0.
	 */
	private float addedRotation = 0.0f;
	private PointF endPoint = new PointF();
	
	private RectF firstBound = null;
	private RectF lastBound = null;
	/**
	 * Padded bound from the previous update, merged into the next result so the old position is
	 * repainted as well.
	 */
	private RectF lastDirtyRect = null;
	
	private Matrix lastTransformMatrix = new Matrix();
	/**
	 * Running product of every matrix from onDoing, never reset. It stays null until the first
	 * onDoing call, and onEnd uses that to tell whether anything happened.
	 */
	private Matrix transformMatrix = null;
	
	public RectF getFirstBound(){
	  return this.firstBound;
	}
	public FActionRotateCompass(FPage page) {
		super(page);
	}
	
	@Override
	public int getType() {
		return FActionType.ACTION_ROTATE_COMPASS;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDoing(Object args) {
		Map<String,Object> map = (Map<String, Object>)args;
		
		Matrix matrix = (Matrix)map.get("matrix");
		Object rvarys = map.get("rotate");
		// The rotate entry may be any object whose text parses as a float; a missing entry or
		// non-numeric text throws.
		float rotate = Float.parseFloat(rvarys.toString());
		if (transformMatrix == null) {
			transformMatrix = new Matrix();
		}
		transformMatrix.postConcat(matrix);
		
		synchronized (lastTransformMatrix) {
			lastTransformMatrix.postConcat(matrix);
			addedRotation += rotate;
			if(page.getDrawer() != null){
				FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.ROTATERULERCOMPASS_DOING,this);
				page.getDrawer().requestDraw(msg);
			}
		}
	}

	@Override
	protected void onEnd(Object args) {
		if(page.getDrawer() != null){
			FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.ROTATERULERCOMPASS_END,this);
			page.getDrawer().requestDraw(msg);
		}
		
		// A null transformMatrix means onDoing never ran, so the action leaves the history instead
		// of remaining as an empty step.
		if (transformMatrix == null) {
			page.getActionManager().removeAction(this);
		}
	}

	@Override
	protected void onRedo(Object args) {
	
	}

	@Override
	protected void onStart(Object args) {
		PointF centerPoint = new PointF();
		// The points are copied so the arc holds its own values; start and end both sit at the
		// foot, which gives a zero-length arc at the start.
		centerPoint.set(graphicCompass.getCompass2RotatedCenterPoint());
		PointF footPoint = new PointF();
		footPoint.set(graphicCompass.getCompass1FootPoint());
		graphicArc.setCenterPoint(centerPoint);
		graphicArc.setStartPoint(footPoint);
		graphicArc.setEndPoint(footPoint);
		
		FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.ROTATERULERCOMPASS_START,this);
		if(page.getDrawer() != null){
			page.getDrawer().requestDraw(msg);
		}
	}

	@Override
	protected void onUndo(Object args) {
		
	}
	
	public void setGraphicArc(FGraphicArc graphicArc) {
		this.graphicArc = graphicArc;
	}
	
	public void setGraphicCompass(FGraphicCompass graphicCompass) {
		this.graphicCompass = graphicCompass;
	}

	@Override
	public RectF updateDoing() {
		synchronized (lastTransformMatrix) {
			// Only the pending matrix is applied, and it is reset below, so each update moves the
			// compass by exactly what arrived since the previous one.
			graphicCompass.transform(lastTransformMatrix);
			RectF drawnRect = graphicCompass.getBound();
			if (drawnRect == null)
				drawnRect = new RectF();
				
			drawnRect.union(graphicArc.getBound());

			endPoint.set(graphicCompass.getCompass1FootPoint());
			graphicArc.setEndPoint(endPoint);
			graphicArc.addRotation(addedRotation);
			addedRotation = 0;
			lastTransformMatrix.reset();
			if (drawnRect == null)
				return null;

			// Pads by 5 px per side: a bound of (100,100,200,200) becomes (95,95,205,205). With a
			// previous rect of (90,95,200,205), the returned area is (90,95,205,205), while
			// (95,95,205,205) is kept for the next update.
			drawnRect.left -= 5;
			drawnRect.right += 5;
			drawnRect.top -= 5;
			drawnRect.bottom += 5;

			// Repaint both the current and the previous area
			RectF needUpdateRect = new RectF(drawnRect);
			if (lastDirtyRect != null)
				drawnRect.union(lastDirtyRect);
			lastDirtyRect = needUpdateRect;
			page.getPageThumbnail().dirtyThumbnail();
			return drawnRect;
		}
	}

	@Override
	public RectF updateEnd() {
		synchronized (lastTransformMatrix) {
			// Works like updateDoing, but also deselects the compass and calls transformEnd after
			// applying the final pending matrix.
			graphicCompass.setSelected(false);
			graphicCompass.transform(lastTransformMatrix);
			graphicCompass.transformEnd();
			RectF drawnRect = graphicCompass.getBound();
			if (drawnRect == null)
				drawnRect = null;

			// Takes the current foot position and any rotation left since the last frame.
			endPoint.set(graphicCompass.getCompass1FootPoint());
			graphicArc.setEndPoint(endPoint);
			graphicArc.addRotation(addedRotation);
			addedRotation = 0;
			if (drawnRect != null) {
				drawnRect.union(graphicArc.getBound());
			}
			lastTransformMatrix.reset();
			if (drawnRect == null)
				return null;

			drawnRect.left -= 5;
			drawnRect.right += 5;
			drawnRect.top -= 5;
			drawnRect.bottom += 5;

			RectF needUpdateRect = new RectF(drawnRect);
			if (lastDirtyRect != null)
				drawnRect.union(lastDirtyRect);
			lastDirtyRect = needUpdateRect;
			page.getPageThumbnail().dirtyThumbnail();
			return drawnRect;
		}
	}

	@Override
	public RectF updateStart() {
		// The first dirty rect is the compass bound alone unless an earlier one exists, and
		// firstBound keeps a copy of it.
		RectF t = graphicArc.getBound();
		RectF r = graphicCompass.getBound();
		t.union(r);
		if (lastDirtyRect == null)
			lastDirtyRect = new RectF(r);
		firstBound = new RectF(lastDirtyRect);
		page.getPageThumbnail().dirtyThumbnail();
		return new RectF(lastDirtyRect);
	}
	
	@Override
	public RectF updateUndo() {
		return null;
	}
	
	@Override
	public RectF updateRedo() {
		return null;
	}
}
