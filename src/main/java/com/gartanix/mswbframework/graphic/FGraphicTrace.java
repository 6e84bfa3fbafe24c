/*
 * A freehand stroke that keeps two parallel point lists, the untransformed source points and
 * copies mapped through the transform matrix, and hands path building to a Pen whose path an
 * FSinglePathDrawer paints. Live input goes through moveTo, line2 and end, while setPointList
 * replays a whole list through a freshly cleared pen. The selection tests read only the
 * transformed list, so transformPoints (run by transformEnd) must follow any matrix change. setPen
 * rebuilds the Paint style and resets the pen size, so it has to come before setPenSize.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.drawer.FSinglePathDrawer;
import com.gartanix.mswbframework.graphic.pen.FountainPenWithSpeed;
import com.gartanix.mswbframework.graphic.pen.NormalBezierPen;
import com.gartanix.mswbframework.graphic.pen.Pen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FGraphicTrace extends FGraphic {
    private static final String TAG = "FGraphicTrace";
    /**
     * Written into the Paint before each draw, because the drawer's Paint is shared by every draw
     * path and modify only stores the value here.
     */
    private int alpha = 255;
    private FSinglePathDrawer singlePathDrawer = new FSinglePathDrawer();
    private List<PenPoint> sourcePenPointList = new ArrayList<>();
    private float strokeSize = 0;
    private Pen pen;
    /**
     * Index i matches index i of sourcePenPointList; transformPoints overwrites these coordinates
     * in place.
     */
    private List<PenPoint> transformedPointList = new ArrayList<>();

    public FGraphicTrace() {
        setPen(3);
    }

    @Override
    public void addChild(FGraphic graphic) {

    }

    /**
     * Each list gets its own clone so that transformPoints, which mutates the transformed PointF,
     * cannot alter the source point. This does not feed the pen.
     */
    public void addPoint(PenPoint penPoint) {
        PenPoint sourcePenPoint = penPoint.clone();
        PenPoint transformedPenPoint = penPoint.clone();
        sourcePenPointList.add(sourcePenPoint);
        transformedPointList.add(transformedPenPoint);
    }

    @Override
    public boolean canBeRecterasure() {
        return true;
    }

    @Override
    public FGraphic clone() {
        FGraphicTrace graphic = new FGraphicTrace();
        // Suffix is the last two digits of the current millisecond time, e.g. 1234567 ms gives 67.
        graphic.setId(getId() + "_c_" + generateCloneGraphicId() + (System.currentTimeMillis() % 100));
        // setPen must come first because it resets the size to the new pen's default.
        graphic.setPen(getPen().getType());
        graphic.setPenSize(getPen().getPenSize());
        graphic.setPenColor(getPenColor());
        // Replays the source points through the new pen and clones them, so the copy shares no
        // points with this trace.
        graphic.setPointList(getSourcePointList());
        graphic.setTransformMatrix(getTransformMatrix());
        graphic.setLayer(1);
        graphic.modify(getProps());
        // Maps the copied source points through the copied matrix so the clone's selection tests
        // work at once.
        graphic.transformEnd();
        return graphic;
    }

    /**
     * Draws the pen's in-progress paths merged into one WINDING path, so overlaps are filled once
     * instead of compounding alpha. The SRC mode replaces destination pixels and stays on the
     * Paint until onDraw clears it.
     */
    public void drawCurrentToDrawPath(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        onPreDraw(canvas);
        int count = 0;
        if (getTransformMatrix() != null) {
            // The saved count lets restoreToCount undo exactly this concat.
            count = canvas.save();
            canvas.concat(getTransformMatrix());
        }
        List<Path> currentToDrawPathList = pen.getCurrentToDrawPath();
        if (currentToDrawPathList.size() > 0) {
            Path mergePath = new Path();
            mergePath.setFillType(Path.FillType.WINDING);
            for (int i = 0; i < currentToDrawPathList.size(); i++) {
                Path path = currentToDrawPathList.get(i);
                mergePath.addPath(path);
            }
            singlePathDrawer.getPaint().setAlpha(alpha);
            singlePathDrawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawPath(mergePath, singlePathDrawer.getPaint());
        }
        if (getTransformMatrix() != null) {
            canvas.restoreToCount(count);
        }
        onEndDraw(canvas);
    }

    /**
     * Same as drawCurrentToDrawPath for the pen's last paths, but it draws with whatever alpha and
     * xfermode the Paint currently holds.
     */
    public void drawLastToDrawPath(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        onPreDraw(canvas);
        int count = 0;
        if (getTransformMatrix() != null) {
            count = canvas.save();
            canvas.concat(getTransformMatrix());
        }
        List<Path> lastToDrawPathList = pen.getLastToDrawPaths();
        if (lastToDrawPathList.size() > 0) {
            Path mergePath = new Path();
            mergePath.setFillType(Path.FillType.WINDING);
            for (int i = 0; i < lastToDrawPathList.size(); i++) {
                Path path = lastToDrawPathList.get(i);
                mergePath.addPath(path);
            }
            canvas.drawPath(mergePath, singlePathDrawer.getPaint());
        }
        if (getTransformMatrix() != null) {
            canvas.restoreToCount(count);
        }
        onEndDraw(canvas);
    }

    /**
     * A null point ends the stroke without adding a final point.
     */
    public void end(PenPoint penPoint) {
        if (null != penPoint) {
            pen.endWithPoint(penPoint);
        } else {
            pen.end();
        }
    }

    @Override
    public RectF getBound() {
        // The pen's bound is in untransformed space; mapRect turns it into the axis-aligned bound
        // of the mapped rectangle.
        RectF rectF = pen.getBound();
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }
        return rectF;
    }

    public Pen getPen() {
        return pen;
    }

    public int getPenColor() {
        return singlePathDrawer.getPaint().getColor();
    }

    public float getPenSize() {
        return pen.getPenSize();
    }

    public float getPressureSize() {
        return pen.getPressureSize();
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> values = super.getProps();
        values.put("color", singlePathDrawer.getPaint().getColor());
        values.put("alpha", alpha);
        return values;
    }

    public List<PenPoint> getSourcePointList() {
        return sourcePenPointList;
    }

    @Override
    public Matrix getTransformMatrix() {
        if (transformMatrix == null) {
            return offsetMatrix;
        } else {
            // totalMatrix is reused on every call, so a caller that keeps the returned matrix sees
            // it change on the next call.
            totalMatrix.reset();
            totalMatrix.set(transformMatrix);
            // postConcat applies offsetMatrix after transformMatrix.
            totalMatrix.postConcat(offsetMatrix);
            return totalMatrix;
        }
    }

    public List<PenPoint> getTransformedPointList() {
        return transformedPointList;
    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_TRACE;
    }

    @Override
    public boolean intersect(PointF point1, PointF point2) {
        if (!isAvailable()) {
            return false;
        }
        // Fewer than two points means there is no segment to test.
        if (this.transformedPointList.size() <= 1) {
            return false;
        }

        RectF selectionRect = new RectF(point1.x, point1.y,
                point2.x, point2.y);
        // Normalises a drag in any direction, e.g. (10,50)-(30,20) becomes left 10, top 20, right
        // 30, bottom 50.
        selectionRect.sort();

        RectF segmentRect = new RectF();
        for (int i = 0; i < this.transformedPointList.size() - 1; i++) {
            PointF lastPoint = this.transformedPointList.get(i).point;
            PointF nextPoint = this.transformedPointList.get(i + 1).point;
            segmentRect.left = lastPoint.x;
            segmentRect.right = nextPoint.x;
            segmentRect.top = lastPoint.y;
            segmentRect.bottom = nextPoint.y;
            segmentRect.sort();
            // A coarse test against each segment's bounding box. RectF.intersect shrinks
            // selectionRect only when it returns true, and the method returns at that point, so
            // the rectangle stays intact across iterations.
            if (selectionRect.intersect(segmentRect)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public boolean intersect(Region otherRegion) {
        if (!isAvailable()) {
            return false;
        }

        for (int i = 0; i < transformedPointList.size(); i++) {
            PointF point = transformedPointList.get(i).point;
            // Coordinates are truncated to int for Region.contains.
            if (otherRegion.contains((int) point.x, (int) point.y)) {
                return true;
            }

        }
        return false;
    }

    public boolean isEmpty() {
        return pen.isEmpty();
    }

    public RectF line2(PenPoint penPoint) {

        RectF rectF = pen.lineTo(penPoint);
        // A null dirty rect becomes an empty rect.
        if (rectF == null) {
            return new RectF(0, 0, 0, 0);
        } else {
            // Pads the dirty rect by the pen size on every side, e.g. size 4 turns (10,10,20,20)
            // into (6,6,24,24).
            rectF.left -= getPenSize();
            rectF.right += getPenSize();
            rectF.top -= getPenSize();
            rectF.bottom += getPenSize();
            return rectF;
        }
    }

    @Override
    public void modify(Map<String, Object> updateValues) {
        // Absent keys leave the value unchanged; the int casts require Integer values.
        if (updateValues.containsKey("color")) {
            int color = (int) updateValues.get("color");
            singlePathDrawer.getPaint().setColor(color);
        }
        if (updateValues.containsKey("alpha")) {
            int alpha = (int) updateValues.get("alpha");
            this.alpha = alpha;
        }

    }

    public RectF moveTo(PenPoint penPoint) {
        return pen.moveTo(penPoint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        // Clears the SRC mode that drawCurrentToDrawPath leaves on the Paint.
        singlePathDrawer.getPaint().setXfermode(null);
        singlePathDrawer.getPaint().setAlpha(alpha);

        singlePathDrawer.draw(canvas);
    }

    @Override
    public void release() {
        super.release();
        sourcePenPointList.clear();
        transformedPointList.clear();
    }

    @Override
    public void reload() {

    }

    /**
     * Types 1, 3 and 4 all create FountainPenWithSpeed and anything else creates NormalBezierPen.
     * The Paint branches below test pen.getType(), not penType.
     */
    public void setPen(int penType) {
        if (penType == 1) {
            pen = new FountainPenWithSpeed();
        } else if (penType == 3) {
            pen = new FountainPenWithSpeed();
        } else if (penType == 4) {
            pen = new FountainPenWithSpeed();
        } else {
            pen = new NormalBezierPen();
        }
        // Filled outline pens draw with a 1px stroke, because their path already carries the
        // width.
        if (pen.getType() == 1 || pen.getType() == 3) {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setPathEffect(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            singlePathDrawer.getPaint().setStrokeJoin(Paint.Join.ROUND);//相交处的处理方式
            singlePathDrawer.getPaint().setAntiAlias(true);//抗锯齿的
            singlePathDrawer.getPaint().setStrokeWidth(1);
            singlePathDrawer.getPaint().setDither(true);
        } else if (pen.getType() == 4) {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            singlePathDrawer.getPaint().setAntiAlias(true);//抗锯齿的
            singlePathDrawer.getPaint().setStrokeWidth(1);
            singlePathDrawer.getPaint().setDither(true);
        } else {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.STROKE);
            singlePathDrawer.getPaint().setStrokeJoin(Paint.Join.ROUND);//相交处的处理方式
            singlePathDrawer.getPaint().setStrokeCap(Paint.Cap.ROUND);//描边的风格
            singlePathDrawer.getPaint().setPathEffect(new CornerPathEffect(100));
            singlePathDrawer.getPaint().setAntiAlias(true);//抗锯齿的
            singlePathDrawer.getPaint().setDither(true);
        }
        if (pen != null) {
            setPenSize(pen.getPenSize());
        }
        // Points the drawer at the new pen's path, replacing the old pen's.
        singlePathDrawer.setPath(pen.getPath());
        singlePathDrawer.setPen(pen);

    }

    public void setPenColor(int penColor) {
        singlePathDrawer.getPaint().setColor(penColor);
    }

    public void setPenSize(float penSize) {
        pen.setPenSize(penSize);
        // Only stroke-style pens take the size as stroke width; the fill pen types keep their 1px
        // width.
        if (pen.getType() != 1 && pen.getType() != 3 && pen.getType() != 4) {
            singlePathDrawer.getPaint().setStrokeWidth(penSize);
        }
    }

    /**
     * Clears the lists and the pen, then sends the first point to moveTo, the rest to lineTo, and
     * calls end. An empty list just ends an empty pen.
     */
    public void setPointList(List<PenPoint> penPonitList) {
        sourcePenPointList.clear();
        transformedPointList.clear();
        pen.clear();
        for (int i = 0; i < penPonitList.size(); i++) {
            PenPoint penPoint = penPonitList.get(i);
            PenPoint sourcePonit = penPoint.clone();
            PenPoint transformedPoint = penPoint.clone();
            if (i == 0) {
                pen.moveTo(sourcePonit);
            } else {
                pen.lineTo(sourcePonit);
            }
            sourcePenPointList.add(sourcePonit);
            transformedPointList.add(transformedPoint);
        }
        pen.end();

    }

    public void setPressureSize(float pressureSize) {
        pen.setPressureSize(pressureSize);

    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    public void swapLastAndCurrentPaths() {
        pen.swapPaths();
    }

    @Override
    public void transformEnd() {
        transformPoints();
    }

    /**
     * 当变换 TransformMatrix 可能需要触发点位置更新
     */
    public void transformPoints() {
        if (!isAvailable()) {
            return;
        }
        if (getTransformMatrix() == null) {
            return;
        }
        // Interleaved x,y layout as mapPoints expects, e.g. two points give {x0,y0,x1,y1}.
        float pointF[] = new float[sourcePenPointList.size() * 2];
        for (int i = 0; i < sourcePenPointList.size(); i++) {
            pointF[i * 2] = sourcePenPointList.get(i).point.x;
            pointF[i * 2 + 1] = sourcePenPointList.get(i).point.y;
        }
        getTransformMatrix().mapPoints(pointF);
        // Relies on both lists having the same length, which addPoint and setPointList maintain.
        for (int i = 0; i < transformedPointList.size(); i++) {
            PointF penPoint = transformedPointList.get(i).point;
            penPoint.x = pointF[i * 2];
            penPoint.y = pointF[i * 2 + 1];
        }
    }

    @Override
    public void unload() {

    }
}
