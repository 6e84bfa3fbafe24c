/*
 * Child gesture with no behaviour of its own: it never handles an event, and start does nothing.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

public class FGestureErasureByBackHand extends FGesture{
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void start() {
    }
}
