/*
 * Holds the instrument input thresholds and the history switch, with chained setters that clamp
 * negative pixel values to zero.
 */
package com.gartanix.mswbframework.instrument;

public class MSInstrumentConfig {
    private float touchSlopPx = 10f;
    private float minimumDrawLengthPx = 10f;
    /**
     * Defaults to false. The controller reads it only once, when it builds its action manager.
     */
    private boolean historyEnabled;

    public float getTouchSlopPx() {
        return touchSlopPx;
    }

    public MSInstrumentConfig setTouchSlopPx(float touchSlopPx) {
        // A negative slop becomes 0, so every getter result is zero or more.
        this.touchSlopPx = Math.max(0f, touchSlopPx);
        return this;
    }

    public float getMinimumDrawLengthPx() {
        return minimumDrawLengthPx;
    }

    public MSInstrumentConfig setMinimumDrawLengthPx(float minimumDrawLengthPx) {
        this.minimumDrawLengthPx = Math.max(0f, minimumDrawLengthPx);
        return this;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public MSInstrumentConfig setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
        return this;
    }
}
