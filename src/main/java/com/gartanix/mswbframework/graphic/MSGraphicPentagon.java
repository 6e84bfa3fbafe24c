/*
 * Draws a five-vertex shape on a whiteboard canvas and keeps three point arrays: current points
 * that build the closed drawing path, origin points that the resize methods scale, and transformed
 * points (current points mapped through the transform matrix) that the hit tests read.
 * setPentagonPoints rebuilds the path and resets the transformed points to the raw coordinates, so
 * transformEnd has to follow whenever a transform matrix applies. onDraw picks an outline, a
 * half-alpha fill plus stroke, or a solid fill from the transparent type. getProps and modify
 * carry color, fill, alpha and type out and back in through the same map keys.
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
 * 基于MSGraphic4Shape开发的新类
 */
public class MSGraphicPentagon extends MSGraphic4Shape implements MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * 绘制时使用的透明度
     */
    private int alpha = 255;
    /**
     * 当前点
     */
    private PointF[] point = new PointF[5];
    /**
     * 原始点
     */
    private PointF[] originPoints = new PointF[5];
    /**
     * 变换过后的点
     */
    private PointF[] transformedPoints = new PointF[5];

    /**
     * 绘制的路径
     */
    private Path toDrawPath = new Path();

    @Override
    public MSGraphicPentagon clone() {
        // The copy's id is the source id, "_c_", a generated id and the current millisecond count
        // mod 100 (0..99). modify runs after the paint setters so that color, fill, type and alpha
        // from the props win, and transformEnd runs last so the copy's transformed points come
        // from its copied points and matrix.
        MSGraphicPentagon clonePentagon = new MSGraphicPentagon();
        clonePentagon.setId(this.getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        clonePentagon.setPentagonPoints(this.getPoints()[0], this.getPoints()[1], this.getPoints()[2], this.getPoints()[3], this.getPoints()[4]);
        clonePentagon.setStrokeColor(this.getStrokeColor());
        clonePentagon.setStrokeSize(this.getStrokeSize());
        clonePentagon.setTransformMatrix(this.getTransformMatrix());
        clonePentagon.modify(this.getProps());
        clonePentagon.setOriginLayerSize(this.getOriginLayerSize());
        clonePentagon.setOriginDrawerSize(this.getOriginDrawerSize());
        clonePentagon.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        clonePentagon.setPentagonOriginPoints(this.getOriginPoints()[0], this.getOriginPoints()[1], this.getOriginPoints()[2], this.getOriginPoints()[3], this.getOriginPoints()[4]);
        clonePentagon.setRelativeMatrix(this.getRelativeMatrix());
        clonePentagon.transformEnd();
        return clonePentagon;
    }

    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        // Bounds are taken in untransformed space, then mapRect and mapRadius carry the box and
        // stroke width into screen space; each side then grows by 2.5 stroke widths, e.g. path x
        // 10..50 with stroke 4 and an identity matrix gives 0..60.
        toDrawPath.computeBounds(rectF, true);
        float strokeWidth = toDrawPaint.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(rectF);
            strokeWidth = transformMatrix.mapRadius(strokeWidth);
        }
        rectF.left -= strokeWidth * 2.5f;
        rectF.right += strokeWidth * 2.5f;
        rectF.top -= strokeWidth * 2.5f;
        rectF.bottom += strokeWidth * 2.5f;
        return rectF;
    }

    public PointF[] getPoints() {
        return point;
    }

    public PointF[] getOriginPoints() {
        return originPoints;
    }

    @Override
    public Map<String, Object> getProps() {
        // Adds this shape's keys to the parent's map: color as hex with alpha, fill true only when
        // the paint style is FILL, the alpha field, and the transparent type's int value; modify
        // reads the same keys.
        Map<String, Object> map = super.getProps();
        map.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        map.put("fill", toDrawPaint.getStyle() == Paint.Style.FILL);
        map.put("alpha", alpha);
        map.put("type", getMsShapeTransparentType().getValue());
        return map;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_PENTAGON;
    }

    /**
     * 判断线段的起点或终点是否落在五边形区域内
     *
     * @param pointF 线段起始点
     * @param pointF1 线段结束点
     * @return  是否相交
     */
    @Override
    public boolean intersect(PointF pointF, PointF pointF1) {
        // 获取五边形路径区域
        Path pentagonPath = new Path();
        pentagonPath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        pentagonPath.lineTo(transformedPoints[1].x, transformedPoints[1].y);
        pentagonPath.lineTo(transformedPoints[2].x, transformedPoints[2].y);
        pentagonPath.lineTo(transformedPoints[3].x, transformedPoints[3].y);
        pentagonPath.lineTo(transformedPoints[4].x, transformedPoints[4].y);

        // 获取五边形路径区域 Region
        RectF b = this.getBound();
        Region pentagonRegion = new Region();
        pentagonRegion.setPath(pentagonPath, new Region((int) b.left, (int) b.top, (int) b.right, (int) b.bottom));
        // 判断线段端点是否在五边形路径内
        return pentagonRegion.contains((int) pointF.x, (int) pointF.y) || pentagonRegion.contains((int) pointF1.x, (int) pointF1.y);
    }

    @Override
    public boolean intersect(Region region) {
        // Tests only the five transformed vertices, so a region that covers part of an edge but no
        // vertex returns false.
        for (byte i = 0; i < transformedPoints.length; i++) {
            if (region.contains((int) transformedPoints[i].x, (int) transformedPoints[i].y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void modify(Map<String, Object> map) {
        // The parent applies its keys first; absent keys keep their current values. The color
        // falls back to -1 when parsing fails and goes to all three paints. The casts for fill,
        // type and alpha throw ClassCastException when the map holds another boxed type, such as a
        // Long or Double.
        super.modify(map);
        if (map.containsKey("color")) {
            int color = Utils.parseColor(map.get("color"), -1);
            toDrawPaint.setColor(color);
            strokePaint.setColor(color);
            fillPaint.setColor(color);
        }
        if (map.containsKey("fill")) {
            boolean fill = (boolean) map.get("fill");
            if (fill) {
                toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }
        if (map.containsKey("type")) {
            int type = (int) map.get("type");
            setMsShapeTransparentType(MSShapeTransparentType.fromInt(type));
        }
        if (map.containsKey("alpha")) {
            alpha = (int) map.get("alpha");
        }
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int boardWidth, int boardHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        // Ignores its parameters and scales origin points by originDrawer/remoteOriginDrawer times
        // the current drawer size, e.g. ratio 1000/1000 = 1, drawer width 800 and origin x 0.5
        // give x 400.
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        //前后两次绘制区域变化系数
        float widthRadio = (float) getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float heightRadio = (float) getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        // Float division by zero yields Infinity or NaN rather than throwing, so the zero checks
        // on the divisors come after the ratios are computed and still stop the update.
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || widthRadio == 0f || heightRadio == 0f || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }
        PointF[] originPoints = getOriginPoints();
        if (null != originPoints && originPoints.length == 5) {
            PointF pointF0 = originPoints[0];
            PointF pointF1 = originPoints[1];
            PointF pointF2 = originPoints[2];
            PointF pointF3 = originPoints[3];
            PointF pointF4 = originPoints[4];
            PointF pointF00 = new PointF(pointF0.x * widthRadio * drawerWidth, pointF0.y * heightRadio * drawerHeight);
            PointF pointF11 = new PointF(pointF1.x * widthRadio * drawerWidth, pointF1.y * heightRadio * drawerHeight);
            PointF pointF22 = new PointF(pointF2.x * widthRadio * drawerWidth, pointF2.y * heightRadio * drawerHeight);
            PointF pointF33 = new PointF(pointF3.x * widthRadio * drawerWidth, pointF3.y * heightRadio * drawerHeight);
            PointF pointF44 = new PointF(pointF4.x * widthRadio * drawerWidth, pointF4.y * heightRadio * drawerHeight);
            // transformEnd is not called here, so the transformed points stay equal to the scaled
            // raw points.
            setPentagonPoints(pointF00, pointF11, pointF22, pointF33, pointF44);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The local alpha shadows the field.
        if (null == toDrawPaint || null == toDrawPath) {
            return;
        }
        // 获取画笔的透明度设置
        int alpha = this.alpha;
        int color = this.toDrawPaint.getColor();
        // 根据透明度处理画笔颜色
        switch (getMsShapeTransparentType()) {
            case FULLY_TRANSPARENT:
                // 完全透明，只描边
                this.toDrawPaint.setStyle(Paint.Style.STROKE);
                this.toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, this.toDrawPaint);
                break;
            case SEMI_TRANSPARENT:
                // 半透明，使用透明色
                this.fillPaint.setColor(color);
                // The fill uses half the alpha, clamped to 0..255, e.g. 255 gives 127; the stroke
                // keeps the full alpha and is drawn second, so the outline sits on top of the
                // fill.
                this.fillPaint.setAlpha(Math.min(255, Math.max(0, (int) (alpha * 0.5f))));
                this.strokePaint.setColor(color);
                this.strokePaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, this.fillPaint);
                canvas.drawPath(toDrawPath, this.strokePaint);
                break;
            case SOLID:
                // 不透明，使用原色
                this.toDrawPaint.setStyle(Paint.Style.FILL);
                this.toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, this.toDrawPaint);
                break;
        }
    }


    /**
     * 设置五边形顶点并生成绘制路径
     */
    public void setPentagonPoints(PointF pointF0, PointF pointF1, PointF pointF2, PointF pointF3, PointF pointF4) {
        // Each vertex is copied into a new PointF, so the caller's objects are not shared; none of
        // the five arguments may be null.
        point[0] = new PointF(pointF0.x, pointF0.y);
        point[1] = new PointF(pointF1.x, pointF1.y);
        point[2] = new PointF(pointF2.x, pointF2.y);
        point[3] = new PointF(pointF3.x, pointF3.y);
        point[4] = new PointF(pointF4.x, pointF4.y);

        // The transformed points are reset to the untransformed copies, so hit tests use raw
        // coordinates until transformEnd maps them.
        transformedPoints[0] = new PointF(pointF0.x, pointF0.y);
        transformedPoints[1] = new PointF(pointF1.x, pointF1.y);
        transformedPoints[2] = new PointF(pointF2.x, pointF2.y);
        transformedPoints[3] = new PointF(pointF3.x, pointF3.y);
        transformedPoints[4] = new PointF(pointF4.x, pointF4.y);

        toDrawPath.reset();
        toDrawPath.moveTo(point[0].x, point[0].y);
        toDrawPath.lineTo(point[1].x, point[1].y);
        toDrawPath.lineTo(point[2].x, point[2].y);
        toDrawPath.lineTo(point[3].x, point[3].y);
        toDrawPath.lineTo(point[4].x, point[4].y);
        // Closing the path joins the fifth vertex back to the first.
        toDrawPath.close();
    }

    public void setPentagonOriginPoints(PointF pointF0, PointF pointF1, PointF pointF2, PointF pointF3, PointF pointF4) {
        // Copies the points the same way, but leaves the path and the current points unchanged.
        originPoints[0] = new PointF(pointF0.x, pointF0.y);
        originPoints[1] = new PointF(pointF1.x, pointF1.y);
        originPoints[2] = new PointF(pointF2.x, pointF2.y);
        originPoints[3] = new PointF(pointF3.x, pointF3.y);
        originPoints[4] = new PointF(pointF4.x, pointF4.y);
    }

    public void setStrokeColor(int color) {
        // Only toDrawPaint changes; fillPaint and strokePaint keep their old color until modify or
        // setGraphicColor runs, though the semi-transparent branch of onDraw copies this color
        // into them.
        toDrawPaint.setColor(color);
    }

    public void setStrokeSize(float size) {
        // fillPaint's width is left alone because a FILL-style paint does not use stroke width.
        toDrawPaint.setStrokeWidth(size);
        strokePaint.setStrokeWidth(size);
    }

    @Override
    public void snapShot(Canvas canvas) {
        // Delegates to the inherited draw, so a snapshot renders the same way as the live canvas.
        draw(canvas);
    }

    @Override
    public void transformEnd() {
        // Flattens the five points into x,y pairs, the layout that mapPoints expects.
        float[] point5 = new float[10];
        point5[0] = point[0].x;
        point5[1] = point[0].y;
        point5[2] = point[1].x;
        point5[3] = point[1].y;
        point5[4] = point[2].x;
        point5[5] = point[2].y;
        point5[6] = point[3].x;
        point5[7] = point[3].y;
        point5[8] = point[4].x;
        point5[9] = point[4].y;
        // With a null matrix the transformed points keep whatever setPentagonPoints last stored.
        if (null != transformMatrix) {
            transformMatrix.mapPoints(point5);
            transformedPoints[0] = new PointF(point5[0], point5[1]);
            transformedPoints[1] = new PointF(point5[2], point5[3]);
            transformedPoints[2] = new PointF(point5[4], point5[5]);
            transformedPoints[3] = new PointF(point5[6], point5[7]);
            transformedPoints[4] = new PointF(point5[8], point5[9]);
        }
    }

    @Override
    public int getGraphicColor() {
        // Returns -1 when there is no paint.
        return toDrawPaint == null ? -1 : toDrawPaint.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        // Sets all three paints so every transparent mode draws the new color.
        if (null != toDrawPaint) {
            toDrawPaint.setColor(color);
            fillPaint.setColor(color);
            strokePaint.setColor(color);
        }
    }

    @Override
    public boolean isCollidingWith(RectF rect) {
        // Returns false until five transformed points exist.
        if (transformedPoints == null || transformedPoints.length < 5) {
            return false;
        }
        // 1. 构建五边形路径
        Path pentagonPath = new Path();
        pentagonPath.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        for (int i = 1; i < transformedPoints.length; i++) {
            pentagonPath.lineTo(transformedPoints[i].x, transformedPoints[i].y);
        }
        pentagonPath.close();
        // 2. 获取形状的边界矩形
        RectF shapeBounds = new RectF();
        pentagonPath.computeBounds(shapeBounds, true);
        // 3. 快速边界盒检测 - 如果指定矩形与形状边界没有相交，则一定不会碰撞
        if (!RectF.intersects(shapeBounds, rect)) {
            return false;
        }
        // 4. 精确碰撞检测 - 检查指定矩形是否与五边形区域相交
        Region shapeRegion = new Region();
        // The clip is two pixels larger on each side so that truncating to int does not cut off
        // edge pixels.
        Region clip = new Region(
                (int) shapeBounds.left - 2,
                (int) shapeBounds.top - 2,
                (int) shapeBounds.right + 2,
                (int) shapeBounds.bottom + 2
        );
        Region rectRegion = new Region(
                (int) rect.left,
                (int) rect.top,
                (int) rect.right,
                (int) rect.bottom
        );
        if (getMsShapeTransparentType() == MSShapeTransparentType.FULLY_TRANSPARENT) {
            // 创建一个新的Paint对象，只用于描边
            Paint strokePaint = new Paint(toDrawPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(toDrawPaint.getStrokeWidth());
            // 获取描边后的路径
            Path strokePath = new Path();
            // getFillPath turns the outline into the area the stroke covers, so a rectangle lying
            // wholly inside a hollow pentagon does not collide.
            strokePaint.getFillPath(pentagonPath, strokePath);
            // 将路径和裁剪区域设置给Region
            shapeRegion.setPath(strokePath, clip);
            // 获取指定矩形与形状的交集Region
            return shapeRegion.op(rectRegion, Region.Op.INTERSECT);
        } else {
            // Filled modes test against the whole interior.
            shapeRegion.setPath(pentagonPath, clip);
            // 获取指定矩形与形状的交集Region
            return shapeRegion.op(rectRegion, Region.Op.INTERSECT);
        }
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int previousWidth, int previousHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        // Same scaling as updateSizeAfterCanvasSizeChanged, but it divides by the given previous
        // size, e.g. origin drawer width 1000, previous width 500, drawer width 800 and origin x
        // 0.25 give 0.25 × 2 × 800 = 400.
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        //前后两次绘制区域变化系数
        float widthRadio = (float) getOriginDrawerSize().getWidth() / previousWidth;
        float heightRadio = (float) getOriginDrawerSize().getHeight() / previousHeight;
        // Only zero ratios and a zero drawer size stop the update.
        if (widthRadio == 0f || heightRadio == 0f || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }
        PointF[] originPoints = getOriginPoints();
        if (null != originPoints && originPoints.length == 5) {
            PointF pointF0 = originPoints[0];
            PointF pointF1 = originPoints[1];
            PointF pointF2 = originPoints[2];
            PointF pointF3 = originPoints[3];
            PointF pointF4 = originPoints[4];
            PointF pointF00 = new PointF(pointF0.x * widthRadio * drawerWidth, pointF0.y * heightRadio * drawerHeight);
            PointF pointF11 = new PointF(pointF1.x * widthRadio * drawerWidth, pointF1.y * heightRadio * drawerHeight);
            PointF pointF22 = new PointF(pointF2.x * widthRadio * drawerWidth, pointF2.y * heightRadio * drawerHeight);
            PointF pointF33 = new PointF(pointF3.x * widthRadio * drawerWidth, pointF3.y * heightRadio * drawerHeight);
            PointF pointF44 = new PointF(pointF4.x * widthRadio * drawerWidth, pointF4.y * heightRadio * drawerHeight);
            setPentagonPoints(pointF00, pointF11, pointF22, pointF33, pointF44);
            // Unlike updateSizeAfterCanvasSizeChanged, this maps the rescaled points through the
            // matrix so the hit tests stay current.
            transformEnd();
        }
    }

    @Override
    public void resetTransformState() {
        // Both matrices return to identity in place, but the transformed points and the path keep
        // their old values until transformEnd runs again.
        if (null != transformMatrix) {
            transformMatrix.reset();
        }
        if (null != relativeMatrix) {
            relativeMatrix.reset();
        }
    }

    /**
     * Empty body: the shape holds no children, so the call changes nothing.
     */
    @Override
    public void addChild(MSGraphic msGraphic) {

    }

    /**
     * Empty body: there is nothing to load or release.
     */
    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }
}
