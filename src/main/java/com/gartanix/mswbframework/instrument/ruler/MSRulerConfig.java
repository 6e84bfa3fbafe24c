/*
 * Holds ruler sizing: a pixels-per-centimeter density and centimeter sizes that the getters turn
 * into pixels, with optional explicit pixel overrides. Setters clamp their input and return this
 * for chaining. A config from the plain constructor has a density of 0, so each derived pixel size
 * is 0 until createDefault or setPixelsPerCm supplies one.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.content.Context;
import android.util.DisplayMetrics;

public class MSRulerConfig {

    public static final float DEFAULT_MIN_LENGTH_CM = 4.7f;

    public static final float DEFAULT_MAX_LENGTH_CM = 34.7f;

    public static final float DEFAULT_LENGTH_CM = 10f;

    private float pixelsPerCm;
    private float minLengthCm = DEFAULT_MIN_LENGTH_CM;
    private float maxLengthCm = DEFAULT_MAX_LENGTH_CM;
    private float initialLengthCm = DEFAULT_LENGTH_CM;
    private float bodyHeightCm = 2.5f;
    /**
     * -1 marks an unset pixel override; the getter then derives the size from centimeters.
     */
    private float bodyHeightPx = -1f;
    private float rightControlAreaCm = 0.9f;
    private float rightControlAreaPx = -1f;
    private float leftPaddingCm = 0.35f;
    private float leftPaddingPx = -1f;
    private float drawEdgeHitCm = 0.5f;
    private float buttonSizeCm = 0.55f;
    private MSRulerIconSet iconSet = new MSRulerIconSet();

    /**
     * Uses the physical xdpi when it gives a plausible value, otherwise the logical density.
     */
    public static MSRulerConfig createDefault(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: xdpi 320 gives 320/2.54 ≈ 126 px/cm, inside the accepted 20 to 1000 range; an
        // xdpi of 0 falls back to density, where density 2 gives 320 dpi and the same ≈126.
        float xdpiPixelsPerCm = metrics.xdpi / MSRulerMath.CM_PER_INCH;
        // DisplayMetrics default density is 160 dpi.
        float densityDpi = metrics.density * 160f;
        float densityPixelsPerCm = densityDpi / MSRulerMath.CM_PER_INCH;
        MSRulerConfig config = new MSRulerConfig();
        config.pixelsPerCm = xdpiPixelsPerCm >= 20f && xdpiPixelsPerCm <= 1000f
                ? xdpiPixelsPerCm
                : densityPixelsPerCm;
        return config;
    }

    public float getPixelsPerCm() {
        return pixelsPerCm;
    }

    public MSRulerConfig setPixelsPerCm(float pixelsPerCm) {
        this.pixelsPerCm = Math.max(1f, pixelsPerCm);
        return this;
    }

    public float getMinLengthCm() {
        return minLengthCm;
    }

    public MSRulerConfig setMinLengthCm(float minLengthCm) {
        this.minLengthCm = Math.max(0.1f, minLengthCm);
        return this;
    }

    public float getMaxLengthCm() {
        return maxLengthCm;
    }

    public MSRulerConfig setMaxLengthCm(float maxLengthCm) {
        // Clamped against the current minimum, so set the minimum first; a later setMinLengthCm
        // does not re-clamp this. Example: with minimum 4.7, setMaxLengthCm(3) stores 4.7.
        this.maxLengthCm = Math.max(minLengthCm, maxLengthCm);
        return this;
    }

    public float getInitialLengthCm() {
        return initialLengthCm;
    }

    public MSRulerConfig setInitialLengthCm(float initialLengthCm) {
        // Stored as given, without clamping to the min and max lengths.
        this.initialLengthCm = initialLengthCm;
        return this;
    }

    /**
     * Explicit pixel value if set, otherwise derived from centimeters.
     */
    public float getBodyHeightPx() {
        // The setter stores at least 1, so once set this value always takes precedence over the
        // centimeter size.
        return bodyHeightPx > 0f ? bodyHeightPx : bodyHeightCm * pixelsPerCm;
    }

    public MSRulerConfig setBodyHeightPx(float bodyHeightPx) {
        this.bodyHeightPx = Math.max(1f, bodyHeightPx);
        return this;
    }

    public float getRightControlAreaPx() {
        // Unlike body height, zero counts as an explicit value here, because the test is >= 0 and
        // the setter allows 0.
        return rightControlAreaPx >= 0f ? rightControlAreaPx : rightControlAreaCm * pixelsPerCm;
    }

    public MSRulerConfig setRightControlAreaPx(float rightControlAreaPx) {
        this.rightControlAreaPx = Math.max(0f, rightControlAreaPx);
        return this;
    }

    public float getLeftPaddingPx() {
        return leftPaddingPx >= 0f ? leftPaddingPx : leftPaddingCm * pixelsPerCm;
    }

    public MSRulerConfig setLeftPaddingPx(float leftPaddingPx) {
        this.leftPaddingPx = Math.max(0f, leftPaddingPx);
        return this;
    }

    public float getDrawEdgeHitPx() {
        return drawEdgeHitCm * pixelsPerCm;
    }

    public float getButtonSizePx() {
        return buttonSizeCm * pixelsPerCm;
    }

    public MSRulerIconSet getIconSet() {
        return iconSet;
    }

    public MSRulerConfig setIconSet(MSRulerIconSet iconSet) {
        this.iconSet = iconSet == null ? new MSRulerIconSet() : iconSet;
        return this;
    }
}
