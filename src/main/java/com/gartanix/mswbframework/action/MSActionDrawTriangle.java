/*
 * Triangle action whose callbacks are all empty and whose five update methods all return null. It
 * therefore changes nothing and never reports an area to redraw.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.page.MSPage;

/**
 * 三角形Action
 */

public class MSActionDrawTriangle extends MSAction {

    public MSActionDrawTriangle(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        // Returns 0 rather than one of the MSActionType constants the other actions use.
        return 0;
    }

    @Override
    protected void onStart(Object userData) {
    }

    @Override
    protected void onDoing(Object userData) {

    }

    @Override
    protected void onEnd(Object userData) {

    }

    @Override
    protected void onAsync(Object userData) {

    }

    @Override
    protected void onUndo(Object userData) {

    }

    @Override
    protected void onRedo(Object userData) {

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
        return null;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }
}
