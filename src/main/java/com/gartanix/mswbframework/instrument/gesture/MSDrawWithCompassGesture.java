/*
 * Draws an arc with a compass by tracking the finger's angle around the compass centre. Each move
 * adds the wrapped change in angle to a running sweep and rotates the compass to its start
 * rotation plus that sweep. The move also reports the sweeps to the preview controller. The
 * largest sweep reached each way is kept separately, and on up those two extents end the bridge's
 * arc session, so the arc covers everything swept even if the finger came back. The rotation goes
 * to the action manager only when the net sweep is not near zero; cancel aborts the session, the
 * rotation and the preview.
 */
package com.gartanix.mswbframework.instrument.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.instrument.action.MSInstrumentActionManager;
import com.gartanix.mswbframework.instrument.action.MSRotateInstrumentAction;
import com.gartanix.mswbframework.instrument.bridge.MSConstrainedArcSession;
import com.gartanix.mswbframework.instrument.bridge.MSInstrumentWhiteboardBridge;
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;
import com.gartanix.mswbframework.instrument.draw.MSInstrumentPreviewController;

/**
 * 沿圆规半径用小笔样式画圆弧，同时旋转圆规并更新预览。
 */
public class MSDrawWithCompassGesture extends MSInstrumentGesture {

    private final MSInstrumentWhiteboardBridge bridge;
    private final MSInstrumentActionManager actionManager;
    private final MSInstrumentPreviewController previewController;
    private final Runnable invalidateCallback;

    private MSCompassGraphic compass;
    private PointF center;
    private PointF start;
    private MSRotateInstrumentAction rotationAction;
    private MSConstrainedArcSession session;
    /**
     * The finger's previous angle in degrees, in atan2's range of −180 to 180.
     */
    private float lastAngle;
    private float initialRotation;
    /**
     * A signed running total that can go past ±360 over several turns.
     */
    private float currentSweep;
    private float maximumClockwiseSweep;
    private float maximumCounterClockwiseSweep;

    public MSDrawWithCompassGesture(MSInstrumentWhiteboardBridge bridge,
                                    MSInstrumentActionManager actionManager,
                                    MSInstrumentPreviewController previewController,
                                    Runnable invalidateCallback) {
        this.bridge = bridge;
        this.actionManager = actionManager;
        this.previewController = previewController == null
                ? MSInstrumentPreviewController.NO_OP : previewController;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart(MotionEvent event) {
        compass = (MSCompassGraphic) initialHit.getInstrument();
        center = compass.localToOverlay(new PointF(0f, 0f));
        // The arc starts at the point one radius out along the compass's local x axis, mapped to
        // overlay coordinates.
        start = compass.localToOverlay(new PointF(compass.getRadiusPx(), 0f));
        lastAngle = angle(event.getX(), event.getY());
        initialRotation = compass.getRotation();
        currentSweep = 0f;
        maximumClockwiseSweep = 0f;
        maximumCounterClockwiseSweep = 0f;

        // With a null bridge there is no arc session, but rotation and preview still run.
        MSLineStyleProfile previewStyle = bridge == null ? null : bridge.getSmallPenStyle();
        session = bridge == null ? null : bridge.beginArc(center, start, previewStyle);

        rotationAction = new MSRotateInstrumentAction(compass, invalidateCallback);
        rotationAction.start();
        // The renderer takes initialRotation as the preview's start angle in degrees.
        previewController.beginCompassPreview(compass, previewStyle, initialRotation);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float angle = angle(event.getX(), event.getY());
                // Wrapping keeps a crossing of ±180 from counting as a near-full turn; going from
                // 170 to −170 gives −340, which becomes +20.
                float delta = normalize(angle - lastAngle);
                currentSweep += delta;
                // Sweeping +30 and then back to −10 leaves the clockwise maximum at 30, the
                // counter-clockwise maximum at 10 and the current sweep at −10.
                maximumClockwiseSweep = Math.max(maximumClockwiseSweep, currentSweep);
                maximumCounterClockwiseSweep = Math.max(maximumCounterClockwiseSweep, -currentSweep);
                lastAngle = angle;
                // The compass turns by the net sweep, not by either maximum.
                rotationAction.update(initialRotation + currentSweep);
                previewController.updateCompassPreview(
                        maximumClockwiseSweep, maximumCounterClockwiseSweep, currentSweep);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (session != null) {
                    // The arc is built from the two extents, not from the net sweep.
                    session.end(maximumClockwiseSweep, maximumCounterClockwiseSweep);
                }
                finishRotationAction();
                previewController.clearCompassPreview();
                session = null;
                compass = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                return true;
        }
    }

    private float angle(float x, float y) {
        // Screen y grows downward, so positive angles run clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    /**
     * Brings any value into −180 to 180 by whole turns; the difference of two atan2 angles needs
     * at most one pass.
     */
    private static float normalize(float degrees) {
        while (degrees > 180f) degrees -= 360f;
        while (degrees < -180f) degrees += 360f;
        return degrees;
    }

    private void invalidate() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }

    private void finishRotationAction() {
        if (rotationAction == null) {
            return;
        }
        // A net sweep under 0.001° counts as no rotation, as when the finger returns to where it
        // started, so the action is cancelled instead of completed. The arc session was still
        // ended with its extents before this runs.
        if (Math.abs(currentSweep) < 0.001f) {
            rotationAction.cancel();
        } else {
            rotationAction.end();
            if (actionManager != null) {
                actionManager.complete(rotationAction);
            }
        }
        rotationAction = null;
    }

    @Override
    public void cancel() {
        if (session != null) {
            session.cancel();
        }
        session = null;
        if (rotationAction != null) {
            rotationAction.cancel();
        }
        rotationAction = null;
        previewController.clearCompassPreview();
        compass = null;
        invalidate();
    }
}
