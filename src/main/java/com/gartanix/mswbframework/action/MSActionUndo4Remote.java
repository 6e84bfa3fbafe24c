/*
 * An action whose only work runs in onAsync, where it asks the page's action manager to undo the
 * action with the stored id. Every other hook is empty and every update returns null, so it
 * produces no redraw area. setUndoActionId must be called before onAsync runs.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.page.MSPage;

public class MSActionUndo4Remote extends MSAction {

    /**
     * Id of the action to undo; it stays null until set.
     */
    private String undoActionId;

    public MSActionUndo4Remote(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_UNDO;
    }

    @Override
    protected void onAsync(Object param) {
        this.page.getActionManager().undoAction(this.getUndoActionId());
    }

    @Override
    protected void onDoing(Object param) {

    }

    @Override
    protected void onEnd(Object param) {

    }

    @Override
    protected void onRedo(Object param) {

    }

    @Override
    protected void onStart(Object param) {

    }

    @Override
    protected void onUndo(Object param) {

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

    public String getUndoActionId() {
        return undoActionId;
    }

    public void setUndoActionId(String undoActionId) {
        this.undoActionId = undoActionId;
    }
}
