/*
 * Widens a mind-map node while input points move to its right. onStart posts a start message to
 * the page drawer, and onDoing keeps the largest x seen so far under a lock. updateDoing reads
 * that value under the same lock to resize the node and return the area to redraw. updateEnd marks
 * the page thumbnail dirty and returns the node's parent bound, while undo and redo do nothing.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicMindMapNode;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class FActionEnlargeMindMap extends FAction {

    private static final String TAG = "FActionEnlargeMindMap";
	private FGraphicMindMapNode graphicMindMapNode;
	private FGraphic toEnabledGraphic;
	/**
	 * Largest x passed to onDoing; it starts at 0 and only grows, so a point left of it changes
	 * nothing.
	 */
	private float maxRightPositoin = 0;
	private Object toEnlarPointLock = new Object();
	private List<PointF> toEnlargeList = new ArrayList<>();
	
	public FActionEnlargeMindMap(FPage page) {
		super(page);
	}
	
	public void attachMindMapNode(FGraphicMindMapNode rglGraphic){
		this.graphicMindMapNode = rglGraphic;
	}
	
	public FGraphicMindMapNode getGraphicMindMapNode(){
		return graphicMindMapNode;
	}
	
	@Override
	public int getType() {
		return FActionType.ACTION_ENLARGE_MINDMAPNODE;
	}

	@Override
	protected void onDoing(Object args) {
		if (args == null) return;
		synchronized (toEnlarPointLock) {
			// args must be a PointF; a null call is ignored.
			if (maxRightPositoin < ((PointF) args).x) {
				maxRightPositoin = ((PointF) args).x;
			}
		}
	}

	@Override
	protected void onEnd(Object args) {
	}

	@Override
	protected void onRedo(Object args) {
	}

	@Override
	protected void onStart(Object args) {
		if(page.getDrawer() != null){
			FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.ENLARGEMINDNODE_START,null);
			page.getDrawer().requestDraw(msg);
		}
	}

	@Override
	protected void onUndo(Object args) {
	}
	
	public void setToEnabledGraphic(FGraphic toEnabledGraphic) {
		this.toEnabledGraphic = toEnabledGraphic;
	}

	@Override
	public RectF updateDoing() {
		// Both toEnabledGraphic and the attached node must be set before this runs, because both
		// are dereferenced without checks.
		RectF resultRectF = toEnabledGraphic.getBound();
		PointF nodeWH = graphicMindMapNode.getScreenPos();
		PointF size = graphicMindMapNode.getInnerScreenSize();
		float width = size.x;
		Log.e(TAG,"EnlargeMindMap doing:::::::::::::::::::::::::");
		synchronized (toEnlarPointLock) {
			// Grow the node when the rightmost point comes within 50 px of its right edge
			if (maxRightPositoin > nodeWH.x + size.x - 50) {
				// Example: a node at x 100 with inner width 200 has its right edge at 300, so the
				// threshold is 250. A point at 280 exceeds it, and the new width is 280 + 50 - 100
				// = 230, which keeps a 50 px margin past the point.
				float needScaleWidth = maxRightPositoin + 50 - nodeWH.x;
				float tScale_Y = size.y;
				graphicMindMapNode.resizeWithScreenSize(needScaleWidth, tScale_Y);
				if(resultRectF != null){
					// The redraw area is the other graphic's bound widened to cover the node's
					// parent bound; when that bound is null, only the parent bound is returned.
					resultRectF.union(graphicMindMapNode.getParentBound());
					return resultRectF;
				}
				return graphicMindMapNode.getParentBound();
			}
			return graphicMindMapNode.getParentBound();
		}
	}
	
	@Override
	public RectF updateEnd() {
		page.getPageThumbnail().dirtyThumbnail();
		RectF boundSupport = graphicMindMapNode.getParentBound();
		return boundSupport;
	}

	@Override
	public RectF updateStart() {
		return null;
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
