/*
 * Models an angle graphic on a canvas: a center, start and end point plus a signed sweep
 * (rotation) produce one cached Path that onDraw strokes or fills, with a two-decimal degree label
 * unless pure-arc mode is on. Each setter rebuilds the path once the center and start points are
 * both known: pure-arc mode builds only the curve (or a full circle); otherwise a sector goes
 * center, start, arc, back to center, or becomes a full circle when the sweep reaches 360 degrees.
 * transformEnd maps the points through the inherited transform matrix. The hit tests sample the
 * matrix-transformed path into a polyline and compare it against a line, a region or a rectangle.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicArc extends MSGraphic implements MSErasureIntersectsInterface, MSAutoUpdateColorInterface {
    /**
     * Degree label text. A sweep of -45.5 gives "45.50", and any sweep at or beyond ±360 gives
     * "360.00" (pure-arc mode writes the raw absolute value instead). getBound reserves space for
     * it.
     */
    private String angleString;
    /**
     * Applied to the stroke paint on every draw, after any colour change.
     */
    private int alpha = 255;

    /**
     * The point setters keep the caller's PointF object itself; only the transformed copies below
     * are separate objects.
     */
    private PointF centerPoint = null;
    private PointF endPoint = null;
    private boolean isDrawEnd = true;
    /**
     * Written nowhere in this class; the sweep comes from rotation, not from the end point.
     */
    private float endAngle = 0f;
    private float radius = 0f;
    /**
     * Signed sweep in degrees, passed straight to Path.arcTo.
     */
    private float rotation = 0f;
    private float startAngle = 0f;
    private PointF startPoint = null;
    private Paint textPaint = new Paint();
    private Paint toDrawPaint = new Paint();
    private Path toDrawPath = new Path();
    /**
     * Transformed copies of the three points. Each point setter resets its copy to the raw point,
     * and transformEnd overwrites them with matrix-mapped positions; intersect(Region) reads them.
     */
    private PointF transformedCenterPoint = new PointF();
    private PointF transformedEndPoint = new PointF();
    private PointF transformedStartPoint = new PointF();
    private float transformedEndAngle;
    private float transformedStartAngle;
    /**
     * 纯弧线模式：true 时不绘制角度提示文字和闭合的圆心线。
     */
    private boolean pureArc;
    private float strokeSizeOrigin;

    public MSGraphicArc() {
        this.toDrawPaint.setStyle(Paint.Style.STROKE);
        this.toDrawPaint.setAntiAlias(true);
        this.toDrawPaint.setDither(true);
        this.textPaint.setTextSize(20f);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
    }

    @Override
    public void addChild(MSGraphic graphic) {
    }

    /**
     * Changes only the stored sweep and does not rebuild the path; callers must call setRotation
     * to see the change drawn.
     */
    public void addRotation(float addRotation) {
        this.rotation += addRotation;
    }

    @Override
    public void reload() {
    }

    @Override
    public MSGraphic clone() {
        MSGraphicArc arc = new MSGraphicArc();
        // The suffix ends with the current millisecond count modulo 100, a value from 0 to 99.
        arc.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        arc.setStartPoint(getStartPoint());
        arc.setCenterPoint(getCenterPoint());
        arc.setEndPoint(getEndPoint());
        arc.setRotation(getRotation());
        arc.setTransformMatrix(getTransformMatrix());
        arc.setStrokeColor(getStrokeColor());
        arc.setStrokeSize(getStrokeSize());
        arc.setStrokeSizeOrigin(getStrokeSizeOrigin());
        arc.setAlpha(getAlpha());
        arc.setPureArc(isPureArc());
        arc.modify(getProps());
        arc.transformEnd();
        return arc;
    }

    @Override
    public void unload() {
    }

    @Override
    public RectF getBound() {
        // Bounds are computed in untransformed path space, expanded for the label, then mapped
        // through the matrix and padded by the mapped stroke width.
        RectF ret = new RectF();
        float extra = 0;
        extra = toDrawPaint.getStrokeWidth();
        toDrawPath.computeBounds(ret, true);
        // The label box mirrors where onDraw places the text: 20 px right of and 20 px above the
        // center, with twice the text size as height.
        if (angleString != null) {
            Rect rect = new Rect();
            RectF bounds = new RectF();
            textPaint.getTextBounds(angleString, 0, angleString.length(), rect);
            int width = rect.width();
            rect.left = (int) (rect.left + centerPoint.x + 20);
            rect.top = (int) (rect.top + centerPoint.y - 20);
            rect.right = rect.left + width;
            rect.bottom = (int) (rect.top + textPaint.getTextSize() * 2);
            bounds.set(rect);
            ret.union(bounds);
        }

        // mapRect gives the axis-aligned box of the mapped rectangle. mapRadius scales the stroke
        // padding by the matrix's average scale.
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(ret);
            extra = transformMatrix.mapRadius(extra);
        }
        ret.left -= extra;
        ret.right += extra;
        ret.top -= extra;
        ret.bottom += extra;
        return ret;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public float getRotation() {
        return rotation;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isPureArc() {
        return pureArc;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_ARC;
    }

    @Override
    public boolean intersect(PointF lineStartPoint, PointF lineEndPoint) {
        if (lineStartPoint == null || lineEndPoint == null || !isGraphicOK()) {
            return false;
        }

        List<PointF> arcPoints = buildCurveSamples();
        if (arcPoints.isEmpty()) {
            return false;
        }

        // For example, a 4 px stroke under a 2x scale maps to 8 px; half of that is 4, so the
        // floor of 8 px wins.
        float hitThreshold = Math.max(mappedStrokeWidth() * 0.5f, 8f);
        if (pointToPolylineDistance(lineStartPoint, arcPoints) <= hitThreshold
                || pointToPolylineDistance(lineEndPoint, arcPoints) <= hitThreshold) {
            return true;
        }

        for (int i = 1; i < arcPoints.size(); i++) {
            if (MathUtils.isLineCross(lineStartPoint, lineEndPoint, arcPoints.get(i - 1), arcPoints.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        if (region == null) {
            return false;
        }

        // In pure-arc mode the center is not on the drawn curve, so it is skipped.
        if (!isPureArc() && region.contains((int) transformedCenterPoint.x, (int) transformedCenterPoint.y)) {
            return true;
        }

        if (region.contains((int) transformedStartPoint.x, (int) transformedStartPoint.y)
                || region.contains((int) transformedEndPoint.x, (int) transformedEndPoint.y)) {
            return true;
        }

        List<PointF> arcPoints = buildCurveSamples();
        for (PointF point : arcPoints) {
            if (region.contains((int) point.x, (int) point.y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCollidingWith(RectF rectF) {
        if (rectF == null || !isGraphicOK()) {
            return false;
        }

        List<PointF> arcPoints = buildCurveSamples();
        if (arcPoints.isEmpty() || !RectF.intersects(getBound(), rectF)) {
            return false;
        }

        float tolerance = Math.max(1f, mappedStrokeWidth() * 0.5f);
        for (PointF point : arcPoints) {
            if (point.x >= rectF.left - tolerance && point.x <= rectF.right + tolerance
                    && point.y >= rectF.top - tolerance && point.y <= rectF.bottom + tolerance) {
                return true;
            }
        }
        return false;
    }

    private List<PointF> buildCurveSamples() {
        // Works on a copy so the transform never alters the cached drawing path.
        List<PointF> points = new ArrayList<>();
        Path samplePath = new Path(toDrawPath);
        if (getTransformMatrix() != null) {
            samplePath.transform(getTransformMatrix());
        }

        // A PathMeasure covers only its current contour, here the first one of the path, since
        // nextContour is never called.
        PathMeasure pathMeasure = new PathMeasure(samplePath, false);
        // An empty path, or one not yet built, has length zero and yields no samples, which makes
        // every hit test return false.
        float totalLength = pathMeasure.getLength();
        if (totalLength <= 0f) {
            return points;
        }

        // One sample about every 6 px, clamped to the range 2 to 180. A length of 300 gives
        // ceil(50) = 50 samples spaced 300/49 ≈ 6.12 apart; a length of 2000 would give 334, so it
        // is capped at 180.
        int sampleCount = Math.max(2, Math.min(180, (int) Math.ceil(totalLength / 6f)));
        float sampleStep = totalLength / (sampleCount - 1);
        float[] positionBuffer = new float[2];
        for (int i = 0; i < sampleCount; i++) {
            float distance = i * sampleStep;
            // getPosTan returns false if the path has no length, so a sample may be skipped rather
            // than added as zero.
            if (pathMeasure.getPosTan(distance, positionBuffer, null)) {
                points.add(new PointF(positionBuffer[0], positionBuffer[1]));
            }
        }
        return points;
    }

    /**
     * Stroke width in transformed space, so tolerances follow the on-screen scale.
     */
    private float mappedStrokeWidth() {
        float strokeWidth = toDrawPaint.getStrokeWidth();
        return getTransformMatrix() != null ? getTransformMatrix().mapRadius(strokeWidth) : strokeWidth;
    }

    /**
     * With fewer than two points no segment is formed and Float.MAX_VALUE comes back, which is
     * never within a threshold.
     */
    private static float pointToPolylineDistance(PointF point, List<PointF> polyline) {
        float minDistance = Float.MAX_VALUE;
        for (int i = 1; i < polyline.size(); i++) {
            float distance = pointToSegmentDistance(point, polyline.get(i - 1), polyline.get(i));
            if (distance < minDistance) {
                minDistance = distance;
            }
        }
        return minDistance;
    }

    /**
     * Projects the point onto the segment, clamping t to [0,1] so the nearest point stays on the
     * segment. For the segment (0,0)-(10,0) and the point (15,3), t = 1.5 is clamped to 1, the
     * nearest point is (10,0) and the distance is hypot(5,3) ≈ 5.83.
     */
    private static float pointToSegmentDistance(PointF point, PointF segmentStart, PointF segmentEnd) {
        float segmentDx = segmentEnd.x - segmentStart.x;
        float segmentDy = segmentEnd.y - segmentStart.y;
        // A zero-length segment would divide by zero below, so it is treated as a single point.
        if (segmentDx == 0f && segmentDy == 0f) {
            return (float) Math.hypot(point.x - segmentStart.x, point.y - segmentStart.y);
        }

        float t = ((point.x - segmentStart.x) * segmentDx + (point.y - segmentStart.y) * segmentDy)
                / (segmentDx * segmentDx + segmentDy * segmentDy);
        t = Math.max(0f, Math.min(1f, t));

        float nearestX = segmentStart.x + t * segmentDx;
        float nearestY = segmentStart.y + t * segmentDy;
        return (float) Math.hypot(point.x - nearestX, point.y - nearestY);
    }

    @Override
    public boolean isGraphicOK() {
        return centerPoint != null && startPoint != null && endPoint != null;
    }

    @Override
    public void modify(Map<String, Object> props) {
        super.modify(props);
        if (props.containsKey("color")) {
            int systemColor = Utils.parseColor(props.get("color"), -1);
            int color = systemColor;
            this.toDrawPaint.setColor(color);
        }
        if (props.containsKey("fill")) {
            if ((Boolean) props.get("fill")) {
                this.toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                this.toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }
        if (props.containsKey("alpha")) {
            this.alpha = (int) props.get("alpha");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint.setColor also sets the paint's alpha, so alpha is reapplied here to keep the
        // stored value in force.
        toDrawPaint.setAlpha(alpha);
        canvas.drawPath(this.toDrawPath, this.toDrawPaint);
        if (!this.pureArc && this.centerPoint != null && this.endPoint != null) {
            canvas.drawText("" + this.angleString, this.centerPoint.x + 20, this.centerPoint.y - 20, this.textPaint);
        }
    }

    public void setCenterPoint(PointF point) {
        // The transformed copy is reset to the raw point until transformEnd runs again.
        this.centerPoint = point;
        this.transformedCenterPoint.set(point.x, point.y);
        if (this.startPoint == null) {
            return;
        }

        this.toDrawPath.reset();
        this.toDrawPath.moveTo(this.centerPoint.x, this.centerPoint.y);
        this.toDrawPath.lineTo(this.startPoint.x, this.startPoint.y);
        // The start angle is measured at the center, against a reference point 100 px to its right
        // on the horizontal axis.
        this.startAngle = (float) MathUtils.getRotateAngle(new PointF(this.centerPoint.x + 100.0f, this.centerPoint.y), this.startPoint, this.centerPoint);
        this.angleString = String.format("%.2f", rotation < 360.0f && !(rotation <= -360.0f) ? Math.abs(rotation) : 360.0f);
        this.radius = new PointF(this.startPoint.x - this.centerPoint.x, this.startPoint.y - this.centerPoint.y).length();
        if (this.pureArc) {
            rebuildPureArcPath();
        } else {
            // With forceMoveTo true, the arc starts a new contour at its start angle instead of
            // joining the earlier center-to-start line.
            this.toDrawPath.arcTo(this.centerPoint.x - this.radius, this.centerPoint.y - this.radius, this.centerPoint.x + this.radius, this.centerPoint.y + this.radius, this.startAngle, this.rotation, true);
            this.toDrawPath.lineTo(this.centerPoint.x, this.centerPoint.y);
        }
    }

    public void setDrawEnd(boolean isEnd) {
        this.isDrawEnd = isEnd;
    }

    public void setEndPoint(PointF point) {
        this.endPoint = point;
        this.transformedEndPoint.set(point.x, point.y);
        // Until a start point exists there is nothing to sweep from. The end point itself never
        // shapes the path.
        if (this.startPoint == null || this.endPoint == null) {
            return;
        }

        if (this.pureArc) {
            rebuildPureArcPath();
            return;
        }

        // A sweep of a full turn or more in either direction is drawn as a whole circle. It uses
        // the radius cached by the last center or start update.
        if (this.rotation >= 360.0f || this.rotation <= -360.0f) {
            this.toDrawPath.reset();
            this.toDrawPath.addCircle(this.centerPoint.x, this.centerPoint.y, this.radius, Path.Direction.CCW);
            this.angleString = String.format("%.2f", this.rotation < 360.0f && !(this.rotation <= -360.0f) ? Math.abs(this.rotation) : 360.0f);
            return;
        }

        this.toDrawPath.reset();
        this.toDrawPath.moveTo(this.centerPoint.x, this.centerPoint.y);
        this.toDrawPath.lineTo(this.startPoint.x, this.startPoint.y);
        this.angleString = String.format("%.2f", this.rotation < 360.0f && !(this.rotation <= -360.0f) ? Math.abs(this.rotation) : 360.0f);
        // Here forceMoveTo is false, so the arc joins the current point, which is the start point
        // at the arc's starting angle.
        this.toDrawPath.arcTo(this.centerPoint.x - this.radius, this.centerPoint.y - this.radius, this.centerPoint.x + this.radius, this.centerPoint.y + this.radius, this.startAngle, this.rotation, false);
        this.toDrawPath.lineTo(this.centerPoint.x, this.centerPoint.y);
    }

    public void setRotation(float value) {
        this.rotation = value;
        // Only the sweep is stored until both the center and start points exist; a later
        // setCenterPoint or setStartPoint builds the path from it.
        if (this.centerPoint == null || this.startPoint == null) {
            return;
        }

        if (this.pureArc) {
            rebuildPureArcPath();
            return;
        }

        // This follows the same full-circle rule as setEndPoint, with the same ±360 limit.
        if (this.rotation >= 360.0f || this.rotation <= -360.0f) {
            this.toDrawPath.reset();
            this.toDrawPath.addCircle(this.centerPoint.x, this.centerPoint.y, this.radius, Path.Direction.CCW);
            this.angleString = String.format("%.2f", this.rotation < 360.0f && !(this.rotation <= -360.0f) ? Math.abs(this.rotation) : 360.0f);
            return;
        }

        this.toDrawPath.reset();
        this.toDrawPath.moveTo(this.centerPoint.x, this.centerPoint.y);
        this.toDrawPath.lineTo(this.startPoint.x, this.startPoint.y);
        this.angleString = String.format("%.2f", this.rotation < 360.0f && !(this.rotation <= -360.0f) ? Math.abs(this.rotation) : 360.0f);
        this.toDrawPath.arcTo(this.centerPoint.x - this.radius, this.centerPoint.y - this.radius, this.centerPoint.x + this.radius, this.centerPoint.y + this.radius, this.startAngle, this.rotation, false);
        this.toDrawPath.lineTo(this.centerPoint.x, this.centerPoint.y);
    }

    public void setStartPoint(PointF point) {
        this.startPoint = point;
        // With no center yet, only the point is stored; setCenterPoint will later build the path.
        this.transformedStartPoint.set(point.x, point.y);
        if (this.centerPoint == null) {
            return;
        }

        this.toDrawPath.reset();
        this.toDrawPath.moveTo(this.centerPoint.x, this.centerPoint.y);
        this.toDrawPath.lineTo(this.startPoint.x, this.startPoint.y);
        this.startAngle = (float) MathUtils.getRotateAngle(new PointF(this.centerPoint.x + 100.0f, this.centerPoint.y), this.startPoint, this.centerPoint);
        // The radius is the start point's distance from the center, so the arc always passes
        // through the start point.
        this.radius = new PointF(this.startPoint.x - this.centerPoint.x, this.startPoint.y - this.centerPoint.y).length();
        if (this.pureArc) {
            rebuildPureArcPath();
        } else {
            this.angleString = String.format("%.2f", rotation < 360.0f && !(rotation <= -360.0f) ? Math.abs(rotation) : 360.0f);
            this.toDrawPath.arcTo(this.centerPoint.x - this.radius, this.centerPoint.y - this.radius, this.centerPoint.x + this.radius, this.centerPoint.y + this.radius, this.startAngle, this.rotation, true);
            this.toDrawPath.lineTo(this.centerPoint.x, this.centerPoint.y);
        }
    }

    /**
     * Colours both the shape and the label, which modify's "color" key does not.
     */
    public void setStrokeColor(int color) {
        this.toDrawPaint.setColor(color);
        this.textPaint.setColor(color);
    }

    @Override
    public int getGraphicColor() {
        return getStrokeColor();
    }

    @Override
    public void setGraphicColor(int color) {
        setStrokeColor(color);
    }

    public void setStrokeSize(float strokeSize) {
        this.toDrawPaint.setStrokeWidth(strokeSize);
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        // Negative values are stored as 0.
        this.strokeSizeOrigin = Math.max(0, strokeSizeOrigin);
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {
    }

    public void setAlpha(int alpha) {
        // Clamped to the 0–255 range of Paint.setAlpha; 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(0xff, alpha));
    }

    /**
     * Turning the mode off does not rebuild; the curve-only path stays until the next point or
     * rotation setter.
     */
    public void setPureArc(boolean pureArc) {
        this.pureArc = pureArc;
        if (pureArc) {
            rebuildPureArcPath();
        }
    }

    /**
     * Builds the curve only, with no lines to the center, and does nothing until the center and
     * start points are set.
     */
    private void rebuildPureArcPath() {
        this.toDrawPath.reset();
        if (this.centerPoint == null || this.startPoint == null) {
            return;
        }
        this.radius = new PointF(this.startPoint.x - this.centerPoint.x, this.startPoint.y - this.centerPoint.y).length();
        // atan2 gives 0 degrees toward +x, increasing clockwise in screen coordinates where y
        // points down, which is the convention arcTo uses.
        this.startAngle = (float) Math.toDegrees(Math.atan2(
                this.startPoint.y - this.centerPoint.y,
                this.startPoint.x - this.centerPoint.x));
        // Values within 0.001 of a full turn become a circle whose direction follows the sign of
        // the sweep.
        if (Math.abs(this.rotation) >= 359.999f) {
            this.toDrawPath.addCircle(this.centerPoint.x, this.centerPoint.y, this.radius,
                    this.rotation < 0 ? Path.Direction.CCW : Path.Direction.CW);
        } else {
            this.toDrawPath.arcTo(
                    this.centerPoint.x - this.radius, this.centerPoint.y - this.radius,
                    this.centerPoint.x + this.radius, this.centerPoint.y + this.radius,
                    this.startAngle, this.rotation, false);
        }
        // Unlike the sector branches, the label is not capped, so a sweep of 450 reads "450.00".
        this.angleString = String.format("%.2f", Math.abs(this.rotation));
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void transformEnd() {
        // Without a matrix, the transformed points keep the raw positions copied by the setters.
        if (transformMatrix == null) {
            return;
        }
        // One two-element buffer is reused, so each point is mapped in place in turn.
        float[] matrix = new float[2];
        if (this.centerPoint != null) {
            matrix[0] = this.centerPoint.x;
            matrix[1] = this.centerPoint.y;
            transformMatrix.mapPoints(matrix);
            transformedCenterPoint.x = matrix[0];
            transformedCenterPoint.y = matrix[1];
        }
        if (this.startPoint != null) {
            matrix[0] = this.startPoint.x;
            matrix[1] = this.startPoint.y;
            transformMatrix.mapPoints(matrix);
            transformedStartPoint.x = matrix[0];
            transformedStartPoint.y = matrix[1];
        }
        if (this.endPoint != null) {
            matrix[0] = this.endPoint.x;
            matrix[1] = this.endPoint.y;
            transformMatrix.mapPoints(matrix);
            transformedEndPoint.x = matrix[0];
            transformedEndPoint.y = matrix[1];
        }

        // The angles are measured against a point 100 px right of the transformed center, the same
        // reference the setters use in untransformed space.
        PointF refPoint = new PointF(transformedCenterPoint.x + 100, transformedCenterPoint.y);
        transformedEndAngle = (float) MathUtils.getRotateAngle(refPoint, transformedEndPoint, transformedCenterPoint);
        transformedStartAngle = (float) MathUtils.getRotateAngle(refPoint, transformedStartPoint, transformedCenterPoint);
    }

}
