/*
 * Draws a right-triangle ruler whose right angle sits at the local origin. The top leg measures
 * measurementLengthCm and the left leg measures that length times the configured
 * vertical-to-horizontal ratio. Every size, scale, button and edge is recomputed from the length,
 * pixels-per-cm and paddings on each call, so setMeasurementLengthCm resizes everything at the
 * next draw or hit test. Hit testing tries the buttons first, then the top and left drawing edges,
 * then the band between the outer and inner triangles. The edge projection and direction methods
 * convert between overlay and local coordinates so that strokes can follow an edge, and stretch
 * drags are turned into a new length.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType;

import java.util.Locale;

/** Triangle ruler drawn directly as local vector elements. */
public class MSTriangleRulerGraphic extends MSInstrumentGraphic
        implements MSRulerEdgeGraphic, MSResizableRuler {
    /**
     * Parameter along the hypotenuse, measured from the top-right corner, where the stretch button
     * sits; rotate uses 0.50 and close uses 0.82 in getButtonRect. getStretchedLengthCm uses it to
     * find how that button moves per cm.
     */
    private static final float STRETCH_HANDLE_T = 0.18f;
    private static final int BODY_COLOR = 0x80FFFFFF;
    private static final int SCALE_COLOR = 0x801E1E1E;
    private static final int VALUE_TEXT_COLOR = 0xFF1E1E1E;
    /**
     * Only these two outer edges are hit-tested for drawing, in this order, so near the shared
     * corner the top edge wins over the left.
     */
    private static final MSInstrumentHitZone[] DRAW_EDGES = new MSInstrumentHitZone[] {
            MSInstrumentHitZone.DRAW_EDGE_TOP,
            MSInstrumentHitZone.DRAW_EDGE_LEFT
    };

    private final MSTriangleRulerConfig config;
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bodyPath = new Path();
    /**
     * Length of the top leg in cm; every assignment goes through setMeasurementLengthCm, so it
     * stays within the configured and viewport limits.
     */
    private float measurementLengthCm;
    /**
     * Any negative value hides the length label; it starts hidden until setCurrentLineLengthCm
     * gives a non-negative value.
     */
    private float currentLineLengthCm = -1f;
    /**
     * Float.MAX_VALUE means no viewport limit, leaving only the configured maximum in effect.
     */
    private float viewportLimitedMaxLengthCm = Float.MAX_VALUE;
    /**
     * Kept non-null by setPressedZone, so drawIcon can compare it with == directly.
     */
    private MSInstrumentHitZone pressedZone = MSInstrumentHitZone.NONE;

    public MSTriangleRulerGraphic(MSTriangleRulerConfig config) {
        this.config = config;
        bodyPaint.setColor(BODY_COLOR);
        bodyPaint.setStyle(Paint.Style.FILL);
        scalePaint.setColor(SCALE_COLOR);
        // Stroke width scales with density but never drops below 1px; at 100 px/cm it is 1.8px.
        scalePaint.setStrokeWidth(Math.max(1f, config.getPixelsPerCm() * 0.018f));
        outlinePaint.setColor(SCALE_COLOR);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Math.max(1f, config.getPixelsPerCm() * 0.018f));
        valueTextPaint.setColor(VALUE_TEXT_COLOR);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueBackgroundPaint.setColor(BODY_COLOR);
        // Goes through the clamping setter, so an out-of-range initial length is corrected; the
        // viewport limit is still unset at this point.
        setMeasurementLengthCm(config.getInitialLengthCm());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the triangle's size follows the current length.
        rebuildBodyPath();
        canvas.drawPath(bodyPath, bodyPaint);
        drawInnerOutline(canvas);
        drawTopScale(canvas);
        drawLeftScale(canvas);
        drawCurrentLineLength(canvas);
        drawIcons(canvas);
    }

    private void rebuildBodyPath() {
        float left = getOuterLeft();
        float top = getOuterTop();
        float right = getOuterRight();
        float bottom = getOuterBottom();
        bodyPath.reset();
        bodyPath.setFillType(Path.FillType.WINDING);
        bodyPath.moveTo(left, top);
        bodyPath.lineTo(right, top);
        // Right angle at the top-left corner; close() adds the hypotenuse back to the top-left,
        // and the earlier lineTo draws the one from the top-right to the bottom-left.
        bodyPath.lineTo(left, bottom);
        bodyPath.close();
    }

    private void drawInnerOutline(Canvas canvas) {
        // The body fill covers the whole outer triangle, so the central cutout is only marked by
        // these three strokes.
        drawEdgeLine(canvas, MSInstrumentHitZone.DRAW_EDGE_INNER_TOP, outlinePaint);
        drawEdgeLine(canvas, MSInstrumentHitZone.DRAW_EDGE_INNER_LEFT, outlinePaint);
        drawEdgeLine(canvas, MSInstrumentHitZone.DRAW_EDGE_INNER_DIAGONAL, outlinePaint);
    }

    private void drawTopScale(Canvas canvas) {
        float px = config.getPixelsPerCm();
        float left = getOuterLeft() + config.getStartPaddingPx();
        float top = getOuterTop();
        // One tick per millimetre, rounded: 12.34 cm gives 123, so ticks 0..123 are drawn (124
        // lines).
        int millimeters = Math.round(measurementLengthCm * 10f);
        scalePaint.setTextSize(px * 0.32f);
        scalePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= millimeters; i++) {
            float x = left + i * px / 10f;
            float height;
            // Tick lengths are in cm and scaled by px: whole centimetres 0.55, half centimetres
            // 0.38, millimetres 0.24.
            if (i % 10 == 0) height = 0.55f;
            else if (i % 5 == 0) height = 0.38f;
            else height = 0.24f;
            // Reset on every tick because drawing a label switches the shared paint to FILL.
            scalePaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, top, x, top + px * height, scalePaint);
            if (i % 10 == 0) {
                scalePaint.setStyle(Paint.Style.FILL);
                // Only this scale labels the origin, as "0cm"; the left scale skips i == 0 so the
                // shared corner gets one label.
                String label = i == 0 ? "0cm" : String.valueOf(i / 10);
                canvas.drawText(label, x, top + px * 0.9f, scalePaint);
            }
        }
    }

    private void drawLeftScale(Canvas canvas) {
        float px = config.getPixelsPerCm();
        float left = getOuterLeft();
        float top = getOuterTop() + config.getStartPaddingPx();
        // Uses the scaled vertical length: 10 cm with ratio 0.5 gives 50 millimetre ticks.
        int millimeters = Math.round(getVerticalMeasurementLengthCm() * 10f);
        scalePaint.setTextSize(px * 0.32f);
        scalePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= millimeters; i++) {
            float y = top + i * px / 10f;
            float length;
            if (i % 10 == 0) length = 0.55f;
            else if (i % 5 == 0) length = 0.38f;
            else length = 0.24f;
            scalePaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(left, y, left + px * length, y, scalePaint);
            if (i > 0 && i % 10 == 0) {
                scalePaint.setStyle(Paint.Style.FILL);
                // The label sits 0.82 cm in from the edge, beyond the longest tick. Because ascent
                // is negative, subtracting a quarter of it moves the baseline down so the digits
                // sit roughly level with their tick.
                canvas.drawText(String.valueOf(i / 10), left + px * 0.82f,
                        y - scalePaint.ascent() * 0.25f, scalePaint);
            }
        }
    }

    private void drawCurrentLineLength(Canvas canvas) {
        // A negative length means no line is being measured, so no label is drawn.
        if (currentLineLengthCm < 0f) return;
        float px = config.getPixelsPerCm();
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        String label = String.format(Locale.US, "%.2fcm", currentLineLengthCm);
        valueTextPaint.setTextSize(px * 0.36f);
        // The pill is at least 1.5 cm wide; otherwise it is the text width plus 0.45 cm of
        // padding.
        float width = Math.max(px * 1.5f, valueTextPaint.measureText(label) + px * 0.45f);
        float height = px * 0.55f;
        float centerX = getOuterWidthPx() * 0.38f;
        // Places the pill at 38% of the width and 0.72 band widths down, inside the top band.
        float centerY = getOuterTop() + getEffectiveBandWidthPx() * 0.72f;
        RectF rectangle = new RectF(centerX - width / 2f, centerY - height / 2f,
                centerX + width / 2f, centerY + height / 2f);
        canvas.drawRoundRect(rectangle, height / 2f, height / 2f, valueBackgroundPaint);
        Paint.FontMetrics metrics = valueTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average puts the middle of
        // the glyphs at centerY.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(label, centerX, baseline, valueTextPaint);
    }

    private void drawIcons(Canvas canvas) {
        drawIcon(canvas, config.getIconSet().stretch, MSInstrumentHitZone.STRETCH);
        drawIcon(canvas, config.getIconSet().rotate, MSInstrumentHitZone.ROTATE);
        drawIcon(canvas, config.getIconSet().close, MSInstrumentHitZone.CLOSE);
    }

    /**
     * Draws the pressed or normal drawable into the button rectangle; if get returns null, the
     * button is skipped without drawing.
     */
    private void drawIcon(Canvas canvas, MSRulerIconSet.IconState iconState, MSInstrumentHitZone zone) {
        RectF rectangle = getButtonRect(zone);
        boolean pressed = pressedZone == zone;
        Drawable icon = iconState.get(pressed);
        if (icon == null) return;
        int oldAlpha = icon.getAlpha();
        int left = Math.round(rectangle.left);
        int top = Math.round(rectangle.top);
        int right = Math.round(rectangle.right);
        int bottom = Math.round(rectangle.bottom);
        icon.setBounds(left, top, right, bottom);
        // Full opacity while pressed, otherwise about 80%. The previous alpha is restored
        // afterwards so the change does not stay on the drawable.
        icon.setAlpha(pressed ? 0xFF : 0xCC);
        icon.draw(canvas);
        icon.setAlpha(oldAlpha);
    }

    @Override
    protected MSInstrumentHitZone onHitTest(PointF localPoint) {
        // Buttons are tested first, so a touch on a button that overlaps the band or an edge
        // selects the button.
        MSInstrumentHitZone[] buttons = new MSInstrumentHitZone[] {
                MSInstrumentHitZone.STRETCH,
                MSInstrumentHitZone.ROTATE,
                MSInstrumentHitZone.CLOSE
        };
        for (MSInstrumentHitZone buttonZone : buttons) {
            if (getButtonRect(buttonZone).contains(localPoint.x, localPoint.y)) return buttonZone;
        }
        // The edge hit width is capped at 45% of the band width. With a configured 40px and a 60px
        // band, the cap is 27px.
        float drawEdgeHitWidth = Math.min(
                config.getDrawEdgeHitPx(), getEffectiveBandWidthPx() * 0.45f);
        for (MSInstrumentHitZone zone : DRAW_EDGES) {
            PointF[] edge = getEdgeEndpoints(zone);
            // The distance is measured to the clamped segment, so touches beyond an edge's end are
            // measured to its nearest endpoint.
            if (distanceToSegment(localPoint, edge[0], edge[1]) <= drawEdgeHitWidth) {
                return zone;
            }
        }
        // Only the band between the outer and inner triangles moves the ruler; touches in the
        // cutout fall through to NONE.
        if (isInsideOuter(localPoint) && !isInsideInner(localPoint)) {
            return MSInstrumentHitZone.BODY_MOVE;
        }
        return MSInstrumentHitZone.NONE;
    }

    @Override
    protected void writeState(MSInstrumentState state) {
        // Only the length is persisted, under the same key that readState looks up.
        state.floatValues.put("measurementLengthCm", measurementLengthCm);
    }

    @Override
    protected void readState(MSInstrumentState state) {
        Float stored = state.floatValues.get("measurementLengthCm");
        // If the key is missing, the current length is kept; a stored value is clamped again
        // against the current limits.
        if (stored != null) setMeasurementLengthCm(stored);
    }

    @Override
    public RectF getLocalBounds() {
        // The local origin is fixed at (0,0), so the bounds are the rectangle enclosing the
        // triangle.
        return new RectF(getOuterLeft(), getOuterTop(), getOuterRight(), getOuterBottom());
    }

    @Override
    public MSInstrumentType getType() {
        return config.getInstrumentType();
    }

    @Override
    public PointF projectToEdge(PointF overlayPoint, MSInstrumentHitZone zone) {
        // Projection clamps to the segment, so a point past an edge's end snaps to that end.
        PointF local = overlayToLocal(overlayPoint);
        PointF[] edge = getEdgeEndpoints(zone);
        PointF projected = projectToSegment(local, edge[0], edge[1]);
        return localToOverlay(projected);
    }

    @Override
    public PointF getEdgeDirectionOverlay(MSInstrumentHitZone zone) {
        PointF[] edge = getEdgeEndpoints(zone);
        PointF start = localToOverlay(edge[0]);
        PointF end = localToOverlay(edge[1]);
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = (float) Math.hypot(dx, dy);
        // A zero-length edge falls back to the unit x direction instead of dividing by zero.
        return length == 0f ? new PointF(1f, 0f) : new PointF(dx / length, dy / length);
    }

    @Override
    public float getMeasurementLengthCm() {
        return measurementLengthCm;
    }

    @Override
    public void setMeasurementLengthCm(float lengthCm) {
        // The effective maximum is the smaller of the configured and viewport limits.
        float maximum = Math.min(config.getMaxLengthCm(), viewportLimitedMaxLengthCm);
        measurementLengthCm = MSRulerMath.clampMeasurementLength(
                lengthCm, config.getMinLengthCm(), maximum);
    }

    public void setViewportLimitedMaxLengthCm(float maxLengthCm) {
        // The viewport limit is never set below the configured minimum, and the current length is
        // clamped again at once so that a smaller viewport shrinks the ruler right away.
        viewportLimitedMaxLengthCm = Math.max(config.getMinLengthCm(), maxLengthCm);
        setMeasurementLengthCm(measurementLengthCm);
    }

    @Override
    public float getPixelsPerCm() {
        return config.getPixelsPerCm();
    }

    @Override
    public float getStretchedLengthCm(float startCm, PointF startOverlay, PointF currentOverlay) {
        // Project the drag onto the direction in which the stretch handle moves per cm.
        float ratio = config.getVerticalToHorizontalRatio();
        // The stretch button sits at (w(1-t), h·t) minus the inset. Per cm of length, it moves
        // px·(1-t) across and px·ratio·t down, ignoring changes in the inset.
        float horizontalWeight = 1f - STRETCH_HANDLE_T;
        float verticalWeight = ratio * STRETCH_HANDLE_T;
        float horizontalWorld = currentOverlay.x - startOverlay.x;
        float verticalWorld = currentOverlay.y - startOverlay.y;
        // Projects the drag onto that direction. With ratio 1 and t 0.18, the weights are 0.82 and
        // 0.18 and the denominator is 0.7048; a drag of (82,18) px at 100 px/cm gives
        // 70.48/0.7048/100 = 1 cm. The result is not clamped here.
        float sameDirection = horizontalWeight * horizontalWorld + verticalWeight * verticalWorld;
        float denominator = horizontalWeight * horizontalWeight
                + verticalWeight * verticalWeight;
        return startCm + sameDirection / denominator / config.getPixelsPerCm();
    }

    @Override
    public void setCurrentLineLengthCm(float lengthCm) {
        // Stored as given; negative values hide the label on the next draw.
        currentLineLengthCm = lengthCm;
    }

    @Override
    public void setPressedZone(MSInstrumentHitZone zone) {
        // Null is normalized to NONE, which matches no button, so nothing is drawn as pressed.
        pressedZone = zone == null ? MSInstrumentHitZone.NONE : zone;
    }

    public float getOuterSidePx() {
        return getOuterWidthPx();
    }

    public float getOuterWidthPx() {
        // Start padding, scaled length and end padding: 20 + 10 cm × 50 px + 30 = 550px.
        return config.getStartPaddingPx()
                + measurementLengthCm * config.getPixelsPerCm()
                + config.getEndPaddingPx();
    }

    public float getOuterHeightPx() {
        return config.getStartPaddingPx()
                + getVerticalMeasurementLengthCm() * config.getPixelsPerCm()
                + config.getEndPaddingPx();
    }

    public float getVerticalMeasurementLengthCm() {
        return measurementLengthCm * config.getVerticalToHorizontalRatio();
    }

    public float getVerticalToHorizontalRatio() {
        return config.getVerticalToHorizontalRatio();
    }

    /**
     * The local origin is fixed at 0, which isInsideOuter relies on when it divides raw
     * coordinates by the width and height.
     */
    private float getOuterLeft() {
        return 0f;
    }

    private float getOuterTop() {
        return 0f;
    }

    private float getOuterRight() {
        return getOuterWidthPx();
    }

    private float getOuterBottom() {
        return getOuterHeightPx();
    }

    public RectF getButtonRect(MSInstrumentHitZone zone) {
        float w = getOuterWidthPx();
        float h = getOuterHeightPx();
        float t;
        if (zone == MSInstrumentHitZone.STRETCH) {
            t = STRETCH_HANDLE_T;
        } else if (zone == MSInstrumentHitZone.CLOSE) {
            t = 0.82f;
        } else {
            t = 0.50f;
        }
        // The point found on the hypotenuse at parameter t is pulled up and left by 22% of the
        // band width to sit inside the band. With w = h = 500, t = 0.18 and a 50px band, (410,90)
        // becomes (399,79).
        float inset = getEffectiveBandWidthPx() * 0.22f;
        float centerX = w * (1f - t) - inset;
        float centerY = h * t - inset;
        float halfButton = config.getButtonSizePx() / 2f;
        return new RectF(centerX - halfButton, centerY - halfButton,
                centerX + halfButton, centerY + halfButton);
    }

    private PointF[] getEdgeEndpoints(MSInstrumentHitZone zone) {
        // Only the top and left outer edges are hit-tested as drawing edges (see DRAW_EDGES);
        // the inner edges outline the central cutout.
        float drawLeft = getOuterLeft();
        float drawTop = getOuterTop();
        float drawRight = getOuterRight();
        float drawBottom = getOuterBottom();

        // The inner triangle has legs offset bw inward from the top and left, and a hypotenuse
        // offset bw inward. The outer hypotenuse is h·x + w·y = w·h; shifting it inward gives w·h
        // − bw·diagonal, and intersecting that line with y = bw gives innerRight.
        float w = drawRight - drawLeft;
        float h = drawBottom - drawTop;
        float bw = getEffectiveBandWidthPx();
        float diagonal = (float) Math.hypot(w, h);
        float area = w * h;
        float horizontalDenominator = h;
        float verticalDenominator = w;
        // With w = h = 400 and bw = 40, innerRight ≈ (160000 − 16000 − 22627)/400 ≈ 303.4. The max
        // keeps the inner corners from crossing the inner legs when the ruler is too small for the
        // band.
        float innerRight = drawLeft
                + Math.max(bw, (area - w * bw - diagonal * bw) / horizontalDenominator);
        float innerBottom = drawTop
                + Math.max(bw, (area - h * bw - diagonal * bw) / verticalDenominator);
        PointF innerTopLeft = new PointF(drawLeft + bw, drawTop + bw);
        PointF innerTopRight = new PointF(innerRight, drawTop + bw);
        PointF innerBottomLeft = new PointF(drawLeft + bw, innerBottom);

        // DRAW_EDGE_TOP and any zone not listed return the top edge.
        switch (zone) {
            case DRAW_EDGE_LEFT:
                return new PointF[] {
                        new PointF(drawLeft, drawTop),
                        new PointF(drawLeft, drawBottom)
                };
            case DRAW_EDGE_DIAGONAL:
                return new PointF[] {
                        new PointF(drawRight, drawTop),
                        new PointF(drawLeft, drawBottom)
                };
            case DRAW_EDGE_INNER_TOP:
                return new PointF[] { innerTopLeft, innerTopRight };
            case DRAW_EDGE_INNER_LEFT:
                return new PointF[] { innerTopLeft, innerBottomLeft };
            case DRAW_EDGE_INNER_DIAGONAL:
                return new PointF[] { innerTopRight, innerBottomLeft };
            case DRAW_EDGE_TOP:
            default:
                return new PointF[] {
                        new PointF(drawLeft, drawTop),
                        new PointF(drawRight, drawTop)
                };
        }
    }

    private void drawEdgeLine(Canvas canvas, MSInstrumentHitZone zone, Paint paint) {
        PointF[] edge = getEdgeEndpoints(zone);
        canvas.drawLine(edge[0].x, edge[0].y, edge[1].x, edge[1].y, paint);
    }

    private float getEffectiveBandWidthPx() {
        // Band width is capped at a quarter of the shorter side: with 60px configured and sides of
        // 500 and 200, it is 50px.
        return Math.min(config.getBandWidthPx(),
                Math.min(getOuterWidthPx(), getOuterHeightPx()) / 4f);
    }

    private boolean isInsideOuter(PointF point) {
        float w = getOuterWidthPx();
        float h = getOuterHeightPx();
        // A point is inside when x/w + y/h ≤ 1, which is the region on the origin side of the
        // hypotenuse, with both coordinates non-negative.
        return point.x >= getOuterLeft() && point.y >= getOuterTop()
                && point.x / w + point.y / h <= 1f;
    }

    private boolean isInsideInner(PointF point) {
        PointF[] top = getEdgeEndpoints(MSInstrumentHitZone.DRAW_EDGE_INNER_TOP);
        // The inner triangle's vertices are its top-left, top-right and bottom-left corners.
        PointF bottomLeft = getEdgeEndpoints(MSInstrumentHitZone.DRAW_EDGE_INNER_LEFT)[1];
        return isInsideTriangle(point, top[0], top[1], bottomLeft);
    }

    private static boolean isInsideTriangle(PointF point, PointF a, PointF b, PointF c) {
        float first = cross(point, a, b);
        float second = cross(point, b, c);
        float third = cross(point, c, a);
        // Inside means the three cross products never have mixed signs. A zero counts as on an
        // edge, so points on the border are inside, and either vertex order works.
        boolean hasNegative = first < 0f || second < 0f || third < 0f;
        boolean hasPositive = first > 0f || second > 0f || third > 0f;
        return !(hasNegative && hasPositive);
    }

    private static float cross(PointF point, PointF a, PointF b) {
        // The sign of this 2D cross product tells which side of the line through a and b the point
        // lies on.
        return (point.x - b.x) * (a.y - b.y) - (a.x - b.x) * (point.y - b.y);
    }

    private static float distanceToSegment(PointF point, PointF start, PointF end) {
        PointF projection = projectToSegment(point, start, end);
        return (float) Math.hypot(point.x - projection.x, point.y - projection.y);
    }

    private static PointF projectToSegment(PointF point, PointF start, PointF end) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float lengthSquared = dx * dx + dy * dy;
        // A degenerate segment projects every point onto its start.
        if (lengthSquared <= 0f) return new PointF(start.x, start.y);
        float t = ((point.x - start.x) * dx + (point.y - start.y) * dy) / lengthSquared;
        // Clamping t to [0,1] keeps the result on the segment rather than on its infinite line.
        t = Math.max(0f, Math.min(1f, t));
        return new PointF(start.x + t * dx, start.y + t * dy);
    }
}
