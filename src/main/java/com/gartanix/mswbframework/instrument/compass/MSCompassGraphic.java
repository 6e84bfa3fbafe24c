/*
 * Draws and hit-tests a drawing compass in local coordinates, with the needle point at the origin
 * and the pencil tip at (radiusPx, 0). The hinge is derived from the leg length and the radius so
 * that both legs are equally long, and it sits at negative or positive y depending on needleSide.
 * onDraw, onHitTest and getLocalBounds each rebuild the same geometry from radiusPx, needleSide
 * and config, so the drawn buttons and their touch areas stay aligned. radiusPx is clamped in the
 * constructor, setRadiusPx and readState. swapFeet flips the side, and setPressedZone picks the
 * pressed icons.
 */
package com.gartanix.mswbframework.instrument.compass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType;

public class MSCompassGraphic extends MSInstrumentGraphic {
    /**
     * Hit radii in dp, scaled by density. This one also serves as the touch radius around the
     * needle point.
     */
    private static final float PENCIL_DRAW_HIT_DP = 18f;
    /**
     * Also used as the touch width along the needle-side leg.
     */
    private static final float ADJUST_RADIUS_HIT_DP = 16f;
    private static final int NEEDLE_BLUE = Color.rgb(0x29, 0x85, 0xEE);
    private static final int METAL_FILL = Color.argb(130, 81, 86, 93);
    private static final int METAL_EDGE = Color.argb(210, 218, 222, 226);
    private final MSCompassConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusPx;
    private MSCompassNeedleSide needleSide = MSCompassNeedleSide.LEFT;
    private MSLineStyleProfile penStyle;
    private MSInstrumentHitZone pressedZone = MSInstrumentHitZone.NONE;

    public MSCompassGraphic(MSCompassConfig config) {
        // A null config falls back to a default MSCompassConfig, so later getters never run on
        // null.
        this.config = config == null ? new MSCompassConfig() : config;
        // Must follow the config assignment, because clamp reads this.config.
        this.radiusPx = clamp(this.config.getInitialRadiusPx());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = config.getDensity();
        PointF center = new PointF(0f, 0f);
        PointF pencil = new PointF(radiusPx, 0f);
        PointF steel = pivot(density);
        // Paint order matters: scale, blade and pencil first, then the legs and hub over them, and
        // the buttons last so they stay on top.
        drawDistanceScale(canvas, density, center, pencil);
        drawNeedleBlade(canvas, center, steel, density);
        drawPencil(canvas, steel, pencil, density);
        // The legs stop 20dp short of the needle and pencil ends, which leaves the blade and
        // pencil tips visible.
        float leg = 20f * density;
        PointF centerLeg = pointAtDistance(center, steel, leg);
        PointF pencilLeg = pointAtDistance(pencil, steel, leg);
        drawLeg(canvas, centerLeg, steel, density);
        drawLeg(canvas, steel, pencilLeg, density);
        drawHubAndGrip(canvas, steel, density);
        // These fractions must match onHitTest, or the touch areas drift away from the icons.
        PointF swap = between(center, steel, 0.25f);
        PointF adjust = between(steel, pencil, 0.78f);
        drawButton(canvas, config.getIconSet().swapFeet.get(pressedZone == MSInstrumentHitZone.COMPASS_SWAP_FEET),
                swap.x, swap.y, 13f * density, MSInstrumentHitZone.COMPASS_SWAP_FEET);
        drawButton(canvas, config.getIconSet().adjustRadius.get(pressedZone == MSInstrumentHitZone.COMPASS_ADJUST_RADIUS),
                adjust.x, adjust.y, 13f * density, MSInstrumentHitZone.COMPASS_ADJUST_RADIUS);
        drawButton(canvas, config.getIconSet().rotate.get(pressedZone == MSInstrumentHitZone.ROTATE),
                steel.x, steel.y, 22f * density, MSInstrumentHitZone.ROTATE);
        // The close button sits 43dp diagonally from the hinge, on the side away from the
        // baseline. For LEFT (sign -1) it lands at (+43, -43)dp.
        float closeSide = geometrySideSign();
        drawButton(canvas, config.getIconSet().close.get(pressedZone == MSInstrumentHitZone.CLOSE),
                steel.x - closeSide * 43f * density, steel.y + closeSide * 43f * density, 13f * density,
                MSInstrumentHitZone.CLOSE);
    }

