/*
 * Wraps a text graphic in the action lifecycle. onEnd, onRedo and onUndo each post a matching draw
 * message to the page's drawer when one exists. The update methods mark the thumbnail dirty,
 * toggle the text's availability and return its bound. The graphic is supplied only through
 * setGraphicText and must be set before updateEnd, updateRedo or updateUndo runs, since they
 * dereference it directly.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

public class MSActionDrawText extends MSAction {

    private MSGraphicText graphicText;

    public MSActionDrawText(MSPage page) {
        super(page);
    }

    public MSGraphic getGraphicText() {
        return graphicText;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWTEXT;
    }

    @Override
    protected void onStart(Object arg) {

    }

    @Override
    protected void onDoing(Object arg) {

    }

    @Override
    protected void onEnd(Object arg) {

        // Unlike the other draw actions, this sends the message without setting remote drawer
        // mode.
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWTEXT, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onAsync(Object arg) {

    }

    @Override
    protected void onRedo(Object arg) {

        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWTEXTREDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onUndo(Object arg) {

        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWTEXTUNDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    public RectF updateStart() {
        // Start and doing stages have no geometry, so no area needs repainting.
        return null;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        // Leaves availability as it is and returns only the text's bound.
        return graphicText.getBound();
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        graphicText.setAvailable(true);
        return graphicText.getBound();
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        graphicText.setAvailable(false);
        return graphicText.getBound();
    }

    public void setGraphicText(MSGraphicText graphic) {
        this.graphicText = graphic;
    }
}
