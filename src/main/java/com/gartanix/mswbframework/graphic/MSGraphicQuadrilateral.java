/*
 * Draws a four-cornered shape from four points and answers erase and collision tests against it.
 * setQuadrilateralPoint copies the corners into point and transformedPoints and rebuilds the
 * closed toDrawPath that onDraw paints; transformEnd then replaces transformedPoints with the
 * corners mapped through the transform matrix, and the hit tests read only transformedPoints.
 * originPoint keeps a separate base copy of the corners that the two resize methods scale into
 * current drawing coordinates. Colour, fill style, alpha and transparency type travel as a
 * property map through modify and getProps, and clone rebuilds a copy from that map and the
 * getters.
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

public class MSGraphicQuadrilateral extends MSGraphic4Shape implements MSAutoUpdateColorInterface, MSErasureIntersectsInterface , MSAutoChangeGraphicFrameInterface {
    /**
     * Opacity from 0 to 255 applied in onDraw, set from the "alpha" property.
     */
    private int alpha = 255;
    /**
     * Untransformed corners in the order left-top, right-top, right-bottom, left-bottom, as
     * setQuadrilateralPoint names them; toDrawPath is built from these.
     */
    private PointF[] point = new PointF[4];
    /**
     * Base corners that the resize methods scale, so repeated resizes start from the same values
     * rather than from already scaled corners.
     */
    private PointF[] originPoint = new PointF[4];

    /**
     * Corners after the transform matrix; they equal point until transformEnd runs with a non-null
     * matrix.
     */
    private PointF[] transformedPoints = new PointF[4];

    private MSShapeTransparentType msShapeTransparentType = MSShapeTransparentType.SOLID;

    private Path toDrawPath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        if (toDrawPaint == null || toDrawPath == null) return;

        int alpha = this.alpha;
        int color = toDrawPaint.getColor();

        // SOLID fills the path, FULLY_TRANSPARENT draws only its outline, and SEMI_TRANSPARENT
        // draws both with separate paints.
        switch (getMsShapeTransparentType()) {
            case SOLID:
                // Setting the style changes toDrawPaint itself, so after a draw the "fill" value
                // reported by getProps follows the transparency type.
                toDrawPaint.setStyle(Paint.Style.FILL);
                toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
            case SEMI_TRANSPARENT:
                fillPaint.setColor(color);
                // The fill uses half the alpha, clamped to 0..255; for example alpha 200 gives a
                // fill of 100 while the outline keeps 200.
                fillPaint.setAlpha(Math.min(255, Math.max(0, (int)(alpha * 0.5f))));
                strokePaint.setColor(color);
                strokePaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, fillPaint);
                canvas.drawPath(toDrawPath, strokePaint);
                break;
            case FULLY_TRANSPARENT:
                toDrawPaint.setStyle(Paint.Style.STROKE);
                toDrawPaint.setAlpha(alpha);
                canvas.drawPath(toDrawPath, toDrawPaint);
                break;
        }
    }

    @Override
    public RectF getBound() {
        // Bounds of the untransformed path are mapped through the matrix when there is one, then
        // widened by twice the stroke width on every side; a 0..100 box with stroke 4 and no
        // matrix gives -8..108.
        RectF rectF = new RectF();
        toDrawPath.computeBounds(rectF, true);
        float size = toDrawPaint.getStrokeWidth();
        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(rectF);
            // mapRadius scales the stroke width by the matrix's scale so the margin grows with the
            // shape.
            size = transformMatrix.mapRadius(size);
        }
        rectF.left -= 2 * size;
        rectF.right += 2 * size;
        rectF.top -= 2 * size;
        rectF.bottom += 2 * size;
        return rectF;

    }

    @Override
    public void addChild(MSGraphic graphic) {

    }

    @Override
    public MSGraphic clone() {
        MSGraphicQuadrilateral quadrilateral = new MSGraphicQuadrilateral();
        // The copy gets a new id built from this id, a clone counter and the current milliseconds
        // modulo 100.
        quadrilateral.setId(this.getId() + "_c_" + generateCloneGraphicId() + (System.currentTimeMillis() % 100));
        quadrilateral.setQuadrilateralPoint(getPoints()[0], getPoints()[1], getPoints()[2], getPoints()[3]);
        quadrilateral.setStrokeColor(getStrokeColor());
        quadrilateral.setStrokeSize(getStrokeSize());
        quadrilateral.setTransformMatrix(getTransformMatrix());
        // Copies colour, type, fill, alpha and the parent's properties through the same map used
        // elsewhere.
        quadrilateral.modify(this.getProps());
        quadrilateral.setOriginLayerSize(this.getOriginLayerSize());
        quadrilateral.setOriginDrawerSize(this.getOriginDrawerSize());
        quadrilateral.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        quadrilateral.setQuadrilateralOriginPoint(this.getOriginPoint()[0], this.getOriginPoint()[1], this.getOriginPoint()[2], this.getOriginPoint()[3]);
        quadrilateral.setRelativeMatrix(getRelativeMatrix());
        // setQuadrilateralPoint reset transformedPoints to untransformed corners, so this maps
        // them through the copied matrix again.
        quadrilateral.transformEnd();
        return quadrilateral;
    }

    public PointF[] getPoints(){
        // Returns the live array; editing its points does not rebuild toDrawPath.
        return point;
    }

    public PointF[] getOriginPoint(){
        return originPoint;
    }

    @Override
    public Map<String, Object> getProps() {
        // Adds this shape's colour, fill flag, alpha and transparency type to the parent's map;
        // modify reads the same keys.
        Map<String, Object> props = super.getProps();
        props.put("color", Utils.toHexWithAlpha(toDrawPaint.getColor()));
        props.put("fill", toDrawPaint.getStyle() ==  Paint.Style.FILL);
        props.put("alpha", alpha);
        props.put("type", this.getMsShapeTransparentType().getValue());
        return props;
    }

    public int getStrokeColor() {
        return toDrawPaint.getColor();
    }

    public float getStrokeSize() {
        return this.strokeSize;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_QUADRILATERAL;
    }

    @Override
    public boolean intersect(PointF pointA, PointF pointB) {
        // Builds a path from the transformed corners and clips it to getBound as a Region; true
        // when either endpoint, truncated to int, lies inside.
        Path tempPath = new Path();
        tempPath.moveTo(this.transformedPoints[0].x, this.transformedPoints[0].y);
        tempPath.lineTo(this.transformedPoints[1].x, this.transformedPoints[1].y);
        tempPath.lineTo(this.transformedPoints[2].x, this.transformedPoints[2].y);
        tempPath.lineTo(this.transformedPoints[3].x, this.transformedPoints[3].y);

        RectF rectF = this.getBound();
        Region curRegion = new Region();
        curRegion.setPath(tempPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        if (curRegion.contains((int)pointA.x, (int)pointA.y))
            return true;
        if (curRegion.contains((int)pointB.x, (int)pointB.y))
            return true;
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        // True when any transformed corner, truncated to int, lies inside the given region.
        if (region.contains((int)this.transformedPoints[0].x, (int)this.transformedPoints[0].y))
            return true;
        if (region.contains((int)this.transformedPoints[1].x, (int)this.transformedPoints[1].y))
            return true;
        if (region.contains((int)this.transformedPoints[2].x, (int)this.transformedPoints[2].y))
            return true;
        if (region.contains((int)this.transformedPoints[3].x, (int)this.transformedPoints[3].y))
            return true;
        return false;
    }

    @Override
    public void modify(Map<String, Object> props) {
        // Parent properties are applied first, then this shape's keys.
        super.modify(props);

        if (props.containsKey("color")) {
            // Colour goes to all three paints so every transparency type draws with it;
            // Color.WHITE is passed as the fallback.
            int color = Utils.parseColor(props.get("color"), Color.WHITE);
            toDrawPaint.setColor(color);
            strokePaint.setColor(color);
            fillPaint.setColor(color);
        }

        if (props.containsKey("type")) {
            // The "type" and "alpha" values must be boxed Integers, since casting any other object
            // to int throws ClassCastException.
            this.setMsShapeTransparentType(MSShapeTransparentType.fromInt((int) props.get("type")));
        }
        // Only toDrawPaint's style changes here; onDraw resets it for SOLID and FULLY_TRANSPARENT.
        if (props.containsKey("fill")) {
            boolean isFill = (boolean) props.get("fill");
            if (isFill) {
                toDrawPaint.setStyle(Paint.Style.FILL);
            } else {
                toDrawPaint.setStyle(Paint.Style.STROKE);
            }
        }
        if (props.containsKey("alpha")) {
            alpha = (int) props.get("alpha");
        }
    }

    @Override
    public void snapShot(Canvas canvas) {
        this.draw(canvas);
    }

    @Override
    public void transformEnd() {
        // Corners are flattened to x,y pairs because Matrix.mapPoints works on a float array.
        float[] mapPts = new float[8];
        mapPts[0] = this.point[0].x;
        mapPts[1] = this.point[0].y;
        mapPts[2] = this.point[1].x;
        mapPts[3] = this.point[1].y;
        mapPts[4] = this.point[2].x;
        mapPts[5] = this.point[2].y;
        mapPts[6] = this.point[3].x;
        mapPts[7] = this.point[3].y;

        // With no matrix, transformedPoints keep whatever setQuadrilateralPoint last stored.
        if (this.getTransformMatrix() != null) {
            transformMatrix.mapPoints(mapPts);

            this.transformedPoints[0] = new PointF(mapPts[0], mapPts[1]);
            this.transformedPoints[1] = new PointF(mapPts[2], mapPts[3]);
            this.transformedPoints[2] = new PointF(mapPts[4], mapPts[5]);
            this.transformedPoints[3] = new PointF(mapPts[6], mapPts[7]);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    public MSShapeTransparentType getMsShapeTransparentType() {
        return msShapeTransparentType;
    }

    public void setMsShapeTransparentType(MSShapeTransparentType msShapeTransparentType) {
        this.msShapeTransparentType = msShapeTransparentType;
    }

    @Override
    public int getGraphicColor() {
        if (toDrawPaint == null) {
            return Color.WHITE;
        }
        return toDrawPaint.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        if (toDrawPaint == null) {
            return;
        }
        toDrawPaint.setColor(color);
        fillPaint.setColor(color);
        strokePaint.setColor(color);
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int layerWidth, int layerHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
        // The arguments are not read; scale comes from global sizes and originDrawerSize.
        int toDrawDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int toDrawDrawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        //各Graphic 元素的原始图层布局大小
        int originLayerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int originLayerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        //各Graphic 元素的原始Drawer布局大小
        int originDrawerWidth = this.getOriginDrawerSize().getWidth();
        int originDrawerHeight = this.getOriginDrawerSize().getHeight();
        float curXScale = 0, curYScale = 0;

        // Each corner becomes origin × (originDrawer / remoteOriginDrawer) × current drawer;
        // origin x 0.2 with sizes 1000, 1000 and 500 gives 0.2 × 1 × 500 = 100.
        curXScale = (float) originDrawerWidth / originLayerWidth;
        curYScale = (float) originDrawerHeight / originLayerHeight;

        // Any zero size leaves the corners unchanged; this method does not call transformEnd, so
        // transformedPoints stay untransformed.
        if (originLayerWidth == 0 || originLayerHeight == 0 || curXScale == 0 || curYScale == 0 || toDrawDrawerWidth == 0 || toDrawDrawerHeight == 0) {
            return;
        }
        PointF[] originPoint = this.getOriginPoint();
        if(originPoint == null || originPoint.length != 4) return;
        PointF a = originPoint[0];
        PointF b = originPoint[1];
        PointF c = originPoint[2];
        PointF d = originPoint[3];
        this.setQuadrilateralPoint(new PointF(a.x * curXScale * toDrawDrawerWidth, a.y * curYScale * toDrawDrawerHeight),
                new PointF(b.x * curXScale * toDrawDrawerWidth, b.y * curYScale * toDrawDrawerHeight),
                new PointF(c.x * curXScale * toDrawDrawerWidth, c.y * curYScale * toDrawDrawerHeight),
                new PointF(d.x * curXScale * toDrawDrawerWidth, d.y * curYScale * toDrawDrawerHeight));
    }

    @Override
    public void updateFrame4CanvasSizeChanged(int newWidth, int newHeight) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e", "updateFrame4CanvasSizeChanged");

        // Same as the method above, but newWidth and newHeight replace the remote sizes in the
        // scale.
        int toDrawDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int toDrawDrawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        //各Graphic 元素的原始Drawer布局大小
        int originDrawerWidth = this.getOriginDrawerSize().getWidth();
        int originDrawerHeight = this.getOriginDrawerSize().getHeight();
        float originXScale = 0, originYScale = 0;

        // Origin x 0.25 with originDrawerWidth 800, newWidth 400 and drawer width 400 gives 0.25 ×
        // 2 × 400 = 200.
        originXScale = (float) originDrawerWidth / newWidth;
        originYScale = (float) originDrawerHeight / newHeight;

        if (originXScale == 0 || originYScale == 0 || toDrawDrawerWidth == 0 || toDrawDrawerHeight == 0) {
            return;
        }
        PointF[] originPoint = this.getOriginPoint();
        if(originPoint == null || originPoint.length != 4) return;
        PointF a = originPoint[0];
        PointF b = originPoint[1];
        PointF c = originPoint[2];
        PointF d = originPoint[3];
        this.setQuadrilateralPoint(new PointF(a.x * originXScale * toDrawDrawerWidth, a.y * originYScale * toDrawDrawerHeight),
                new PointF(b.x * originXScale * toDrawDrawerWidth, b.y * originYScale * toDrawDrawerHeight),
                new PointF(c.x * originXScale * toDrawDrawerWidth, c.y * originYScale * toDrawDrawerHeight),
                new PointF(d.x * originXScale * toDrawDrawerWidth, d.y * originYScale * toDrawDrawerHeight));
        // Maps the rebuilt corners so hit tests match the current matrix.
        this.transformEnd();
    }

    @Override
    public void resetTransformState() {
        // Both matrices return to identity in place rather than being replaced.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public boolean isCollidingWith(RectF rectF) {
        // Without four transformed corners there is nothing to test, so it reports no collision.
        if (this.transformedPoints == null || this.transformedPoints.length < 4) {
            return false;
        }

        Path tempPath1 = new Path();
        tempPath1.moveTo(this.transformedPoints[0].x, this.transformedPoints[0].y);
        for (int i = 1; i < this.transformedPoints.length; i++) {
            tempPath1.lineTo(
                    this.transformedPoints[i].x,
                    this.transformedPoints[i].y
            );
        }
        tempPath1.close();
        RectF boundRectF = new RectF();
        tempPath1.computeBounds(boundRectF, true);
        // Cheap rejection on bounding boxes before building Regions.
        if (!RectF.intersects(boundRectF, rectF)) {
            return false;
        } else {
            // The clip for setPath is the path bounds enlarged by 2 pixels on each side.
            Region collidingRegion1 = new Region(
                    (int) boundRectF.left -2, (int) boundRectF.top - 2,
                    (int) boundRectF.right + 2, (int) boundRectF.bottom + 2
            );
            Region rect2Region = new Region(
                    (int) rectF.left, (int) rectF.top,
                    (int) rectF.right, (int) rectF.bottom
            );
            if (getMsShapeTransparentType() == MSShapeTransparentType.FULLY_TRANSPARENT) {
                // 如果是空心的话 相交的面积是框的面积
                Paint p = new Paint(toDrawPaint);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(toDrawPaint.getStrokeWidth());
                Path out = new Path();
                p.getFillPath(tempPath1, out);

                Region region_out = new Region();
                region_out.setPath(out, collidingRegion1);

                // Region.op returns true when the intersection it leaves is not empty.
                return region_out.op(rect2Region, Region.Op.INTERSECT);
            } else {
                Region collidingRegion = new Region();
                collidingRegion.setPath(tempPath1, collidingRegion1);

                return collidingRegion.op(rect2Region, Region.Op.INTERSECT);
            }
        }
    }

    public void setStrokeColor(int strokeColor) {
        // Only toDrawPaint changes; fillPaint and strokePaint keep their colour until modify or
        // setGraphicColor runs.
        toDrawPaint.setColor(strokeColor);
    }
    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        toDrawPaint.setStrokeWidth(strokeSize);
        strokePaint.setStrokeWidth(strokeSize);
    }

    public void setQuadrilateralPoint(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom) {
        // Copies are made so later changes to the caller's PointF objects do not move the shape.
        this.point[0] = new PointF(leftTop.x, leftTop.y);
        this.point[1] = new PointF(rightTop.x, rightTop.y);
        this.point[2] = new PointF(rightBottom.x, rightBottom.y);
        this.point[3] = new PointF(leftBottom.x, leftBottom.y);

        // transformedPoints are reset to the untransformed corners; call transformEnd afterwards
        // when a matrix is set.
        this.transformedPoints[0] = new PointF(leftTop.x, leftTop.y);
        this.transformedPoints[1] = new PointF(rightTop.x, rightTop.y);
        this.transformedPoints[2] = new PointF(rightBottom.x, rightBottom.y);
        this.transformedPoints[3] = new PointF(leftBottom.x, leftBottom.y);

        toDrawPath.reset();
        toDrawPath.moveTo(this.point[0].x, this.point[0].y);
        toDrawPath.lineTo(this.point[1].x, this.point[1].y);
        toDrawPath.lineTo(this.point[2].x, this.point[2].y);
        toDrawPath.lineTo(this.point[3].x, this.point[3].y);
        toDrawPath.close();
    }

    public void setQuadrilateralOriginPoint(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom) {
        // Stores copies only; point, transformedPoints and the path are not touched.
        this.originPoint[0] = new PointF(leftTop.x, leftTop.y);
        this.originPoint[1] = new PointF(rightTop.x, rightTop.y);
        this.originPoint[2] = new PointF(rightBottom.x, rightBottom.y);
        this.originPoint[3] = new PointF(leftBottom.x, leftBottom.y);
    }
}
