/*
 * Draws an open polyline as a stroked path and answers the hit and erase tests made against it.
 * Each vertex is kept in three lists. The canvas-space points build the drawn path, the origin
 * points hold positions relative to the drawing board, and the transformed points are the canvas
 * points mapped through the transform matrix for hit-testing. When the canvas is resized, the
 * canvas points are rebuilt from the origin points. Shape recognition fills all three lists from
 * recognized vertices, and child graphics are drawn and bounded together with the line.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 折线图元。
 */
public class MSGraphicPolyline extends MSGraphic
        implements MSShapeRecognizerInterface, MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {

    protected static final String TAG = "MSGraphicPolyline";

    /**
     * Opacity from 0 to 255, set on the paint just before each draw, so it replaces the alpha of
     * whatever stroke color was stored.
     */
    private int alpha = 0xFF;

    private final Paint paintLine;
    /**
     * Canvas-space vertices; only these build the drawn path, and the transform matrix never
     * rewrites them.
     */
    private final List<PointF> points = new ArrayList<>();
    /**
     * Vertices normalized against the drawing board, which toGraphic clamps to 0..1; the two
     * resize handlers rebuild the canvas points from these.
     */
    private final List<PointF> originPoints = new ArrayList<>();
    /**
     * The canvas points mapped through transformMatrix by transformEnd; while it is empty, every
     * hit test falls back to the canvas points.
     */
    private final List<PointF> transformedPoints = new ArrayList<>();
    private final Path toDrawPath = new Path();
    /**
     * In the code shown this is only stored and copied into clones.
     */
    private float strokeSizeOrigin = 0;

    public MSGraphicPolyline() {
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);

        //初始化画布尺寸
        setOriginLayerSize(new Size(
                GlobalDataManager.getInstance().getDrawerWidth(),
                GlobalDataManager.getInstance().getDrawerHeight()
        ));

        //图元等比例画板尺寸   TODO:配置项起一些名字给这些尺寸大小
        int cw = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int ch = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        // Since this equals the remote origin size, the scale ratio in
        // updateSizeAfterCanvasSizeChanged starts at 1 until another origin drawer size is set.
        setOriginDrawerSize(new Size(cw, ch));
    }

    @Override
    public MSGraphic clone() {
        MSGraphicPolyline clone = new MSGraphicPolyline();
        // The clone id is this id, then "_c_", then a generated id, then the current millis modulo
        // 100, which adds a value from 0 to 99.
        clone.setId(getId()+"_c_"+generateCloneGraphicId()+System.currentTimeMillis()%100);
        clone.setStrokeColor(getStrokeColor());
        clone.setStrokeSize(getStrokeSize());
        clone.setStrokeSizeOrigin(getStrokeSizeOrigin());
        clone.alpha = alpha;
        clone.setTransformMatrix(getTransformMatrix());
        clone.setRelativeMatrix(getRelativeMatrix());
        clone.setPoints(new ArrayList<>(points));
        clone.setOriginPoints(new ArrayList<>(originPoints));
        clone.setOriginLayerSize(getOriginLayerSize());
        clone.setOriginDrawerSize(getOriginDrawerSize());
        // setPoints leaves the transformed list as untransformed copies, so this maps them through
        // the copied matrix before the clone is hit-tested.
        clone.transformEnd();
        return clone;
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        this.strokeSizeOrigin = strokeSizeOrigin;
    }

    public int getStrokeColor() {
        return paintLine.getColor();
    }

    public float getStrokeSize() {
        return paintLine.getStrokeWidth();
    }

    public void setStrokeColor(int color) {
        this.paintLine.setColor(color);
    }

    public void setStrokeSize(float strokeSize) {
        paintLine.setStrokeWidth(strokeSize);
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_POLYLINE;
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> props = super.getProps();
        // Once a draw has run, the stored color already carries the alpha set by onDraw, because
        // Paint.setAlpha rewrites the color's alpha byte.
        props.put("color", Utils.toHexWithAlpha(paintLine.getColor()));
        props.put("alpha", alpha);

        return props;
    }

    @Override
    public void modify(Map<String, Object> options) {
        super.modify(options);

        if (options.containsKey("color")) {
            // The -1 is the fallback value handed to Utils.parseColor.
            int color = Utils.parseColor(options.get("color"), -1);
            paintLine.setColor(color);
        }

        if (options.containsKey("alpha")) {
            // The value must be an Integer; any other type throws ClassCastException, and a null
            // value fails when it is unboxed.
            alpha = (Integer) options.get("alpha");
        }
    }

    public List<PointF> getPoints() {
        return points;
    }

    //画布相对坐标
    public void setPoints(List<PointF> points) {
        this.points.clear();
        transformedPoints.clear();
        if (points != null) {
            this.points.addAll(points);
            for (PointF p : points) {
                transformedPoints.add(new PointF(p.x, p.y));
            }
        }
        rebuildPath();
    }

    //画板相对坐标
    public void setOriginPoints(List<PointF> originPoints) {
        this.originPoints.clear();
        if (originPoints != null) {
            this.originPoints.addAll(originPoints);
        }
    }

    private void rebuildPath() {
        toDrawPath.reset();
        // With fewer than two points the path stays empty, so a single point draws nothing and its
        // bound is only the stroke padding around an empty rect.
        if (this.points.size() < 2) return;
        PointF first = this.points.get(0);
        toDrawPath.moveTo(first.x, first.y);
        for (int i = 1; i < this.points.size(); i++) {
            PointF p = this.points.get(i);
            toDrawPath.lineTo(p.x, p.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isAvailable()) return;

        paintLine.setAlpha(alpha);
        canvas.drawPath(toDrawPath, paintLine);

        //绘制其子图元
        for (MSGraphic graphic : childList){
            graphic.draw(canvas);
        }
    }

    @Override
    public void snapShot(Canvas canvas) {
        this.draw(canvas);
    }

    @Override
    public void addChild(MSGraphic child) {
        // Adding a child that is already present is ignored, so it is never drawn twice.
        if(childList.contains(child)) return;
        childList.add(child);
        child.attachParent(this);
    }

    @Override
    public RectF getBound() {
        RectF bound = new RectF();
        // Passing true asks for exact bounds of the path geometry.
        toDrawPath.computeBounds(bound, true);
        // 描边会向外扩展，需要带上一个描边宽度的外扩量。
        float radius = paintLine.getStrokeWidth();
        if (this.getTransformMatrix()!=null) {
            //这里得做一些优化，假如矩阵没变化的话，bound也不需要重新算
            transformMatrix.mapRect(bound);
            // The stroke width is scaled by the same matrix, so a 2x zoom doubles the padding.
            radius = transformMatrix.mapRadius(radius);
        }

        RectF childrenBound = new RectF();
        // RectF.union replaces an empty rect with its argument, so the first child's bound seeds
        // childrenBound; with no children it stays empty and the union below leaves bound
        // unchanged.
        if (!childList.isEmpty()) {
            for (MSGraphic child  : childList) {
                childrenBound.union(child.getBound());
            }
        }

        // bound 由所有的线段、子图元共同决定
        bound.union(childrenBound);

        // 向外扩大一个描边的尺寸
        bound.left -= radius;
        // For example, path bounds of 10..50 on x with stroke 4 give a final left of 6 and right
        // of 54.
        bound.right += radius;
        bound.top -= radius;
        bound.bottom += radius;

        return bound;
    }

    @Override
    public void transformEnd() {
        // With no matrix or no points, the transformed list keeps its earlier contents.
        if (transformMatrix == null) return ;

        if (points.isEmpty()) return;
        // Coordinates are flattened as x0,y0,x1,y1,... because Matrix.mapPoints maps interleaved
        // pairs in place.
        float[] pointArray = new float[points.size() * 2];

        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            pointArray[i * 2] = point.x;
            pointArray[i * 2 + 1] = point.y;
        }

        //记得画布坐标系要参与transform
        transformMatrix.mapPoints(pointArray);
        transformedPoints.clear();
        for (int i = 0; i < points.size(); i++) {
            transformedPoints.add(new PointF(pointArray[i * 2], pointArray[i * 2 + 1]));
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    /********************************自动适应画板大小改变*********************************/
    @Override
    public void updateSizeAfterCanvasSizeChanged(int space0Width, int space0Height) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        // The new vertices are origin × (originDrawerSize / remote origin drawer size) × current
        // drawer size. For example, an origin x of 0.5 with a ratio of 1 and width 1000 gives 500.
        int newWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int newHeight = GlobalDataManager.getInstance().getDrawerHeight();

        //原始画板缩放比例
        float scaledWidth = (float) getOriginDrawerSize().getWidth()/ GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        // This is float division, so a zero divisor yields infinity or NaN rather than an
        // exception before the guard below.
        float scaledHeight = (float) getOriginDrawerSize().getHeight()/ GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        //避免除0错误
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || scaledWidth == 0 || scaledHeight == 0 || newWidth == 0 || newHeight == 0) return;
        // Any guard that returns leaves the current points and path unchanged.
        if (originPoints.size() < 2) return;
        points.clear();
        transformedPoints.clear();
        for (PointF p: originPoints) {
            PointF point = new PointF(p.x*scaledWidth*newWidth, p.y*scaledHeight*newHeight);
            points.add(point);
            transformedPoints.add(new PointF(point.x, point.y));
        }
        // Unlike updateFrame4CanvasSizeChanged, this does not call transformEnd, so the
        // transformed points stay plain copies of the new points.
        rebuildPath();
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int originWidth, int originHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateFrame4CanvasSizeChanged");
        int newWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int newHeight = GlobalDataManager.getInstance().getDrawerHeight();

        //原始画板缩放比例
        float scaledWidth = (float) getOriginDrawerSize().getWidth()/originWidth;
        // Here the ratio uses the caller's originWidth and originHeight in place of the remote
        // origin drawer size.
        float scaledHeight = (float) getOriginDrawerSize().getHeight()/originHeight;

        //避免除0错误
        if (scaledWidth == 0 || scaledHeight == 0 || newWidth == 0 || newHeight == 0) return;
        if (originPoints.size() < 2) return;
        points.clear();
        transformedPoints.clear();
        for (PointF p: originPoints) {
            PointF point = new PointF(p.x*scaledWidth*newWidth, p.y*scaledHeight*newHeight);
            points.add(point);
            transformedPoints.add(new PointF(point.x, point.y));
        }
        rebuildPath();
        // The transformed points are re-mapped so that hit tests follow the resized line.
        transformEnd();
    }

    /********************************用于图形识别*********************************/
    @Override
    public void toGraphic(ShapeInfo shapeInfo) {
        if (shapeInfo == null) return;
        if (shapeInfo.type != ShapeInfoMapper.POLYLINE) return;
        // Recognition output with fewer than two vertices is ignored and the current state is
        // kept.
        if (shapeInfo.vertices == null || shapeInfo.vertices.size() < 2) return;
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();
        if(width<=0 || height<=0)return;

        // The stroke width is taken from the recognized shape.
        setStrokeSize(shapeInfo.stroke);
        // 内部 points 存储实际屏幕坐标
        points.clear();
        originPoints.clear();
        transformedPoints.clear();
        for (Point point : shapeInfo.vertices) {
            // Null vertices are skipped in all three lists, so the lists stay the same length.
            if (point == null) continue;

            PointF screenPoint = new PointF(point.x, point.y);

            points.add(screenPoint);
            transformedPoints.add(new PointF(screenPoint.x, screenPoint.y));

            // 按画板尺寸归一化到 0-1
            originPoints.add(new PointF(clamp01(point.x * 1f/ width), clamp01(point.y * 1f / height)));
        }
        rebuildPath();
        transformEnd();
    }

    @Override
    public boolean intersect(PointF s, PointF e) {
        // Segments are tested in order, and the first one that MathUtils.isLineCross reports as
        // crossing the eraser stroke ends the search.
        List<PointF> source = transformedPoints.isEmpty() ? points : transformedPoints;
        if (source == null || source.size() < 2) return false;
        for (int i = 0; i < source.size() - 1; i++) {
            PointF p1 = source.get(i);
            PointF p2 = source.get(i + 1);
            if (p1 == null || p2 == null) continue;
            if (MathUtils.isLineCross(s, e, p1, p2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        List<PointF> source = transformedPoints.isEmpty() ? points : transformedPoints;
        if (source == null || source.isEmpty()) return false;
        // The region's bounding rect against getBound gives a cheap reject before any per-point
        // work.
        Rect bounds = region.getBounds();
        if (bounds == null || bounds.isEmpty()) return false;

        RectF rect = new RectF(bounds);
        if (!RectF.intersects(getBound(), rect)) return false;

        // Vertices are truncated to int because Region.contains takes integer pixels.
        for (PointF point : source) {
            if (point == null) continue;
            if (region.contains((int) point.x, (int) point.y)) {
                return true;
            }
        }

        if (source.size() < 2) return false;
        // The sampling step is the stroke width, but never below 4 px, so thin lines are not
        // sampled too densely.
        float threshold = Math.max(4f, paintLine.getStrokeWidth());
        for (int i = 0; i < source.size() - 1; i++) {
            PointF p1 = source.get(i);
            PointF p2 = source.get(i + 1);
            if (p1 == null || p2 == null) continue;
            // Segments that neither cross the region's bounding rect nor have an endpoint inside
            // it cannot touch the region and are skipped.
            if (!lineIntersectsRect(p1, p2, rect) && !rect.contains(p1.x, p1.y) && !rect.contains(p2.x, p2.y)) {
                continue;
            }
            if (segmentIntersectsRegion(p1, p2, region, threshold)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCollidingWith(RectF rect) {
        List<PointF> source = transformedPoints.isEmpty() ? points : transformedPoints;
        if (source == null || source.size() < 2) return false;
        if (!RectF.intersects(getBound(), rect)) return false;

        // The tolerance is half the stroke width, at least 1 px, which roughly matches the painted
        // thickness on each side of the centerline.
        float threshold = Math.max(1f, paintLine.getStrokeWidth() * 0.5f);
        PointF[] corners = new PointF[] {
                new PointF(rect.left, rect.top),
                new PointF(rect.right, rect.top),
                new PointF(rect.left, rect.bottom),
                new PointF(rect.right, rect.bottom)
        };

        for (int i = 0; i < source.size() - 1; i++) {
            PointF p1 = source.get(i);
            PointF p2 = source.get(i + 1);
            if (p1 == null || p2 == null) continue;
            if (rect.contains(p1.x, p1.y) || rect.contains(p2.x, p2.y)) {
                return true;
            }
            if (lineIntersectsRect(p1, p2, rect)) {
                return true;
            }
            // The corner test catches a small rect that sits within the stroke's thickness but
            // touches neither the centerline nor its endpoints.
            for (PointF corner : corners) {
                if (pointToSegmentDistance(corner, p1, p2) <= threshold) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getGraphicColor() {
        return paintLine.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        paintLine.setColor(color);
    }

    @Override
    public void resetTransformState() {
        // Only the matrices are reset; the transformed points keep their old values until
        // transformEnd runs again.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    private static float clamp01(float value) {
        if (value < 0f) return 0f;
        if (value > 1f) return 1f;
        return value;
    }

    /**
     * The segment is tested against each of the four rect edges in turn; a segment lying wholly
     * inside crosses no edge, so callers also test containment.
     */
    private static boolean lineIntersectsRect(PointF start, PointF end, RectF rect) {
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        return linesIntersect(start, end, topLeft, topRight)
                || linesIntersect(start, end, topRight, bottomRight)
                || linesIntersect(start, end, bottomRight, bottomLeft)
                || linesIntersect(start, end, bottomLeft, topLeft);
    }

    private static boolean linesIntersect(PointF a, PointF b, PointF c, PointF d) {
        // Two segments cross when each one's endpoints lie on opposite sides of the other.
        // Collinear or endpoint-touching cases give equal orientations and are not reported.
        return ((ccw(a, c, d) != ccw(b, c, d))
                && (ccw(a, b, c) != ccw(a, b, d)));
    }

    private static boolean ccw(PointF a, PointF b, PointF c) {
        // The result is true when a, b, c turn counter-clockwise, read from the sign of a 2D cross
        // product; collinear points give false.
        return (c.y - a.y) * (b.x - a.x) > (b.y - a.y) * (c.x - a.x);
    }

    private static float pointToSegmentDistance(PointF point, PointF start, PointF end) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        // A zero-length segment falls back to the plain distance from the point to that single
        // point.
        if (dx == 0f && dy == 0f) {
            return (float) Math.hypot(point.x - start.x, point.y - start.y);
        }
        // t is the projection of the point onto the segment's line, clamped to the segment. For
        // example, point (5,5) on segment (0,0)-(10,0) gives t = 0.5, a projection of (5,0) and a
        // distance of 5.
        float t = ((point.x - start.x) * dx + (point.y - start.y) * dy) / (dx * dx + dy * dy);
        t = Math.max(0f, Math.min(1f, t));
        float projectedX = start.x + t * dx;
        float projectedY = start.y + t * dy;
        return (float) Math.hypot(point.x - projectedX, point.y - projectedY);
    }

    private static boolean segmentIntersectsRegion(PointF start, PointF end, Region region, float sampleStep) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0f) {
            return region.contains((int) start.x, (int) start.y);
        }

        // The segment is split into ceil(length / step) parts, with the step at least 1. For
        // example, length 10 with step 4 gives 3 parts.
        int samples = Math.max(1, (int) Math.ceil(length / Math.max(1f, sampleStep)));
        // Only interior samples are checked, t = 1/3 and 2/3 in the example above; the endpoints
        // are not tested here, and in intersect(Region) they were already tested by the vertex
        // loop.
        for (int i = 1; i < samples; i++) {
            float t = (float) i / samples;
            int x = (int) (start.x + dx * t);
            int y = (int) (start.y + dy * t);
            if (region.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

}