    // Hinge point of the two legs, placed above or below the baseline depending on the needle side.
    private PointF pivot(float density) {
        // This is an isosceles triangle, so the hinge lies above the midpoint of the baseline.
        // Flooring h at half keeps the square root real. Example: radius 120 and leg 100 give half
        // 60 and y = sqrt(10000 - 3600) = 80, so LEFT yields (60, -80).
        float half = radiusPx * 0.5f;
        float h = Math.max(config.getLegLengthPx(), half);
        float y = (float) Math.sqrt(Math.max(0f, h * h - half * half));
        return new PointF(half, geometrySideSign() * y);
    }

    /**
     * LEFT maps to -1, which places the hinge, grip and close button at negative local y.
     */
    private float geometrySideSign() {
        return needleSide == MSCompassNeedleSide.LEFT ? -1f : 1f;
    }

    private void drawDistanceScale(Canvas canvas, float density, PointF center, PointF pencil) {
        // This is one millimetre in px. pixelsPerCm is floored at density so that a zero value
        // cannot make the unit zero.
        float unit = Math.max(density, config.getPixelsPerCm()) / 10f;
        // Ticks and labels point to the side opposite the hinge.
        float tickDirection = -geometrySideSign();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.2f * density);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(METAL_EDGE);
        canvas.drawLine(center.x, 0f, pencil.x, 0f, paint);

