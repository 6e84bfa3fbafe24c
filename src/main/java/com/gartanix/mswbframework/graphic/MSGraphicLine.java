/*
 * Draws a straight two-point stroke and keeps three views of its endpoints. The raw points build
 * the drawn path. The relative points are scaled to rebuild the raw ones when the drawing area
 * changes size. The transformed points feed hit tests. setPathPoint rebuilds the path and resets
 * that slot's transformed copy to the raw point. transformEnd maps both raw points through the
 * transform matrix, so intersect, isTouchRectIntersectWithLine and getLineLength see the
 * transformed line only after it runs. The Paint holds stroke colour and width and is read and
 * written through props, the colour interface and shape recognition.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.shape.ShapeInfoMapper;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSGraphicLine extends MSGraphic implements MSShapeRecognizerInterface, MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * Applied to the paint on every draw and exposed as the "alpha" prop, apart from any alpha
     * carried in the stroke colour.
     */
    private int alpha = 255;
    private Paint paintLine;
    private PointF[] points;
    /**
     * Not filled by the constructor; both entries stay null until setPathOriginPoint, and both
     * resize methods dereference them without checks.
     */
    private PointF[] originPoints;  // 存储点对应的相对坐标
    private Path toDrawPath;
    /**
     * Hit-test coordinates: equal to the raw points after setPathPoint, replaced by matrix-mapped
     * copies in transformEnd when a matrix exists.
     */
    private PointF[] transformedPoint;
    private float strokeSizeOrigin = 0;

    public MSGraphicLine() {
        super();
        toDrawPath = new Path();
        paintLine = new Paint();
        // Both raw points start as (0,0) so setPathPoint can always read the other index when
        // rebuilding the path.
        points = new PointF[2];
        originPoints = new PointF[2];
        points[0] = new PointF();
        points[1] = new PointF();
        transformedPoint = new PointF[2];
        transformedPoint[0] = new PointF();
        transformedPoint[1] = new PointF();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);

        // Layer size comes from the current drawer size, while the origin drawer size comes from
        // the remote origin size that updateSizeAfterCanvasSizeChanged later compares against.
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();
        setOriginLayerSize(new Size(width,height));

        int originDrawerSize_W = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int originDrawerSize_H = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(originDrawerSize_W,originDrawerSize_H));
    }

    public Path getToDrawPath() {
        return toDrawPath;
    }

    @Override
    public MSGraphic clone() {
        MSGraphicLine oldGraphicLine = this;
        MSGraphicLine newGraphicLine = new MSGraphicLine();
        // Id is the source id, "_c_", a generated clone id and the current millis mod 100 (0 to
        // 99).
        newGraphicLine.setId(oldGraphicLine.getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);

        // setPathPoint stores the given object, so the clone shares the same PointF instances as
        // the source rather than copies.
        newGraphicLine.setPathPoint(0, oldGraphicLine.getPoint(0));
        newGraphicLine.setPathPoint(1, oldGraphicLine.getPoint(1));
        newGraphicLine.setStrokeColor(oldGraphicLine.getStrokeColor());
        newGraphicLine.setStrokeSize(oldGraphicLine.getStrokeSize());
        newGraphicLine.setStrokeSizeOrigin(oldGraphicLine.getStrokeSizeOrigin());
        newGraphicLine.alpha = oldGraphicLine.alpha;

        newGraphicLine.setTransformMatrix(oldGraphicLine.getTransformMatrix());
        newGraphicLine.setOriginLayerSize(oldGraphicLine.getOriginLayerSize());
        newGraphicLine.setOriginDrawerSize(oldGraphicLine.getOriginDrawerSize());
        newGraphicLine.setPathOriginPoint(0, oldGraphicLine.getOriginPoints(0));
        newGraphicLine.setPathOriginPoint(1, oldGraphicLine.getOriginPoints(1));
        newGraphicLine.setRelativeMatrix(oldGraphicLine.getRelativeMatrix());

        // Needed so the clone's transformedPoint reflects the copied matrix; the setPathPoint
        // calls above leave them equal to the raw points.
        newGraphicLine.transformEnd();
        return newGraphicLine;
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        this.strokeSizeOrigin = strokeSizeOrigin;
    }

    @Override
    public RectF getBound() {
        // Bounds of the untransformed path, then mapped by the matrix; the full stroke width,
        // mapped the same way, pads every side. Example: line (0,0)-(10,0), stroke 4, no matrix
        // gives (-4,-4,14,4).
        RectF box = new RectF();
        toDrawPath.computeBounds(box, true);

        float radius = paintLine.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(box);
            radius = transformMatrix.mapRadius(radius);
        }

        RectF rectF = new RectF();
        // With no children rectF stays empty, and RectF.union ignores an empty argument, so box is
        // left as it was.
        if (!childList.isEmpty()) {
            for (MSGraphic graphic : childList) {
                RectF rect = graphic.getBound();
                rectF.union(rect);
            }
        }
        box.union(rectF);

        box.left -= radius;
        box.right += radius;
        box.top -= radius;
        box.bottom += radius;
        return box;
    }

    public float getLineLength() {
        // Uses transformed points, so the result reflects the matrix only after transformEnd; for
        // example (0,0) and (3,4) give 5.
        if (transformedPoint[0] == null || transformedPoint[1] == null) {
            return 0;
        }
        PointF vectorLine = new PointF(transformedPoint[0].x - transformedPoint[1].x, transformedPoint[0].y - transformedPoint[1].y);
        return vectorLine.length();
    }

    public PointF getPoint(int idx) {
        return points[idx];
    }
    public PointF getOriginPoints(int idx) {
        return originPoints[idx];
    }


    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> map = super.getProps();
        map.put("color", Utils.toHexWithAlpha(paintLine.getColor()));
        map.put("alpha", alpha);
        return map;
    }

    public int getStrokeColor() {
        return paintLine.getColor();
    }

    public float getStrokeSize() {
        return paintLine.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_LINE;
    }

    @Override
    public boolean intersect(PointF pt1, PointF pt2) {
        // Pure segment crossing on the transformed endpoints; stroke width is not considered.
        return MathUtils.isLineCross(pt1, pt2, transformedPoint[0], transformedPoint[1]);
    }

    @Override
    public boolean intersect(Region region) {
        // Only the two endpoints are tested, truncated to int, so a region crossed only by the
        // middle of the line returns false.
        if (region.contains((int) transformedPoint[0].x, (int) transformedPoint[0].y)) {
            return true;
        }
        return region.contains((int) transformedPoint[1].x, (int) transformedPoint[1].y);
    }

    @Override
    public void modify(Map<String, Object> map) {
        super.modify(map);
        // An unparseable colour falls back to white; "alpha" is cast to Integer, so a value of any
        // other boxed type throws ClassCastException.
        if (map.containsKey("color")) {
            int color = Utils.parseColor(map.get("color"), Color.WHITE);
            paintLine.setColor(color);
        }

        if (map.containsKey("alpha")) {
            alpha = (Integer) map.get("alpha");
        }
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {
        MSWBLogger.e(MSWBLogType.WB_ERROR,"MSGraphic","legacy_log_e",  "updateSizeAfterCanvasSizeChanged");
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        int originDrawerSize_w = this.getOriginDrawerSize().getWidth();
        int originDrawerSize_h = this.getOriginDrawerSize().getHeight();
        int remoteOriginDrawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int remoteOriginDrawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        // The ratio is this graphic's origin drawer size over the current remote origin size.
        // Float division by zero does not throw, and the check below returns before it is used.
        // Example: relative x 0.5, origin width 1000, remote 2000, drawer 800 gives 0.5 * 0.5 *
        // 800 = 200.
        float ratioWidth = (float) originDrawerSize_w / remoteOriginDrawerWidth;
        float ratioHeight = (float) originDrawerSize_h / remoteOriginDrawerHeight;

        if (remoteOriginDrawerWidth == 0 || remoteOriginDrawerHeight == 0 || ratioWidth == 0f || ratioHeight == 0f) {
            return;
        }
        if (drawerWidth == 0 || drawerHeight == 0) {
            return;
        }


        PointF originPoints0 = getOriginPoints(0);
        PointF originPoints1 = getOriginPoints(1);
        PointF reCalculationPoint0 = new PointF(originPoints0.x * ratioWidth * drawerWidth, originPoints0.y * ratioHeight * drawerHeight);
        PointF reCalculationPoint1 = new PointF(originPoints1.x * ratioWidth * drawerWidth, originPoints1.y * ratioHeight * drawerHeight);

        // transformEnd is not called here, so transformedPoint stays at the new raw points even
        // when a matrix exists.
        setPathPoint(0, reCalculationPoint0);
        setPathPoint(1, reCalculationPoint1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        // Paint.setAlpha overwrites the colour's alpha byte, so after a draw getStrokeColor and
        // the "color" prop carry this alpha.
        paintLine.setAlpha(alpha);
        canvas.drawPath(toDrawPath, paintLine);

        // Children are drawn after the line, so they appear on top of it.
        for (MSGraphic graphic : childList) {
            graphic.draw(canvas);
        }
    }

    /**
     * Only slot idx is replaced. The path is still rebuilt from both points, so setting index 0
     * first draws to the existing points[1], which is (0,0) on a new line.
     */
    public void setPathPoint(int idx, PointF pt) {
        points[idx] = pt;
        transformedPoint[idx] = new PointF(pt.x, pt.y);
        toDrawPath.reset();
        toDrawPath.moveTo(points[0].x, points[0].y);
        toDrawPath.lineTo(points[1].x, points[1].y);
    }

    public void setPathOriginPoint(int idx, PointF pt) {
        originPoints[idx] = pt;
    }

    public void setStrokeColor(int c) {
        paintLine.setColor(c);
    }

    public void setStrokeSize(float s) {
        paintLine.setStrokeWidth(s);
    }

    @Override
    public void snapShot(Canvas canvas) {
        this.draw(canvas);
    }

    @Override
    public void transformEnd() {
        if (transformMatrix != null) {
            // mapPoints rewrites the flat array [x0,y0,x1,y1] in place; with a null matrix the
            // transformed points keep their previous values.
            float[] pts = new float[]{points[0].x, points[0].y, points[1].x, points[1].y};
            transformMatrix.mapPoints(pts);
            transformedPoint[0] = new PointF(pts[0], pts[1]);
            transformedPoint[1] = new PointF(pts[2], pts[3]);
        }
    }

    @Override
    public void addChild(MSGraphic graphic) {
        // Duplicates are ignored by an equals check; only newly added children get this line as
        // parent.
        if (childList.contains(graphic)) {
            return;
        }
        childList.add(graphic);
        graphic.attachParent(this);
    }

    @Override
    public void reload() {
    }

    @Override
    public void unload() {
    }

    /**
     * Three passes: an endpoint inside the rect, a rect corner within half the stroke width of the
     * segment, or a rect edge properly crossing the segment.
     */
    public boolean isTouchRectIntersectWithLine(RectF rectBounds) {
        float lineWidth = paintLine.getStrokeWidth();

        PointF startPoint = transformedPoint[0];
        PointF endPoint = transformedPoint[1];

        // RectF.contains is half-open (left <= x < right, top <= y < bottom), so an endpoint on
        // the right or bottom edge is not caught here but may be caught by a later pass.
        if (rectBounds.contains(startPoint.x, startPoint.y) || rectBounds.contains(endPoint.x, endPoint.y)) {
            return true;
        }

        PointF[] rectPoints = new PointF[]{
                new PointF(rectBounds.left, rectBounds.top),
                new PointF(rectBounds.right, rectBounds.top),
                new PointF(rectBounds.left, rectBounds.bottom),
                new PointF(rectBounds.right, rectBounds.bottom)
        };

        // Example: line (0,0)-(10,10), width 4, corner (5,6) gives |50 - 60| / 14.14 ≈ 0.71, which
        // is within 2, and the corner lies inside the segment's box, so the result is a hit. For a
        // zero-length line, d is NaN or infinite and the test fails.
        for (PointF point : rectPoints) {
            // 计算点到线段的距离，这里使用点到直线的距离公式进行简化判断
            float dx = endPoint.x - startPoint.x;
            float dy = endPoint.y - startPoint.y;
            float lineLength = (float) Math.sqrt(dx * dx + dy * dy);
            float d = Math.abs(point.x * dy - point.y * dx + endPoint.x * startPoint.y - startPoint.x * endPoint.y) / lineLength;

            // 检查点是否在线段的投影之内
            boolean withinSegment = point.x >= Math.min(startPoint.x, endPoint.x) && point.x <= Math.max(startPoint.x, endPoint.x) &&
                    point.y >= Math.min(startPoint.y, endPoint.y) && point.y <= Math.max(startPoint.y, endPoint.y);

            // 如果点到线的距离小于线宽的一半并且点在线段投影之内，说明相交
            if (d <= lineWidth / 2 && withinSegment) {
                return true;
            }
        }

        // Corners are listed in order around the rectangle so that i and (i+1)%4 give the four
        // edges, the last one wrapping back to the first.
        PointF[] lineSegments = new PointF[]{
                new PointF(rectBounds.left, rectBounds.top),
                new PointF(rectBounds.right, rectBounds.top),
                new PointF(rectBounds.right, rectBounds.bottom),
                new PointF(rectBounds.left, rectBounds.bottom)
        };

        for (int i = 0; i < lineSegments.length; i++) {
            PointF segStart = lineSegments[i];
            PointF segEnd = lineSegments[(i + 1) % lineSegments.length];

            // The segments properly cross only when each one's endpoints lie on opposite sides of
            // the other; touching or collinear cases give equal orientations and are not counted.
            if (isCCW(startPoint, segStart, segEnd) != isCCW(endPoint, segStart, segEnd) &&
                    isCCW(startPoint, endPoint, segStart) != isCCW(startPoint, endPoint, segEnd)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sign of the cross product. Only equality of two results is compared, so the flipped y axis
     * of screen coordinates does not matter.
     */
    private boolean isCCW(PointF a, PointF b, PointF c) {
        return (c.y - a.y) * (b.x - a.x) > (b.y - a.y) * (c.x - a.x);
    }



    @Override
    public int getGraphicColor() {
        // -1 is returned only when no paint exists; the constructor always creates one.
        return paintLine == null ? -1 : paintLine.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        if (paintLine != null) {
            paintLine.setColor(color);
        }
    }

    @Override
    public boolean isCollidingWith(RectF rect) {
        return isTouchRectIntersectWithLine(rect);
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int oldCanvasWidth, int oldCanvasHeight) {

        MSWBLogger.e(MSWBLogType.WB_ERROR,"MSGraphic","legacy_log_e",  "updateFrame4CanvasSizeChanged");
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        int originDrawerSize_w = this.getOriginDrawerSize().getWidth();
        int originDrawerSize_h = this.getOriginDrawerSize().getHeight();

        // Unlike updateSizeAfterCanvasSizeChanged, this divides by the old canvas size passed in
        // rather than the remote origin size, and it finishes with transformEnd.
        float ratioWidth = (float) originDrawerSize_w / oldCanvasWidth;
        float ratioHeight = (float) originDrawerSize_h / oldCanvasHeight;

        if (ratioWidth == 0f || ratioHeight == 0f) {
            return;
        }
        if (drawerWidth == 0 || drawerHeight == 0) {
            return;
        }


        PointF originPoints0 = getOriginPoints(0);
        PointF originPoints1 = getOriginPoints(1);
        PointF reCalculationPoint0 = new PointF(originPoints0.x * ratioWidth * drawerWidth, originPoints0.y * ratioHeight * drawerHeight);
        PointF reCalculationPoint1 = new PointF(originPoints1.x * ratioWidth * drawerWidth, originPoints1.y * ratioHeight * drawerHeight);

        setPathPoint(0, reCalculationPoint0);
        setPathPoint(1, reCalculationPoint1);
        // Recomputes the transformed points so hit tests follow the rescaled line.
        transformEnd();
    }

    @Override
    public void toGraphic(ShapeInfo shapeInfo) {
        if (shapeInfo == null) {
            return;
        }

        // 0 表示识别结果为直线
        if (shapeInfo.type != ShapeInfoMapper.LINE) {
            return;
        }

        // At least two vertices are needed; the first two become the endpoints and any others are
        // ignored.
        if (shapeInfo.vertices == null || shapeInfo.vertices.size()<2) {
            return;
        }

        // Drawer size only gates the conversion; vertices are used as given, without scaling.
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if (drawerWidth <=0 || drawerHeight<=0) {
            return;
        }

        setStrokeSize(shapeInfo.stroke);
        Point pointStart = shapeInfo.vertices.get(0);
        Point pointEnd = shapeInfo.vertices.get(1);
        setPathPoint(0, new PointF(pointStart.x, pointStart.y));
        setPathPoint(1, new PointF(pointEnd.x, pointEnd.y));
        transformEnd();
    }

    @Override
    public void resetTransformState() {
        // Matrix.reset sets identity, but transformedPoint keeps its old values until transformEnd
        // runs again.
        if (transformMatrix != null){
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }

    }

}
