/*
 * Builds a pen stroke out of filled Android paths. moveTo places a small curved three-point shape
 * around the touch point, sized by pen size and optional pressure, and keeps its vertices in
 * prevPointArray. end joins the previous shape to the vertices in lastPointArray with a triangle
 * and a cubic edge, but only when all three of those vertices and both chosen edge indices are
 * set. Each shape is added both to toDrawPath and to the list from getCurrentToDrawPath. swapPaths
 * then moves that list into lastToDrawPaths.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;

public class FountainPen extends Pen {

    public static final String TAG = "BrushPenWithBezier";
    private static final float MAX_LENGTH = 6.0f;
    /**
     * Incremented once per moveTo call.
     */
    private int count = 0;
    private PointF lastPenPoint = null;
    /**
     * Edge indices compared in end with lastUsePointIndex1/2. When both pairs match, end skips the
     * extra joining triangle.
     */
    private int lastPlUsePointIndex1 = -1;
    private int lastPlUsePointIndex2 = -1;
    /**
     * Three vertices matched by index with prevPointArray. end only draws when every slot is
     * non-null.
     */
    private PointF[] lastPointArray = new PointF[3];
    private int lastUsePointIndex1 = -1;
    private int lastUsePointIndex2 = -1;
    private PointF[] prevPointArray = new PointF[3];
    private float penSize;

    private float getLineLength(PointF point1, PointF point2) {
        PointF pointF = new PointF(point2.x - point1.x, point2.y - point1.y);
        return pointF.length();
    }

    /**
     * Scales the vector point1→point2 to the given length and returns it. As a side effect it also
     * moves point2 forward by that vector, so the caller's point2 is changed.
     */
    private PointF getUnitVector(PointF point1, PointF point2, float length) {
        PointF pointF = new PointF(point2.x - point1.x, point2.y - point1.y);
        float lineLength = pointF.length();
        pointF.x = (pointF.x * length) / lineLength;
        pointF.y = (pointF.y * length) / lineLength;
        point2.x += pointF.x;
        point2.y += pointF.y;
        return pointF;
    }

    @Override
    public void end() {
        //恢复上一次笔画三角形的拼接
        if (lastPointArray[0] != null && lastPointArray[1] != null && lastPointArray[2] != null) {
            if (lastUsePointIndex1 != -1 && lastUsePointIndex2 != -1) {
                if (lastPlUsePointIndex1 != lastUsePointIndex1 || lastPlUsePointIndex2 != lastUsePointIndex2) {
                    Path curveAndTriLastPath = new Path();
                    curveAndTriLastPath.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
                    curveAndTriLastPath.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
                    curveAndTriLastPath.lineTo(prevPointArray[(lastUsePointIndex2 + 1) % 3].x, prevPointArray[(lastUsePointIndex2 + 1) % 3].y);
                    curveAndTriLastPath.close();
                    toDrawPath.addPath(curveAndTriLastPath);
                    getCurrentToDrawPath().add(curveAndTriLastPath);
                }

                // Offset from each previous vertex to the matching last vertex. The control point
                // below adds it again, giving 2*last - prev; for example, prev (0,0) and last
                // (4,2) give control (8,4).
                PointF controlPointF1 = new PointF(lastPointArray[lastUsePointIndex1].x - prevPointArray[lastUsePointIndex1].x, lastPointArray[lastUsePointIndex1].y - prevPointArray[lastUsePointIndex1].y);
                PointF controlPointF2 = new PointF(lastPointArray[lastUsePointIndex2].x - prevPointArray[lastUsePointIndex2].x, lastPointArray[lastUsePointIndex2].y - prevPointArray[lastUsePointIndex2].y);

                PointF controlPoint1 = new PointF(lastPointArray[lastUsePointIndex1].x + controlPointF1.x, lastPointArray[lastUsePointIndex1].y + controlPointF1.y);
                PointF controlPoint2 = new PointF(lastPointArray[lastUsePointIndex2].x + controlPointF2.x, lastPointArray[lastUsePointIndex2].y + controlPointF2.y);


                // Outline runs along the two previous vertices and across to the last vertex at
                // index2. The cubic then bends to the last vertex at index1, and the line back to
                // the first previous vertex closes the band between the two shapes.
                Path curveAndTriLastPath = new Path();
                curveAndTriLastPath.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
                curveAndTriLastPath.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
                curveAndTriLastPath.lineTo(lastPointArray[lastUsePointIndex2].x, lastPointArray[lastUsePointIndex2].y);
                curveAndTriLastPath.cubicTo(controlPoint2.x, controlPoint2.y, controlPoint1.x, controlPoint1.y, lastPointArray[lastUsePointIndex1].x, lastPointArray[lastUsePointIndex1].y);
                curveAndTriLastPath.lineTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
                curveAndTriLastPath.close();
                toDrawPath.addPath(curveAndTriLastPath);
                getCurrentToDrawPath().add(curveAndTriLastPath);
            }
        }
    }

    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        toDrawPath.computeBounds(rectF, true);
        // Widens the bounds by 2 units on every side of the accumulated path.
        int add = 2;
        rectF.left -= add;
        rectF.right += add;
        rectF.top -= add;
        rectF.bottom += add;
        return rectF;
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    // Uses the sign of the cross product of each edge with the matching new point to pick the edges facing the movement
    public int[] getSelectedLineIndex(PointF[] prevPointArray, PointF[] currentPointArray) {
        int[] selectedLineIndex = new int[]{-1, -1};
        PointF firstLine = new PointF(prevPointArray[1].x - prevPointArray[0].x, prevPointArray[1].y - prevPointArray[0].y);
        PointF firstLineToCurPoint = new PointF(currentPointArray[0].x - prevPointArray[0].x, currentPointArray[0].y - prevPointArray[0].y);
        float openPath = firstLine.x * firstLineToCurPoint.y - firstLine.y * firstLineToCurPoint.x;
        if (openPath < 0) {
            selectedLineIndex[0] = 0;
            selectedLineIndex[1] = 1;
        }

        PointF secondLine = new PointF(prevPointArray[2].x - prevPointArray[1].x, prevPointArray[2].y - prevPointArray[1].y);
        PointF secondLineToCurPoint = new PointF(currentPointArray[1].x - prevPointArray[1].x, currentPointArray[1].y - prevPointArray[1].y);
        float secondOpenPath = secondLine.x * secondLineToCurPoint.y - secondLine.y * secondLineToCurPoint.x;
        if (secondOpenPath < 0) {
            if (selectedLineIndex[0] == -1) {
                selectedLineIndex[0] = 1;
                selectedLineIndex[1] = 2;
            } else {
                selectedLineIndex[0] = 0;
                selectedLineIndex[1] = 2;
            }
        }

        PointF thirdLine = new PointF(prevPointArray[0].x - prevPointArray[2].x, prevPointArray[0].y - prevPointArray[2].y);
        PointF thirdLineToCurPoint = new PointF(currentPointArray[2].x - prevPointArray[2].x, currentPointArray[2].y - prevPointArray[2].y);
        float thirdOpenPath = thirdLine.x * thirdLineToCurPoint.y - thirdLine.y * thirdLineToCurPoint.x;
        if (thirdOpenPath < 0) {
            if (selectedLineIndex[0] == -1) {
                selectedLineIndex[0] = 2;
                selectedLineIndex[1] = 0;
            } else if (selectedLineIndex[0] == 0) {
                selectedLineIndex[0] = 2;
                selectedLineIndex[1] = 1;
            } else {
                selectedLineIndex[0] = 1;
                selectedLineIndex[1] = 0;
            }
        }
        return selectedLineIndex;
    }

    /**
     * Adds no geometry and reports an empty area, so strokes only grow through moveTo and end.
     */
    @Override
    public RectF lineTo(PenPoint point) {
        return new RectF();
    }

    @Override
    public RectF moveTo(PenPoint point) {
        // Without pressure the radius is half the pen size; with pressure it is scaled by that
        // value. For example, penSize 10 with pressure 0.5 gives radius 2.5.
        float radius = penSize / 2;
        if (point.pressure != null) {
            radius = point.pressure * penSize / 2;
        }
        // The three vertices are fixed offsets from the touch point. With radius 5 at (100,100)
        // they are A(95,95), B(96.75,103.25) and C(100.75,100.75).
        PointF pointA = new PointF(point.point.x - radius, point.point.y - radius);
        PointF pointB = new PointF(point.point.x - radius * 0.65f, point.point.y + radius * 0.65f);
        PointF pointC = new PointF(point.point.x + radius * 0.15f, point.point.y + radius * 0.15f);

        lastPenPoint = new PointF(point.point.x, point.point.y);
        Path path = new Path();
        path.moveTo(pointA.x, pointA.y);
        // Each quadratic uses a control point built from one vertex's x and another's y, so the
        // edges bow outward instead of forming a straight triangle.
        path.quadTo(pointA.x, pointB.y, pointB.x, pointB.y);
        path.quadTo(pointC.x, pointB.y, pointC.x, pointC.y);
        path.quadTo(pointC.x, pointA.y, pointA.x, pointA.y);
        path.close();
        toDrawPath.addPath(path);
        getCurrentToDrawPath().add(path);
        // These vertices become the previous shape that end and getSelectedLineIndex compare
        // against.
        prevPointArray[0] = pointA;
        prevPointArray[1] = pointB;
        prevPointArray[2] = pointC;
        RectF rectF = new RectF();
        // Returns the bounds of this shape only, not of the whole toDrawPath.
        path.computeBounds(rectF, true);
        count++;
        return rectF;
    }

    @Override
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    @Override
    public void setPressureSize(float size) {

    }

    @Override
    public void swapPaths() {
        ArrayList<Path> paths = new ArrayList<>();
        // The current list is handed over as it is, without copying, and a fresh empty list takes
        // its place for the next paths.
        this.lastToDrawPaths = this.currentToDrawPath;
        this.currentToDrawPath = paths;
    }

    @Override
    public float getPressureSize() {
        return 0;
    }

    @Override
    public int getType() {
        return PenType.FUNTAINPEN;
    }
}
