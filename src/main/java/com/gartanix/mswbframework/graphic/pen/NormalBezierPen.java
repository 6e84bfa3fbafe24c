/*
 * Turns a stream of touch samples into one smoothed stroke by joining the midpoints of consecutive
 * samples with cubic curves whose controls pull toward the sample between them. moveTo starts the
 * stroke, each lineTo adds one segment, and end or endWithPoint draws a straight tail to the final
 * point. Every piece is appended both to the whole-stroke path and to the inherited list of pieces
 * added since the last swap. lineTo and moveTo return the bounds of the piece they added.
 * lastPenPoint and lastCenterPenPoint carry the stroke state between calls until clear resets
 * them.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.lang.reflect.Method;

public class NormalBezierPen extends Pen {

    private static final String TAG = "NormalBezierPen";

    private float penSize;

    /**
     * Midpoint where the previous curve ended; it stays null until the first lineTo after moveTo,
     * and that null is how lineTo picks the straight opening segment.
     */
    private PenPoint lastCenterPenPoint;
    /**
     * Most recent accepted sample; lineTo reads it without a null check, so moveTo must come
     * before any lineTo.
     */
    private PenPoint lastPenPoint;

    private PointF getCenterPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) * 0.5f, (p1.y + p2.y) * 0.5f);
    }

    @Override
    public int getType() {
        return PenType.NORMALPEN;
    }

    /**
     * Reads an Android system property by reflection on SystemProperties.get(key, default); any
     * exception, including the class being absent, leaves the default in place.
     */
    public static String getProperty(String key, String default_value) {
        String value = default_value;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, default_value));
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public void end() {
        // Finishes the stroke with a straight line from the last midpoint to the last sample, so
        // the half segment past the final midpoint is still drawn.
        if (lastPenPoint != null) {
            appendTailPreviewSegment(lastPenPoint.point);
        }
    }

    @Override
    public void endWithPoint(PenPoint penPoint) {
        if (penPoint != null) {
            // With no stroke started, the point itself becomes the origin, so the tail runs from
            // the point to itself and leaves a dot.
            if (lastPenPoint == null) {
                lastPenPoint = penPoint.clone();
            }
            appendTailPreviewSegment(penPoint.point);
            lastPenPoint = penPoint.clone();
        }
    }

    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        // Bounds of the whole stroke grown by penSize on each side; e.g. a path spanning x 10..50
        // with penSize 4 gives 6..54.
        toDrawPath.computeBounds(rectF, true);

        rectF.left -= penSize;
        rectF.right += penSize;
        rectF.top -= penSize;
        rectF.bottom += penSize;

        return rectF;
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    @Override
    public boolean isEmpty() {
        // True until moveTo or endWithPoint records a point.
        return lastPenPoint == null;
    }

    @Override
    public RectF lineTo(PenPoint penPoint) {
        // Minimum gap between samples, default 15, in the same units as eventTime.
        int delta_time =Integer.parseInt(getProperty("persist.touch.deltatime", "15"));

        // Skip points that arrive sooner than the configured interval after the previous one
        if (penPoint.eventTime > 0 && ( penPoint.eventTime - lastPenPoint.eventTime ) < delta_time) {
            // A non-positive eventTime bypasses the throttle; a skipped sample returns null and
            // leaves lastPenPoint unchanged, so the next gap is measured from the last accepted
            // sample.
            return null;
        }

        // The first segment is a straight line from the start to the midpoint of the start and the
        // new sample, so the curves that follow can begin at a midpoint.
        if (lastCenterPenPoint == null) {
            Path path = new Path();

            path.moveTo(lastPenPoint.point.x, lastPenPoint.point.y);
            toDrawPath.moveTo(lastPenPoint.point.x, lastPenPoint.point.y);

            lastCenterPenPoint = new PenPoint();
            lastCenterPenPoint.point = getCenterPoint(lastPenPoint.point, penPoint.point);
            // The midpoint is computed before lastPenPoint is replaced; swapping these steps would
            // use the new sample twice.
            lastPenPoint = penPoint.clone();

            path.lineTo(lastCenterPenPoint.point.x, lastCenterPenPoint.point.y);
            toDrawPath.lineTo(lastCenterPenPoint.point.x, lastCenterPenPoint.point.y);

            RectF rectF = new RectF();
            path.computeBounds(rectF, true);

            getCurrentToDrawPath().add(path);

            return rectF;
        } else {
            Path path = new Path();
            path.moveTo(lastCenterPenPoint.point.x, lastCenterPenPoint.point.y);

            // Example: last midpoint (0,0), last sample (4,0), new sample (4,4) give ep (4,2) and
            // controls (2,0) and (4,1), so the curve bends toward the corner at (4,0) without
            // passing through it.
            PointF ep = getCenterPoint(lastPenPoint.point, penPoint.point);
            PointF pointF = new PointF((lastCenterPenPoint.point.x + lastPenPoint.point.x) * 0.5f, (lastCenterPenPoint.point.y + lastPenPoint.point.y) * 0.5f);
            PointF pointF2 = new PointF((ep.x + lastPenPoint.point.x) * 0.5f, (ep.y + lastPenPoint.point.y) * 0.5f);

            path.cubicTo(pointF.x, pointF.y, pointF2.x, pointF2.y, ep.x,ep.y);

            toDrawPath.cubicTo(pointF.x, pointF.y, pointF2.x, pointF2.y, ep.x, ep.y);

            // The new midpoint becomes the start of the next curve, keeping segments joined end to
            // end.
            lastCenterPenPoint.point = ep;
            lastPenPoint = penPoint.clone();

            // Bounds of this piece only, without the pen-size margin that getBound adds.
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);

            getCurrentToDrawPath().add(path);

            return rectF;
        }
    }

    @Override
    public RectF moveTo(PenPoint penPoint) {
        lastPenPoint = penPoint.clone();

        Path path = new Path();
        // A moveTo and lineTo to the same point leave a zero-length segment, so a tap alone still
        // yields a drawable dot.
        path.moveTo(lastPenPoint.point.x, lastPenPoint.point.y);
        path.lineTo(lastPenPoint.point.x, lastPenPoint.point.y);

        toDrawPath.moveTo(lastPenPoint.point.x, lastPenPoint.point.y);
        toDrawPath.lineTo(lastPenPoint.point.x, lastPenPoint.point.y);


        RectF rectF = new RectF();
        path.computeBounds(rectF, true);

        getCurrentToDrawPath().add(path);

        return rectF;
    }

    /**
     * Shared by end and endWithPoint; it draws from the last midpoint, or from the last sample
     * when no curve exists yet, and adds nothing when neither is set.
     */
    private void appendTailPreviewSegment(PointF endPoint) {
        if (endPoint == null) {
            return;
        }
        if (lastCenterPenPoint != null && lastCenterPenPoint.point != null) {
            Path previewPath = new Path();
            previewPath.moveTo(lastCenterPenPoint.point.x, lastCenterPenPoint.point.y);
            previewPath.lineTo(endPoint.x, endPoint.y);
            toDrawPath.lineTo(endPoint.x, endPoint.y);
            getCurrentToDrawPath().add(previewPath);
        } else if (lastPenPoint != null && lastPenPoint.point != null) {
            Path previewPath = new Path();
            previewPath.moveTo(lastPenPoint.point.x, lastPenPoint.point.y);
            previewPath.lineTo(endPoint.x, endPoint.y);
            toDrawPath.lineTo(endPoint.x, endPoint.y);
            getCurrentToDrawPath().add(previewPath);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Both are nulled so the next stroke must begin with moveTo and its first lineTo draws the
        // straight opening segment again.
        lastPenPoint = null;
        lastCenterPenPoint = null;


    }

    @Override
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * Pressure plays no part in this pen; the setter ignores its value and the getter reports 0.
     */
    @Override
    public void setPressureSize(float pressureSize) {

    }

    @Override
    public float getPressureSize() {
        return 0;
    }

}
