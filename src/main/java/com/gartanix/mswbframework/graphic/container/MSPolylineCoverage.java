/*
 * Measures how much of a sampled polyline lies inside a rectangle as the summed length of each
 * segment clipped to that rectangle. A single sample, or a polyline with no length inside, scores
 * 1 when any sample falls inside and 0 otherwise, so a point-like stroke still counts as covering
 * the rectangle.
 */
package com.gartanix.mswbframework.graphic.container;

import android.graphics.RectF;

import java.util.List;

public final class MSPolylineCoverage {
    private MSPolylineCoverage() { }

    public static final class Sample {
        public final float x;
        public final float y;

        public Sample(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static float measure(List<Sample> samples, RectF bounds) {
        if (bounds == null) return 0f;
        return measure(samples, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    static float measure(List<Sample> samples, float left, float top,
                         float right, float bottom) {
        // A rectangle with zero or negative width or height always scores 0.
        if (samples == null || samples.isEmpty() || left >= right || top >= bottom) {
            return 0f;
        }
        if (samples.size() == 1) {
            Sample only = samples.get(0);
            return only != null && contains(left, top, right, bottom, only) ? 1f : 0f;
        }
        float total = 0f;
        for (int i = 1; i < samples.size(); i++) {
            Sample start = samples.get(i - 1);
            Sample end = samples.get(i);
            // A segment with a null end is skipped, but the segments next to it still count.
            if (start == null || end == null) continue;
            total += clippedLength(start, end, left, top, right, bottom);
        }
        if (total > 0f) return total;
        for (Sample sample : samples) {
            if (sample != null && contains(left, top, right, bottom, sample)) return 1f;
        }
        return 0f;
    }

    private static float clippedLength(Sample start, Sample end, float left, float top,
                                       float right, float bottom) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float[] range = new float[]{0f, 1f};
        // The four clips handle the left, right, top and bottom edges in turn, and any one of them
        // can reject the segment. For example, the segment from (0,0) to (10,0) against left 5,
        // right 20, top -1 and bottom 1 clips to the range [0.5, 1], which gives a length of 5.
        if (!clip(-dx, start.x - left, range)
                || !clip(dx, right - start.x, range)
                || !clip(-dy, start.y - top, range)
                || !clip(dy, bottom - start.y, range)) {
            return 0f;
        }
        return (float) Math.hypot(dx, dy) * Math.max(0f, range[1] - range[0]);
    }

    private static boolean contains(float left, float top, float right, float bottom,
                                    Sample s) {
        // Left and top edges are inclusive and right and bottom edges are exclusive.
        return s.x >= left && s.x < right && s.y >= top && s.y < bottom;
    }

    // Liang-Barsky step: narrows the parametric range [range[0], range[1]] for one edge.
    private static boolean clip(float p, float q, float[] range) {
        // A segment parallel to this edge is kept only if it lies on the inside of the edge.
        if (p == 0f) return q >= 0f;
        float t = q / p;
        // A negative p marks the entering side and raises the lower bound, while a positive p
        // marks the leaving side and lowers the upper bound. The segment is rejected as soon as
        // the range becomes empty.
        if (p < 0f) {
            if (t > range[1]) return false;
            if (t > range[0]) range[0] = t;
        } else {
            if (t < range[0]) return false;
            if (t < range[1]) range[1] = t;
        }
        return true;
    }
}
