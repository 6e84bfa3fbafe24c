/*
 * Fixed parameter sets that shape the opening of a stroke as a function of progress from 0 to 1.
 * edges gives two local edge points that blend a blunt mouth, a revealing tip, a pressure swell,
 * asymmetry, a slanted cut and a tip offset. contact rotates these into the stroke direction,
 * scales them to the target footprint's height across the stroke and hands over fully to the
 * target by position 1. reverseContact builds a rounded footprint from the edges at position 0.
 */
package com.gartanix.mswbframework.graphic.pen;

/**
 * Immutable parameters for the first visible brush segment.
 *
 * <p>The position argument is the progress through the entry, from 0 to 1.</p>
 */
public final class BrushEntry {

    /**
     * Preset parameter sets; every value passes through the constructor's clamping.
     */
    public static final BrushEntry EXPOSED = new BrushEntry(1, 0, 0, 0, 0, 0.12F, 1.2F);
    public static final BrushEntry CONCEALED = new BrushEntry(0, 0.22F, 0, 0, 0.12F, 0, 1.1F);
    public static final BrushEntry CUT = new BrushEntry(0, 0, -0.52F, 0, 0.08F, 0, 1);
    public static final BrushEntry PRESSED = new BrushEntry(0, 0.16F, 0, 0.28F, 0.1F, 0, 1.2F);
    public static final BrushEntry SIDE = new BrushEntry(0.45F, 0, 0, 0, 0.5F, 0.16F, 1.3F);

    public final float tipExposure;
    public final float reverseEntry;
    public final float cutAngle;
    public final float pressOvershoot;
    public final float leftRightAsymmetry;
    public final float tipAngleOffset;
    public final float entryLength;

    public BrushEntry(float tipExposure, float reverseEntry, float cutAngle,
                      float pressOvershoot, float leftRightAsymmetry, float tipAngleOffset,
                      float entryLength) {
        // Each parameter is clamped to its range; a NaN or infinite one throws instead.
        this.tipExposure = limit(tipExposure, 0, 1);
        this.reverseEntry = limit(reverseEntry, 0, 0.3F);
        this.cutAngle = limit(cutAngle, -0.78F, 0.78F);
        this.pressOvershoot = limit(pressOvershoot, 0, 0.5F);
        this.leftRightAsymmetry = limit(leftRightAsymmetry, -0.7F, 0.7F);
        this.tipAngleOffset = limit(tipAngleOffset, -0.35F, 0.35F);
        this.entryLength = limit(entryLength, 0.5F, 1.5F);
    }

    private static float limit(float value, float min, float max) {
        if (!Float.isFinite(value)) throw new IllegalArgumentException("Entry parameters must be finite");
        return Math.max(min, Math.min(max, value));
    }

    /** Returns the left and right edge points {leftX, leftY, rightX, rightY} in footprint units. */
    public float[] edges(float position) {
        float t = limit(position, 0, 1);
        float eased = smooth(t);
        // At t = 0 the width is (1 - tipExposure) * 1.04, so EXPOSED starts at 0; at t = 1 every
        // preset reaches width 1.
        float inverse = 1 - eased;
        float mouth = 1 + inverse * 0.04F;
        float reveal = 0.22F * t + eased * 0.78F;
        // Rises from 0 to 1 over t in [0, 0.24], then falls back to 0 at t = 1, so pressOvershoot
        // swells the width only mid-entry.
        float breath = t < 0.24F ? smooth(t / 0.24F) : 1 - smooth((t - 0.24F) / 0.76F);
        float width = (1 - tipExposure) * mouth + tipExposure * reveal + pressOvershoot * breath;
        // Asymmetry fades as the entry eases in: with 0.12 at t = 0, left is half * 1.12 and right
        // half * 0.88.
        float side = leftRightAsymmetry * inverse;
        float half = width * 0.5F;
        float left = half * (1 + side);
        float right = half * (1 - side);
        // Shifts both edges by tan(tipAngleOffset) * t * (1 - eased), which is zero at both ends
        // of the entry.
        float exposure = (float) Math.tan(tipAngleOffset) * t * inverse;
        // For CUT at t = 0 this is about tan(-0.52) - 0.028 ≈ -0.60, slanting the edge x values
        // against y.
        float cut = ((float) Math.tan(cutAngle) - leftRightAsymmetry * 0.35F) * inverse;
        return new float[]{left * cut, left + exposure, -right * cut, -right + exposure};
    }

