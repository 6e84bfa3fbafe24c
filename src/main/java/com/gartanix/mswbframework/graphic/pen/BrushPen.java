package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a brush stroke as filled polygons. Live input goes through a BrushStroke, and points
 * that carry a stored brush radius are replayed directly. Each emitted sample becomes exactly one
 * entry in sections, which is how syncStroke tells which samples are new.
 */
public final class BrushPen extends Pen {
    /**
     * Default entry applied to newly created pens.
     */
    private static volatile BrushEntry defaultEntry = BrushEntry.CONCEALED;

    /**
     * Changes the default entry for newly-created brush pens.
     *
     * @param entry non-null entry profile.
     */
    public static void setDefaultEntry(BrushEntry entry) {
        // Null is rejected here, so defaultEntry is never null.
        if (entry == null) throw new IllegalArgumentException("entry");
        defaultEntry = entry;
    }

    /**
     * Brush state machine driving live input.
     */
    private final BrushStroke stroke = new BrushStroke();
    /**
     * Sections which have already been emitted to the canvas.
     */
    private final ArrayList<PenPoint> sections = new ArrayList<>();
    /**
     * Screen-space bound of all emitted sections.
     */
    private final RectF bound = new RectF();
    /**
     * Current base brush diameter.
     */
    private float penSize = 10f;
    /**
     * True when the latest batch requires a full preview path replacement.
     */
    private boolean revised;
    /**
     * Final brush events have been consumed.
     */
    private boolean ended;
    /**
     * Current stroke reproduces restored brush events rather than live input.
     */
    private boolean replay;
    /**
     * Running pressure minimum used to reject fixed touch width.
     */
    private float pressureMin = Float.POSITIVE_INFINITY;
    /**
     * Running pressure maximum used with {@link #pressureMin}.
     */
    private float pressureMax = Float.NEGATIVE_INFINITY;
    /**
     * Number of samples used for pressure qualification.
     */
    private int pressureSamples;

    /**
     * Creates a brush pen with the current default entry.
     */
    public BrushPen() {
        // The default is read only once, here, so a later setDefaultEntry call does not change
        // pens that already exist.
        stroke.setEntry(defaultEntry);
    }

    /**
     * Changes the tip entry for subsequently-started strokes.
     *
     * @param entry non-null brush entry profile.
     */
    public void setEntry(BrushEntry entry) {
        // BrushStroke rejects null. It also throws IllegalStateException once a live stroke has
        // started moving and has not yet finished.
        stroke.setEntry(entry);
    }

    /**
     * @return true when the latest batch replaced the whole preview path.
     */
    @Override
    public boolean needsPreviewReplacement() {
        return revised;
    }

    /**
     * @return true until the first valid input point emits an area.
     */
    @Override
    public boolean isEmpty() {
        return sections.isEmpty();
    }

    /**
     * @return the current base brush size.
     */
    @Override
    public float getPenSize() {
        return penSize;
    }

    /**
     * Adjusts the overall paint width for future input.
     *
     * @param penSize positive diameter in image-space pixels.
     */
    @Override
    public void setPenSize(float penSize) {
        // Zero, negative, NaN and infinite sizes are ignored, and the previous size is kept.
        if (Float.isFinite(penSize) && penSize > 0) this.penSize = penSize;
    }

    /**
     * @return a copy of the accumulated redraw bound.
     */
    @Override
    public RectF getBound() {
        return new RectF(bound);
    }

    /**
     * @return the emitted sections once the stroke has ended, otherwise null.
     */
    @Override
    public List<PenPoint> getFinalizedPoints() {
        // This is the internal list itself, so a later moveTo or clear empties the list the caller
        // holds.
        return ended ? sections : null;
    }

    /**
     * Clears the pending preview replacement after swapping paths.
     */
    @Override
    public void swapPaths() {
        super.swapPaths();
        revised = false;
    }

    /**
     * Resets accumulated geometry, lifecycle flags, and pressure calibration.
     */
    @Override
    public void clear() {
        // moveTo calls this, so every stroke starts with empty geometry and a fresh pressure
        // calibration.
        super.clear();
        sections.clear();
        bound.setEmpty();
        revised = false;
        ended = false;
        replay = false;
        pressureMin = Float.POSITIVE_INFINITY;
        pressureMax = Float.NEGATIVE_INFINITY;
        pressureSamples = 0;
    }

    /**
     * Rejects missing or non-finite geometry before a bad event can create invisible marks.
     *
     * @param point candidate event.
     * @return true when{@code point} and its coordinates are usable.
     */
    private boolean valid(PenPoint point) {
        return point != null && point.point != null && Float.isFinite(point.point.x) && Float.isFinite(point.point.y);
    }

