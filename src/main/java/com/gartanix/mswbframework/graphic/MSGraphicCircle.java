/*
 * Models a circle on a whiteboard layer. It keeps a centre and radius in layer pixels, a Path
 * built from them, and a copy of both mapped through the transform matrix; the hit tests for
 * touches, regions and eraser rectangles read only that mapped copy. It also keeps the centre and
 * radius as fractions of the drawer size, so it can rebuild its geometry when the canvas is
 * resized. setCircle resets the mapped copy to the raw values, so clone, toGraphic and
 * updateFrame4CanvasSizeChanged call transformEnd afterwards to map them through the matrix again.
 * Drawing style is chosen at draw time from the transparency type.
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
import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSGraphicCircle extends MSGraphic4Shape implements MSShapeRecognizerInterface, MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {

    protected static final String TAG = "MSGraphicCircle";

    /**
     * Opacity from 0 to 255. onDraw applies it to the paint on every draw, and the
     * semi-transparent fill uses half of it.
     */
    private int alpha = 255;

    // 圆心坐标
    private float centerX;
    private float centerY;
    // 半径
    private float radius;

    // 比例：原点，以x原始比例为标准，原始宽的比例
    private float originCenterX;
    // 比例：原点，以y原始比例为标准，原始高的比例
    private float originCenterY;
    // 比例：对应原始宽高中较小值的比例
    private float originRadius;

    // 绘制路径
    private Path toDrawPath = new Path();

    // 修正之后的圆心坐标
    private float transformedCenterX;
    private float transformedCenterY;
    /**
     * Result of mapRadius on radius. It is read only by the hit tests, never by drawing.
     */
    private float transformedRadius;

    @Override
    public MSGraphic clone() {
        MSGraphicCircle circle = new MSGraphicCircle();
        // The id joins the source id, a clone counter and the last two digits of the current
        // millisecond time.
        circle.setId(this.getId() + "_c_" + this.generateCloneGraphicId() + System.currentTimeMillis() % 100);
        circle.setCircle(this.radius, this.centerX, this.centerY);
        circle.setStrokeColor(this.toDrawPaint.getColor());
        circle.setStrokeSize(this.toDrawPaint.getStrokeWidth());
        // The keys written by getProps are the same ones modify reads, so colour, fill, alpha and
        // transparency type carry over in one call.
        circle.modify(this.getProps());
        circle.setOriginLayerSize(this.getOriginLayerSize());
        circle.setOriginDrawerSize(this.getOriginDrawerSize());
        circle.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        // The origin setters divide their argument by the current drawer size, so the stored
        // fractions are multiplied back into pixels by the origin layer size before being passed
        // on.
        circle.setOriginRadius(this.getOriginRadius() * Math.min(this.getOriginLayerSize().getWidth(), this.getOriginLayerSize().getHeight()));
        circle.setOriginCenterX(this.getOriginCenterX() * this.getOriginLayerSize().getWidth());
        circle.setOriginCenterY(this.getOriginCenterY() * this.getOriginLayerSize().getHeight());
        circle.setTransformMatrix(this.getTransformMatrix());
        circle.setRelativeMatrix(this.getRelativeMatrix());
        // setCircle left the copy's mapped centre and radius equal to the raw ones, so they are
        // recomputed from the copied matrix here.
        circle.transformEnd();
        return circle;
    }

    /*
     * 获取到的边界可能需要做修正（具体是否需要修正看具体的实现），传递时已经经过matrix变换了
     */
    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        // The stroke width is padded onto every side after mapping, so the box covers the drawn
        // outline. For example, path bounds of 100..200 with stroke 4 and a 2x scale map to
        // 200..400, then grow to 192..408.
        float strokeSize = toDrawPaint.getStrokeWidth();
        {
            this.toDrawPath.computeBounds(rectF, true);
            if (this.getTransformMatrix() != null) {
                transformMatrix.mapRect(rectF);
                // mapRadius scales the stroke width by the matrix so the padding matches the
                // mapped path.
                strokeSize = transformMatrix.mapRadius(strokeSize);
            }
            rectF.left -= strokeSize;
            rectF.right += strokeSize;
            rectF.top -= strokeSize;
            rectF.bottom += strokeSize;
        }
        return rectF;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public Map<String, Object> getProps() {
        Map<String, Object> prop = super.getProps();
        // fill is true only for the FILL style. type stores the transparency enum's integer value,
        // which modify reads back through fromInt.
        prop.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        prop.put("fill", toDrawPaint.getStyle() == Paint.Style.FILL);
        prop.put("alpha", alpha);
        prop.put("type", getMsShapeTransparentType().getValue());
        return prop;
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_CIRCLE;
    }

    @Override
    public boolean intersect(PointF point, PointF preDragPoint) {
        // A hit on either the current point or the previous drag point counts, so a fast drag that
        // ends past the circle still registers.
        return MathUtils.isPointInCircle(point, transformedCenterX, transformedCenterY, transformedRadius) ||
            MathUtils.isPointInCircle(preDragPoint, transformedCenterX, transformedCenterY, transformedRadius);
    }

    @Override
    public boolean intersect(Region region) {
        // Only the centre, truncated to whole pixels, is tested. A region that overlaps the rim
        // but not the centre does not intersect.
        int x = (int) transformedCenterX;
        int y = (int) transformedCenterY;
        return region.contains(x, y);
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int wrapperWidth, int wrapperHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateSizeAfterCanvasSizeChanged -> " + this.getOriginDrawerSize());
        float scaleX;
        float scaleY;
        float newRadius;
        float newCenterX;
        float newCenterY;
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // Scale is this graphic's origin drawer size over the remote origin drawer size. It is
        // computed before the zero checks; float division by zero does not throw, and the guard
        // below skips any case with a zero divisor.
        scaleX = (float) this.getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        scaleY = (float) this.getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() != 0 && GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() != 0 && scaleX != 0 && scaleY != 0 && drawerWidth != 0 && drawerHeight != 0) {
            float originCenterX = this.getOriginCenterX();
            float originCenterY = this.getOriginCenterY();
            // The centre scales with the wrapper size, but the radius below uses the drawer size
            // and the smaller axis so the shape stays round. For example, originRadius 0.1 on an
            // 800x600 drawer at scale 1 gives a radius of 60.
            newCenterX = originCenterX * wrapperWidth * scaleX;
            newCenterY = originCenterY * wrapperHeight * scaleY;
            newRadius = this.getOriginRadius() * Math.min(drawerWidth * scaleX, drawerHeight * scaleY);
            // setCircle also resets the hit-test copy to these raw values.
            this.setCircle(newRadius, newCenterX, newCenterY);
        }
    }

    @Override
    public void modify(Map<String, Object> changeProp) {
        super.modify(changeProp);
        // 颜色
        if (changeProp.containsKey("color")) {
            // If the colour cannot be parsed it falls back to -1. All three paints get the colour
            // because each transparency type draws with a different paint.
            int color = Utils.parseColor(changeProp.get("color"), -1);
            this.toDrawPaint.setColor(color);
            this.strokePaint.setColor(color);
            this.fillPaint.setColor(color);
        }
        if (changeProp.containsKey("fill")) {
            // The value must be a Boolean; unboxing any other type or null throws.
            boolean fill = (boolean) changeProp.get("fill");
            if (fill) {
                this.toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                this.toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }

        // 颜色类型
        if (changeProp.containsKey("type")) {
            this.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) changeProp.get("type")));
        }
        if (changeProp.containsKey("alpha")) {
            // The value is unboxed as an int, and nothing here clamps it to 0..255.
            this.alpha = (int) changeProp.get("alpha");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (toDrawPaint == null) {
            return;
        }
        // The style is forced per transparency type on every draw, so for FULLY_TRANSPARENT and
        // SOLID the fill flag from modify is overridden.
        int alpha = this.alpha;
        // The colour is read before any setAlpha call, and the semi-transparent case recolours its
        // own paints from it.
        int color = toDrawPaint.getColor();
        switch (getMsShapeTransparentType()) {
            case FULLY_TRANSPARENT:
                toDrawPaint.setStyle(Paint.Style.STROKE);
                toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
            case SEMI_TRANSPARENT:
                fillPaint.setColor(color);
                // The fill gets half the opacity and the outline gets the full value. For example,
                // alpha 255 gives a fill of 127; the clamp keeps the result in 0..255.
                fillPaint.setAlpha(Math.min(255, Math.max(0, (int) (alpha * 0.5f))));
                strokePaint.setColor(color);
                strokePaint.setAlpha(alpha);
                // The fill is drawn first so the outline sits on top of it.
                canvas.drawPath(toDrawPath, fillPaint);
                canvas.drawPath(toDrawPath, strokePaint);
                break;
            case SOLID:
                toDrawPaint.setStyle(Paint.Style.FILL);
                toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
        }
    }

    public void setCircle(float radius, float centerX, float centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.transformedRadius = radius;
        this.transformedCenterX = centerX;
        this.transformedCenterY = centerY;

        // The path is cleared before adding the circle. Without the reset, every call would add
        // one more circle to the same path.
        toDrawPath.reset();
        toDrawPath.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CCW);
    }

    public void setStrokeColor(int color) {
        toDrawPaint.setColor(color);
    }

    public void setStrokeSize(float size) {
        // strokePaint is also updated because the semi-transparent case outlines with it rather
        // than toDrawPaint.
        toDrawPaint.setStrokeWidth(size);
        strokePaint.setStrokeWidth(size);
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void transformEnd() {
        // With no matrix, the mapped values keep whatever setCircle last wrote.
        float[] point = {centerX, centerY};
        if (this.getTransformMatrix() != null) {
            // mapRadius gives the mean radius after mapping, so a non-uniform scale yields one
            // averaged radius for hit testing.
            transformedRadius = transformMatrix.mapRadius(radius);
            transformMatrix.mapPoints(point);
            transformedCenterX = point[0];
            transformedCenterY = point[1];
        }
    }

    @Override
    public void addChild(MSGraphic child) {
        // A child already in the list is skipped, so attachParent never runs twice for it.
        if (childList.contains(child)) {
            // 如果已经有了child，不再加入
            return;
        }
        childList.add(child);
        child.attachParent(this);
    }

    @Override
    public int getGraphicColor() {
        if (toDrawPaint == null) {
            // -1 is returned when there is no paint.
            return -1;
        }
        return toDrawPaint.getColor();
    }

    @Override
    public void setGraphicColor(int newColor) {
        if (toDrawPaint != null) {
            toDrawPaint.setColor(newColor);
            // fillPaint and strokePaint are recoloured together with toDrawPaint, in the same way
            // as modify.
            fillPaint.setColor(newColor);
            strokePaint.setColor(newColor);
        }
    }

    @Override
    public boolean isCollidingWith(RectF rect) {
        return isTouchRectIntersectWithCircle(rect);
    }

    // 对于MSShapeTransparentType.FULLY_TRANSPARENT 类型的Graphic
    // 需要考虑中空情况
    public boolean isTouchRectIntersectWithCircle(RectF rect) {
        float circleCenterX = transformedCenterX;
        float circleCenterY = transformedCenterY;
        float radius = transformedRadius;
        // The centre and radius are the matrix-mapped values, but the stroke width is the raw
        // paint width.
        float strokeWidth = toDrawPaint.getStrokeWidth();

        // Half the stroke lies outside the path. For example, radius 50 with stroke 10 gives an
        // outer radius of 55 and an inner radius of 45.
        float outerRadius = radius + strokeWidth / 2;

        if (this.getMsShapeTransparentType() != MSShapeTransparentType.FULLY_TRANSPARENT) {
            // 非中空情况的处理

            RectF circleRect = new RectF(
                circleCenterX - outerRadius,
                circleCenterY - outerRadius,
                circleCenterX + outerRadius,
                circleCenterY + outerRadius
            );

            // 快速排除不可能相交的情况
            if (!RectF.intersects(circleRect, rect)) {
                // The box around the outer circle is a cheap reject before any distance maths.
                return false;
            }

            // 检查矩形的四个角点
            PointF[] points = {
                new PointF(rect.left, rect.top),
                new PointF(rect.right, rect.top),
                new PointF(rect.right, rect.bottom),
                new PointF(rect.left, rect.bottom)
            };

            for (PointF p : points) {
                float dx = p.x - circleCenterX;
                float dy = p.y - circleCenterY;
                if (dx * dx + dy * dy <= outerRadius * outerRadius) {
                    // A corner inside the outer circle is a hit straight away.
                    return true;
                }
            }

            // 检查圆心到矩形的最近距离
            float nearestX = Math.max(rect.left, Math.min(circleCenterX, rect.right));
            // Clamping the centre into the rect gives the rect point nearest the centre. For
            // example, rect 0..10 by 0..10 and centre (20,5) give nearest (10,5) at distance 10, a
            // hit when the outer radius is 15. A centre inside the rect gives distance 0.
            float nearestY = Math.max(rect.top, Math.min(circleCenterY, rect.bottom));
            float deltaX = circleCenterX - nearestX;
            float deltaY = circleCenterY - nearestY;

            return (deltaX * deltaX + deltaY * deltaY) <= outerRadius * outerRadius;
        }

        // 处理中空情况
        float innerRadius = Math.max(0, radius - strokeWidth / 2);

        // 检查矩形的四个角点
        PointF[] points = {
            new PointF(rect.left, rect.top),
            new PointF(rect.right, rect.top),
            new PointF(rect.right, rect.bottom),
            new PointF(rect.left, rect.bottom)
        };

        // Records whether any corner lies on or beyond the inner radius. Without such a corner,
        // the rect lies entirely inside the hole.
        boolean cornerOutsideInner = false;
        for (PointF p : points) {
            float dx = p.x - circleCenterX;
            float dy = p.y - circleCenterY;
            float distSquared = dx * dx + dy * dy;

            // 如果点在外圆内且在内圆外，则认为相交
            if (distSquared <= outerRadius * outerRadius &&
                distSquared >= innerRadius * innerRadius) {
                // A corner lying in the ring between the inner and outer radii touches the stroke.
                return true;
            }
            // This can be set by a corner that is beyond the outer radius too, which covers rects
            // that straddle the ring.
            if (distSquared >= innerRadius * innerRadius) {
                cornerOutsideInner = true;
            }
        }

        // 检查圆心到矩形的最近距离
        float nearestX = Math.max(rect.left, Math.min(circleCenterX, rect.right));
        float nearestY = Math.max(rect.top, Math.min(circleCenterY, rect.bottom));
        float deltaX = circleCenterX - nearestX;
        float deltaY = circleCenterY - nearestY;
        // For example, radius 50 and stroke 10 centred at the origin: rect -5..5 by -5..5 has all
        // corners about 7 away, which is inside the hole, so it misses. Rect -100..100 by -5..5
        // has corners about 100 away, which sets the flag, and nearest distance 0, so it hits.
        float distSquared = deltaX * deltaX + deltaY * deltaY;

        // The ring is hit when the rect comes within the outer circle and some corner lies outside
        // the inner one, as for a rect that crosses or holds the ring with no corner on it.
        return distSquared <= outerRadius * outerRadius && cornerOutsideInner;
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int newWidth, int newHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "updateFrame4CanvasSizeChanged");
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // Scale here is the origin drawer size over the new canvas size.
        float scaleX = (float) this.getOriginDrawerSize().getWidth() / newWidth;
        float scaleY = (float) this.getOriginDrawerSize().getHeight() / newHeight;
        if (scaleX == 0 || scaleY == 0 || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }
        float originCenterX = this.getOriginCenterX();
        float originCenterY = this.getOriginCenterY();
        // Both centre and radius are derived from the current drawer size, unlike
        // updateSizeAfterCanvasSizeChanged, which scales the centre by the wrapper size.
        float newCenterX = originCenterX * drawerWidth * scaleX;
        float newCenterY = originCenterY * drawerHeight * scaleY;
        float newRadius = this.getOriginRadius() * Math.min(drawerWidth * scaleX, drawerHeight * scaleY);
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i",
            "w -> " + newWidth
                + " h -> " + newHeight
                + " drawerWidth -> " + drawerWidth
                + " drawerHeight -> " + drawerHeight
                + " scaleX -> " + scaleX
                + " scaleY -> " + scaleY
                + " newRadius -> " + newRadius
                + " newCenterX -> " + newCenterX
                + " newCenterY -> " + newCenterY
                + " getOriginCenterX - > " + this.getOriginCenterX()
                + " getOriginCenterY -> " + this.getOriginCenterY()
                + " getOriginDrawerSize -> " + getOriginDrawerSize().toString());
        setCircle(newRadius, newCenterX, newCenterY);
        // This maps the freshly set centre and radius through the transform matrix again.
        transformEnd();
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "transformMatrix -> " + this.transformMatrix);
    }

    public float getOriginCenterX() {
        return originCenterX;
    }

    public void setOriginCenterX(float originX) {
        // Stored as a fraction of the current drawer width. For example, 200 on an 800-wide drawer
        // is stored as 0.25.
        this.originCenterX = originX / GlobalDataManager.getInstance().getDrawerWidth();
    }

    public float getOriginCenterY() {
        return originCenterY;
    }

    public void setOriginCenterY(float originCenterY) {
        // Stored as a fraction of the current drawer height, in the same way as the x value.
        this.originCenterY = originCenterY / GlobalDataManager.getInstance().getDrawerHeight();
    }

    public float getOriginRadius() {
        return originRadius;
    }

    public void setOriginRadius(float originRadius) {
        // Stored as a fraction of the smaller drawer side. For example, 60 on an 800x600 drawer is
        // stored as 0.1.
        this.originRadius = originRadius / Math.min(GlobalDataManager.getInstance().getDrawerWidth(), GlobalDataManager.getInstance().getDrawerHeight());
    }

    public void resetTransformState() {
        // Both matrices go back to identity in place. The mapped hit-test values are left
        // unchanged until transformEnd runs.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public void toGraphic(ShapeInfo shapeInfo) {
        // Without a centre nothing changes, not even the stroke.
        if (shapeInfo.center == null) {
            return;
        }
        float centerX = shapeInfo.center.x;
        float centerY = shapeInfo.center.y;
        float radius = shapeInfo.radius;
        this.setStrokeSize(shapeInfo.stroke);
        // Recognised shapes always become hollow outlines. Stroke and type are applied before the
        // radius check, so a zero or negative radius still changes them but leaves the geometry
        // alone.
        this.setMsShapeTransparentType(MSShapeTransparentType.FULLY_TRANSPARENT);
        if (radius <= 0) {
            return;
        }
        this.setCircle(radius, centerX, centerY);
        this.transformEnd();
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {
    }

    @Override
    public String toString() {
        // This lists inherited state, such as matrices, paints and parent links, along with the
        // circle's own raw, origin-fraction and mapped geometry.
        return "MSGraphicCircle{" +
            "graphicId='" + graphicId + '\'' +
            ", parentGraphicId='" + parentGraphicId + '\'' +
            ", index=" + index +
            ", isAvailable=" + isAvailable +
            ", isReleased=" + isReleased +
            ", isSelected=" + isSelected +
            ", isOperationRunning=" + isOperationRunning +
            ", layer=" + layer +
            ", childList=" + childList +
            ", mParent=" + mParent +
            ", offsetMatrix=" + offsetMatrix +
            ", originParentOffSetX=" + originParentOffSetX +
            ", originParentOffSetY=" + originParentOffSetY +
            ", originLayerSize=" + originLayerSize +
            ", originDrawerSize=" + originDrawerSize +
            ", totalMatrix=" + totalMatrix +
            ", transformMatrix=" + transformMatrix +
            ", relativeMatrix=" + relativeMatrix +
            ", toDrawPaint=" + toDrawPaint +
            ", strokeSize=" + strokeSize +
            ", fillPaint=" + fillPaint +
            ", strokePaint=" + strokePaint +
            ", alpha=" + alpha +
            ", centerX=" + centerX +
            ", centerY=" + centerY +
            ", radius=" + radius +
            ", originCenterX=" + originCenterX +
            ", originCenterY=" + originCenterY +
            ", originRadius=" + originRadius +
            ", toDrawPath=" + toDrawPath +
            ", transformedCenterX=" + transformedCenterX +
            ", transformedCenterY=" + transformedCenterY +
            ", transformedRadius=" + transformedRadius +
            '}';
    }
}
