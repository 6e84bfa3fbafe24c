/*
 * Draws a fading laser-pointer trail behind a moving pen head, guarding all shared state with one
 * lock so the methods can be called from more than one thread. start begins a touch, append fills
 * the gap from the previous head with evenly spaced timestamped samples, and finish drops
 * everything and asks for one last erase. Each frame a caller takes a dirty rectangle from
 * prepareDirtyRect, may wipe it with clearCanvasRegion, then calls draw with the same clock value.
 * Samples older than the fade duration are pruned, and younger ones shrink and fade as they age.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class MSLaserTrace {
    /**
     * Floor, in canvas units, for both the spacing between interpolated samples and the head
     * diameter.
     */
    private static final float MIN_SAMPLE_DISTANCE = 2f;
    private static final float DEFAULT_DIRTY_OUTSET_FACTOR = 1.5f;
    private static final float DEFAULT_MIN_RADIUS_RATIO = 0.14f;
    private static final long DEFAULT_TAIL_FADE_DURATION_MS = 600L;

    private final Object lock = new Object();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Samples are appended in time order, and pruning only removes from the front, stopping at the
     * first sample still young enough.
     */
    private final ArrayList<TrailSample> trailSamples = new ArrayList<>();
    /**
     * Area covered by the previous frame, meaningful only while hasLastRenderBound is true; it is
     * united with the new area so pixels the trail has left get redrawn.
     */
    private final RectF lastRenderBound = new RectF();

    private PenPoint headPoint;
    private boolean activeTouch = false;
    /**
     * Set by finish so the next prepareDirtyRect returns the last drawn area once, letting the
     * caller erase it.
     */
    private boolean clearRequested = false;
    private boolean hasLastRenderBound = false;
    private int color = 0xFFFF4D4D;
    private int alpha = 255;
    private float headDiameter = 24f;
    private long tailFadeDurationMs = DEFAULT_TAIL_FADE_DURATION_MS;
    private float minRadiusRatio = DEFAULT_MIN_RADIUS_RATIO;

    public MSLaserTrace() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        synchronized (lock) {
            this.color = color;
        }
    }

    public void setAlpha(int alpha) {
        synchronized (lock) {
            this.alpha = Math.max(0, Math.min(255, alpha));
        }
    }

    public void setHeadDiameter(float headDiameter) {
        synchronized (lock) {
            this.headDiameter = Math.max(MIN_SAMPLE_DISTANCE, headDiameter);
        }
    }

    public void setTailFadeDurationMs(long tailFadeDurationMs) {
        synchronized (lock) {
            // The 120 ms floor also keeps the divisor in the fade calculation above zero.
            this.tailFadeDurationMs = Math.max(120L, tailFadeDurationMs);
        }
    }

    public void setMinRadiusRatio(float minRadiusRatio) {
        synchronized (lock) {
            // Ratio of the oldest sample's radius to the head radius, kept within 0.05 to 0.95.
            this.minRadiusRatio = clamp(minRadiusRatio, 0.05f, 0.95f);
        }
    }

    public void start(PenPoint point) {
        if (point == null) {
            return;
        }
        synchronized (lock) {
            // A new touch discards any earlier trail; the point is cloned so later changes by the
            // caller cannot move the head.
            trailSamples.clear();
            activeTouch = true;
            clearRequested = false;
            headPoint = point.clone();
        }
    }

    public void append(PenPoint point) {
        if (point == null) {
            return;
        }
        synchronized (lock) {
            // Points that arrive before start or after finish are ignored.
            if (!activeTouch) {
                return;
            }
            if (headPoint == null) {
                headPoint = point.clone();
                return;
            }
            float distance = PointF.length(point.point.x - headPoint.point.x, point.point.y - headPoint.point.y);
            // Moves shorter than half a unit only shift the head and add no samples.
            if (distance < 0.5f) {
                headPoint = point.clone();
                return;
            }
            // A head without a timestamp (zero) borrows the new point's time, so its samples are
            // not dated at zero and pruned at once.
            long startTime = headPoint.eventTime > 0 ? headPoint.eventTime : point.eventTime;
            appendInterpolatedSamplesLocked(headPoint, point, startTime, point.eventTime);
            headPoint = point.clone();
            // Pruning here uses the incoming event time as the clock.
            pruneExpiredLocked(point.eventTime);
        }
    }

    public void finish() {
        synchronized (lock) {
            activeTouch = false;
            // The trail is dropped at once rather than left to fade; clearRequested makes sure the
            // area drawn last is still reported for erasing.
            clearRequested = true;
            trailSamples.clear();
            headPoint = null;
        }
    }

    public void cancel() {
        finish();
    }

    /**
     * True only while a touch is active; after finish nothing is left to fade.
     */
    public boolean shouldAnimate() {
        synchronized (lock) {
            return activeTouch;
        }
    }

    /**
     * Returns the region to redraw, grown by computeDirtyOutsetLocked, or null when nothing was
     * drawn and nothing remains; with a 24 unit head the margin is 36.
     */
    public RectF prepareDirtyRect(long nowMillis) {
        synchronized (lock) {
            // After finish, the last drawn area is returned once and then forgotten.
            if (clearRequested) {
                clearRequested = false;
                if (!hasLastRenderBound) {
                    return null;
                }
                RectF dirty = outset(lastRenderBound, computeDirtyOutsetLocked());
                hasLastRenderBound = false;
                lastRenderBound.setEmpty();
                return dirty;
            }

            pruneExpiredLocked(nowMillis);
            RectF currentBound = computeRenderBoundLocked(nowMillis);
            // Once the whole trail has expired, the previous area is still returned once so it can
            // be erased, then null follows.
            if (currentBound == null) {
                if (!hasLastRenderBound) {
                    return null;
                }
                RectF dirty = outset(lastRenderBound, computeDirtyOutsetLocked());
                hasLastRenderBound = false;
                lastRenderBound.setEmpty();
                return dirty;
            }

            // Covering both the current and previous areas repaints new pixels and erases the ones
            // the trail has vacated.
            RectF dirty = new RectF(currentBound);
            if (hasLastRenderBound) {
                dirty.union(lastRenderBound);
            }
            lastRenderBound.set(currentBound);
            hasLastRenderBound = true;
            return outset(dirty, computeDirtyOutsetLocked());
        }
    }

    public void draw(Canvas canvas, long nowMillis) {
        if (canvas == null) {
            return;
        }

        Snapshot snapshot;
        // State is copied under the lock so drawing runs without holding it.
        synchronized (lock) {
            pruneExpiredLocked(nowMillis);
            snapshot = buildSnapshotLocked();
        }

        if (snapshot == null) {
            return;
        }

        paint.setColor(snapshot.color);
        for (int i = 0; i < snapshot.samples.size(); i++) {
            TrailSample sample = snapshot.samples.get(i);
            // Progress is 1 for a fresh sample and 0 at the fade age; with 600 ms and age 300,
            // progress 0.5 eases to 0.25, a 12 unit head radius gives 12 × (0.14 + 0.86 × 0.25) ≈
            // 4.26, and alpha 255 becomes 64.
            float progress = 1f - clamp((nowMillis - sample.timestamp) / (float) snapshot.tailFadeDurationMs, 0f, 1f);
            if (progress <= 0f) {
                continue;
            }
            float eased = progress * progress;
            float radius = snapshot.headRadius * (snapshot.minRadiusRatio + (1f - snapshot.minRadiusRatio) * eased);
            int sampleAlpha = Math.round(snapshot.alpha * eased);
            // Samples that round to zero alpha are skipped rather than drawn.
            if (sampleAlpha <= 0) {
                continue;
            }
            paint.setAlpha(sampleAlpha);
            canvas.drawCircle(sample.x, sample.y, radius, paint);
        }

        // The head is drawn last, at full alpha and radius, on top of the trail.
        if (snapshot.headPoint != null) {
            paint.setAlpha(snapshot.alpha);
            canvas.drawCircle(snapshot.headPoint.point.x, snapshot.headPoint.point.y, snapshot.headRadius, paint);
        }
    }

    public void clearCanvasRegion(Canvas canvas, RectF region) {
        if (canvas == null || region == null) {
            return;
        }
        // Only pixels inside the region are cleared to transparent; restoring the saved state
        // removes the clip again.
        int state = canvas.save();
        canvas.clipRect(region);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.restoreToCount(state);
    }

    /**
     * Sample spacing is 28% of the head diameter, at least 2; a 24 unit head gives 6.72, so a 20
     * unit move makes ceil(2.98) = 3 samples at ratios 0, 1/3 and 2/3, and the end point becomes
     * the next head instead.
     */
    private void appendInterpolatedSamplesLocked(PenPoint from, PenPoint to, long startTime, long endTime) {
        float dx = to.point.x - from.point.x;
        float dy = to.point.y - from.point.y;
        float distance = (float) Math.hypot(dx, dy);
        float sampleStep = Math.max(MIN_SAMPLE_DISTANCE, headDiameter * 0.28f);
        int steps = Math.max(1, (int) Math.ceil(distance / sampleStep));

        for (int i = 0; i < steps; i++) {
            float ratio = (float) i / (float) steps;
            float x = from.point.x + dx * ratio;
            float y = from.point.y + dy * ratio;
            long timestamp = lerpTime(startTime, endTime, ratio);
            trailSamples.add(new TrailSample(x, y, timestamp));
        }
    }

    private void pruneExpiredLocked(long nowMillis) {
        if (trailSamples.isEmpty()) {
            return;
        }
        int removeCount = 0;
        while (removeCount < trailSamples.size()) {
            long age = nowMillis - trailSamples.get(removeCount).timestamp;
            // A sample exactly at the fade age is kept; removal stops at the first sample not yet
            // expired.
            if (age <= tailFadeDurationMs) {
                break;
            }
            removeCount++;
        }
        if (removeCount > 0) {
            trailSamples.subList(0, removeCount).clear();
        }
    }

    /**
     * Repeats the radius math from draw so the bound matches what is painted, adding the head at
     * full radius; returns null when there is nothing to cover.
     */
    private RectF computeRenderBoundLocked(long nowMillis) {
        float maxRadius = headDiameter * 0.5f;
        RectF bound = new RectF();
        boolean hasPoint = false;

        for (int i = 0; i < trailSamples.size(); i++) {
            TrailSample sample = trailSamples.get(i);
            float progress = 1f - clamp((nowMillis - sample.timestamp) / (float) tailFadeDurationMs, 0f, 1f);
            if (progress <= 0f) {
                continue;
            }
            float eased = progress * progress;
            float radius = maxRadius * (minRadiusRatio + (1f - minRadiusRatio) * eased);
            // The first circle sets the bound and later ones are united into it, so the empty
            // starting rectangle at the origin is never included.
            unionCircle(bound, sample.x, sample.y, radius, hasPoint);
            hasPoint = true;
        }

        if (headPoint != null) {
            unionCircle(bound, headPoint.point.x, headPoint.point.y, maxRadius, hasPoint);
            hasPoint = true;
        }

        return hasPoint ? bound : null;
    }

    private Snapshot buildSnapshotLocked() {
        if (headPoint == null && trailSamples.isEmpty()) {
            return null;
        }

        Snapshot snapshot = new Snapshot();
        // The list is copied so draw can iterate while append keeps changing the original; samples
        // themselves are immutable.
        snapshot.samples = new ArrayList<>(trailSamples);
        snapshot.headPoint = headPoint != null ? headPoint.clone() : null;
        snapshot.color = color;
        snapshot.alpha = alpha;
        snapshot.headRadius = headDiameter * 0.5f;
        snapshot.tailFadeDurationMs = tailFadeDurationMs;
        snapshot.minRadiusRatio = minRadiusRatio;
        return snapshot;
    }

    private float computeDirtyOutsetLocked() {
        // The margin is 1.5 times the head diameter, but at least 6 units.
        return Math.max(6f, headDiameter * DEFAULT_DIRTY_OUTSET_FACTOR);
    }

    private static RectF outset(RectF source, float outset) {
        RectF rect = new RectF(source);
        rect.left -= outset;
        rect.top -= outset;
        rect.right += outset;
        rect.bottom += outset;
        return rect;
    }

    private static void unionCircle(RectF bound, float x, float y, float radius, boolean hasPoint) {
        RectF circle = new RectF(x - radius, y - radius, x + radius, y + radius);
        if (!hasPoint) {
            bound.set(circle);
        } else {
            bound.union(circle);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static long lerpTime(long start, long end, float ratio) {
        // If either time is missing (zero or less), the larger one is used for every sample;
        // otherwise, for example, 1000 to 1100 at ratio 1/3 gives 1033.
        if (start <= 0L || end <= 0L) {
            return Math.max(start, end);
        }
        return start + (long) ((end - start) * ratio);
    }

    private static class TrailSample {
        final float x;
        final float y;
        final long timestamp;

        TrailSample(float x, float y, long timestamp) {
            this.x = x;
            this.y = y;
            this.timestamp = timestamp;
        }
    }

    /**
     * Copy of the drawing state taken under the lock, read by draw without locking.
     */
    private static class Snapshot {
        List<TrailSample> samples;
        PenPoint headPoint;
        int color;
        int alpha;
        float headRadius;
        long tailFadeDurationMs;
        float minRadiusRatio;
    }
}
