/*
 * Holds triangle ruler settings behind fluent setters that each return the same instance, so calls
 * can be chained. Sizes are stored in centimetres and turned into pixels by multiplying by
 * pixelsPerCm when read. Most setters clamp their input, and the two paddings use -1 to mean
 * "derive from density". createDefault copies the screen density from the straight ruler's default
 * config and keeps every other default.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.content.Context;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType;

public class MSTriangleRulerConfig {

    public static final float DEFAULT_MIN_LENGTH_CM = 4.7f;
    public static final float DEFAULT_MAX_LENGTH_CM = 20f;
    public static final float DEFAULT_LENGTH_CM = 10f;

    private float pixelsPerCm;
    private float minLengthCm = DEFAULT_MIN_LENGTH_CM;
    private float maxLengthCm = DEFAULT_MAX_LENGTH_CM;
    private float initialLengthCm = DEFAULT_LENGTH_CM;
    /**
     * A negative value means unset; the getters then derive padding from pixelsPerCm, and the
     * setters never store a negative value.
     */
    private float startPaddingPx = -1f;
    private float endPaddingPx = -1f;
    private float bandWidthCm = 2.5f;
    private float drawEdgeHitCm = 0.5f;
    private float buttonSizeCm = 0.55f;
    private float verticalToHorizontalRatio = 1f;
    private MSInstrumentType instrumentType = MSInstrumentType.TRIANGLE_RULER;
    private MSRulerIconSet iconSet = new MSRulerIconSet();

    public static MSTriangleRulerConfig createDefault(Context context) {
        MSRulerConfig baseConfig = MSRulerConfig.createDefault(context);
        return new MSTriangleRulerConfig()
                .setPixelsPerCm(baseConfig.getPixelsPerCm());
    }

    public float getPixelsPerCm() {
        return pixelsPerCm;
    }

    public MSTriangleRulerConfig setPixelsPerCm(float pixelsPerCm) {
        // Density is kept at least 1 px/cm so derived pixel sizes never collapse to zero.
        this.pixelsPerCm = Math.max(1f, pixelsPerCm);
        return this;
    }

    public float getMinLengthCm() {
        return minLengthCm;
    }

    public MSTriangleRulerConfig setMinLengthCm(float minLengthCm) {
        this.minLengthCm = Math.max(0.1f, minLengthCm);
        return this;
    }

    public float getMaxLengthCm() {
        return maxLengthCm;
    }

    public MSTriangleRulerConfig setMaxLengthCm(float maxLengthCm) {
        // Clamped against the current minimum only, so set the minimum first; raising the minimum
        // later does not raise an already stored maximum.
        this.maxLengthCm = Math.max(this.minLengthCm, maxLengthCm);
        return this;
    }

    public float getInitialLengthCm() {
        return initialLengthCm;
    }

    public MSTriangleRulerConfig setInitialLengthCm(float initialLengthCm) {
        // Stored as given; this class does not check it against the minimum and maximum.
        this.initialLengthCm = initialLengthCm;
        return this;
    }

    public float getStartPaddingPx() {
        // Unset padding defaults to 0.35 cm, e.g. 14 px at 40 px/cm.
        return startPaddingPx >= 0f ? startPaddingPx : pixelsPerCm * 0.35f;
    }

    public MSTriangleRulerConfig setStartPaddingPx(float startPaddingPx) {
        this.startPaddingPx = Math.max(0f, startPaddingPx);
        return this;
    }

    public float getEndPaddingPx() {
        // Unset end padding defaults to 0.90 cm, e.g. 36 px at 40 px/cm.
        return endPaddingPx >= 0f ? endPaddingPx : pixelsPerCm * 0.90f;
    }

    public MSTriangleRulerConfig setEndPaddingPx(float endPaddingPx) {
        this.endPaddingPx = Math.max(0f, endPaddingPx);
        return this;
    }

    public float getBandWidthPx() {
        return bandWidthCm * pixelsPerCm;
    }

    public MSTriangleRulerConfig setBandWidthCm(float bandWidthCm) {
        // Band width is kept at 0.5 cm or more.
        this.bandWidthCm = Math.max(0.5f, bandWidthCm);
        return this;
    }

    public float getDrawEdgeHitPx() {
        return drawEdgeHitCm * pixelsPerCm;
    }

    public float getButtonSizePx() {
        return buttonSizeCm * pixelsPerCm;
    }

    public float getVerticalToHorizontalRatio() {
        return verticalToHorizontalRatio;
    }

    public MSTriangleRulerConfig setVerticalToHorizontalRatio(float ratio) {
        // The ratio is clamped to the range 0.25 to 4, e.g. 10 becomes 4.
        this.verticalToHorizontalRatio = Math.max(0.25f, Math.min(4f, ratio));
        return this;
    }

    public MSInstrumentType getInstrumentType() {
        return instrumentType;
    }

    public MSTriangleRulerConfig setInstrumentType(MSInstrumentType type) {
        // Only the two triangle types are accepted; any other value, including null, leaves the
        // current type unchanged.
        if (type == MSInstrumentType.TRIANGLE_RULER
                || type == MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER) {
            this.instrumentType = type;
        }
        return this;
    }

    public MSRulerIconSet getIconSet() {
        return iconSet;
    }

    public MSTriangleRulerConfig setIconSet(MSRulerIconSet iconSet) {
        // Null is replaced with a new icon set, so getIconSet never returns null.
        this.iconSet = iconSet == null ? new MSRulerIconSet() : iconSet;
        return this;
    }
}
