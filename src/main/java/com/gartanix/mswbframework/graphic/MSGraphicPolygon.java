/*
 * Stroked polygon graphic that keeps three parallel point lists: drawer-pixel points that build
 * the drawn path, normalized 0..1 origin points used to rebuild those points when the canvas size
 * changes, and copies of the points mapped through transformMatrix. Recognized shapes enter
 * through toGraphic, which fills all three lists, closes the path and applies the current
 * transform. Changes to points must be followed by rebuildPath so drawing and bounds stay in step.
 * Eraser hit tests work only on the stroke-padded bounding rectangle, not on the polygon outline.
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
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多边形（自由点集/闭合路径）。
 */
public class MSGraphicPolygon extends MSGraphic implements MSShapeRecognizerInterface, MSAutoUpdateColorInterface,
        MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    protected static final String TAG = "MSGraphicPolygon";
    /**
     * Holds both the stroke color and stroke width, so the color and size getters and setters all
     * read and write this object.
     */
    private final Paint paint = new Paint();
    /**
     * Kept apart from the color's own alpha; onDraw writes it into the paint on every draw, so it
     * overrides whatever alpha the stroke color carries.
     */
    private int alpha = 255;

    /**
     * Drawer-pixel coordinates the path is built from, before any transform; each list below has
     * one entry per entry here.
     */
    private final List<PointF> points = new ArrayList<>();
    /**
     * origin坐标系下的点集合。
     */
    private final List<PointF> originPoints = new ArrayList<>();
    /**
     * 平移旋转后的点集合。
     */
    private final List<PointF> transformedPoints = new ArrayList<>();
    /**
     * Closed path over points; left empty while there are fewer than three points.
     */
    private final Path toDrawPath = new Path();

    /**
     * Only read and copied by clone in this class; toGraphic sets the live stroke width but leaves
     * this value alone.
     */
    private float strokeSizeOrigin = 0;

    public MSGraphicPolygon() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //先统一origin settings
        setOriginLayerSize(new Size(GlobalDataManager.getInstance().getDrawerWidth(), GlobalDataManager.getInstance().getDrawerHeight()));
        int w = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int h = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(w, h));
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_POLYGON;
    }

    @Override
    public MSGraphic clone() {
        MSGraphicPolygon clone = new MSGraphicPolygon();
        // The clone id joins this id, a generated clone id and the current milliseconds modulo
        // 100.
        clone.setId(getId() + "_c_" + generateCloneGraphicId() + (System.currentTimeMillis() % 100));
        clone.setStrokeColor(getStrokeColor());
        clone.setStrokeSize(getStrokeSize());
        clone.setStrokeSizeOrigin(getStrokeSizeOrigin());
        clone.alpha = alpha;
        clone.setTransformMatrix(getTransformMatrix());
        clone.setRelativeMatrix(getRelativeMatrix());
        clone.setOriginLayerSize(getOriginLayerSize());
        clone.setOriginDrawerSize(getOriginDrawerSize());
        // Only the list is copied; the PointF objects are shared with this polygon, so editing a
        // point in place changes both graphics.
        List<PointF> tempPoint = new ArrayList<>(points);
        clone.setPoints(tempPoint);
        // OrigPoints也要跟着clone
        ArrayList<PointF> originTemp = new ArrayList<>(originPoints);
        clone.setOriginPoints(originTemp);
        // Recomputes the clone's transformed points from the matrix just copied, because setPoints
        // leaves them untransformed.
        clone.transformEnd();
        return clone;
    }

    public int getStrokeColor() {
        return paint.getColor();
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    public float getStrokeSize() {
        return paint.getStrokeWidth();
    }

    public void setStrokeSize(float size) {
        paint.setStrokeWidth(size);
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        this.strokeSizeOrigin = strokeSizeOrigin;
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> props = super.getProps();
        props.put("color", Utils.toHexWithAlpha(paint.getColor()));
        props.put("alpha", alpha);
        return props;
    }

    @Override
    public void modify(Map<String, Object> props) {
        super.modify(props);

        if (props.containsKey("color")) {
            int color = Utils.parseColor(props.get("color"), Color.WHITE);
            paint.setColor(color);
        }
        if (props.containsKey("alpha")) {
            // The cast needs the map value to be an Integer.
            alpha = (int) props.get("alpha");
        }
    }

    @Override
    public int getGraphicColor() {
        return paint.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        paint.setColor(color);
    }


    /**
     * Stores the caller's PointF objects directly, but gives transformedPoints fresh untransformed
     * copies and leaves originPoints untouched; a null list clears both lists and empties the
     * path.
     */
    public void setPoints(List<PointF> pointSet) {
        points.clear();
        transformedPoints.clear();
        if (pointSet != null) {
            for (PointF point : pointSet) {
                points.add(point);
                transformedPoints.add(new PointF(point.x, point.y));
            }
        }
        rebuildPath();
    }

    public List<PointF> getPoints() {
        return points;
    }

    public List<PointF> getOriginPoints() {
        return originPoints;
    }

    public void setOriginPoints(List<PointF> originPoints) {
        this.originPoints.clear();
        if (originPoints != null) {
            this.originPoints.addAll(originPoints);
        }
    }

    private void rebuildPath() {
        toDrawPath.reset();
        // Fewer than three points cannot enclose an area, so the path stays empty and nothing is
        // drawn.
        if (points.size() < 3) {
            return;
        }
        PointF first = points.get(0);
        toDrawPath.moveTo(first.x, first.y);
        for (int i = 1; i < points.size(); i++) {
            PointF point = points.get(i);
            toDrawPath.lineTo(point.x, point.y);
        }
        // close() adds the edge from the last point back to the first, so callers must not repeat
        // the first point at the end.
        toDrawPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawPath(toDrawPath, paint);

        // Children are drawn after the outline, so they appear on top of it.
        for (MSGraphic graphic : childList) {
            graphic.draw(canvas);
        }
    }

    @Override
    public void snapShot(Canvas canvas) {
        this.draw(canvas);
    }

    @Override
    public void reload() {
        //ignore
    }

    @Override
    public void unload() {
        //ignore
    }

    @Override
    public RectF getBound() {
        RectF rect = new RectF();
        // Bounds come from the path in untransformed coordinates; an empty path gives an empty
        // rectangle before padding.
        toDrawPath.computeBounds(rect, true);
        // Pads by half the stroke width so the outer edge of the stroke is covered. For example,
        // path bounds 0..100 with stroke 10 and no matrix give -5..105.
        float halfStroke = paint.getStrokeWidth() / 2f;
        if (this.getTransformMatrix() != null) {
            this.transformMatrix.mapRect(rect);
            // mapRadius scales the padding by the matrix, so a 2x zoom turns a padding of 5 into
            // 10.
            halfStroke = this.transformMatrix.mapRadius(halfStroke);
        }

        rect.left -= halfStroke;
        rect.right += halfStroke;
        rect.top -= halfStroke;
        rect.bottom += halfStroke;
        return rect;
    }

    @Override
    public void transformEnd() {
        if (transformMatrix == null) {
            return;
        }

        if (points.isEmpty()) {
            return;
        }
        // mapPoints needs an interleaved array [x0, y0, x1, y1, ...], so each point takes indexes
        // i*2 and i*2+1.
        float[] src = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            src[i * 2] = p.x;
            src[i * 2 + 1] = p.y;
        }

        // Maps in place; the path and points stay untransformed, and only transformedPoints
        // receives the result.
        transformMatrix.mapPoints(src);
        transformedPoints.clear();
        for (int i = 0; i < points.size(); i++) {
            transformedPoints.add(new PointF(src[i * 2], src[i * 2 + 1]));
        }
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int newWidth, int newHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        // The width ratio is origin drawer width over remote origin width, both taken from global
        // state rather than from the parameters.
        float rw = 1f * getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float rh = 1f * getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || rw == 0 || rh == 0 || w == 0 || h == 0) {
            return;
        }
        if (originPoints.size() < 3) {
            return;
        }
        points.clear();
        transformedPoints.clear();

        // Each origin point is scaled as x * rw * w. For example 0.5 * (1920/1920) * 800 = 400.
        // The transform is not applied here, so transformedPoints end up equal to points.
        for (PointF point : originPoints) {
            float nx = point.x * rw * w;
            float ny = point.y * rh * h;
            PointF newPoint = new PointF(nx, ny);
            points.add(newPoint);
            transformedPoints.add(new PointF(newPoint.x, newPoint.y));
        }

        rebuildPath();
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int newWidth, int newHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateFrame4CanvasSizeChanged");
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        //根据原始绘制宽高与新宽高的比例，计算缩放比例
        float rw = 1f * getOriginDrawerSize().getWidth() / newWidth;
        float rh = 1f * getOriginDrawerSize().getHeight() / newHeight;
        if (rw == 0 || rh == 0 || w == 0 || h == 0) {
            return;
        }
        if (originPoints.size() < 3) {
            return;
        }
        points.clear();
        transformedPoints.clear();
        //原始origin坐标不做更改，只是通过比例缩放，映射到新的canvas 中
        for (PointF point : originPoints) {
            float nx = point.x * rw * w;
            float ny = point.y * rh * h;
            PointF newPoint = new PointF(nx, ny);
            points.add(newPoint);
            transformedPoints.add(new PointF(newPoint.x, newPoint.y));
        }
        rebuildPath();
        // Reapplies the transform so transformedPoints match the rescaled points.
        transformEnd();
    }

    @Override
    public void toGraphic(ShapeInfo shapeInfo) {

        if (shapeInfo == null) {
            return;
        }

        if (shapeInfo.vertices == null || shapeInfo.vertices.size() < 3) {
            return;
        }

        // 这些形状类型不由多边形图元处理
        switch (shapeInfo.type) {
            case ShapeInfoMapper.LINE:
            case ShapeInfoMapper.POLYLINE:
            case ShapeInfoMapper.CIRCLE:
            case ShapeInfoMapper.ELLIPSE:
            case ShapeInfoMapper.UNKNOWN:
                return;
            default:
                break;
        }

        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        // The live stroke width comes from the recognized shape.
        setStrokeSize(shapeInfo.stroke);

        points.clear();
        originPoints.clear();
        transformedPoints.clear();

        // Vertices are drawer pixels; origin points are those pixels over the drawer size, clamped
        // to 0..1. For example, (1200, 300) on a 1000x600 drawer stores (1, 0.5). Null vertices
        // are skipped, so fewer than three points may remain.
        for (Point vertex : shapeInfo.vertices) {
            if (vertex == null) {
                continue;
            }
            PointF current = new PointF(vertex.x, vertex.y);
            points.add(current);
            transformedPoints.add(new PointF(current.x, current.y));
            float xo = vertex.x * 1f / w;
            float yo = vertex.y * 1f / h;
            originPoints.add(new PointF(clamp01(xo), clamp01(yo)));
        }

        // A closing vertex that repeats the first would duplicate the edge that close() already
        // adds, so it is dropped from all three lists together to keep them aligned.
        if (points.size() >= 2 && almostSame(points.get(0), points.get(points.size() - 1))) {
            points.remove(points.size() - 1);
            originPoints.remove(originPoints.size() - 1);
            transformedPoints.remove(transformedPoints.size() - 1);
        }

        if (points.size() < 3) {
            return;
        }

        rebuildPath();
        transformEnd();
    }

    private static boolean almostSame(PointF p1, PointF p2) {
        // Both axes must differ by less than half a pixel. For example, (10, 10) and (10.3, 9.8)
        // count as the same point.
        return Math.abs(p1.x - p2.x) < 0.5f && Math.abs(p1.y - p2.y) < 0.5f;
    }

    private static float clamp01(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }


    @Override
    public boolean isCollidingWith(RectF eraserBounds) {
        // Any overlap with the padded bounding box counts, including empty corners outside the
        // polygon itself.
        RectF rectF = getBound();
        return RectF.intersects(rectF, eraserBounds);
    }


    @Override
    public boolean intersect(PointF p1, PointF p2) {
        RectF rectF = getBound();
        // Only the two endpoints are tested against the bounding box; a segment that crosses the
        // box with both ends outside returns false.
        return rectF.contains(p1.x, p1.y) || rectF.contains(p2.x, p2.y);
    }

    @Override
    public boolean intersect(Region region) {
        RectF rectF = getBound();
        // The bound is truncated to integers because Region takes int edges; op returns true when
        // the intersection is not empty.
        Region r = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        // Region.op() stores the intersection in the bound region, so the caller's region is
        // left unchanged.
        return r.op(region, Region.Op.INTERSECT);
    }

    @Override
    public void addChild(MSGraphic child) {
        // Adding the same child twice is ignored, so it is never drawn twice or reattached.
        if (childList.contains(child)) {
            return;
        }
        childList.add(child);
        child.attachParent(this);
    }

    @Override
    public void resetTransformState() {
        // Only the matrices are reset; transformedPoints keep their old mapped values until
        // transformEnd runs again.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }
}
