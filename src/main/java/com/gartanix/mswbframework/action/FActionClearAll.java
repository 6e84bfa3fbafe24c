/*
 * Implements clear-all as an undoable action. onStart collects every available, clear-enabled
 * graphic from the main list and from the name-label layer. end, undo and redo each post a drawer
 * message of their own type, and the matching update methods set each collected graphic's
 * availability, mark the thumbnail dirty and return the union of the graphics' bounds widened by 5
 * on every side. An end with nothing collected removes the action from the action manager.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示清除某些图元的Action
 */
public class FActionClearAll extends FAction {
	//被清除的图形
	private List<FGraphic> clearGraphics = new ArrayList<FGraphic>();
	public FActionClearAll(FPage page) {
		super(page);
	}
	
	public List<FGraphic> getClearGraphics() {
		return clearGraphics;
	}
	
	@Override
	public int getType() {
		return FActionType.ACTION_CLEARALL;
	}
	
	@Override
	protected void onDoing(Object parameter) {
	}

	@Override
	protected void onEnd(Object parameter) {
		// An empty clear is not kept: the action removes itself from the action manager instead of
		// posting a message.
		if (clearGraphics.size() > 0) {
			if (page.getDrawer() != null) {
				FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.CLEAR_ALL, this);
				page.getDrawer().requestDraw(msg);
			}
		} else {
			page.getActionManager().removeAction(this);
		}
	}

	@Override
	protected void onRedo(Object parameter) {
		if (clearGraphics.size() <= 0) {
			return;
		}
		if (page.getDrawer() != null) {
			FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.CLEAR_REDO, this);
			page.getDrawer().requestDraw(msg);
		}
	}

	@Override
	protected void onStart(Object parameter) {
		//清除所有图元
		for (FGraphic g : page.getGraphicManager().getGraphics()) {
			if (g.isAvailable() && g.isClearAllEnable()) {
				clearGraphics.add(g);
			}
		}
        // Name-label graphics go into the same list, so undo and redo restore them together with
        // the main graphics.
        for (FGraphic g : page.getGraphicManager().getNameLabelLayerGraphics()) {
            if (g.isAvailable() && g.isClearAllEnable()) {
                clearGraphics.add(g);
            }
        }
	}

	@Override
	protected void onUndo(Object parameter) {
		if (clearGraphics.size() <= 0) {
			return;
		}
		if (page.getDrawer() != null) {
			FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.CLEAR_UNDO, this);
			page.getDrawer().requestDraw(msg);
		}
	}
	
	@Override
	public RectF updateDoing() {
		return null;
	}

	@Override
	public RectF updateEnd() {
		RectF rf = null;
		for (int i = 0; i < clearGraphics.size(); i++) {
			FGraphic g = clearGraphics.get(i);
			g.setAvailable(false);
			RectF bound = g.getBound();
			if (rf == null) {
				// A null bound on the first graphic leaves rf null, so the next graphic starts the
				// union; the copy keeps union from changing a graphic's own bound.
				rf = bound != null ? new RectF(bound) : null;
			} else if (bound != null){
				rf.union(bound);
			}
		}
		if (rf != null) {
            // Widens the area by 5 on every side, e.g. bounds (10,20)-(110,80) become
            // (5,15)-(115,85).
            rf.left = rf.left - 5;
            rf.right = rf.right + 5;
            rf.top = rf.top - 5;
            rf.bottom = rf.bottom + 5;
		}
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}

	@Override
	public RectF updateRedo() {
		// Redo repeats the end effect: the same graphics are hidden again and the same area is
		// reported.
		return updateEnd();
	}

	@Override
	public RectF updateStart() {
		return null;
	}

	@Override
	public RectF updateUndo() {
		RectF rf = null;
		for (int i = 0; i < clearGraphics.size(); i++) {
			FGraphic g = clearGraphics.get(i);
			g.setAvailable(true);
			RectF bound = g.getBound();
			if (rf == null) {
				rf = bound != null ? new RectF(bound) : null;
			} else if (bound != null){
				rf.union(bound);
			}
		}

        if (rf != null) {
            rf.left = rf.left - 5;
            rf.right = rf.right + 5;
            rf.top = rf.top - 5;
            rf.bottom = rf.bottom + 5;
        }
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}
	
	/**
	 * 设置被擦除的图形列表
	 * @param clearGraphics
	 */
	public void setClearGraphics(List<FGraphic> clearGraphics) {
		// Replaces the list reference, so release later clears whatever list was set here.
		this.clearGraphics = clearGraphics;
	}
	
	@Override
	public void release() {
		super.release();
		clearGraphics.clear();
	}
	
}
