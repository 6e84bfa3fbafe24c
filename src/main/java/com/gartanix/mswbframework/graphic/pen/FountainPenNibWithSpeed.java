/*
 * Builds filled outlines for a broad-nib pen stroke whose width follows simulated pressure,
 * writing speed and how the travel direction lines up with a fixed slanted nib axis. moveTo resets
 * the per-stroke state. Each accepted lineTo sample becomes a closed shape: a nib head for the
 * first sample, then ribbon and joint pieces between successive centre points. end adds a tapering
 * tail, or a single dot for a stroke that never grew a body. Every shape is copied into
 * committedPaths, the inherited toDrawPath and the inherited current-to-draw list, and these must
 * stay in step.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;
import java.util.List;

public class FountainPenNibWithSpeed extends Pen {
    /**
     * Full nominal nib width. Half of it is the largest radius pressureToRadius allows, and most
     * lengths and tolerances below are fractions of it.
     */
    private float penSize;

    /**
     * Set by moveTo and cleared only by clear; isEmpty reports its negation, so a stroke counts as
     * non-empty as soon as it has a down point.
     */
    private boolean moved;
    /**
     * False from moveTo until the first sample travels far enough to draw the nib head. end uses
     * it to choose between a tail and a tap dot.
     */
    private boolean hasBody;
    /**
     * Stops end from adding a second tail; every accepted lineTo sample and every moveTo clears it
     * again.
     */
    private boolean ended;
    /**
     * Set right after the nib head is committed so that the next body segment is unioned into the
     * head path instead of becoming a separate committed path.
     */
    private boolean pendingNibMerge;
    /**
     * Centre where the last drawn piece ends. Once the body exists it is the midpoint of two raw
     * samples, so it trails the raw input by half a sample.
     */
    private PointF lastPoint;
    /**
     * Last raw input position, kept apart from lastPoint so the next midpoint and the raw travel
     * distance can both be computed.
     */
    private PointF lastRawPoint;
    /**
     * Unit direction of the last drawn piece, or null until the nib head is drawn; most width and
     * turn rules compare the new direction against it.
     */
    private PointF lastDirection;
    private PointF lastNormal;
    /**
     * Outline corners at lastPoint: the centre offset by lastRadius, plus any corner boost, along
     * and against the normal. The next ribbon starts from these exact points so neighbouring
     * pieces share an edge.
     */
    private PointF lastLeftPoint;
    private PointF lastRightPoint;
    /**
     * Triangle edge indices used by the section-based patches; -1 means no edge has been chosen.
     * They are reset together with prevSection and lastSection whenever a new piece is drawn.
     */
    private int lastUsePointIndex1 = -1;
    private int lastUsePointIndex2 = -1;
    private int lastPlUsePointIndex1 = -1;
    private int lastPlUsePointIndex2 = -1;
    private float lastRadius;
    /**
     * Smoothed pressure in the 0.25 to 0.85 target range. resolveRadius moves it 24% toward a
     * rising target and 30% toward a falling one on each sample.
     */
    private float lastPressure = DEFAULT_PRESSURE;
    /**
     * Smoothed speed in position units per event-time unit, with an extra 1.25 factor. Zero means
     * no velocity has been measured yet in this stroke.
     */
    private float lastVelocity;
    /**
     * Smoothed 0..1 speed response. It gates corner interpolation, and at the end it sets how
     * strongly the tail brakes.
     */
    private float lastSpeedRatio;
    /**
     * A slower-moving copy of the speed response. pressureToRadius uses it to thin the stroke at
     * speed, so the width does not flicker with single fast samples.
     */
    private float visualSpeedRatio;
    /**
     * Highest recent speed response. It decays by 0.8% per sample but jumps straight up to any
     * higher response.
     */
    private float peakSpeedRatio;
    /**
     * 0..1 memory of slowing down after a fast stretch. It widens the stroke a little on exit and
     * lengthens the end tail.
     */
    private float decelerationMemory;
    /**
     * Sum of raw distances accepted since moveTo. Start and speed effects fade in as this grows,
     * so very short strokes keep their start shape.
     */
    private float strokeDistance;
    /**
     * Smallest radius committed in this stroke; end keeps the tail return no narrower than this.
     * Zero or less means unset.
     */
    private float narrowestStrokeRadius;
    /**
     * Three-point sections; hasValidEndSection requires both to hold exactly three non-null
     * points.
     */
    private PointF[] prevSection = new PointF[3];
    private PointF[] lastSection = new PointF[3];
    /**
     * Event time of the last accepted sample. A value of zero, or a new time that is not later,
     * skips the velocity update.
     */
    private long lastEventTime;
    /**
     * One closed path per committed piece, in drawing order. getRenderPaths returns this list
     * itself, and rebuildToDrawPath refills toDrawPath from it.
     */
    private final ArrayList<Path> committedPaths = new ArrayList<>();

    /**
     * The target pressure runs from MAX_PRESSURE at rest down to 0.85 - 0.6 = 0.25, which is
     * MIN_PRESSURE, at full speed. Device pressure is clamped to the same range.
     */
    private static final float DEFAULT_PRESSURE = 0.55f;
    private static final float MIN_PRESSURE = 0.25f;
    private static final float MAX_PRESSURE = 0.85f;
    /**
     * Smoothed velocities at or below 0.24 give no speed response, and those at 0.24 + 1.78 = 2.02
     * or above give the full response.
     */
    private static final float SPEED_START = 0.24f;
    private static final float SPEED_RANGE = 1.78f;
    /**
     * Samples closer than this to the previous one are dropped as jitter, and interpolated corner
     * samples this close to their neighbours are skipped.
     */
    private static final float MIN_DISTANCE = 0.75f;
    private static final float MAX_CONTROL_DISTANCE = 6f;
    /**
     * The nib head waits until the pen has moved at least 0.85 pen sizes, or 2.2 sampled radii if
     * that is larger.
     */
    private static final float MIN_START_DISTANCE_FACTOR = 0.85f;
    /**
     * The three newest committed paths count as recent seams in shouldMergeOverlap and merge under
     * looser rules.
     */
    private static final int RECENT_SEAM_WINDOW = 3;
    /**
     * Turn amounts are (1 - dot) / 2 of two unit directions. A value of 0.52 means a dot below
     * -0.04, which is a turn of a little over 92 degrees.
     */
    private static final float CORNER_INTERPOLATION_TURN_START = 0.52f;
    private static final float CORNER_INTERPOLATION_SPEED_START = 0.32f;
    /**
     * Thresholds on the product of turn, speed and distance strengths: from 0.35 one sample is
     * inserted at a corner, and from 0.78 two are inserted.
     */
    private static final float CORNER_INTERPOLATION_STRENGTH_ONE = 0.35f;
    private static final float CORNER_INTERPOLATION_STRENGTH_TWO = 0.78f;
    /**
     * A turn amount of 0.9 means a dot of -0.8 or less, about 143 degrees or more, which is
     * handled as a fold back rather than a corner.
     */
    private static final float FOLD_BACK_TURN_START = 0.9f;
    /**
     * The nib's wide axis points at -42 degrees, so NIB_WIDE_AXIS is about (0.743, -0.669). Travel
     * along it gives the widest stroke.
     */
    private static final float NIB_ANGLE_RADIANS = (float) Math.toRadians(-42f);
    private static final PointF NIB_WIDE_AXIS = new PointF(
            (float) Math.cos(NIB_ANGLE_RADIANS),
            (float) Math.sin(NIB_ANGLE_RADIANS)
    );
    /**
     * A turn amount of 0.42 (dot 0.16, about 81 degrees) forces rounded caps on both ends of a
     * ribbon.
     */
    private static final float TURN_BACK_CAP_START = 0.42f;
    /**
     * Joints between about 50 degrees (0.18) and 139.5 degrees (0.88) get a rounded outer arc; the
     * ribbon's side curves are only used below 0.88.
     */
    private static final float OUTER_ARC_START_TURN = 0.18f;
    private static final float OUTER_ARC_MAX_TURN = 0.88f;

    @Override
    public void end() {
        // There is nothing to finish before moveTo or after clear, and a stroke that has already
        // ended is left alone.
        if (ended || lastPoint == null) {
            return;
        }

        // A tap that never passed the start distance gets a dot at the down point instead of a
        // tail. ended is set even when the dot turns out empty.
        if (!hasBody) {
            Path tailDot = createTapDotPath(lastPoint);
            if (tailDot != null && !tailDot.isEmpty()) {
                addDrawPath(tailDot);
                hasBody = true;
            }
            ended = true;
            return;
        }

        if (lastDirection == null || lastNormal == null) {
            return;
        }

        // These normally hold the outline corners left by the last segment; the offsets rebuild
        // them from the normal if not.
        PointF leftTail = lastLeftPoint != null ? lastLeftPoint : offset(lastPoint, lastNormal, lastRadius);
        PointF rightTail = lastRightPoint != null ? lastRightPoint : offset(lastPoint, lastNormal, -lastRadius);

        // Deceleration compares the peak with the final speed. For example, peak 0.6 and last 0.2
        // give 0.4 / 0.42, about 0.95.
        float deceleration = clamp((peakSpeedRatio - lastSpeedRatio) / 0.42f, 0f, 1f);
        // Three sources add up here: ending slowly gives up to 0.38, remembered braking up to
        // 0.92, and a recent speed drop up to 0.26; the sum is clamped to 1. A stroke drawn
        // entirely at rest gets 0.38.
        float brakeTailStrength = clamp(
                (1f - smoothStep(lastSpeedRatio)) * 0.38f
                        + decelerationMemory * 0.92f
                        + smoothStep(deceleration) * 0.26f,
                0f,
                1f
        );
        // The tail's return edge is kept no thinner than the narrowest part of the stroke, or 18%
        // to 23% of the pen size. With penSize 10, narrowest 2 and no speed peak: floor 2, so
        // returnRadius = max(lastRadius 3, 2.1) = 3 and extraReturn = 0.
        float minReturnRadius = penSize * (0.18f + smoothStep(peakSpeedRatio) * 0.05f);
        float returnRadiusFloor = Math.max(narrowestStrokeRadius, minReturnRadius);
        float returnRadius = Math.max(
                lastRadius,
                returnRadiusFloor + penSize * (0.01f + smoothStep(peakSpeedRatio) * 0.02f)
        );
        float extraReturn = clamp(returnRadius - lastRadius, 0f, penSize * 0.075f);
        // With lastRadius 3, no extra return and brakeTailStrength 0.38, the tail anchor lies
        // max(3 * 0.195, 10 * 0.028) ≈ 0.59 ahead of lastPoint, and the return anchor lies a
        // further max(3 * 0.263, 0.45) ≈ 0.79 beyond that.
        float laggedFollowDistance = Math.max(
                (lastRadius + extraReturn * 0.12f) * (0.18f + brakeTailStrength * 0.04f),
                penSize * (0.025f + brakeTailStrength * 0.008f)
        );
        float anchorDistance = Math.max(
                (lastRadius + extraReturn * 0.24f) * (0.24f + brakeTailStrength * 0.06f),
                penSize * (0.04f + brakeTailStrength * 0.012f)
        );
        float anchorInwardShift = clamp(
                penSize * (0.006f + brakeTailStrength * 0.010f),
                0f,
                penSize * 0.018f
        );
        float tailReach = clamp(penSize * (0.08f + brakeTailStrength * 0.035f), penSize * 0.06f, penSize * 0.13f);
        // Both anchors step forward along the last direction, so the tail extends past the final
        // centre point instead of ending flat on it.
        PointF tailAnchor = add(
                lastPoint,
                scale(lastDirection, laggedFollowDistance)
        );
        PointF returnAnchor = add(
                tailAnchor,
                scale(lastDirection, anchorDistance)
        );
        // The left and right return radii grow by different amounts, which keeps the tail slightly
        // asymmetric across the stroke.
        float returnLeftRadius = lastRadius + extraReturn * 0.08f + anchorInwardShift * 0.16f;
        float returnRightRadius = lastRadius + extraReturn * 0.04f + tailReach * 0.015f;
        PointF returnLeftPoint = offset(tailAnchor, lastNormal, returnLeftRadius);
        PointF returnRightPoint = offset(tailAnchor, lastNormal, -returnRightRadius);
        PointF returnAnchorLeft = offset(returnAnchor, lastNormal, lastRadius + extraReturn * 0.24f + anchorInwardShift * 0.28f);
        PointF returnAnchorRight = offset(returnAnchor, lastNormal, -(lastRadius + extraReturn * 0.14f + tailReach * 0.06f));
        // A straight ribbon from the last outline corners to the widened tail section. Passing
        // turnAmount 0 means caps appear only if the piece is shorter than about one radius.
        Path lastBody = createBodyRibbonPath(
                lastPoint,
                tailAnchor,
                leftTail,
                rightTail,
                returnLeftPoint,
                returnRightPoint,
                lastDirection,
                lastDirection,
                lastRadius,
                (returnLeftRadius + returnRightRadius) * 0.5f,
                0f
        );
        // The left side of the cap reaches much further than the right. With lastRadius 3 and
        // strength 0.38 the reaches are about 1.25 and 0.11.
        float tailLeftReach = Math.max(lastRadius * (0.38f + brakeTailStrength * 0.1f), penSize * 0.08f);
        float tailRightReach = Math.max(lastRadius * (0.03f + brakeTailStrength * 0.015f), penSize * 0.01f);
        // The far right point is also pulled toward the back normal by 18% of tailReach, so the
        // rounded tip leans to one side.
        Path lastTailReturn = createLaggedTailBodyPath(
                returnLeftPoint,
                returnRightPoint,
                returnAnchorLeft,
                returnAnchorRight,
                add(returnAnchorLeft, scale(lastDirection, tailLeftReach)),
                add(
                        add(returnAnchorRight, scale(lastDirection, tailRightReach)),
                        scale(lastNormal, -(tailReach * 0.18f))
                ),
                lastDirection,
                lastNormal,
                Math.max(tailLeftReach, tailRightReach),
                tailReach,
                anchorInwardShift
        );
        // Body and cap are unioned into one path, so the tail is committed as a single piece.
        addDrawPath(mergeLocalPaths(lastBody, lastTailReturn));
        ended = true;
    }

    @Override
    public void endWithPoint(PenPoint point) {
        // A null point finishes the stroke at the current position.
        if (point != null) {
            lineTo(point);
        }
        end();
    }

    @Override
    public RectF getBound() {
        // Bounds of everything committed so far, grown by a full pen size on each side as a margin
        // for redraw.
        RectF bound = new RectF();
        toDrawPath.computeBounds(bound, true);
        bound.left -= penSize;
        bound.right += penSize;
        bound.top -= penSize;
        bound.bottom += penSize;
        return bound;
    }

    @Override
    public float getPenSize() {
        return this.penSize;
    }

    @Override
    public float getPressureSize() {
        // Pressure size is not a separate setting for this pen, so it reports 0.
        return 0;
    }

    @Override
    public int getType() {
        return PenType.FOUNTAINPEN_WITHSPEED;
    }

    @Override
    public List<Path> getRenderPaths() {
        // This returns the live list, so later strokes and merges change what the caller sees.
        return committedPaths;
    }

    @Override
    public boolean isEmpty() {
        return !moved;
    }

    @Override
    public RectF lineTo(PenPoint point) {
        // A sample without a position is ignored and reports no dirty area.
        if (point == null || point.point == null) {
            return null;
        }

        // The first sample of a stroke acts as the down point.
        if (!moved || lastPoint == null) {
            return moveTo(point);
        }

        PointF current = new PointF(point.point.x, point.point.y);
        // Before the body exists, distance is measured from the down point so that the start
        // threshold grows; after that it is measured between consecutive raw samples.
        PointF rawReference = lastRawPoint != null ? lastRawPoint : lastPoint;
        float rawDistance = hasBody ? distance(rawReference, current) : distance(lastPoint, current);
        // Jitter is ignored without changing any state; the returned one-unit rectangle marks only
        // the sample position.
        if (rawDistance < MIN_DISTANCE) {
            return new RectF(current.x, current.y, current.x + 1f, current.y + 1f);
        }

        // Once the body has started, the stroke follows the midpoint of consecutive raw samples.
        PointF controlPoint = hasBody ? getCenterPoint(rawReference, current) : current;

        float controlDistance = distance(lastPoint, controlPoint);
        // The midpoint barely moved, but the raw point still advances so the next midpoint is
        // computed from this sample.
        if (controlDistance < MIN_DISTANCE) {
            lastRawPoint = current;
            return new RectF(controlPoint.x, controlPoint.y, controlPoint.x + 1f, controlPoint.y + 1f);
        }

        // The direction runs from the last centre to the new midpoint, and the normal is that
        // direction rotated by 90 degrees. It is the +radius side for the left outline points.
        PointF direction = normalize(new PointF(controlPoint.x - lastPoint.x, controlPoint.y - lastPoint.y));
        PointF normal = new PointF(-direction.y, direction.x);
        // Sampling updates the smoothed pressure and speed state even when the sample is then held
        // back by the start distance below.
        float sampledRadius = resolveRadius(point, rawDistance, direction);
        float currentRadius = resolveSmoothedRadius(sampledRadius, controlDistance);

        if (!hasBody) {
            // With penSize 10 and a sampled radius of 3.84, the head needs max(8.5, 8.45) = 8.5
            // units of travel from the down point.
            float minimumStartDistance = Math.max(penSize * MIN_START_DISTANCE_FACTOR, sampledRadius * 2.2f);
            if (controlDistance < minimumStartDistance) {
                lastRawPoint = current;
                return new RectF(current.x, current.y, current.x + 1f, current.y + 1f);
            }

            float limitedStartRadius = Math.min(sampledRadius, penSize * 0.5f);
            PointF startLeft = offset(controlPoint, normal, limitedStartRadius);
            PointF startRight = offset(controlPoint, normal, -limitedStartRadius);
            // The head runs from the down point to the first midpoint at full scale. Its leading
            // edge ends exactly at startLeft and startRight, where the first ribbon will begin.
            Path commitPath = createNibPath(lastPoint, controlPoint, direction, normal, limitedStartRadius, controlDistance,
                    startLeft, startRight, 1f, false);
            addDrawPath(commitPath);
            RectF bounds = new RectF();
            commitPath.computeBounds(bounds, true);
            prevSection = new PointF[3];
            lastSection = new PointF[3];
            lastUsePointIndex1 = -1;
            lastUsePointIndex2 = -1;
            lastPlUsePointIndex1 = -1;
            lastPlUsePointIndex2 = -1;
            // The stroke state moves to the end of the head so that the next segment joins its
            // edge.
            lastPoint = controlPoint;
            lastDirection = direction;
            lastNormal = normal;
            lastRadius = limitedStartRadius;
            lastLeftPoint = startLeft;
            lastRightPoint = startRight;
            lastRawPoint = current;
            lastEventTime = point.eventTime;
            hasBody = true;
            ended = false;
            strokeDistance += rawDistance;
            updateNarrowestStrokeRadius(limitedStartRadius);
            // The next body segment is unioned into this head, so the start shows no seam between
            // head and body.
            pendingNibMerge = true;
            expand(bounds, penSize);
            return bounds;
        }

        // If no path is produced, the dirty area falls back to the new centre point plus the
        // margin.
        RectF bounds = new RectF(controlPoint.x, controlPoint.y, controlPoint.x + 1f, controlPoint.y + 1f);
        // This call also moves lastPoint, lastDirection, lastNormal, lastRadius and the side
        // points to the new midpoint.
        Path commitPath = createCornerInterpolatedSegmentPath(controlPoint, direction, currentRadius, controlDistance);
        if (commitPath != null) {
            // Only the first segment after the head is merged; later segments are committed
            // separately.
            if (pendingNibMerge) {
                mergeIntoLastCommittedPath(commitPath);
                pendingNibMerge = false;
            } else {
                addDrawPath(commitPath);
            }
            commitPath.computeBounds(bounds, true);
        }

        prevSection = new PointF[3];
        lastSection = new PointF[3];
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;
        // lastRawPoint takes the raw sample, while lastPoint has already become the midpoint set
        // by the segment builder.
        lastRawPoint = current;
        lastEventTime = point.eventTime;
        hasBody = true;
        ended = false;
        strokeDistance += rawDistance;
        updateNarrowestStrokeRadius(currentRadius);
        expand(bounds, penSize);
        return bounds;
    }

    @Override
    public RectF moveTo(PenPoint point) {
        if (point == null || point.point == null) {
            return null;
        }

        // Every stroke-level value is reset here. The committed paths are kept, so several strokes
        // can accumulate until clear.
        moved = true;
        hasBody = false;
        ended = false;
        lastPoint = new PointF(point.point.x, point.point.y);
        lastRawPoint = new PointF(point.point.x, point.point.y);
        lastDirection = null;
        lastNormal = null;
        prevSection = new PointF[3];
        lastSection = new PointF[3];
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;
        // The event time is set before resolvePressure, so the first pressure never includes a
        // velocity: the target is 0.55, blended 12% toward the device pressure if there is one.
        lastEventTime = point.eventTime;
        lastVelocity = 0f;
        lastSpeedRatio = 0f;
        visualSpeedRatio = 0f;
        peakSpeedRatio = 0f;
        decelerationMemory = 0f;
        strokeDistance = 0f;
        lastPressure = resolvePressure(point, 0f);
        // With no direction yet, the angle ratio is 0.92 and the start ratio is 1.13. For penSize
        // 10 and pressure 0.55 the radius is 5 * 0.739 * 0.92 * 1.13 ≈ 3.84.
        lastRadius = pressureToRadius(lastPressure);
        narrowestStrokeRadius = lastRadius;

        // A zero-size rectangle at the down point, grown by the pen size.
        RectF bound = new RectF(lastPoint.x, lastPoint.y, lastPoint.x, lastPoint.y);
        expand(bound, penSize);
        return bound;
    }

    @Override
    public void setPenSize(float size) {
        this.penSize = size;
    }

    @Override
    public void setPressureSize(float pressureSize) {
        // Nib thickness is driven by pressure and writing speed instead.
    }

    @Override
    public void clear() {
        super.clear();
        // Nonzero winding fills areas where pieces of one stroke overlap, instead of leaving the
        // holes that even-odd filling would leave.
        toDrawPath.setFillType(Path.FillType.WINDING);
        moved = false;
        hasBody = false;
        ended = false;
        pendingNibMerge = false;
        lastPoint = null;
        lastRawPoint = null;
        lastDirection = null;
        lastNormal = null;
        lastLeftPoint = null;
        lastRightPoint = null;
        prevSection = new PointF[3];
        lastSection = new PointF[3];
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;
        lastEventTime = 0;
        lastRadius = 0f;
        lastPressure = DEFAULT_PRESSURE;
        lastVelocity = 0f;
        lastSpeedRatio = 0f;
        visualSpeedRatio = 0f;
        peakSpeedRatio = 0f;
        decelerationMemory = 0f;
        strokeDistance = 0f;
        narrowestStrokeRadius = 0f;
        committedPaths.clear();
    }

    /**
     * The pressure eases toward the new target. For example, 0.55 toward 0.765 gives 0.55 * 0.76 +
     * 0.765 * 0.24 ≈ 0.60. A shrinking width is followed slightly faster than a growing one.
     */
    private float resolveRadius(PenPoint point, float distance, PointF direction) {
        float pressure = resolvePressure(point, distance);
        float response = pressure < lastPressure ? 0.30f : 0.24f;
        lastPressure = lastPressure * (1f - response) + pressure * response;
        return pressureToRadius(lastPressure, direction);
    }

    /**
     * Returns a target pressure that falls as the stroke gets faster. It also advances the speed,
     * visual speed, peak and deceleration state, so it must be called once per accepted sample.
     */
    private float resolvePressure(PenPoint point, float distance) {
        // This is the step length as a fraction of 0.9 pen sizes, capped at 1; longer steps make
        // the blends below react faster.
        float distanceForPressure = clamp(distance / Math.max(penSize * 0.9f, 1f), 0f, 1f);
        float targetPressure = DEFAULT_PRESSURE;
        float responseRatio = 0f;
        float blend = 0.14f;

        if (lastEventTime > 0 && point.eventTime > lastEventTime) {
            float deltaTime = Math.max(1f, point.eventTime - lastEventTime);
            // The first measured sample seeds lastVelocity directly. A 5-unit step over 10 time
            // units gives 0.625, normalized speed (0.625 - 0.24) / 1.78 ≈ 0.216, response ≈ 0.142
            // and target pressure ≈ 0.85 - 0.085 = 0.765.
            float velocity = distance * 1.25f / deltaTime;
            if (lastVelocity == 0f) {
                lastVelocity = velocity;
            } else {
                // Speeding up is followed faster (14% to 22%) than slowing down (12% to 16%),
                // scaled by the step length.
                float secondOrderBlend = velocity > lastVelocity
                        ? 0.14f + distanceForPressure * 0.08f
                        : 0.12f + distanceForPressure * 0.04f;
                lastVelocity = lastVelocity * (1f - secondOrderBlend) + velocity * secondOrderBlend;
            }

            float normalizedSpeed = clamp((lastVelocity - SPEED_START) / SPEED_RANGE, 0f, 1f);
            responseRatio = (float) Math.pow(smoothStep(normalizedSpeed), 0.92);
            targetPressure = MAX_PRESSURE - 0.6f * responseRatio;
        }

        // A rising response blends at 16% to 22%; a falling or equal one keeps the fixed 14%.
        blend = responseRatio > lastSpeedRatio ? 0.16f + distanceForPressure * 0.06f : blend;
        lastSpeedRatio = lastSpeedRatio * (1f - blend) + responseRatio * blend;

        float visualBlend = responseRatio > visualSpeedRatio
                ? 0.09f + distanceForPressure * 0.04f
                : 0.05f + distanceForPressure * 0.025f;
        visualSpeedRatio = visualSpeedRatio * (1f - visualBlend) + responseRatio * visualBlend;

        // The peak decays slowly, so a later drop in speed still reads as braking several samples
        // afterwards.
        peakSpeedRatio = Math.max(peakSpeedRatio * 0.992f, responseRatio);

        // Braking only counts once the stroke is mature. With penSize 10 this ramps from 2.8 to
        // 14.3 units of travel, so a quick flick does not trigger it.
        float strokeMature = clamp((strokeDistance - penSize * 0.28f) / Math.max(penSize * 1.15f, 0.8f), 0f, 1f);
        float brakeStrength = clamp((peakSpeedRatio - 0.08f) / 0.28f, 0f, 1f);
        // The braking event scales with how far the response has dropped below the peak (fully at
        // 0.34), and with how fast the peak was (fully from 0.36).
        float brakeEvent = smoothStep(clamp((peakSpeedRatio - responseRatio) / 0.34f, 0f, 1f))
                * strokeMature
                * brakeStrength;
        // Slowing to a crawl after travelling at least half a pen size adds up to 0.46, even
        // without a strong peak.
        float returnFromFast = smoothStep(clamp((0.28f - responseRatio) / 0.16f, 0f, 1f))
                * clamp((strokeDistance - penSize * 0.5f) / Math.max(penSize * 0.9f, 0.7f), 0f, 1f)
                * 0.46f;
        float lowSpeedHold = Math.max(brakeEvent, returnFromFast);
        // The memory rises at 18% per sample and fades at 10%, so an exit widening lingers for a
        // few samples.
        float holdBlend = lowSpeedHold > decelerationMemory ? 0.18f : 0.10f;
        decelerationMemory = decelerationMemory * (1f - holdBlend) + lowSpeedHold * holdBlend;

        if (point.pressure != null) {
            // Device pressure contributes 12%. A reading of 1.0 is clamped to 0.85, so a target of
            // 0.765 becomes about 0.775.
            float devicePressure = clamp(point.pressure, MIN_PRESSURE, MAX_PRESSURE);
            targetPressure = targetPressure * 0.88f + devicePressure * 0.12f;
        }

        return targetPressure;
    }

    private float pressureToRadius(float pressure) {
        return pressureToRadius(pressure, lastDirection);
    }

    /**
     * The radius is half the pen size scaled by pressure (42% at zero up to 100% at one), by nib
     * angle (0.86 to 1), by speed thinning (down to 0.5) and by turn and phase widening, then
     * clamped. With penSize 10 it stays between 0.7 and 4.8.
     */
    private float pressureToRadius(float pressure, PointF direction) {
        float maxRadius = penSize * 0.5f;
        float angleRatio = resolveAngleRatio(direction);
        float visualStrength = smoothStep(visualSpeedRatio);
        float speedRatio = 1f - resolveSpeedImpact() * visualStrength;
        float penRatio = resolveTurnRatio(direction, visualStrength) * resolvePhaseRatio(direction);
        float radius = maxRadius * (0.42f + pressure * 0.58f) * angleRatio * speedRatio * penRatio;

        float minimumRadius = Math.max(maxRadius * 0.14f, 0.24f);
        return clamp(radius, minimumRadius, maxRadius * 0.96f);
    }

    /**
     * Speed can thin the stroke by 20% at first and by up to 50% once the stroke is long. With
     * penSize 10 this ramps from 7 to 43 units of travel.
     */
    private float resolveSpeedImpact() {
        float speedMaturity = clamp((strokeDistance - penSize * 0.7f) / Math.max(penSize * 3.6f, 1.8f), 0f, 1f);
        return 0.2f + smoothStep(speedMaturity) * 0.30f;
    }

    /**
     * The start is drawn up to 13% wider until the stroke has covered about 1.05 pen sizes or the
     * visual speed reaches 0.32. After braking it widens by up to 24%, which sharp turns reduce to
     * as little as 58% of that.
     */
    private float resolvePhaseRatio(PointF direction) {
        float startCharge = clamp(
                strokeDistance / Math.max(penSize * 1.05f, 1.5f),
                0f,
                1f
        );
        float speedBuild = clamp((visualSpeedRatio - 0.08f) / 0.24f, 0f, 1f);
        float maturity = smoothStep(Math.max(startCharge, speedBuild));
        float startRatio = 1f + (1f - maturity) * 0.13f;
        float turnRelief = 1f;
        if (direction != null && lastDirection != null) {
            float turnAmount = resolveTurnAmount(lastDirection, direction);
            float sharpness = clamp((turnAmount - 0.14f) / 0.56f, 0f, 1f);
            turnRelief = 1f - sharpness * 0.42f;
        }
        float peakRecovery = smoothStep(clamp((0.30f - visualSpeedRatio) / 0.18f, 0f, 1f))
                * clamp((strokeDistance - penSize * 0.75f) / Math.max(penSize * 1.2f, 0.8f), 0f, 1f);
        float exitRecovery = Math.max(decelerationMemory * 0.24f, peakRecovery * 0.14f) * turnRelief;
        return startRatio * (1f + exitRecovery);
    }

    /**
     * The first radius passes through unchanged. After that, each step moves 22% to 28% of the way
     * down or 14% to 19% of the way up, within a size-dependent limit. With penSize 10, last 3,
     * sampled 2 and a 6-unit step, the result is 2.75 (the floor is 2.56).
     */
    private float resolveSmoothedRadius(float sampledRadius, float distance) {
        if (!hasBody || lastRadius <= 0f) {
            return sampledRadius;
        }

        float stepRatio = clamp(distance / Math.max(penSize * 1.2f, 1f), 0f, 1f);
        float appliedRadius = sampledRadius < lastRadius
                ? lastRadius + (sampledRadius - lastRadius) * (0.22f + stepRatio * 0.06f)
                : lastRadius + (sampledRadius - lastRadius) * (0.14f + stepRatio * 0.05f);

        float maxDrop = penSize * (0.018f + stepRatio * 0.052f);
        float maxRise = penSize * (0.012f + stepRatio * 0.036f);
        return clamp(appliedRadius, lastRadius - maxDrop, lastRadius + maxRise);
    }

    private void updateNarrowestStrokeRadius(float radius) {
        // Zero or less means no radius has been recorded yet, so the first value is taken as it
        // is.
        if (narrowestStrokeRadius <= 0f) {
            narrowestStrokeRadius = radius;
            return;
        }
        narrowestStrokeRadius = Math.min(narrowestStrokeRadius, radius);
    }

    /**
     * Fast, sharp corners get one or two extra samples along a curve between the two centres, so
     * the outline bends instead of kinking. Each sample is drawn as its own segment and advances
     * the stroke state before the next.
     */
    private Path createCornerInterpolatedSegmentPath(
            PointF currentPoint,
            PointF currentDirection,
            float currentRadius,
            float distance
    ) {
        float turnAmount = resolveTurnAmount(lastDirection, currentDirection);
        float localRadius = Math.max(lastRadius, currentRadius);
        int insertCount = resolveCornerInterpolationCount(turnAmount, distance, localRadius);
        if (insertCount == 0) {
            return createBodyGeometrySegmentPath(currentPoint, currentDirection, currentRadius);
        }

        PointF startPoint = new PointF(lastPoint.x, lastPoint.y);
        PointF startDirection = new PointF(lastDirection.x, lastDirection.y);
        float startRadius = lastRadius;
        // Curve handles stay short near corners. With distance 20, radius 3 and penSize 10 the
        // handle is min(7.6, 7.2, 16) = 7.2.
        float controlDistance = Math.min(distance * 0.38f, Math.min(localRadius * 2.4f, penSize * 1.6f));
        float[] sampleRatios = insertCount == 2
                ? new float[]{0.38f, 0.68f}
                : new float[]{0.55f};

        Path[] paths = new Path[sampleRatios.length + 1];
        int pathIndex = 0;

        // The samples chain: each createBodyGeometrySegmentPath call moves lastPoint, so
        // stepDistance is measured from the previous inserted sample.
        for (float ratio : sampleRatios) {
            PointF point = cubicHermitePoint(startPoint, currentPoint, startDirection, currentDirection, controlDistance, ratio);
            float stepDistance = distance(lastPoint, point);
            // A skipped sample leaves a null slot, which mergeLocalPaths ignores. The array holds
            // one more slot than there are samples, so the final segment always fits.
            if (stepDistance < MIN_DISTANCE || distance(point, currentPoint) < MIN_DISTANCE * 0.5f) {
                continue;
            }

            PointF direction = cubicHermiteDirection(startPoint, currentPoint, startDirection, currentDirection, controlDistance, ratio);
            // The radius eases from the old value to the new one along the curve, then obeys the
            // same per-step limits as the main smoothing.
            float interpolatedRadius = startRadius + (currentRadius - startRadius) * smoothStep(ratio);
            float segmentRadius = clampSegmentRadius(lastRadius, interpolatedRadius, stepDistance);
            paths[pathIndex] = createBodyGeometrySegmentPath(point, direction, segmentRadius);
            pathIndex++;
        }

        paths[pathIndex] = createBodyGeometrySegmentPath(currentPoint, currentDirection, currentRadius);
        return mergeLocalPaths(paths);
    }

    /**
     * Only turns between about 92 and 143 degrees, made at speed over a long enough step, qualify.
     * For example, turn 0.8 with speed ratio 0.68 and a long step gives strength ≈ 0.83, which
     * yields two samples if the step is also longer than 1.6 pen sizes.
     */
    private int resolveCornerInterpolationCount(float turnAmount, float distance, float localRadius) {
        if (lastDirection == null || turnAmount <= CORNER_INTERPOLATION_TURN_START || turnAmount >= FOLD_BACK_TURN_START) {
            return 0;
        }
        if (lastSpeedRatio <= CORNER_INTERPOLATION_SPEED_START) {
            return 0;
        }

        float minimumDistance = Math.max(penSize * 0.85f, localRadius * 2.2f);
        if (distance <= minimumDistance) {
            return 0;
        }

        float turnStrength = smoothStep(clamp((turnAmount - CORNER_INTERPOLATION_TURN_START) / 0.38f, 0f, 1f));
        float speedStrength = smoothStep(clamp((lastSpeedRatio - CORNER_INTERPOLATION_SPEED_START) / 0.36f, 0f, 1f));
        float distanceStrength = smoothStep(clamp((distance - minimumDistance)
                / Math.max(penSize * 1.2f, localRadius * 1.8f), 0f, 1f));
        float strength = turnStrength * speedStrength * distanceStrength;

        if (strength >= CORNER_INTERPOLATION_STRENGTH_TWO && turnAmount > 0.68f && distance > penSize * 1.6f) {
            return 2;
        }
        if (strength >= CORNER_INTERPOLATION_STRENGTH_ONE) {
            return 1;
        }

        return 0;
    }

    /**
     * Builds the ribbon and joint from the current outline corners to the new centre, then makes
     * the new centre the stroke state. Callers rely on that state change.
     */
    private Path createBodyGeometrySegmentPath(PointF currentPoint, PointF currentDirection, float currentRadius) {
        PointF currentNormal = new PointF(-currentDirection.y, currentDirection.x);
        float turnAmount = resolveTurnAmount(lastDirection, currentDirection);
        // The sign of the cross product picks the side that gets the corner boost; straight travel
        // gives no boost.
        float cross = lastDirection.x * currentDirection.y - lastDirection.y * currentDirection.x;
        float localRadius = Math.max(lastRadius, currentRadius);
        // With radius 3 and turn 0.6, turn strength is 0.5 and the boost is 3 * 0.19 = 0.57,
        // within the range 0.1 to 1.02.
        float cornerBoost = resolveCornerBoost(localRadius, lastDirection, currentDirection);
        float leftCornerBoost = cross > 0f ? cornerBoost : 0f;
        float rightCornerBoost = cross < 0f ? cornerBoost : 0f;
        PointF currentLeft = offset(currentPoint, currentNormal, currentRadius + leftCornerBoost);
        PointF currentRight = offset(currentPoint, currentNormal, -(currentRadius + rightCornerBoost));

        Path ribbonPath = createBodyRibbonPath(lastPoint, currentPoint, lastLeftPoint, lastRightPoint, currentLeft, currentRight, lastDirection, currentDirection, lastRadius, currentRadius, turnAmount);
        Path joinPath = createBodyJoinPath(lastPoint, currentPoint, lastLeftPoint, lastRightPoint, currentLeft, currentRight, lastDirection, currentDirection, lastRadius, currentRadius, turnAmount);
        Path path = mergeLocalPaths(ribbonPath, joinPath);

        lastPoint = currentPoint;
        lastDirection = currentDirection;
        lastNormal = currentNormal;
        lastRadius = currentRadius;
        lastLeftPoint = currentLeft;
        lastRightPoint = currentRight;

        return path;
    }

    /**
     * Uses the same step-dependent drop and rise limits as resolveSmoothedRadius. A non-positive
     * previous radius disables the limit.
     */
    private float clampSegmentRadius(float previousRadius, float nextRadius, float distance) {
        if (previousRadius <= 0f) {
            return nextRadius;
        }
        float stepRatio = clamp(distance / Math.max(penSize * 1.2f, 1f), 0f, 1f);
        float maxDrop = penSize * (0.018f + stepRatio * 0.052f);
        float maxRise = penSize * (0.012f + stepRatio * 0.036f);
        return clamp(nextRadius, previousRadius - maxDrop, previousRadius + maxRise);
    }

    /**
     * Travel along the nib's wide axis gives 1.0, and travel across it gives 0.86; before a
     * direction exists the value is 0.92.
     */
    private float resolveAngleRatio(PointF direction) {
        if (direction == null) {
            return 0.92f;
        }

        float widthAlignment = Math.abs(direction.x * NIB_WIDE_AXIS.x + direction.y * NIB_WIDE_AXIS.y);
        return 0.86f + (float) Math.pow(widthAlignment, 0.7) * 0.14f;
    }

    /**
     * Turns widen the stroke by up to 24%. The effect ramps over turn amounts 0.08 to 0.5, is cut
     * by up to 58% at high visual speed, and grows from 72% to its full value over the first 1.8
     * pen sizes.
     */
    private float resolveTurnRatio(PointF direction, float visualStrength) {
        if (direction == null || lastDirection == null) {
            return 1f;
        }

        float turnAmount = resolveTurnAmount(lastDirection, direction);
        float turnStrength = clamp((turnAmount - 0.08f) / 0.42f, 0f, 1f);
        float curveBoost = smoothStep(turnStrength) * 0.24f * (1f - visualStrength * 0.58f);
        float fastReliefGate = smoothStep(clamp(strokeDistance / Math.max(penSize * 1.8f, 1.2f), 0f, 1f));
        float fastRelief = (0.72f + fastReliefGate * 0.28f) * curveBoost;
        return 1f + fastRelief;
    }

    /**
     * Places three points around a centre: a wing behind and a wing ahead on the back-normal side,
     * and a snout slightly ahead on the normal side. All three are shifted toward the back normal
     * by 14% of the radius, then pushed 0.35 away from the centre.
     */
    private PointF[] createBodySection(PointF point, PointF direction, float radius) {
        PointF normal = new PointF(-direction.y, direction.x);
        PointF backNormal = scale(normal, -1f);
        float bellyShift = radius * 0.14f;
        PointF leftWing = add(
                add(pointOnVector(point, direction, -radius * 0.44f), scale(backNormal, radius * 0.84f)),
                scale(backNormal, bellyShift)
        );
        PointF snout = add(
                add(pointOnVector(point, direction, radius * 0.08f), scale(normal, radius * 1.02f)),
                scale(backNormal, bellyShift)
        );
        PointF rightWing = add(
                add(pointOnVector(point, direction, radius * 0.36f), scale(backNormal, radius * 0.64f)),
                scale(backNormal, bellyShift)
        );
        return new PointF[]{
                moveAwayFromCenter(point, leftWing, 0.35f),
                moveAwayFromCenter(point, snout, 0.35f),
                moveAwayFromCenter(point, rightWing, 0.35f)
        };
    }

    /**
     * Pairwise midpoints; the second section must have at least as many points as the first.
     */
    private PointF[] averageSection(PointF[] first, PointF[] second) {
        PointF[] result = new PointF[first.length];
        for (int i = 0; i < first.length; i++) {
            result[i] = getCenterPoint(first[i], second[i]);
        }
        return result;
    }

    /**
     * Joins three sections into a patch. The edge chosen on each side decides between a crossing
     * and a smooth patch. A triangle closure is added for the previous section when its edge
     * changed, and for the anchor when the edge changes or the turn passes 0.35. Null means no
     * edge could be chosen.
     */
    private SegmentResult createSegmentResult(
            PointF[] previous,
            PointF[] anchor,
            PointF[] next,
            float turnRatio
    ) {
        int[] lineA = getSelectedLineIndex(previous, anchor);
        int[] lineB = getSelectedLineIndex(anchor, next);
        if (lineA[0] == -1 || lineA[1] == -1 || lineB[0] == -1 || lineB[1] == -1) {
            return null;
        }

        boolean lineCross = isLineCross(previous[lineA[0]], previous[lineA[1]], next[lineB[0]], next[lineB[1]]);
        Path current = lineCross
                ? createCrossPatch(previous, anchor, next, lineA, lineB)
                : createSmoothPatch(previous, anchor, next, lineA, lineB);

        if (current == null) {
            return null;
        }

        Path last = null;
        if (lastUsePointIndex1 != -1 && lastUsePointIndex2 != -1 && !isSameEdge(lastUsePointIndex1, lastUsePointIndex2, lineA[0], lineA[1])) {
            last = createExpandedSectionPatch(previous, 0f);
        }

        Path plus = null;
        if (lineA[0] != lineB[0] || lineA[1] != lineB[1] || turnRatio > 0.35f) {
            float expandCurrent = turnRatio > 0.58f ? 0.48f : 0.24f;
            plus = createExpandedSectionPatch(anchor, expandCurrent);
        }
        return new SegmentResult(current, last, plus, lineA[0], lineA[1], lineB[0], lineB[1]);
    }

    /**
     * The orientation of the second end point against the first edge decides which end points pair
     * up. The two quadratic sides then bend through the matching anchor points without twisting
     * the quad.
     */
    private Path createCrossPatch(
            PointF[] previous,
            PointF[] anchor,
            PointF[] next,
            int[] lineA,
            int[] lineB
    ) {
        Path path = new Path();
        PointF a1 = previous[lineA[0]];
        PointF a2 = previous[lineA[1]];
        PointF b1 = next[lineB[0]];
        PointF b2 = next[lineB[1]];
        PointF v1 = new PointF(a2.x - a1.x, a2.y - a1.y);
        PointF v2 = new PointF(b1.x - a1.x, b1.y - a1.y);
        if (v1.x * v2.y - v1.y * v2.x < 0) {
            path.moveTo(a1.x, a1.y);
            path.quadTo(anchor[lineA[0]].x, anchor[lineA[0]].y, b2.x, b2.y);
            path.lineTo(a2.x, a2.y);
            path.quadTo(anchor[lineA[1]].x, anchor[lineA[1]].y, b1.x, b1.y);
        } else {
            path.moveTo(a1.x, a1.y);
            path.quadTo(anchor[lineA[0]].x, anchor[lineA[0]].y, b1.x, b1.y);
            path.lineTo(a2.x, a2.y);
            path.quadTo(anchor[lineA[1]].x, anchor[lineA[1]].y, b2.x, b2.y);
        }
        path.close();
        return path;
    }

    /**
     * Each long side bends toward where the previous and next edge lines meet. If the lines are
     * parallel or meet more than MAX_CONTROL_DISTANCE from the start point, a cubic through the
     * anchor points is used instead.
     */
    private Path createSmoothPatch(
            PointF[] previous,
            PointF[] anchor,
            PointF[] next,
            int[] lineA,
            int[] lineB
    ) {
        PointF i1 = getIntersectionPoint(previous[lineA[0]], anchor[lineA[0]], anchor[lineB[0]], next[lineB[0]]);
        PointF i2 = getIntersectionPoint(previous[lineA[1]], anchor[lineA[1]], anchor[lineB[1]], next[lineB[1]]);

        boolean useLine1 = i1 == null || distance(i1, previous[lineA[0]]) > MAX_CONTROL_DISTANCE;
        boolean useLine2 = i2 == null || distance(i2, previous[lineA[1]]) > MAX_CONTROL_DISTANCE;

        Path path = new Path();
        path.moveTo(previous[lineA[0]].x, previous[lineA[0]].y);
        path.lineTo(previous[lineA[1]].x, previous[lineA[1]].y);

        if (useLine2) {
            path.cubicTo(
                    anchor[lineA[1]].x,
                    anchor[lineA[1]].y,
                    anchor[lineB[1]].x,
                    anchor[lineB[1]].y,
                    next[lineB[1]].x,
                    next[lineB[1]].y
            );
        } else {
            path.quadTo(i2.x, i2.y, next[lineB[1]].x, next[lineB[1]].y);
        }

        path.lineTo(next[lineB[0]].x, next[lineB[0]].y);

        if (useLine1) {
            path.cubicTo(
                    anchor[lineB[0]].x,
                    anchor[lineB[0]].y,
                    anchor[lineA[0]].x,
                    anchor[lineA[0]].y,
                    previous[lineA[0]].x,
                    previous[lineA[0]].y
            );
        } else {
            path.quadTo(i1.x, i1.y, previous[lineA[0]].x, previous[lineA[0]].y);
        }
        path.close();
        return path;
    }

    /**
     * Tests each triangle edge for whether the next section's vertex lies on its negative-cross
     * side, and combines the hits into one index pair. For example, edges 0-1 and 1-2 give (0, 2),
     * 0-1 and 2-0 give (2, 1), and no hits leave (-1, -1).
     */
    private int[] getSelectedLineIndex(PointF[] previous, PointF[] anchor) {
        int[] indices = new int[]{-1, -1};
        PointF v1 = new PointF(previous[1].x - previous[0].x, previous[1].y - previous[0].y);
        PointF v2 = new PointF(anchor[0].x - previous[0].x, anchor[0].y - previous[0].y);
        if (v1.x * v2.y - v1.y * v2.x < 0) {
            indices[0] = 0;
            indices[1] = 1;
        }

        v1 = new PointF(previous[2].x - previous[1].x, previous[2].y - previous[1].y);
        v2 = new PointF(anchor[1].x - previous[1].x, anchor[1].y - previous[1].y);
        if (v1.x * v2.y - v1.y * v2.x < 0) {
            if (indices[0] == -1) {
                indices[0] = 1;
                indices[1] = 2;
            } else {
                indices[0] = 0;
                indices[1] = 2;
            }
        }

        v1 = new PointF(previous[0].x - previous[2].x, previous[0].y - previous[2].y);
        v2 = new PointF(anchor[2].x - previous[2].x, anchor[2].y - previous[2].y);
        if (v1.x * v2.y - v1.y * v2.x < 0) {
            if (indices[0] == -1) {
                indices[0] = 2;
                indices[1] = 0;
            } else if (indices[0] == 0) {
                indices[0] = 2;
                indices[1] = 1;
            } else {
                indices[0] = 1;
                indices[1] = 0;
            }
        }
        return indices;
    }

    /**
     * Intersection of the two infinite lines, returned as a point on the first one. Lines closer
     * to parallel than a 0.001 cross product give null.
     */
    private static PointF getIntersectionPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
        float denominator = (p2.x - p1.x) * (p4.y - p3.y) - (p2.y - p1.y) * (p4.x - p3.x);
        if (Math.abs(denominator) < 0.001f) {
            return null;
        }
        float t = ((p3.x - p1.x) * (p4.y - p3.y) - (p3.y - p1.y) * (p4.x - p3.x)) / denominator;
        return new PointF(
                p1.x + t * (p2.x - p1.x),
                p1.y + t * (p2.y - p1.y)
        );
    }

    private static boolean isLineCross(PointF p1, PointF p2, PointF p3, PointF p4) {
        return linesIntersect(p1, p2, p3, p4);
    }

    /**
     * A bounding-box check rejects far-apart segments. The straddle test then uses >= 0, so
     * segments that only touch or lie on one line still count as crossing.
     */
    private static boolean linesIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        float minX12 = Math.min(p1.x, p2.x);
        float maxX12 = Math.max(p1.x, p2.x);
        float minY12 = Math.min(p1.y, p2.y);
        float maxY12 = Math.max(p1.y, p2.y);
        float minX34 = Math.min(p3.x, p4.x);
        float maxX34 = Math.max(p3.x, p4.x);
        float minY34 = Math.min(p3.y, p4.y);
        float maxY34 = Math.max(p3.y, p4.y);

        if (maxX12 < minX34 || maxY12 < minY34 || minX12 > maxX34 || minY12 > maxY34) {
            return false;
        }

        return cross(p3, p2, p1) * cross(p2, p4, p1) >= 0
                && cross(p1, p4, p3) * cross(p4, p2, p3) >= 0;
    }

    /**
     * The z component of (p1 - origin) × (p2 - origin); its sign says on which side of origin→p1
     * the point p2 lies.
     */
    private static float cross(PointF p1, PointF p2, PointF origin) {
        return (p1.x - origin.x) * (p2.y - origin.y) - (p2.x - origin.x) * (p1.y - origin.y);
    }

    /**
     * Draws the triangle with each vertex pushed outward from the centroid by expand; zero keeps
     * it unchanged.
     */
    private static Path createExpandedSectionPatch(PointF[] points, float expand) {
        PointF centroid = new PointF(
                (points[0].x + points[1].x + points[2].x) / 3f,
                (points[0].y + points[1].y + points[2].y) / 3f
        );
        PointF p0 = moveAwayFromCenter(centroid, points[0], expand);
        PointF p1 = moveAwayFromCenter(centroid, points[1], expand);
        PointF p2 = moveAwayFromCenter(centroid, points[2], expand);

        Path path = new Path();
        path.moveTo(p0.x, p0.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.close();
        return path;
    }

    /**
     * Vertices are visited in the order a, b, d, c, so a-b and c-d form opposite edges of the
     * quad.
     */
    private static Path createBridgePatch(PointF a, PointF b, PointF c, PointF d) {
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(d.x, d.y);
        path.lineTo(c.x, c.y);
        path.close();
        return path;
    }

    private static Path createTailTransitionPatch(
            PointF bodyLeft,
            PointF bodyRight,
            PointF tailRight,
            PointF tailLeft,
            PointF direction,
            float tailDistance
    ) {
        // Controls lead forward 58% and recover backward 34% of the reach. The reach is at least
        // 0.18, so very short tails still curve.
        float tailReach = Math.max(tailDistance * 0.72f, 0.18f);
        float forwardShift = tailReach * 0.58f;
        float recoverShift = tailReach * 0.34f;

        PointF bodyLeftControl = add(bodyLeft, scale(direction, forwardShift));
        PointF tailRightControl = add(tailRight, scale(direction, -recoverShift));
        PointF tailLeftControl = add(tailLeft, scale(direction, -recoverShift));
        PointF bodyRightControl = add(bodyRight, scale(direction, forwardShift));

        Path path = new Path();
        path.moveTo(bodyLeft.x, bodyLeft.y);
        path.cubicTo(
                bodyLeftControl.x,
                bodyLeftControl.y,
                tailRightControl.x,
                tailRightControl.y,
                tailRight.x,
                tailRight.y
        );
        path.lineTo(tailLeft.x, tailLeft.y);
        path.cubicTo(
                tailLeftControl.x,
                tailLeftControl.y,
                bodyRightControl.x,
                bodyRightControl.y,
                bodyRight.x,
                bodyRight.y
        );
        path.close();
        return path;
    }

    /**
     * Outline of one stroke piece: a start edge or cap from left0 to right0, the right side, an
     * end edge or cap from right1 to left1, and the left side back. Null is returned if any side
     * point is missing.
     */
    private static Path createBodyRibbonPath(
            PointF start,
            PointF end,
            PointF left0,
            PointF right0,
            PointF left1,
            PointF right1,
            PointF direction0,
            PointF direction1,
            float radius0,
            float radius1,
            float turnAmount
    ) {
        if (left0 == null || right0 == null || left1 == null || right1 == null) {
            return null;
        }

        float distance = distance(start, end);
        float localRadius = Math.max(radius0, radius1);
        // Sharper turns shorten the handles. With distance 10, radius 3 and no turn, the handle is
        // min(5.2, 7.2) = 5.2, the sides are cubic, and neither end is capped.
        float turnStrength = smoothStep(clamp(turnAmount / OUTER_ARC_MAX_TURN, 0f, 1f));
        float handleLength = Math.min(
                distance * (0.52f - turnStrength * 0.14f),
                localRadius * (2.4f - turnStrength * 0.58f)
        );
        // Near fold-back turns, or when the piece is shorter than about 0.72 to 0.94 radii, the
        // sides become straight lines to avoid loops.
        boolean useLeftCurve = turnAmount < OUTER_ARC_MAX_TURN
                && distance > localRadius * (0.72f + turnStrength * 0.22f);
        // The end cap uses a slightly larger length threshold (0.92 radii) than the start cap
        // (0.72 radii).
        boolean capStart = turnAmount >= TURN_BACK_CAP_START || distance < localRadius * 0.72f;
        boolean capEnd = turnAmount >= TURN_BACK_CAP_START || distance < localRadius * 0.92f;

        Path path = new Path();
        path.moveTo(left0.x, left0.y);
        if (capStart) {
            addRoundedSegmentCap(path, start, left0, right0, scale(direction0, -1f), localRadius, turnAmount);
        } else {
            path.lineTo(right0.x, right0.y);
        }
        if (useLeftCurve) {
            path.cubicTo(
                    add(right0, scale(direction0, handleLength)).x,
                    add(right0, scale(direction0, handleLength)).y,
                    add(right1, scale(direction1, -handleLength)).x,
                    add(right1, scale(direction1, -handleLength)).y,
                    right1.x,
                    right1.y
            );
            if (capEnd) {
                addRoundedSegmentCap(path, end, right1, left1, direction1, localRadius, turnAmount);
            } else {
                path.lineTo(left1.x, left1.y);
            }
            path.cubicTo(
                    add(left1, scale(direction1, -handleLength)).x,
                    add(left1, scale(direction1, -handleLength)).y,
                    add(left0, scale(direction0, handleLength)).x,
                    add(left0, scale(direction0, handleLength)).y,
                    left0.x,
                    left0.y
            );
        } else {
            path.lineTo(right1.x, right1.y);
            if (capEnd) {
                addRoundedSegmentCap(path, end, right1, left1, direction1, localRadius, turnAmount);
            } else {
                path.lineTo(left1.x, left1.y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Dot for a tap, drawn as a short nib stroke across the nib's wide axis with a round cap at
     * the front. Its radius is at least the larger of 0.18 pen sizes and 0.75, and at most half
     * the pen size.
     */
    private Path createTapDotPath(PointF point) {
        float tapRadius = pressureToRadius(lastPressure, null);
        tapRadius = clamp(tapRadius, Math.max(penSize * 0.18f, 0.75f), penSize * 0.5f);
        float tapLength = Math.max(tapRadius * 1.28f, penSize * 0.42f);
        PointF direction = normalize(new PointF(-NIB_WIDE_AXIS.y, NIB_WIDE_AXIS.x));
        PointF normal = new PointF(-direction.y, direction.x);
        // The dot spans from 42% of its length behind the point to 58% ahead, so it sits slightly
        // forward of the touch.
        PointF start = add(point, scale(direction, -tapLength * 0.42f));
        PointF end = add(point, scale(direction, tapLength * 0.58f));
        PointF left = offset(end, normal, tapRadius);
        PointF right = offset(end, normal, -tapRadius);
        Path ribbon = createNibPath(start, end, direction, normal, tapRadius, tapLength, left, right, 0.92f, false);
        Path tail = createForwardRoundCapPath(end, left, right, direction, tapRadius * 1.08f);
        return mergeLocalPaths(ribbon, tail);
    }

    /**
     * A single quadratic from left to right bulges forward through a tip about 0.92 radius ahead
     * of the centre.
     */
    private static Path createForwardRoundCapPath(PointF center, PointF left, PointF right, PointF direction, float radius) {
        Path path = new Path();
        path.moveTo(left.x, left.y);
        PointF tip = add(center, scale(direction, Math.max(radius * 0.92f, 0.18f)));
        path.quadTo(tip.x, tip.y, right.x, right.y);
        path.close();
        return path;
    }

    /**
     * Tail cap outline from the inset return points. The left side bulges out to a rounded tip
     * between the far points; the right side returns through a small outward bulge.
     */
    private static Path createLaggedTailBodyPath(
            PointF insetLeft,
            PointF insetRight,
            PointF capLeft,
            PointF capRight,
            PointF farLeft,
            PointF farRight,
            PointF direction,
            PointF normal,
            float radius,
            float tailDistance,
            float inwardShift
    ) {
        PointF backNormal = scale(normal, -1f);
        PointF leftStart = add(insetLeft, scale(direction, radius * 0.14f));
        PointF leftFirst = add(capLeft, scale(direction, -radius * 0.10f));
        PointF leftBelly = add(capLeft, scale(direction, radius * 0.20f));
        float minBulge = radius * 0.015f;
        leftBelly = add(leftBelly, scale(normal, Math.max(inwardShift * 0.22f, minBulge)));

        float rightForward = radius * 0.08f;
        // The cap's half-width is half the gap between the far points, but at least max(0.08
        // radius, 0.12), so the tip never collapses.
        float capDistance = distance(farLeft, farRight) * 0.5f;
        capDistance = Math.max(capDistance, Math.max(rightForward, 0.12f));
        PointF capCenter = getCenterPoint(farLeft, farRight);
        PointF leftCapCenter = add(capCenter, scale(normal, capDistance));
        PointF rightCapCenter = add(capCenter, scale(backNormal, capDistance));
        PointF capInnerHandle = add(leftCapCenter, scale(direction, -capDistance * 0.42f));
        PointF capOuterHandle = add(rightCapCenter, scale(direction, -capDistance * 0.42f));
        PointF capTipOuter = add(
                add(capCenter, scale(direction, capDistance * 0.96f)),
                scale(normal, Math.max(inwardShift * 0.68f, capDistance * 0.20f))
        );
        // Cubic handle factor approximating a quarter circle.
        float capHandle = capDistance * 0.5522848f;
        PointF capTipControlA = add(leftCapCenter, scale(direction, capHandle));
        PointF capTipControlB = add(capTipOuter, scale(normal, capHandle * 0.74f));
        PointF capTipControlC = add(capTipOuter, scale(backNormal, capHandle * 0.50f));
        // The lower tip control is nudged back toward the normal, which keeps the rounded tip from
        // overshooting on the right.
        capTipControlC = add(capTipControlC, scale(normal, capHandle * 0.18f));
        PointF capTipControlD = add(rightCapCenter, scale(direction, capHandle));

        PointF rightReturnHandle = add(
                add(capRight, scale(direction, rightForward)),
                scale(backNormal, Math.max(tailDistance * 0.12f, minBulge))
        );
        PointF rightBackHandle = add(capRight, scale(direction, -radius * 0.34f));
        PointF insetRightHandle = add(insetRight, scale(direction, radius * 0.10f));

        Path path = new Path();
        path.moveTo(insetLeft.x, insetLeft.y);
        path.cubicTo(
                leftStart.x,
                leftStart.y,
                leftFirst.x,
                leftFirst.y,
                capLeft.x,
                capLeft.y
        );
        path.cubicTo(
                leftBelly.x,
                leftBelly.y,
                capInnerHandle.x,
                capInnerHandle.y,
                leftCapCenter.x,
                leftCapCenter.y
        );
        path.cubicTo(
                capTipControlA.x,
                capTipControlA.y,
                capTipControlB.x,
                capTipControlB.y,
                capTipOuter.x,
                capTipOuter.y
        );
        path.cubicTo(
                capTipControlC.x,
                capTipControlC.y,
                capTipControlD.x,
                capTipControlD.y,
                rightCapCenter.x,
                rightCapCenter.y
        );
        path.cubicTo(
                capOuterHandle.x,
                capOuterHandle.y,
                rightReturnHandle.x,
                rightReturnHandle.y,
                capRight.x,
                capRight.y
        );
        path.cubicTo(
                rightBackHandle.x,
                rightBackHandle.y,
                insetRightHandle.x,
                insetRightHandle.y,
                insetRight.x,
                insetRight.y
        );
        path.close();
        return path;
    }

    /**
     * The pieces are chosen by turn size: below 0.12 no joint is needed, from 0.9 the fold-back
     * shape is used, and in between a join patch is placed around the midpoint of the two segment
     * centres.
     */
    private static Path createBodyJoinPath(
            PointF leftPoint,
            PointF rightPoint,
            PointF left0,
            PointF right0,
            PointF left1,
            PointF right1,
            PointF direction0,
            PointF direction1,
            float radius0,
            float radius1,
            float turnAmount
    ) {
        if (turnAmount < 0.12f) {
            return null;
        }
        if (turnAmount >= FOLD_BACK_TURN_START) {
            return createFoldBackTurnPath(leftPoint, rightPoint, left0, right0, left1, right1, radius0, radius1, turnAmount);
        }

        float localRadius = Math.max(radius0, radius1);
        PointF centerPoint = getCenterPoint(leftPoint, rightPoint);
        return createJoinPatch(centerPoint, left0, right0, left1, right1, localRadius, direction0, direction1, turnAmount);
    }

    /**
     * Unions the non-empty paths in order. If a union fails, the path is appended without merging.
     * The first path is copied, so callers' paths are not changed. Returns null when every input
     * is null or empty.
     */
    private static Path mergeLocalPaths(Path... paths) {
        Path merged = null;
        for (Path path : paths) {
            if (path == null || path.isEmpty()) {
                continue;
            }

            if (merged == null) {
                merged = new Path(path);
                merged.setFillType(Path.FillType.WINDING);
                continue;
            }

            Path next = new Path();
            if (next.op(merged, path, Path.Op.UNION)) {
                next.setFillType(Path.FillType.WINDING);
                merged = next;
            } else {
                merged.addPath(path);
            }
        }
        return merged;
    }

    private void addDrawPath(Path drawPath) {
        // The argument's fill type is changed as well. A copy is committed, so later edits to the
        // caller's path do not reach the stored shape.
        drawPath.setFillType(Path.FillType.WINDING);
        Path committedPath = new Path(drawPath);
        committedPath.setFillType(Path.FillType.WINDING);
        committedPaths.add(committedPath);
        toDrawPath.addPath(committedPath);
        toDrawPath.setFillType(Path.FillType.WINDING);
        // The same copy goes into all three collections, which keeps them in step for
        // mergeIntoLastCommittedPath.
        getCurrentToDrawPath().add(committedPath);
    }

    private void mergeIntoLastCommittedPath(Path newPath) {
        // With nothing committed yet, the new path is simply committed.
        if (committedPaths.isEmpty()) {
            addDrawPath(newPath);
            return;
        }

        Path lastPath = committedPaths.remove(committedPaths.size() - 1);
        Path mergedPath = mergeLocalPaths(lastPath, newPath);
        // A failed union still keeps both shapes, by appending one to the other.
        if (mergedPath == null) {
            mergedPath = new Path(lastPath);
            mergedPath.addPath(newPath);
            mergedPath.setFillType(Path.FillType.WINDING);
        }

        if (!getCurrentToDrawPath().isEmpty()) {
            getCurrentToDrawPath().remove(getCurrentToDrawPath().size() - 1);
        }

        committedPaths.add(mergedPath);
        getCurrentToDrawPath().add(mergedPath);
        // toDrawPath is reset and refilled from committedPaths, so the replaced path is not drawn
        // twice.
        rebuildToDrawPath();
    }

    /**
     * Scans from the newest committed path to the oldest and unions any path whose overlap with
     * the new shape passes shouldMergeOverlap. The merged result replaces the entries it absorbed
     * and is appended once at the end.
     */
    private Path absorbRecentOverlaps(Path drawPath) {
        Path current = new Path(drawPath);
        current.setFillType(Path.FillType.WINDING);

        for (int i = committedPaths.size() - 1; i >= 0; i--) {
            Path prev = committedPaths.get(i);
            Path intersection = new Path();
            // A failed intersection skips that path without merging.
            if (!intersection.op(prev, current, Path.Op.INTERSECT)) {
                continue;
            }
            Path overlap = intersection;
            if (overlap.isEmpty()) {
                continue;
            }
            int ageFromLatest = committedPaths.size() - 1 - i;
            if (!shouldMergeOverlap(prev, current, overlap, ageFromLatest)) {
                continue;
            }
            Path mergedPath = new Path();
            if (!mergedPath.op(prev, current, Path.Op.UNION)) {
                continue;
            }
            committedPaths.remove(i);
            mergedPath.setFillType(Path.FillType.WINDING);
            current = mergedPath;
            // Restart the scan from the newest path after a merge.
            i = committedPaths.size();
        }

        committedPaths.add(current);
        return current;
    }

    /**
     * Treats small, thin or edge-hugging overlaps as seams worth merging. With penSize 10, an
     * overlap of area up to 8 or thickness up to 5.6 always qualifies. Seams among the three
     * newest paths qualify up to 14.56 thick if elongated at least 1.4 times and touching an edge.
     */
    private boolean shouldMergeOverlap(Path prevPath, Path currentPath, Path overlapPath, int ageFromLatest) {
        RectF prevBounds = new RectF();
        prevPath.computeBounds(prevBounds, true);
        RectF currentBounds = new RectF();
        currentPath.computeBounds(currentBounds, true);
        RectF overlapBounds = new RectF();
        overlapPath.computeBounds(overlapBounds, true);

        float overlapWidth = overlapBounds.width();
        float overlapHeight = overlapBounds.height();
        float overlapArea = overlapWidth * overlapHeight;
        float minOverlapSize = Math.min(overlapWidth, overlapHeight);
        float aspectRatio = Math.max(overlapWidth, overlapHeight) / Math.max(minOverlapSize, 0.001f);
        float overlapTolerance = Math.max(penSize * 0.56f, 0.5f);
        float edgeTolerance = Math.max(penSize * 0.60f, 0.58f);
        boolean touchesPrevEdge = isNearBoundsEdge(overlapBounds, prevBounds, edgeTolerance);
        boolean touchesCurrentEdge = isNearBoundsEdge(overlapBounds, currentBounds, edgeTolerance);
        boolean recentSeam = ageFromLatest < RECENT_SEAM_WINDOW;

        if (overlapArea <= Math.max(penSize * penSize * 0.08f, 0.12f)) {
            return true;
        }
        if (minOverlapSize <= overlapTolerance) {
            return true;
        }
        if (recentSeam && (touchesPrevEdge || touchesCurrentEdge) && aspectRatio >= 1.4f && minOverlapSize <= overlapTolerance * 2.6f) {
            return true;
        }
        if ((touchesPrevEdge || touchesCurrentEdge) && aspectRatio >= 2.0f && minOverlapSize <= overlapTolerance * 2.1f) {
            return true;
        }
        // Older paths also need the overlap to touch both outlines, be elongated at least 1.8
        // times, and stay within about 0.36 pen size squared. Recent ones accept up to 0.68 pen
        // size squared.
        if (!recentSeam) {
            return touchesPrevEdge && touchesCurrentEdge && aspectRatio >= 1.8f && overlapArea <= Math.max(penSize * penSize * 0.36f, 0.42f);
        }
        return touchesPrevEdge && touchesCurrentEdge && overlapArea <= Math.max(penSize * penSize * 0.68f, 0.82f);
    }

    private static boolean isNearBoundsEdge(RectF overlapBounds, RectF otherBounds, float tolerance) {
        // True when any one of the four edges of the overlap lies within tolerance of the same
        // edge of the other bounds.
        return Math.abs(overlapBounds.left - otherBounds.left) <= tolerance
                || Math.abs(overlapBounds.top - otherBounds.top) <= tolerance
                || Math.abs(otherBounds.right - overlapBounds.right) <= tolerance
                || Math.abs(otherBounds.bottom - overlapBounds.bottom) <= tolerance;
    }

    private void rebuildToDrawPath() {
        // Rebuilds the combined path in committed order, so it matches the list after removals or
        // replacements.
        toDrawPath.reset();
        for (int i = 0; i < committedPaths.size(); i++) {
            toDrawPath.addPath(committedPaths.get(i));
        }
        toDrawPath.setFillType(Path.FillType.WINDING);
    }

    private boolean hasValidEndSection() {
        // True only when both sections are complete three-point arrays and an edge has been
        // chosen.
        return prevSection != null
                && lastSection != null
                && prevSection.length == 3
                && lastSection.length == 3
                && prevSection[0] != null
                && prevSection[1] != null
                && prevSection[2] != null
                && lastSection[0] != null
                && lastSection[1] != null
                && lastSection[2] != null
                && lastUsePointIndex1 != -1
                && lastUsePointIndex2 != -1;
    }

    private static Path createEndingBodyPatch(PointF[] previous, PointF[] anchor, int index1, int index2) {
        // Each tail control reflects the previous point through its anchor, so the end curve
        // continues the edge direction by the same length.
        PointF tail1 = extendPoint(anchor[index1], previous[index1]);
        PointF tail2 = extendPoint(anchor[index2], previous[index2]);

        Path path = new Path();
        path.moveTo(previous[index1].x, previous[index1].y);
        path.lineTo(previous[index2].x, previous[index2].y);
        path.lineTo(anchor[index2].x, anchor[index2].y);
        path.cubicTo(tail2.x, tail2.y, tail1.x, tail1.y, anchor[index1].x, anchor[index1].y);
        path.close();
        return path;
    }

    /**
     * Fills the wedge between two pieces at a corner. Each side point is pushed outward from the
     * joint so the patch overlaps both ribbons. The side with the larger gap is the outer one. It
     * gets a rounded outer arc for turns between about 50 and 139.5 degrees, or a quadratic
     * otherwise.
     */
    private static Path createJoinPatch(
            PointF leftJoint,
            PointF left0,
            PointF right0,
            PointF left1,
            PointF right1,
            float localRadius,
            PointF direction0,
            PointF direction1,
            float turnAmount
    ) {
        if (left0 == null || right0 == null || left1 == null || right1 == null) {
            return null;
        }

        boolean inputTurnBack = direction0 != null
                && direction1 != null
                && turnAmount >= FOLD_BACK_TURN_START;
        float leftGap = distance(left0, left1);
        float rightGap = distance(right0, right1);
        float minimumGap = 0.35f;
        // Gaps under 0.35 on both sides need no patch, unless the turn is a fold back.
        if (leftGap < minimumGap && rightGap < minimumGap && !inputTurnBack) {
            return null;
        }

        float turnStrength = smoothStep(clamp((turnAmount - OUTER_ARC_START_TURN)
                / (FOLD_BACK_TURN_START - OUTER_ARC_START_TURN), 0f, 1f));
        // With radius 3 and turn 0.5, turn strength is about 0.417, giving bridgeExpand ≈ 0.265
        // and bridgeInset ≈ 0.048. The bounds are 0.08 and max(0.34, 0.66).
        float bridgeExpand = clamp(
                (inputTurnBack ? 0.12f : 0.055f + turnStrength * 0.08f) * localRadius,
                0.08f,
                Math.max(0.34f, localRadius * 0.22f)
        );
        float bridgeInset = bridgeExpand * 0.18f;
        PointF innerLeft0 = moveAwayFromCenter(leftJoint, left0, bridgeInset);
        PointF innerRight0 = moveAwayFromCenter(leftJoint, right0, bridgeInset);
        PointF innerLeft1 = moveAwayFromCenter(leftJoint, left1, bridgeExpand);
        PointF innerRight1 = moveAwayFromCenter(leftJoint, right1, bridgeExpand);
        // The wider-gap side is treated as the outside of the corner. Its control pushes out 92%
        // of bridgeExpand, while the inner side pushes out only 16%.
        boolean leftCentered = leftGap >= rightGap;
        PointF bridgeControlLeftStart = createJoinControl(
                leftJoint,
                innerLeft0,
                innerLeft1,
                leftCentered ? bridgeExpand * 0.92f : bridgeExpand * 0.16f
        );
        PointF bridgeControlRightStart = createJoinControl(
                leftJoint,
                innerRight1,
                innerRight0,
                leftCentered ? bridgeExpand * 0.16f : bridgeExpand * 0.92f
        );
        boolean capTurn = turnAmount >= OUTER_ARC_START_TURN && turnAmount <= OUTER_ARC_MAX_TURN;
        Path joinPath = new Path();
        if (inputTurnBack) {
            PointF endDriven0 = leftCentered ? innerRight0 : innerLeft0;
            PointF endDriven1 = leftCentered ? innerRight1 : innerLeft1;
            PointF belly0 = leftCentered ? innerLeft0 : innerRight0;
            PointF belly1 = leftCentered ? innerLeft1 : innerRight1;
            PointF path0 = moveTowardCenter(
                    leftJoint,
                    getCenterPoint(endDriven0, endDriven1),
                    bridgeExpand * 0.72f
            );
            PointF path1 = moveAwayFromCenter(
                    leftJoint,
                    getCenterPoint(belly0, belly1),
                    localRadius * 0.18f
            );
            joinPath.moveTo(endDriven0.x, endDriven0.y);
            joinPath.quadTo(path0.x, path0.y, endDriven1.x, endDriven1.y);
            joinPath.lineTo(belly1.x, belly1.y);
            joinPath.quadTo(path1.x, path1.y, belly0.x, belly0.y);
            joinPath.close();
        } else if (leftGap >= minimumGap || rightGap >= minimumGap) {
            if (leftCentered) {
                joinPath.moveTo(innerRight0.x, innerRight0.y);
                joinPath.quadTo(
                        bridgeControlRightStart.x,
                        bridgeControlRightStart.y,
                        innerRight1.x,
                        innerRight1.y
                );
                joinPath.lineTo(innerLeft1.x, innerLeft1.y);
                if (capTurn) {
                    addRoundedOuterArc(joinPath, innerLeft1, innerLeft0, direction1, direction0, leftJoint, localRadius, turnAmount, true);
                } else {
                    joinPath.quadTo(
                            bridgeControlLeftStart.x,
                            bridgeControlLeftStart.y,
                            innerLeft0.x,
                            innerLeft0.y
                    );
                }
            } else {
                joinPath.moveTo(innerLeft0.x, innerLeft0.y);
                joinPath.quadTo(
                        bridgeControlLeftStart.x,
                        bridgeControlLeftStart.y,
                        innerLeft1.x,
                        innerLeft1.y
                );
                joinPath.lineTo(innerRight1.x, innerRight1.y);
                if (capTurn) {
                    addRoundedOuterArc(joinPath, innerRight1, innerRight0, direction1, direction0, leftJoint, localRadius, turnAmount, false);
                } else {
                    joinPath.quadTo(
                            bridgeControlRightStart.x,
                            bridgeControlRightStart.y,
                            innerRight0.x,
                            innerRight0.y
                    );
                }
            }
            joinPath.close();
        }
        return joinPath;
    }

    private static void addRoundedOuterArc(
            Path path,
            PointF startPoint,
            PointF endPoint,
            PointF startDirection,
            PointF endDirection,
            PointF center,
            float localRadius,
            float turnAmount,
            boolean startAtLeft
    ) {
        // The handles grow with the turn, from 0.34 to 0.9 radii. The tip is pushed out from the
        // joint by 10% to 36% of the radius, and both controls sit 36% of the way from their
        // handles toward that tip.
        float turnBoost = clamp((turnAmount - OUTER_ARC_START_TURN) / 0.70f, 0f, 1f);
        float controlHandle = clamp(localRadius * (0.48f + turnBoost * 0.34f), localRadius * 0.34f, localRadius * 0.9f);
        float tipRadius = clamp(localRadius * (0.12f + turnBoost * 0.20f), localRadius * 0.1f, localRadius * 0.36f);
        PointF leftHandle = add(endPoint, scale(endDirection, controlHandle));
        PointF rightHandle = add(startPoint, scale(startDirection, -controlHandle));
        PointF backCenter = getCenterPoint(endPoint, startPoint);
        PointF croppedTip = moveAwayFromCenter(center, backCenter, tipRadius);
        PointF arcControlA = lerp(leftHandle, croppedTip, 0.36f);
        PointF arcControlB = lerp(rightHandle, croppedTip, 0.36f);

        if (startAtLeft) {
            path.cubicTo(
                    arcControlB.x,
                    arcControlB.y,
                    arcControlA.x,
                    arcControlA.y,
                    endPoint.x,
                    endPoint.y
            );
        } else {
            path.cubicTo(
                    arcControlB.x,
                    arcControlB.y,
                    arcControlA.x,
                    arcControlA.y,
                    endPoint.x,
                    endPoint.y
            );
        }
    }

    private static void addRoundedSegmentCap(
            Path path,
            PointF center,
            PointF leftPoint,
            PointF rightPoint,
            PointF capDirection,
            float localRadius,
            float turnAmount
    ) {
        // The cap bulges through a tip 0.34 to 0.98 radii along capDirection, and more for sharper
        // turns; with no turn it is 0.52 radii.
        float turnBoost = clamp((turnAmount - TURN_BACK_CAP_START) / 0.58f, 0f, 1f);
        float capHandle = clamp(localRadius * (0.52f + turnBoost * 0.34f), localRadius * 0.34f, localRadius * 0.98f);
        PointF capTip = add(center, scale(capDirection, capHandle));
        path.quadTo(capTip.x, capTip.y, rightPoint.x, rightPoint.y);
    }

    /**
     * Draws a nearly reversing turn as one closed shape. The side whose points moved further is
     * the outer belly and bulges well past the joint. The other side is pulled toward the centre
     * and joined to the belly through a control near the centre.
     */
    private static Path createFoldBackTurnPath(
            PointF leftJoint,
            PointF rightJoint,
            PointF left0,
            PointF right0,
            PointF left1,
            PointF right1,
            float radius0,
            float radius1,
            float turnAmount
    ) {
        boolean leftEnter = distance(left0, left1) >= distance(right0, right1);
        PointF belly0 = leftEnter ? left0 : right0;
        PointF belly1 = leftEnter ? left1 : right1;
        PointF enter0 = leftEnter ? right0 : left0;
        PointF enter1 = leftEnter ? right1 : left1;

        PointF centerPoint = getCenterPoint(leftJoint, rightJoint);
        float localRadius = Math.max(radius0, radius1);
        // With radius 3 and turn 0.95, the inset shift is 3 * 0.587 ≈ 1.76, inside the range 0.66
        // to 1.86.
        float insetShift = clamp(
                localRadius * (0.34f + turnAmount * 0.26f),
                localRadius * 0.22f,
                localRadius * 0.62f
        );
        PointF tipControl = moveAwayFromCenter(
                centerPoint,
                getCenterPoint(belly0, belly1),
                localRadius * (0.88f + turnAmount * 0.42f)
        );
        PointF bellyControl0 = lerp(belly0, tipControl, 0.74f);
        PointF bellyControl1 = lerp(belly1, tipControl, 0.74f);
        PointF enterControl = moveTowardCenter(
                centerPoint,
                getCenterPoint(enter0, enter1),
                localRadius * (0.48f + turnAmount * 0.14f)
        );
        PointF centerControl = moveAwayFromCenter(
                centerPoint,
                getCenterPoint(enter1, belly1),
                insetShift
        );

        Path path = new Path();
        if (leftEnter) {
            path.moveTo(enter0.x, enter0.y);
            path.quadTo(enterControl.x, enterControl.y, enter1.x, enter1.y);
            path.quadTo(centerControl.x, centerControl.y, belly1.x, belly1.y);
            path.cubicTo(
                    bellyControl1.x,
                    bellyControl1.y,
                    bellyControl0.x,
                    bellyControl0.y,
                    belly0.x,
                    belly0.y
            );
        } else {
            path.moveTo(belly0.x, belly0.y);
            path.cubicTo(
                    bellyControl0.x,
                    bellyControl0.y,
                    bellyControl1.x,
                    bellyControl1.y,
                    belly1.x,
                    belly1.y
            );
            path.quadTo(centerControl.x, centerControl.y, enter1.x, enter1.y);
            path.quadTo(enterControl.x, enterControl.y, enter0.x, enter0.y);
        }
        path.close();
        return path;
    }

    /**
     * Returns the normalized average of the two directions. If they point more than about 110
     * degrees apart (dot below -0.35), or their sum nearly cancels, a single input direction is
     * returned instead.
     */
    private static PointF getJoinNormal(PointF direction0, PointF direction1) {
        if (direction0 == null) {
            return direction1;
        }

        float dot = direction0.x * direction1.x + direction0.y * direction1.y;
        if (dot < -0.35f) {
            return direction0;
        }

        PointF mixed = new PointF(direction0.x + direction1.x, direction0.y + direction1.y);
        if (mixed.length() < 0.001f) {
            return direction1;
        }
        return normalize(mixed);
    }

    /**
     * Nib-shaped head between two centres. The outline goes from a back tail behind the start,
     * over heel, shoulder and apex on the normal side, to the left and right front corners, then
     * through a toe back to the tail. With plusTransition the same points are visited from left to
     * right, and the shape closes with the straight front edge.
     */
    private static Path createNibPath(
            PointF previous,
            PointF current,
            PointF direction,
            PointF normal,
            float radius,
            float localLength,
            PointF left,
            PointF right,
            float scale,
            boolean plusTransition
    ) {
        Path path = new Path();
        PointF backNormal = scale(normal, -1f);
        // With radius 3, length 9 and scale 1, the width is clamp(3.78, 3.36, 3.48) = 3.48 and the
        // nib length is min(9.72, 16.8) = 9.72. When the upper bound falls below 1.12 radii, clamp
        // returns the lower bound.
        float maxWidth = Math.max(radius * 1.16f, localLength * 0.38f);
        float nibWidth = clamp(Math.max(1.1f, radius * 1.26f * scale), radius * 1.12f, maxWidth * scale);
        float nibLength = Math.min(localLength * 1.08f, radius * 5.6f);

        // Every body point is shifted 16% of the width toward the back normal, so the nib sits
        // off-centre like a slanted broad nib.
        PointF bellyShift = scale(backNormal, nibWidth * 0.16f);
        PointF backTail = add(
                add(pointOnVector(previous, direction, -nibWidth * 0.52f), scale(backNormal, nibWidth * 0.74f)),
                bellyShift
        );
        float heelShift = -nibWidth * 0.04f;
        float heelWidth = nibWidth * 0.72f;
        PointF heel = add(
                add(pointOnVector(previous, direction, heelShift), scale(normal, heelWidth)),
                bellyShift
        );
        PointF shoulderBase = add(pointOnVector(previous, direction, nibWidth * 0.58f), bellyShift);
        PointF shoulder = add(shoulderBase, scale(normal, nibWidth * 1.1f));
        PointF toe = add(pointOnVector(shoulderBase, direction, nibWidth * 0.44f), scale(backNormal, nibWidth * 0.68f));
        PointF backTailControl = add(pointOnVector(backTail, direction, -nibWidth * 0.44f), scale(backNormal, nibWidth * 0.2f));
        PointF heelControl = add(pointOnVector(heel, direction, -nibWidth * 0.7f), scale(backNormal, nibWidth * 0.1f));
        PointF heelShoulderControl = add(pointOnVector(heel, direction, heelShift), scale(normal, nibWidth * 0.18f));
        PointF apex = add(
                add(pointOnVector(previous, direction, Math.min(localLength * 0.76f, nibWidth * 2.5f)), scale(normal, nibWidth * 1.02f)),
                bellyShift
        );
        PointF shoulderControl = add(shoulder, scale(direction, nibLength * 0.52f));
        PointF apexBackControl = add(apex, scale(direction, -nibLength * 0.34f));
        PointF apexFrontControl = add(apex, scale(direction, nibLength * 0.58f));
        PointF leftControl = add(left, scale(direction, -nibLength * 0.58f));
        PointF rightControl = add(right, scale(direction, -nibLength * 0.5f));
        PointF toeControl = add(toe, scale(direction, nibLength * 0.5f));
        float toeBackShift = nibWidth * 0.02f;
        PointF toeBackControl = add(add(toe, scale(direction, -nibWidth * 0.72f)), scale(backNormal, toeBackShift));
        PointF backTailReturnControl = add(add(backTail, scale(direction, heelWidth)), scale(backNormal, toeBackShift));

        if (plusTransition) {
            path.moveTo(left.x, left.y);
            path.cubicTo(
                    leftControl.x,
                    leftControl.y,
                    apexFrontControl.x,
                    apexFrontControl.y,
                    apex.x,
                    apex.y
            );
            path.cubicTo(
                    apexBackControl.x,
                    apexBackControl.y,
                    shoulderControl.x,
                    shoulderControl.y,
                    shoulder.x,
                    shoulder.y
            );
            path.quadTo(
                    heelShoulderControl.x,
                    heelShoulderControl.y,
                    heel.x,
                    heel.y
            );
            path.cubicTo(
                    heelControl.x,
                    heelControl.y,
                    backTailControl.x,
                    backTailControl.y,
                    backTail.x,
                    backTail.y
            );
            path.cubicTo(
                    backTailReturnControl.x,
                    backTailReturnControl.y,
                    toeBackControl.x,
                    toeBackControl.y,
                    toe.x,
                    toe.y
            );
            path.cubicTo(
                    toeControl.x,
                    toeControl.y,
                    rightControl.x,
                    rightControl.y,
                    right.x,
                    right.y
            );
        } else {
            path.moveTo(backTail.x, backTail.y);
            path.cubicTo(
                    backTailControl.x,
                    backTailControl.y,
                    heelControl.x,
                    heelControl.y,
                    heel.x,
                    heel.y
            );
            path.quadTo(heelShoulderControl.x, heelShoulderControl.y, shoulder.x, shoulder.y);
            path.cubicTo(
                    shoulderControl.x,
                    shoulderControl.y,
                    apexBackControl.x,
                    apexBackControl.y,
                    apex.x,
                    apex.y
            );
            path.cubicTo(
                    apexFrontControl.x,
                    apexFrontControl.y,
                    leftControl.x,
                    leftControl.y,
                    left.x,
                    left.y
            );
            path.lineTo(right.x, right.y);
            path.cubicTo(
                    rightControl.x,
                    rightControl.y,
                    toeControl.x,
                    toeControl.y,
                    toe.x,
                    toe.y
            );
            path.cubicTo(
                    toeBackControl.x,
                    toeBackControl.y,
                    backTailReturnControl.x,
                    backTailReturnControl.y,
                    backTail.x,
                    backTail.y
            );
        }
        path.close();
        return path;
    }

    /**
     * Moves the point along the line from the centre through it; a negative amount moves it
     * inward. A null centre, zero amount or a point on the centre leaves it unchanged.
     */
    private static PointF moveAwayFromCenter(PointF centerPoint, PointF point, float amount) {
        if (centerPoint == null || amount == 0f) {
            return point;
        }

        PointF vector = new PointF(point.x - centerPoint.x, point.y - centerPoint.y);
        float length = vector.length();
        if (length < 0.001f) {
            return point;
        }
        return new PointF(
                point.x + vector.x / length * amount,
                point.y + vector.y / length * amount
        );
    }

    private static PointF moveTowardCenter(PointF centerPoint, PointF point, float amount) {
        return moveAwayFromCenter(centerPoint, point, -amount);
    }

    private static PointF createJoinControl(PointF centerPoint, PointF side0, PointF side1, float expand) {
        return moveAwayFromCenter(
                centerPoint,
                getCenterPoint(side0, side1),
                expand
        );
    }

    /**
     * Evaluates a cubic Bézier whose inner control points lie handleLength along each tangent. t =
     * 0 gives p0 and t = 1 gives p1.
     */
    private static PointF cubicHermitePoint(
            PointF p0,
            PointF p1,
            PointF tangent0,
            PointF tangent1,
            float handleLength,
            float t
    ) {
        PointF q0 = add(p0, scale(tangent0, handleLength));
        PointF q1 = add(p1, scale(tangent1, -handleLength));

        float mt = 1f - t;
        float a = mt * mt * mt;
        float b = 3f * mt * mt * t;
        float c = 3f * mt * t * t;
        float d = t * t * t;

        return new PointF(
                a * p0.x + b * q0.x + c * q1.x + d * p1.x,
                a * p0.y + b * q0.y + c * q1.y + d * p1.y
        );
    }

    /**
     * Derivative of the same curve, normalized. If it vanishes, the chord direction is used
     * instead.
     */
    private static PointF cubicHermiteDirection(
            PointF p0,
            PointF p1,
            PointF tangent0,
            PointF tangent1,
            float handleLength,
            float t
    ) {
        PointF q0 = add(p0, scale(tangent0, handleLength));
        PointF q1 = add(p1, scale(tangent1, -handleLength));

        float mt = 1f - t;
        float a = 3f * mt * mt;
        float b = 6f * mt * t;
        float c = 3f * t * t;

        float dx = a * (q0.x - p0.x) + b * (q1.x - q0.x) + c * (p1.x - q1.x);
        float dy = a * (q0.y - p0.y) + b * (q1.y - q0.y) + c * (p1.y - q1.y);
        if (new PointF(dx, dy).length() < 0.001f) {
            return normalize(new PointF(p1.x - p0.x, p1.y - p0.y));
        }
        return normalize(new PointF(dx, dy));
    }

    /**
     * A zero vector becomes (1, 0), so later divisions and offsets never see NaN.
     */
    private static PointF normalize(PointF vector) {
        float length = vector.length();
        if (length == 0f) {
            return new PointF(1f, 0f);
        }
        return new PointF(vector.x / length, vector.y / length);
    }

    private static PointF offset(PointF center, PointF normal, float radius) {
        return new PointF(
                center.x + normal.x * radius,
                center.y + normal.y * radius
        );
    }

    private static PointF pointOnVector(PointF start, PointF vector, float distance) {
        return new PointF(
                start.x + vector.x * distance,
                start.y + vector.y * distance
        );
    }

    private static PointF add(PointF first, PointF second) {
        return new PointF(first.x + second.x, first.y + second.y);
    }

    private static PointF scale(PointF vector, float value) {
        return new PointF(vector.x * value, vector.y * value);
    }

    private static float distance(PointF first, PointF second) {
        return PointF.length(second.x - first.x, second.y - first.y);
    }

    private static PointF getCenterPoint(PointF point1, PointF point2) {
        return new PointF(
                (point1.x + point2.x) * 0.5f,
                (point1.y + point2.y) * 0.5f
        );
    }

    /**
     * Overlap grows from 3% to 17% of the radius for turns above 0.18. With radius 3 and turn 0.59
     * this is 3 * 0.1 = 0.3.
     */
    private static float resolveJoinOverlap(float radius, PointF direction0, PointF direction1) {
        if (direction0 == null || direction1 == null) {
            return 0f;
        }

        float turnAmount = resolveTurnAmount(direction0, direction1);
        if (turnAmount < 0.18f) {
            return 0f;
        }

        float turnStrength = clamp((turnAmount - 0.18f) / 0.82f, 0f, 1f);
        float overlap = radius * (0.03f + turnStrength * 0.14f);
        return clamp(overlap, 0.08f, Math.max(0.18f, radius * 0.22f));
    }

    /**
     * Returns no boost for gentle turns below 0.20, and from 0.08 up to 0.30 radii for sharper
     * ones.
     */
    private static float resolveCornerBoost(float radius, PointF direction0, PointF direction1) {
        if (direction0 == null || direction1 == null) {
            return 0f;
        }

        float turnAmount = resolveTurnAmount(direction0, direction1);
        if (turnAmount < 0.20f) {
            return 0f;
        }

        float turnStrength = clamp((turnAmount - 0.20f) / 0.80f, 0f, 1f);
        float boost = radius * (0.08f + turnStrength * 0.22f);
        return clamp(boost, 0.10f, Math.max(0.22f, radius * 0.34f));
    }

    /**
     * Maps same-direction travel to 0, a right angle to 0.5 and a full reversal to 1. A missing
     * direction counts as no turn.
     */
    private static float resolveTurnAmount(PointF direction0, PointF direction1) {
        if (direction0 == null || direction1 == null) {
            return 0f;
        }

        float dot = clamp(direction0.x * direction1.x + direction0.y * direction1.y, -1f, 1f);
        return (1f - dot) * 0.5f;
    }

    private static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(
                a.x + (b.x - a.x) * t,
                a.y + (b.y - a.y) * t
        );
    }

    /**
     * Reflects base through anchor, giving a point the same distance beyond the anchor.
     */
    private static PointF extendPoint(PointF anchor, PointF base) {
        return new PointF(
                anchor.x + (anchor.x - base.x),
                anchor.y + (anchor.y - base.y)
        );
    }

    /**
     * If min is greater than max, the result is min.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Hermite easing on the clamped input: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at
     * both ends.
     */
    private static float smoothStep(float value) {
        float t = clamp(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static void expand(RectF rect, float size) {
        rect.left -= size;
        rect.right += size;
        rect.top -= size;
        rect.bottom += size;
    }

    /**
     * Edges are undirected, so (1, 2) and (2, 1) match.
     */
    private boolean isSameEdge(int prevIndex1, int prevIndex2, int currentIndex1, int currentIndex2) {
        return (prevIndex1 == currentIndex1 && prevIndex2 == currentIndex2)
                || (prevIndex1 == currentIndex2 && prevIndex2 == currentIndex1);
    }

    /**
     * Output of createSegmentResult: the main patch, optional closure triangles for the previous
     * and current sections, and the edge indices chosen on each side.
     */
    private static class SegmentResult {
        final Path mainPath;
        final Path previousClosurePath;
        final Path currentClosurePath;
        final int previousIndex1;
        final int previousIndex2;
        final int currentIndex1;
        final int currentIndex2;

        SegmentResult(
                Path mainPath,
                Path previousClosurePath,
                Path currentClosurePath,
                int previousIndex1,
                int previousIndex2,
                int currentIndex1,
                int currentIndex2
        ) {
            this.mainPath = mainPath;
            this.previousClosurePath = previousClosurePath;
            this.currentClosurePath = currentClosurePath;
            this.previousIndex1 = previousIndex1;
            this.previousIndex2 = previousIndex2;
            this.currentIndex1 = currentIndex1;
            this.currentIndex2 = currentIndex2;
        }
    }
}
