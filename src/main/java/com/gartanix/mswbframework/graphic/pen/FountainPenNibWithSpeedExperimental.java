/*
 * Builds the filled outline of a calligraphy-style stroke. Its width shrinks with drawing speed,
 * changes with the angle between the stroke and a fixed slanted nib axis, and takes in device
 * pressure when present. moveTo resets the per-stroke state. Each lineTo runs the raw point
 * through a spring model, updates the smoothed speed, pressure and radius, and appends a closed
 * piece: first a start nib once the stroke has travelled far enough, then a ribbon from the
 * previous pair of edge points to a new slanted pair, plus a fold-back patch on turns of more than
 * about 85 degrees. end adds a round dot to a stroke that never grew a body, or otherwise a
 * three-part tail to the last raw point. Pieces are kept in committedPaths and mirrored into the
 * inherited toDrawPath and current list, and consecutive pieces only meet because the last point,
 * direction, edge points and radius carry between calls, so the order must be moveTo, lineTo
 * repeatedly, then end or endWithPoint.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen whose outline is rebuilt from modeled motion rather than traced directly. Every coordinate
 * threshold below scales with penSize, so one set of constants serves every pen width.
 */
public class FountainPenNibWithSpeedExperimental extends Pen {

    /**
     * Smallest raw or smoothed step, in canvas units, that lineTo turns into geometry; end uses
     * 35% of it (0.2625) as its no-tail threshold.
     */
    private static final float MIN_DISTANCE = 0.75f;
    /**
     * Pressure range produced by the speed model: full speed maps to MIN_PRESSURE and standing
     * still to MAX_PRESSURE. Device pressure is clamped into the same range before it is blended
     * in.
     */
    private static final float MIN_PRESSURE = 0.25f;
    private static final float MAX_PRESSURE = 0.85f;
    /**
     * Pressure used when no usable time step exists, for example on the first point of a stroke.
     */
    private static final float DEFAULT_PRESSURE = 0.55f;
    /**
     * Spring constants for resolveModeledPoint: base pull toward the target, extra pull added as
     * the model falls behind, and velocity damping.
     */
    private static final float MODEL_STIFFNESS = 0.22f;
    private static final float MODEL_CATCH_UP = 0.24f;
    private static final float MODEL_DRAG = 0.52f;
    /**
     * Fraction of penSize the smoothed point must travel from the down point before the start nib
     * is drawn.
     */
    private static final float MIN_START_DISTANCE_FACTOR = 0.85f;
    /**
     * Speed normalisation: (smoothed velocity - 0.08) / 0.88, clamped to 0..1, so a velocity of
     * 0.96 or more counts as full speed.
     */
    private static final float SPEED_START = 0.08f;
    private static final float SPEED_RANGE = 0.88f;
    /**
     * Number of newest committed paths that shouldMergeOverlap treats as a recent seam.
     */
    private static final int RECENT_SEAM_WINDOW = 3;
    /**
     * Longest distance, from the section point, that a tangent-line intersection may lie before
     * createSmoothPatch falls back to a cubic curve.
     */
    private static final float MAX_CONTROL_DISTANCE = 6f;
    private static final float TURN_BACK_CAP_START = 0.42f;
    /**
     * Turn amounts between these bounds make createJoinPatch round its outer side with
     * addRoundedOuterArc.
     */
    private static final float OUTER_ARC_START_TURN = 0.18f;
    private static final float OUTER_ARC_MAX_TURN = 0.52f;
    /**
     * Share of half the pen size used as the visual base radius, so penSize 10 gives 10 * 0.5 *
     * 0.30 = 1.5.
     */
    private static final float VISUAL_RADIUS_SCALE = 0.30f;
    /**
     * Unit vector of the nib's wide axis at -42 degrees. resolveAngleRatio compares each stroke
     * direction against it.
     */
    private static final float NIB_ANGLE_RADIANS = (float) Math.toRadians(-42.0f);
    private static final PointF NIB_WIDE_AXIS = new PointF(
            (float) Math.cos(NIB_ANGLE_RADIANS),
            (float) Math.sin(NIB_ANGLE_RADIANS)
    );

    /**
     * Nominal pen width. It scales the radius, the distance thresholds and the padding added to
     * every returned bound.
     */
    private float penSize;

    /**
     * Each drawn piece as its own Path copy, in drawing order. getRenderPaths hands it out, and
     * rebuildToDrawPath replays it after a merge.
     */
    private final ArrayList<Path> committedPaths = new ArrayList<>();
    /**
     * End of the last drawn piece, on the smoothed track; lastRawPoint is the last input point
     * that passed the minimum-distance check.
     */
    private PointF lastPoint;
    private PointF lastRawPoint;
    /**
     * Unit direction of the last body segment and its left-hand perpendicular (-y, x). Both are
     * null until the start nib is drawn.
     */
    private PointF lastDirection;
    private PointF lastNormal;
    /**
     * Left and right edge points at lastPoint. The next ribbon starts from them, which is why
     * neighbouring pieces share an edge.
     */
    private PointF lastLeftPoint;
    private PointF lastRightPoint;

    /**
     * Three-point section state and edge-index pairs for the section-patch helpers. moveTo, lineTo
     * and clear reset them on every call; -1 means no edge chosen.
     */
    private PointF[] prevSection = new PointF[3];
    private PointF[] lastSection = new PointF[3];
    private int lastUsePointIndex1 = -1;
    private int lastUsePointIndex2 = -1;

    private int lastPlUsePointIndex1 = -1;
    private int lastPlUsePointIndex2 = -1;

    /**
     * Event time of the last accepted point. Zero is treated as having no timing in
     * resolvePressure and resolveModeledPoint.
     */
    private long lastEventTime;
    /**
     * Smoothed radius at lastPoint; the next segment's start radius eases away from it.
     */
    private float lastRadius;
    /**
     * Smoothed pressure in the MIN_PRESSURE..MAX_PRESSURE range, fed by resolvePressure through
     * resolveRadius.
     */
    private float lastPressure = DEFAULT_PRESSURE;
    /**
     * Smoothed velocity, 1.55 times distance per event-time unit, and its normalised, eased 0..1
     * ratio. Only clear resets these, so moveTo starts a stroke with the previous stroke's values.
     */
    private float lastVelocity;
    private float lastSpeedRatio;
    /**
     * Highest recent speed ratio; it decays by 0.8% per sample unless a faster sample replaces it.
     */
    private float peakSpeedRatio;
    /**
     * 0..1 memory of braking or slow drawing. It lifts the radius in resolvePhaseRatio and the
     * end-of-stroke width in end.
     */
    private float decelerationMemory;
    /**
     * Sum of smoothed segment lengths in the current stroke. It drives the several phase factors
     * that ramp in over the first few pen widths.
     */
    private float strokeDistance;
    /**
     * Smallest radius produced so far in the stroke; end compares the final radius against it.
     */
    private float narrowestStrokeRadius;
    /**
     * Set after the start nib so the first body piece is unioned into the nib's committed entry
     * rather than added as a separate one.
     */
    private boolean pendingNibMerge;

    /**
     * moved means a moveTo has been received, hasBody that the start nib or tap dot exists, and
     * ended that end already ran for this stroke.
     */
    private boolean moved;
    private boolean hasBody;
    private boolean ended;
    /**
     * Position and velocity of the spring model that lags behind the raw input to smooth it.
     */
    private PointF modeledPoint;
    private PointF modeledVelocity;

    @Override
    public boolean isEmpty() {
        return !moved;
    }

    @Override
    public RectF moveTo(PenPoint penPoint) {
        // A null event or point is ignored and reported with a null bound.
        if (penPoint == null || penPoint.point == null) {
            return null;
        }

        // Starts a new stroke. Geometry state is cleared, but committed paths stay so that earlier
        // strokes remain.
        moved = true;
        hasBody = false;
        ended = false;
        lastPoint = new PointF(penPoint.point.x, penPoint.point.y);
        lastRawPoint = new PointF(penPoint.point.x, penPoint.point.y);
        lastDirection = null;
        lastNormal = null;
        prevSection = new PointF[3];
        lastSection = new PointF[3];
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;
        // Set before resolvePressure so its time check fails and the first pressure is
        // DEFAULT_PRESSURE (0.55), possibly blended with device pressure, while lastSpeedRatio
        // eases toward 0 by 14%.
        lastEventTime = penPoint.eventTime;
        peakSpeedRatio = 0f;
        decelerationMemory = 0f;
        strokeDistance = 0f;
        modeledPoint = new PointF(lastPoint.x, lastPoint.y);
        modeledVelocity = new PointF();
        lastPressure = resolvePressure(penPoint, 0f);
        // lastDirection was cleared above, so the angle factor is the neutral 0.92 and the turn
        // factors are 1.
        lastRadius = pressureToRadius(lastPressure);
        narrowestStrokeRadius = lastRadius;
        pendingNibMerge = false;

        // Only the touch point padded by penSize needs redrawing, since nothing is drawn yet.
        RectF bound = new RectF(lastPoint.x, lastPoint.y, lastPoint.x, lastPoint.y);
        expand(bound, penSize);
        return bound;
    }

