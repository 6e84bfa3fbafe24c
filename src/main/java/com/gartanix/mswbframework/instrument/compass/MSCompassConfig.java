/*
 * Holds the compass's pixel sizes and icon set, with chainable setters that store values as given.
 * createDefault turns the built-in base values, written for density 1, into pixels for the current
 * screen by multiplying each one by the display density once.
 */
package com.gartanix.mswbframework.instrument.compass;

import android.content.Context;

/**
 * 圆规的 px 参数集合。
 */
public class MSCompassConfig {

    /**
     * Stays 1 when createDefault gets no context, leaving the base values unscaled.
     */
    private float density = 1f;
    private float initialRadiusPx = 165f;
    private float minRadiusPx = 70f;
    private float maxRadiusPx = 400f;
    private float legLengthPx = 210f;
    private float pixelsPerCm = 33f;
    private MSCompassIconSet iconSet = new MSCompassIconSet();

    /**
     * 按屏幕 density 创建默认参数。
     */
    public static MSCompassConfig createDefault(Context context) {
        MSCompassConfig config = new MSCompassConfig();
        if (context != null) {
            config.density = context.getResources().getDisplayMetrics().density;
        }
        float density = config.density;
        // Each length is scaled exactly once; with density 2 the initial, minimum and maximum
        // radii become 330, 140 and 800, leg length 420 and pixels per centimetre 66.
        config.initialRadiusPx *= density;
        config.minRadiusPx *= density;
        config.maxRadiusPx *= density;
        config.legLengthPx *= density;
        config.pixelsPerCm *= density;
        return config;
    }

    public float getDensity() {
        return density;
    }

    public float getInitialRadiusPx() {
        return initialRadiusPx;
    }

    public float getMinRadiusPx() {
        return minRadiusPx;
    }

    public float getMaxRadiusPx() {
        return maxRadiusPx;
    }

    public float getLegLengthPx() {
        return legLengthPx;
    }

    public float getPixelsPerCm() {
        return pixelsPerCm;
    }

    public MSCompassIconSet getIconSet() {
        return iconSet;
    }

    /**
     * Values passed here are taken as final pixels and are not multiplied by density.
     */
    public MSCompassConfig setInitialRadiusPx(float initialRadiusPx) {
        this.initialRadiusPx = initialRadiusPx;
        return this;
    }

    public MSCompassConfig setMinRadiusPx(float minRadiusPx) {
        this.minRadiusPx = minRadiusPx;
        return this;
    }

    public MSCompassConfig setMaxRadiusPx(float maxRadiusPx) {
        this.maxRadiusPx = maxRadiusPx;
        return this;
    }

    public MSCompassConfig setLegLengthPx(float legLengthPx) {
        this.legLengthPx = legLengthPx;
        return this;
    }

    public MSCompassConfig setPixelsPerCm(float pixelsPerCm) {
        this.pixelsPerCm = pixelsPerCm;
        return this;
    }

    public MSCompassConfig setIconSet(MSCompassIconSet iconSet) {
        // Null falls back to a new default set, so getIconSet never returns null.
        this.iconSet = iconSet == null ? new MSCompassIconSet() : iconSet;
        return this;
    }
}
