/*
 * Deletes a set of graphics given through setDeletedGraphics or setSelectedGraphics, which both
 * write the same field. end reads an optional isDeleteGraphic flag from a Map parameter, posts a
 * DELETE_END message and decides whether the action stays in the action manager. undo and redo
 * post their own messages. The update methods set availability on each graphic, mark the thumbnail
 * dirty and return the union of their bounds grown by 5 on every side. With the flag set,
 * updateEnd also removes each graphic from the graphic manager.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 删除图形的Action
 */
public class FActionDelete extends FAction {
    private boolean isDeleteGraphic = false;
	//选中的要删除的图形
    private List<FGraphic> selectedGraphics = null;

	public FActionDelete(FPage page) {
		super(page);
	}

	public List<FGraphic> getDeletedGraphics() {
        return selectedGraphics;
	}

	@Override
	public int getType() {
		return FActionType.ACTION_DELETE;
	}
	
	@Override
	protected void onDoing(Object parameter) {
	}

	@Override
	protected void onEnd(Object parameter) {
        // The flag changes only when a Map is passed; any other parameter keeps the value from an
        // earlier end.
        if (parameter != null && parameter instanceof Map) {
            Map map = (Map)parameter;
            if (map.containsKey("isDeleteGraphic")) {
                isDeleteGraphic = (boolean)map.get("isDeleteGraphic");
            } else {
                isDeleteGraphic = false;
            }
        }
        if (selectedGraphics.size() > 0) {
        	if(page.getDrawer() != null) {
				FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.DELETE_END, this);
				page.getDrawer().requestDraw(msg);
			}
        	//如果删除的是尺规类工具, 移除图形且不记录action
			if (selectedGraphics.size() == 1) {
				FGraphic g = selectedGraphics.get(0);
				if (g.getType() == FGraphicType.TYPE_RULER_TRIANGLE
						|| g.getType() == FGraphicType.TYPE_RULER_STRIGHT
						|| g.getType() == FGraphicType.TYPE_RULER_EQUILATERAL_TRIANGLE
						|| g.getType() == FGraphicType.TYPE_RULER_PROTRACTOR
						|| g.getType() == FGraphicType.TYPE_RULER_COMPASS) {
					// The DELETE_END message has already been posted before a single ruler graphic
					// is removed and this action dropped.
					page.getGraphicManager().removeGraphic(g);
					page.getActionManager().removeAction(this);
				}
			}
        } else {
            // An empty selection leaves nothing to undo, so the action is dropped from the
            // manager.
            page.getActionManager().removeAction(this);
        }
        // With the flag set, the action is removed from the manager in every case, including a
        // non-empty selection with no rulers.
        if (isDeleteGraphic) {
            page.getActionManager().removeAction(this);
        }
	}

	@Override
	protected void onRedo(Object parameter) {
        if (selectedGraphics.size() > 0) {
        	if(page.getDrawer() != null) {
				FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.DELETE_REDO, this);
				page.getDrawer().requestDraw(msg);
			}
        } else {
            page.getActionManager().removeAction(this);
        }
	}

	@Override
	protected void onStart(Object parameter) {
	}

	@Override
	protected void onUndo(Object parameter) {
        if (selectedGraphics.size() > 0) {
        	if(page.getDrawer() != null) {
				FSimpleDrawerMsg msg = new FSimpleDrawerMsg(FWBDrawerMessageType.DELETE_UNDO, this);
				page.getDrawer().requestDraw(msg);
			}
        } else {
            page.getActionManager().removeAction(this);
        }
	}

	@Override
	public RectF updateDoing() {
		return null;
	}

	@Override
	public RectF updateEnd() {
		RectF rf = null;
		for (FGraphic g : selectedGraphics) {
			g.setAvailable(false);
			RectF bound = g.getBound();
			if (rf == null) {
				if (bound != null) {
					rf = new RectF(bound);
				}
			} else {
				if (bound != null) {
					rf.union(bound);
				}
			}

            // Removal comes after the bound is read, so the returned area still covers the removed
            // graphic.
            if (isDeleteGraphic) {
                page.getGraphicManager().removeGraphic(g);
            }
		}
		if (rf != null) {
			// A negative inset grows the rectangle: (10,20)-(110,80) becomes (5,15)-(115,85).
			rf.inset(-5.0f, -5.0f);
		}
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}

	@Override
	public RectF updateRedo() {
		// Unlike updateEnd, this never removes graphics from the graphic manager; it only hides
		// them again.
		RectF rf = null;
		for (FGraphic g : selectedGraphics) {
			g.setAvailable(false);
			RectF bound = g.getBound();
			if (rf == null) {
				if (bound != null) {
					rf = new RectF(bound);
				}
			} else {
				if (bound != null) {
					rf.union(bound);
				}
			}
		}
		if (rf != null) {
			rf.inset(-5.0f, -5.0f);
		}
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}

	@Override
	public RectF updateStart() {
		// Reports the current area without changing any graphic's availability.
		RectF rf = null;
		for (FGraphic g : selectedGraphics) {
			RectF bound = g.getBound();
			if (rf == null) {
				if (bound != null) {
					rf = new RectF(bound);
				}
			} else {
				if (bound != null) {
					rf.union(bound);
				}
			}
		}
		if (rf != null) {
			rf.inset(-5.0f, -5.0f);
		}
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}

	@Override
	public RectF updateUndo() {
		RectF rf = null;
		for (FGraphic g : selectedGraphics) {
			// Undo makes every selected graphic available again.
			g.setAvailable(true);
			RectF bound = g.getBound();
			if (rf == null) {
				if (bound != null) {
					rf = new RectF(bound);
				}
			} else {
				if (bound != null) {
					rf.union(bound);
				}
			}
		}
		if (rf != null) {
			rf.inset(-5.0f, -5.0f);
		}
		page.getPageThumbnail().dirtyThumbnail();
		return rf;
	}

	public void setDeletedGraphics(List<FGraphic> selectedGraphics) {
		this.selectedGraphics = selectedGraphics;
	}

    public void setSelectedGraphics(List<FGraphic> selectedGraphics) {
        this.selectedGraphics = selectedGraphics;
    }
}