    public float[] contact(float position, float cosine, float sine, float[] target) {
        float[] face = edges(position);
        float[] result = new float[8];
        // Measures how far the target outline reaches on each side of the stroke normal (-sine,
        // cosine); target needs at least eight components since indices 6 and 7 are read.
        float[] samples = BrushFootprint.vertices(0, 0, 1, target);
        float positiveTilt = 0, negativeTilt = 0;
        for (int i = 0; i < samples.length; i += 2) {
            float tilt = -sine * samples[i] + cosine * samples[i + 1];
            positiveTilt = Math.max(positiveTilt, tilt);
            negativeTilt = Math.max(negativeTilt, -tilt);
        }
        float visibleHeight = positiveTilt + negativeTilt;
        // Moves the edges toward the side where the target reaches further, growing as position
        // advances.
        float tiltCenter = (positiveTilt - negativeTilt) * 0.5F * smooth(limit(position, 0, 1));
        // Rotate the entry edges into the stroke direction.
        float leftAlong = face[1] * visibleHeight + tiltCenter;
        result[2] = cosine * face[0] * visibleHeight - leftAlong * sine;
        result[3] = sine * face[0] * visibleHeight + cosine * leftAlong;
        float rightAlong = face[3] * visibleHeight + tiltCenter;
        result[4] = cosine * face[2] * visibleHeight - rightAlong * sine;
        result[5] = sine * face[2] * visibleHeight + rightAlong * cosine;
        // Axis, roundness and skew start fading in at position 0.55 and reach the target values at
        // 1.
        float exposed = smooth(limit((position - 0.55F) / 0.45F, 0, 1));
        result[0] = target[0] * exposed;
        result[1] = target[1] * exposed;
        result[6] = 1 + (target[6] - 1) * exposed;
        result[7] = target[7] * exposed;
        // Offsets the side points by the skewed axis, opposite for each side.
        result[2] -= result[0] * result[7];
        result[3] -= result[1] * result[7];
        result[4] += result[0] * result[7];
        result[5] += result[1] * result[7];
        // From position 0.7 the result blends into the target, equalling it exactly at position 1.
        float blend = smooth(limit((position - 0.7F) / 0.3F, 0, 1));
        for (int i = 0; i < result.length; i++) {
            result[i] += (target[i] - result[i]) * blend;
        }
        return result;
    }

    /** Returns a blunt departure footprint built from the entry edges at the start. */
    public float[] reverseContact(float position, float cosine, float sine) {
        float t = limit(position, 0, 1);
        float[] edges = edges(0);
        float falloff = 1 - t;
        // round = sqrt(1 - (1 - t)²): 0 at t = 0, about 0.866 at 0.5, 1 at 1.
        float shoulder = 1 - falloff * falloff;
        float round = (float) Math.sqrt(Math.max(0, shoulder));
        float width = edges[1] * round + t * 0.025F * falloff * falloff;
        float crossWidth = edges[3] * round + t * 0.025F * falloff * falloff;
        // Zero axis, roundness 1 and no skew; both side vectors lie on the normal (-sine, cosine).
        return new float[]{
                0, 0,
                -sine * width, cosine * width,
                -sine * crossWidth, cosine * crossWidth,
                1, 0
        };
    }

    /** Smootherstep (6t^5 - 15t^4 + 10t^3). */
    private static float smooth(float value) {
        // Callers clamp the argument to [0, 1], where 0, 0.5 and 1 map to themselves with flat
        // ends.
        return value * value * value * (value * (value * 6 - 15) + 10);
    }
}
