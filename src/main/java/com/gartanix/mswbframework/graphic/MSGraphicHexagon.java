/*
 * Implements a six-sided whiteboard shape that keeps its vertices in three parallel arrays: point
 * holds the current drawer coordinates and builds toDrawPath, transformedPoints holds point mapped
 * through transformMatrix for hit tests, and originPoint is the base for rescaling.
 * setHexagonPoint rebuilds the path and resets transformedPoints to the raw vertices, so
 * transformEnd must run after it whenever a transform matrix is set. Color, fill, alpha and
 * transparency type travel as a property map through getProps and modify, and onDraw picks paints
 * by the transparency type. On canvas size changes, vertices are recomputed from originPoint.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class MSGraphicHexagon extends MSGraphic4Shape implements MSAutoUpdateColorInterface, MSErasureIntersectsInterface, MSAutoChangeGraphicFrameInterface {
    /**
     * Opacity 0–255 kept apart from the paint color; onDraw writes it onto the chosen paints on
     * every draw, overriding whatever alpha the color carried.
     */
    private int alpha = 255;
    /**
     * Current vertices in drawing order; all six entries stay null until setHexagonPoint runs.
     */
    private PointF[] point = new PointF[6];
    /**
     * Base vertices that both canvas-resize methods multiply by a scale factor and the current
     * drawer size to rebuild point.
     */
    private PointF[] originPoint = new PointF[6];
    /**
     * Vertices after the transform matrix, read by intersect and isCollidingWith; they equal point
     * until transformEnd maps them.
     */
    private PointF[] transformedPoints = new PointF[6];
    /**
     * Closed outline built from the untransformed point array; getBound maps its bounds through
     * the matrix instead of the path itself.
     */
    private Path toDrawPath = new Path();

    /**
     * 需对原始和变化后的图形进行深度克隆
     */
    @Override
    public MSGraphicHexagon clone() {
        // setHexagonPoint must come before transformEnd, which reads point and fills
        // transformedPoints. modify runs after setStrokeColor, so a "color" prop wins. The id is
        // the source id plus "_c_", a generated id and the current millis mod 100 (0–99). Both
        // point setters copy coordinates into new PointF objects, so the clone shares no vertex
        // objects with this shape.
        MSGraphicHexagon cloneHexagon = new MSGraphicHexagon();
        cloneHexagon.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        cloneHexagon.setHexagonPoint(this.getPoints()[0], this.getPoints()[1], this.getPoints()[2], this.getPoints()[3], this.getPoints()[4], this.getPoints()[5]);
        cloneHexagon.setStrokeColor(this.getStrokeColor());
        cloneHexagon.setStrokeSize(this.getStrokeSize());
        cloneHexagon.setTransformMatrix(this.getTransformMatrix());
        cloneHexagon.modify(this.getProps());
        cloneHexagon.setOriginLayerSize(this.getOriginLayerSize());
        cloneHexagon.setOriginDrawerSize(this.getOriginDrawerSize());
        cloneHexagon.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        cloneHexagon.setHexagonOriginPoint(this.getOriginPoint()[0], this.getOriginPoint()[1], this.getOriginPoint()[2], this.getOriginPoint()[3], this.getOriginPoint()[4], this.getOriginPoint()[5]);
        cloneHexagon.setRelativeMatrix(this.getRelativeMatrix());
        cloneHexagon.transformEnd();
        return cloneHexagon;
    }

    /**
     * Takes the untransformed path bounds, maps them and the stroke width through the transform
     * matrix, then pads each side by 2.5 stroke widths. Example: bounds 10..50 with stroke 4 and
     * no matrix give 0..60.
     */
    @Override
    public RectF getBound() {
        RectF bound = new RectF();
        toDrawPath.computeBounds(bound, true);
        float sw = toDrawPaint.getStrokeWidth();
        // The null test goes through the getter, but the mapping uses the transformMatrix field
        // directly.
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(bound);
            sw = transformMatrix.mapRadius(sw);
        }
        bound.left -= sw * 2.5f;
        bound.right += sw * 2.5f;
        bound.top -= sw * 2.5f;
        bound.bottom += sw * 2.5f;
        return bound;
    }

    public PointF[] getPoints() {
        return point;
    }

    public PointF[] getOriginPoint() {
        return originPoint;
    }

    /**
     * Adds this shape's keys to the superclass map. "fill" is true only for FILL style, and onDraw
     * resets that style for FULLY_TRANSPARENT and SOLID, so the value reflects the last draw.
     */
    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> props = super.getProps();
        props.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        props.put("fill", toDrawPaint.getStyle() == Paint.Style.FILL);
        props.put("alpha", alpha);
        props.put("type", getMsShapeTransparentType().getValue());
        return props;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return toDrawPaint.getStrokeWidth();
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_HEXAGON;
    }

    /**
     * Fills a region with the transformed polygon, clipped to getBound truncated to ints, and
     * tests only the two segment endpoints. It returns true if either endpoint falls inside the
     * polygon.
     */
    @Override
    public boolean intersect(PointF p1, PointF p2) {
        Path p = new Path();
        p.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        p.lineTo(transformedPoints[1].x, transformedPoints[1].y);
        p.lineTo(transformedPoints[2].x, transformedPoints[2].y);
        p.lineTo(transformedPoints[3].x, transformedPoints[3].y);
        p.lineTo(transformedPoints[4].x, transformedPoints[4].y);
        p.lineTo(transformedPoints[5].x, transformedPoints[5].y);
        RectF rectF = getBound();
        Region region = new Region();
        Region setRegion = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        region.setPath(p, setRegion);

        if (region.contains((int) p1.x, (int) p1.y)) {
            return true;
        } else return region.contains((int) p2.x, (int) p2.y);
    }


    /**
     * Returns true as soon as any transformed vertex, truncated to int pixels, lies in the given
     * region; vertices are checked in order 0 to 5.
     */
    @Override
    public boolean intersect(Region region) {
        for (byte i = 0; i < transformedPoints.length; i++) {
            if (region.contains((int) transformedPoints[i].x, (int) transformedPoints[i].y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each key is applied only if present. "fill" must hold a Boolean and "type" and "alpha" an
     * Integer; other types throw ClassCastException, and a null value throws NullPointerException
     * on unboxing.
     */
    @Override
    public void modify(Map<String, Object> map) {
        super.modify(map);
        if (map.containsKey("color")) {
            // Falls back to -1 when the value cannot be parsed; the color goes to all three paints
            // so every draw mode uses it.
            int strokeColor = Utils.parseColor(map.get("color"), -1);
            toDrawPaint.setColor(strokeColor);
            strokePaint.setColor(strokeColor);
            fillPaint.setColor(strokeColor);
        }
        if (map.containsKey("fill")) {
            boolean isFill = (boolean) map.get("fill");
            if (isFill) {
                toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }

        if (map.containsKey("type")) {
            setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) map.get("type")));
        }

        if (map.containsKey("alpha")) {
            alpha = (int) map.get("alpha");
        }
    }

    /**
     * New vertex = origin × (local origin drawer size / remote origin drawer size) × current
     * drawer size. Example: origin width 800, remote 1600 gives scale 0.5; with current width
     * 1000, origin x 0.2 becomes 100. transformEnd is not called, so transformedPoints end up
     * equal to the new raw points.
     */
    @Override
    public void updateSizeAfterCanvasSizeChanged(int canvasWidth, int canvasHeight) {
        // 适配内容进行更新。
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        int current_width = GlobalDataManager.getInstance().getDrawerWidth();
        int current_height = GlobalDataManager.getInstance().getDrawerHeight();
        float scaleWidth = (float) getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float scaleHeight = (float) getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        // The divisions above run before this check; float division by zero yields infinity or NaN
        // rather than throwing. The method then returns with the vertices unchanged.
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || scaleWidth == 0 || scaleHeight == 0) {
            return;
        }
        // With a zero current drawer size the vertices are left as they were.
        if (current_width != 0 && current_height != 0) {

            PointF[] originPoint = getOriginPoint();
            if (originPoint != null && originPoint.length == 6) {
                PointF temp_0 = originPoint[0];
                PointF temp_1 = originPoint[1];
                PointF temp_2 = originPoint[2];
                PointF temp_3 = originPoint[3];
                PointF temp_4 = originPoint[4];
                PointF temp_5 = originPoint[5];
                setHexagonPoint(new PointF(temp_0.x * scaleWidth * current_width, temp_0.y * scaleHeight * current_height),
                        new PointF(temp_1.x * scaleWidth * current_width, temp_1.y * scaleHeight * current_height),
                        new PointF(temp_2.x * scaleWidth * current_width, temp_2.y * scaleHeight * current_height),
                        new PointF(temp_3.x * scaleWidth * current_width, temp_3.y * scaleHeight * current_height),
                        new PointF(temp_4.x * scaleWidth * current_width, temp_4.y * scaleHeight * current_height),
                        new PointF(temp_5.x * scaleWidth * current_width, temp_5.y * scaleHeight * current_height));

            }

        }
    }

    /**
     * FULLY_TRANSPARENT strokes the outline only. SEMI_TRANSPARENT fills at half alpha, then
     * strokes at full alpha on top: alpha 200 gives fill 100 and stroke 200. SOLID fills. Each
     * branch sets toDrawPaint's style, and that style persists after the draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (toDrawPaint == null || toDrawPath == null) {
            return;
        }
        int alpha1 = alpha;
        int color = toDrawPaint.getColor();
        switch (getMsShapeTransparentType()) {
            case FULLY_TRANSPARENT:
                toDrawPaint.setStyle(Paint.Style.STROKE);
                toDrawPaint.setAlpha(alpha1);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
            case SEMI_TRANSPARENT:
                fillPaint.setColor(color);
                // The clamp keeps the halved value within 0–255 even if alpha was set outside that
                // range through modify.
                fillPaint.setAlpha(Math.min(255, Math.max(0, (int) (alpha1 * 0.5f))));
                strokePaint.setColor(color);
                strokePaint.setAlpha(alpha1);
                canvas.drawPath(toDrawPath, fillPaint);
                canvas.drawPath(toDrawPath, strokePaint);
                break;
            case SOLID:
                toDrawPaint.setStyle(Paint.Style.FILL);
                toDrawPaint.setAlpha(alpha1);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
        }


    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    @Override
    public void addChild(MSGraphic graphic) {

    }

    /**
     * Copies each argument's coordinates, so later changes to the caller's PointF objects do not
     * move the shape. A null argument throws NullPointerException. Overwrites transformedPoints
     * with the raw values, dropping any earlier mapping until transformEnd runs.
     */
    public void setHexagonPoint(PointF point1, PointF point2, PointF point3, PointF point4, PointF point5, PointF point6) {
        point[0] = new PointF(point1.x, point1.y);
        point[1] = new PointF(point2.x, point2.y);
        point[2] = new PointF(point3.x, point3.y);
        point[3] = new PointF(point4.x, point4.y);
        point[4] = new PointF(point5.x, point5.y);
        point[5] = new PointF(point6.x, point6.y);

        transformedPoints[0] = new PointF(point1.x, point1.y);
        transformedPoints[1] = new PointF(point2.x, point2.y);
        transformedPoints[2] = new PointF(point3.x, point3.y);
        transformedPoints[3] = new PointF(point4.x, point4.y);
        transformedPoints[4] = new PointF(point5.x, point5.y);
        transformedPoints[5] = new PointF(point6.x, point6.y);

        // The path is reset and closed so the last vertex joins the first and no segments from the
        // old shape remain.
        toDrawPath.reset();
        toDrawPath.moveTo(point[0].x, point[0].y);
        toDrawPath.lineTo(point[1].x, point[1].y);
        toDrawPath.lineTo(point[2].x, point[2].y);
        toDrawPath.lineTo(point[3].x, point[3].y);
        toDrawPath.lineTo(point[4].x, point[4].y);
        toDrawPath.lineTo(point[5].x, point[5].y);
        toDrawPath.close();
    }

    /**
     * Copies coordinates into originPoint only; the drawn path and hit-test points do not change.
     */
    public void setHexagonOriginPoint(PointF point1, PointF point2, PointF point3, PointF point4, PointF point5, PointF point6) {
        originPoint[0] = new PointF(point1.x, point1.y);
        originPoint[1] = new PointF(point2.x, point2.y);
        originPoint[2] = new PointF(point3.x, point3.y);
        originPoint[3] = new PointF(point4.x, point4.y);
        originPoint[4] = new PointF(point5.x, point5.y);
        originPoint[5] = new PointF(point6.x, point6.y);
    }

    /**
     * Sets only toDrawPaint; setGraphicColor and modify also update fillPaint and strokePaint,
     * while SEMI_TRANSPARENT drawing copies this color into them at draw time.
     */
    public void setStrokeColor(int colorInt) {
        toDrawPaint.setColor(colorInt);
    }

    /**
     * The width goes to toDrawPaint and strokePaint; fillPaint is not changed.
     */
    public void setStrokeSize(float size) {
        toDrawPaint.setStrokeWidth(size);
        strokePaint.setStrokeWidth(size);
    }

    /**
     * Snapshots draw through the inherited draw path, the same as on-screen rendering.
     */
    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    /**
     * Flattens the vertices into x,y pairs because Matrix.mapPoints maps a float array in place.
     * With a null matrix, transformedPoints keep what setHexagonPoint last stored.
     */
    @Override
    public void transformEnd() {
        float[] hexagon = new float[12];
        hexagon[0] = point[0].x;
        hexagon[1] = point[0].y;
        hexagon[2] = point[1].x;
        hexagon[3] = point[1].y;
        hexagon[4] = point[2].x;
        hexagon[5] = point[2].y;
        hexagon[6] = point[3].x;
        hexagon[7] = point[3].y;
        hexagon[8] = point[4].x;
        hexagon[9] = point[4].y;
        hexagon[10] = point[5].x;
        hexagon[11] = point[5].y;
        if (transformMatrix != null) {
            transformMatrix.mapPoints(hexagon);
            transformedPoints[0] = new PointF(hexagon[0], hexagon[1]);
            transformedPoints[1] = new PointF(hexagon[2], hexagon[3]);
            transformedPoints[2] = new PointF(hexagon[4], hexagon[5]);
            transformedPoints[3] = new PointF(hexagon[6], hexagon[7]);
            transformedPoints[4] = new PointF(hexagon[8], hexagon[9]);
            transformedPoints[5] = new PointF(hexagon[10], hexagon[11]);
        }
    }

    /**
     * White is returned when there is no paint to read.
     */
    @Override
    public int getGraphicColor() {
        if (toDrawPaint == null) {
            return Color.WHITE;
        } else {
            return toDrawPaint.getColor();
        }
    }

    @Override
    public void setGraphicColor(int color) {
        // All three paints get the color so every transparency mode draws it.
        if (null != toDrawPaint) {
            toDrawPaint.setColor(color);
            fillPaint.setColor(color);
            strokePaint.setColor(color);
        }
    }

    /**
     * Resets both matrices to identity in place; transformedPoints keep their earlier mapped
     * values until transformEnd runs again.
     */
    @Override
    public void resetTransformState() {
        if (null != transformMatrix) {
            transformMatrix.reset();
        }

        if (null != relativeMatrix) {
            relativeMatrix.reset();
        }
    }

    /**
     * Builds the closed transformed polygon and first rejects any rect outside its bounds. For
     * FULLY_TRANSPARENT only the stroke outline counts, at least 10 px wide, so stroke 3 is tested
     * as 10. Other types test the filled area. Region.op returns true when the intersection is
     * non-empty.
     */
    @Override
    public boolean isCollidingWith(RectF rect) {
        if (transformedPoints == null || transformedPoints.length != 6) {
            return false;
        }

        Path path = new Path();
        path.moveTo(transformedPoints[0].x, transformedPoints[0].y);
        for (int i = 1; i < 6; i++) {
            path.lineTo(transformedPoints[i].x, transformedPoints[i].y);
        }
        path.close();

        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);

        if (!RectF.intersects(pathBounds, rect)) {
            return false;
        }

        if (getMsShapeTransparentType() == MSShapeTransparentType.FULLY_TRANSPARENT) {
            Paint strokeMaskPaint = new Paint(toDrawPaint);
            strokeMaskPaint.setStyle(Paint.Style.STROKE);
            strokeMaskPaint.setStrokeWidth(Math.max(10f, toDrawPaint.getStrokeWidth()));

            Path strokePath = new Path();
            strokeMaskPaint.getFillPath(path, strokePath);

            // The clip region is the path bounds widened by 1 px on every side so that truncating
            // to int does not cut off edge pixels.
            Region pathRegion = new Region((int) pathBounds.left - 1, (int) pathBounds.top - 1, (int) pathBounds.right + 1, (int) pathBounds.bottom + 1);
            Region strokeRegion = new Region();
            strokeRegion.setPath(strokePath, pathRegion);
            return strokeRegion.op(new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom), Region.Op.INTERSECT);
        } else {
            Region pathRegion = new Region((int) pathBounds.left - 1, (int) pathBounds.top - 1, (int) pathBounds.right + 1, (int) pathBounds.bottom + 1);
            Region fullPathRegion = new Region();
            fullPathRegion.setPath(path, pathRegion);
            return fullPathRegion.op(new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom), Region.Op.INTERSECT);
        }
    }

    /**
     * Same rescaling as updateSizeAfterCanvasSizeChanged, but the scale divides by the passed
     * canvas size: origin width 1000 on canvas 500 gives scale 2, so origin x 0.1 at current width
     * 800 becomes 160.
     */
    @Override
    public void updateFrame4CanvasSizeChanged(int canvasWidth, int canvasHeight) {
        // 适配内容进行更新。
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        int current_width = GlobalDataManager.getInstance().getDrawerWidth();
        int current_height = GlobalDataManager.getInstance().getDrawerHeight();
        float scaleWidth = (float) getOriginDrawerSize().getWidth() / canvasWidth;
        float scaleHeight = (float) getOriginDrawerSize().getHeight() / canvasHeight;
        if (scaleWidth == 0 || scaleHeight == 0) {
            return;
        }
        if (current_width != 0 && current_height != 0) {

            PointF[] originPoint = getOriginPoint();
            if (originPoint != null && originPoint.length == 6) {
                PointF temp_0 = originPoint[0];
                PointF temp_1 = originPoint[1];
                PointF temp_2 = originPoint[2];
                PointF temp_3 = originPoint[3];
                PointF temp_4 = originPoint[4];
                PointF temp_5 = originPoint[5];
                setHexagonPoint(new PointF(temp_0.x * scaleWidth * current_width, temp_0.y * scaleHeight * current_height),
                        new PointF(temp_1.x * scaleWidth * current_width, temp_1.y * scaleHeight * current_height),
                        new PointF(temp_2.x * scaleWidth * current_width, temp_2.y * scaleHeight * current_height),
                        new PointF(temp_3.x * scaleWidth * current_width, temp_3.y * scaleHeight * current_height),
                        new PointF(temp_4.x * scaleWidth * current_width, temp_4.y * scaleHeight * current_height),
                        new PointF(temp_5.x * scaleWidth * current_width, temp_5.y * scaleHeight * current_height));
                // Re-maps the new vertices through the transform matrix so hit tests match the
                // rescaled shape.
                transformEnd();

            }

        }
    }
}