    @Override
    public RectF lineTo(PenPoint penPoint) {
        // Null input is ignored; a lineTo without a prior moveTo starts the stroke at this point
        // instead.
        if (penPoint == null || penPoint.point == null) {
            return null;
        }
        if (!moved || lastPoint == null) {
            return moveTo(penPoint);
        }

        // Once a body exists the jitter test measures from the last raw point; before that
        // lastPoint is still the down point, so the test measures from there.
        PointF currentPoint = new PointF(penPoint.point.x, penPoint.point.y);
        PointF referencePoint = lastRawPoint != null ? lastRawPoint : lastPoint;
        float sourceDistance = hasBody
                ? distance(referencePoint, currentPoint)
                : distance(lastPoint, currentPoint);
        // Tiny moves change no state, so small steps add up until one reaches 0.75 from the
        // reference point. The 1x1 rect just marks the point for redraw.
        if (sourceDistance < MIN_DISTANCE) {
            return new RectF(currentPoint.x, currentPoint.y, currentPoint.x + 1f, currentPoint.y + 1f);
        }

        // Before the body exists the model snaps to the raw point; afterwards it lags and smooths.
        PointF smoothedPoint = resolveModeledPoint(currentPoint, penPoint.eventTime, hasBody);
        float distance = distance(lastPoint, smoothedPoint);
        // The spring may not have moved far enough yet. Only the raw point is recorded, and the
        // next call continues from the same lastPoint.
        if (distance < MIN_DISTANCE) {
            lastRawPoint = currentPoint;
            return new RectF(smoothedPoint.x, smoothedPoint.y, smoothedPoint.x + 1f, smoothedPoint.y + 1f);
        }

        // normalize returns (1,0) for a zero vector, though the check above already ensures a
        // length of at least MIN_DISTANCE.
        PointF direction = normalize(new PointF(smoothedPoint.x - lastPoint.x, smoothedPoint.y - lastPoint.y));
        PointF normal = new PointF(-direction.y, direction.x);
        // 目标半径逐点更新，收缩与扩张使用不同的平滑系数。
        float targetRadius = resolveRadius(penPoint, sourceDistance, direction);
        // Example: lastRadius 1.0 and target 0.6 shrink with 0.34, giving 1.0 * 0.66 + 0.6 * 0.34
        // = 0.864; a target of 1.4 would grow with only 0.18, to 1.072.
        float responseFactor = targetRadius < lastRadius ? 0.34f : 0.18f;
        float startRadius = hasBody
                ? lastRadius * (1f - responseFactor) + targetRadius * responseFactor
                : targetRadius;

        // Start phase: the nib is drawn once, from the down point to the first smoothed point far
        // enough away.
        if (!hasBody) {
            // Example with penSize 10 and startRadius 1.2: max(8.5, 2.64) = 8.5, so nothing is
            // drawn until the point is 8.5 from the down point. lastPoint stays at the down point
            // meanwhile.
            float startSpan = Math.max(penSize * MIN_START_DISTANCE_FACTOR, startRadius * 2.2f);
            if (distance < startSpan) {
                lastRawPoint = currentPoint;
                return new RectF(currentPoint.x, currentPoint.y, currentPoint.x + 1f, currentPoint.y + 1f);
            }

            // Caps the start radius at the base radius so the nib never starts wider than the
            // pen's nominal half width.
            float safeStartRadius = Math.min(startRadius, getVisualBaseRadius());
            // The new edge pair uses a slightly narrower front side (0.9 of the radius) and a
            // strong slant (balance 0.78).
            PointF[] currentLine = createBiasedProfile(
                    smoothedPoint,
                    direction,
                    normal,
                    safeStartRadius * 0.9f,
                    safeStartRadius,
                    0.78f
            );
            PointF currentLeftPoint = currentLine[0];
            PointF currentRightPoint = currentLine[1];
            // The nib runs from the down point to the smoothed point and closes on the edge pair
            // just made, so the first ribbon starts flush with it.
            Path startPath = createNibPath(lastPoint, smoothedPoint, direction, normal, safeStartRadius, distance,
                    currentLeftPoint, currentRightPoint, 1f, false);
            addDrawPath(startPath);
            RectF bound = new RectF();
            startPath.computeBounds(bound, true);

            prevSection = new PointF[3];
            lastSection = new PointF[3];
            lastUsePointIndex1 = -1;
            lastUsePointIndex2 = -1;
            lastPlUsePointIndex1 = -1;
            lastPlUsePointIndex2 = -1;

            // These become the starting edge, direction and radius of the first body segment.
            lastPoint = smoothedPoint;
            lastDirection = direction;
            lastNormal = normal;
            lastRadius = safeStartRadius;
            lastLeftPoint = currentLeftPoint;
            lastRightPoint = currentRightPoint;
            lastRawPoint = currentPoint;
            lastEventTime = penPoint.eventTime;
            hasBody = true;
            ended = false;
            strokeDistance += distance;
            // The next body piece is merged into this nib entry so the start of the stroke forms
            // one closed shape.
            pendingNibMerge = true;
            expand(bound, penSize);
            return bound;
        }

        // Turn amount is 0 for a straight continuation, 0.5 at a right angle and 1 for a full
        // reversal.
        float segmentTurnAmount = resolveTurnAmount(lastDirection, direction);
        // The segment direction is a blend of old and new directions, which softens corners. It
        // also becomes lastDirection, so later turns are measured against the blended heading.
        PointF segmentDirection = resolveBodyDirection(lastDirection, direction, segmentTurnAmount);
        PointF segmentNormal = new PointF(-segmentDirection.y, segmentDirection.x);
        // The sign of the cross product picks which side gets the corner boost below; the other
        // side keeps the plain radius.
        float cross = lastDirection.x * segmentDirection.y - lastDirection.y * segmentDirection.x;
        float cornerBoost = resolveCornerBoost(Math.max(lastRadius, startRadius), lastDirection, segmentDirection);
        // Example: startRadius 1.0, cornerBoost 0.2 and cross > 0 give a left radius of 1.084 and
        // a right radius of 1.0.
        float lastPLRadius = startRadius + (cross > 0f ? cornerBoost * 0.42f : 0f);
        float lastPRRadius = startRadius + (cross < 0f ? cornerBoost * 0.42f : 0f);

        // The balance shifts with the smoothed speed and falls back on sharp turns, changing how
        // far the two edge points lean along the direction.
        PointF[] currentLine = createBiasedProfile(
                smoothedPoint,
                segmentDirection,
                segmentNormal,
                lastPLRadius,
                lastPRRadius,
                resolveProfileFlow(segmentTurnAmount, lastSpeedRatio)
        );
        PointF currentLeftPoint = currentLine[0];
        PointF currentRightPoint = currentLine[1];
        // Main ribbon from the previous edge pair to the new one; its end cap is sized by the
        // larger of the two radii.
        Path currentPath = createBodyRibbonPath(
                lastPoint,
                smoothedPoint,
                lastLeftPoint,
                lastRightPoint,
                currentLeftPoint,
                currentRightPoint,
                lastDirection,
                segmentDirection,
                lastRadius,
                startRadius,
                segmentTurnAmount
        );
        // Only turns of at least 0.28 produce a join patch; on straighter segments this is null.
        Path plJoinPath = createBodyJoinPath(
                lastPoint,
                smoothedPoint,
                lastLeftPoint,
                lastRightPoint,
                currentLeftPoint,
                currentRightPoint,
                lastDirection,
                segmentDirection,
                lastRadius,
                startRadius,
                segmentTurnAmount
        );
        // 1x1 fallback bound, overwritten by computeBounds whenever a piece exists.
        RectF bound = new RectF(smoothedPoint.x, smoothedPoint.y, smoothedPoint.x + 1f, smoothedPoint.y + 1f);
        // The union keeps the ribbon and join patch as one committed entry; if neither has content
        // nothing is added.
        Path combinedPath = mergeLocalPaths(currentPath, plJoinPath);
        if (combinedPath != null) {
            // The first body piece after the nib replaces the nib entry with their union, then
            // normal appending resumes.
            if (pendingNibMerge) {
                mergeIntoLastCommittedPath(combinedPath);
                pendingNibMerge = false;
            } else {
                addDrawPath(combinedPath);
            }
            combinedPath.computeBounds(bound, true);
        }

        prevSection = new PointF[3];
        lastSection = new PointF[3];
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;

        lastPoint = smoothedPoint;
        lastDirection = segmentDirection;
        lastNormal = segmentNormal;
        // The stored radius is the eased startRadius without the one-sided corner boost, so the
        // boost does not build up over successive segments.
        lastRadius = startRadius;
        lastLeftPoint = currentLeftPoint;
        lastRightPoint = currentRightPoint;
        lastRawPoint = currentPoint;
        lastEventTime = penPoint.eventTime;
        hasBody = true;
        ended = false;
        strokeDistance += distance;
        expand(bound, penSize);

        return bound;
    }

    @Override
    public void end() {
        // Runs once per stroke; without a moveTo there is nothing to finish.
        if (ended || lastPoint == null) {
            return;
        }

        // A stroke that never travelled far enough for a nib is drawn as a round dot. hasBody is
        // set only when the dot has content.
        if (!hasBody) {
            Path tapPath = createTapDotPath(lastPoint);
            if (tapPath != null && !tapPath.isEmpty()) {
                addDrawPath(tapPath);
                hasBody = true;
            }
            ended = true;
            return;
        }

        // Neither value is set until the nib exists, so this only returns when a body exists
        // without a direction.
        if (lastDirection == null || lastNormal == null) {
            return;
        }

        // The tail covers the lag between the spring-smoothed lastPoint and the last raw point.
        // When that gap is under 0.2625 no tail is drawn.
        PointF finalPoint = lastPoint;
        PointF rawFinalPoint = lastRawPoint != null ? lastRawPoint : finalPoint;
        if (distance(finalPoint, rawFinalPoint) < MIN_DISTANCE * 0.35f) {
            ended = true;
            return;
        }

        // The tail axis leans 64% toward the body direction and 36% toward the final raw
        // direction, so the tail bends only gently toward the real end point.
        PointF endDirection = normalize(new PointF(
                rawFinalPoint.x - lastPoint.x,
                rawFinalPoint.y - lastPoint.y
        ));
        PointF taperAxis = normalize(add(
                scale(lastDirection, 0.64f),
                scale(endDirection, 0.36f)
        ));
        PointF taperNormal = new PointF(-taperAxis.y, taperAxis.x);

        float alignment = clamp(
                lastDirection.x * endDirection.x + lastDirection.y * endDirection.y,
                -1f,
                1f
        );
        // Reaches 1 only when the stroke was still moving (speed ratio at least 0.44) and the
        // final direction stays aligned (dot at least 0.9). For example, a speed ratio of 0.31 and
        // an alignment of 0.7 give smoothStep(0.5) * smoothStep(0.5) = 0.25.
        float cornerFactor = smoothStep(clamp((lastSpeedRatio - 0.18f) / 0.26f, 0f, 1f))
                * smoothStep(clamp((alignment - 0.5f) / 0.40f, 0f, 1f));
        float fallbackBrake = smoothStep(clamp((peakSpeedRatio - lastSpeedRatio) / 0.42f, 0f, 1f));
        float slowTail = 1f - smoothStep(lastSpeedRatio);
        float brakeFactor = clamp(
                decelerationMemory * 0.72f
                        + slowTail * 0.26f
                        + fallbackBrake * 0.18f,
                0f,
                1f
        );

        // The tail starts at the current body radius, so its first profile matches the last ribbon
        // edge.
        float widthStartRadius = lastRadius;
        // Example with penSize 10: pinchFactor reaches 1 once the radius is 0.8 above the
        // narrowest radius of the stroke, and pinchDistanceFactor once the stroke is 14 + 28 = 42
        // long.
        float pinchFactor = smoothStep(clamp(
                ((widthStartRadius - narrowestStrokeRadius) / Math.max(penSize * 0.08f, 0.06f)),
                0f,
                1f
        ));
        float pinchDistanceFactor = smoothStep(clamp(
                ((strokeDistance - penSize * 1.4f) / Math.max(penSize * 2.8f, 1.6f)),
                0f,
                1f
        ));
        float memoryFactor = pinchFactor * pinchDistanceFactor;
        // The width boost runs from 2% of penSize (0.2 at penSize 10) to 10% (1.0) when both
        // memory factors are full.
        float widthBoost = penSize * (0.02f + memoryFactor * 0.08f);

        // The later tail profiles grow slightly wider than the start radius rather than thinner,
        // more so when cornerFactor is high.
        float lateStartRadius = widthStartRadius + widthBoost * (0.50f + cornerFactor * 0.18f);
        float lateTailRadius = widthStartRadius + widthBoost * (0.32f + cornerFactor * 0.10f);

        // The tail is split at 42% and 78–86% of the way from lastPoint to the raw end, giving
        // three ribbon segments.
        PointF frontPoint = lerp(lastPoint, rawFinalPoint, 0.42f);
        PointF tipPoint = lerp(lastPoint, rawFinalPoint, 0.78f + cornerFactor * 0.08f);
        float frontRadius = widthStartRadius + widthBoost * 0.22f;
        float tipRadius = widthStartRadius + widthBoost * 0.12f;

        // Only used when no previous edge points exist; normally the tail starts from
        // lastLeftPoint and lastRightPoint.
        PointF[] startLine = createBiasedProfile(
                lastPoint,
                taperAxis,
                taperNormal,
                widthStartRadius,
                widthStartRadius * 0.92f,
                0.62f + cornerFactor * 0.10f
        );
        PointF[] frontLine = createBiasedProfile(
                frontPoint,
                taperAxis,
                taperNormal,
                frontRadius,
                tipRadius,
                0.68f + cornerFactor * 0.08f
        );
        PointF[] tipLine = createBiasedProfile(
                tipPoint,
                taperAxis,
                taperNormal,
                lateStartRadius,
                lateTailRadius,
                0.76f + cornerFactor * 0.12f
        );
        // The last profile turns to the true end direction but keeps the tail normal, so both
        // edges stay on the same sides.
        PointF[] endLine = createBiasedProfile(
                rawFinalPoint,
                endDirection,
                taperNormal,
                lateStartRadius,
                lateTailRadius,
                0.82f + cornerFactor * 0.18f
        );
        // Ribbon radii use the average of each profile's two side radii.
        float frontAverageRadius = (frontRadius + tipRadius) * 0.5f;
        float tipAverageRadius = (lateStartRadius + lateTailRadius) * 0.5f;

        // Reusing the last edge pair closes the seam between the final body ribbon and the tail.
        PointF startLeftPoint = lastLeftPoint != null ? lastLeftPoint : startLine[0];
        PointF startRightPoint = lastRightPoint != null ? lastRightPoint : startLine[1];
        PointF frontLeftPoint = frontLine[0];
        PointF frontRightPoint = frontLine[1];
        PointF tipLeftPoint = tipLine[0];
        PointF tipRightPoint = tipLine[1];
        PointF endLeftPoint = endLine[0];
        PointF endRightPoint = endLine[1];

        // 收笔阶段沿原始终点分三段收束。
        Path tailPath1 = createBodyRibbonPath(
                lastPoint,
                frontPoint,
                startLeftPoint,
                startRightPoint,
                frontLeftPoint,
                frontRightPoint,
                lastDirection,
                taperAxis,
                widthStartRadius,
                frontAverageRadius,
                0f
        );
        Path tailPath2 = createBodyRibbonPath(
                frontPoint,
                tipPoint,
                frontLeftPoint,
                frontRightPoint,
                tipLeftPoint,
                tipRightPoint,
                taperAxis,
                taperAxis,
                frontAverageRadius,
                tipAverageRadius,
                0f
        );
        Path tailPath3 = createBodyRibbonPath(
                tipPoint,
                rawFinalPoint,
                tipLeftPoint,
                tipRightPoint,
                endLeftPoint,
                endRightPoint,
                taperAxis,
                endDirection,
                tipAverageRadius,
                tipAverageRadius,
                0f
        );
        // The three tail pieces are unioned and committed as a single path.
        Path tailPath = mergeLocalPaths(tailPath1, tailPath2, tailPath3);
        addDrawPath(tailPath);
        ended = true;
    }

