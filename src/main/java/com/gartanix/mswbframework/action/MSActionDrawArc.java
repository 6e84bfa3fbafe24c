/*
 * Action wrapping one arc graphic: every lifecycle hook requests a full page redraw, invalidate
 * and undo hide the arc, and redo shows it again. Each update method marks the page thumbnail
 * dirty and returns the arc's own bound, unpadded, as the repaint region.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

/**
 * A null arc turns the visibility changes into no-ops and makes every update method return null.
 */
public class MSActionDrawArc extends MSAction {
    /**
     * 画的图形
     */
    private MSGraphicArc graphic;

    public MSActionDrawArc(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWARC;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return graphic;
    }

    public MSGraphicArc getGraphic() {
        return graphic;
    }

    public void setGraphic(MSGraphicArc graphic) {
        this.graphic = graphic;
    }

    @Override
    protected void onDoing(Object data) {
        redraw();
    }

    @Override
    protected void onEnd(Object data) {
        redraw();
    }

    @Override
    protected void onStart(Object data) {
        redraw();
    }

    @Override
    protected void onAsync(Object data) {
        redraw();
    }

    @Override
    protected void onInvalidate(Object data) {
        if (graphic != null) {
            graphic.setAvailable(false);
        }
        redraw();
    }

    @Override
    protected void onRedo(Object data) {
        if (graphic != null) {
            graphic.setAvailable(true);
        }
        redraw();
    }

    @Override
    protected void onUndo(Object data) {
        if (graphic != null) {
            graphic.setAvailable(false);
        }
        redraw();
    }

    private void redraw() {
        // With no page or drawer nothing is drawn; REDRAW is sent with the page, not with this
        // action.
        if (page == null || page.getDrawer() == null) {
            return;
        }
        page.getDrawer().requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, page));
    }

    private RectF dirty() {
        // The thumbnail is dirtied only when both page and thumbnail exist, and the bound comes
        // straight from getBound with no padding.
        if (page != null && page.getPageThumbnail() != null) {
            page.getPageThumbnail().dirtyThumbnail();
        }
        return graphic == null ? null : graphic.getBound();
    }

    @Override
    public RectF updateStart() {
        return dirty();
    }

    @Override
    public RectF updateDoing() {
        return dirty();
    }

    @Override
    public RectF updateEnd() {
        return dirty();
    }

    @Override
    public RectF updateUndo() {
        return dirty();
    }

    @Override
    public RectF updateRedo() {
        return dirty();
    }
}
