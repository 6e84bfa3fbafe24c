/*
 * Draws a straight ruler in local coordinates whose origin is the zero mark on the vertical centre
 * line of the body. The centimetre and inch scales sit on opposite edges, with an optional
 * current-line-length pill and four control icons. The measured length in centimetres sets the
 * scale tick counts, the body's right edge, the right-hand button positions and the span of the
 * drawing edges. Hit testing checks buttons first, then the two drawing edges, then the body.
 * Every length change goes through one clamp that combines the config limits with a viewport
 * limit, and state saves the length and scale placement under string keys.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType;

import java.util.Locale;

/**
 * 直尺图形：厘米与英寸刻度、当前线长显示和控制按钮。
 */
public class MSStraightRulerGraphic extends MSInstrumentGraphic
        implements MSRulerEdgeGraphic, MSResizableRuler {

    private static final int BODY_COLOR = 0x80ffffff;
    private static final int CM_COLOR = 0x801e1e1e;
    private static final int INCH_TEXT_COLOR = 0x80ff0b00;
    private static final int VALUE_TEXT_COLOR = 0xff1e1e1e;

    private final MSRulerConfig config;
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached body rectangle refreshed by getLocalBounds; onHitTest reads it directly, so it
     * reflects the last getLocalBounds call, which setMeasurementLengthCm always makes.
     */
    private final RectF localBounds = new RectF();

    private float measurementLengthCm;
    /**
     * A negative value means no length pill is drawn; drawCurrentLineLength returns early for it.
     */
    private float currentLineLengthCm = -1f;
    /**
     * Float.MAX_VALUE means no viewport limit until setViewportLimitedMaxLengthCm is called, so
     * only the config maximum applies.
     */
    private float viewportLimitedMaxLengthCm = Float.MAX_VALUE;
    private MSRulerScalePlacement scalePlacement =
            MSRulerScalePlacement.CM_TOP_INCH_BOTTOM;
    private MSInstrumentHitZone pressedZone = MSInstrumentHitZone.NONE;

    public MSStraightRulerGraphic(MSRulerConfig config) {
        this.config = config;
        bodyPaint.setColor(BODY_COLOR);
        bodyPaint.setStyle(Paint.Style.FILL);

        cmPaint.setColor(CM_COLOR);
        // Stroke width follows screen density but never drops below one pixel, e.g. 40 px/cm gives
        // 0.72, which becomes 1 px; it is fixed here and not recomputed later.
        cmPaint.setStrokeWidth(Math.max(1f, config.getPixelsPerCm() * 0.018f));
        cmPaint.setStyle(Paint.Style.STROKE);

        inchPaint.setColor(INCH_TEXT_COLOR);
        inchPaint.setStrokeWidth(Math.max(1f, config.getPixelsPerCm() * 0.018f));
        inchPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(VALUE_TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        valueBackgroundPaint.setColor(BODY_COLOR);

        // Goes through the clamping setter so an initial length outside the config range is
        // corrected, and localBounds is filled before the first hit test.
        setMeasurementLengthCm(config.getInitialLengthCm());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getBodyTop();
        float bottom = getBodyBottom();
        canvas.drawRect(getBodyLeft(), top, getBodyRight(), bottom, bodyPaint);

        // The placement only decides which edge gets centimetres; inches always take the opposite
        // edge.
        boolean cmOnTop = scalePlacement == MSRulerScalePlacement.CM_TOP_INCH_BOTTOM;
        drawCentimeterScale(canvas, cmOnTop);
        drawInchScale(canvas, !cmOnTop);
        drawCurrentLineLength(canvas);
        drawIcons(canvas);
    }

    private void drawCentimeterScale(Canvas canvas, boolean top) {
        float pixelsPerCm = config.getPixelsPerCm();
        float lineTop = top ? getBodyTop() : getBodyBottom();
        // Ticks grow inward from their edge: downward (+1) from the top edge, upward (-1) from the
        // bottom edge.
        float direction = top ? 1f : -1f;
        // One tick per millimetre, e.g. 12.34 cm gives 123 ticks after the zero tick.
        int tickCount = Math.round(measurementLengthCm * 10f);
        cmPaint.setTextSize(pixelsPerCm * 0.32f);
        for (int i = 0; i <= tickCount; i++) {
            float x = i * pixelsPerCm / 10f;
            // Rounding at the tick count can add one tick past the end, e.g. 12.36 cm rounds to
            // 124 ticks, but 12.4 cm lies beyond 12.36 cm plus half a pixel, so the loop stops
            // there.
            if (x > getMeasurementLengthPx() + 0.5f) {
                break;
            }
            int modulo = i % 10;
            // Tick lengths are fractions of a centimetre in pixels: 0.55 on whole centimetres,
            // 0.38 on half centimetres, 0.24 on other millimetres.
            float tickLength = modulo == 0 ? 0.55f : (i % 5 == 0 ? 0.38f : 0.24f);
            canvas.drawLine(x, lineTop, x, lineTop + direction * pixelsPerCm
                    * tickLength, cmPaint);
            if (modulo == 0) {
                float label = lineTop + direction * pixelsPerCm * 0.78f;
                // The same paint draws tick lines and labels, so it switches to fill for the text
                // and back to stroke afterwards; skipping the reset would draw the next ticks with
                // the fill style.
                cmPaint.setStyle(Paint.Style.FILL);
                cmPaint.setTextAlign(Paint.Align.CENTER);
                if (top) {
                    // Ascent is negative, so subtracting a fraction of it moves top-edge labels
                    // slightly further down, away from the edge.
                    label -= cmPaint.getFontMetrics().ascent * 0.15f;
                }
                canvas.drawText(i == 0 ? "0cm" : String.valueOf(i / 10), x, label,
                        cmPaint);
                cmPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    private void drawInchScale(Canvas canvas, boolean top) {
        float pixelsPerInch = config.getPixelsPerCm() * 2.54f;
        float totalInches = MSRulerMath.centimetersToInches(measurementLengthCm);
        // Counts eighth-inch ticks; the small epsilon keeps a float product such as 31.99999 from
        // flooring to one tick fewer.
        int eighthTicks = (int) Math.floor(totalInches * 8f + 0.0001f);
        float lineTop = top ? getBodyTop() : getBodyBottom();
        float direction = top ? 1f : -1f;
        inchPaint.setTextSize(config.getPixelsPerCm() * 0.32f);
        for (int i = 0; i <= eighthTicks; i++) {
            float x = i * pixelsPerInch / 8f;
            int modulo = i % 8;
            // Lengths in centimetre units: 0.55 on whole inches, 0.38 on half inches, 0.31 on
            // quarters and 0.24 on eighths.
            float tick = modulo == 0 ? 0.55f
                    : (i % 4 == 0 ? 0.38f : (i % 2 == 0 ? 0.31f : 0.24f));
            canvas.drawLine(x, lineTop, x, lineTop + direction
                    * config.getPixelsPerCm() * tick, cmPaint);
            if (modulo == 0) {
                float label = lineTop + direction
                        * config.getPixelsPerCm() * 0.78f;
                // Same fill-then-stroke switch as the centimetre labels, applied to the inch
                // paint.
                inchPaint.setStyle(Paint.Style.FILL);
                inchPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(i == 0 ? "0inch" : String.valueOf(i / 8), x, label,
                        inchPaint);
                inchPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    private void drawCurrentLineLength(Canvas canvas) {
        if (currentLineLengthCm < 0f) {
            return;
        }
        float pixelsPerCm = config.getPixelsPerCm();
        // Locale.US fixes the decimal point regardless of device locale, e.g. 3.5 becomes
        // "3.50cm".
        String text = String.format(Locale.US, "%.2fcm", currentLineLengthCm);
        textPaint.setTextSize(pixelsPerCm * 0.36f);
        // The pill is at least 1.5 cm wide, or the text width plus 0.45 cm of padding if that is
        // larger.
        float width = Math.max(1.5f * pixelsPerCm,
                textPaint.measureText(text) + pixelsPerCm * 0.45f);
        float height = pixelsPerCm * 0.55f;
        // Centred over the measured span and vertically on y = 0, the body's centre line.
        float centerX = getMeasurementLengthPx() / 2f;
        RectF cloud = new RectF(centerX - width / 2f, -height / 2f,
                centerX + width / 2f, height / 2f);
        canvas.drawRoundRect(cloud, height / 2f, height / 2f, valueBackgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Baseline offset that places the text's vertical midpoint on y = 0, matching the pill's
        // centre.
        float y = -(metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, centerX, y, textPaint);
    }

    private void drawIcons(Canvas canvas) {
        drawIcon(canvas, config.getIconSet().flip, MSInstrumentHitZone.FLIP_SCALE);
        drawIcon(canvas, config.getIconSet().close, MSInstrumentHitZone.CLOSE);
        drawIcon(canvas, config.getIconSet().stretch, MSInstrumentHitZone.STRETCH);
        drawIcon(canvas, config.getIconSet().rotate, MSInstrumentHitZone.ROTATE);
    }

    private void drawIcon(Canvas canvas, MSRulerIconSet.IconState state,
                          MSInstrumentHitZone zone) {
        RectF rect = getButtonRect(zone);
        // The pressed zone picks the active drawable and full opacity; other icons draw at alpha
        // 204.
        boolean active = pressedZone == zone;
        Drawable drawable = state.get(active);
        if (drawable == null) {
            return;
        }
        int oldAlpha = drawable.getAlpha();
        drawable.setBounds(Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.right), Math.round(rect.bottom));
        drawable.setAlpha(active ? 255 : 204);
        drawable.draw(canvas);
        // Restores the alpha so the change does not persist on the Drawable object returned by the
        // icon set.
        drawable.setAlpha(oldAlpha);
    }

    @Override
    protected MSInstrumentHitZone onHitTest(PointF localPoint) {
        // Buttons are tested before the edges, so a button lying inside an edge band takes the
        // touch; the first match in this order wins.
        MSInstrumentHitZone[] buttons = new MSInstrumentHitZone[]{
                MSInstrumentHitZone.CLOSE,
                MSInstrumentHitZone.STRETCH,
                MSInstrumentHitZone.ROTATE,
                MSInstrumentHitZone.FLIP_SCALE
        };
        for (MSInstrumentHitZone zone : buttons) {
            if (getButtonRect(zone).contains(localPoint.x, localPoint.y)) {
                return zone;
            }
        }

        // The edge band is capped at a quarter of the body height so the top and bottom bands
        // cannot meet, e.g. a 100 px body with a 40 px edge hit gives 25 px bands.
        float edgeHitMax = Math.min(config.getDrawEdgeHitPx(),
                config.getBodyHeightPx() * 0.25f);
        // Edges count only over the measured span, so touches near the edges in the left padding
        // or control area fall through to body move.
        if (localPoint.x >= 0f && localPoint.x <= getMeasurementLengthPx()) {
            if (Math.abs(localPoint.y - getBodyTop()) <= edgeHitMax) {
                return MSInstrumentHitZone.DRAW_EDGE_TOP;
            }
            if (Math.abs(localPoint.y - getBodyBottom()) <= edgeHitMax) {
                return MSInstrumentHitZone.DRAW_EDGE_BOTTOM;
            }
        }
        return localBounds.contains(localPoint.x, localPoint.y)
                ? MSInstrumentHitZone.BODY_MOVE : MSInstrumentHitZone.NONE;
    }

    @Override
    protected void writeState(MSInstrumentState state) {
        // These keys must match the ones readState looks up.
        state.floatValues.put("measurementLengthCm", measurementLengthCm);
        state.stringValues.put("scalePlacement", scalePlacement.name());
    }

    @Override
    protected void readState(MSInstrumentState state) {
        Float length = state.floatValues.get("measurementLengthCm");
        // A missing key leaves the current value; a stored length is clamped again against the
        // current limits.
        if (length != null) {
            setMeasurementLengthCm(length);
        }
        String placement = state.stringValues.get("scalePlacement");
        if (placement != null) {
            try {
                scalePlacement = MSRulerScalePlacement.valueOf(placement);
            } catch (IllegalArgumentException ignored) {
                // An unknown placement name resets to the default instead of failing.
                scalePlacement = MSRulerScalePlacement.CM_TOP_INCH_BOTTOM;
            }
        }
    }

    @Override
    public RectF getLocalBounds() {
        localBounds.set(getBodyLeft(), getBodyTop(), getBodyRight(), getBodyBottom());
        // Returns a copy so callers cannot change the cached rectangle that hit testing uses.
        return new RectF(localBounds);
    }

    @Override
    protected PointF getRotationPivotLocal() {
        // The pivot is the centre of the whole body, including padding and control area, not the
        // centre of the measured span.
        float cy = (getBodyTop() + getBodyBottom()) / 2f;
        float cx = (getBodyLeft() + getBodyRight()) / 2f;
        return new PointF(cx, cy);
    }

    @Override
    public MSInstrumentType getType() {
        return MSInstrumentType.STRAIGHT_RULER;
    }

    @Override
    public PointF projectToEdge(PointF overlayPoint, MSInstrumentHitZone zone) {
        PointF local = overlayToLocal(overlayPoint);
        // Clamps the touch to the measured span along x and snaps y onto the chosen edge line,
        // then maps back to overlay space.
        float x = Math.max(0f, Math.min(getMeasurementLengthPx(), local.x));
        float y = zone == MSInstrumentHitZone.DRAW_EDGE_TOP
                ? getBodyTop() : getBodyBottom();
        return localToOverlay(new PointF(x, y));
    }

    @Override
    public PointF getEdgeDirectionOverlay(MSInstrumentHitZone zone) {
        // Maps the local x unit vector into overlay space; the zone is ignored because both edges
        // are parallel.
        PointF originLocal = new PointF(0f, 0f);
        PointF originOverlay = localToOverlay(originLocal);
        PointF xLocal = new PointF(1f, 0f);
        PointF xOverlay = localToOverlay(xLocal);
        float dx = xOverlay.x - originOverlay.x;
        float dy = xOverlay.y - originOverlay.y;
        float length = (float) Math.hypot(dx, dy);
        // A zero-length mapped vector falls back to the overlay x axis instead of dividing by
        // zero.
        return length == 0f ? new PointF(1f, 0f) : new PointF(dx / length, dy / length);
    }

    /**
     * 获取默认（上边缘）方向。
     */
    public PointF getEdgeDirectionOverlay() {
        return getEdgeDirectionOverlay(MSInstrumentHitZone.DRAW_EDGE_TOP);
    }

    @Override
    public float getMeasurementLengthCm() {
        return measurementLengthCm;
    }

    @Override
    public void setMeasurementLengthCm(float lengthCm) {
        // The effective maximum is the smaller of the config maximum and the viewport limit; the
        // call to getLocalBounds refreshes the cached bounds for hit testing.
        float maxByViewport = Math.min(config.getMaxLengthCm(), viewportLimitedMaxLengthCm);
        measurementLengthCm = MSRulerMath.clampMeasurementLength(lengthCm,
                config.getMinLengthCm(), maxByViewport);
        getLocalBounds();
    }

    public void setViewportLimitedMaxLengthCm(float maxLengthCm) {
        // The viewport limit never drops below the config minimum; reapplying the current length
        // shrinks the ruler if it now exceeds the limit.
        viewportLimitedMaxLengthCm = Math.max(config.getMinLengthCm(), maxLengthCm);
        setMeasurementLengthCm(measurementLengthCm);
    }

    @Override
    public float getPixelsPerCm() {
        return config.getPixelsPerCm();
    }

    public float getMeasurementLengthPx() {
        // For example, 10 cm at 40 px/cm gives 400 px.
        return measurementLengthCm * config.getPixelsPerCm();
    }

    public float getBodyTop() {
        // The body is centred vertically on y = 0, so top and bottom are half the body height on
        // either side.
        return -config.getBodyHeightPx() / 2f;
    }

    public float getBodyBottom() {
        return config.getBodyHeightPx() / 2f;
    }

    public float getBodyLeft() {
        // The body extends left of the zero mark by the left padding.
        return -config.getLeftPaddingPx();
    }

    public float getBodyRight() {
        // The body extends past the measured end by the control area that holds the right-hand
        // buttons.
        return getMeasurementLengthPx() + config.getRightControlAreaPx();
    }

    public void toggleScalePlacement() {
        scalePlacement = scalePlacement.toggled();
    }

    public MSRulerScalePlacement getScalePlacement() {
        return scalePlacement;
    }

    @Override
    public void setCurrentLineLengthCm(float lengthCm) {
        // Not clamped; any negative value hides the pill.
        currentLineLengthCm = lengthCm;
    }

    @Override
    public void setPressedZone(MSInstrumentHitZone zone) {
        // Null is stored as NONE so drawIcon comparisons stay valid.
        pressedZone = zone == null ? MSInstrumentHitZone.NONE : zone;
    }

    /**
     * FLIP_SCALE sits in the left padding, vertically centred. Every other zone sits in the
     * control-area column: CLOSE near the top, ROTATE near the bottom, and STRETCH or any other
     * zone in the middle. For example, with a 22 px button and a body top of -50, CLOSE is centred
     * at y = -33.5.
     */
    public RectF getButtonRect(MSInstrumentHitZone zone) {
        float size = config.getButtonSizePx();
        float centerX;
        float centerY;
        if (zone == MSInstrumentHitZone.FLIP_SCALE) {
            centerX = getBodyLeft() + size * 0.75f;
            centerY = 0f;
        } else {
            centerX = getMeasurementLengthPx() + config.getRightControlAreaPx() / 2f;
            if (zone == MSInstrumentHitZone.CLOSE) {
                centerY = getBodyTop() + size * 0.75f;
            } else if (zone == MSInstrumentHitZone.ROTATE) {
                centerY = getBodyBottom() - size * 0.75f;
            } else {
                centerY = 0f;
            }
        }
        return new RectF(centerX - size / 2f, centerY - size / 2f,
                centerX + size / 2f, centerY + size / 2f);
    }

    @Override
    public float getStretchedLengthCm(float startLengthCm, PointF startOverlayPoint,
                                      PointF currentOverlayPoint) {
        // Uses only the overlay x difference, and the result is not clamped here, e.g. start at 10
        // cm, move 80 px at 40 px/cm, result 12 cm; setMeasurementLengthCm clamps when applied.
        float deltaCm = (currentOverlayPoint.x - startOverlayPoint.x) / getPixelsPerCm();
        return startLengthCm + deltaCm;
    }
}