    @Override
    public void endWithPoint(PenPoint penPoint) {
        // A null final point skips straight to finishing the stroke.
        if (penPoint != null) {
            lineTo(penPoint);
        }
        end();
    }

    @Override
    public RectF getBound() {
        // Bounds of everything accumulated in the inherited toDrawPath, padded by penSize on each
        // side.
        RectF bound = new RectF();
        toDrawPath.computeBounds(bound, true);
        bound.left -= penSize;
        bound.right += penSize;
        bound.top -= penSize;
        bound.bottom += penSize;
        return bound;
    }

    @Override
    public void clear() {
        // Unlike moveTo this also resets the velocity and speed memories and empties
        // committedPaths, after the inherited clear.
        super.clear();
        toDrawPath.setFillType(Path.FillType.WINDING);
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
        lastEventTime = 0L;
        lastRadius = 0f;
        lastPressure = DEFAULT_PRESSURE;
        lastVelocity = 0f;
        lastSpeedRatio = 0f;
        peakSpeedRatio = 0f;
        decelerationMemory = 0f;
        strokeDistance = 0f;
        narrowestStrokeRadius = 0f;
        pendingNibMerge = false;
        modeledPoint = null;
        modeledVelocity = null;
        moved = false;
        hasBody = false;
        ended = false;
        committedPaths.clear();
    }

    private float resolveRadius(PenPoint penPoint, float distance, PointF direction) {
        // A falling pressure is followed faster than a rising one. Example: lastPressure 0.55 and
        // raw 0.25 give 0.55 * 0.7 + 0.25 * 0.3 = 0.46.
        float rawPressure = resolvePressure(penPoint, distance);
        float responseFactor = rawPressure < lastPressure ? 0.30f : 0.24f;
        lastPressure = lastPressure * (1f - responseFactor) + rawPressure * responseFactor;
        // The radius also depends on the candidate direction, measured against the still-unchanged
        // lastDirection.
        float radius = pressureToRadius(lastPressure, direction);
        // narrowestStrokeRadius is 0 only after clear; otherwise moveTo has already seeded it with
        // the starting radius.
        if (narrowestStrokeRadius <= 0f) {
            narrowestStrokeRadius = radius;
        } else {
            narrowestStrokeRadius = Math.min(narrowestStrokeRadius, radius);
        }
        return radius;
    }

    private float resolvePressure(PenPoint penPoint, float distance) {
        float pressure;
        float speedFast;
        // Fraction of about one pen width covered by this step. Longer steps make the speed
        // filters respond faster.
        float distanceProgress = clamp(distance / Math.max(penSize * 0.9f, 1f), 0f, 1f);
        // A speed needs a known previous time and a strictly later event; otherwise the default
        // pressure is used and speedFast is 0.
        if (lastEventTime > 0L && penPoint.eventTime > lastEventTime) {
            // Example: 5 units in 10 time units gives 0.775; normalised that is (0.775 - 0.08) /
            // 0.88 = 0.79, eased to about 0.895, for a pressure of 0.85 - 0.6 * 0.895 = 0.313.
            float instantVelocity = (distance * 1.55f) / Math.max(1f, (penPoint.eventTime - lastEventTime));
            // An exactly zero stored velocity is replaced outright instead of blended.
            if (lastVelocity == 0f) {
                lastVelocity = instantVelocity;
            } else {
                // Acceleration is followed at 0.24–0.36 per sample, deceleration only at
                // 0.12–0.16, so the stroke thins quickly and recovers slowly.
                float responseFactor = instantVelocity > lastVelocity
                        ? 0.24f + distanceProgress * 0.12f
                        : 0.12f + distanceProgress * 0.04f;
                lastVelocity = lastVelocity * (1f - responseFactor) + instantVelocity * responseFactor;
            }
            float normalizedVelocity = clamp((lastVelocity - SPEED_START) / SPEED_RANGE, 0f, 1f);
            speedFast = (float) Math.pow(smoothStep(normalizedVelocity), 0.92);
            pressure = MAX_PRESSURE - (MAX_PRESSURE - MIN_PRESSURE) * speedFast;
        } else {
            pressure = DEFAULT_PRESSURE;
            speedFast = 0f;
        }
        // The speed ratio used for width rises at up to 0.34 per sample and falls at 0.14.
        float speedResponseFactor = speedFast > lastSpeedRatio ? 0.24f + distanceProgress * 0.10f : 0.14f;
        lastSpeedRatio = lastSpeedRatio * (1f - speedResponseFactor) + speedFast * speedResponseFactor;
        // The peak decays by 0.8% per sample, so a fast burst is remembered for a while after
        // slowing down.
        peakSpeedRatio = Math.max(peakSpeedRatio * 0.992f, speedFast);
        // Braking only counts after the stroke has gone past 0.28 pen widths, ramping in over
        // max(1.15 pen widths, 0.8).
        float dragDistanceFactor = clamp(
                (strokeDistance - penSize * 0.28f) / Math.max(penSize * 1.15f, 0.80f),
                0f,
                1f
        );
        float dragBurst = clamp((peakSpeedRatio - 0.08f) / 0.28f, 0f, 1f);
        // A braking event needs a drop from the remembered peak, a long enough stroke and a real
        // earlier burst (peak above 0.08). All three multiply together.
        float brakingEvent = smoothStep(clamp((peakSpeedRatio - speedFast) / 0.34f, 0f, 1f))
                * dragDistanceFactor
                * dragBurst;
        // Slow drawing after half a pen width also counts, at most 0.46 strength, as a milder form
        // of the same memory.
        float slowPresence = smoothStep(clamp((0.28f - speedFast) / 0.16f, 0f, 1f))
                * clamp((strokeDistance - penSize * 0.50f) / Math.max(penSize * 0.90f, 0.70f), 0f, 1f);
        float targetMemory = Math.max(
                brakingEvent,
                slowPresence * 0.46f
        );
        // The memory rises at 0.18 per sample and fades at 0.10.
        float memoryResponse = targetMemory > decelerationMemory ? 0.18f : 0.10f;
        decelerationMemory = decelerationMemory * (1f - memoryResponse) + targetMemory * memoryResponse;
        // Device pressure adds only 12% after clamping. Example: computed 0.55 with device 1.0
        // gives 0.55 * 0.88 + 0.85 * 0.12 = 0.586.
        if (penPoint.pressure != null) {
            pressure = pressure * 0.88f + clamp(penPoint.pressure, MIN_PRESSURE, MAX_PRESSURE) * 0.12f;
        }
        return pressure;
    }

    private float pressureToRadius(float pressure) {
        // Uses lastDirection, which is null at moveTo, so the start radius gets the neutral angle
        // factor.
        return pressureToRadius(pressure, lastDirection);
    }

    private float pressureToRadius(float pressure, PointF direction) {
        float baseRadius = getVisualBaseRadius();
        float angleFactor = resolveAngleRatio(direction);
        float speedFactor = smoothStep(lastSpeedRatio);
        // Multiplies base radius, nib angle, pressure (0.58–1.0), speed thinning, turn widening
        // and phase factor. Example with penSize 10: 1.5 * 1 * 0.937 at full pressure is about
        // 1.41, and a start boost of 1.1 pushes it to 1.55.
        float radius = baseRadius * angleFactor * (0.58f + pressure * 0.42f)
                * (1f - resolveSpeedImpact() * speedFactor)
                * resolveTurnRatio(direction, speedFactor)
                * resolvePhaseRatio(direction);
        // The clamp keeps 0.98 of the base radius as the maximum (1.47 in that example) and
        // max(0.24, 18% of base) as the minimum, so very fast strokes never vanish.
        return clamp(radius, Math.max(0.24f, baseRadius * 0.18f), baseRadius * 0.98f);
    }

    private float resolveSpeedImpact() {
        // Speed thinning is only 8% near the start and grows to 96% once the stroke is 0.42 pen
        // widths plus max(2.3 pen widths, 1.2) long. An early fast flick therefore stays full
        // width.
        float progress = smoothStep(clamp(
                (strokeDistance - penSize * 0.42f) / Math.max(penSize * 2.3f, 1.2f),
                0f,
                1f
        ));
        return 0.08f + progress * 0.88f;
    }

    private float resolvePhaseRatio(PointF direction) {
        // The 10% start widening fades once the stroke has gone about one pen width or the speed
        // ratio reaches 0.32, whichever comes first.
        float distanceProgress = clamp(strokeDistance / Math.max(penSize * 1.05f, 1.5f), 0f, 1f);
        float speedProgress = clamp((lastSpeedRatio - 0.08f) / 0.24f, 0f, 1f);
        float progress = smoothStep(Math.max(distanceProgress, speedProgress));
        float startRatio = 1f + 0.10f * (1f - progress);
        float turnRatio = 1f;
        if (direction != null && lastDirection != null) {
            // On turns of 0.14 to 0.70 the memory boost shrinks by up to 36%, so corners do not
            // swell from braking memory.
            float turnAmount = resolveTurnAmount(lastDirection, direction);
            turnRatio = 1f - 0.36f * clamp((turnAmount - 0.14f) / 0.56f, 0f, 1f);
        }
        // Slowing below a 0.30 speed ratio after three quarters of a pen width gives up to a 10%
        // boost; braking memory gives up to 18%, and the larger applies.
        float restartProgress = smoothStep(clamp((0.30f - lastSpeedRatio) / 0.18f, 0f, 1f))
                * clamp((strokeDistance - penSize * 0.75f) / Math.max(penSize * 1.20f, 0.80f), 0f, 1f);
        float memoryBoost = Math.max(
                decelerationMemory * 0.18f,
                restartProgress * 0.10f
        ) * turnRatio;
        return startRatio * (1f + memoryBoost);
    }

    private PointF resolveModeledPoint(PointF targetPoint, long eventTime, boolean hasBody) {
        // Both values are created on demand, since clear sets them to null.
        if (modeledPoint == null) {
            modeledPoint = new PointF(targetPoint.x, targetPoint.y);
        }
        if (modeledVelocity == null) {
            modeledVelocity = new PointF();
        }

        // Before the body exists the model snaps to the target and stops, so the start nib uses
        // the real input point.
        if (!hasBody) {
            modeledPoint = new PointF(targetPoint.x, targetPoint.y);
            modeledVelocity.set(0f, 0f);
            return modeledPoint;
        }

        // Time steps are normalised to 16 units and clamped to 0.75–2.4, so very irregular event
        // gaps cannot make the spring jump or stall.
        float dtRatio = lastEventTime > 0L
                ? Math.max(1f, eventTime - lastEventTime) / 16f
                : 1f;
        dtRatio = clamp(dtRatio, 0.75f, 2.4f);

        PointF toTarget = new PointF(
                targetPoint.x - modeledPoint.x,
                targetPoint.y - modeledPoint.y
        );
        float targetDistance = toTarget.length();
        // Example with penSize 10 and the target 4 away: maxLead is 16, lead 0.25, stiffness 0.28
        // and drag 0.54. From rest the velocity becomes 1.12, and the model moves 1.12 toward the
        // target.
        float maxLeadDistance = Math.max(penSize * 1.6f, 1.2f);
        float leadFactor = clamp(targetDistance / maxLeadDistance, 0f, 1f);
        float stiffness = MODEL_STIFFNESS + leadFactor * MODEL_CATCH_UP;
        float drag = clamp(MODEL_DRAG + leadFactor * 0.08f, 0f, 0.88f);

        // Velocity is damped by half the drag and pulled toward the target in proportion to the
        // gap and the time step.
        modeledVelocity.x = modeledVelocity.x * (1f - drag * 0.5f) + toTarget.x * stiffness * dtRatio;
        modeledVelocity.y = modeledVelocity.y * (1f - drag * 0.5f) + toTarget.y * stiffness * dtRatio;

        PointF nextPoint = new PointF(
                modeledPoint.x + modeledVelocity.x * dtRatio,
                modeledPoint.y + modeledVelocity.y * dtRatio
        );

        // If the model overshoots or lags beyond max(1.15 pen widths, 1.4), it is pulled back to
        // exactly that distance from the target, and its velocity is cut to 78%.
        float maxDeviation = Math.max(penSize * 1.15f, 1.4f);
        float deviationDistance = distance(nextPoint, targetPoint);
        if (deviationDistance > maxDeviation) {
            float pullBack = clamp((deviationDistance - maxDeviation) / deviationDistance, 0f, 1f);
            nextPoint = lerp(nextPoint, targetPoint, pullBack);
            modeledVelocity.x *= 0.78f;
            modeledVelocity.y *= 0.78f;
        }

        // The model advances even when lineTo then drops the point, so the next call continues
        // from this state.
        modeledPoint = nextPoint;
        return modeledPoint;
    }

