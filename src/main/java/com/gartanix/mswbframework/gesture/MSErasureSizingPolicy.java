/*
 * Computes the eraser diameter for one touch pointer. Non-erasure, invalid or non-palm touches get
 * a base diameter taken from the eraser bitmap size. Palm contacts scale that base by how far the
 * contact's size exceeds the hand-erasure threshold. A caller-owned PalmState carries the last
 * smoothed diameter and a resizing flag between calls, so the same instance should be passed for
 * every event of one gesture. Every early return resets that state except the one that holds the
 * last palm size.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.utils.BitmapConstants;
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;

final class MSErasureSizingPolicy {

    private static final float PALM_SMOOTHING_FACTOR = 0.16f;
    private static final float PALM_DIAMETER_HYSTERESIS_PX = 12f;
    private static final float PALM_MAX_STEP_PX = 12f;
    private static final float PALM_MAX_SCALE = 4f;
    private static final float PALM_STEEP_BREAKPOINT = 1.25f;
    private static final float PALM_STEEP_GAIN = 2.2f;

    private MSErasureSizingPolicy() {
    }

    static float resolveDiameter(MotionEvent event, int pointerIndex, boolean isErasureGesture, PalmState palmState) {
        float baseDiameter = resolveBaseDiameter();
        if (event == null || pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
            palmState.reset();
            return baseDiameter;
        }
        if (!isErasureGesture) {
            palmState.reset();
            return baseDiameter;
        }

        float touchMajor = event.getTouchMajor(pointerIndex);
        float touchMinor = event.getTouchMinor(pointerIndex);
        float palmTouchMajor = Math.max(touchMajor, touchMinor);
        float hand1Threshold = MSGestureUtils.getInstance().getHandErasure1Threshold();
        boolean palmContactDetected = MSGestureUtils.getInstance().isPalmOnlyErasureTouchMajor(touchMajor);
        // Once palm resizing has started, a sample that no longer reads as palm keeps the last
        // size (never below the base) without resetting, so the eraser does not snap back between
        // samples.
        if (!palmContactDetected && palmState.isPalmResizing()) {
            return palmState.hold(baseDiameter);
        }

        if (!palmContactDetected) {
            palmState.reset();
            return baseDiameter;
        }

        if (PenThresSetting.get().getThresHolderData() == null) {
            palmState.reset();
            return baseDiameter;
        }

        // Worked case with threshold 40, contact 60 and base 96: ratio 1.5 is above 1.25, so scale
        // = 1.25 + 0.25 * 2.2 = 1.8 and target = 172.8, within the 96..384 range.
        float palmMaxDiameter = baseDiameter * PALM_MAX_SCALE;
        // A non-positive threshold gives ratio 1, so the target stays at the base diameter.
        float normalizedRatio = (hand1Threshold <= 0f)
                ? 1f
                : palmTouchMajor / hand1Threshold;
        float palmScale = normalizedRatio;
        if (normalizedRatio > PALM_STEEP_BREAKPOINT) {
            palmScale = PALM_STEEP_BREAKPOINT
                    + ((normalizedRatio - PALM_STEEP_BREAKPOINT) * PALM_STEEP_GAIN);
        }
        palmScale = clamp(palmScale, 1f, PALM_MAX_SCALE);
        float target = baseDiameter * palmScale;
        target = clamp(target, baseDiameter, palmMaxDiameter);
        palmState.markPalmResizing();
        return smoothPalmDiameter(target, baseDiameter, palmMaxDiameter, palmState);
    }

    static float resolveBaseDiameter() {
        float baseDiameter = Math.max(BitmapConstants.eraserW, BitmapConstants.eraserH);
        // Falls back to 96 px when both eraser dimensions are zero or negative.
        return baseDiameter > 0f ? baseDiameter : 96f;
    }

    /**
     * The first palm sample jumps straight to the target. Later changes under 12 px are ignored.
     * Larger ones move 16% of the gap, capped at 12 px per call: from 96 toward 172.8 the step is
     * 12.29, capped to 12, giving 108.
     */
    private static float smoothPalmDiameter(float target, float baseDiameter, float palmMaxDiameter,
                                            PalmState palmState) {
        if (palmState.lastDiameter <= 0f) {
            palmState.lastDiameter = target;
            return target;
        }
        if (Math.abs(target - palmState.lastDiameter) < PALM_DIAMETER_HYSTERESIS_PX) {
            return palmState.lastDiameter;
        }
        float desiredStep = (target - palmState.lastDiameter) * PALM_SMOOTHING_FACTOR;
        float limitedStep = clamp(desiredStep, -PALM_MAX_STEP_PX, PALM_MAX_STEP_PX);
        palmState.lastDiameter = clamp(palmState.lastDiameter + limitedStep, baseDiameter, palmMaxDiameter);
        return palmState.lastDiameter;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    static final class PalmState {
        /**
         * A value of -1 means no palm diameter has been recorded since the last reset.
         */
        private float lastDiameter = -1f;
        private boolean palmResizing;

        float hold(float fallbackDiameter) {
            return lastDiameter > 0f ? Math.max(lastDiameter, fallbackDiameter) : fallbackDiameter;
        }

        boolean isPalmResizing() {
            return palmResizing;
        }

        void markPalmResizing() {
            palmResizing = true;
        }

        void reset() {
            lastDiameter = -1f;
            palmResizing = false;
        }
    }
}
