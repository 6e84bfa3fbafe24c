/*
 * A drag gesture that resizes a compass, where the finger's distance from the compass centre
 * becomes the new radius. An MSAdjustCompassAction is started when the gesture starts, updated on
 * each move, and on up it is ended and passed to the action manager. Cancel aborts the action
 * instead. The centre is read once at start, so it is not recomputed during the drag.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSAdjustCompassAction;
import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;

public class MSAdjustCompassGesture extends MSInstrumentGesture {

    private final MSInstrumentActionManager actionManager;
    private final Runnable invalidateCallback;
    private MSCompassGraphic compass;
    private MSAdjustCompassAction action;
    private PointF center;

    public MSAdjustCompassGesture(MSInstrumentActionManager actionManager,
                                  Runnable invalidateCallback) {
        this.actionManager = actionManager;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart(MotionEvent event) {
        compass = (MSCompassGraphic) initialHit.getInstrument();
        center = compass.localToOverlay(new PointF(0f, 0f));
        action = new MSAdjustCompassAction(compass, invalidateCallback);
        action.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each move the radius is the straight-line distance to the centre; a touch 30 px right
        // of and 40 px below the centre gives 50.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - center.x;
            float dy = event.getY() - center.y;
            action.update((float) Math.hypot(dx, dy));
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            action.end();
            actionManager.complete(action);
            action = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
        // Every event returns true, so this gesture keeps the whole touch stream.
        return true;
    }

    @Override
    public void cancel() {
        if (action != null) {
            action.cancel();
        }
        action = null;
    }
}
