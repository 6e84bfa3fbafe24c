/*
 * Changes a resizable ruler's length while its stretch handle is dragged. Each move converts the
 * press point and the current point into the instrument's local coordinates. The ruler then
 * computes the new length from those points and the starting length, and the result feeds one
 * stretch action that is completed on release.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.action.MSStretchRulerAction;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.ruler.MSResizableRuler;

public class MSStretchRulerGesture extends MSInstrumentGesture {
    private final MSInstrumentActionManager actionManager;
    private final Runnable invalidateCallback;

    private MSStretchRulerAction action;
    private MSResizableRuler ruler;
    private MSInstrumentGraphic instrument;
    private float startLengthCm;
    private PointF downLocal;

    public MSStretchRulerGesture(MSInstrumentActionManager actionManager,
                                 Runnable invalidateCallback) {
        this.actionManager = actionManager;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart(MotionEvent event) {
        MSInstrumentGraphic instrument = initialHit.getInstrument();
        this.instrument = instrument;
        // The dispatcher creates this gesture only for MSResizableRuler instruments, so this cast
        // holds for the touches it routes.
        this.ruler = (MSResizableRuler) instrument;
        this.downLocal = instrument.overlayToLocal(
                new PointF(event.getX(), event.getY()));
        // The length in centimetres at press time, used as the base for every later move.
        startLengthCm = ruler.getMeasurementLengthCm();
        action = new MSStretchRulerAction(this.instrument, ruler, invalidateCallback);
        action.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                PointF currentLocal = instrument.overlayToLocal(
                        new PointF(event.getX(), event.getY()));
                // Every move is measured from the press point and the starting length, not from
                // the previous move, so each result is independent of earlier moves.
                float newLength = ruler.getStretchedLengthCm(
                        startLengthCm, downLocal, currentLocal);
                action.update(newLength);
                return true;

            case MotionEvent.ACTION_UP:
                action.end();
                actionManager.complete(action);
                action = null;
                return true;

            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;

            default:
                return true;
        }
    }

    @Override
    public void cancel() {
        if (action != null) {
            action.cancel();
        }
        action = null;
        // The instrument and ruler are cleared along with the action, and onStart sets them again
        // for the next touch.
        instrument = null;
        ruler = null;
    }
}
