/*
 * Gesture stub: onTouchEvent always returns false and start does nothing.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

public class FGestureTransformAll extends FGesture{

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void start() {
	}
	
}
