/*
 * Base for instrument gestures. start stores the hit that began the gesture and then calls
 * onStart, and subclasses handle later events in onTouchEvent and abort through cancel.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitResult;

public abstract class MSInstrumentGesture {

    protected MSInstrumentHitResult initialHit;

    public void start(MSInstrumentHitResult initialHit, MotionEvent event) {
        // Set before onStart, which reads it to find the instrument and zone that were hit.
        this.initialHit = initialHit;
        onStart(event);
    }

    protected abstract void onStart(MotionEvent event);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void cancel();
}
