/*
 * Immutable line style for drawing a table: a color int and a positive stroke width. The default
 * uses DEFAULT_LINE_COLOR at width 2.
 */
package com.gartanix.mswbframework.graphic.table;

import java.io.Serializable;

public final class MSTableStyle implements Serializable {
    public static final int DEFAULT_LINE_COLOR = 0xFF35C7B2;

    private static final long serialVersionUID = 1L;

    private final int lineColor;
    private final float lineWidth;

    /**
     * A zero or negative width throws; the color value is not checked.
     */
    public MSTableStyle(int lineColor, float lineWidth) {
        if (lineWidth <= 0) {
            throw new IllegalArgumentException("lineWidth must be positive");
        }
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }

    public static MSTableStyle defaultStyle() {
        return new MSTableStyle(DEFAULT_LINE_COLOR, 2f);
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
