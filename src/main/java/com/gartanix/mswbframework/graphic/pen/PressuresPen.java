/*
 * Draws pressure-sized ink as filled shapes rather than a stroked line. moveTo places a small
 * closed blob, sized by penSize and corrected pressure, at the touch point and keeps its three
 * corner points. end links those corners to a second triple of points and caps the joined shape
 * with a curve. Every shape goes to the stroke path, to the batch since the last swap and to
 * mPaths. lineTo adds nothing, so isEmpty depends only on whether moveTo ran.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;
import java.util.List;

public class PressuresPen extends Pen {
    private static final String TAG = "PressuresPen";
    private float penSize;

    /**
     * Lower bound for corrected pressure; setPressureSize only accepts values from 0.1 up to but
     * not including 1.
     */
    private float pressureSize = 0.3f;

    private static final float MAX_LENGTH = 6;

    private PointF lastPenPoint = null;

    private boolean isMoved = false;

    /**
     * Corners of the blob from the latest moveTo; end treats them as the trailing edge of the
     * final shape.
     */
    private PointF[] prevPointArray = new PointF[3];
    private PointF[] lastPointArray = new PointF[3];
    /**
     * Indices into the point arrays for the edge end uses; -1 means none chosen, and end does
     * nothing while either is -1.
     */
    private int lastUsePointIndex1 = -1;
    private int lastUsePointIndex2 = -1;

    /**
     * Pair compared with the current pair in end; when they differ, end first fills the triangle
     * linking the chosen edge to the blob.
     */
    private int lastPlUsePointIndex1 = -1;// previous last
    private int lastPlUsePointIndex2 = -1;

    /**
     * Every shape this pen has added, kept across swapPaths and emptied only by clear.
     */
    private List<Path> mPaths = new ArrayList<>();

    /**
     * Floors pressure at half of pressureSize; e.g. with 0.3, an input of 0.1 becomes 0.15.
     */
    private float PressureCorrect(float pressure) {
        if (pressure < pressureSize / 2) {
            return pressureSize / 2;
        }

        return pressure;
    }

    /**
     * Raises pressure to at least pressureSize and turns anything from 0.5 up into 0.6; with 0.3,
     * inputs 0.2, 0.4 and 0.7 give 0.3, 0.4 and 0.6. The floor is checked first, so a pressureSize
     * above 0.6 wins over the cap.
     */
    private float PressureCorrect2(float pressure) {
        if (pressure < pressureSize) {
            return pressureSize;
        }

        if (pressure >= 0.5f) {
            return 0.6f;
        }

        return pressure;
    }

    private float getLineLength(PointF s, PointF e) {
        PointF vector = new PointF(e.x - s.x, e.y - s.y);
        return vector.length();
    }

    /**
     * Scales the direction from s to e to length size, moves e forward by that vector in place and
     * returns the vector; e.g. s (0,0), e (3,4), size 10 give (6,8), and e becomes (9,12).
     */
    private PointF getUnitVector(PointF s, PointF e, float size) {
        PointF vector = new PointF(e.x - s.x, e.y - s.y);
        float length = vector.length();

        vector.x = size * vector.x / length;
        vector.y = size * vector.y / length;
        e.x = e.x + vector.x;
        e.y = e.y + vector.y;
        return  vector;
    }

    @Override
    public int getType() {
        return PenType.PRESSURES;
    }

    @Override
    public void clear() {
        super.clear();
        mPaths.clear();
        isMoved = false;
    }

    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        // Bounds of everything drawn, grown by a fixed 2 on each side whatever penSize is.
        toDrawPath.computeBounds(rectF, true);

        rectF.left -= 2.0f;
        rectF.right += 2.0f;
        rectF.top -= 2.0f;
        rectF.bottom += 2.0f;

        return rectF;
    }

    @Override
    public List<Path> getCurrentToDrawPath() {
        return super.getCurrentToDrawPath();
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    @Override
    public boolean isEmpty() {
        // True until the first moveTo after construction or clear.
        return !isMoved;
    }

    @Override
    public RectF lineTo(PenPoint penPoint) {
        // Returns an empty rectangle and leaves all state unchanged.
        return new RectF();
    }

    @Override
    public RectF moveTo(PenPoint penPoint) {
        isMoved = true;

        Path path = new Path();
        // Without pressure the half-size is half of penSize; with it, e.g. penSize 10 and pressure
        // 0.4 give 0.4 * 10 * 0.5 = 2.
        float halfSize = penSize / 2;
        if (penPoint.pressure != null) {
            halfSize = PressureCorrect2(penPoint.pressure) * penSize * 0.5f;
        }

        // Three control points of a small rounded blob around the touch point
        PointF pointF1 = new PointF(penPoint.point.x - halfSize,
                                    penPoint.point.y - halfSize);
        // With half-size 2 the corners are (x-2, y-2), (x-1.3, y+1.3) and (x+0.3, y+0.3), so the
        // blob reaches farther up and left of the touch point than down and right.
        float offset2 = 0.65f * halfSize;
        PointF pointF2 = new PointF(penPoint.point.x - offset2,
                                    penPoint.point.y + offset2);
        float offset3 = halfSize * 0.15f;
        PointF pointF3 = new PointF(penPoint.point.x + offset3,
                                    penPoint.point.y + offset3);

        // Three quadratic arcs, each taking its control from the corners' coordinates, trace a
        // closed rounded shape through the corners in order.
        path.moveTo(pointF1.x, pointF1.y);
        path.quadTo(pointF1.x, pointF2.y, pointF2.x, pointF2.y);
        path.quadTo(pointF3.x, pointF2.y, pointF3.x, pointF3.y);
        path.quadTo(pointF3.x, pointF1.y, pointF1.x, pointF1.y);
        path.close();

        toDrawPath.addPath(path);
        getCurrentToDrawPath().add(path);

        mPaths.add(path);

        prevPointArray[0] = pointF1;
        prevPointArray[1] = pointF2;
        prevPointArray[2] = pointF3;

        RectF rectF = new RectF();
        lastPenPoint = new PointF(penPoint.point.x, penPoint.point.y);

        path.computeBounds(rectF, true);

        return rectF;
    }

    // Returns the indices of the triangle edges that the new points lie on the negative side of
    public int[] getSelectedLineIndex(PointF[] oldPoints, PointF[] newPointArray) {
        // For each edge from corner i to i+1, the cross product of the edge with the vector to new
        // point i is negative on one side; e.g. edge (0,0) to (10,0) and new point (5,-1) give
        // -10, so the result starts as {0,1}.
        int[] a = new int[]{-1, -1};
        PointF diff;
        double ratio;

        diff = new PointF(oldPoints[1].x - oldPoints[0].x, oldPoints[1].y - oldPoints[0].y);
        PointF diff1 = new PointF(newPointArray[0].x - oldPoints[0].x, newPointArray[0].y - oldPoints[0].y);
        ratio = diff.x * diff1.y - diff.y * diff1.x;
        if (ratio < 0.0) {
            a[0] = 0;
            a[1] = 1;
        }

        diff = new PointF(oldPoints[2].x - oldPoints[1].x, oldPoints[2].y - oldPoints[1].y);
        diff1 = new PointF(newPointArray[1].x - oldPoints[1].x, newPointArray[1].y - oldPoints[1].y);
        ratio = diff.x * diff1.y - diff.y * diff1.x;
        if (ratio < 0.0) {
            // Edge 1 alone gives {1,2}; together with edge 0 it gives {0,2}.
            if (a[0] == -1) {
                a[0] = 1;
                a[1] = 2;
            } else {
                a[0] = 0;
                a[1] = 2;
            }
        }

        diff = new PointF(oldPoints[0].x - oldPoints[2].x, oldPoints[0].y - oldPoints[2].y);
        diff1 = new PointF(newPointArray[2].x - oldPoints[2].x, newPointArray[2].y - oldPoints[2].y);
        ratio = diff.x * diff1.y - diff.y * diff1.x;
        if (ratio < 0.0) {
            // Edge 2 gives {2,0} alone, {2,1} when edge 0 already matched, with or without edge 1,
            // and {1,0} after edge 1 only; with no negative edge the result stays {-1,-1}.
            if (a[0] == -1) {
                a[0] = 2;
                a[1] = 0;
            } else if (a[0] == 0) {
                a[0] = 2;
                a[1] = 1;
            } else {
                a[0] = 1;
                a[1] = 0;
            }
        }

        return a;
    }

    @Override
    public void end() {
        // Needs both point triples and a chosen edge pair; otherwise the stroke ends with no cap.
        if (lastPointArray[0] == null || lastPointArray[1] == null || lastPointArray[2] == null ||
                lastUsePointIndex1 == -1 || lastUsePointIndex2 == -1) {
            return;
        }

        if (lastPlUsePointIndex1 != lastUsePointIndex1 ||
                lastPlUsePointIndex2 != lastUsePointIndex2) {
            // Fills the triangle from the chosen edge to the corner after its second index; e.g.
            // indices 1 and 2 take corner 0.
            Path path = new Path();
            path.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
            path.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
            path.lineTo(prevPointArray[(lastUsePointIndex2 + 1) % 3].x, prevPointArray[(lastUsePointIndex2 + 1) % 3].y);
            path.close();

            toDrawPath.addPath(path);
            getCurrentToDrawPath().add(path);
            mPaths.add(path);
        }

        PointF end_p1, end_p2, end_p3, end_p4;
        // Each vector is how far a chosen corner moved from the blob to the last triple; adding it
        // past the last point gives a cap control, e.g. prev (0,0) and last (4,0) put the control
        // at (8,0).
        PointF vector1 = new PointF(lastPointArray[lastUsePointIndex1].x - prevPointArray[lastUsePointIndex1].x,
                lastPointArray[lastUsePointIndex1].y - prevPointArray[lastUsePointIndex1].y);
        PointF vector2 = new PointF(lastPointArray[lastUsePointIndex2].x - prevPointArray[lastUsePointIndex2].x,
                lastPointArray[lastUsePointIndex2].y - prevPointArray[lastUsePointIndex2].y);

        end_p1 = lastPointArray[lastUsePointIndex1];
        end_p2 = lastPointArray[lastUsePointIndex2];

        end_p3 = new PointF(end_p2.x + vector2.x, end_p2.y + vector2.y) ;
        end_p4 = new PointF(end_p1.x + vector1.x,end_p1.y + vector1.y);

        Path path = new Path();

        // The cap runs along the blob edge, across to the last points and back through a cubic
        // that bulges ahead in the direction of travel.
        path.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
        path.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
        path.lineTo(lastPointArray[lastUsePointIndex2].x, lastPointArray[lastUsePointIndex2].y);
        path.cubicTo(end_p3.x, end_p3.y, end_p4.x, end_p4.y,
                lastPointArray[lastUsePointIndex1].x, lastPointArray[lastUsePointIndex1].y);
        path.lineTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
        path.close();

        toDrawPath.addPath(path);
        getCurrentToDrawPath().add(path);
        mPaths.add(path);
    }

    public List<Path> getPaths() {
        // Returns the live list, so callers see later additions and the effect of clear.
        return mPaths;
    }

    @Override
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    @Override
    public void setPressureSize(float pressureSize) {
        // Values outside [0.1, 1) are ignored, so passing 1.0 keeps the previous value.
        if (pressureSize >= 0.1 && pressureSize < 1) {
            this.pressureSize = pressureSize;
        }
    }

    @Override
    public float getPressureSize() {
        return pressureSize;
    }
}