    /**
     * Returns pressure only when the device reports a meaningful spread.
     *
     * @param point current sample
     * @return finite pressure, or NaN for fixed-width input
     */
    private float pressure(PenPoint point) {
        // Rejected samples return NaN and do not count toward the calibration. Once three accepted
        // samples spread by more than 0.035 (for example 0.50, 0.52, 0.54), pressure is returned
        // from then on, because the minimum and maximum only widen.
        if (point.toolType != MotionEvent.TOOL_TYPE_STYLUS || point.pressure == null
            || !Float.isFinite(point.pressure) || point.pressure <= 0 || point.pressure > 1) return Float.NaN;
        pressureMin = Math.min(pressureMin, point.pressure);
        pressureMax = Math.max(pressureMax, point.pressure);
        pressureSamples++;
        // A brief, measured spread separates a real stylus from its reported touch tip.
        return pressureSamples >= 3 && pressureMax - pressureMin > 0.035f ? point.pressure : Float.NaN;
    }

    /**
     * Initializes a stroke and emits its origin footprint.
     */
    @Override
    public RectF moveTo(PenPoint point) {
        clear();
        if (!valid(point)) return null;
        // The first point decides the mode for the whole stroke. A stored brush radius means
        // replay, and then no live dynamics run.
        replay = point.hasBrushRadius();
        if (replay) return appendReplay(point);
        // Called only to feed the calibration; the first sample can never qualify on its own.
        pressure(point);
        stroke.begin(point.point.x, point.point.y, point.eventTime, penSize);
        return syncStroke();
    }

    /**
     * Appends one input sample and emits only its newly-created sections.
     */
    @Override
    public RectF lineTo(PenPoint point) {
        if (!valid(point) || ended) return null;
        // Reached when the opening point was invalid, so the next valid point opens the stroke
        // instead.
        if (sections.isEmpty()) return moveTo(point);
        if (replay) return appendReplay(point);
        // pressure is NaN here for fixed-width input.
        stroke.add(point.point.x, point.point.y, point.eventTime, pressure(point));
        return syncStroke();
    }

    /**
     * Flushes any final live sample and then ends the stroke. Replayed data
     * ends without appending the final point.
     */
    @Override
    public void endWithPoint(PenPoint point) {
        if (ended) return;
        // In replay the final point is not appended. Live input goes through lineTo, which opens
        // the stroke if nothing has been emitted yet.
        if (!replay && valid(point)) lineTo(point);
        end();
    }

    /**
     * Finishes the stroke exactly once.
     */
    @Override
    public void end() {
        // A stroke that never emitted anything is not marked ended, so getFinalizedPoints stays
        // null and later input is still accepted.
        if (ended || sections.isEmpty()) return;
        if (!replay) {
            // finish may rewrite earlier samples (taper, end stamp, tiny-mark stamp), and
            // syncStroke picks that up as a revision.
            stroke.finish();
            syncStroke();
        }
        ended = true;
    }

    /**
     * Converts newly-produced brush samples into canvas path sections.
     *
     * @return the painted bound, or the union of the old and new bounds after a revision.
     */
    private RectF syncStroke() {
        // After a revision, earlier samples have changed shape, so every section and path is
        // rebuilt from sample 0 instead of appended.
        boolean revised = stroke.consumeRevision();
        // bound is not reset on a revision, so it still covers the replaced geometry and the
        // returned rectangle repaints both the old and the new area.
        RectF repaintBound = new RectF(bound);
        if (revised) {
            sections.clear();
            toDrawPath.rewind();
            currentToDrawPath.clear();
            lastToDrawPaths.clear();
            this.revised = true;
        }
        Path batch = new Path();
        List<BrushStroke.Sample> samples = stroke.samples();
        // sections.size() equals the number of samples already converted, because appendFootprint
        // adds one section per sample even when it draws nothing.
        for (int i = sections.size(); i < samples.size(); i++) {
            BrushStroke.Sample sample = samples.get(i);
            PenPoint p = new PenPoint();
            p.point = new PointF(sample.x, sample.y);
            p.brushFootprint = sample.shape();
            // The stored radius ratio is capped at 3.
            p.brushRadiusRatio = Math.min(3f, BrushFootprint.radius(p.brushFootprint));
            p.pressure = 1f;
            appendFootprint(p, batch);
        }
        RectF drawn = commit(batch);
        if (revised) {
            repaintBound.union(bound);
            return repaintBound;
        }
        return drawn;
    }

    /**
     * Appends a restored point, either by its stored footprint or as a legacy radius section.
     */
    private RectF appendReplay(PenPoint point) {
        Path batch = new Path();
        // A clone is stored, so later changes to the caller's point do not alter the recorded
        // sections.
        if (point.hasBrushFootprint()) appendFootprint(point.clone(), batch);
        else appendLegacySection(point.point.x, point.point.y, point.brushRadiusRatio, batch);
        return commit(batch);
    }

