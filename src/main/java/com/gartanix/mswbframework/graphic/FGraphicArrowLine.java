/*
 * Draws a straight segment between two points with a head at one or both ends, either open strokes
 * or filled triangles, and hit-tests it against segments and regions. setPathPoint stores one end
 * and, chosen by the line type, rebuilds the segment path and the head path from the raw points,
 * sizing the head from the current stroke width. transformEnd then maps the raw points through the
 * transform matrix into transformedPoint, which getLineLength and the intersect methods read.
 * onDraw paints the segment and then the head with the stored alpha. Stroke size and line type
 * must be set before the points, as clone does.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.Log;

import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.Map;

public class FGraphicArrowLine extends FGraphic {
    /**
     * Applied to both paints on every draw, because setting a color on a paint also replaces its
     * alpha.
     */
    private int alpha = 255;// 透明度
    private Paint paintLine;
    /**
     * Raw ends as passed to setPathPoint; the stored objects are the caller's own PointF
     * instances.
     */
    private PointF[] points;  // 线段原始点
    private Paint toDrawArrowPaint;
    private Path toDrawArrowPath;
    /**
     * Both paths are built in raw coordinates; getBound maps their bounds through the matrix.
     */
    private Path toDrawPath;
    /**
     * Ends after the transform matrix; each is null until its first setPathPoint, which resets it
     * to raw coordinates until transformEnd runs again.
     */
    private PointF[] transformedPoint;  // 线段转换之后所对应的实际点
    private LineType lineType;  // 线型

    public FGraphicArrowLine() {
        super();
        paintLine = new Paint();
        toDrawArrowPath = new Path();
        toDrawPath = new Path();
        toDrawArrowPaint = new Paint();
        points = new PointF[2];
        transformedPoint = new PointF[2];
        points[0] = new PointF();
        points[1] = new PointF();
        // With this default LINE type setPathPoint stores nothing, so a type with a head must be
        // set before the points.
        this.lineType = LineType.LINE;
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        toDrawArrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawArrowPaint.setAntiAlias(true);
        toDrawArrowPaint.setStrokeJoin(Paint.Join.MITER);
        toDrawArrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public FGraphic clone() {
        FGraphicArrowLine cloneObj = new FGraphicArrowLine();
        // The suffix is a clone counter followed by the current millisecond count modulo 100, a
        // number from 0 to 99.
        cloneObj.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis()%100);

        //set common attr;
        cloneObj.setStrokeColor(getStrokeColor());
        // Stroke size comes before the points because the head length is derived from it when the
        // paths are built.
        cloneObj.setStrokeSize(getStrokeSize());

        //set spec attr;
        cloneObj.setLineType(getLineType());
        // The clone's ends are the same PointF objects as this graphic's, since setPathPoint keeps
        // the reference.
        cloneObj.setPathPoint(0,getPoint(0));
        cloneObj.setPathPoint(1,getPoint(1));
        cloneObj.setTransformMatrix(getTransformMatrix());
        cloneObj.modify(getProps());
        // transformEnd fills the clone's transformedPoint from the matrix just set, so its hit
        // tests work at once.
        cloneObj.transformEnd();
        return cloneObj;
    }

    @Override
    public RectF getBound() {
        //path
        RectF rp = new RectF();
        // Bounds come from the raw-coordinate paths and are mapped into transformed space;
        // mapRadius scales the stroke width by the same matrix.
        toDrawPath.computeBounds(rp, true);
        float ow = paintLine.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(rp);
            ow = transformMatrix.mapRadius(ow);
        }
        //arrow
        RectF la = new RectF();
        toDrawArrowPath.computeBounds(la, true);
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(la);
        }
        // rect
        rp.union(la);
        // Each side grows by twice the scaled stroke width; width 4 under a 2x scale gives ow 8
        // and a margin of 16.
        rp.left -= (2 * ow);
        rp.right += (2 * ow);
        rp.top -= (2 * ow);
        rp.bottom += (2 * ow);
        return rp;
    }

    public float getLineLength() {
        // Measured between transformed ends; (0,0) and (3,4) give 5.
        if (transformedPoint[0] == null || transformedPoint[1] == null) return 0;
        return (new PointF(transformedPoint[0].x - transformedPoint[1].x, transformedPoint[0].y - transformedPoint[1].y)).length();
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
        Map<String, Object> ret = super.getProps();
        // setStrokeColor and modify set both paints together, so the head paint's color serves for
        // the graphic.
        ret.put("color", toDrawArrowPaint.getColor());
        ret.put("alpha", alpha);
        return ret;
    }

    public int getStrokeColor() {
        return paintLine.getColor();
    }

    public float getStrokeSize() {
        return paintLine.getStrokeWidth();
    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_ARROWLINE;
    }

    @Override
    public boolean intersect(PointF p1, PointF p2) {
        // Uses the transformed ends, so transformEnd must have run after the last point change.
        return MathUtils.isLineCross(p1, p2, transformedPoint[0], transformedPoint[1]);
    }

    @Override
    public boolean intersect(Region r) {
        // The two endpoints are tested first, truncated to int. Otherwise each rectangle of the
        // region is tested against the segment.
        boolean isContain = r.contains((int) transformedPoint[0].x, (int) transformedPoint[0].y);
        if (isContain == false) {
            isContain = r.contains((int) transformedPoint[1].x, (int) transformedPoint[1].y);
            if (isContain) {
                return true;
            }
            // isTouchRectIntersectWithLine also accepts rectangles that lie within half the stroke
            // width of the segment.
            RegionIterator it = new RegionIterator(r);
            Rect rect = new Rect();
            while (it.next(rect)) {
                if (isTouchRectIntersectWithLine(new RectF(rect))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void modify(Map<String, Object> props) {
        // Color goes to both paints; the cast requires an Integer value.
        if (props.containsKey("color")) {
            int color = (Integer) props.get("color");
            toDrawArrowPaint.setColor(color);
            paintLine.setColor(color);
        }
        // Changing the type here does not rebuild the paths; the new head appears only after the
        // next setPathPoint.
        if (props.containsKey("lineType")) {
            setLineType((LineType) props.get("lineType"));
        }
        if (props.containsKey("alpha")) {
            alpha = (Integer) props.get("alpha");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paintLine.setAlpha(alpha);
        toDrawArrowPaint.setAlpha(alpha);
        // The head is drawn second so it paints over the segment where they overlap.
        canvas.drawPath(toDrawPath, paintLine);
        canvas.drawPath(toDrawArrowPath, toDrawArrowPaint);
    }

    // set Path
    public void setPathPoint(int index, PointF pt) {
        // Every branch rebuilds both paths from scratch; any other type, including the default
        // LINE, only logs and leaves points and paths unchanged.
        if (this.lineType == LineType.SOLID_SINGLE) {     //实心单箭头
            setSolidSingleArrow(index, pt);
        } else if (this.lineType == LineType.SOLID_DOUBLE) {  //实心双箭头
            setSolidDoubleArrow(index, pt);
        } else if (this.lineType == LineType.HOLLOW_SINGLE) {  //空心单箭头
            setHollowSingleArrow(index, pt);
        } else if (this.lineType == LineType.HOLLOW_DOUBLE) { //空心双箭头
            setHollowDoubleArrow(index, pt);
        } else {
            Log.e("FGraphic", "错误的箭头类型!!");
        }
    }

    /* 设置空心单箭头 */
    private void setHollowSingleArrow(int index, PointF pt) {
        // Only the given end is replaced; transformedPoint gets an unmapped copy of it until
        // transformEnd maps it.
        this.points[index] = pt;
        this.transformedPoint[index] = new PointF(pt.x, pt.y);
        toDrawPath.reset();
        toDrawPath.moveTo(this.points[0].x, this.points[0].y);
        toDrawPath.lineTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.reset();
        // Head length is 3·√3 stroke widths; width 2 gives about 10.39.
        float arrowM = (float) (paintLine.getStrokeWidth() * 3 * Math.sqrt(3));
        // v1 runs from the tip at points[1] back toward points[0]; scaling it by arrowM over its
        // length gives the point arrowM back along the shaft. If the ends coincide the length is 0
        // and the barb coordinates become NaN.
        PointF v1 = new PointF(this.points[0].x - this.points[1].x, this.points[0].y - this.points[1].y);
        float lenD = v1.length();
        float para = arrowM / lenD;
        PointF midP = new PointF(this.points[1].x + v1.x * para, this.points[1].y + v1.y * para);
        float[] t = new float[2];
        Matrix m = new Matrix();
        // Rotating that point by +30 and -30 degrees about the tip gives two barb ends 60 degrees
        // apart. From (0,0) to (100,0) with width 2, midP is about (89.61,0) and the barbs end
        // near (91.0,5.2) and (91.0,-5.2).
        m.setRotate(30, this.points[1].x, this.points[1].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p1 = new PointF(t[0], t[1]);
        m.setRotate(-30, this.points[1].x, this.points[1].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p2 = new PointF(t[0], t[1]);
        // Two separate open strokes from the tip; they enclose no area, so the fill-and-stroke
        // paint only strokes them.
        toDrawArrowPath.moveTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.lineTo(p1.x, p1.y);
        toDrawArrowPath.moveTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.lineTo(p2.x, p2.y);
    }

    /* 设置空心双箭头 */
    private void setHollowDoubleArrow(int index, PointF pt) {
        this.points[index] = pt;
        this.transformedPoint[index] = new PointF(pt.x, pt.y);
        toDrawPath.reset();
        toDrawPath.moveTo(this.points[0].x, this.points[0].y);
        toDrawPath.lineTo(this.points[1].x, this.points[1].y);
        float arrowM = (float) (paintLine.getStrokeWidth() * 3 * Math.sqrt(3));
        toDrawArrowPath.reset();
        // The first call puts a head at points[0] with barbs leaning toward points[1]; the second
        // puts one at points[1] leaning toward points[0].
        drawOpenArrow(this.points[1], this.points[0], arrowM, toDrawArrowPath);
        drawOpenArrow(this.points[0], this.points[1], arrowM, toDrawArrowPath);
    }

    /* 绘制开口指向ton的箭头 */
    private void drawOpenArrow(PointF ton, PointF foot, float arrowM, Path path) {
        // Same geometry as the single open head, with the tip at foot and the barbs leaning back
        // toward ton; it appends to path without resetting it.
        PointF v1 = new PointF(ton.x - foot.x, ton.y - foot.y);
        float lenD = v1.length();
        float para = arrowM / lenD;
        PointF midP = new PointF(foot.x + v1.x * para, foot.y + v1.y * para);
        float[] t = new float[2];
        Matrix m = new Matrix();
        m.setRotate(30, foot.x, foot.y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p1 = new PointF(t[0], t[1]);
        m.setRotate(-30, foot.x, foot.y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p2 = new PointF(t[0], t[1]);
        path.moveTo(foot.x, foot.y);
        path.lineTo(p1.x, p1.y);
        path.moveTo(foot.x, foot.y);
        path.lineTo(p2.x, p2.y);
    }

    /* 设置实心双箭头 */
    private void setSolidDoubleArrow(int index, PointF pt) {
        this.points[index] = pt;
        this.transformedPoint[index] = new PointF(pt.x, pt.y);
        toDrawPath.reset();
        toDrawPath.moveTo(this.points[0].x, this.points[0].y);
        toDrawPath.lineTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.reset();
        float arrowM = (float) (paintLine.getStrokeWidth() * 3 * Math.sqrt(3));
        PointF v1 = new PointF(this.points[0].x - this.points[1].x, this.points[0].y - this.points[1].y);
        float lenD = v1.length();
        float para = arrowM / lenD;
        PointF midP = new PointF(this.points[1].x + v1.x * para, this.points[1].y + v1.y * para);
        float[] t = new float[2];
        Matrix m = new Matrix();
        m.setRotate(30, this.points[1].x, this.points[1].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p1 = new PointF(t[0], t[1]);
        m.setRotate(-30, this.points[1].x, this.points[1].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        PointF p2 = new PointF(t[0], t[1]);
        // The tip and both barb ends form a closed triangle that the FILL_AND_STROKE paint fills.
        toDrawArrowPath.moveTo(p1.x, p1.y);
        toDrawArrowPath.lineTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.lineTo(p2.x, p2.y);
        toDrawArrowPath.close();
        // The second head mirrors the first: subtracting v1 moves from points[0] toward points[1]
        // by the same arrowM.
        midP = new PointF(this.points[0].x - v1.x * para, this.points[0].y - v1.y * para);
        m.setRotate(30, this.points[0].x, this.points[0].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        p1 = new PointF(t[0], t[1]);
        m.setRotate(-30, this.points[0].x, this.points[0].y);
        m.mapPoints(t, new float[]{midP.x, midP.y});
        p2 = new PointF(t[0], t[1]);
        toDrawArrowPath.moveTo(p1.x, p1.y);
        toDrawArrowPath.lineTo(this.points[0].x, this.points[0].y);
        toDrawArrowPath.lineTo(p2.x, p2.y);
        toDrawArrowPath.close();
    }

    /* 设置实心单箭头 */
    private void setSolidSingleArrow(int index, PointF pt) {
        this.points[index] = pt;
        this.transformedPoint[index] = new PointF(pt.x, pt.y);
        toDrawPath.reset();
        toDrawPath.moveTo(this.points[0].x, this.points[0].y);
        toDrawPath.lineTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.reset();
        float arrowM = (float) (paintLine.getStrokeWidth() * 3 * Math.sqrt(3));
        PointF v1 = new PointF(this.points[0].x - this.points[1].x, this.points[0].y - this.points[1].y);
        float lenD = v1.length();
        float para = arrowM / lenD;
        PointF midP = new PointF(this.points[1].x + v1.x * para, this.points[1].y + v1.y * para);
        float[] t = new float[2];
        Matrix m = new Matrix();
        m.setRotate(30, this.points[1].x, this.points[1].y);
        // mapPoints(t) maps in place, so t is refilled with midP before the second rotation.
        t[0] = midP.x;
        t[1] = midP.y;
        m.mapPoints(t);
        PointF p1 = new PointF(t[0], t[1]);
        m.setRotate(-30, this.points[1].x, this.points[1].y);
        t[0] = midP.x;
        t[1] = midP.y;
        m.mapPoints(t);
        PointF p2 = new PointF(t[0], t[1]);
        toDrawArrowPath.moveTo(p1.x, p1.y);
        toDrawArrowPath.lineTo(this.points[1].x, this.points[1].y);
        toDrawArrowPath.lineTo(p2.x, p2.y);
        toDrawArrowPath.close();
    }

    @Override
    public void reload() {
    }

    public void setStrokeColor(int color) {
        paintLine.setColor(color);
        toDrawArrowPaint.setColor(color);
    }

    public void setStrokeSize(float strokeSize) {
        // Both paints share the width, but existing heads keep the size computed at their last
        // setPathPoint.
        paintLine.setStrokeWidth(strokeSize);
        toDrawArrowPaint.setStrokeWidth(strokeSize);
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void unload() {
    }

    @Override
    public void transformEnd() {
        // Maps both raw ends in one call and replaces transformedPoint; the paths themselves stay
        // in raw coordinates.
        float[] t = new float[4];
        t[0] = this.points[0].x;
        t[1] = this.points[0].y;
        t[2] = this.points[1].x;
        t[3] = this.points[1].y;
        if (transformedPoint != null) {
            transformMatrix.mapPoints(t);
            this.transformedPoint[0] = new PointF(t[0], t[1]);
            this.transformedPoint[1] = new PointF(t[2], t[3]);
        }
    }

    @Override
    public void addChild(FGraphic o) {

    }

    /* 判断直线是否与矩形相交 */
    public boolean isTouchRectIntersectWithLine(RectF r) {
        boolean flag = false;
        // w is the untransformed stroke width, while p1, p2 and the rectangle are in transformed
        // space.
        float w = paintLine.getStrokeWidth();
        PointF p1 = transformedPoint[0];
        PointF p2 = transformedPoint[1];
        // A segment lying wholly inside the rect crosses no edge, so an end inside counts first.
        if (r.contains(p1.x, p1.y)) {
            return true;
        }
        PointF[] ps = new PointF[4];
        ps[0] = new PointF(r.left, r.top);
        ps[1] = new PointF(r.right, r.top);
        ps[2] = new PointF(r.left, r.bottom);
        ps[3] = new PointF(r.right, r.bottom);
        // This measures each corner's distance to the segment from p1 to p2, against half the
        // untransformed stroke width. If p1 equals p2, d is NaN and the test is false.
        for (int i = 0; i < 4; i++) {
            PointF p = ps[i];
            float dx = p2.x - p1.x;
            float dy = p2.y - p1.y;
            // u is the corner's projection onto the segment as a fraction of its length, clamped
            // to 0..1 so the nearest point stays on the segment. For p1 (0,0), p2 (10,0) and
            // corner (5,1), u is 0.5 and d is 1, a hit when the width is at least 2.
            float u = ((p.x - p1.x) * dx + (p.y - p1.y) * dy) / (dx * dx + dy * dy);
            u = Math.max(0f, Math.min(1f, u));
            float d = PointF.length(p.x - p1.x - u * dx, p.y - p1.y - u * dy);
            if (d <= w / 2) {
                flag = true;
                return flag;
            }
        }
        // Corners are now ordered around the rectangle so that each pair i and (i+1) mod 4 is an
        // edge.
        ps = new PointF[4];
        ps[0] = new PointF(r.left, r.top);
        ps[1] = new PointF(r.right, r.top);
        ps[2] = new PointF(r.right, r.bottom);
        ps[3] = new PointF(r.left, r.bottom);
        for (int i = 0; i < 4; i++) {
            PointF p = ps[i];
            PointF nextP = ps[(i + 1) % 4];
            // An edge is crossed when p1 and p2 lie on opposite sides of it and its two ends lie
            // on opposite sides of the segment. This also catches p2 inside while p1 is outside.
            if (isCCW(p1, p, nextP) != isCCW(p2, p, nextP) && isCCW(p1, p2, p) != isCCW(p1, p2, nextP)) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    // 判断三点是否逆时针
    private boolean isCCW(PointF a, PointF b, PointF c) {
        // Tests the sign of the cross product of b-a and c-a; a (0,0), b (1,0), c (0,1) gives 1 >
        // 0, true, and collinear points give false. Callers only compare results, so which turning
        // sense counts as true does not matter.
        return (c.y - a.y) * (b.x - a.x) > (b.y - a.y) * (c.x - a.x);
    }
};
