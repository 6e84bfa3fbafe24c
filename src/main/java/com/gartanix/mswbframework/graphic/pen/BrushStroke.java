/*
 * Turns pointer positions into a list of centerline samples, each carrying a footprint array from
 * BrushDynamics that is shaped by the current BrushEntry. Callers call begin, then add for each
 * input point, then finish once. add splits each movement into steps and appends one sample per
 * step. On the first real motion it also inserts the entry samples, whose count entrySampleCount
 * records so that end shaping never reaches them. finish may replace, widen or taper samples
 * already emitted and sets a flag that consumeRevision reads and clears, so a consumer mirroring
 * samples() must rebuild from the start when that flag is true.
 */
package com.gartanix.mswbframework.graphic.pen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Brush stroke state machine.
 *
 * <p>{@link #begin} resets both the emitted samples and the dynamics state;
 * the stroke advances only during {@link #add}.</p>
 */
public final class BrushStroke {
    private BrushEntry entry = BrushEntry.CONCEALED;

    public void setEntry(BrushEntry entry) {
        if (entry == null) throw new IllegalArgumentException("entry");
        // The entry can change after begin until motion starts, and again after finish, but not in
        // between.
        if (moving && !ended) throw new IllegalStateException("Entry cannot change during a stroke");
        this.entry = entry;
    }

    /** One emitted centerline sample and its local footprint. */
    public static final class Sample {
        public final float x, y;
        /**
         * Not final because finish and taperEnd assign new arrays; shape() hands out copies so
         * callers cannot alter a stored footprint.
         */
        private float[] shape;

        private Sample(float x, float y, float[] shape) {
            this.x = x;
            this.y = y;
            this.shape = shape;
        }

        public float[] shape() {
            return shape.clone();
        }
    }

    /**
     * Unit direction of the first real motion, used to rotate the entry body toward the current
     * heading.
     */
    private float entryTx = 1f, entryTy;
    private long time;
    /**
     * x and y are the last accepted input point; distance is the path length walked so far in
     * subdivided steps.
     */
    private float x, y, startX, startY, headingX = 1f, headingY, distance, size;
    private boolean settled, ended, revised, hiddenStart, moving;
    private float entryWidth;
    private float[] entryBody;

    private final BrushDynamics dynamics = new BrushDynamics();
    private final ArrayList<Sample> samples = new ArrayList<>();
    /**
     * Samples below this index form the protected entry prefix. It starts at 1 so the origin
     * sample is protected.
     */
    private int entrySampleCount;

    /**
     * Starts a new stroke, clearing previous samples and dynamics before the
     * first point is accepted.
     */
    public void begin(float x, float y, long time, float brushSize) {
        samples.clear();
        dynamics.reset();
        this.x = x;
        this.y = y;
        this.time = time;
        // Clamped to at least 0.5, so a zero or negative size still yields usable step lengths and
        // spans.
        this.size = Math.max(0.5f, brushSize);
        this.startX = x;
        this.startY = y;
        headingX = 1f;
        headingY = 0f;
        distance = 0f;
        settled = ended = revised = hiddenStart = moving = false;
        entryWidth = size;
        entryBody = null;
        entrySampleCount = 1;
        // An origin sample means samples() is never empty after begin, which add and finish both
        // require.
        samples.add(new Sample(x, y, new float[]{0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f}));
    }

    /** Advances the active stroke by one input sample. */
    public void add(float tx, float ty, long at, float rawPressure) {
        // With no samples the stroke has not begun, so input is dropped until begin is called.
        if (ended || samples.isEmpty() || !Float.isFinite(tx) || !Float.isFinite(ty)) return;
        float dx = tx - x, dy = ty - y, d = (float) Math.hypot(dx, dy);
        // Ignore jitter before the stroke starts moving.
        if (!moving && d < 0.08f) return;
        // A stored time of 0 is treated as unknown, and a 16 ms interval is assumed.
        long dt = time > 0 ? at - time : 16;
        // Once moving, sub-threshold motion is kept only after 80 ms, so a still pen can reach the
        // 80 ms settle check.
        if (d < 0.08f && dt < 80) return;
        // Equal or reversed timestamps become 8 ms, so the per-step velocity stays finite.
        if (dt <= 0) dt = 8;
        if (!moving && d >= 0.08f) {
            moving = true;
            // Entries with little tip exposure start hidden.
            hiddenStart = entry.tipExposure < 0.5f;
            entryTx = dx / d;
            entryTy = dy / d;
            dynamics.primeEntry(dx, dy, hiddenStart, rawPressure);
            // A separate probe runs 96 steps of 8 ms at the opening velocity to find the steady
            // footprint the entry grows into; dx=4 over dt=16 gives 2 units per step.
            BrushDynamics probe = new BrushDynamics();
            probe.reset();
            probe.primeEntry(dx, dy, true, rawPressure);
            for (int i = 0; i < 96; i++) probe.update(dx * 8f / dt, dy * 8f / dt, 8f, size, rawPressure);
            entryBody = probe.footprint();
            // Shape the entry body by the initial direction.
            float preparedTurn = (float) Math.pow(Math.abs(entryTy), 4) * 0.22f;
            float directionalPreparation = 1f + Math.max(0f, entryTx * entryTy * 2f) * 0.22f;
            // For a diagonal heading (0.707, 0.707): preparedTurn is about 0.055 and directional
            // is 1.22, so the body is scaled by about 1.153. A purely vertical heading shrinks it
            // by 22%.
            float preparation = (1f - preparedTurn) * directionalPreparation;
            for (int i = 2; i < 6; i++) entryBody[i] *= preparation;
            // Sums the two lateral vertices projected onto the normal (-ty, tx), giving the body
            // width across the entry direction, scaled by size.
            float span = size * (Math.abs(-entryTy * entryBody[2] + entryTx * entryBody[3])
                + Math.abs(-entryTy * entryBody[4] + entryTx * entryBody[5]));
            entryWidth = span;
            if (entry.reverseEntry > 0) {
                // Adds 17 lead-in samples that start reverseEntry*span behind the start point and
                // close in to zero offset at u=1.
                for (int i = 0; i <= 16; i++) {
                    float u = i / 16f, backward = entry.reverseEntry * span * (1f - u);
                    float[] contact = entry.reverseContact(u, entryTx, entryTy);
                    float projectedSpan = Math.abs(-entryTy * entryBody[2] + entryTx * entryBody[3])
                        + Math.abs(-entryTy * entryBody[4] + entryTx * entryBody[5]);
                    contact = BrushFootprint.scaled(contact, projectedSpan);
                    samples.add(new Sample(startX - entryTx * backward, startY - entryTy * backward, contact));
                }
            }
            samples.add(new Sample(startX, startY, entry.contact(0f, entryTx, entryTy, entryBody)));
            entrySampleCount = samples.size();
        }
        if (d >= 0.08f) {
            headingX = dx / d;
            headingY = dy / d;
            settled = false;
        } else if (dt >= 80) {
            // A long pause without motion marks the stroke as settled.
            settled = true;
        }
        // Steps are size*0.04 long inside the entry length and size*0.25 after it, never under
        // 0.5, with at most 256 steps. With size 10 and d=10 past the entry this gives 4 steps;
        // inside the entry it gives 20.
        int steps = Math.max(1, Math.min(256, (int) Math.ceil(d / Math.max(0.5f, size * (
            distance < entryWidth * entry.entryLength ? 0.04f : 0.25f)))));
        for (int i = 1; i <= steps; i++) {
            dynamics.update(dx / steps, dy / steps, dt / (float) steps, size, rawPressure);
            distance += d / steps;
            float[] shape = dynamics.footprint();
            // Scale the footprint by the current heading.
            float grounded = (float) Math.pow(Math.abs(headingY), 4) * 0.22f;
            float motion = 1f + Math.max(0f, headingX * headingY * 2f) * 0.22f;
            float groundedCurvature = (1f - grounded) * motion;
            for (int j = 2; j < 6; j++) shape[j] *= groundedCurvature;
            // Within the entry length, rotate the entry body to the heading and blend it in.
            if (entryBody != null && distance < entryWidth * entry.entryLength) {
                float t = distance / (entryWidth * entry.entryLength);
                // c and s are the cosine and sine of the turn from the entry direction to the
                // heading, used to rotate the three vertex pairs.
                float c = entryTx * headingX + entryTy * headingY;
                float s = entryTx * headingY - entryTy * headingX;
                float[] incoming = entryBody.clone();
                for (int j = 0; j < 6; j += 2) {
                    float ex = incoming[j], ey = incoming[j + 1];
                    incoming[j] = c * ex - s * ey;
                    incoming[j + 1] = s * ex + c * ey;
                }
                // Smoothstep blend over the last 30% of the entry.
                float blend = Math.max(0f, (t - 0.70f) / 0.30f);
                // t=0.7 gives 0 and t=0.85 gives 0.5, so the rotated body dominates until late in
                // the entry.
                blend *= blend * (3f - 2f * blend);
                shape = entry.contact(t, headingX, headingY,
                    BrushFootprint.interpolate(incoming, shape, blend));
                // Extends the protected prefix past the sample about to be added, so blended entry
                // samples are never tapered.
                entrySampleCount = samples.size() + 1;
            }
            samples.add(new Sample(x + dx * i / steps, y + dy * i / steps, shape));
        }
        x = tx;
        y = ty;
        // Time never moves backward, so a late-arriving older event cannot produce a negative dt.
        time = Math.max(time, at);
    }

    /** Finishes a continuous stroke or settles a tiny/stationary mark. */
    public void finish() {
        if (ended || samples.isEmpty()) return;
        // Start (0,0), end (40,25), size 10: dx 40>30, dy 25>20, slope 0.625>0.18; with heading x
        // above 0.35 this counts as a long right stroke.
        boolean longRightStroke = x - startX > size * 3f && y - startY > size * 2f
            && (y - startY) / (x - startX) > 0.18f && headingX > 0.35f;
        boolean returnHook = headingX < -0.25f && headingY > 0.25f && distance > size * 3f;
        boolean deliberatePullback = y - startY > size * 3f && headingY < -0.2f && distance > size * 5f;
        // A mark shorter than a fifth of the size is replaced by a single fixed stamp at the last
        // point.
        if (distance < size * 0.2f) {
            samples.clear();
            samples.add(new Sample(x, y, new float[]{0.23f, 0.19f, -0.30f, 0.42f, 0.16f, -0.23f, 0.60f, -0.40f}));
            revised = true;
        } else if (distance <= entryWidth * entry.entryLength) {
            // Too short to hold a separate entry and exit; the samples stay as they are.
        } else if (!settled && (longRightStroke || returnHook || deliberatePullback || dynamics.shouldExposeEnd())) {
            if (longRightStroke) layDownFoot();
            float lengthScale = longRightStroke ? size * 2.1f : deliberatePullback ? size * 1.8f : size * (3.2f + dynamics.speed() * 3.4f);
            // Size 10, distance 100, long right stroke: min(30, 21) gives a taper length of 21.
            float length = Math.min(distance * (longRightStroke ? 0.30f : 0.55f), lengthScale);
            taperEnd(samples, length, longRightStroke, returnHook);
            revised = true;
        } else {
            // Settle the last footprint into a slightly wider end stamp.
            Sample last = samples.get(samples.size() - 1);
            float[] shape = last.shape.clone();
            if (shape.length == 8) {
                shape[6] = Math.abs(headingY) > 0.75f ? 0.82f : 0.38f;
                shape[7] = Math.abs(headingY) > 0.75f ? 0.15f : 0.48f;
            }
            for (int i = 2; i < 6; i++) shape[i] *= 1.035f;
            last.shape = shape;
            revised = true;
        }
        ended = true;
    }

    /**
     * Widens the footprints near the end of the stroke along a sine bump.
     */
    private void layDownFoot() {
        // Walks back from the last sample; the sine bump is 0 at the tip, peaks at span/2 and
        // returns to 0 at span, so the final sample itself is unchanged.
        float span = Math.min(distance * 0.4f, size * 5f), walked = 0f;
        for (int i = samples.size() - 1; i >= entrySampleCount; i--) {
            if (i < samples.size() - 1) {
                Sample a = samples.get(i), b = samples.get(i + 1);
                walked += (float) Math.hypot(b.x - a.x, b.y - a.y);
            }
            if (walked > span) break;
            float s = (float) Math.sin(walked * Math.PI / Math.max(0.01f, span));
            float[] shape = samples.get(i).shape;
            // The first lateral pair widens by up to 45%, the second by up to 12%.
            shape[2] *= 1f + 0.45f * s;
            shape[3] *= 1f + 0.45f * s;
            shape[4] *= 1f + 0.12f * s;
            shape[5] *= 1f + 0.12f * s;
        }
    }

    /** Pulls emitted footprint radii to a taper or flattened aperture. */
    private void taperEnd(List<Sample> collected, float length, boolean flattened, boolean turning) {
        float walked = 0f;
        // walked starts at 0, so a length of 0 or less stops at the last sample without changing
        // anything.
        for (int i = collected.size() - 1; i >= entrySampleCount; i--) {
            if (i < collected.size() - 1) {
                Sample a = collected.get(i), b = collected.get(i + 1);
                walked += (float) Math.hypot(b.x - a.x, b.y - a.y);
            }
            if (walked >= length) break;
            // u is 0 at the last sample, which shrinks it to a point, and rises to 1 at length.
            float u = length <= 0 ? 1f : walked / length;
            float[] shape = collected.get(i).shape.clone();
            float local = (float) Math.pow(u, flattened ? 0.65f : turning ? 0.92f : 1.05f);
            float lateral = (float) Math.pow(u, flattened ? 1.95f : turning ? 2.35f : 1.65f);
            float forward = (float) Math.pow(u, 1.80f);
            shape[0] *= forward;
            shape[1] *= forward;
            shape[2] *= local;
            shape[3] *= local;
            shape[4] *= lateral;
            shape[5] *= lateral;
            if (shape.length == 8) {
                // At u=0.5 the fade is 0.25, pulling shape[6] a quarter of the way toward 1 and
                // cutting shape[7] by 25%.
                float fade = (1f - u) * (1f - u);
                shape[6] = shape[6] + (1f - shape[6]) * fade;
                shape[7] = shape[7] * (1f - fade);
            }
            collected.get(i).shape = shape;
        }
    }

    public List<Sample> samples() {
        // A read-only live view, so it also reflects samples added or revised later.
        return Collections.unmodifiableList(samples);
    }

    public boolean consumeRevision() {
        // Read-and-clear: each revision is reported to a single caller only once.
        boolean result = revised;
        revised = false;
        return result;
    }

    public boolean ended() {
        return ended;
    }

    public boolean hiddenStart() {
        return hiddenStart;
    }
}
