/*
 * Models a whiteboard capsule (rounded-rectangle) shape defined by four corner points p0 to p3,
 * draws it and hit-tests it. Three arrays hold the corners: point (drawing coordinates before the
 * transform matrix), originPoint (stored coordinates used to rebuild the shape when the canvas
 * size changes) and transformedPoints (corners after the matrix, used by intersect and
 * isCollidingWith). toDrawPath keeps the outline in untransformed coordinates, and onDraw fills or
 * strokes it according to the transparency type. The point setters overwrite transformedPoints
 * with unmapped copies, so transformEnd must run afterwards whenever a transform matrix is set.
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

/**
 * 【用途】胶囊矩形的Graphic
 * 注意：下面使用p和P来形容点
 * 把矩形的四个顶点命名为：p0、p1、p2、p3,顶点id是p+角标，角标从0开始升序，p0顶点为矩形左上顶点，p1为右上顶点，p2为右下顶点，p3为左下顶点
 */

public class MSGraphicCapsuleRect extends MSGraphic4Shape implements MSAutoUpdateColorInterface,
        MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * Opacity from 0 to 255 applied at draw time; defaults to fully opaque and is replaced only by
     * the "alpha" key in modify.
     */
    private int alpha = 0xff;
    private PointF[] point = new PointF[4];//记录四个可拖动顶点的坐标
    /**
     * Entries stay null until setCapsuleRectByFourOriginPoints runs; the canvas-resize methods
     * read them as stored coordinates.
     */
    private PointF[] originPoint=new PointF[4];
    /**
     * Kept in sync by the point setters (unmapped copies) and by transformEnd (copies mapped
     * through transformMatrix); both hit tests read only this array.
     */
    private PointF[] transformedPoints = new PointF[4];
    private MSShapeTransparentType msShapeTransparentType = MSShapeTransparentType.SOLID;
    /**
     * Returns the live arrays rather than copies, so a caller's edits change this shape's corner
     * state directly.
     */
    public PointF[] getPoints() { return point; }
    public PointF[] getOriginPoint() { return originPoint; }

    private Path toDrawPath = new Path();           // 画图形用的path,所有点坐标就是原始点坐标（矩阵变换前）

    @Override
    public MSGraphic clone() {
        // Fields are copied in a fixed order: the corners are set before transformEnd because
        // setCapsuleRectByFourPoints resets transformedPoints, and modify runs after
        // setStrokeColor so the "color" prop also reaches strokePaint and fillPaint.
        MSGraphicCapsuleRect msGraphicCapsuleRect = new MSGraphicCapsuleRect();
        // The new id is the source id plus "_c_", a generated clone id and the current
        // milliseconds modulo 100, for example "a_c_<clone id>37".
        msGraphicCapsuleRect.setId(this.getId() + "_c_" + super.generateCloneGraphicId() + System.currentTimeMillis() % 100);
        msGraphicCapsuleRect.setCapsuleRectByFourPoints(getPoints()[0],getPoints()[1],getPoints()[2],getPoints()[3]);
        msGraphicCapsuleRect.setStrokeColor(this.getStrokeColor());
        msGraphicCapsuleRect.setStrokeSize(this.getStrokeSize());
        msGraphicCapsuleRect.setTransformMatrix(this.getTransformMatrix());
        msGraphicCapsuleRect.modify(this.getProps());
        msGraphicCapsuleRect.setOriginLayerSize(this.getOriginLayerSize());
        msGraphicCapsuleRect.setOriginDrawerSize(this.getOriginDrawerSize());
        msGraphicCapsuleRect.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        msGraphicCapsuleRect.setCapsuleRectByFourOriginPoints(getOriginPoint()[0], getOriginPoint()[1] , getOriginPoint()[2],  getOriginPoint()[3]);
        msGraphicCapsuleRect.setRelativeMatrix(this.getRelativeMatrix());
        // Maps the copied corners through the copied matrix so the clone's hit tests match the
        // source's position.
        msGraphicCapsuleRect.transformEnd();
        return msGraphicCapsuleRect;
    }

    @Override
    public RectF getBound() {
        RectF ret = new RectF();
        // Path中存的坐标是没有被矩阵变换的坐标，所以要扩充矩形大小的话，先求未被矩阵变换的RectF，再矩阵变换。
        toDrawPath.computeBounds(ret,true);
        float strokeSize = toDrawPaint.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(ret); // 变换后的边界矩形
            strokeSize = transformMatrix.mapRadius(strokeSize); // 变换后画笔的宽度
        }
        // The margin is twice the (mapped) stroke width on each side, e.g. path bounds
        // (10,10,110,50) with stroke 3 and no matrix give (4,4,116,56).
        ret.left -= strokeSize * 2;
        ret.right += strokeSize * 2;
        ret.top -= strokeSize * 2;
        ret.bottom += strokeSize * 2;
        return ret;
    }

    @Override
    public Map<String, Object> getProps() {
        // Adds this shape's keys on top of the superclass props; modify reads the same keys back,
        // which is how clone carries them over.
        Map<String, Object> propsMap = super.getProps();
        propsMap.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        propsMap.put("fill", toDrawPaint.getStyle() == Paint.Style.FILL);
        // onDraw calls setAlpha on toDrawPaint, so after a draw the "color" entry also carries the
        // draw alpha in its alpha byte.
        propsMap.put("alpha", alpha);
        propsMap.put("type", getMsShapeTransparentType().getValue());
        return propsMap;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_CAPSULERECT;
    }

    /**
     * Check whether Graphic intersect with a line
     * @param start the start point of this line
     * @param end the end point of this line
     * @return whether they intersect
     */
    @Override
    public boolean intersect(PointF start, PointF end) {
        // transformedPoints is always a four-slot array, so this guard passes even before any
        // setter has run.
        if(transformedPoints == null || transformedPoints.length < 4){
            return false;
        }
        // Hit-testing uses the straight quadrilateral through the four corners, so the rounded
        // corner areas count as inside the shape.
        Path polygonPath = new Path();
        polygonPath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        for (int i = 1; i < transformedPoints.length; ++i) {
            polygonPath.lineTo(transformedPoints[i].x, transformedPoints[i].y);
        }
        polygonPath.close();

        Path linePath = new Path();
        linePath.moveTo(start.x, start.y);
        linePath.lineTo(end.x, end.y);

        // 创建区域对象并设置区域为多边形
        RectF regionPoly = new RectF();
        polygonPath.computeBounds(regionPoly, true);
        Region polygonRegion = new Region();
        polygonRegion.setPath(polygonPath, new Region((int) regionPoly.left,(int) regionPoly.top,(int) regionPoly.right,(int) regionPoly.bottom));

        // 创建区域对象并设置区域为线段
        RectF regionLine = new RectF();
        linePath.computeBounds(regionLine, true);
        Region lineRegion = new Region();
        lineRegion.setPath(linePath, new Region((int) regionLine.left,(int) regionLine.top,(int) regionLine.right,(int) regionLine.bottom));

        // 判断两个区域是否相交
        return polygonRegion.contains((int) start.x, (int) start.y)
                || polygonRegion.contains((int) end.x, (int) end.y)
                || segmentCrossesEdges(start, end);
    }

    /**
     * 判断图形是否和区域相交
     *
     * @param region other region
     * @return 是否相交
     */
    @Override
    public boolean intersect(Region region) {
        // A null region or an unset corner array counts as no intersection.
        if (region == null) {
            return false;
        } else if (transformedPoints == null || transformedPoints.length < 4) {
            return false;
        } else {
            Path internalPath = new Path();
            internalPath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
            for (int i = 1; i < transformedPoints.length; ++i) {
                internalPath.lineTo(transformedPoints[i].x, transformedPoints[i].y);
            }
            internalPath.close();

            // 创建区域对象并设置区域为多边形
            RectF pathBounds = new RectF();
            internalPath.computeBounds(pathBounds, true);
            Region p2 = new Region();
            p2.setPath(internalPath, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
            // Region.op stores the intersection in p2 and returns true only when the result is
            // non-empty.
            return p2.op(region, Region.Op.INTERSECT);
        }
    }

    /**
     * Uses the untransformed point array, so the result is in drawing coordinates, not on-screen
     * coordinates. Throws NullPointerException if called before any point setter.
     */
    public RectF getOuterBorderRect() {
        //四个点的最小的left
        float left = Math.min(Math.min(point[0].x, point[1].x), Math.min(point[2].x, point[3].x));
        //四个点的最小的top
        float top = Math.min(Math.min(point[0].y, point[1].y), Math.min(point[2].y, point[3].y));
        //四个点的最大的right
        float right = Math.max(Math.max(point[0].x, point[1].x), Math.max(point[2].x, point[3].x));
        //四个点的最大的bottom
        float bottom = Math.max(Math.max(point[0].y, point[1].y), Math.max(point[2].y, point[3].y));
        return new RectF(left,top,right,bottom);
    }

    @Override
    public void modify(Map<String, Object> params) {
        super.modify(params);
        if (params.containsKey("color")) {
            // Applies one color to all three paints, so SOLID, FULLY_TRANSPARENT and
            // SEMI_TRANSPARENT drawing all pick up the change. 0xFFFFFFFF is passed as the default
            // to Utils.parseColor.
            int color = Utils.parseColor(params.get("color"), 0xFFFFFFFF);
            toDrawPaint.setColor(color);
            strokePaint.setColor(color);
            fillPaint.setColor(color);
        }
        if (params.containsKey("type")) {
            // Casts and unboxes directly, so a non-Integer or null value for this key throws
            // instead of being skipped; the same holds for "fill" and "alpha".
            int typeInt = (int) params.get("type");
            MSShapeTransparentType shapeTransparentType = MSShapeTransparentType.fromInt(typeInt);
            setMsShapeTransparentType(shapeTransparentType);
        }
        if (params.containsKey("fill")) {
            boolean fill = (boolean) params.get("fill");
            // onDraw sets the style of toDrawPaint again for SOLID and FULLY_TRANSPARENT, so for
            // those types the style set here does not decide the drawn result.
            if (fill) {
                toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }
        if (params.containsKey("alpha")) {
            int alphaValue = (int) params.get("alpha");
            alpha = alphaValue;
        }
    }

    /**
     * 按透明类型绘制胶囊矩形
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (toDrawPaint != null && toDrawPath != null) {
            int alphaToDraw = alpha;
            int color = toDrawPaint.getColor();
            MSShapeTransparentType shapeTransparentType = getMsShapeTransparentType();
            switch (shapeTransparentType) {
                // Outline only: toDrawPaint is switched to STROKE at full alpha.
                case FULLY_TRANSPARENT:
                    toDrawPaint.setStyle(Paint.Style.STROKE);
                    toDrawPaint.setAlpha(alphaToDraw);
                    canvas.drawPath(toDrawPath, toDrawPaint);
                    break;
                // Filled interior with no separate border pass.
                case SOLID:
                    toDrawPaint.setStyle(Paint.Style.FILL);
                    toDrawPaint.setAlpha(alphaToDraw);
                    canvas.drawPath(toDrawPath, toDrawPaint);
                    break;
                // Two passes on the same path: a fill at half the alpha, then a stroke at full
                // alpha. For example, alpha 255 gives a fill alpha of (int)127.5 = 127 and a
                // stroke alpha of 255, and the clamp keeps the result within 0 to 255.
                case SEMI_TRANSPARENT:
                    fillPaint.setColor(color);
                    fillPaint.setAlpha(Math.min(255, Math.max(0, (int) (alphaToDraw * 0.5f))));
                    strokePaint.setColor(color);
                    strokePaint.setAlpha(alphaToDraw);
                    canvas.drawPath(toDrawPath, fillPaint);
                    canvas.drawPath(toDrawPath, strokePaint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置胶囊矩形形状（取p0,p1,p2,p3四个顶点的外接矩形，圆角半径为短边的0.2倍）
     * @param point1 p0
     * @param point2 p1
     * @param point3 p2
     * @param point4 p3
     */
    public void setCapsuleRectByFourPoints(PointF point1, PointF point2, PointF point3, PointF point4) {
        // Stores copies, not the caller's objects, so later edits to the arguments do not move the
        // shape.
        point[0] = new PointF(point1.x, point1.y);
        point[1] = new PointF(point2.x, point2.y);
        point[2] = new PointF(point3.x, point3.y);
        point[3] = new PointF(point4.x, point4.y);
        // Resets the hit-test corners to the unmapped values; call transformEnd afterwards if a
        // transform matrix is set.
        transformedPoints[0] = new PointF(point1.x, point1.y);
        transformedPoints[1] = new PointF(point2.x, point2.y);
        transformedPoints[2] = new PointF(point3.x, point3.y);
        transformedPoints[3] = new PointF(point4.x, point4.y);

        float left = Math.min(Math.min(point1.x, point2.x), Math.min(point3.x, point4.x));
        float right = Math.max(Math.max(point1.x, point2.x), Math.max(point3.x, point4.x));
        float top = Math.min(Math.min(point1.y, point2.y), Math.min(point3.y, point4.y));
        float bottom = Math.max(Math.max(point1.y, point2.y), Math.max(point3.y, point4.y));

        toDrawPath.reset();
        // The path uses the bounding box of the four points, so the corners need not be in p0 to
        // p3 order. For a 100 by 40 box the radius is 40 × 0.2 = 8.
        float minValue = Math.min(right - left, bottom - top);
        float radius = minValue * 0.2f;
        RectF rectf = new RectF(left, top, right, bottom);
        toDrawPath.addRoundRect(rectf, radius, radius, Path.Direction.CW);
    }

    /**
     * 设置四个原始坐标到originPoint中
     */
    public void setCapsuleRectByFourOriginPoints(PointF point1, PointF point2, PointF point3, PointF point4) {
        originPoint[0] = new PointF(point1.x, point1.y);
        originPoint[1] = new PointF(point2.x, point2.y);
        originPoint[2] = new PointF(point3.x, point3.y);
        originPoint[3] = new PointF(point4.x, point4.y);
    }

    /**
     * 设置胶囊矩形位置，两端为半圆
     * @param point1 p0的点
     * @param point2 p2的点
     */
    public void setCapsuleRect(PointF point1, PointF point2) {
        // point1 is the top-left corner and point2 the bottom-right corner. With equal corners the
        // radius is 0, and if point2 is above or left of point1 the widths and radius become
        // negative.
        float left = point1.x;
        float top = point1.y;
        float right = point2.x;
        float bottom = point2.y;
        // Half of the shorter side makes the ends full semicircles. For example, (0,0) to (100,40)
        // gives a radius of 20, a left arc box (0,0,40,40) and a right arc box (60,0,100,40).
        float radius = Math.min((bottom - top) / 2, (right - left) / 2);

        point[0] = new PointF(left, top);
        point[1] = new PointF(right, top);
        point[2] = new PointF(right, bottom);
        point[3] = new PointF(left, bottom);
        transformedPoints[0] = new PointF(left, top);
        transformedPoints[1] = new PointF(right, top);
        transformedPoints[2] = new PointF(right, bottom);
        transformedPoints[3] = new PointF(left, bottom);

        toDrawPath.reset();
        RectF leftArc = new RectF(left, top, left + 2 * radius, bottom);
        RectF rightArc = new RectF(right - 2 * radius, top, right, bottom);
        toDrawPath.moveTo(left + radius, top);
        toDrawPath.lineTo(right - radius, top);
        // The arc starts at -90° (the top of the right end) and sweeps 180° clockwise to its
        // bottom; the left arc runs from 90° back to the top. Passing false joins each arc to the
        // preceding line instead of starting a new contour.
        toDrawPath.arcTo(rightArc, -90, 180, false);
        toDrawPath.lineTo(left + radius, bottom);
        toDrawPath.arcTo(leftArc, 90, 180, false);
        toDrawPath.close();
    }

    /**
     * Changes only toDrawPaint; unlike setGraphicColor and modify, it leaves strokePaint and
     * fillPaint alone. SEMI_TRANSPARENT drawing still copies the color from toDrawPaint.
     */
    public void setStrokeColor(int color) {
        toDrawPaint.setColor(color);
    }

    /**
     * fillPaint's width is not touched, so it only matters for the SEMI_TRANSPARENT stroke pass
     * and the toDrawPaint passes.
     */
    public void setStrokeSize(float size) {
        toDrawPaint.setStrokeWidth(size);
        strokePaint.setStrokeWidth(size);
    }

    /*
    截图调用
     */
    @Override
    public void snapShot(Canvas canvas) {
        // Snapshot rendering delegates to the same draw path used on screen.
        draw(canvas);
    }

    @Override
    public void addChild(MSGraphic msGraphic) {
        // A capsule holds no child graphics, so added children are ignored.
        return;
    }

    @Override
    public void transformEnd() {
        // The corners are packed as x,y pairs for Matrix.mapPoints and unpacked back in the same
        // p0 to p3 order.
        float[] res = {point[0].x,point[0].y,point[1].x,point[1].y, point[2].x,point[2].y,point[3].x,point[3].y};
        // Without a matrix, transformedPoints keeps the unmapped copies written by the last point
        // setter.
        if (getTransformMatrix() != null) {
            transformMatrix.mapPoints(res); // 根据此时的view矩阵来更变点坐标
            transformedPoints[0] = new PointF(res[0],res[1]);
            transformedPoints[1] = new PointF(res[2],res[3]);
            transformedPoints[2] = new PointF(res[4],res[5]);
            transformedPoints[3] = new PointF(res[6],res[7]);
        }
    }

    private float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The z component of (p - o) × (q - o): positive or negative depending on which side of line
     * o→p the point q lies, and zero when collinear.
     */
    private float cross(PointF o, PointF p, PointF q) {
        return (p.x - o.x) * (q.y - o.y) - (p.y - o.y) * (q.x - o.x);
    }

    /**
     * Standard straddle test. d1·d2 ≤ 0 means a and b sit on opposite sides of edge cd (or touch
     * it), and d3·d4 ≤ 0 means c and d straddle ab. The final clause rejects a segment lying on
     * the edge's line. For example, edge (0,0)→(10,0) and segment (5,-5)→(5,5) give d1 = -50, d2 =
     * 50, d3 = 50 and d4 = -50, so it returns true.
     */
    private boolean segmentCrossesEdges(PointF a, PointF b) {
        for (int i = 0; i < transformedPoints.length; ++i) {
            PointF c = transformedPoints[i];
            PointF d = transformedPoints[(i + 1) % transformedPoints.length];
            float d1 = cross(c, d, a);
            float d2 = cross(c, d, b);
            float d3 = cross(a, b, c);
            float d4 = cross(a, b, d);
            if (d1 * d2 <= 0 && d3 * d4 <= 0 && !(d1 == 0 && d2 == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 画布大小变化后，按原始绘制坐标与远端原始画布比例，重新计算图形在当前画布上的顶点
     */
    @Override
    public void updateSizeAfterCanvasSizeChanged(int canvasWidth,int canvasHeight){
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        // New position is the stored coordinate × (origin drawer size / remote origin drawer size)
        // × current drawer size. For example, x = 0.25 with an origin width of 1000, a remote
        // width of 2000 and a current width of 800 gives 0.25 × 0.5 × 800 = 100.
        int currentDisplayCanvasWidth= GlobalDataManager.getInstance().getDrawerWidth();
        int currentDisplayCanvasHeight=GlobalDataManager.getInstance().getDrawerHeight();
        // The division is in float, so a zero remote size yields infinity or NaN rather than an
        // exception, and the guard below then skips the update.
        float widthRatio=(float)getOriginDrawerSize().getWidth()/GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float heightRatio=(float)getOriginDrawerSize().getHeight()/GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        if(GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() != 0 && GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() != 0 && widthRatio!=0&&heightRatio!=0&&currentDisplayCanvasWidth!=0&&currentDisplayCanvasHeight!=0){
            PointF[] realDrawPoints = getOriginPoint();
            if(null != realDrawPoints && realDrawPoints.length == 4){
                PointF point1 = realDrawPoints[0];
                PointF point2 = realDrawPoints[1];
                PointF point3 = realDrawPoints[2];
                PointF point4 = realDrawPoints[3];
                PointF newPoint1 = new PointF(point1.x * widthRatio * currentDisplayCanvasWidth, point1.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint2 = new PointF(point2.x * widthRatio * currentDisplayCanvasWidth, point2.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint3 = new PointF(point3.x * widthRatio * currentDisplayCanvasWidth, point3.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint4 = new PointF(point4.x * widthRatio * currentDisplayCanvasWidth, point4.y * heightRatio * currentDisplayCanvasHeight);
                // transformEnd is not called here, so transformedPoints holds the rescaled but
                // unmapped corners.
                setCapsuleRectByFourPoints(newPoint1, newPoint2, newPoint3, newPoint4);
            }
        }
    }


    /**
     * 获取图形颜色
     * @return graphicColor
     */
    @Override
    public int  getGraphicColor(){
        // -1 is also the int value of opaque white (0xFFFFFFFF), so callers cannot tell the
        // null-paint case from that color.
        return toDrawPaint==null?-1:toDrawPaint.getColor();
    }

    /**
     * 修改图形颜色为其他颜色
     * @param color 新颜色
     */
    @Override
    public void setGraphicColor(int color){
        // All three paints are only touched when toDrawPaint exists.
        if(toDrawPaint!=null){
            toDrawPaint.setColor(color);
            fillPaint.setColor(color);
            strokePaint.setColor(color);
        }
    }

    @Override
    public boolean isCollidingWith(RectF  rect) {
        if(transformedPoints == null || transformedPoints.length < 4){
            return false;
        }
        Path pentagonPath = new Path();
        pentagonPath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        for (int i = 1; i < transformedPoints.length; ++i) {
            pentagonPath.lineTo(transformedPoints[i].x, transformedPoints[i].y);
        }
        pentagonPath.close();
        //四边形轮廓的外接矩形
        RectF outRect = new RectF();
        pentagonPath.computeBounds(outRect, true);
        // A cheap bounding-box rejection first, before building any Region.
        if (!RectF.intersects(outRect, rect)) {
            return false;
        }
        // The clip is enlarged by one pixel on each side so that truncating the float bounds to
        // int does not cut off the edges of the shape's region.
        Region clip = new Region((int)outRect.left - 1, (int)outRect.top - 1, (int)outRect.right + 1, (int)outRect.bottom + 1);
        Region rgn2 = new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
        // For an outline-only shape, only the stroked band around the quadrilateral counts as a
        // hit, so a rectangle strictly inside an unfilled capsule does not collide. Other types
        // test the whole filled quadrilateral.
        if (getMsShapeTransparentType() == MSShapeTransparentType.FULLY_TRANSPARENT) {
            Paint paint2 = new Paint(toDrawPaint);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(toDrawPaint.getStrokeWidth());
            Path strokePath = new Path();
            paint2.getFillPath(pentagonPath, strokePath);
            Region rgn1 = new Region();
            rgn1.setPath(strokePath, clip);
            return rgn1.op(rgn2, Region.Op.INTERSECT);
        } else {
            Region rgn1 = new Region();
            rgn1.setPath(pentagonPath, clip);
            return rgn1.op(rgn2, Region.Op.INTERSECT);
        }
    }

    /**
     * 解决黑板尺寸改变导致图形相对显示出现比例差别导致图形位置、大小的同比变化
     * */
    @Override
    public void updateFrame4CanvasSizeChanged(int newWidth, int newHeight){
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateFrame4CanvasSizeChanged");
        int currentDisplayCanvasWidth= GlobalDataManager.getInstance().getDrawerWidth();
        int currentDisplayCanvasHeight=GlobalDataManager.getInstance().getDrawerHeight();
        // Same scaling as updateSizeAfterCanvasSizeChanged, but the ratio uses the given new width
        // and height in place of the remote origin size, and the corners are then mapped through
        // the matrix.
        float widthRatio=(float)getOriginDrawerSize().getWidth()/newWidth;
        float heightRatio=(float)getOriginDrawerSize().getHeight()/newHeight;
        if(widthRatio!=0&&heightRatio!=0&&currentDisplayCanvasWidth!=0&&currentDisplayCanvasHeight!=0){
            PointF[] realDrawPoints = getOriginPoint();
            if(null != realDrawPoints && realDrawPoints.length == 4){
                PointF point1 = realDrawPoints[0];
                PointF point2 = realDrawPoints[1];
                PointF point3 = realDrawPoints[2];
                PointF point4 = realDrawPoints[3];
                PointF newPoint1 = new PointF(point1.x * widthRatio * currentDisplayCanvasWidth, point1.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint2 = new PointF(point2.x * widthRatio * currentDisplayCanvasWidth, point2.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint3 = new PointF(point3.x * widthRatio * currentDisplayCanvasWidth, point3.y * heightRatio * currentDisplayCanvasHeight);
                PointF newPoint4 = new PointF(point4.x * widthRatio * currentDisplayCanvasWidth, point4.y * heightRatio * currentDisplayCanvasHeight);
                setCapsuleRectByFourPoints(newPoint1, newPoint2, newPoint3, newPoint4);
                transformEnd();
            }
        }
    }

    /**
     * 重置变换矩阵和相对矩阵
     */
    @Override
    public void resetTransformState() {
        // Only the matrices are reset; transformedPoints is not recomputed until transformEnd runs
        // again.
        if(transformMatrix != null) {
            transformMatrix.reset();
        }
        if(relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public void reload() {}

    @Override
    public void unload() {}
}