    /**
     * Points without a footprint are drawn as a round footprint of their radius ratio, scaled by
     * the current pen size.
     */
    private float[] vertices(PenPoint point) {
        float[] shape = point.hasBrushFootprint()
            ? point.brushFootprint : BrushFootprint.round(point.brushRadiusRatio);
        return BrushFootprint.vertices(point.point.x, point.point.y, penSize, shape);
    }

    /**
     * Sweeps from the previous footprint to this one and adds the resulting polygon.
     */
    private void appendFootprint(PenPoint point, Path batch) {
        // The first section has no predecessor, so null is passed as the previous footprint.
        float[] previous = sections.isEmpty() ? null : vertices(sections.get(sections.size() - 1));
        float[] corners = BrushFootprint.sweep(previous, vertices(point));
        // Fewer than three vertices form no polygon. The corners still extend bound, and the
        // section is still recorded.
        if (corners.length >= 6) {
            batch.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) batch.lineTo(corners[i], corners[i + 1]);
            batch.close();
        }
        for (int i = 0; i < corners.length; i += 2)
            bound.union(corners[i] - 1, corners[i + 1] - 1, corners[i] + 1, corners[i + 1] + 1);
        sections.add(point);
    }

    /**
     * Legacy radius section: a tangent quad to the previous circle plus a circular cap.
     */
    private void appendLegacySection(float x, float y, float radiusRatio, Path batch) {
        // Ratios are clamped to [0, 0.6], so with penSize 10 the radius is at most 6.
        float radiusProportion = BrushDynamics.clamp(radiusRatio, 0f, 0.6f);
        float radius = penSize * radiusProportion;
        if (!sections.isEmpty()) {
            PenPoint last = sections.get(sections.size() - 1);
            float dx = x - last.point.x, dy = y - last.point.y;
            float d = (float) Math.hypot(dx, dy);
            float lr = last.brushRadiusRatio * penSize;
            // The quad joins the outer tangents of the two circles. It exists only when neither
            // circle lies inside the other and the centres differ. For lr 5, radius 3 and d 10: k
            // is 0.2 and h is about 0.98.
            if (d > Math.abs(radius - lr) && d > 1e-4f) {
                float ux = dx / d, uy = dy / d, k = (lr - radius) / d;
                float h = (float) Math.sqrt(Math.max(0f, 1f - k * k));
                float n1x = ux * k - uy * h, n1y = uy * k + ux * h;
                float n2x = ux * k + uy * h, n2y = uy * k - ux * h;
                batch.moveTo(last.point.x + n1x * lr, last.point.y + n1y * lr);
                batch.lineTo(last.point.x + n2x * lr, last.point.y + n2y * lr);
                batch.lineTo(x + n2x * radius, y + n2y * radius);
                batch.lineTo(x + n1x * radius, y + n1y * radius);
                batch.close();
            }
        }
        // A zero radius draws no cap but still records the section, so the next quad starts from
        // this centre.
        if (radius > 0f) batch.addCircle(x, y, radius, Path.Direction.CW);
        PenPoint p = new PenPoint();
        p.point = new PointF(x, y);
        p.brushRadiusRatio = radiusProportion;
        p.pressure = 1f;
        sections.add(p);
        bound.union(x - radius - 1f, y - radius - 1f, x + radius + 1f, y + radius + 1f);
    }

    /**
     * Commits a generated brush-section area into the canvas geometry list.
     *
     * @param batch accumulated geometry.
     * @return the newly-painted rectangle, or null when nothing was emitted.
     */
    private RectF commit(Path batch) {
        // An empty batch adds nothing to the paths, and the caller gets null.
        if (batch.isEmpty()) return null;
        currentToDrawPath.add(batch);
        toDrawPath.addPath(batch);
        RectF result = new RectF();
        batch.computeBounds(result, true);
        // Grows the result by one pixel on every side.
        result.inset(-1f, -1f);
        return result;
    }

    /**
     * @return zero because the brush model does not consume the pressure-width setting.
     */
    @Override
    public float getPressureSize() {
        return 0;
    }

    /**
     * @return type identifier of the brush pen.
     */
    @Override
    public int getType() {
        return PenType.BRUSH_PEN;
    }

    /**
     * Ignores unused pressure-width configuration exposed by the shared pen interface.
     *
     * @param pressureSize ignored sensitivity value.
     */
    @Override
    public void setPressureSize(float pressureSize) {
    }

    /**
     * @return true because the brush paths are filled outlines.
     */
    @Override
    public boolean usesFilledOutline() {
        return true;
    }
}
