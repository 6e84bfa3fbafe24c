/*
 * Draws and hit-tests a selection frame: a dashed quadrilateral, eight square handles at its
 * corners and edge midpoints, and an optional rotation handle beyond the top edge. setSelectedRect
 * fills three parallel ten-float arrays (four corners clockwise from top-left, then the rotation
 * handle) and must run before drawing or hit-testing, because all arrays start at zero. During a
 * gesture the inherited transformMatrix warps the dashed outline; transformEnd then maps the
 * stored initial points through it into transformedPoints, which the handle drawing,
 * checkTransformState and getBound read. beginRotate, endRotate and setSelectionVisualHidden only
 * suppress drawing and leave the geometry untouched.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Arrays;

public class MSGraphicSelected extends MSGraphic {
    private static final String TAG = "MSGraphicSelected";
    
    /**
     * Static and non-final, and setCircleLength writes it, so a change applies to every instance.
     * The handle sits this value minus circleDrawRadius from the top-edge midpoint, 92 with the
     * defaults.
     */
    private static float DEFAULT_ROTATION_HANDLE_LENGTH = 100;
    
    private Paint dashedRectPaint = null;
    private Paint bitmapPaint = null;
    private Paint cornerCirclePaint = null;
    private Paint rotationHandlePaint = null;
    
    /**
     * Layout shared by all three arrays: x,y pairs for top-left, top-right, bottom-right and
     * bottom-left, then the rotation handle at 8 and 9. getWidth, getHeight and getCornerPoint
     * read this array, and transformPoint maps it in place.
     */
    private float[] srcPoints = new float[10];
    /**
     * Snapshot taken by setSelectedRect, with the rotation handle stored without
     * rotationHandleOffset. transformEnd restarts from it, so transformMatrix is applied to the
     * original rectangle rather than compounded onto earlier results.
     */
    private float[] initialPoints = new float[10];
    /**
     * Geometry used for handles, hit-testing and bounds; entries 8 and 9 carry the extra upward
     * rotationHandleOffset.
     */
    private float[] transformedPoints = new float[10];
    /**
     * Built from srcPoints only in setSelectedRect; onDraw draws a transformed copy when
     * transformMatrix is set.
     */
    private Path dashedPath = new Path();
    private Path rotationPath = new Path();
    /**
     * Rebuilt before every containment test in containsCurrentSelectRegion.
     */
    private Path selectRegionPath = new Path();
    /**
     * Used only for hit areas and margins; the drawn squares use circleDrawRadius. With the
     * default, each handle's hit box has a half-width of 12 + 5 = 17.
     */
    private float cornerHandleRadius = 12;
    private float circleDrawRadius = 8;
    
    private Bitmap rotationHandleBitmap = null;
    private int rotationHandleBitmapSize = 0;
    /**
     * Subtracted from the screen y value, not along the frame's own upward direction, so on a
     * rotated frame it still moves the handle straight up.
     */
    private float rotationHandleOffset = 15;
    /**
     * Set by beginRotate; drawSelection and the matrix overload of drawForOverlay draw nothing
     * while it is true.
     */
    private boolean hideDuringRotate = false;
    private SelectType selectType = SelectType.Normal;
    private boolean selectionVisualHidden = false;
    private boolean rotationHandleEnabled = true;
    
    private Rect unusedRect = new Rect();
    private Bitmap unusedBitmap;
    
    public MSGraphicSelected() {
        dashedRectPaint = new Paint();
        dashedRectPaint.setAntiAlias(true);
        dashedRectPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 pixels on and 5 off, starting at phase 0.
        PathEffect effect = new DashPathEffect(new float[] {5, 5}, 0);
        dashedRectPaint.setPathEffect(effect);
        dashedRectPaint.setColor(Color.parseColor("#E62222"));
        dashedRectPaint.setStrokeWidth(1.5f);
        
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        
        cornerCirclePaint = new Paint();
        cornerCirclePaint.setAntiAlias(true);
        cornerCirclePaint.setStyle(Paint.Style.FILL);
        cornerCirclePaint.setStrokeWidth(6);
        cornerCirclePaint.setColor(Color.parseColor("#E62222"));
        
        rotationHandlePaint = new Paint();
        rotationHandlePaint.setAntiAlias(true);
        rotationHandlePaint.setStyle(Paint.Style.STROKE);
        rotationHandlePaint.setStrokeWidth(1.5f);
        rotationHandlePaint.setColor(Color.parseColor("#E62222"));
    }
    
    public void beginRotate() {
        hideDuringRotate = true;
    }
    
    public void endRotate() {
        hideDuringRotate = false;
    }
    
    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
    }
    
    public SelectType getSelectType() {
        return selectType;
    }
    
    public void setSelectionVisualHidden(boolean selectionVisualHidden) {
        this.selectionVisualHidden = selectionVisualHidden;
    }
    
    public void setRotationHandleEnabled(boolean rotationHandleEnabled) {
        this.rotationHandleEnabled = rotationHandleEnabled;
    }
    
    public void setRotationHandleBitmap(Bitmap bitmap, int size) {
        rotationHandleBitmap = bitmap;
        rotationHandleBitmapSize = size;
    }
    
    /**
     * Places the handle on srcPoints: it takes the vector from bottom-left to top-left, rescales
     * it to the handle length and adds it to the top-edge midpoint. Example: corners
     * (0,0),(100,0),(100,50),(0,50) give vector (0,-50), rescaled to (0,-92), so the handle is at
     * (50,-92).
     */
    private void calculateRotationHandlePosition() {
        PointF topLeftToCenterVector = new PointF(
            srcPoints[0] - srcPoints[6],
            srcPoints[1] - srcPoints[7]
        );
        
        float vectorLength = topLeftToCenterVector.length();
        float adjustedLength = DEFAULT_ROTATION_HANDLE_LENGTH - circleDrawRadius;
        
        // A zero-height frame leaves the vector at zero, so the handle falls on the top-edge
        // midpoint instead of dividing by zero.
        if (vectorLength != 0) {
            topLeftToCenterVector.x = topLeftToCenterVector.x / vectorLength * adjustedLength;
            topLeftToCenterVector.y = topLeftToCenterVector.y / vectorLength * adjustedLength;
        }
        
        float handleX = (srcPoints[0] + srcPoints[2]) * 0.5f + topLeftToCenterVector.x;
        float handleY = (srcPoints[1] + srcPoints[3]) * 0.5f + topLeftToCenterVector.y;
        
        srcPoints[8] = handleX;
        srcPoints[9] = handleY;
    }
    
    /**
     * Every caller here passes SQUARE; radius is half the side of the square.
     */
    private void drawHandle(Canvas canvas, HandleShape shape, float centerX, float centerY, float radius, Paint paint) {
        if (shape == HandleShape.CIRCLE) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, paint);
        }
    }
    
    /**
     * Uses a square box with strict comparisons, so a point exactly threshold away on either axis
     * counts as a miss.
     */
    private boolean isPointInHandle(PointF point, float handleX, float handleY, float threshold) {
        return point.x > (handleX - threshold) && point.x < (handleX + threshold) && 
               point.y > (handleY - threshold) && point.y < (handleY + threshold);
    }
    
    private void rebuildSelectRegionPath(float[] points) {
        selectRegionPath.reset();
        selectRegionPath.moveTo(points[0], points[1]);
        selectRegionPath.lineTo(points[2], points[3]);
        selectRegionPath.lineTo(points[4], points[5]);
        selectRegionPath.lineTo(points[6], points[7]);
        selectRegionPath.close();
    }
    
    /**
     * Tests the point against the quadrilateral in transformedPoints, so a rotated frame is tested
     * against its real shape and not its bounding box. The clip region and the point are truncated
     * to int pixels.
     */
    private boolean containsCurrentSelectRegion(PointF point) {
        rebuildSelectRegionPath(transformedPoints);
        RectF bounds = new RectF();
        selectRegionPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(selectRegionPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) point.x, (int) point.y);
    }
    
    /**
     * Draws the four corners from transformedPoints; drawing order does not change the result.
     */
    private void drawCornerCircles(Canvas canvas) {
        drawHandle(canvas, HandleShape.SQUARE, transformedPoints[0], transformedPoints[1], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, transformedPoints[2], transformedPoints[3], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, transformedPoints[6], transformedPoints[7], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, transformedPoints[4], transformedPoints[5], circleDrawRadius, cornerCirclePaint);
    }
    
    /**
     * Midpoints pair each corner with the next one clockwise: top, right, bottom and left edges.
     */
    private void drawEdgeMidpointCircles(Canvas canvas) {
        float[] midPoints = new float[] {
            (transformedPoints[0] + transformedPoints[2]) * 0.5F,
            (transformedPoints[1] + transformedPoints[3]) * 0.5F,
            (transformedPoints[2] + transformedPoints[4]) * 0.5F,
            (transformedPoints[3] + transformedPoints[5]) * 0.5F,
            (transformedPoints[4] + transformedPoints[6]) * 0.5F,
            (transformedPoints[5] + transformedPoints[7]) * 0.5F,
            (transformedPoints[6] + transformedPoints[0]) * 0.5F,
            (transformedPoints[7] + transformedPoints[1]) * 0.5F
        };
        
        drawHandle(canvas, HandleShape.SQUARE, midPoints[0], midPoints[1], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midPoints[2], midPoints[3], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midPoints[4], midPoints[5], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midPoints[6], midPoints[7], circleDrawRadius, cornerCirclePaint);
    }
    
    /**
     * Recomputes the handle from the current transformed corners on every call instead of
     * adjusting the stored value, so repeated calls do not stack the offset. Example: the 100 by
     * 50 frame at the origin gives (50,-92), then the offset of 15 makes it (50,-107).
     */
    private void updateTransformedRotationHandle() {
        PointF topLeftToCenterVector = new PointF(
            transformedPoints[0] - transformedPoints[6],
            transformedPoints[1] - transformedPoints[7]
        );
        
        float vectorLength = topLeftToCenterVector.length();
        float adjustedLength = DEFAULT_ROTATION_HANDLE_LENGTH - circleDrawRadius;
        
        if (vectorLength != 0) {
            topLeftToCenterVector.x = topLeftToCenterVector.x / vectorLength * adjustedLength;
            topLeftToCenterVector.y = topLeftToCenterVector.y / vectorLength * adjustedLength;
        }
        
        float handleX = (transformedPoints[0] + transformedPoints[2]) * 0.5f + topLeftToCenterVector.x;
        float handleY = (transformedPoints[1] + transformedPoints[3]) * 0.5f + topLeftToCenterVector.y;
        handleY -= rotationHandleOffset;
        
        transformedPoints[8] = handleX;
        transformedPoints[9] = handleY;
    }
    
    private void drawRotationHandle(Canvas canvas) {
        // Refreshes entries 8 and 9 first, because transformEnd or setSelectedRect may have moved
        // the corners since the handle was last placed.
        updateTransformedRotationHandle();
        
        float handleX = transformedPoints[8];
        float handleY = transformedPoints[9];
        
        // Without a usable bitmap the handle is a filled red circle of circleDrawRadius.
        if (rotationHandleBitmap == null || rotationHandleBitmapSize <= 0) {
            canvas.drawCircle(handleX, handleY, circleDrawRadius, cornerCirclePaint);
            return;
        }
        
        // A white disc of 0.6 times the size sits behind the bitmap. Example: size 40 gives a disc
        // of radius 24, with the bitmap filling the 40 by 40 box from (x-20, y-20).
        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        canvas.drawCircle(handleX, handleY, rotationHandleBitmapSize * 0.6F, whitePaint);
        
        int size = rotationHandleBitmapSize;
        Matrix bitmapMatrix = new Matrix();
        // Scales each axis on its own, so any bitmap is stretched to a size by size square.
        bitmapMatrix.setScale((size * 1.0f) / rotationHandleBitmap.getWidth(), (size * 1.0f) / rotationHandleBitmap.getHeight());
        bitmapMatrix.postTranslate(handleX - (size * 0.5f), handleY - (size * 0.5f));
        canvas.drawBitmap(rotationHandleBitmap, bitmapMatrix, bitmapPaint);
    }
    
    // Returns the code of the handle hit by the point, 0 inside the selection, -1 outside.
    public int checkTransformState(PointF point) {
        // The handle position is refreshed before testing, so the hit area matches what onEndDraw
        // draws.
        updateTransformedRotationHandle();
        
        float[] points = this.transformedPoints;
        float cornerThreshold = cornerHandleRadius + 5;
        
        // NoPoint frames show no handles, so only inside (0) or outside (-1) is reported.
        if (selectType == SelectType.NoPoint) {
            if (containsCurrentSelectRegion(point)) {
                return 0;
            }
            return -1;
        }
        
        // Corners are tested before edge midpoints and the rotation handle, so where hit boxes
        // overlap on a small frame the corner wins. Order is top-left (5), bottom-left (9),
        // top-right (6), bottom-right (10).
        if (isPointInHandle(point, points[0], points[1], cornerThreshold)) {
            return 5;
        }
        
        if (isPointInHandle(point, points[6], points[7], cornerThreshold)) {
            return 9;
        }
        
        if (isPointInHandle(point, points[2], points[3], cornerThreshold)) {
            return 6;
        }
        
        if (isPointInHandle(point, points[4], points[5], cornerThreshold)) {
            return 10;
        }
        
        // Edge midpoints in the order top (7), right (8), bottom (11), left (12), matching
        // drawEdgeMidpointCircles.
        float[] midPoints = new float[] {
            (points[0] + points[2]) * 0.5F,
            (points[1] + points[3]) * 0.5F,
            (points[2] + points[4]) * 0.5F,
            (points[3] + points[5]) * 0.5F,
            (points[4] + points[6]) * 0.5F,
            (points[5] + points[7]) * 0.5F,
            (points[6] + points[0]) * 0.5F,
            (points[7] + points[1]) * 0.5F
        };
        
        if (isPointInHandle(point, midPoints[0], midPoints[1], cornerThreshold)) {
            return 7;
        }
        
        if (isPointInHandle(point, midPoints[2], midPoints[3], cornerThreshold)) {
            return 8;
        }
        
        if (isPointInHandle(point, midPoints[4], midPoints[5], cornerThreshold)) {
            return 11;
        }
        
        if (isPointInHandle(point, midPoints[6], midPoints[7], cornerThreshold)) {
            return 12;
        }
        
        float rotationX = points[8];
        float rotationY = points[9];
        float rotationThreshold = cornerHandleRadius + 5;
        
        // A bitmap handle's hit box is half its drawn size, but the max below never lets it shrink
        // under the corner threshold. Example: size 40 gives max(17, 20) = 20.
        if (rotationHandleBitmap != null && rotationHandleBitmapSize > 0) {
            rotationThreshold = rotationHandleBitmapSize * 0.5f;
        }
        float threshold = Math.max(cornerThreshold, rotationThreshold);
        
        // The position is computed even when the handle is disabled, but it is never reported
        // then.
        if (rotationHandleEnabled && isPointInHandle(point, rotationX, rotationY, threshold)) {
            return 16;
        }
        
        // Whatever no handle caught is tested against the real quadrilateral shape.
        if (!containsCurrentSelectRegion(point)) {
            return -1;
        }
        
        return 0;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Frames flagged as overlay-resident are skipped here and drawn through drawForOverlay.
        if (!isAvailable() || isOverlayResident()) {
            return;
        }
        
        drawSelection(canvas);
    }
    
    @Override
    public void drawForOverlay(Canvas canvas) {
        // Unlike draw, this ignores overlay residency.
        if (!isAvailable()) {
            return;
        }
        
        drawSelection(canvas);
    }
    
    /**
     * Draws the frame after mapping it through an extra matrix, without going through onDraw, so
     * transformMatrix and dashedPath are not used here.
     */
    public void drawForOverlay(Canvas canvas, Matrix matrix) {
        if (!isAvailable() || selectionVisualHidden) {
            return;
        }
        
        if (hideDuringRotate) {
            return;
        }
        
        // A null or identity matrix adds nothing, so the normal drawing path is reused.
        if (matrix == null || matrix.isIdentity()) {
            drawSelection(canvas);
            return;
        }
        
        // Maps a copy so the stored transformedPoints stay in their own coordinates. The rotation
        // handle is taken as stored, not recomputed.
        float[] points = Arrays.copyOf(transformedPoints, transformedPoints.length);
        matrix.mapPoints(points);
        
        Path dashedPath = new Path();
        dashedPath.moveTo(points[0], points[1]);
        dashedPath.lineTo(points[2], points[3]);
        dashedPath.lineTo(points[4], points[5]);
        dashedPath.lineTo(points[6], points[7]);
        dashedPath.close();
        canvas.drawPath(dashedPath, dashedRectPaint);
        
        // NoPoint frames get only the dashed outline.
        if (selectType == SelectType.NoPoint) {
            return;
        }
        
        drawHandle(canvas, HandleShape.SQUARE, points[0], points[1], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, points[2], points[3], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, points[6], points[7], circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, points[4], points[5], circleDrawRadius, cornerCirclePaint);
        
        float midTopX = (points[0] + points[2]) * 0.5F;
        float midTopY = (points[1] + points[3]) * 0.5F;
        float midRightX = (points[2] + points[4]) * 0.5F;
        float midRightY = (points[3] + points[5]) * 0.5F;
        float midBottomX = (points[4] + points[6]) * 0.5F;
        float midBottomY = (points[5] + points[7]) * 0.5F;
        float midLeftX = (points[6] + points[0]) * 0.5F;
        float midLeftY = (points[7] + points[1]) * 0.5F;
        
        drawHandle(canvas, HandleShape.SQUARE, midTopX, midTopY, circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midRightX, midRightY, circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midBottomX, midBottomY, circleDrawRadius, cornerCirclePaint);
        drawHandle(canvas, HandleShape.SQUARE, midLeftX, midLeftY, circleDrawRadius, cornerCirclePaint);
        
        // Without the rotation handle the eight square handles are the last thing drawn.
        if (!rotationHandleEnabled) {
            return;
        }
        
        float handleX = points[8];
        float handleY = points[9];
        
        if (rotationHandleBitmap == null || rotationHandleBitmapSize <= 0) {
            canvas.drawCircle(handleX, handleY, circleDrawRadius, cornerCirclePaint);
            return;
        }
        
        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        canvas.drawCircle(handleX, handleY, rotationHandleBitmapSize * 0.6F, whitePaint);
        
        int size = rotationHandleBitmapSize;
        Matrix bitmapMatrix = new Matrix();
        bitmapMatrix.setScale((size * 1.0f) / rotationHandleBitmap.getWidth(), (size * 1.0f) / rotationHandleBitmap.getHeight());
        bitmapMatrix.postTranslate(handleX - (size * 0.5f), handleY - (size * 0.5f));
        canvas.drawBitmap(rotationHandleBitmap, bitmapMatrix, bitmapPaint);
    }
    
    private void drawSelection(Canvas canvas) {
        // Checks both flags before onPreDraw, so neither the outline nor the handles appear while
        // rotating or hidden.
        if (hideDuringRotate || selectionVisualHidden) {
            return;
        }
        
        // Outline first in onDraw, then handles in onEndDraw, so the handles are painted over the
        // dashed line.
        onPreDraw(canvas);
        onDraw(canvas);
        onEndDraw(canvas);
    }
    
    @Override
    public void reload() {
    }
    
    @Override
    public void unload() {
    }
    
    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the dashed outline from dashedPath, warped by transformMatrix while a gesture is
        // active.
        if (selectionVisualHidden) {
            return;
        }
        
        Path transformedPath = new Path();
        if (transformMatrix != null) {
            // Transforms into a new Path so dashedPath keeps the untransformed outline for later
            // frames.
            dashedPath.transform(transformMatrix, transformedPath);
            canvas.drawPath(transformedPath, dashedRectPaint);
        } else {
            canvas.drawPath(dashedPath, dashedRectPaint);
        }
    }
    
    @Override
    protected void onEndDraw(Canvas canvas) {
        // Handles are drawn from transformedPoints, which only change on setSelectedRect and
        // transformEnd.
        if (selectionVisualHidden || selectType == SelectType.NoPoint) {
            return;
        }
        
        drawCornerCircles(canvas);
        drawEdgeMidpointCircles(canvas);
        
        if (rotationHandleEnabled) {
            drawRotationHandle(canvas);
        }
    }
    
    @Override
    public void addChild(MSGraphic graphic) {
    }
    
    @Override
    public int getType() {
        return MSGraphicType.TYPE_SELECTED;
    }
    
    /**
     * Writes the static handle length, so every instance sees the change once its handle is next
     * recomputed.
     */
    public void setCircleLength(float length) {
        DEFAULT_ROTATION_HANDLE_LENGTH = length;
    }
    
    /**
     * Changes hit-test size and getXMargin only; drawn handle size stays circleDrawRadius.
     */
    public void setCircleRadius(float radius) {
        cornerHandleRadius = radius;
    }
    
    public float getMinWidth() {
        return 10;
    }
    
    /**
     * Resets all geometry to an axis-aligned rectangle and clears transformMatrix. The caller's
     * rect may be modified.
     */
    public void setSelectedRect(RectF rect) {
        int index = 0;
        // Widths under 10, including negative ones, are fixed by moving left. Example: left 100,
        // right 104 becomes left 94.
        if (rect.width() < getMinWidth()) {
            rect.left = rect.right - getMinWidth();
        }
        
        initialPoints[index] = rect.left;
        srcPoints[index] = rect.left;
        transformedPoints[index] = rect.left;
        index++;
        
        initialPoints[index] = rect.top;
        srcPoints[index] = rect.top;
        transformedPoints[index] = rect.top;
        index++;
        
        initialPoints[index] = rect.right;
        srcPoints[index] = rect.right;
        transformedPoints[index] = rect.right;
        index++;
        
        initialPoints[index] = rect.top;
        srcPoints[index] = rect.top;
        transformedPoints[index] = rect.top;
        index++;
        
        initialPoints[index] = rect.right;
        srcPoints[index] = rect.right;
        transformedPoints[index] = rect.right;
        index++;
        
        initialPoints[index] = rect.bottom;
        srcPoints[index] = rect.bottom;
        transformedPoints[index] = rect.bottom;
        index++;
        
        initialPoints[index] = rect.left;
        srcPoints[index] = rect.left;
        transformedPoints[index] = rect.left;
        index++;
        
        initialPoints[index] = rect.bottom;
        srcPoints[index] = rect.bottom;
        transformedPoints[index] = rect.bottom;
        
        // The handle is computed once on srcPoints and copied, so all three arrays start from the
        // same position.
        calculateRotationHandlePosition();
        transformedPoints[8] = srcPoints[8];
        transformedPoints[9] = srcPoints[9];
        initialPoints[8] = srcPoints[8];
        initialPoints[9] = srcPoints[9];
        
        // Replaces transformedPoints entries 8 and 9 with the offset position; initialPoints keeps
        // the version without the offset.
        updateTransformedRotationHandle();
        
        dashedPath.reset();
        dashedPath.moveTo(srcPoints[0], srcPoints[1]);
        dashedPath.lineTo(srcPoints[2], srcPoints[3]);
        dashedPath.lineTo(srcPoints[4], srcPoints[5]);
        dashedPath.lineTo(srcPoints[6], srcPoints[7]);
        dashedPath.close();
        // Region path starts from transformedPoints, matching the frame used for hit-testing.
        rebuildSelectRegionPath(transformedPoints);
        
        // A line from the top-edge midpoint to the rotation handle, in srcPoints coordinates.
        rotationPath.reset();
        rotationPath.moveTo((srcPoints[0] + srcPoints[2]) * 0.5f, (srcPoints[1] + srcPoints[3]) * 0.5f);
        rotationPath.lineTo(srcPoints[8], srcPoints[9]);
        
        // With no matrix, onDraw draws dashedPath as built until a transform is applied through
        // the base class.
        transformMatrix = null;
    }
    
    @Override
    public boolean intersect(Region region) {
        return false;
    }
    
    @Override
    public boolean intersect(PointF start, PointF end) {
        return false;
    }
    
    @Override
    public void snapShot(Canvas canvas) {
    }
    
    @Override
    public void transform(Matrix matrix) {
        super.transform(matrix);
    }
    
    /**
     * Resets existing matrices to identity in place; a null matrix stays null.
     */
    public void clearMatrix() {
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
    }
    
    @Override
    public void transformEnd() {
        if (transformMatrix != null) {
            // Restarts from the setSelectedRect snapshot, so the full transformMatrix is applied
            // once to the original geometry.
            System.arraycopy(initialPoints, 0, transformedPoints, 0, 10);
            // This writes srcPoints entries 8 and 9; the transformed handle is set by the call
            // after mapping.
            calculateRotationHandlePosition();
            // Maps all five points, but the handle entries are replaced in the next step, which
            // also adds the offset.
            transformMatrix.mapPoints(transformedPoints);
            updateTransformedRotationHandle();
        }
    }
    
    /**
     * Maps srcPoints in place, so repeated calls accumulate. dashedPath and transformedPoints are
     * not updated here.
     */
    public void transformPoint(Matrix matrix) {
        matrix.mapPoints(srcPoints);
        calculateRotationHandlePosition();
        rebuildSelectRegionPath(srcPoints);
    }
    
    /**
     * Length of the top edge from srcPoints, so it stays correct on a rotated frame. Example:
     * corners (0,0) and (30,40) give 50.
     */
    public float getWidth() {
        PointF startPoint = getCornerPoint(0);
        PointF endPoint = getCornerPoint(2);
        if (startPoint == null || endPoint == null) {
            return 0.0f;
        }
        startPoint.x -= endPoint.x;
        startPoint.y -= endPoint.y;
        return startPoint.length();
    }
    
    /**
     * Length of the left edge, from top-left to bottom-left.
     */
    public float getHeight() {
        PointF startPoint = getCornerPoint(0);
        PointF endPoint = getCornerPoint(6);
        if (startPoint == null || endPoint == null) {
            return 0.0f;
        }
        startPoint.x -= endPoint.x;
        startPoint.y -= endPoint.y;
        return startPoint.length();
    }
    
    /**
     * Bounds of transformedPoints, with the rotation handle included only when it is enabled,
     * grown on all sides by getXMargin so handle drawings fit inside. Example: corners 0..100 by
     * 0..50 with no bitmap give (-12,-12,112,62) before the handle is counted.
     */
    @Override
    public RectF getBound() {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        int limit = rotationHandleEnabled ? 10 : 8;
        
        for (int i = 0; i < limit; i++) {
            float value = transformedPoints[i];
            if (i % 2 == 0) {
                minX = Math.min(minX, value);
                maxX = Math.max(maxX, value);
            } else {
                minY = Math.min(minY, value);
                maxY = Math.max(maxY, value);
            }
        }
        
        float margin = getXMargin();
        return new RectF(minX - margin, minY - margin, maxX + margin, maxY + margin);
    }
    
    /**
     * Without a bitmap this is max(12, 8) = 12 by default. A bitmap of size 40 gives 40 × 0.6 + 15
     * = 39.
     */
    public float getXMargin() {
        float circleRadius = circleDrawRadius;
        if (rotationHandleBitmap != null && rotationHandleBitmapSize > 0) {
            circleRadius = (rotationHandleBitmapSize * 0.6F + 15);
        }
        return Math.max(cornerHandleRadius, circleRadius);
    }
    
    /**
     * Numbers 0 to 7 run clockwise from top-left, even numbers corners and odd numbers edge
     * midpoints; 8 is the midpoint of the top-left to bottom-right diagonal. Example: the 100 by
     * 50 frame at the origin gives (50,25) for 8.
     */
    public PointF getCornerPoint(int corner) {
        if (corner < 0 || corner >= 9) {
            return null;
        }
        
        switch (corner) {
            case 0:
                return new PointF(srcPoints[0], srcPoints[1]);
            case 1:
                return new PointF((srcPoints[0] + srcPoints[2]) * 0.5F, (srcPoints[1] + srcPoints[3]) * 0.5F);
            case 2:
                return new PointF(srcPoints[2], srcPoints[3]);
            case 3:
                return new PointF((srcPoints[2] + srcPoints[4]) * 0.5F, (srcPoints[3] + srcPoints[5]) * 0.5F);
            case 4:
                return new PointF(srcPoints[4], srcPoints[5]);
            case 5:
                return new PointF((srcPoints[4] + srcPoints[6]) * 0.5F, (srcPoints[5] + srcPoints[7]) * 0.5F);
            case 6:
                return new PointF(srcPoints[6], srcPoints[7]);
            case 7:
                return new PointF((srcPoints[6] + srcPoints[0]) * 0.5F, (srcPoints[7] + srcPoints[1]) * 0.5F);
            case 8:
                return new PointF((srcPoints[0] + srcPoints[4]) * 0.5F, (srcPoints[1] + srcPoints[5]) * 0.5F);
            default:
                return null;
        }
    }
}
