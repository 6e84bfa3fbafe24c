/*
 * Callback that receives a gesture's previous and new state.
 */
package com.gartanix.mswbframework.gesture;

public interface OnGestureChangeListener {

    public void onGestureStateChange(final int lastState, final int curState);
}