        // Counts whole millimetres. The 0.001 absorbs float error, so a radius that is an exact
        // multiple still gets its final tick.
        int max = Math.max(0, (int) Math.floor((radiusPx / unit) + 0.001f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= max; i++) {
            float x = i * unit;
            // Every 10th tick (one cm) is 10dp long and labelled with i/10. Every 5th tick is 7dp,
            // and the rest are 4dp.
            boolean major = i % 10 == 0;
            boolean half = i % 5 == 0;
            float len = major ? 10f : (half ? 7f : 4f);
            canvas.drawLine(x, 0f, x, tickDirection * len * density, paint);
            if (major) {
                // Text is filled, then the style goes back to STROKE for the remaining ticks.
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(10f * density);
                drawBodyAlignedText(canvas, String.valueOf(i / 10), x, tickDirection * 19f * density);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        // When the radius falls more than half a dp from the last millimetre tick, a full-length
        // end mark is drawn at the pencil tip.
        if (Math.abs(max * unit - radiusPx) > 0.5f * density) {
            canvas.drawLine(radiusPx, 0f, radiusPx, tickDirection * 10f * density, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawBodyAlignedText(Canvas canvas, String text, float x, float y) {
        // In the RIGHT state each label is turned 180 degrees about its anchor. swapFeet rotates
        // the whole instrument by 180, so this counter-rotation keeps the numbers upright.
        if (needleSide != MSCompassNeedleSide.RIGHT) {
            canvas.drawText(text, x, y, paint);
            return;
        }
        // save/restoreToCount confines the rotation to this one label.
        int save = canvas.save();
        canvas.rotate(180f, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restoreToCount(save);
    }

    /**
     * Draws a band 12dp wide (6dp on each side of a-b) as a fill, then an edge, then a darker
     * centre line. Zero length returns early, which avoids dividing by zero when building the
     * normal.
     */
    private void drawLeg(Canvas canvas, PointF a, PointF b, float density) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0f) return;
        float width = 6f * density;
        // (px, py) is the unit normal of a-b, scaled to half the band width.
        float px = -dy / length * width;
        float py = dx / length * width;
        Path path = new Path();
        path.moveTo(a.x + px, a.y + py);
        path.lineTo(b.x + px, b.y + py);
        path.lineTo(b.x - px, b.y - py);
        path.lineTo(a.x - px, a.y - py);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(METAL_FILL);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.4f * density);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(METAL_EDGE);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(1f * density);
        paint.setColor(Color.argb(120, 35, 40, 45));
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }

    private void drawNeedleBlade(Canvas canvas, PointF center, PointF steel, float density) {
        // The blade is a triangle from the needle point to a 10dp base, placed 28dp toward the
        // hinge, or at the hinge if that is closer.
        PointF point = pointAtDistance(center, steel, 28f * density);
        float dx = point.x - center.x;
        float dy = point.y - center.y;
        float len = (float) Math.hypot(dx, dy);
        if (len == 0f) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(NEEDLE_BLUE);
        Path path = new Path();
        path.moveTo(center.x, center.y);
        path.lineTo(point.x + (-dy / len) * 5f * density, point.y + (dx / len) * 5f * density);
        path.lineTo(point.x - (-dy / len) * 5f * density, point.y - (dx / len) * 5f * density);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * The pencil lies along the leg direction, tilted 18 degrees by the side sign. It is 10dp
     * wide, and its last 9dp taper to the point at tip. It uses the same angle as pencilBodyStart,
     * so the body and its hit segment agree.
     */
    private void drawPencil(Canvas canvas, PointF steel, PointF tip, float density) {
        float dx = tip.x - steel.x;
        float dy = tip.y - steel.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0f) return;
        double angle = Math.atan2(dy, dx) - geometrySideSign() * Math.toRadians(18);
        float ux = (float) Math.cos(angle);
        float uy = (float) Math.sin(angle);
        float nx = -uy;
        float ny = ux;
        // With no penStyle set, the pencil uses a default blue at full opacity.
        int color = penStyle == null ? Color.rgb(0x23, 0x84, 0xF4) : penStyle.getStrokeColor();
        PointF start = pencilBodyStart(steel, tip, density);
        PointF tipStart = new PointF(tip.x - ux * 9f * density, tip.y - uy * 9f * density);
        float half = 5f * density;
        Path path = new Path();
        path.moveTo(start.x + nx * half, start.y + ny * half);
        path.lineTo(tipStart.x + nx * half, tipStart.y + ny * half);
        path.lineTo(tip.x, tip.y);
        path.lineTo(tipStart.x - nx * half, tipStart.y - ny * half);
        path.lineTo(start.x - nx * half, start.y - ny * half);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // setAlpha must come after setColor, because setColor overwrites the alpha. The alpha is
        // reset afterwards because paint is shared.
        paint.setAlpha(penStyle == null ? 255 : penStyle.getAlpha());
        canvas.drawPath(path, paint);
        paint.setAlpha(255);
    }

    private void drawHubAndGrip(Canvas canvas, PointF steel, float density) {
        float gripSide = geometrySideSign();
        // The grip spans 36 to 76dp from the hinge, away from the baseline. min/max order the
        // edges so the RectF is valid for either sign.
        RectF grip = new RectF(steel.x - 9f * density, Math.min(steel.y + gripSide * 76f * density, steel.y + gripSide * 36f * density),
                steel.x + 9f * density, Math.max(steel.y + gripSide * 76f * density, steel.y + gripSide * 36f * density));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(METAL_FILL);
        canvas.drawRoundRect(grip, 4f * density, 4f * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.4f * density);
        paint.setColor(METAL_EDGE);
        canvas.drawRoundRect(grip, 4f * density, 4f * density, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(176, 70, 75, 82));
        canvas.drawCircle(steel.x, steel.y, 33f * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.4f * density);
        paint.setColor(METAL_EDGE);
        canvas.drawCircle(steel.x, steel.y, 33f * density, paint);
    }

    /**
     * outer is the half-size, so an icon fills a square 2*outer wide. The canvas is turned 180
     * degrees for RIGHT, as with labels.
     */
    private void drawButton(Canvas canvas, Drawable icon, float cx, float cy, float outer, MSInstrumentHitZone zone) {
        boolean pressed = pressedZone == zone;
        int save = canvas.save();
        if (needleSide == MSCompassNeedleSide.RIGHT) {
            canvas.rotate(180f, cx, cy);
        }
        // Without an icon, a plain filled circle of radius outer is drawn instead, darker when
        // pressed.
        if (icon != null) {
            icon.setBounds((int) (cx - outer), (int) (cy - outer), (int) (cx + outer), (int) (cy + outer));
            // Unpressed icons are drawn slightly translucent (alpha 220).
            icon.setAlpha(pressed ? 255 : 220);
            icon.draw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? Color.rgb(16, 102, 196) : Color.rgb(38, 126, 225));
        canvas.drawCircle(cx, cy, outer, paint);
        canvas.restoreToCount(save);
    }

    @Override
    protected MSInstrumentHitZone onHitTest(PointF point) {
        float density = config.getDensity();
        PointF center = new PointF(0f, 0f);
        PointF pencil = new PointF(radiusPx, 0f);
        PointF steel = pivot(density);
        PointF swap = between(center, steel, 0.25f);
        PointF adjust = between(steel, pencil, 0.78f);
        float side = geometrySideSign();
        float closeX = steel.x - side * 43f * density;
        float closeY = steel.y + side * 43f * density;
        if (distance(point, closeX, closeY) <= 20f * density) return MSInstrumentHitZone.CLOSE;
        if (distance(point, swap.x, swap.y) <= 23f * density) return MSInstrumentHitZone.COMPASS_SWAP_FEET;
        if (distance(point, adjust.x, adjust.y) <= ADJUST_RADIUS_HIT_DP * density) return MSInstrumentHitZone.COMPASS_ADJUST_RADIUS;
        if (distance(point, steel.x, steel.y) <= 28f * density) return MSInstrumentHitZone.ROTATE;
        // The drawing zone is the 80dp pencil body from its back end to the tip.
        PointF pencilStart = pencilBodyStart(steel, pencil, density);
        if (distanceToSegment(point, pencilStart, pencil) <= PENCIL_DRAW_HIT_DP * density) return MSInstrumentHitZone.COMPASS_DRAW;
        // This point lies 20dp short of the pencil tip, so the segment covers the drawn
        // pencil-side leg.
        PointF steelLeg = pointAtDistance(pencil, steel, 20f * density);
        if (distanceToSegment(point, steel, steelLeg) <= 12f * density) return MSInstrumentHitZone.BODY_MOVE;
        if (distanceToSegment(point, center, steel) <= ADJUST_RADIUS_HIT_DP * density) return MSInstrumentHitZone.BODY_MOVE;
        if (distance(point, center.x, center.y) <= PENCIL_DRAW_HIT_DP * density) return MSInstrumentHitZone.BODY_MOVE;
        return MSInstrumentHitZone.NONE;
    }

    /**
     * Linear interpolation: a fraction of 0 gives a and 1 gives b.
     */
    private static PointF between(PointF a, PointF b, float fraction) {
        return new PointF(a.x + (b.x - a.x) * fraction, a.y + (b.y - a.y) * fraction);
    }

    /**
     * Moves distance px from `from` toward `to`, stopping at `to`. Coincident points return a copy
     * of `from`. Example: from (0, 0) toward (60, -80) by 28 gives a length of 100, a fraction of
     * 0.28, and the point (16.8, -22.4).
     */
    private static PointF pointAtDistance(PointF from, PointF to, float distance) {
        float length = (float) Math.hypot(to.x - from.x, to.y - from.y);
        if (length == 0f) return new PointF(from.x, from.y);
        return between(from, to, Math.min(1f, distance / length));
    }

    // Back end of the pencil body, tilted 18 degrees away from the leg direction.
    private PointF pencilBodyStart(PointF steel, PointF tip, float density) {
        // For LEFT (sign -1) this adds 18 degrees to the tip-minus-hinge angle.
        double angle = Math.atan2(tip.y - steel.y, tip.x - steel.x) - geometrySideSign() * Math.toRadians(18);
        // The body start lies 80dp back from the tip along the tilted axis.
        return new PointF(tip.x - (float) Math.cos(angle) * 80f * density, tip.y - (float) Math.sin(angle) * 80f * density);
    }

    private static float distance(PointF point, float x, float y) {
        return (float) Math.hypot(point.x - x, point.y - y);
    }

    /**
     * Projects the point onto a-b and clamps t to [0, 1], so points beyond either end measure to
     * that endpoint. A zero-length segment falls back to plain point distance.
     */
    private static float distanceToSegment(PointF point, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSq = dx * dx + dy * dy;
        if (lengthSq == 0f) return distance(point, a.x, a.y);
        float t = Math.max(0f, Math.min(1f, ((point.x - a.x) * dx + (point.y - a.y) * dy) / lengthSq));
        return distance(point, a.x + t * dx, a.y + t * dy);
    }

    @Override
    protected void writeState(MSInstrumentState state) {
        // The keys and the enum name must match readState.
        state.floatValues.put("radiusPx", radiusPx);
        state.stringValues.put("needleSide", needleSide.name());
    }

    @Override
    protected void readState(MSInstrumentState state) {
        // A missing key leaves the current value unchanged. A stored radius is re-clamped against
        // the current config.
        Float value = state.floatValues.get("radiusPx");
        if (value != null) radiusPx = clamp(value);
        String side = state.stringValues.get("needleSide");
        if (side != null) {
            try {
                needleSide = MSCompassNeedleSide.valueOf(side);
            } catch (IllegalArgumentException e) {
                // An unknown name makes valueOf throw, and the side falls back to LEFT.
                needleSide = MSCompassNeedleSide.LEFT;
            }
        }
    }

    @Override
    public RectF getLocalBounds() {
        float density = config.getDensity();
        PointF steel = pivot(density);
        // Extends 18dp past the pencil tip or 65dp past the hinge, whichever is further right.
        float maxX = Math.max(radiusPx + 18f * density, steel.x + 65f * density);
        float sideY = steel.y + geometrySideSign() * 80f * density;
        // The vertical range covers the hinge ±36dp, the grip end at 80dp with a 4dp margin, and
        // at least ±24dp around the baseline.
        float minY = Math.min(Math.min(steel.y - 36f * density, sideY - 4f * density), -24f * density);
        float maxY = Math.max(Math.max(steel.y + 36f * density, sideY + 4f * density), 24f * density);
        return new RectF(-18f * density, minY, maxX, maxY);
    }

    @Override
    public MSInstrumentType getType() {
        return MSInstrumentType.COMPASS;
    }

    public float getRadiusPx() {
        return radiusPx;
    }

    public void setRadiusPx(float radiusPx) {
        this.radiusPx = clamp(radiusPx);
    }

    private float clamp(float radiusPx) {
        // The radius is capped at 1.98 times the leg length, so pivot's square root stays positive
        // and the hinge never reaches the baseline, unless minRadius is larger. Example: min 50,
        // max 600 and leg 200 cap it at 396.
        float maxAllowed = Math.max(config.getMinRadiusPx(), config.getLegLengthPx() * 1.98f);
        float max = Math.min(config.getMaxRadiusPx(), maxAllowed);
        return Math.max(config.getMinRadiusPx(), Math.min(max, radiusPx));
    }

    public MSCompassNeedleSide getNeedleSide() {
        return needleSide;
    }

    public void swapFeet() {
        // getRotation is in degrees. The position shifts by radiusPx along that angle, and the
        // instrument turns 180 degrees. Flipping needleSide then moves the hinge to the other sign
        // of y.
        double angle = Math.toRadians(getRotation());
        setPosition(getPositionX() + (float) Math.cos(angle) * radiusPx,
                getPositionY() + (float) Math.sin(angle) * radiusPx);
        setRotation(getRotation() + 180f);
        needleSide = needleSide == MSCompassNeedleSide.LEFT ? MSCompassNeedleSide.RIGHT : MSCompassNeedleSide.LEFT;
    }

    public void setPenStyle(MSLineStyleProfile penStyle) {
        // null restores the default pencil colour and full opacity.
        this.penStyle = penStyle;
    }

    public float getRenderDensity() {
        return config.getDensity();
    }

    public void setPressedZone(MSInstrumentHitZone zone) {
        // Null maps to NONE, so the comparisons in onDraw never see null.
        pressedZone = zone == null ? MSInstrumentHitZone.NONE : zone;
    }
}
