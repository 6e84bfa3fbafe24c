/*
 * Holds a fixed set of pen settings for lines drawn along instruments, with the values clamped
 * into range when the object is built. The bridge uses canGeneratePersistentLine to decide whether
 * a line or arc may be written to the page.
 */
package com.gartanix.mswbframework.instrument.bridge;

import com.gartanix.mswbframework.graphic.pen.PenType;

/**
 * 约束直线绘制使用的画笔风格快照。
 */
public final class MSLineStyleProfile {

    private final int selectedPenType;
    private final int strokeColor;
    private final float strokeWidthPx;
    private final float strokeWidthOrigin;
    private final int alpha;

    public MSLineStyleProfile(int selectedPenType, int strokeColor, float strokeWidthPx,
            float strokeWidthOrigin, int alpha) {
        this.selectedPenType = selectedPenType;
        this.strokeColor = strokeColor;
        // Width is kept at 1 pixel or more, origin width at 0 or more, and alpha within 0 to 255.
        // For example, alpha 300 becomes 255 and -5 becomes 0.
        this.strokeWidthPx = Math.max(1f, strokeWidthPx);
        this.strokeWidthOrigin = Math.max(0f, strokeWidthOrigin);
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /**
     * 画笔类型 8 不生成可持久化直线。
     */
    public boolean canGeneratePersistentLine() {
        // Returns false only for the laser pen type, and the page bridge then declines to start
        // line and arc sessions.
        return selectedPenType != PenType.TOOL_LASER;
    }

    public int getSelectedPenType() {
        return selectedPenType;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidthPx() {
        return strokeWidthPx;
    }

    public float getStrokeWidthOrigin() {
        return strokeWidthOrigin;
    }

    public int getAlpha() {
        return alpha;
    }
}
