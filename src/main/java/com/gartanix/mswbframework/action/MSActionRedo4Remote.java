/*
 * A remote redo request. It holds only the id of the action to redo, and in onAsync it asks the
 * page's action manager to redo that action. Its other hooks are empty and each update method
 * returns null, so all redrawing is left to the redone action.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.page.MSPage;

public class MSActionRedo4Remote extends MSAction {

    private String redoActionId;

    public MSActionRedo4Remote(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_REDO;
    }

    @Override
    protected void onDoing(Object data) {

    }

    @Override
    protected void onEnd(Object data) {

    }

    @Override
    protected void onRedo(Object data) {

    }

    @Override
    protected void onStart(Object data) {

    }

    @Override
    protected void onUndo(Object data) {

    }

    @Override
    protected void onAsync(Object data) {
        page.getActionManager().redoAction(getRedoActionId());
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
        return null;
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }

    public String getRedoActionId() {
        return redoActionId;
    }

    /**
     * This must be set before onAsync runs; otherwise null is passed to redoAction.
     */
    public void setRedoActionId(String redoActionId) {
        this.redoActionId = redoActionId;
    }
}
