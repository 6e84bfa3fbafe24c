/*
 * Models a straight stroke between two points. setPathPoint stores the endpoints and rebuilds the
 * path that onDraw strokes, and transformEnd maps those endpoints through the transform matrix
 * into transformedPoint. The length and hit-test methods read only transformedPoint, so
 * transformEnd must run after the matrix changes before they answer in mapped space. getBound maps
 * the unmapped path through the same matrix and merges in the children's bounds.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.utils.MathUtils;

import java.util.Map;

public class FGraphicLine extends FGraphic {
    private Paint paintLine;
    /**
     * Endpoints before any mapping. setPathPoint keeps the caller's PointF object itself, so a
     * clone shares these objects with its source.
     */
    private PointF points[] = new PointF[2];
    /*判断线是否相交的时候使用transformedPoint
     * 这个是已经应用了transformMatrix的点*/
    private PointF transformedPoint[] = new PointF[2];
    private Path toDrawPath;
    /**
     * Stroke alpha, stored apart from the paint and opaque (0xff) by default; it is pushed into
     * the paint on every draw.
     */
    private int alpha;

    public FGraphicLine() {
        alpha = 0xff;
        paintLine = new Paint();
        toDrawPath = new Path();
        points[0] = new PointF();
        points[1] = new PointF();
        transformedPoint[0] = new PointF();
        transformedPoint[1] = new PointF();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
    }

    public Path getToDrawPath() {
        return toDrawPath;
    }

    @Override
    public FGraphic clone() {
        FGraphicLine cloneLine = new FGraphicLine();
        // Appends "_c_", a generated clone id and the current milliseconds modulo 100 (a value
        // from 0 to 99) to the source's id.
        cloneLine.setId(this.getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        cloneLine.setPathPoint(0, this.getPoint(0));
        cloneLine.setPathPoint(1, this.getPoint(1));
        cloneLine.setStrokeColor(this.getStrokeColor());
        cloneLine.alpha = this.alpha;
        cloneLine.setStrokeSize(this.getStrokeSize());
        cloneLine.setTransformMatrix(this.getTransformMatrix());
        // Runs after the matrix is set so that the clone's transformedPoint reflects it; otherwise
        // they would stay the unmapped copies made by setPathPoint.
        cloneLine.transformEnd();
        return cloneLine;
    }

    @Override
    public RectF getBound() {
        final float lw = paintLine.getStrokeWidth();
        RectF tRectF = new RectF();
        toDrawPath.computeBounds(tRectF, true);
        /*根据line的宽度进行调整*/
        float mLw = lw;
        if (transformMatrix != null) {
            transformMatrix.mapRect(tRectF);
            mLw = transformMatrix.mapRadius(mLw);
        }
        /*如果有子节点，融合子节点的bound*/
        RectF bound = new RectF();
        if (!childList.isEmpty()) {
            for (FGraphic graphic : childList) {
                RectF childBound = graphic.getBound();
                bound.union(childBound);
            }
        }
        // bound starts empty, and RectF.union ignores an empty argument, so a line with no
        // children keeps its own rect.
        tRectF.union(bound);
        // Pads by the full scaled width on each side. For example, width 4 under a uniform scale
        // of 2 gives mLw 8, so a line from (0,0) to (10,0) yields about (-8,-8,28,8).
        tRectF.left -= mLw;
        tRectF.right += mLw;
        tRectF.top -= mLw;
        tRectF.bottom += mLw;
        return tRectF;
    }

    /**
     * 获取直线长度
     */
    public float getLineLength() {
        float length = 0;
        if ((transformedPoint[0] != null) && (transformedPoint[1] != null)) {
            // Measured between the mapped endpoints; for example, (0,0) and (3,4) give 5.
            PointF pointF = new PointF(transformedPoint[0].x - transformedPoint[1].x,
                    transformedPoint[0].y - transformedPoint[1].y);
            length = pointF.length();
        }
        return length;
    }

    public PointF getPoint(int index) {
        return points[index];
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> props = super.getProps();
        props.put("color", paintLine.getColor());
        props.put("alpha", alpha);
        return props;
    }

    public int getStrokeColor() {
        return paintLine.getColor();
    }

    public float getStrokeSize() {
        return paintLine.getStrokeWidth();
    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_LINE;
    }

    public boolean intersect(PointF pointFrom, PointF pointTo) {
        boolean is = MathUtils.isLineCross(pointFrom, pointTo, transformedPoint[0], transformedPoint[1]);
        return is;
    }

    public boolean intersect(Region region) {
        // Only the two endpoints are tested, truncated to int (so 2.9 becomes 2). A line that
        // passes through the region with neither end inside it returns false.
        if (region.contains((int) transformedPoint[0].x, (int) transformedPoint[0].y)) {
            return true;
        }
        if (region.contains((int) transformedPoint[1].x, (int) transformedPoint[1].y)) {
            return true;
        }
        return false;
    }

    @Override
    public void modify(Map<String, Object> props) {
        if (props.containsKey("color")) {
            // The value must be an Integer: another boxed type throws ClassCastException, and a
            // null value throws NullPointerException on unboxing.
            int color = (int) props.get("color");
            paintLine.setColor(color);
        }
        if (props.containsKey("alpha")) {
            alpha = (int) props.get("alpha");
        }
    }

    protected void onDraw(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        // Reapplied right before drawing because Paint.setColor also sets alpha from the color,
        // which would otherwise override the stored value.
        paintLine.setAlpha(alpha);
        canvas.drawPath(toDrawPath, paintLine);
        for (FGraphic child : childList) {
            child.draw(canvas);
        }
    }

    public void reload() {
    }

    public void setPathPoint(int index, PointF point) {
        points[index] = point;
        /*transformedPoint也设置进去*/
        transformedPoint[index] = new PointF(point.x, point.y);
        // Both endpoints are redrawn on each call, so setting index 0 alone keeps the old index 1.
        // transformedPoint[index] stays unmapped until transformEnd.
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);
    }

    public void setStrokeColor(int color) {
        paintLine.setColor(color);
    }

    public void setStrokeSize(float size) {
        paintLine.setStrokeWidth(size);
    }

    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    public void transformEnd() {
        // With a null matrix nothing changes, so transformedPoint keeps the raw copies from
        // setPathPoint.
        if (transformMatrix != null) {
            float[] pointArray = new float[4];
            pointArray[0] = points[0].x;
            pointArray[1] = points[0].y;
            pointArray[2] = points[1].x;
            pointArray[3] = points[1].y;
            transformMatrix.mapPoints(pointArray);
            transformedPoint[0] = new PointF(pointArray[0], pointArray[1]);
            transformedPoint[1] = new PointF(pointArray[2], pointArray[3]);
        }
    }

    /**
     * 判断矩形是否和线相交
     */
    public boolean isTouchRectIntersectWithLine(RectF touchRect) {
        // Three tests on the transformed points: first whether a rect corner lies within half the
        // stroke width of the segment, then whether the segment properly crosses a rect edge, then
        // whether the start point lies in the rect.
        float strokeWidth = paintLine.getStrokeWidth();
        PointF start = transformedPoint[0];
        PointF end = transformedPoint[1];

        //检查矩形的四个点是否在线段上或者非常靠近
        PointF[] corners = {new PointF(touchRect.left, touchRect.top),
                new PointF(touchRect.right, touchRect.top),
                new PointF(touchRect.left, touchRect.bottom),
                new PointF(touchRect.right, touchRect.bottom)};
        for (PointF corner : corners) {
            // Distance to the segment: the projection is clamped to [0, 1]
            float dx = end.x - start.x;
            float dy = end.y - start.y;
            // Example: start (0,0), end (10,0) and corner (5,3) give u = 50/100 = 0.5 and a
            // distance of 3, a hit for stroke widths of 6 or more. If start equals end, u is NaN
            // and the comparison is false.
            float u = ((corner.x - start.x) * dx + (corner.y - start.y) * dy) / (dx * dx + dy * dy);
            u = Math.max(0f, Math.min(1f, u));
            float distance = PointF.length(corner.x - start.x - u * dx, corner.y - start.y - u * dy);

            // 如果距离小于等于半个线宽，则点与线相交
            if (distance <= strokeWidth / 2) {
                return true;
            }
        }

        // 检查线段是否与矩形的任何边交叉
        PointF topLeft = new PointF(touchRect.left, touchRect.top);
        PointF topRight = new PointF(touchRect.right, touchRect.top);
        PointF bottomLeft = new PointF(touchRect.left, touchRect.bottom);
        PointF bottomRight = new PointF(touchRect.right, touchRect.bottom);

        PointF[] rectCorners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            PointF rectStart = rectCorners[i];
            PointF rectEnd = rectCorners[(i + 1) % 4];

            // 使用叉积判断两条线段是否相交
            boolean d1 = isCCW(start, rectStart, rectEnd);
            boolean d2 = isCCW(end, rectStart, rectEnd);
            boolean d3 = isCCW(start, end, rectStart);
            boolean d4 = isCCW(start, end, rectEnd);

            // Requires each segment's ends to lie strictly on opposite sides of the other's line,
            // so touching or collinear contact is not counted.
            if ((d1 != d2) && (d3 != d4)) {
                return true;
            }
        }

        // Catches a segment lying wholly inside the rect, which crosses no edge; RectF.contains
        // excludes the right and bottom edges.
        if (touchRect.contains(start.x, start.y)) {
            return true;
        }

        return false; // 没有相交
    }

    // 判断三个点是否逆时针
    private boolean isCCW(PointF A, PointF B, PointF C) {
        // True only when the cross product (B-A)x(C-A) is strictly positive; collinear points give
        // false.
        return (C.y - A.y) * (B.x - A.x) > (B.y - A.y) * (C.x - A.x);
    }

    public void unload() {

    }

    public void addChild(FGraphic child) {
        // A repeated child is ignored, so it is neither listed nor attached twice.
        if (childList.contains(child)) {
            return;
        }
        childList.add(child);
        child.attachParent(this);
    }
}
