/*
 * Draws the instrument overlay, with the compass arc preview first and the scene's instruments on
 * top of it. It also acts as the preview controller, whose begin, update and clear calls fill the
 * fields that drawCompassPreview reads. beginCompassPreview takes a snapshot of the compass
 * centre, scaled radius and density. The preview circle therefore stays put while the compass
 * rotates during the drag. Each draw also pushes the small pen style onto every compass in the
 * scene before the scene draws.
 */
package com.gartanix.mswbframework.instrument.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile;
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.scene.MSInstrumentScene;

/**
 * 协调仪器 Overlay 绘制。
 */
public class MSInstrumentRenderer implements MSInstrumentPreviewController {

    /**
     * Semi-transparent gray for the dashed guide circle and radius line.
     */
    private static final int GUIDE_GRAY = Color.argb(150, 184, 189, 195);

    private final MSInstrumentScene scene;
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set by begin and reset by clear; updates and preview drawing do nothing while it is false.
     */
    private boolean compassPreviewActive;
    private float previewCenterX;
    private float previewCenterY;
    private float previewRadius;
    private float previewDensity;
    private float previewStartRotation;
    /**
     * The two largest sweeps are drawn in opposite directions from the start angle, while
     * currentPreviewSweep only feeds the degree label.
     */
    private float clockwisePreviewSweep;
    private float counterClockwisePreviewSweep;
    private float currentPreviewSweep;
    private MSLineStyleProfile smallPenStyle;
    private MSLineStyleProfile previewStyle;

    public MSInstrumentRenderer(MSInstrumentScene scene) {
        this.scene = scene;
    }

    public void setSmallPenStyle(MSLineStyleProfile smallPenStyle) {
        this.smallPenStyle = smallPenStyle;
    }

    public void draw(Canvas canvas) {
        // 圆规预览画在仪器下层。
        drawCompassPreview(canvas);
        // 圆弧绘制使用独立的小笔样式。
        for (MSInstrumentGraphic graphic : scene.getInstruments()) {
            // The style is reapplied on every frame, so every compass in the scene uses the latest
            // value given to setSmallPenStyle, including null.
            if (graphic instanceof MSCompassGraphic) {
                ((MSCompassGraphic) graphic).setPenStyle(smallPenStyle);
            }
        }
        scene.draw(canvas);
    }

    @Override
    public void beginCompassPreview(MSCompassGraphic compass, MSLineStyleProfile previewStyle,
                                    float startRotationDegrees) {
        if (compass == null) {
            clearCompassPreview();
            return;
        }
        // The compass's local origin, mapped to overlay coordinates, serves as the centre of the
        // preview circle.
        PointF center = compass.localToOverlay(new PointF(0f, 0f));
        compassPreviewActive = true;
        previewCenterX = center.x;
        previewCenterY = center.y;
        // Radius and density are multiplied by the compass scale so the preview matches the
        // compass as drawn; for example, radius 200 px at scale 1.5 gives a 300 px circle.
        previewRadius = compass.getRadiusPx() * compass.getScale();
        previewDensity = compass.getRenderDensity() * compass.getScale();
        previewStartRotation = startRotationDegrees;
        this.previewStyle = previewStyle;
        clockwisePreviewSweep = 0f;
        counterClockwisePreviewSweep = 0f;
        currentPreviewSweep = 0f;
    }

    @Override
    public void updateCompassPreview(float clockwiseSweepDegrees,
                                     float counterClockwiseSweepDegrees,
                                     float signedSweepDegrees) {
        // An update that arrives before begin or after clear is dropped.
        if (!compassPreviewActive) {
            return;
        }
        clockwisePreviewSweep = clockwiseSweepDegrees;
        counterClockwisePreviewSweep = counterClockwiseSweepDegrees;
        currentPreviewSweep = signedSweepDegrees;
    }

