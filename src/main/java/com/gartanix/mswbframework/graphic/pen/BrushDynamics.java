/*
 * A mass-spring model that turns pointer motion into a brush footprint. primeEntry seeds the state
 * for the stroke's start direction and pressure, update advances it for each movement with elapsed
 * milliseconds, and the getters and footprint read the result at any time. Load drives spread
 * through a second spring, spread drives the across and along targets of five bristle points, and
 * heading, the lagging angle and side lean orient them. A stroke is expected to begin after reset
 * or primeEntry.
 */
package com.gartanix.mswbframework.graphic.pen;

/**
 * Gives brushes reactive tip motion.
 *
 * <p>The model is a small mass-spring system that tracks the brush load, its
 * spread and the offsets of five bristle points across and along the stroke.
 * The result is read back as a stamp footprint.</p>
 */
public final class BrushDynamics {

    /**
     * Follows a pressure target, explicit or speed-derived, and is clamped to [0.025, 1] on every
     * sub-step.
     */
    private final Spring load = new Spring();
    private final Spring spread = new Spring();
    /**
     * Index i maps to offset (i - 2) * 0.5, so -1, -0.5, 0, 0.5, 1; footprint reads only the outer
     * points 0 and 4.
     */
    private final Spring[] across = new Spring[5];
    private final Spring[] along = new Spring[5];
    /**
     * Jumps to 1 when the direction turns more than 2 radians, then decays with a 0.18 s time
     * constant.
     */
    private float reversal;
    private float side;
    private float heading;
    private float angle;
    /**
     * Smoothed stroke speed in radii per millisecond, capped at 0.7.
     */
    private float velocity;
    /**
     * While false, the first real movement sets heading and angle directly, so no turn or reversal
     * is registered.
     */
    private boolean hasDirection;
    private float targetLoad;

    public BrushDynamics() {
        for (int i = 0; i < 5; i++) {
            across[i] = new Spring();
            along[i] = new Spring();
        }
        reset();
    }

    public void reset() {
        load.reset(0.42F);
        spread.reset(0.08F);
        for (int i = 0; i < 5; i++) {
            across[i].reset((i - 2) * 0.02F);
            along[i].reset(0);
        }
        reversal = 0;
        side = 0;
        heading = 0;
        angle = 0;
        velocity = 0;
        targetLoad = 0.42F;
        hasDirection = false;
    }

    public void primeEntry(float directionX, float directionY, boolean movementPressure, float explicitPressure) {
        // A non-finite pressure means none was given; for example NaN with movementPressure true
        // gives 0.64, and 0.05 clamps to 0.12.
        float entry = Float.isFinite(explicitPressure)
                ? clamp(explicitPressure, 0.12F, 1)
                : movementPressure ? 0.64F : 0.48F;
        load.reset(entry);
        spread.reset(entry);
        heading = angle = (float) Math.atan2(directionY, directionX);
        hasDirection = true;
        for (int i = 0; i < 5; i++) {
            float offset = (i - 2) * 0.5F;
            // With entry 0.48, point 4 gets across 0.035 + 0.5184 = 0.5534 and along -0.48 * 0.29
            // = -0.1392.
            across[i].reset((0.035F + entry * 1.08F) * offset);
            along[i].reset(-entry * (0.12F + Math.abs(offset) * 0.17F));
        }
    }

