/*
 * Rotates an instrument around its rotation pivot while the pointer is dragged. Two stationary
 * releases on the same instrument within DOUBLE_TAP_TIMEOUT_MS instead reset its rotation to 0.
 * Rotation starts only once the pointer has moved touchSlopPx from the press point, so a tap never
 * rotates. One instance is reused across touches, keeping lastTapUpTime and lastTapInstrument
 * between them.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.action.MSRotateInstrumentAction;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;

public class MSRotateInstrumentGesture extends MSInstrumentGesture {
    private static final long DOUBLE_TAP_TIMEOUT_MS = 300L;

    private final MSInstrumentActionManager actionManager;
    private final Runnable invalidateCallback;
    private final float touchSlopPx;

    private MSRotateInstrumentAction action;
    private MSInstrumentGraphic instrument;
    private float startRotation;
    private float startPointerAngle;
    private float pivotX;
    private float pivotY;
    private float downX;
    private float downY;
    /**
     * Latches true once movement reaches touchSlopPx, and stays true for the rest of the touch
     * even if the pointer comes back.
     */
    private boolean dragged;
    /**
     * Uptime of the last stationary release. It is reset to 0 after a double tap, so a third quick
     * tap starts a new pair instead of resetting again.
     */
    private long lastTapUpTime;
    private MSInstrumentGraphic lastTapInstrument;

    public MSRotateInstrumentGesture(MSInstrumentActionManager actionManager,
                                     Runnable invalidateCallback,
                                     float touchSlopPx) {
        this.actionManager = actionManager;
        this.invalidateCallback = invalidateCallback;
        this.touchSlopPx = touchSlopPx;
    }

    @Override
    protected void onStart(MotionEvent event) {
        instrument = initialHit.getInstrument();
        downX = event.getX();
        downY = event.getY();
        startRotation = instrument.getRotation();
        // The pivot and pointer angles are taken in overlay coordinates, the same space as the
        // event's x and y.
        PointF pivot = instrument.getRotationPivotOverlay();
        pivotX = pivot.x;
        pivotY = pivot.y;
        startPointerAngle = angle(event.getX(), event.getY());
        dragged = false;
        action = new MSRotateInstrumentAction(instrument, invalidateCallback);
        action.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.hypot(event.getX() - downX, event.getY() - downY) >= touchSlopPx) {
                    dragged = true;
                }
                if (dragged) {//旋轉只有在 dragged == true 才做。
                    // Rotation follows the change in pointer angle around the pivot. Example:
                    // start rotation 10, press angle 90, pointer now at 0 gives 10 + 0 - 90 = -80
                    // degrees.
                    float angle = startRotation + angle(event.getX(), event.getY()) - startPointerAngle;
                    action.update(angle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {//如果真的有拖動旋轉
                    action.end();//結束旋轉 action
                    actionManager.complete(action);
                } else {
                    // A stationary rotate release is a candidate double tap, not a rotation.
                    action.cancel();//沒拖動就取消旋轉 action
                    long now = SystemClock.uptimeMillis();
                    // The instrument must match too, so quick taps on two different instruments
                    // are not a double tap.
                    if (now - lastTapUpTime <= DOUBLE_TAP_TIMEOUT_MS && instrument == lastTapInstrument) {
                        //rotation reset 到 0。
                        MSRotateInstrumentAction resetAction =
                                new MSRotateInstrumentAction(instrument, invalidateCallback);
                        resetAction.start();
                        // The reset is a separate action, completed on its own after the tap's
                        // rotate action was cancelled.
                        resetAction.update(0f);
                        resetAction.end();
                        actionManager.complete(resetAction);
                        lastTapUpTime = 0L;
                    } else {
                        lastTapUpTime = now;
                        lastTapInstrument = instrument;
                    }
                }
                action = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                return true;
        }
    }

    /**
     * The angle of the point around the pivot, in degrees from atan2, so it lies between -180 and
     * 180. Screen y grows downward, so growing angles turn clockwise on screen.
     */
    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - pivotY, x - pivotX));
    }

    @Override
    public void cancel() {
        if (action != null) {
            action.cancel();
        }
        action = null;
    }
}
