/*
 * Undo and redo record for the graphics that were selected before a stroke was recognised. The
 * start, doing, end and async hooks do nothing, and updateStart, updateDoing and updateEnd return
 * null. The action only affects the page through onUndo and onRedo, which send drawer messages.
 * updateUndo and updateRedo then hide or show every stored graphic and return the union of their
 * bounds.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class MSActionDrawTraceBeforeRecognize extends MSAction {

    private List<MSGraphic> selectedGraphic = new ArrayList<>();

    public MSActionDrawTraceBeforeRecognize(MSPage page) {
        super(page);
    }

    /**
     * Replaces any earlier selection with a copy of the given list's references, so later changes
     * to the caller's list do not affect this action.
     */
    public void addSelectedGraphic(List<MSGraphic> list) {
        selectedGraphic.clear();
        selectedGraphic.addAll(list);
    }

    public List<MSGraphic> getSelectedGraphic() {
        return selectedGraphic;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWTRACE_BEFORERECOGNIZE;
    }

    @Override
    protected void onStart(Object inData) {

    }

    @Override
    protected void onDoing(Object inData) {

    }

    @Override
    protected void onEnd(Object inData) {

    }

    @Override
    protected void onAsync(Object inData) {

    }

    /**
     * Sends a plain drawer message, flagged for remote or cached sources. It is dropped when the
     * page has no drawer.
     */
    private void sendDrawerMessage(int type) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg drawtraceMsg = new MSSimpleDrawerMsg(type, this);

            if (getUserInfo() != null) {
                drawtraceMsg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
            }
            page.getDrawer().requestDraw(drawtraceMsg);
        }
    }

    @Override
    protected void onRedo(Object inData) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_BEFORERECOGNIZE_REDO);
    }

    @Override
    protected void onUndo(Object inData) {
        sendDrawerMessage(MSWBDrawerMessageType.DRAWTRACE_BEFORERECOGNIZE_UNDO);
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        return null;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        // The empty RectF (0,0,0,0) is replaced by the first non-empty bound. With no graphics the
        // result is (0,0,10,0).
        RectF boundRectF = new RectF();

        if (selectedGraphic != null) {
            for (MSGraphic graphic : selectedGraphic) {
                graphic.setAvailable(true);
                boundRectF.union(graphic.getBound());
            }
        }

        // Only the right edge is widened, by 10 px.
        boundRectF.right += 10;
        return boundRectF;
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        // Same union as updateRedo, but each graphic is hidden instead of shown.
        RectF boundRectF = new RectF();

        if (selectedGraphic != null) {
            for (MSGraphic graphic : selectedGraphic) {
                graphic.setAvailable(false);
                boundRectF.union(graphic.getBound());
            }
        }

        boundRectF.right += 10;
        return boundRectF;
    }
}
