/*
 * Marks the creation of a new page in the action history. Its lifecycle hooks are empty, and each
 * update method returns a new zero-size RectF instead of null, so only the type code from getType
 * sets it apart.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.page.MSPage;

public class MSActionNewPage extends MSAction {
    public MSActionNewPage(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_NEWPAGE;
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
    }

    @Override
    public RectF updateDoing() {
        return new RectF();
    }

    @Override
    public RectF updateEnd() {
        return new RectF();
    }

    @Override
    public RectF updateRedo() {
        return new RectF();
    }

    @Override
    public RectF updateStart() {
        return new RectF();
    }

    @Override
    public RectF updateUndo() {
        return new RectF();
    }
}
