/*
 * Static helpers that size an arrow head from stroke width and give the shortest line length that
 * still fits its arrow heads.
 */
package com.gartanix.mswbframework.graphic;

import com.gartanix.mswbframework.gesture.LineType;

public class MSArrowUtils {
    /**
 * Computes the arrow head side length from the stroke size.
 * <p>
 * The multiplier depends on stroke thickness.
 */
    public static float getArrowSize(float strokeSize) {
        // Thicker strokes get a smaller multiplier, and only the exact values 3, 4 and 5 match
        // their branches, so 3.5 takes the default of 2; for example, stroke 3 gives 3 × 2.6 × √3
        // ≈ 13.51.
        float scale;
        if (strokeSize <= 2) {
            scale = 3;
        } else if (strokeSize == 3) {
            scale = 2.6f;
        } else if (strokeSize == 4) {
            scale = 2.3f;
        } else if (strokeSize == 5) {
            scale = 2.1f;
        } else {
            scale = 2;
        }

        return (float) (strokeSize * scale * Math.sqrt(3));
    }
    public static float getMinimumDrawableLength(float strokeSize, LineType lineType) {
        // Single types need one head plus twice the stroke, so stroke 4 gives 15.93 + 8 = 23.93;
        // double types need two heads (31.87); any other type, or null, gives 0.
        float arrowSize = getArrowSize(strokeSize);
        float strokeSizeDouble = strokeSize * 2;
        if (lineType == LineType.SOLID_SINGLE || lineType == LineType.HOLLOW_SINGLE) {
            return arrowSize + strokeSizeDouble;
        } else if (lineType == LineType.SOLID_DOUBLE || lineType == LineType.HOLLOW_DOUBLE) {
            return arrowSize * 2;
        }
        return 0;
    }
}
