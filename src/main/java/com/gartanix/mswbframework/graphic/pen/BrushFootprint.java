/*
 * Helpers for brush footprints stored as flat float arrays: axis, positive and negative side
 * vectors, plus roundness and skew in the eight-value form. They check, scale, blend, build and
 * measure footprints. vertices turns one into a 16-point outline, and sweep joins the vertex sets
 * of two placements into one convex polygon.
 */
package com.gartanix.mswbframework.graphic.pen;

import java.util.Arrays;

/**
 * Brush footprint in local coordinates: an axis vector, the vectors for the
 * positive and negative side, and for calligraphy footprints a roundness
 * exponent and a skew.
 */
public final class BrushFootprint {

    public static final int COMPONENTS = 6;
    public static final int CALLIGRAPHY_COMPONENTS = 8;
    private static final int VERTICES = 16;

    private BrushFootprint() {}

    public static boolean valid(float[] footprint) {
        if (footprint == null || footprint.length != COMPONENTS && footprint.length != CALLIGRAPHY_COMPONENTS) {
            return false;
        }
        // Every component must be finite with magnitude at most 3.
        for (float v : footprint) if (!Float.isFinite(v) || Math.abs(v) > 3) return false;
        return true;
    }

    public static float[] scaled(float[] footprint, float scale) {
        float[] result = footprint.clone();
        // Only the six vector components are scaled; roundness and skew are copied unchanged.
        for (int i = 0; i < COMPONENTS; i++) result[i] *= scale;
        return result;
    }

    public static float[] interpolate(float[] a, float[] b, float t) {
        float[] result = new float[Math.max(a.length, b.length)];
        for (int i = 0; i < result.length; i++) {
            // A missing roundness counts as 1 and a missing skew as 0, so six- and eight-value
            // footprints blend into eight values.
            float start = i < a.length ? a[i] : i == 6 ? 1 : 0;
            float end = i < b.length ? b[i] : i == 6 ? 1 : 0;
            result[i] = start + (end - start) * t;
        }
        return result;
    }

    public static float[] round(float radius) {
        // Axis (r, 0) with sides (0, r) and (0, -r) traces a circle of radius r.
        return new float[]{radius, 0, 0, radius, 0, -radius};
    }

    public static float radius(float[] footprint) {
        float x = (float) Math.hypot(footprint[0], footprint[1]);
        float yPlus = (float) Math.hypot(footprint[2], footprint[3]);
        float yMinus = (float) Math.hypot(footprint[4], footprint[5]);
        // Returns 1.5 times the longest vector; round(2) gives 3.
        return Math.max(x, Math.max(yPlus, yMinus)) * 1.5F;
    }

    public static float[] vertices(float x, float y, float scale, float[] footprint) {
        float[] vertices = new float[VERTICES * 2];
        for (int i = 0; i < VERTICES; i++) {
            double angle = Math.PI * 2 * i / VERTICES;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            if (footprint.length == CALLIGRAPHY_COMPONENTS) {
                float roundness = BrushDynamics.clamp(footprint[6], 0.25F, 1);
                // Roundness below 1 pushes both terms toward 1 and squares the outline: at 45°
                // with 0.25, 0.7071 becomes about 0.917.
                cos = (float) Math.copySign(Math.pow(Math.abs(cos), roundness), cos);
                sin = (float) Math.copySign(Math.pow(Math.abs(sin), roundness), sin);
                cos += footprint[7] * sin;
            }
            // Points with non-negative sine use the positive side vector and the rest the negative
            // one, weighted by |sin|.
            int yShape = sin >= 0 ? 2 : 4;
            float magnitude = Math.abs(sin);
            int index = i * 2;
            vertices[index] = x + (footprint[0] * cos + footprint[yShape] * magnitude) * scale;
            vertices[index + 1] = y + (footprint[1] * cos + footprint[yShape + 1] * magnitude) * scale;
        }
        return vertices;
    }

    /** Convex hull (monotone chain) of the start and end vertex sets; start may be null. */
    public static float[] sweep(float[] start, float[] end) {
        // Start contributes its points first; end must not be null.
        int startCount = start == null ? 0 : start.length / 2;
        int n = startCount + end.length / 2;
        float[][] points = new float[n][2];
        for (int i = 0; i < n; i++) {
            float[] source = i < startCount ? start : end;
            int sourceIndex = i < startCount ? i : i - startCount;
            points[i][0] = source[sourceIndex * 2];
            points[i][1] = source[sourceIndex * 2 + 1];
        }
        Arrays.sort(points, (a, b) ->
                a[0] != b[0] ? Float.compare(a[0], b[0]) : Float.compare(a[1], b[1]));
        float[][] hull = new float[n * 2][2];
        int k = 0;
        for (float[] point : points) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], point) <= 0) k--;
            hull[k++] = point;
        }
        // lower stops the upper chain from popping points of the finished lower chain.
        for (int i = n - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], points[i]) <= 0) k--;
            hull[k++] = points[i];
        }
        // The last hull point repeats the first and is dropped; a single input point still returns
        // that point.
        float[] result = new float[Math.max(1, k - 1) * 2];
        for (int i = 0; i < result.length / 2; i++) {
            result[i * 2] = hull[i][0];
            result[i * 2 + 1] = hull[i][1];
        }
        return result;
    }

    private static float cross(float[] a, float[] b, float[] c) {
        // Positive when a, b, c turn counter-clockwise, zero when collinear.
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }
}
