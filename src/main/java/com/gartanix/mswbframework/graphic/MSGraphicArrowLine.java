/*
 * Draws a straight line with arrow heads on one or both ends, as open wings or filled triangles,
 * and answers hit and erase tests against it. Each setPathPoint call stores one end point and, by
 * the current line type, rebuilds two paths from both ends: the main segment and the head shapes.
 * onDraw strokes those paths with two paints kept at the same color and width. transformEnd maps
 * the end points through the transform matrix into transformedPoint, which the length,
 * intersection and erase tests read, so it has to run after the points or the matrix change.
 * Canvas-size updates rescale the origin points and feed them back through setPathPoint.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSGraphicArrowLine extends MSGraphic implements MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * Opacity from 0 to 255, kept apart from the colors and pushed into both paints at each draw.
     */
    private int Alpha = 255;
    private Paint paintLine = new Paint();
    /**
     * The two end points before the transform; setPathPoint stores the caller's PointF objects
     * themselves.
     */
    private PointF[] points = new PointF[2];
    /**
     * End points read by the canvas-size rescaling methods and copied by clone.
     */
    private PointF[] originPoints = new PointF[2];
    private Paint toDrawArrowPaint = new Paint();
    private Path toDrawArrowPath = new Path();
    private Path toDrawPath = new Path();
    /**
     * Copies of the end points mapped through the transform matrix by transformEnd; every hit test
     * reads these.
     */
    private PointF[] transformedPoint = new PointF[2];
    /**
     * The default LINE matches no branch in setPathPoint, so an arrow type must be set before
     * points are set.
     */
    private LineType lineType = LineType.LINE;
    /**
     * Only stored and copied here.
     */
    private float strokeSizeOrigin = 0;

    /**
     * Both end points start at (0,0) because each path builder reads the other end, which may not
     * have been set yet.
     */
    public MSGraphicArrowLine() {
        super();
        this.points[0] = new PointF();
        this.points[1] = new PointF();

        // Line paint
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);

        // Arrow head paint
        toDrawArrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawArrowPaint.setAntiAlias(true);
        // Miter joins keep the tips of the filled heads sharp rather than rounded.
        toDrawArrowPaint.setStrokeJoin(Paint.Join.MITER);
        toDrawArrowPaint.setStrokeCap(Paint.Cap.ROUND);

        // Sizes come from the shared GlobalDataManager at construction; the drawer size is
        // truncated to int.
        float drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        float drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        setOriginLayerSize(new Size((int) drawerWidth, (int) drawerHeight));
        int remoteOriginDrawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int remoteOriginDrawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(remoteOriginDrawerWidth, remoteOriginDrawerHeight));
    }

    @Override
    public MSGraphic clone() {
        MSGraphicArrowLine clone = new MSGraphicArrowLine();
        // The line type is copied first so the setPathPoint calls below take the right branch.
        clone.setLineType(this.getLineType());
        // The id is the source id, then "_c_", then generateCloneGraphicId(), then the current
        // milliseconds modulo 100 (0 to 99).
        String clonedId = this.getId() + "_c_" + generateCloneGraphicId() + (System.currentTimeMillis() % 100L);
        clone.setId(clonedId);
        clone.setStrokeColor(this.getStrokeColor());
        clone.Alpha = this.Alpha;
        // Stroke size is copied before the points because the head size is computed from the line
        // paint's width when the paths are built.
        clone.setStrokeSize(this.getStrokeSize());
        // The clone stores the same PointF objects as the source, not copies, so changing a shared
        // point in place affects both graphics.
        clone.setPathPoint(0, this.getPoint(0));
        clone.setPathPoint(1, this.getPoint(1));
        clone.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        clone.setOriginLayerSize(this.getOriginLayerSize());
        clone.setOriginDrawerSize(this.getOriginDrawerSize());
        clone.setPathOriginPoint(0, this.getOriginPoints(0));
        clone.setPathOriginPoint(1, this.getOriginPoints(1));
        clone.setTransformMatrix(this.getTransformMatrix());
        clone.setRelativeMatrix(this.getRelativeMatrix());
        // Recompute the transformed end points from the copied matrix
        clone.transformEnd();
        return clone;
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        this.strokeSizeOrigin = strokeSizeOrigin;
    }
    /**
     * Unions the transformed bounds of the line and head paths, then pads each side by twice the
     * stroke width, scaled by the matrix when one is present. For example, a width of 4 under an
     * identity matrix pads 8 on each side.
     */
    @Override
    public RectF getBound() {
        RectF r = new RectF();
        this.toDrawPath.computeBounds(r, true);
        float w = paintLine.getStrokeWidth();
        if (getTransformMatrix() != null) {
            this.transformMatrix.mapRect(r);
            w = this.transformMatrix.mapRadius(w);
        }
        // Include the arrow head
        RectF arrowRect = new RectF();
        toDrawArrowPath.computeBounds(arrowRect, true);
        if (getTransformMatrix() != null) {
            this.transformMatrix.mapRect(arrowRect);
        }
        r.union(arrowRect);

        r.left -= w * 2;
        r.right += w * 2;
        r.top -= w * 2;
        r.bottom += w * 2;

        return r;
    }

    /**
     * Measured between the transformed ends, so it reflects scaling: ends (0,0) and (3,4) give 5.
     * Returns 0 until both ends exist.
     */
    public float getLineLength() {
        if (this.transformedPoint[0] != null && this.transformedPoint[1] != null) {
            PointF delta = new PointF(this.transformedPoint[0].x - this.transformedPoint[1].x, this.transformedPoint[0].y - this.transformedPoint[1].y);
            return delta.length();
        }
        return 0;
    }

    public PointF getPoint(int index) {
        return this.points[index];
    }

    public LineType getLineType() {
        return lineType;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> props = super.getProps();
        // Every color setter here updates both paints together, so the arrow paint's color equals
        // the line color.
        props.put("color", Utils.toHexWithAlpha(this.toDrawArrowPaint.getColor()));
        props.put("alpha", this.Alpha);
        props.put("lineType", this.lineType);
        return props;
    }

    public int getStrokeColor() {
        return this.paintLine.getColor();
    }

    public float getStrokeSize() {
        return this.paintLine.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_ARROWLINE;
    }

    public PointF[] getTransformedPoint() {
        return transformedPoint;
    }

    /**
     * Segment-crossing test between the eraser stroke and the transformed line, delegated to
     * MathUtils.
     */
    @Override
    public boolean intersect(PointF startPoint, PointF endPoint) {
        return MathUtils.isLineCross(startPoint, endPoint, this.transformedPoint[0], this.transformedPoint[1]);
    }

    /**
     * Hits only when at least one transformed end lies in the region, with coordinates truncated
     * to int; a region that covers only the middle of the line returns false.
     */
    @Override
    public boolean intersect(Region rg) {
        if (!rg.contains((int) this.transformedPoint[0].x, (int) this.transformedPoint[0].y) && !rg.contains( (int) this.transformedPoint[1].x, (int) this.transformedPoint[1].y)) {
            return false;
        }
        return true;
    }

    @Override
    public void modify(Map<String, Object> props) {
        super.modify(props);

        if (props.containsKey("color")) {
            int color = Utils.parseColor(props.get("color"), Color.WHITE);
            toDrawArrowPaint.setColor(color);
            paintLine.setColor(color);
        }
        
        // The new type is stored before the point is re-set so that setPathPoint dispatches to the
        // new builder.
        if (props.containsKey("lineType")) {
            // The type is replaced and the paths are rebuilt from the current points.
            LineType lineType = LineType.fromObject(props.get("lineType"));
            setLineType(lineType);
            // Re-setting end 1 to its own point is enough, because each builder rebuilds both
            // paths from both ends; transformEnd then refreshes the transformed copies.
            setPathPoint(1, this.points[1]);
            transformEnd();
        }

        if (props.containsKey("alpha")) {
            // The cast unboxes the value, so it must be an Integer; any other type throws
            // ClassCastException.
            int newAlpha = (int) props.get("alpha");
            Alpha = newAlpha;
        }
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int newCanvasWith, int newCanvasHeight) {
        String tag = "MSGraphic";
        MSWBLogger.e(MSWBLogType.WB_ERROR, tag, "legacy_log_e", "updateSizeAfterCanvasSizeChanged");

        float drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        float drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        // The rates are divided before the guard; float division by zero yields infinity or NaN
        // rather than throwing, and the guard then returns early on a zero remote size, rate or
        // drawer size.
        float rateW = (float) getOriginDrawerSize().getWidth() / (float) GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float rateH = (float) getOriginDrawerSize().getHeight() / (float) GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || rateW == 0 || rateH == 0 || (int) drawerWidth == 0 || (int) drawerHeight == 0) {
            return;
        }

        PointF originPoint1 = getOriginPoints(0);
        PointF originPoint2 = getOriginPoints(1);

        // Scale the origin points to the current drawer size
        PointF newStartPoint = new PointF(originPoint1.x * rateW * drawerWidth, originPoint1.y * rateH * drawerHeight);
        PointF newEndPoint = new PointF(originPoint2.x * rateW * drawerWidth, originPoint2.y * rateH * drawerHeight);

        // Only setPathPoint runs here, so transformedPoint afterwards holds the new ends
        // untransformed.
        setPathPoint(0, newStartPoint);
        setPathPoint(1, newEndPoint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha is re-applied on every draw because setColor replaces the whole ARGB value, alpha
        // included, on both paints.
        paintLine.setAlpha(Alpha);
        toDrawArrowPaint.setAlpha(Alpha);

        // Main line first, then the arrow head
        canvas.drawPath(toDrawPath, paintLine);

        canvas.drawPath(toDrawArrowPath, toDrawArrowPaint);
    }


    /**
     * Each builder stores the point, sets transformedPoint at that index to an untransformed copy,
     * and rebuilds both paths. Any other type, including the default LINE, only logs an error and
     * changes nothing.
     */
    public void setPathPoint(int nIndex, PointF point) {
        if (this.lineType == LineType.SOLID_SINGLE) {
            setSolidSingleArrow(nIndex, point);
        } else if (this.lineType == LineType.SOLID_DOUBLE) {
            setSolidDoubleArrow(nIndex, point);
        } else if (this.lineType == LineType.HOLLOW_SINGLE) {
            setHollowSingleArrow(nIndex, point);
        } else if (this.lineType == LineType.HOLLOW_DOUBLE) {
            setHollowDoubleArrow(nIndex, point);
        } else {
            MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "\u9519\u8bef\u7684\u7bad\u5934\u7c7b\u578b!!");
        }
    }

    public void setPathOriginPoint(int nIndex, PointF point) {
        // Stores the reference itself, not a copy.
        originPoints[nIndex] = point;
    }

    public PointF getOriginPoints(int index) {
        return originPoints[index];
    }

    private void setHollowSingleArrow(int nIndex, PointF point) {
        this.points[nIndex] = point;
        this.transformedPoint[nIndex] = new PointF(point.x, point.y);
        // Main line
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);

        // Arrow head at points[1]
        toDrawArrowPath.reset();
        float arrowLength = MSArrowUtils.getArrowSize(paintLine.getStrokeWidth());
        // direction runs from the tip (points[1]) back toward points[0], and ratio scales it to
        // arrowLength, so arrowPart lies on the line arrowLength from the tip. With ends (0,0) and
        // (100,0) and arrowLength 20: direction is (-100,0), ratio is 0.2 and arrowPart is (80,0).
        PointF direction = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        float lineLength = direction.length();
        float ratio = arrowLength / lineLength;
        PointF arrowPart = new PointF(points[1].x + ratio * direction.x, points[1].y + ratio * direction.y);
        // Rotate the base point by +/-30 degrees around the tip to get both wings
        float[] arrowLinePoints = new float[2];
        Matrix M = new Matrix();
        // Rotating (80,0) by 30 degrees about (100,0) gives about (82.68,-10); by -30 degrees it
        // gives about (82.68,10).
        M.setRotate(30, points[1].x, points[1].y);
        M.mapPoints(arrowLinePoints, new float[]{arrowPart.x, arrowPart.y});
        PointF arrowLinePoint1 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        M.setRotate(-30, points[1].x, points[1].y);
        M.mapPoints(arrowLinePoints, new float[]{arrowPart.x, arrowPart.y});
        PointF arrowLinePoint2 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        // Two separate strokes from the tip with no closing edge; under FILL_AND_STROKE they
        // enclose no area, so the head stays open.
        toDrawArrowPath.moveTo(points[1].x, points[1].y);
        toDrawArrowPath.lineTo(arrowLinePoint1.x, arrowLinePoint1.y);
        toDrawArrowPath.moveTo(points[1].x, points[1].y);
        toDrawArrowPath.lineTo(arrowLinePoint2.x, arrowLinePoint2.y);
    }

    private void setHollowDoubleArrow(int nIndex, PointF point) {
        this.points[nIndex] = point;
        this.transformedPoint[nIndex] = new PointF(point.x, point.y);
        // Main line
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);

        // Open arrow heads at both ends
        float arrowLength = MSArrowUtils.getArrowSize(paintLine.getStrokeWidth());
        toDrawArrowPath.reset();
        // The first call puts a head at points[0] and the second at points[1]; both append to the
        // one path after its single reset.
        drawOpenArrow(points[1], points[0], arrowLength, toDrawArrowPath);
        drawOpenArrow(points[0], points[1], arrowLength, toDrawArrowPath);
    }

    /**
     * Draws the wings at tail: direction runs from tail toward tip, base lies arrowLength from
     * tail along it, and base rotated by plus and minus 30 degrees about tail gives the wing ends.
     * Appends to arrowPath without resetting it.
     */
    private void drawOpenArrow(PointF tip, PointF tail, float arrowLength, Path arrowPath) {
        PointF direction = new PointF(tip.x - tail.x, tip.y - tail.y);
        float lineLength = direction.length();
        float ratio = arrowLength / lineLength;
        PointF base = new PointF(tail.x + ratio * direction.x, tail.y + ratio * direction.y);
        float[] arrowLinePoints = new float[2];
        Matrix M = new Matrix();
        M.setRotate(30, tail.x, tail.y);
        M.mapPoints(arrowLinePoints, new float[]{base.x, base.y});
        PointF left = new PointF(arrowLinePoints[0], arrowLinePoints[1]);
        M.setRotate(-30, tail.x, tail.y);
        M.mapPoints(arrowLinePoints, new float[]{base.x, base.y});
        PointF right = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        arrowPath.moveTo(tail.x, tail.y);
        arrowPath.lineTo(left.x, left.y);
        arrowPath.moveTo(tail.x, tail.y);
        arrowPath.lineTo(right.x, right.y);
    }

    private void setSolidDoubleArrow(int nIndex, PointF point) {
        this.points[nIndex] = point;
        this.transformedPoint[nIndex] = new PointF(point.x, point.y);
        // Main line
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);

        // Filled arrow head at points[1]
        toDrawArrowPath.reset();
        float arrowLength = MSArrowUtils.getArrowSize(paintLine.getStrokeWidth());
        PointF direction = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        float lineLength = direction.length();
        float ratio = arrowLength / lineLength;
        PointF arrowPart = new PointF(points[1].x + ratio * direction.x, points[1].y + direction.y * ratio);
        float[] arrowLinePoints = new float[2];
        Matrix M = new Matrix();

        M.setRotate(30, points[1].x, points[1].y);
        M.mapPoints(arrowLinePoints, new float[]{arrowPart.x, arrowPart.y});
        PointF arrowLinePoint1 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        M.setRotate(-30, points[1].x, points[1].y);
        M.mapPoints(arrowLinePoints, new float[]{arrowPart.x, arrowPart.y});
        PointF arrowLinePoint2 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        // Wing, tip, wing, then close: this gives a triangle that FILL_AND_STROKE fills.
        toDrawArrowPath.moveTo(arrowLinePoint1.x, arrowLinePoint1.y);
        toDrawArrowPath.lineTo(points[1].x, points[1].y);
        toDrawArrowPath.lineTo(arrowLinePoint2.x, arrowLinePoint2.y);
        toDrawArrowPath.close();

        // Filled arrow head at points[0]
        PointF arrowPart2 = new PointF(points[0].x - direction.x * ratio, points[0].y - ratio * direction.y);
        float[] arrowLinePoints2 = new float[2];
        // The matrix is reused; setRotate replaces its earlier rotation rather than adding to it.
        M.setRotate(30, points[0].x, points[0].y);
        M.mapPoints(arrowLinePoints2, new float[]{arrowPart2.x, arrowPart2.y});
        PointF arrowLinePoint3 = new PointF(arrowLinePoints2[0], arrowLinePoints2[1]);

        M.setRotate(-30, points[0].x, points[0].y);
        M.mapPoints(arrowLinePoints2, new float[]{arrowPart2.x, arrowPart2.y});
        PointF arrowLinePoint4 = new PointF(arrowLinePoints2[0], arrowLinePoints2[1]);

        toDrawArrowPath.moveTo(arrowLinePoint3.x, arrowLinePoint3.y);
        toDrawArrowPath.lineTo(points[0].x, points[0].y);
        toDrawArrowPath.lineTo(arrowLinePoint4.x, arrowLinePoint4.y);
        toDrawArrowPath.close();
    }

    /**
     * Same geometry as the open single head, but the wings and the tip form one closed, filled
     * triangle.
     */
    private void setSolidSingleArrow(int nIndex, PointF point) {
        this.points[nIndex] = point;
        this.transformedPoint[nIndex] = new PointF(point.x, point.y);
        // Main line
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);

        // Filled arrow head at points[1]
        toDrawArrowPath.reset();
        float arrowLength = MSArrowUtils.getArrowSize(paintLine.getStrokeWidth());
        PointF direction = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        float lineLength = direction.length();
        float ratio = arrowLength / lineLength;
        PointF arrowPart = new PointF(points[1].x + ratio * direction.x, points[1].y + direction.y * ratio);
        float[] arrowLinePoints = {arrowPart.x, arrowPart.y};
        Matrix M = new Matrix();
        M.setRotate(30, points[1].x, points[1].y);
        M.mapPoints(arrowLinePoints);
        PointF arrowLinePoint1 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        M.setRotate(-30, points[1].x, points[1].y);
        // The single-array mapPoints overwrote the array in place, so the base point is reloaded
        // before the second rotation.
        arrowLinePoints[0] = arrowPart.x;
        arrowLinePoints[1] = arrowPart.y;
        M.mapPoints(arrowLinePoints);
        PointF arrowLinePoint2 = new PointF(arrowLinePoints[0], arrowLinePoints[1]);

        toDrawArrowPath.moveTo(arrowLinePoint1.x, arrowLinePoint1.y);
        toDrawArrowPath.lineTo(points[1].x, points[1].y);
        toDrawArrowPath.lineTo(arrowLinePoint2.x, arrowLinePoint2.y);
        toDrawArrowPath.close();
    }


    public void setStrokeColor(int color) {
        paintLine.setColor(color);
        toDrawArrowPaint.setColor(color);
    }

    /**
     * The width also sets the head size, but the paths are rebuilt only on the next setPathPoint.
     */
    public void setStrokeSize(float strokeSize) {
        paintLine.setStrokeWidth(strokeSize);
        toDrawArrowPaint.setStrokeWidth(strokeSize);
    }
    @Override
    public void snapShot(Canvas canvas) {
        this.draw(canvas);
    }


    /**
     * Maps both end points through the transform matrix in one array laid out as x0, y0, x1, y1.
     * With no matrix it returns early, and transformedPoint keeps the untransformed copies made by
     * setPathPoint.
     */
    @Override
    public void transformEnd() {
        if (this.points.length <= 0) {
            return;
        }
        float[] f = new float[]{points[0].x, points[0].y, points[1].x, points[1].y};
        if (this.transformedPoint == null || this.transformMatrix == null) {
            return;
        }
        this.transformMatrix.mapPoints(f);
        this.transformedPoint[0] = new PointF(f[0], f[1]);
        this.transformedPoint[1] = new PointF(f[2], f[3]);
    }

    /**
     * The minimum drawable length for the current width and type, as given by MSArrowUtils.
     */
    public float getInvalidateLength() {
        return MSArrowUtils.getMinimumDrawableLength(paintLine.getStrokeWidth(), lineType);
    }

    /**
     * Three stages, and the first hit returns true: an end inside the rect, a corner near the
     * segment, or the segment crossing an edge. It reads transformedPoint, so transformEnd should
     * have run first.
     */
    public boolean isTouchRectIntersectWithLine(RectF touchRect) {
        float lineWidth = this.paintLine.getStrokeWidth();
        PointF lineStart = this.transformedPoint[0];
        PointF lineEnd = this.transformedPoint[1];

        // A segment lying wholly inside the rect crosses no edge, so an end inside counts first
        if (touchRect.contains(lineStart.x, lineStart.y) || touchRect.contains(lineEnd.x, lineEnd.y)) {
            return true;
        }

        PointF topLeft = new PointF(touchRect.left, touchRect.top);
        PointF topRight = new PointF(touchRect.right, touchRect.top);
        PointF bottomLeft = new PointF(touchRect.left, touchRect.bottom);
        PointF bottomRight = new PointF(touchRect.right, touchRect.bottom);
        PointF[] touchRectCorners = {topLeft, topRight, bottomLeft, bottomRight};

        // A corner within half the stroke width of the segment counts as a hit
        for (PointF corner : touchRectCorners) {
            // Distance from a point to a line is the absolute value of ax+by+c divided by the root
            // of a squared plus b squared, with a = y1-y0, b = x0-x1 and c = x1*y0-x0*y1. For the
            // line (0,0)-(10,0) and corner (5,2), that is 20 divided by 10, which is 2.
            float distance = Math.abs((lineEnd.y - lineStart.y) * corner.x + (lineStart.x - lineEnd.x) * corner.y + (lineEnd.x * lineStart.y - lineStart.x * lineEnd.y)) / 
                             (float) Math.sqrt((lineEnd.y - lineStart.y) * (lineEnd.y - lineStart.y) + (lineStart.x - lineEnd.x) * (lineStart.x - lineEnd.x));

            // The distance is to the infinite line, so onSegment limits the hit to the segment's
            // bounding box.
            boolean onSegment = corner.x >= Math.min(lineStart.x, lineEnd.x) && corner.x <= Math.max(lineStart.x, lineEnd.x) &&
                                corner.y >= Math.min(lineStart.y, lineEnd.y) && corner.y <= Math.max(lineStart.y, lineEnd.y);

            if (distance <= lineWidth / 2 && onSegment) {
                return true;
            }
        }

        // Otherwise check whether the segment crosses any edge of the rectangle
        PointF rectTopLeft = new PointF(touchRect.left, touchRect.top);
        PointF rectTopRight = new PointF(touchRect.right, touchRect.top);
        PointF rectBottomRight = new PointF(touchRect.right, touchRect.bottom);
        PointF rectBottomLeft = new PointF(touchRect.left, touchRect.bottom);

        // The corners are listed in order around the rect, so consecutive pairs, wrapping with %
        // 4, form its four edges.
        PointF[] rectEdges = {rectTopLeft, rectTopRight, rectBottomRight, rectBottomLeft};

        for (int i = 0; i < 4; i++) {
            PointF edgeStart = rectEdges[i];
            PointF edgeEnd = rectEdges[(i + 1) % 4];

            // A proper crossing: each segment's ends lie on opposite sides of the other segment.
            if (isCCW(lineStart, edgeStart, edgeEnd) != isCCW(lineEnd, edgeStart, edgeEnd) &&
                isCCW(lineStart, lineEnd, edgeStart) != isCCW(lineStart, lineEnd, edgeEnd)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the cross product of AB and AC is positive; collinear points give false.
     */
    private boolean isCCW(PointF A, PointF B, PointF C) {
        return (C.y - A.y) * (B.x - A.x) > (B.y - A.y) * (C.x - A.x);
    }

    @Override
    public int getGraphicColor() {
        if (paintLine == null) {
            return Color.WHITE;
        }
        return paintLine.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        if (paintLine != null) {
            paintLine.setColor(color);
        }
        if (toDrawArrowPaint != null) {
            toDrawArrowPaint.setColor(color);
        }
    }


    /**
     * A line holds no children, so this does nothing.
     */
    @Override
    public void addChild(MSGraphic graphic) {

    }

    /**
     * Eraser collision uses the rectangle test against the transformed line.
     */
    @Override
    public boolean isCollidingWith(RectF erasureBoundingBox) {
        return isTouchRectIntersectWithLine(erasureBoundingBox);

    }

    /**
     * Unlike updateSizeAfterCanvasSizeChanged, the rate divides by the new canvas size passed in,
     * and transformEnd runs after the points are reset.
     */
    @Override
    public void updateFrame4CanvasSizeChanged(int newCanvasWith, int newCanvasHeight) {
        String tag = "MSGraphic";
        MSWBLogger.e(MSWBLogType.WB_ERROR, tag, "legacy_log_e", "updateFrame4CanvasSizeChanged");

        float drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        float drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        // For example, an origin drawer 1000 wide and a new canvas 2000 wide give rateW 0.5;
        // origin x 0.4 with a drawer 1600 wide then gives 0.4 × 0.5 × 1600 = 320.
        float rateW = (float) getOriginDrawerSize().getWidth() / (float) newCanvasWith;
        float rateH = (float) getOriginDrawerSize().getHeight() / (float) newCanvasHeight;

        // Returns with the points unchanged when a rate or the drawer size is zero.
        if (rateW == 0 || rateH == 0 || (int) drawerWidth == 0 || (int) drawerHeight == 0) {
            return;
        }

        PointF originPoint1 = getOriginPoints(0);
        PointF originPoint2 = getOriginPoints(1);

        // Scale the origin points to the current drawer size
        PointF newStartPoint = new PointF(originPoint1.x * rateW * drawerWidth, originPoint1.y * rateH * drawerHeight);
        PointF newEndPoint = new PointF(originPoint2.x * rateW * drawerWidth, originPoint2.y * rateH * drawerHeight);

        setPathPoint(0, newStartPoint);
        setPathPoint(1, newEndPoint);
        this.transformEnd();
    }

    /**
     * Resets both matrices to identity but leaves transformedPoint as last mapped until the next
     * transformEnd.
     */
    @Override
    public void resetTransformState() {
        if (this.transformMatrix != null) this.transformMatrix.reset();
        if (this.relativeMatrix != null) this.relativeMatrix.reset();
    }

    /**
     * Nothing to reload here; the paths are rebuilt only through setPathPoint.
     */
    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

}
