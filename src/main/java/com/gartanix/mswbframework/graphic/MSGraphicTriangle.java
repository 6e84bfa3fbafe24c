/*
 * Draws a triangle whose three vertices live in three parallel arrays, and the arrays must be kept
 * in the right order. `point` is drawn through `toDrawPath`, `originPoint` is the reference used
 * to rescale on resize, and `transformedPoints` is `point` mapped through `transformMatrix` and is
 * what the hit tests read. `setTrianglePoint` rebuilds the path and resets `transformedPoints` to
 * untransformed copies, so `transformEnd` must follow it whenever a matrix is set. Style travels
 * through a property map (`"color"`, `"fill"`, `"alpha"`, `"type"`) that `modify` reads and
 * `getProps` writes, so `clone` can copy one shape into another by passing `getProps()` to
 * `modify`.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSGraphicTriangle extends MSGraphic4Shape implements MSAutoUpdateColorInterface,
        MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * Alpha from 0 to 255 that `onDraw` applies to the paints. In `SEMI_TRANSPARENT` mode the fill
     * gets half of it and the outline gets all of it.
     */
    private int alpha = 255;

    /**
     * Current vertices in drawing coordinates. `getPoints` returns this array itself, so changing
     * its elements from outside does not rebuild `toDrawPath`.
     */
    private PointF[] point = new PointF[3];
    /**
     * Reference vertices for the resize methods, which multiply them by ratios and drawer size.
     * Only `setTriangleOriginPoint` writes them; `setTrianglePoint` does not.
     */
    private PointF[] originPoint = new PointF[3];
    /**
     * Vertices after `transformMatrix`, read by both `intersect` overloads and by
     * `isCollidingWith`. They equal `point` until `transformEnd` runs with a non-null matrix.
     */
    private PointF[] transformedPoints = new PointF[3];

    private Path toDrawPath = new Path();

    /**
     * Points are set before the matrix, and `transformEnd` runs last, so the copy's
     * `transformedPoints` reflect the copied matrix. `modify(getProps())` carries over color, fill
     * style, alpha and transparency type along with whatever the superclass map holds.
     */
    @Override
    public MSGraphic clone() {
        MSGraphicTriangle copy = new MSGraphicTriangle();
        // The last two digits of the current millisecond time, from 0 to 99, appended to keep
        // clone ids apart.
        long pixSuffix = System.currentTimeMillis() % 100L;
        copy.setId(getId() + "_c_" + generateCloneGraphicId() + pixSuffix);
        copy.setStrokeColor(getStrokeColor());
        copy.setStrokeSize(getStrokeSize());
        copy.setTrianglePoint(this.point[0], this.point[1], this.point[2]);

        copy.setTransformMatrix(getTransformMatrix());
        copy.modify(getProps());
        copy.setOriginLayerSize(getOriginLayerSize());
        copy.setOriginDrawerSize(getOriginDrawerSize());
        copy.setStrokeSizeOrigin(getStrokeSizeOrigin());
        copy.setTriangleOriginPoint(getOriginPoint()[0], getOriginPoint()[1], getOriginPoint()[2]);

        copy.setRelativeMatrix(getRelativeMatrix());
        copy.transformEnd();
        return copy;
    }

    /**
     * Bounds of the untransformed path, mapped through the matrix, joined with every child's bound
     * and padded on each side by 2.5 times the stroke width. When a matrix exists, the width is
     * also scaled by `mapRadius`. For example, a path bound of 10..50 with stroke 4 becomes 0..60.
     */
    @Override
    public android.graphics.RectF getBound() {
        RectF rectF = new RectF();
        toDrawPath.computeBounds(rectF, true);
        float strokeWidth = toDrawPaint.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(rectF);
            strokeWidth = transformMatrix.mapRadius(strokeWidth);
        }
        // With no children `childRect` stays empty, and joining an empty `RectF` into `rectF`
        // leaves `rectF` unchanged.
        RectF childRect = new RectF();
        if (!childList.isEmpty()){
            for (MSGraphic child : childList){
                childRect.union(child.getBound());
            }
        }
        rectF.union(childRect);
        rectF.left -= strokeWidth * 2.5f;
        rectF.right += strokeWidth * 2.5f;
        rectF.top -= strokeWidth * 2.5f;
        rectF.bottom += strokeWidth * 2.5f;
        return rectF;
    }

    public PointF[] getPoints() {
        return point;
    }

    public PointF[] getOriginPoint() {
        return originPoint;
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> ret = super.getProps();
        ret.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        ret.put("fill", toDrawPaint.getStyle() == Paint.Style.FILL);
        ret.put("alpha", alpha);
        ret.put("type", getMsShapeTransparentType().getValue());
        return ret;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_TRIANGLE;
    }

    /**
     * Tests only the two endpoints, each against the filled triangle in transformed coordinates.
     * The region is clipped to `getBound` cut down to whole pixels, and the method returns true if
     * either endpoint falls inside.
     */
    @Override
    public boolean intersect(PointF p1, PointF p2) {
        Path p = new Path();
        p.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        p.lineTo(transformedPoints[1].x, transformedPoints[1].y);
        p.lineTo(transformedPoints[2].x, transformedPoints[2].y);
        p.lineTo(transformedPoints[0].x, transformedPoints[0].y);
        android.graphics.RectF bound = getBound();
        Region region = new Region();
        region.setPath(p, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
        boolean ret = region.contains((int) p1.x, (int) p1.y);
        return ret ? true : region.contains((int) p2.x, (int) p2.y);
    }

    /**
     * True when any transformed vertex lies in the given region. A region that overlaps the
     * triangle's edges without holding a vertex returns false.
     */
    @Override
    public boolean intersect(Region region) {
        boolean ret = region.contains((int) transformedPoints[0].x, (int) transformedPoints[0].y);
        if (ret) return true;
        ret = region.contains((int) transformedPoints[1].x, (int) transformedPoints[1].y);
        if (ret) return true;
        return region.contains((int) transformedPoints[2].x, (int) transformedPoints[2].y);
    }

    /**
     * 修改标注的属性，可以用来修改标注的颜色，样式等等。
     *
     * @param map 修改的属性的map，目前可以支持："color" 等
     */
    @Override
    public void modify(Map<String, Object> map) {
        // The superclass handles its keys first. Values are cast directly, so `"fill"` must hold a
        // `Boolean` and `"type"` and `"alpha"` must hold `Integer`s, otherwise a
        // `ClassCastException` is thrown.
        super.modify(map);
        if (map.containsKey("color")) {
            // An unparseable color falls back to -1, and the color goes to all three paints so
            // every draw mode in `onDraw` agrees.
            int color = Utils.parseColor(map.get("color"), -1);
            toDrawPaint.setColor(color);
            strokePaint.setColor(color);
            fillPaint.setColor(color);
        }

        if (map.containsKey("fill")) {
            if ((Boolean) map.get("fill")) {
                toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }
        if (map.containsKey("type")) {
            setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) map.get("type")));
        }
        if (map.containsKey("alpha")) {
            alpha = (Integer) map.get("alpha");
        }
    }


    @Override
    public void updateSizeAfterCanvasSizeChanged(int w, int h) {
        // Each origin coordinate is multiplied by the local-to-remote origin drawer ratio and then
        // by the current drawer size. For example, origin width 1000, remote width 2000 and drawer
        // width 800 give `xRatio` 0.5, so x = 0.25 becomes 0.25 × 0.5 × 800 = 100. `transformEnd`
        // is not called here.
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");

        //如果允许自动改变尺寸，在这里实现。
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        float xRatio = (float) getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float yRatio = (float) getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        // The ratios are computed as float division before this check, so a zero divisor yields
        // infinity or NaN rather than an exception. This guard then skips the rescale.
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || xRatio == 0 || yRatio == 0 || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }

        if (getOriginPoint() != null && getOriginPoint().length == 3) {
            PointF pointF1 = getOriginPoint()[0];
            PointF pointF2 = getOriginPoint()[1];
            PointF pointF3 = getOriginPoint()[2];
            PointF newPointF1 = new PointF(pointF1.x * xRatio * drawerWidth, pointF1.y * yRatio * drawerHeight);
            PointF newPointF2 = new PointF(pointF2.x * xRatio * drawerWidth, pointF2.y * yRatio * drawerHeight);
            PointF newPointF3 = new PointF(pointF3.x * xRatio * drawerWidth, pointF3.y * yRatio * drawerHeight);
            setTrianglePoint(newPointF1, newPointF2, newPointF3);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(null == toDrawPaint){
            return;
        }
        // Each case sets style and alpha on shared paints, and those settings remain after
        // drawing. As a result, the `"fill"` value in `getProps` reflects the last style `onDraw`
        // applied.
        int temAlpha = alpha;
        int strokeColor = toDrawPaint.getColor();
        switch(getMsShapeTransparentType()){
            case FULLY_TRANSPARENT:
                //线框
                toDrawPaint.setStyle(Paint.Style.STROKE);
                toDrawPaint.setAlpha(temAlpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
            case SEMI_TRANSPARENT:
                //半透明
                fillPaint.setColor(strokeColor);
                // Half the alpha, clamped to 0..255; for example, 255 gives 127.
                int fillAlpha = Math.min(255, Math.max(0,(int)(temAlpha*0.5f)));
                fillPaint.setAlpha(fillAlpha);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(toDrawPaint.getStrokeWidth());
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAlpha(temAlpha);
                // The fill is drawn first so the full-alpha outline lies on top of it.
                canvas.drawPath(toDrawPath,fillPaint);
                canvas.drawPath(toDrawPath,strokePaint);
                break;
            case SOLID:
                //实心
                toDrawPaint.setStyle(Paint.Style.FILL);
                toDrawPaint.setAlpha(temAlpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
            default:
                break;
        }
    }

    public void setStrokeColor(int color) {
        toDrawPaint.setColor(color);
    }

    public void setStrokeSize(float strokeSize) {
        toDrawPaint.setStrokeWidth(strokeSize);
    }

    /**
     * Copies the inputs, so later changes to the caller's `PointF`s do not reach the shape. The
     * path is rebuilt closed.
     */
    public void setTrianglePoint(PointF pointF1, PointF pointF2, PointF pointF3) {
        point[0] = new PointF(pointF1.x, pointF1.y);
        point[1] = new PointF(pointF2.x, pointF2.y);
        point[2] = new PointF(pointF3.x, pointF3.y);
        transformedPoints[0] = new PointF(pointF1.x, pointF1.y);
        transformedPoints[1] = new PointF(pointF2.x, pointF2.y);
        transformedPoints[2] = new PointF(pointF3.x, pointF3.y);
        toDrawPath.reset();
        toDrawPath.moveTo(point[0].x, point[0].y);
        toDrawPath.lineTo(point[1].x, point[1].y);
        toDrawPath.lineTo(point[2].x, point[2].y);
        toDrawPath.close();
    }

    public void setTriangleOriginPoint(PointF pointF1, PointF pointF2, PointF pointF3) {
        originPoint[0] = new PointF(pointF1.x, pointF1.y);
        originPoint[1] = new PointF(pointF2.x, pointF2.y);
        originPoint[2] = new PointF(pointF3.x, pointF3.y);
    }

    @Override
    public void reload() {
        //加载到内存
    }

    @Override
    public void unload() {
        //卸载出内存
    }

    @Override
    public void snapShot(Canvas canvas) {
        //绘制接口
        draw(canvas);
    }

    /**
     * Maps the three points through `transformMatrix` as one flat array of x/y pairs. With a null
     * matrix, `transformedPoints` keeps its current values.
     */
    @Override
    public void transformEnd() {
        float[] srcPoints = new float[]{point[0].x, point[0].y, point[1].x, point[1].y, point[2].x, point[2].y};
        if (transformMatrix != null) {
            transformMatrix.mapPoints(srcPoints);
            transformedPoints[0] = new PointF(srcPoints[0], srcPoints[1]);
            transformedPoints[1] = new PointF(srcPoints[2], srcPoints[3]);
            transformedPoints[2] = new PointF(srcPoints[4], srcPoints[5]);
        }
    }

    @Override
    public void addChild(MSGraphic childGraphic) {
        // Skips a child that is already in the list, so it is neither added nor attached a second
        // time.
        if(childList.contains(childGraphic)){
            return;
        }
        childList.add(childGraphic);
        childGraphic.attachParent(this);
    }

    @Override
    public void resetTransformState() {
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public int getGraphicColor() {
        // Returns -1 when there is no paint.
        return toDrawPaint == null ? -1 : toDrawPaint.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        // All three paints change together, and only when `toDrawPaint` exists.
        if (toDrawPaint != null) {
            toDrawPaint.setColor(color);
            fillPaint.setColor(color);
            strokePaint.setColor(color);
        }
    }

    /**
     * First rejects cheaply on the padded bounding box. It then compares whole-pixel regions, with
     * the clip widened by 2 px so cutting to whole pixels does not trim the shape.
     */
    @Override
    public boolean isCollidingWith(RectF eraserBound) {
        if (transformedPoints == null || transformedPoints.length < 3) {
            return false;
        }
        Path trianglePath = new Path();
        trianglePath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        trianglePath.lineTo(transformedPoints[1].x, transformedPoints[1].y);
        trianglePath.lineTo(transformedPoints[2].x, transformedPoints[2].y);
        trianglePath.close();

        RectF triangleBound = new RectF();
        trianglePath.computeBounds(triangleBound, true);
        // Padded like getBound so the stroked outline, joins included, stays inside the bound.
        float strokePad = toDrawPaint.getStrokeWidth() * 2.5f;
        triangleBound.inset(-strokePad, -strokePad);
        if (!RectF.intersects(triangleBound, eraserBound)) {
            return false;
        }

        Region clip = new Region((int) triangleBound.left - 2, (int) triangleBound.top - 2, (int) triangleBound.right + 2, (int) triangleBound.bottom + 2);
        Region eraserRegion = new Region((int) eraserBound.left, (int) eraserBound.top, (int) eraserBound.right, (int) eraserBound.bottom);

        // A wireframe triangle only collides through its stroked outline; `getFillPath` turns the
        // stroke into an area, so an eraser inside the hollow middle misses. Other modes test the
        // whole filled area.
        if (getMsShapeTransparentType() == MSShapeTransparentType.FULLY_TRANSPARENT) {
            Paint strokePaint = new Paint(toDrawPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(toDrawPaint.getStrokeWidth());
            Path strokePath = new Path();
            strokePaint.getFillPath(trianglePath, strokePath);
            Region graphicRegion = new Region();
            graphicRegion.setPath(strokePath, clip);
            // `Region.op` replaces `graphicRegion` with the overlap and returns true when that
            // overlap is non-empty.
            return graphicRegion.op(eraserRegion, Region.Op.INTERSECT);
        } else {
            Region graphicRegion = new Region();
            graphicRegion.setPath(trianglePath, clip);
            return graphicRegion.op(eraserRegion, Region.Op.INTERSECT);
        }
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int w, int h) {
        // Same scaling as `updateSizeAfterCanvasSizeChanged`, except the divisor is the given `w`
        // and `h` rather than the remote origin size. It also calls `transformEnd`, so the hit
        // tests see the new points.
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateFrame4CanvasSizeChanged");

        //如果允许自动改变尺寸，在这里实现。
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        float xRatio = (float) getOriginDrawerSize().getWidth() / w;
        float yRatio = (float) getOriginDrawerSize().getHeight() / h;

        if (xRatio == 0 || yRatio == 0 || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }

        if (getOriginPoint() != null && getOriginPoint().length == 3) {
            PointF pointF1 = getOriginPoint()[0];
            PointF pointF2 = getOriginPoint()[1];
            PointF pointF3 = getOriginPoint()[2];
            PointF newPointF1 = new PointF(pointF1.x * xRatio * drawerWidth, pointF1.y * yRatio * drawerHeight);
            PointF newPointF2 = new PointF(pointF2.x * xRatio * drawerWidth, pointF2.y * yRatio * drawerHeight);
            PointF newPointF3 = new PointF(pointF3.x * xRatio * drawerWidth, pointF3.y * yRatio * drawerHeight);
            setTrianglePoint(newPointF1, newPointF2, newPointF3);
            transformEnd();
        }
    }
}