    public void update(float dx, float dy, float dt, float radius, float pressure) {
        // Zero or negative time and non-finite motion leave all state unchanged.
        if (dt <= 0 || !Float.isFinite(dx) || !Float.isFinite(dy)) return;
        float distance = (float) Math.hypot(dx, dy);
        // dt is in milliseconds; steps longer than 240 ms integrate as 240 ms, converted to
        // seconds.
        float boundedDt = Math.min(dt, 240F) / 1000F;
        // Moves shorter than 0.001 keep the previous heading, so turn is zero and reversal is not
        // raised.
        float direction = distance > 0.001F ? (float) Math.atan2(dy, dx) : heading;
        if (!hasDirection && distance > 0.001F) {
            heading = direction;
            angle = direction;
            hasDirection = true;
        }
        float turn = wrap(direction - heading);
        if (distance > 0.001F) {
            reversal = Math.max(reversal, Math.abs(turn) > 2 ? 1 : 0);
            heading = direction;
        }
        // Uses the uncapped dt and a radius floored at 4: 10 units in 16 ms with radius 5 gives 10
        // / 5 / 16 = 0.125.
        float sample = distance / Math.max(4, radius) / dt;
        // Integrate in sub-steps of at most 6 ms for stability.
        int steps = Math.max(1, (int) Math.ceil(boundedDt / 0.006F));
        // A 16 ms move gives ceil(2.67) = 3 sub-steps of about 5.3 ms.
        float h = boundedDt / steps;
        for (int i = 0; i < steps; i++) {
            velocity += (Math.min(0.7F, sample) - velocity) * (1 - (float) Math.exp(-h / 0.035F));
            // Without pressure, faster strokes lighten the target: velocity 0.1 gives 0.96 - 0.52
            // = 0.44, and from about 0.172 it sits at 0.065.
            float target = Float.isFinite(pressure)
                    ? clamp(pressure, 0.025F, 1)
                    : clamp(0.96F - velocity * 5.2F, 0.065F, 0.96F);
            targetLoad = target;
            // Velocity is updated before value inside Spring.step, and spread then chases the
            // clamped load with a softer spring, so spread lags load.
            load.step(target, 260, 31, h);
            load.value = clamp(load.value, 0.025F, 1);
            spread.step(load.value, 105, 20, h);
            spread.value = clamp(spread.value, 0.025F, 1);
            float turnError = wrap(heading - angle);
            // The angle eases toward the heading with a time constant of 55 to 130 ms that grows
            // with spread.
            angle += turnError * (1 - (float) Math.exp(-h / (0.055F + spread.value * 0.075F)));
            float targetSide = clamp((float) Math.sin(turnError) * 1.65F, -0.85F, 0.85F);
            side += (targetSide - side) * (1 - (float) Math.exp(-h / 0.06F));
            reversal *= (float) Math.exp(-h / 0.18F);
            for (int j = 0; j < 5; j++) {
                float offset = (j - 2) * 0.5F;
                // The leaning side widens by up to 65 percent of side; outer points use stiffness
                // 115 and the center 155.
                across[j].step((0.035F + spread.value * 1.08F) * offset * (1 + Math.signum(offset) * side * 0.65F),
                        155 - Math.abs(offset) * 40F, 23, h);
                along[j].step(-spread.value * (0.12F + Math.abs(offset) * 0.17F) + side * offset * spread.value * 0.22F,
                        155 - Math.abs(offset) * 40F, 23, h);
            }
        }
    }

    public float load() {
        return load.value;
    }

    public float spread() {
        return spread.value;
    }

    public float speed() {
        // Velocity 0.2 or more reads as full speed 1.
        return clamp(velocity / 0.2F, 0, 1);
    }

    public float side() {
        return side;
    }

    public boolean isLifting() {
        // True when the target sits more than 0.025 below the current load.
        return targetLoad < load.value - 0.025F;
    }

    public boolean isReturning() {
        // After a full reversal this stays true for about 0.18 * ln 4, roughly 0.25 s.
        return reversal > 0.25F;
    }

    public boolean shouldExposeEnd() {
        return !isReturning() && (speed() > 0.34F || targetLoad < 0.2F);
    }

    /** Returns the current calligraphy footprint oriented along the brush angle. */
    public float[] footprint() {
        // Eight values in the calligraphy layout of BrushFootprint: axis along angle scaled by
        // width, positive side from point 4, negative side from point 0, roundness, skew.
        float cosine = (float) Math.cos(angle);
        float sine = (float) Math.sin(angle);
        float normalX = -sine;
        float normalY = cosine;
        // The 0.025 floor keeps both side vectors non-zero even if an outer point crosses the
        // center line.
        float longitudinalMax = Math.max(0.025F, across[4].value);
        float longitudinalMin = Math.max(0.025F, -across[0].value);
        float width = 0.035F + spread.value * 0.42F;
        return new float[]{
                cosine * width, sine * width,
                normalX * longitudinalMax + along[4].value * cosine,
                normalY * longitudinalMax + along[4].value * sine,
                -normalX * longitudinalMin + along[0].value * cosine,
                -normalY * longitudinalMin + along[0].value * sine,
                0.38F + Math.abs(side) * 0.18F, -0.5F + side * 0.2F
        };
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Brings any angle into [-π, π], so turns are measured the short way round.
     */
    private static float wrap(float angle) {
        while (angle > Math.PI) angle -= (float) (Math.PI * 2);
        while (angle < -Math.PI) angle += (float) (Math.PI * 2);
        return angle;
    }

    /**
     * A damped spring stepped with semi-implicit Euler: velocity first, then value with the new
     * velocity.
     */
    private static final class Spring {
        float value;
        float velocity;

        void reset(float target) {
            value = target;
            velocity = 0;
        }

        void step(float target, float stiffness, float damping, float dt) {
            velocity += ((target - value) * stiffness - velocity * damping) * dt;
            value += velocity * dt;
        }
    }
}