    private float resolveAngleRatio(PointF direction) {
        // With no direction the ratio is the minimum, 0.92.
        if (direction == null) {
            return 0.92f;
        }
        // abs makes both senses along the nib axis equal. Moving along the wide axis gives 1.0,
        // across it 0.92.
        float alignment = Math.abs(direction.x * NIB_WIDE_AXIS.x + direction.y * NIB_WIDE_AXIS.y);
        return 0.92f + 0.08f * (float) Math.pow(alignment, 0.7);
    }

    private float resolveTurnRatio(PointF direction, float speedProgress) {
        // No turn widening until a previous direction exists.
        if (direction == null || lastDirection == null) {
            return 1f;
        }
        float turnAmount = resolveTurnAmount(lastDirection, direction);
        // Example: a right-angle turn (0.5) gives (0.5 - 0.08) / 0.42 = 1, and with no speed and a
        // long stroke the radius grows by 12%.
        float sharpTurn = smoothStep(clamp((turnAmount - 0.08f) / 0.42f, 0f, 1f));
        // Faster drawing reduces the widening by up to 58%, and early in the stroke only 72% of it
        // applies.
        float movingInk = 1f - speedProgress * 0.58f;
        float phaseBoost = smoothStep(clamp(strokeDistance / Math.max(penSize * 1.8f, 1.2f), 0f, 1f));
        return 1f + sharpTurn * 0.12f * movingInk * (0.72f + phaseBoost * 0.28f);
    }

    private static PointF resolveBodyDirection(PointF previousDirection, PointF currentDirection, float turnAmount) {
        // The first segment keeps its own direction.
        if (previousDirection == null) {
            return currentDirection;
        }
        // The new direction's weight grows from 0.30 when straight to 0.72 at turns of 0.42 and
        // beyond.
        float blend = 0.30f + smoothStep(clamp(turnAmount / 0.42f, 0f, 1f)) * 0.42f;
        PointF mixed = add(
                scale(previousDirection, 1f - blend),
                scale(currentDirection, blend)
        );
        // Near-opposite directions can cancel out; the new direction is used instead of
        // normalising a near-zero vector.
        if (mixed.length() < 0.001f) {
            return currentDirection;
        }
        return normalize(mixed);
    }

    private float resolveProfileFlow(float turnAmount, float speedProgress) {
        // Faster strokes lean the edge pair more (0.42 up to 0.70), and sharp turns pull that back
        // by up to 22%. The result stays within 0.34–0.78.
        float baseBalance = 0.42f + smoothStep(speedProgress) * 0.28f;
        float turnPull = smoothStep(clamp((turnAmount - 0.12f) / 0.48f, 0f, 1f));
        return clamp(baseBalance * (1f - turnPull * 0.22f), 0.34f, 0.78f);
    }

    /**
     * Makes a slanted cross-section: the left point sits forward along the direction and out by
     * frontRadius, the right point backward and out the other side by tailRadius. Example: balance
     * 0.5 puts left 0.57 * front ahead and right 1.0 * tail behind.
     */
    private static PointF[] createBiasedProfile(
            PointF centerPoint,
            PointF direction,
            PointF normal,
            float frontRadius,
            float tailRadius,
            float balance
    ) {
        float weight = balance;
        PointF leftPoint = add(
                add(centerPoint, scale(direction, frontRadius * (0.34f + 0.46f * weight))),
                scale(normal, frontRadius)
        );
        PointF rightPoint = add(
                add(centerPoint, scale(direction, -tailRadius * (0.64f + 0.72f * weight))),
                scale(normal, -tailRadius)
        );
        return new PointF[]{leftPoint, rightPoint};
    }

    /**
     * Triangle of three points around the center, offset toward -normal and pushed 0.35 further
     * out from the center, giving a rounded cross-section of the given radius.
     */
    private PointF[] createBodySection(PointF centerPoint, PointF direction, float radius) {
        PointF normal = new PointF(-direction.y, direction.x);
        PointF top = scale(normal, -1f);
        PointF spineOffset = scale(top, radius * 0.14f);
        PointF section0 = add(
                add(pointOnVector(centerPoint, direction, -radius * 0.44f), scale(top, radius * 0.84f)),
                spineOffset
        );
        PointF section1 = add(
                add(pointOnVector(centerPoint, direction, radius * 0.08f), scale(normal, radius * 1.02f)),
                spineOffset
        );
        PointF section2 = add(
                add(pointOnVector(centerPoint, direction, radius * 0.36f), scale(top, radius * 0.64f)),
                spineOffset
        );
        return new PointF[]{
                moveAwayFromCenter(centerPoint, section0, 0.35f),
                moveAwayFromCenter(centerPoint, section1, 0.35f),
                moveAwayFromCenter(centerPoint, section2, 0.35f)
        };
    }

    /**
     * Pairs the points by index; b must be at least as long as a.
     */
    private PointF[] averageSection(PointF[] a, PointF[] b) {
        PointF[] result = new PointF[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = getCenterPoint(a[i], b[i]);
        }
        return result;
    }

    /**
     * Picks the edge facing forward between each pair of consecutive sections, then draws a
     * crossed or smooth patch between them. Seam triangles are added where the chosen edge
     * changes. Returns null if any edge pair could not be chosen.
     */
    private SegmentResult createSegmentResult(PointF[] sectionPrev1, PointF[] sectionPrev2, PointF[] section, float jointOverlap) {
        int[] lastIndex = getSelectedLineIndex(sectionPrev1, sectionPrev2);
        int[] useIndex = getSelectedLineIndex(sectionPrev2, section);

        if (lastIndex[0] == -1 || lastIndex[1] == -1 || useIndex[0] == -1 || useIndex[1] == -1) {
            return null;
        }

        boolean crossed = isLineCross(
                sectionPrev1[lastIndex[0]],
                sectionPrev1[lastIndex[1]],
                section[useIndex[0]],
                section[useIndex[1]]
        );

        Path currentPath = crossed
                ? createCrossPatch(sectionPrev1, sectionPrev2, section, lastIndex, useIndex)
                : createSmoothPatch(sectionPrev1, sectionPrev2, section, lastIndex, useIndex);

        if (currentPath == null) {
            return null;
        }

        Path lastSeamPath = null;
        // A previous seam is needed only when the previous edge differs from the remembered one;
        // the order of the two indices does not matter.
        if (lastUsePointIndex1 != -1 && lastUsePointIndex2 != -1) {
            boolean sameAsLast = isSameEdge(
                    lastUsePointIndex1,
                    lastUsePointIndex2,
                    lastIndex[0],
                    lastIndex[1]
            );
            if (!sameAsLast) {
                lastSeamPath = createExpandedSectionPatch(sectionPrev1, 0f);
            }
        }

        Path currentSeamPath = null;
        // The current seam is needed when the edge changes between the two section pairs, or when
        // the joint overlap passes 0.35. Overlaps above 0.58 expand it by 0.48 instead of 0.24.
        boolean sameAsCurrent = lastIndex[0] == useIndex[0] && lastIndex[1] == useIndex[1];
        if (!sameAsCurrent || jointOverlap > 0.35f) {
            currentSeamPath = createExpandedSectionPatch(sectionPrev2, jointOverlap > 0.58f ? 0.48f : 0.24f);
        }

        return new SegmentResult(
                currentPath,
                lastSeamPath,
                currentSeamPath,
                lastIndex[0],
                lastIndex[1],
                useIndex[0],
                useIndex[1]
        );
    }

    /**
     * The sign shows which side of prevA–prevB the new point A lies on. When negative the patch
     * connects A to currentB and B to currentA, otherwise A to A and B to B, so the two side
     * curves do not cross.
     */
    private Path createCrossPatch(PointF[] sectionPrev1, PointF[] sectionPrev2, PointF[] section, int[] lastIndex, int[] useIndex) {
        Path path = new Path();
        PointF prevA = sectionPrev1[lastIndex[0]];
        PointF prevB = sectionPrev1[lastIndex[1]];
        PointF currentA = section[useIndex[0]];
        PointF currentB = section[useIndex[1]];

        float cross = cross(prevA, prevB, currentA);
        if (cross < 0) {
            path.moveTo(prevA.x, prevA.y);
            path.quadTo(sectionPrev2[lastIndex[0]].x, sectionPrev2[lastIndex[0]].y, currentB.x, currentB.y);
            path.lineTo(prevB.x, prevB.y);
            path.quadTo(sectionPrev2[lastIndex[1]].x, sectionPrev2[lastIndex[1]].y, currentA.x, currentA.y);
        } else {
            path.moveTo(prevA.x, prevA.y);
            path.quadTo(sectionPrev2[lastIndex[0]].x, sectionPrev2[lastIndex[0]].y, currentA.x, currentA.y);
            path.lineTo(prevB.x, prevB.y);
            path.quadTo(sectionPrev2[lastIndex[1]].x, sectionPrev2[lastIndex[1]].y, currentB.x, currentB.y);
        }
        path.close();
        return path;
    }

    /**
     * Closed outline across two edges. Each side uses one quadratic control where its tangent
     * lines meet within MAX_CONTROL_DISTANCE, otherwise a cubic through the middle section's
     * points. Parallel tangents, where the intersection is null, also take the cubic.
     */
    private Path createSmoothPatch(PointF[] sectionPrev1, PointF[] sectionPrev2, PointF[] section, int[] lastIndex, int[] useIndex) {
        PointF intersection1 = getIntersectionPoint(
                sectionPrev1[lastIndex[0]],
                sectionPrev2[lastIndex[0]],
                sectionPrev2[useIndex[0]],
                section[useIndex[0]]
        );
        PointF intersection2 = getIntersectionPoint(
                sectionPrev1[lastIndex[1]],
                sectionPrev2[lastIndex[1]],
                sectionPrev2[useIndex[1]],
                section[useIndex[1]]
        );

        boolean isOutLength1 = intersection1 == null || distance(intersection1, sectionPrev1[lastIndex[0]]) > MAX_CONTROL_DISTANCE;
        boolean isOutLength2 = intersection2 == null || distance(intersection2, sectionPrev1[lastIndex[1]]) > MAX_CONTROL_DISTANCE;

        Path path = new Path();
        path.moveTo(sectionPrev1[lastIndex[0]].x, sectionPrev1[lastIndex[0]].y);
        path.lineTo(sectionPrev1[lastIndex[1]].x, sectionPrev1[lastIndex[1]].y);

        if (isOutLength2) {
            path.cubicTo(
                    sectionPrev2[lastIndex[1]].x,
                    sectionPrev2[lastIndex[1]].y,
                    sectionPrev2[useIndex[1]].x,
                    sectionPrev2[useIndex[1]].y,
                    section[useIndex[1]].x,
                    section[useIndex[1]].y
            );
        } else {
            path.quadTo(
                    intersection2.x,
                    intersection2.y,
                    section[useIndex[1]].x,
                    section[useIndex[1]].y
            );
        }
        path.lineTo(section[useIndex[0]].x, section[useIndex[0]].y);
        if (isOutLength1) {
            path.cubicTo(
                    sectionPrev2[useIndex[0]].x,
                    sectionPrev2[useIndex[0]].y,
                    sectionPrev2[lastIndex[0]].x,
                    sectionPrev2[lastIndex[0]].y,
                    sectionPrev1[lastIndex[0]].x,
                    sectionPrev1[lastIndex[0]].y
            );
        } else {
            path.quadTo(
                    intersection1.x,
                    intersection1.y,
                    sectionPrev1[lastIndex[0]].x,
                    sectionPrev1[lastIndex[0]].y
            );
        }

        path.close();
        return path;
    }

