/*
 * Static helpers for ruler unit conversion, length clamping and projection onto a direction.
 */
package com.gartanix.mswbframework.instrument.ruler;

public final class MSRulerMath {

    public static final float CM_PER_INCH = 2.54f;

    private MSRulerMath() {
    }

    public static float clampMeasurementLength(float lengthCm,
                                               float minCm,
                                               float maxCm) {
        // Example: 40 with range 4.7 to 34.7 gives 34.7; if min exceeds max, min is returned.
        return Math.max(minCm, Math.min(maxCm, lengthCm));
    }

    public static float centimetersToInches(float lengthCm) {
        return lengthCm / CM_PER_INCH;
    }

    /**
     * Dot product of (point - origin) and the direction vector.
     */
    public static float signedProjection(float originX,
                                         float originY,
                                         float pointX,
                                         float pointY,
                                         float directionX,
                                         float directionY) {
        // Example: origin (0,0), point (3,4), direction (1,0) gives 3; it is a distance only for a
        // unit direction, and negative behind the origin.
        return (pointX - originX) * directionX + (pointY - originY) * directionY;
    }
}