    @Override
    public void clearCompassPreview() {
        compassPreviewActive = false;
        previewStyle = null;
        clockwisePreviewSweep = 0f;
        counterClockwisePreviewSweep = 0f;
        currentPreviewSweep = 0f;
    }

    private void drawCompassPreview(Canvas canvas) {
        if (!compassPreviewActive) {
            return;
        }
        // Stroke widths, dash lengths and text size are all multiplied by this density, so they
        // grow with the compass.
        float density = previewDensity;
        double radians = Math.toRadians(previewStartRotation);
        // This is the end of the dashed radius line at the start angle. 0 degrees points along +x,
        // and because screen y grows downward, positive angles turn clockwise; a start of 90 puts
        // the end straight below the centre.
        float endX = previewCenterX + (float) Math.cos(radians) * previewRadius;
        float endY = previewCenterY + (float) Math.sin(radians) * previewRadius;

        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(3f * density);
        previewPaint.setColor(GUIDE_GRAY);
        previewPaint.setAlpha(Color.alpha(GUIDE_GRAY));
        previewPaint.setStrokeCap(Paint.Cap.BUTT);
        previewPaint.setPathEffect(new DashPathEffect(new float[]{8f * density, 8f * density}, 0f));
        canvas.drawCircle(previewCenterX, previewCenterY, previewRadius, previewPaint);
        previewPaint.setPathEffect(null);
        previewPaint.setStrokeWidth(1.5f * density);
        previewPaint.setPathEffect(new DashPathEffect(new float[]{5f * density, 5f * density}, 0f));
        canvas.drawLine(previewCenterX, previewCenterY, endX, endY, previewPaint);
        previewPaint.setPathEffect(null);

        // With no style the arc is blue at 5×density. With a style it takes the style's width but
        // never less than 2×density, so density 2 and style width 3 give 4.
        previewPaint.setColor(previewStyle == null ? Color.rgb(35, 132, 244) : previewStyle.getStrokeColor());
        previewPaint.setStrokeWidth(previewStyle == null
                ? 5f * density
                : Math.max(2f * density, previewStyle.getStrokeWidthPx()));
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setAlpha(previewStyle == null ? 255 : previewStyle.getAlpha());
        RectF arcBounds = new RectF(
                previewCenterX - previewRadius,
                previewCenterY - previewRadius,
                previewCenterX + previewRadius,
                previewCenterY + previewRadius);
        // Both arcs can be drawn from the start angle: the clockwise one with a positive sweep and
        // the counter-clockwise one with a negative sweep. A drag that went both ways therefore
        // shows both extents.
        if (clockwisePreviewSweep > 0f) {
            canvas.drawArc(arcBounds, previewStartRotation, clockwisePreviewSweep, false, previewPaint);
        }
        if (counterClockwisePreviewSweep > 0f) {
            canvas.drawArc(arcBounds, previewStartRotation, -counterClockwisePreviewSweep, false, previewPaint);
        }

        previewPaint.setAlpha(255);
        previewPaint.setStyle(Paint.Style.FILL);
        previewPaint.setColor(Color.WHITE);
        previewPaint.setTextSize(13f * density);
        // The label sits at 72% of the radius along the start ray, pushed 7×density sideways along
        // (sin, −cos). For a start of 0 that offset is (0, −7×density), which lifts the label just
        // above the radius line.
        float labelRadius = previewRadius * 0.72f;
        float labelOffset = 7f * density;
        float labelX = previewCenterX + (float) Math.cos(radians) * labelRadius
                + (float) Math.sin(radians) * labelOffset;
        float labelY = previewCenterY + (float) Math.sin(radians) * labelRadius
                - (float) Math.cos(radians) * labelOffset;
        // The label shows the absolute current sweep rounded to whole degrees, so −45.4 reads
        // "45°"; String.format uses the default locale.
        canvas.drawText(String.format("%.0f°", Math.abs(currentPreviewSweep)), labelX, labelY, previewPaint);
    }
}