    /**
     * Tests each edge of sectionA (0→1, 1→2, 2→0) for whether the matching point of sectionB lies
     * on its negative cross side. Edge 0 alone gives {0,1}, edge 1 alone {1,2}, edge 2 alone
     * {2,0}, edges 0 and 1 {0,2}, edges 0 and 2 {2,1}, edges 1 and 2 {1,0}. No hit leaves {-1,-1}.
     */
    private int[] getSelectedLineIndex(PointF[] sectionA, PointF[] sectionB) {
        int[] index = {-1, -1};
        PointF v0 = new PointF(sectionA[1].x - sectionA[0].x, sectionA[1].y - sectionA[0].y);
        PointF v0n = new PointF(sectionB[0].x - sectionA[0].x, sectionB[0].y - sectionA[0].y);
        if ((v0.x * v0n.y - v0.y * v0n.x) < 0) {
            index[0] = 0;
            index[1] = 1;
        }

        PointF v1 = new PointF(sectionA[2].x - sectionA[1].x, sectionA[2].y - sectionA[1].y);
        PointF v1n = new PointF(sectionB[1].x - sectionA[1].x, sectionB[1].y - sectionA[1].y);
        if ((v1.x * v1n.y - v1.y * v1n.x) < 0) {
            if (index[0] == -1) {
                index[0] = 1;
                index[1] = 2;
            } else {
                index[0] = 0;
                index[1] = 2;
            }
        }

        PointF v2 = new PointF(sectionA[0].x - sectionA[2].x, sectionA[0].y - sectionA[2].y);
        PointF v2n = new PointF(sectionB[2].x - sectionA[2].x, sectionB[2].y - sectionA[2].y);
        if ((v2.x * v2n.y - v2.y * v2n.x) < 0) {
            if (index[0] == -1) {
                index[0] = 2;
                index[1] = 0;
            } else if (index[0] == 0) {
                index[0] = 2;
                index[1] = 1;
            } else {
                index[0] = 1;
                index[1] = 0;
            }
        }
        return index;
    }

