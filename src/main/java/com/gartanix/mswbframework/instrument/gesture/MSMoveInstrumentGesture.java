/*
 * Drags an instrument by the pointer's offset from where it was pressed, wrapping the whole drag
 * in one move action. That action is completed on the action manager on release, or cancelled on
 * ACTION_CANCEL.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.action.MSMoveInstrumentAction;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;

public class MSMoveInstrumentGesture extends MSInstrumentGesture {
    private final MSInstrumentActionManager actionManager;
    private final Runnable invalidateCallback;

    /**
     * Exists only between onStart and release or cancel, and is null afterwards.
     */
    private MSMoveInstrumentAction action;
    private float downX;
    private float downY;
    /**
     * The instrument's position at press time. Each new position is this value plus the total
     * pointer delta, not a sum of per-move steps.
     */
    private float startX;
    private float startY;

    public MSMoveInstrumentGesture(MSInstrumentActionManager actionManager,
                                   Runnable invalidateCallback) {
        this.actionManager = actionManager;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart(MotionEvent event) {
        MSInstrumentGraphic instrument = initialHit.getInstrument();
        downX = event.getX();
        downY = event.getY();
        startX = instrument.getPositionX();
        startY = instrument.getPositionY();
        action = new MSMoveInstrumentAction(instrument, invalidateCallback);
        action.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: start position (100, 50), press at (200, 200), pointer now at (230,
                // 190), so the new position is (130, 40).
                action.update(startX + event.getX() - downX, startY + event.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                action.end();
                actionManager.complete(action);
                action = null;// 避免重複完成
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                // 其他事件忽略
                return true;
        }
    }

    @Override
    public void cancel() {
        if (action != null) {
            action.cancel();
        }
        action = null;
    }
}