    /**
     * Intersection of the infinite lines p1p2 and p3p4, or null when they are nearly parallel.
     * Example: (0,0)-(1,0) and (2,-1)-(2,1) give denominator 2, r = 2, point (2,0).
     */
    private static PointF getIntersectionPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
        float denominator = (p2.x - p1.x) * (p4.y - p3.y) - (p2.y - p1.y) * (p4.x - p3.x);
        if (Math.abs(denominator) < 0.001f) {
            return null;
        }
        float r = ((p3.x - p1.x) * (p4.y - p3.y) - (p3.y - p1.y) * (p4.x - p3.x)) / denominator;
        return new PointF(
                p1.x + (p2.x - p1.x) * r,
                p1.y + (p2.y - p1.y) * r
        );
    }

    private static boolean isLineCross(PointF p1, PointF p2, PointF p3, PointF p4) {
        return linesIntersect(p1, p2, p3, p4);
    }

    /**
     * Rejects by bounding boxes first, then compares cross-product signs. Using >= 0 counts
     * touching endpoints as an intersection.
     */
    private static boolean linesIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        float minX1 = Math.min(p1.x, p2.x);
        float maxX1 = Math.max(p1.x, p2.x);
        float minY1 = Math.min(p1.y, p2.y);
        float maxY1 = Math.max(p1.y, p2.y);
        float minX2 = Math.min(p3.x, p4.x);
        float maxX2 = Math.max(p3.x, p4.x);
        float minY2 = Math.min(p3.y, p4.y);
        float maxY2 = Math.max(p3.y, p4.y);

        if (maxX1 < minX2 || maxY1 < minY2 || minX1 > maxX2 || minY1 > maxY2) {
            return false;
        }

        float crossA = cross(p3, p2, p1);
        float crossB = cross(p2, p4, p1);
        float crossC = cross(p1, p4, p3);
        float crossD = cross(p4, p2, p3);

        return (crossA * crossB >= 0f) && (crossC * crossD >= 0f);
    }

    /**
     * z-component of (a - c) × (b - c). Its sign tells on which side of the line through c the
     * points a and b turn.
     */
    private static float cross(PointF a, PointF b, PointF c) {
        return (a.x - c.x) * (b.y - c.y) - (b.x - c.x) * (a.y - c.y);
    }

    /**
     * Triangle through the section's points, each pushed outward from their centroid by expand; an
     * expand of 0 returns the original points.
     */
    private static Path createExpandedSectionPatch(PointF[] section, float expand) {
        PointF center = new PointF(
                (section[0].x + section[1].x + section[2].x) / 3f,
                (section[0].y + section[1].y + section[2].y) / 3f
        );
        PointF p0 = moveAwayFromCenter(center, section[0], expand);
        PointF p1 = moveAwayFromCenter(center, section[1], expand);
        PointF p2 = moveAwayFromCenter(center, section[2], expand);
        Path path = new Path();
        path.moveTo(p0.x, p0.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.close();
        return path;
    }

    /**
     * Quad that runs along the first segment, then back along the second, so the outline does not
     * cross itself when both segments point the same way.
     */
    private static Path createBridgePatch(PointF firstStart, PointF firstEnd, PointF secondStart, PointF secondEnd) {
        Path path = new Path();
        path.moveTo(firstStart.x, firstStart.y);
        path.lineTo(firstEnd.x, firstEnd.y);
        path.lineTo(secondEnd.x, secondEnd.y);
        path.lineTo(secondStart.x, secondStart.y);
        path.close();
        return path;
    }

    private static Path createTailTransitionPatch(
            PointF leftStart,
            PointF rightStart,
            PointF leftEnd,
            PointF rightEnd,
            PointF direction,
            float radius
    ) {
        // The reach is at least 0.18. The start handles lean 58% of it forward and the end handles
        // 34% backward, giving a soft S between the two edge pairs.
        float reach = Math.max(radius * 0.72f, 0.18f);
        PointF leftTop = add(leftStart, scale(direction, reach * 0.58f));
        PointF leftBottom = add(leftEnd, scale(direction, -reach * 0.34f));
        PointF rightBottom = add(rightEnd, scale(direction, -reach * 0.34f));
        PointF rightTop = add(rightStart, scale(direction, reach * 0.58f));

        Path path = new Path();
        path.moveTo(leftStart.x, leftStart.y);
        path.cubicTo(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, leftEnd.x, leftEnd.y);
        path.lineTo(rightEnd.x, rightEnd.y);
        path.cubicTo(rightBottom.x, rightBottom.y, rightTop.x, rightTop.y, rightStart.x, rightStart.y);
        path.close();
        return path;
    }

    /**
     * Closed ribbon: the left edge as a cubic from start to end, a rounded cap around the end
     * point to the right edge, then the right edge as a cubic back. Returns null if any edge point
     * is missing.
     */
    private static Path createBodyRibbonPath(
            PointF lastPoint,
            PointF currentPoint,
            PointF startLeftPoint,
            PointF startRightPoint,
            PointF endLeftPoint,
            PointF endRightPoint,
            PointF startDirection,
            PointF endDirection,
            float startRadius,
            float endRadius,
            float turnAmount
    ) {
        if (startLeftPoint == null || startRightPoint == null || endLeftPoint == null || endRightPoint == null) {
            return null;
        }

        // Handle length is min(0.62 * segment, 3.2 * larger radius). Example: a segment of 5 with
        // radius 1 gives 3.1, so the left start handle reaches 2.54 along the old direction.
        float segmentDistance = distance(lastPoint, currentPoint);
        float averageRadius = Math.max(startRadius, endRadius);
        float controlDistance = Math.min(segmentDistance * 0.62f, averageRadius * 3.20f);
        PointF endNormal = new PointF(-endDirection.y, endDirection.x);

        Path path = new Path();
        path.moveTo(startLeftPoint.x, startLeftPoint.y);
        // The left edge leaves along the old direction and arrives slightly offset along the new
        // normal, bending the ribbon smoothly through the turn.
        PointF leftOuterControl = add(
                add(startLeftPoint, scale(startDirection, controlDistance * 0.82f)),
                scale(endNormal, averageRadius * 0.08f)
        );
        PointF leftInnerControl = add(
                add(endLeftPoint, scale(endDirection, -controlDistance * 0.22f)),
                scale(endNormal, averageRadius * 0.14f)
        );
        path.cubicTo(
                leftOuterControl.x,
                leftOuterControl.y,
                leftInnerControl.x,
                leftInnerControl.y,
                endLeftPoint.x,
                endLeftPoint.y
        );
        // The cap continues from endLeftPoint to endRightPoint, so the path stays one continuous
        // loop.
        addRoundedSegmentCap(path, currentPoint, endLeftPoint, endRightPoint, endDirection, endNormal, averageRadius, turnAmount);

        // The right edge's handles are shorter and offset the other way, so that side curves less
        // than the left.
        PointF rightInnerControl = add(endRightPoint, scale(endDirection, -controlDistance * 0.38f));
        rightInnerControl = add(rightInnerControl, scale(endNormal, -averageRadius * 0.12f));
        PointF rightOuterControl = add(startRightPoint, scale(startDirection, controlDistance * 0.12f));
        rightOuterControl = add(rightOuterControl, scale(endNormal, -averageRadius * 0.06f));
        path.cubicTo(
                rightInnerControl.x,
                rightInnerControl.y,
                rightOuterControl.x,
                rightOuterControl.y,
                startRightPoint.x,
                startRightPoint.y
        );
        path.close();
        return path;
    }

    private Path createTapDotPath(PointF point) {
        // 点一下形成的小墨点：半径限制在上下限之间。
        float radius = pressureToRadius(lastPressure, null);
        float minRadius = Math.max(getVisualBaseRadius() * 0.90f, 1.2f);
        float maxRadius = Math.max(getVisualBaseRadius() * 1.18f, 1.45f);
        radius = clamp(radius, minRadius, maxRadius);
        Path path = new Path();
        path.addCircle(point.x, point.y, radius, Path.Direction.CW);
        path.setFillType(Path.FillType.WINDING);
        return path;
    }

    /**
     * penSize 10 gives 1.5; every radius limit above is a fraction of this.
     */
    private float getVisualBaseRadius() {
        return penSize * 0.5f * VISUAL_RADIUS_SCALE;
    }

    /**
     * Half-lens from left to right, bulging forward by max(0.92 * radius, 0.18) from the center.
     */
    private static Path createForwardRoundCapPath(PointF centerPoint, PointF leftPoint, PointF rightPoint, PointF direction, float radius) {
        Path path = new Path();
        path.moveTo(leftPoint.x, leftPoint.y);
        PointF control = add(centerPoint, scale(direction, Math.max(radius * 0.92f, 0.18f)));
        path.quadTo(control.x, control.y, rightPoint.x, rightPoint.y);
        path.close();
        return path;
    }

    /**
     * Tail cap pulled back toward an anchor point. The pull is max((left + right radius) * (0.18 +
     * 0.08 * turn), 0.12), and each side gets its own inset and handle scaled by the turn amount.
     */
    private static Path createAnchorTailCapPath(
            PointF leftPoint,
            PointF rightPoint,
            PointF anchorPoint,
            PointF direction,
            PointF normal,
            float leftRadius,
            float rightRadius,
            float turnAmount
    ) {
        float pull = Math.max((leftRadius + rightRadius) * (0.18f + turnAmount * 0.08f), 0.12f);
        PointF leftInset = add(anchorPoint, scale(direction, -pull * (0.80f - turnAmount * 0.04f)));
        leftInset = add(leftInset, scale(normal, leftRadius * 0.56f));
        PointF rightInset = add(anchorPoint, scale(direction, -pull * (1.04f + turnAmount * 0.16f)));
        rightInset = add(rightInset, scale(normal, -rightRadius * 0.42f));

        PointF leftControl = add(leftPoint, scale(direction, pull * (0.70f + turnAmount * 0.08f)));
        PointF rightControl = add(rightPoint, scale(direction, pull * (0.54f - turnAmount * 0.04f)));
        PointF leftTailControl = add(leftInset, scale(direction, -pull * 0.16f));
        PointF rightTailControl = add(rightInset, scale(direction, -pull * (0.28f + turnAmount * 0.04f)));

        Path path = new Path();
        path.moveTo(leftPoint.x, leftPoint.y);
        path.cubicTo(leftControl.x, leftControl.y, leftTailControl.x, leftTailControl.y, leftInset.x, leftInset.y);
        path.quadTo(anchorPoint.x, anchorPoint.y, rightInset.x, rightInset.y);
        path.cubicTo(rightTailControl.x, rightTailControl.y, rightControl.x, rightControl.y, rightPoint.x, rightPoint.y);
        path.close();
        return path;
    }

    /**
     * Long tail body: each edge runs to an inset, then to a tail point, and both meet at a tip
     * placed ahead of the two tail leads. Offsets are scaled from leftRadius, rightRadius and
     * anchorHalfHeight, with small minimums so a zero radius still gives distinct controls.
     */
    private static Path createLaggedTailBodyPath(
            PointF leftPoint,
            PointF rightPoint,
            PointF leftInset,
            PointF rightInset,
            PointF leftTailPoint,
            PointF rightTailPoint,
            PointF direction,
            PointF normal,
            float leftRadius,
            float rightRadius,
            float anchorHalfHeight
    ) {
        PointF top = scale(normal, -1f);

        PointF topLead = add(leftPoint, scale(direction, leftRadius * 0.14f));
        PointF leftInsetBack = add(leftInset, scale(direction, -leftRadius * 0.10f));
        PointF leftInsetLead = add(
                add(leftInset, scale(direction, leftRadius * 0.20f)),
                scale(normal, Math.max(anchorHalfHeight * 0.22f, leftRadius * 0.015f))
        );
        PointF leftTailBack = add(
                add(leftTailPoint, scale(direction, -leftRadius * 0.26f)),
                scale(normal, Math.max(anchorHalfHeight * 0.30f, leftRadius * 0.02f))
        );
        PointF leftTailLead = add(
                add(leftTailPoint, scale(direction, leftRadius * 0.42f)),
                scale(normal, Math.max(anchorHalfHeight * 1.12f, leftRadius * 0.09f))
        );
        PointF rightTailLead = add(
                add(rightTailPoint, scale(direction, leftRadius * 0.56f)),
                scale(top, Math.max(rightRadius * 0.74f, leftRadius * 0.12f))
        );
        PointF tipPoint = add(
                add(getCenterPoint(leftTailLead, rightTailLead), scale(direction, leftRadius * 0.24f)),
                scale(top, Math.max(rightRadius * 0.08f, leftRadius * 0.015f))
        );
        PointF leftTipControl = lerp(leftTailLead, tipPoint, 0.42f);
        PointF rightTipControl = lerp(rightTailLead, tipPoint, 0.42f);
        PointF rightTailBack = add(
                add(rightTailPoint, scale(direction, -leftRadius * 0.54f)),
                scale(top, Math.max(rightRadius * 0.20f, leftRadius * 0.02f))
        );
        PointF rightInsetLead = add(
                add(rightInset, scale(direction, leftRadius * 0.08f)),
                scale(top, Math.max(rightRadius * 0.12f, leftRadius * 0.015f))
        );
        PointF rightInsetBack = add(rightInset, scale(direction, -leftRadius * 0.34f));
        PointF bottomLead = add(rightPoint, scale(direction, leftRadius * 0.10f));

        Path path = new Path();
        path.moveTo(leftPoint.x, leftPoint.y);
        path.cubicTo(topLead.x, topLead.y, leftInsetBack.x, leftInsetBack.y, leftInset.x, leftInset.y);
        path.cubicTo(leftInsetLead.x, leftInsetLead.y, leftTailBack.x, leftTailBack.y, leftTailPoint.x, leftTailPoint.y);
        path.cubicTo(leftTailLead.x, leftTailLead.y, leftTipControl.x, leftTipControl.y, tipPoint.x, tipPoint.y);
        path.cubicTo(rightTipControl.x, rightTipControl.y, rightTailLead.x, rightTailLead.y, rightTailPoint.x, rightTailPoint.y);
        path.cubicTo(rightTailBack.x, rightTailBack.y, rightInsetLead.x, rightInsetLead.y, rightInset.x, rightInset.y);
        path.cubicTo(rightInsetBack.x, rightInsetBack.y, bottomLead.x, bottomLead.y, rightPoint.x, rightPoint.y);
        path.close();
        return path;
    }

    private static Path createBodyJoinPath(
            PointF lastPoint,
            PointF currentPoint,
            PointF startLeftPoint,
            PointF startRightPoint,
            PointF endLeftPoint,
            PointF endRightPoint,
            PointF startDirection,
            PointF endDirection,
            float startRadius,
            float endRadius,
            float turnAmount
    ) {
        // turnAmount equals (1 - dot) / 2, so a turn of at least 0.28 means dot ≤ 0.44. Below that
        // no join patch is needed.
        if (turnAmount < 0.28f) {
            return null;
        }
        float dot = clamp(startDirection.x * endDirection.x + startDirection.y * endDirection.y, -1f, 1f);
        // A dot below 0.08, a turn of more than about 85 degrees, gets the fold-back patch that
        // fills the wedge the ribbon leaves open.
        if (dot < 0.08f) {
            return createFoldBackTurnPath(
                    lastPoint,
                    currentPoint,
                    startLeftPoint,
                    startRightPoint,
                    endLeftPoint,
                    endRightPoint,
                    startRadius,
                    endRadius,
                    turnAmount
            );
        }
        if (turnAmount < 0.62f) {
            return null;
        }
        PointF centerPoint = getCenterPoint(lastPoint, currentPoint);
        float joinRadius = Math.max(startRadius, endRadius) * 0.82f;
        return createJoinPatch(
                centerPoint,
                startLeftPoint,
                startRightPoint,
                endLeftPoint,
                endRightPoint,
                joinRadius,
                startDirection,
                endDirection,
                turnAmount
        );
    }

    /**
     * Null or empty inputs are skipped and the first real path is copied. If Path.op fails, the
     * path is appended instead, and the WINDING fill still fills overlaps. Returns null when
     * nothing had content.
     */
    private static Path mergeLocalPaths(Path... paths) {
        Path merged = null;
        for (Path source : paths) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            if (merged == null) {
                merged = new Path(source);
                merged.setFillType(Path.FillType.WINDING);
                continue;
            }

            Path unioned = new Path();
            if (unioned.op(merged, source, Path.Op.UNION)) {
                unioned.setFillType(Path.FillType.WINDING);
                merged = unioned;
            } else {
                merged.addPath(source);
            }
        }
        return merged;
    }

    /**
     * Also sets the caller's path to WINDING. The same copy is stored in committedPaths and the
     * inherited current list, and appended to toDrawPath.
     */
    private void addDrawPath(Path path) {
        path.setFillType(Path.FillType.WINDING);
        Path segmentPath = new Path(path);
        segmentPath.setFillType(Path.FillType.WINDING);
        committedPaths.add(segmentPath);
        toDrawPath.addPath(segmentPath);
        toDrawPath.setFillType(Path.FillType.WINDING);
        getCurrentToDrawPath().add(segmentPath);
    }

    /**
     * With nothing committed yet the path is simply added.
     */
    private void mergeIntoLastCommittedPath(Path path) {
        if (committedPaths.isEmpty()) {
            addDrawPath(path);
            return;
        }

        // Replaces the newest entry in committedPaths, and the newest entry in the inherited
        // current list, with the union of the old entry and the new path.
        Path previousPath = committedPaths.remove(committedPaths.size() - 1);
        Path mergedPath = mergeLocalPaths(previousPath, path);
        // Only happens when both paths are empty; the two are then concatenated.
        if (mergedPath == null) {
            mergedPath = new Path(previousPath);
            mergedPath.addPath(path);
            mergedPath.setFillType(Path.FillType.WINDING);
        }

        if (!getCurrentToDrawPath().isEmpty()) {
            getCurrentToDrawPath().remove(getCurrentToDrawPath().size() - 1);
        }
        committedPaths.add(mergedPath);
        getCurrentToDrawPath().add(mergedPath);
        // A Path cannot drop one sub-path, so toDrawPath is rebuilt from every committed entry.
        rebuildToDrawPath();
    }

    /**
     * Scans committed paths from newest to oldest. When a qualifying overlap is unioned, the old
     * entry is removed and the scan restarts from the newest, so a chain of overlaps collapses
     * into one path. The result is added only to committedPaths.
     */
    private Path absorbRecentOverlaps(Path path) {
        Path current = new Path(path);
        current.setFillType(Path.FillType.WINDING);
        for (int i = committedPaths.size() - 1; i >= 0; i--) {
            Path existing = committedPaths.get(i);
            Path intersect = new Path();
            if (!intersect.op(existing, current, Path.Op.INTERSECT) || intersect.isEmpty()) {
                continue;
            }
            if (!shouldMergeOverlap(existing, current, intersect, committedPaths.size() - 1 - i)) {
                continue;
            }

            Path merged = new Path();
            if (merged.op(existing, current, Path.Op.UNION)) {
                committedPaths.remove(i);
                merged.setFillType(Path.FillType.WINDING);
                current = merged;
                i = committedPaths.size();
            }
        }
        committedPaths.add(current);
        return current;
    }

    /**
     * Decides from bounding boxes alone whether an overlap should be merged. Example with penSize
     * 10: the area limit is 8, the ribbon width 5.6 and the edge tolerance 6.
     */
    private boolean shouldMergeOverlap(Path existing, Path current, Path intersect, int recentIndexFromEnd) {
        RectF existingBounds = new RectF();
        existing.computeBounds(existingBounds, true);
        RectF currentBounds = new RectF();
        current.computeBounds(currentBounds, true);
        RectF overlapBounds = new RectF();
        intersect.computeBounds(overlapBounds, true);

        float overlapWidth = overlapBounds.width();
        float overlapHeight = overlapBounds.height();
        float overlapArea = overlapWidth * overlapHeight;
        float shortEdge = Math.min(overlapWidth, overlapHeight);
        float longEdge = Math.max(overlapWidth, overlapHeight);
        float aspect = longEdge / Math.max(shortEdge, 0.001f);
        float ribbonWidth = Math.max(penSize * 0.56f, 0.50f);
        float tolerance = Math.max(penSize * 0.60f, 0.58f);
        boolean spanExistingEnd = isNearBoundsEdge(overlapBounds, existingBounds, tolerance);
        boolean spanCurrentEnd = isNearBoundsEdge(overlapBounds, currentBounds, tolerance);
        boolean recentSeam = recentIndexFromEnd < RECENT_SEAM_WINDOW;

        // 面积很小、呈窄条或贴近边界的重叠视为需要合并。
        if (overlapArea <= Math.max(penSize * penSize * 0.08f, 0.12f)) {
            return true;
        }
        // A narrow overlap, no thicker than about half a pen, is a seam between neighbouring
        // pieces.
        if (shortEdge <= ribbonWidth) {
            return true;
        }
        // Recent pieces allow elongated overlaps (aspect 1.4) up to 2.6 ribbon widths thick when
        // they touch an end of either shape.
        if (recentSeam && (spanExistingEnd || spanCurrentEnd) && aspect >= 1.4f && shortEdge <= ribbonWidth * 2.6f) {
            return true;
        }
        if ((spanExistingEnd || spanCurrentEnd) && aspect >= 2.0f && shortEdge <= ribbonWidth * 2.1f) {
            return true;
        }
        // Older pieces merge only when the overlap touches both shapes' bounds and stays small.
        if (!recentSeam) {
            return spanExistingEnd && spanCurrentEnd
                    && aspect >= 1.8f
                    && overlapArea <= Math.max(penSize * penSize * 0.36f, 0.42f);
        }
        return spanExistingEnd && spanCurrentEnd
                && overlapArea <= Math.max(penSize * penSize * 0.68f, 0.82f);
    }

    /**
     * True if any one side of the overlap lies within the tolerance of the same side of the target
     * bounds.
     */
    private static boolean isNearBoundsEdge(RectF overlapBounds, RectF targetBounds, float tolerance) {
        return Math.abs(overlapBounds.left - targetBounds.left) <= tolerance
                || Math.abs(overlapBounds.top - targetBounds.top) <= tolerance
                || Math.abs(targetBounds.right - overlapBounds.right) <= tolerance
                || Math.abs(targetBounds.bottom - overlapBounds.bottom) <= tolerance;
    }

    /**
     * Keeps toDrawPath equal to the concatenation of committedPaths, in order.
     */
    private void rebuildToDrawPath() {
        toDrawPath.reset();
        for (int i = 0; i < committedPaths.size(); i++) {
            toDrawPath.addPath(committedPaths.get(i));
        }
        toDrawPath.setFillType(Path.FillType.WINDING);
    }

    /**
     * True only when both three-point sections are fully filled and an edge index pair has been
     * chosen.
     */
    private boolean hasValidEndSection() {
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

    /**
     * extendPoint mirrors each sectionA point through its sectionB point. The closing curve
     * therefore bulges past sectionB before returning to sectionB[index1].
     */
    private static Path createEndingBodyPatch(PointF[] sectionA, PointF[] sectionB, int index1, int index2) {
        PointF extendedB = extendPoint(sectionB[index1], sectionA[index1]);
        PointF extendedA = extendPoint(sectionB[index2], sectionA[index2]);

        Path path = new Path();
        path.moveTo(sectionA[index1].x, sectionA[index1].y);
        path.lineTo(sectionA[index2].x, sectionA[index2].y);
        path.lineTo(sectionB[index2].x, sectionB[index2].y);
        path.cubicTo(
                extendedA.x,
                extendedA.y,
                extendedB.x,
                extendedB.y,
                sectionB[index1].x,
                sectionB[index1].y
        );
        path.close();
        return path;
    }

    /**
     * Patch over a corner between two edge pairs, with every point pushed slightly out from the
     * center. Returns null for missing points, or when both sides moved less than 0.35 without
     * turning back.
     */
    private static Path createJoinPatch(
            PointF centerPoint,
            PointF startLeftPoint,
            PointF startRightPoint,
            PointF endLeftPoint,
            PointF endRightPoint,
            float radius,
            PointF startDirection,
            PointF endDirection,
            float turnAmount
    ) {
        if (startLeftPoint == null || startRightPoint == null || endLeftPoint == null || endRightPoint == null) {
            return null;
        }

        boolean turnBack = false;
        if (startDirection != null && endDirection != null) {
            float dot = clamp(startDirection.x * endDirection.x + startDirection.y * endDirection.y, -1f, 1f);
            // A dot below -0.18 counts as turning back, about 100 degrees or more.
            turnBack = dot < -0.18f;
        }

        float leftSize = distance(startLeftPoint, endLeftPoint);
        float rightSize = distance(startRightPoint, endRightPoint);
        boolean leftShort = leftSize < 0.35f;
        boolean rightShort = rightSize < 0.35f;
        if (leftShort && rightShort && !turnBack) {
            return null;
        }

        // Example: radius 2 without a turn back gives an end inset of 0.1 and a start inset of
        // 0.018; with a turn back it gives 0.24.
        float endInset = clamp(radius * (turnBack ? 0.12f : 0.05f), 0.08f, 0.34f);
        float startInset = endInset * 0.18f;

        PointF inStartA = moveAwayFromCenter(centerPoint, startLeftPoint, startInset);
        PointF inStartB = moveAwayFromCenter(centerPoint, startRightPoint, startInset);
        PointF inEndA = moveAwayFromCenter(centerPoint, endLeftPoint, endInset);
        PointF inEndB = moveAwayFromCenter(centerPoint, endRightPoint, endInset);

        // The side that moved further gets its control pushed out by 92% of the end inset, the
        // other by 16%.
        boolean leftLonger = leftSize >= rightSize;
        PointF leftControl = createJoinControl(
                centerPoint,
                inStartA,
                inEndA,
                leftLonger ? endInset * 0.92f : endInset * 0.16f
        );
        PointF rightControl = createJoinControl(
                centerPoint,
                inEndB,
                inStartB,
                leftLonger ? endInset * 0.16f : endInset * 0.92f
        );
        boolean roundOuterArc = turnAmount >= OUTER_ARC_START_TURN && turnAmount <= OUTER_ARC_MAX_TURN;

        Path path = new Path();
        // For a turn back the shorter side is bridged with a control pulled toward the center and
        // the longer side with one pushed outward, forming a closed loop between the two.
        if (turnBack) {
            PointF outerStart;
            PointF outerEnd;
            PointF innerStart;
            PointF innerEnd;
            if (leftLonger) {
                outerStart = inStartB;
                outerEnd = inEndB;
                innerStart = inStartA;
                innerEnd = inEndA;
            } else {
                outerStart = inStartA;
                outerEnd = inEndA;
                innerStart = inStartB;
                innerEnd = inEndB;
            }
            PointF foldBridgeControl = moveTowardCenter(
                    centerPoint,
                    getCenterPoint(outerStart, outerEnd),
                    endInset * 0.72f
            );
            PointF innerBridgeControl = moveAwayFromCenter(
                    centerPoint,
                    getCenterPoint(innerStart, innerEnd),
                    radius * 0.18f
            );
            path.moveTo(outerStart.x, outerStart.y);
            path.quadTo(foldBridgeControl.x, foldBridgeControl.y, outerEnd.x, outerEnd.y);
            path.lineTo(innerEnd.x, innerEnd.y);
            path.quadTo(innerBridgeControl.x, innerBridgeControl.y, innerStart.x, innerStart.y);
            path.close();
            return path;
        }
        if (leftShort && rightShort) {
            return path;
        }

        // The shorter side is bridged first, then the longer, outer side closes through either a
        // rounded arc or a single quadratic.
        if (leftLonger) {
            path.moveTo(inStartB.x, inStartB.y);
            path.quadTo(rightControl.x, rightControl.y, inEndB.x, inEndB.y);
            path.lineTo(inEndA.x, inEndA.y);
            if (roundOuterArc) {
                addRoundedOuterArc(
                        path,
                        inEndA,
                        inStartA,
                        endDirection,
                        startDirection,
                        centerPoint,
                        radius,
                        turnAmount,
                        true
                );
            } else {
                path.quadTo(leftControl.x, leftControl.y, inStartA.x, inStartA.y);
            }
        } else {
            path.moveTo(inStartA.x, inStartA.y);
            path.quadTo(leftControl.x, leftControl.y, inEndA.x, inEndA.y);
            path.lineTo(inEndB.x, inEndB.y);
            if (roundOuterArc) {
                addRoundedOuterArc(
                        path,
                        inEndB,
                        inStartB,
                        endDirection,
                        startDirection,
                        centerPoint,
                        radius,
                        turnAmount,
                        false
                );
            } else {
                path.quadTo(rightControl.x, rightControl.y, inStartB.x, inStartB.y);
            }
        }
        path.close();
        return path;
    }

    private static void addRoundedOuterArc(
            Path path,
            PointF outerStartPoint,
            PointF innerReturnPoint,
            PointF endDirection,
            PointF startDirection,
            PointF centerPoint,
            float radius,
            float turnAmount,
            boolean leftOuterArc
    ) {
        // Example: radius 1 and turn 0.35 give a factor of 0.5, a handle of 0.57 and a protrusion
        // of 0.18. The curve ends at innerReturnPoint.
        float turnFactor = clamp((turnAmount - OUTER_ARC_START_TURN) / (OUTER_ARC_MAX_TURN - OUTER_ARC_START_TURN), 0f, 1f);
        float handle = clamp(radius * (0.42f + turnFactor * 0.30f), radius * 0.28f, radius * 0.76f);
        float protrude = clamp(radius * (0.10f + turnFactor * 0.16f), radius * 0.08f, radius * 0.28f);

        PointF returnHandlePoint = add(innerReturnPoint, scale(startDirection, handle));
        PointF startHandlePoint = add(outerStartPoint, scale(endDirection, -handle));
        // The arc bulges out from the corner center around the midpoint of its two ends; its
        // controls sit 42% of the way toward that bulge.
        PointF peripheryControl = moveAwayFromCenter(
                centerPoint,
                getCenterPoint(innerReturnPoint, outerStartPoint),
                protrude
        );
        PointF outer0 = lerp(returnHandlePoint, peripheryControl, 0.42f);
        PointF outer1 = lerp(startHandlePoint, peripheryControl, 0.42f);
        if (leftOuterArc) {
            path.cubicTo(outer1.x, outer1.y, outer0.x, outer0.y, innerReturnPoint.x, innerReturnPoint.y);
        } else {
            path.cubicTo(outer1.x, outer1.y, outer0.x, outer0.y, innerReturnPoint.x, innerReturnPoint.y);
        }
    }

    private static void addRoundedSegmentCap(
            Path path,
            PointF centerPoint,
            PointF leftPoint,
            PointF rightPoint,
            PointF direction,
            PointF normal,
            float radius,
            float turnAmount
    ) {
        // Turns under 0.42 leave the cap at its base size: front offset 0.92 and side offset 0.86
        // of the radius. The tail passes 0, so its caps always use that size.
        float turnFactor = clamp((turnAmount - 0.42f) / 0.58f, 0f, 1f);
        float frontOffset = clamp(radius * (0.92f + turnFactor * 0.48f), radius * 0.62f, radius * 1.46f);
        float sideOffset = clamp(radius * (0.86f + turnFactor * 0.26f), radius * 0.54f, radius * 1.08f);
        // The peak is ahead of the center on the +normal side, where createBiasedProfile puts the
        // left edge point, so the cap sweeps round from the left point to the right point.
        PointF arcPeak = add(centerPoint, scale(direction, frontOffset));
        arcPeak = add(arcPeak, scale(normal, sideOffset));

        PointF control1 = lerp(leftPoint, arcPeak, 0.44f);
        control1 = add(control1, scale(normal, sideOffset * 0.42f));
        PointF control2 = lerp(rightPoint, arcPeak, 0.44f);
        control2 = add(control2, scale(normal, sideOffset * 0.28f));
        path.cubicTo(control1.x, control1.y, control2.x, control2.y, rightPoint.x, rightPoint.y);
    }

    /**
     * Fills the wedge of a sharp turn. The side whose edge moved further is the front; its
     * midpoint is pushed outward and the rear midpoint pulled inward. Example: span 1 and turn 0.8
     * push out 1.216, pull in 0.592 and give a return reach of 0.548.
     */
    private static Path createFoldBackTurnPath(
            PointF lastPoint,
            PointF currentPoint,
            PointF startLeftPoint,
            PointF startRightPoint,
            PointF endLeftPoint,
            PointF endRightPoint,
            float startRadius,
            float endRadius,
            float turnAmount
    ) {
        PointF frontStart;
        PointF frontEnd;
        PointF rearStart;
        PointF rearEnd;
        // Ties go to the left side.
        int frontIsLeft = distance(startLeftPoint, endLeftPoint)
                >= distance(startRightPoint, endRightPoint) ? 1 : 0;
        if (frontIsLeft == 1) {
            frontStart = startLeftPoint;
            frontEnd = endLeftPoint;
            rearStart = startRightPoint;
            rearEnd = endRightPoint;
        } else {
            frontStart = startRightPoint;
            frontEnd = endRightPoint;
            rearStart = startLeftPoint;
            rearEnd = endLeftPoint;
        }

        PointF mid = getCenterPoint(lastPoint, currentPoint);
        float span = Math.max(startRadius, endRadius);
        float smallReach = clamp(span * (0.34f + turnAmount * 0.26f), span * 0.22f, span * 0.62f);
        PointF frontArc = getCenterPoint(frontStart, frontEnd);
        frontArc = moveAwayFromCenter(mid, frontArc, span * (0.88f + turnAmount * 0.42f));
        PointF bridgeControlA = lerp(frontStart, frontArc, 0.74f);
        PointF bridgeControlB = lerp(frontEnd, frontArc, 0.74f);
        PointF rearArc = getCenterPoint(rearStart, rearEnd);
        rearArc = moveTowardCenter(mid, rearArc, span * (0.48f + turnAmount * 0.14f));
        PointF returnControl = getCenterPoint(rearEnd, frontEnd);
        returnControl = moveAwayFromCenter(mid, returnControl, smallReach);

        Path path = new Path();
        // Both orders visit the same points and differ only in which side the outline starts from.
        if (frontIsLeft == 1) {
            path.moveTo(rearStart.x, rearStart.y);
            path.quadTo(rearArc.x, rearArc.y, rearEnd.x, rearEnd.y);
            path.quadTo(returnControl.x, returnControl.y, frontEnd.x, frontEnd.y);
            path.cubicTo(bridgeControlB.x, bridgeControlB.y, bridgeControlA.x, bridgeControlA.y, frontStart.x, frontStart.y);
        } else {
            path.moveTo(frontStart.x, frontStart.y);
            path.cubicTo(bridgeControlA.x, bridgeControlA.y, bridgeControlB.x, bridgeControlB.y, frontEnd.x, frontEnd.y);
            path.quadTo(returnControl.x, returnControl.y, rearEnd.x, rearEnd.y);
            path.quadTo(rearArc.x, rearArc.y, rearStart.x, rearStart.y);
        }
        path.close();
        return path;
    }

    /**
     * Average of two normals. If they point nearly opposite ways (dot below -0.35) the previous
     * normal is kept, and a near-zero sum falls back to the current normal.
     */
    private static PointF getJoinNormal(PointF prevNormal, PointF currentNormal) {
        if (prevNormal == null) {
            return currentNormal;
        }

        float dot = prevNormal.x * currentNormal.x + prevNormal.y * currentNormal.y;
        if (dot < -0.35f) {
            return prevNormal;
        }

        PointF merged = new PointF(prevNormal.x + currentNormal.x, prevNormal.y + currentNormal.y);
        if (merged.length() < 0.001f) {
            return currentNormal;
        }
        return normalize(merged);
    }

    private static Path createNibPath(
            PointF startPoint,
            PointF endPoint,
            PointF direction,
            PointF normal,
            float radius,
            float nibLength,
            PointF currentLeftPoint,
            PointF currentRightPoint,
            float scale,
            boolean fillLeft
    ) {
        // 起笔笔锋：先在起点附近构造截面点，再沿笔画方向拉出控制点连到当前左右边缘点。
        PointF topNormal = scale(normal, -1f);
        // Example: radius 1.5, scale 1 and nibLength 10 give a width of max(1.56, 0.88) = 1.56,
        // within 1.44..2.8, and a lead length of min(10.4, 7.8) = 7.8.
        float width = clamp(Math.max(radius * 1.04f * scale, 0.88f), radius * 0.96f, Math.max(1.08f * radius, nibLength * 0.28f) * scale);
        float leadLength = Math.min(nibLength * 1.04f, radius * 5.20f);
        // All section points are shifted by 14% of the width toward -normal, giving the nib its
        // one-sided weight.
        PointF spineOffset = scale(topNormal, width * 0.14f);

        PointF subStart = pointOnVector(startPoint, direction, width * 0.56f);
        PointF section0 = add(add(subStart, scale(topNormal, width * 0.72f)), spineOffset);
        PointF sub0 = add(
                add(pointOnVector(startPoint, direction, -width * 0.64f), scale(normal, width * 0.46f)),
                spineOffset
        );
        PointF subEnd = add(pointOnVector(startPoint, direction, width * 0.58f), spineOffset);
        PointF section2 = add(pointOnVector(subEnd, direction, -width * 0.42f), scale(normal, width * 0.84f));
        PointF section04 = add(pointOnVector(subEnd, direction, width * 1.44f), scale(topNormal, width * 0.58f));
        PointF section1 = add(pointOnVector(section0, direction, width * 0.24f), scale(topNormal, width * 0.24f));
        PointF section11 = add(pointOnVector(sub0, direction, -width * 0.24f), scale(topNormal, width * 0.06f));
        PointF section12 = add(pointOnVector(sub0, direction, width * 0.12f), scale(normal, width * 0.12f));
        PointF section13 = add(
                add(pointOnVector(startPoint, direction, Math.min(nibLength * 0.40f, width * 1.36f)), scale(normal, width * 0.66f)),
                spineOffset
        );
        PointF section2Lead = add(section2, scale(direction, leadLength * 0.46f));
        PointF section13Back = add(section13, scale(direction, -leadLength * 0.28f));
        PointF section13Lead = add(add(section13, scale(direction, leadLength * 0.44f)), scale(topNormal, width * 0.10f));
        PointF section21 = add(add(currentLeftPoint, scale(direction, -leadLength * 0.48f)), scale(topNormal, width * 0.08f));
        PointF section22 = add(add(currentRightPoint, scale(direction, -leadLength * 0.42f)), scale(normal, width * 0.04f));
        PointF section04Lead = add(section04, scale(direction, leadLength * 0.42f));
        PointF section04Back = add(add(section04, scale(direction, -width * 0.72f)), scale(topNormal, width * 0.02f));
        PointF section0Lead = add(add(section0, scale(direction, width * 0.72f)), scale(topNormal, width * 0.02f));

        // Both branches trace one closed outline through the same points in different orders. The
        // false branch links currentLeftPoint to currentRightPoint with a straight edge, which is
        // where the first ribbon attaches.
        Path path = new Path();
        if (fillLeft) {
            path.moveTo(currentLeftPoint.x, currentLeftPoint.y);
            path.cubicTo(section21.x, section21.y, section13Lead.x, section13Lead.y, section13.x, section13.y);
            path.cubicTo(section13Back.x, section13Back.y, section2Lead.x, section2Lead.y, section2.x, section2.y);
            path.quadTo(section12.x, section12.y, sub0.x, sub0.y);
            path.cubicTo(section11.x, section11.y, section1.x, section1.y, section0.x, section0.y);
            path.cubicTo(section0Lead.x, section0Lead.y, section04Back.x, section04Back.y, section04.x, section04.y);
            path.cubicTo(section04Lead.x, section04Lead.y, section22.x, section22.y, currentRightPoint.x, currentRightPoint.y);
        } else {
            path.moveTo(section0.x, section0.y);
            path.cubicTo(section1.x, section1.y, section11.x, section11.y, sub0.x, sub0.y);
            path.quadTo(section12.x, section12.y, section2.x, section2.y);
            path.cubicTo(section2Lead.x, section2Lead.y, section13Back.x, section13Back.y, section13.x, section13.y);
            path.cubicTo(section13Lead.x, section13Lead.y, section21.x, section21.y, currentLeftPoint.x, currentLeftPoint.y);
            path.lineTo(currentRightPoint.x, currentRightPoint.y);
            path.cubicTo(section22.x, section22.y, section04Lead.x, section04Lead.y, section04.x, section04.y);
            path.cubicTo(section04Back.x, section04Back.y, section0Lead.x, section0Lead.y, section0.x, section0.y);
        }
        path.close();
        return path;
    }

    /**
     * A zero vector returns (1,0) instead of dividing by zero.
     */
    private static PointF normalize(PointF point) {
        float length = point.length();
        if (length == 0f) {
            return new PointF(1f, 0f);
        }
        return new PointF(point.x / length, point.y / length);
    }

    private static PointF offset(PointF point, PointF direction, float length) {
        return new PointF(point.x + direction.x * length, point.y + direction.y * length);
    }

    private static PointF pointOnVector(PointF src, PointF vector, float lengthOnVector) {
        return new PointF(src.x + vector.x * lengthOnVector, src.y + vector.y * lengthOnVector);
    }

    private static PointF add(PointF point1, PointF point2) {
        return new PointF(point1.x + point2.x, point1.y + point2.y);
    }

    private static PointF scale(PointF vector, float scale) {
        return new PointF(vector.x * scale, vector.y * scale);
    }

    private static float distance(PointF point1, PointF point2) {
        return PointF.length(point2.x - point1.x, point2.y - point1.y);
    }

    private static PointF getCenterPoint(PointF point1, PointF point2) {
        return new PointF((point1.x + point2.x) * 0.5f, (point1.y + point2.y) * 0.5f);
    }

    /**
     * No overlap below a turn of 0.18. Example: radius 2 and turn 1 give 2 * 0.17 = 0.34, inside
     * 0.08..0.44.
     */
    private static float resolveJoinOverlap(float radius, PointF previousDirection, PointF currentDirection) {
        if (previousDirection == null || currentDirection == null) {
            return 0f;
        }
        float turnAmount = resolveTurnAmount(previousDirection, currentDirection);
        if (turnAmount < 0.18f) {
            return 0f;
        }
        float turnFactor = clamp((turnAmount - 0.18f) / 0.82f, 0f, 1f);
        return clamp(radius * (0.03f + turnFactor * 0.14f), 0.08f, Math.max(0.18f, radius * 0.22f));
    }

    /**
     * No boost below a turn of 0.2. Example: radius 1.2 and turn 0.5 give a factor of 0.375 and a
     * boost of 1.2 * 0.1625 = 0.195, inside 0.10..0.408.
     */
    private static float resolveCornerBoost(float radius, PointF previousDirection, PointF currentDirection) {
        if (previousDirection == null || currentDirection == null) {
            return 0f;
        }
        float turnAmount = resolveTurnAmount(previousDirection, currentDirection);
        if (turnAmount < 0.20f) {
            return 0f;
        }
        float factor = clamp((turnAmount - 0.20f) / 0.80f, 0f, 1f);
        return clamp(radius * (0.08f + factor * 0.22f), 0.10f, Math.max(0.22f, radius * 0.34f));
    }

    /**
     * The clamp absorbs float drift in dot products of unit vectors, keeping the result in 0..1; a
     * missing direction counts as no turn.
     */
    private static float resolveTurnAmount(PointF previousDirection, PointF currentDirection) {
        if (previousDirection == null || currentDirection == null) {
            return 0f;
        }
        float dot = previousDirection.x * currentDirection.x + previousDirection.y * currentDirection.y;
        return (1f - clamp(dot, -1f, 1f)) * 0.5f;
    }

    /**
     * Pushes a point along the ray from the center; a negative distance pulls it inward. A null
     * center, zero distance or a point on the center returns the same point object unchanged.
     */
    private static PointF moveAwayFromCenter(PointF centerPoint, PointF point, float distance) {
        if (centerPoint == null || distance == 0f) {
            return point;
        }

        PointF direction = new PointF(point.x - centerPoint.x, point.y - centerPoint.y);
        float length = direction.length();
        if (length < 0.001f) {
            return point;
        }
        return new PointF(
                point.x + direction.x / length * distance,
                point.y + direction.y / length * distance
        );
    }

    private static PointF moveTowardCenter(PointF centerPoint, PointF point, float distance) {
        return moveAwayFromCenter(centerPoint, point, -distance);
    }

    private static PointF createJoinControl(PointF centerPoint, PointF startPoint, PointF endPoint, float overlap) {
        return moveAwayFromCenter(centerPoint, getCenterPoint(startPoint, endPoint), overlap);
    }

    private static PointF lerp(PointF pointA, PointF pointB, float ratio) {
        return new PointF(
                pointA.x + (pointB.x - pointA.x) * ratio,
                pointA.y + (pointB.y - pointA.y) * ratio
        );
    }

    /**
     * Mirrors end through start: start (2,0) and end (0,0) give (4,0).
     */
    private static PointF extendPoint(PointF start, PointF end) {
        float dx = start.x + (start.x - end.x);
        float dy = start.y + (start.y - end.y);
        return new PointF(dx, dy);
    }

    /**
     * If min exceeds max the result is min.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Eases 0..1 as 3x² - 2x³, clamping first. Example: 0.25 becomes 0.15625 and 0.5 stays 0.5.
     */
    private static float smoothStep(float value) {
        float fraction = clamp(value, 0f, 1f);
        return fraction * fraction * (3f - 2f * fraction);
    }

    private static void expand(RectF bound, float radius) {
        bound.left -= radius;
        bound.right += radius;
        bound.top -= radius;
        bound.bottom += radius;
    }

    /**
     * Compares the two index pairs without regard to order.
     */
    private boolean isSameEdge(int prevIndex1, int prevIndex2, int index1, int index2) {
        return (prevIndex1 == index1 && prevIndex2 == index2)
                || (prevIndex1 == index2 && prevIndex2 == index1);
    }

    @Override
    public void setPressureSize(float pressureSize) {
    }

    @Override
    public float getPressureSize() {
        return 0f;
    }

    @Override
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    @Override
    public List<Path> getRenderPaths() {
        return committedPaths;
    }

    @Override
    public int getType() {
        return PenType.FOUNTAINPEN_WITHSPEED_EXPERIMENTAL;
    }

    /**
     * Result of createSegmentResult: the main patch, two seam triangles that may be null, and the
     * edge index pairs chosen for the previous and current sections.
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
