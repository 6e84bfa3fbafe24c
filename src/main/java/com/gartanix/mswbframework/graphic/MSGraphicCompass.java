/*
 * Models a two-part drawing compass on the canvas: a fixed second bitmap placed at originPosition,
 * and a first bitmap hinged near the top-centre of the second and turned by rotatedCompass1. Each
 * setter for the bitmaps, origin or rotation first rebuilds the two bitmap matrices and then
 * derives anchor points, button positions and the bounding rectangle from them, so the matrices
 * must be recalculated before the points. Anchor points are mapped out through the inherited
 * transformMatrix. Hit testing runs the other way: a touch is mapped back into local space and,
 * for the first part's handle, further into the first bitmap's own space.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.constants.MSConstants;
import com.gartanix.mswbframework.utils.MathUtils;

/**
 * 尺规
 */
public class MSGraphicCompass extends MSGraphic {
    /**
     * Fixed part, drawn through matrixCompass2 at originPosition; its width and height set every
     * button and anchor offset.
     */
    private Bitmap bitmapCompass2;
    /**
     * Union of both parts' bounds in local, untransformed coordinates; getBound maps a copy
     * through transformMatrix.
     */
    private RectF boundRect = new RectF();
    /**
     * Hinge of the first part, at half the width and 0.305 of the height of the second bitmap from
     * the origin, mapped through transformMatrix.
     */
    private PointF compass1CenterPoint = new PointF();
    /**
     * Tip of the first part, mapped through matrixCompass1 and then transformMatrix, so it follows
     * the part's rotation.
     */
    private PointF compass1FootPoint = new PointF();
    private Bitmap bitmapCompass1;

    private Bitmap deleteBitmap;

    /**
     * Point at 0.635 of the width and 0.925 of the height of the second bitmap from the origin,
     * mapped through transformMatrix.
     */
    private PointF compassRotateCenterPoint = new PointF();
    /**
     * Top-left of the square around the delete circle; the circle's centre is this point plus
     * deleteButtonRadius on each axis.
     */
    private PointF deleteButtonPos = new PointF();
    private float deleteButtonRadius = 30.0f;
    private Matrix matrixCompass1 = new Matrix();
    private Matrix matrixCompass2 = new Matrix();
    /**
     * Top-left of a square of side 2 * moveButtonSize, which centres the square on the hinge
     * point.
     */
    private PointF moveButtonPos = new PointF();
    /**
     * The default is replaced by a quarter of the first bitmap's width in setBitmapCompass1.
     */
    private float moveButtonSize = 38;

    private PointF originPosition = new PointF();

    /**
     * Top-left of a rectangle 2 * rotateButtonSize wide and 2.25 * rotateButtonSize tall,
     * horizontally centred on the second bitmap.
     */
    private PointF rotateButtonPos = new PointF();
    private float rotateButtonSize = 38;
    /**
     * In the first bitmap's own pixel space, not canvas space, so it moves with matrixCompass1.
     */
    private PointF rotateCompass1Pos = new PointF();
    private float rotateCompass1Size = 35;
    /**
     * Angle in degrees that postRotate applies about the hinge point.
     */
    private float rotatedCompass1 = 0;
    private Paint picPaint = new Paint();
    public MSGraphicCompass() {
        picPaint.setFlags(MSConstants.paintFlag);
    }

    private void calcualteCompassRotateCenterPoint() {

        if (bitmapCompass1 == null || bitmapCompass2 == null) {
            return;
        }

        // With a 400x600 second bitmap at origin (100, 50) this gives (100 + 254, 50 + 555) =
        // (354, 605) before mapping.
        PointF point = new PointF(originPosition.x + bitmapCompass2.getWidth() * 0.635f, originPosition.y + bitmapCompass2.getHeight() * 0.925f);

        if (transformMatrix != null) {
            float[] values = new float[]{point.x, point.y};
            transformMatrix.mapPoints(values);
            point.x = values[0];
            point.y = values[1];
        }

        compassRotateCenterPoint.set(point.x, point.y);
    }

    private void calculateBoundRect() {
        if (bitmapCompass1 == null || bitmapCompass2 == null) {
            return;
        }

        // Mapping the first bitmap's rectangle through matrixCompass1 yields the axis-aligned box
        // around the rotated part.
        RectF compass1BoundRect = new RectF(0, 0, bitmapCompass1.getWidth(), bitmapCompass1.getHeight());
        matrixCompass1.mapRect(compass1BoundRect);

        RectF compass2BoundRect = new RectF(originPosition.x, originPosition.y, originPosition.x + bitmapCompass2.getWidth(), originPosition.y + bitmapCompass2.getHeight());

        boundRect.set(compass1BoundRect);
        boundRect.union(compass2BoundRect);
    }

    private void calculateCompass1FootPoint() {

        if (bitmapCompass1 == null || bitmapCompass2 == null) {
            return;
        }

        // Tip position in the first bitmap's own pixels.
        PointF point = new PointF(bitmapCompass1.getWidth() * 0.26f, bitmapCompass1.getHeight() * 0.925f);

        Matrix matrix = new Matrix();
        // Placement and rotation of the part come first, then the view transform; postConcat
        // applies each later matrix after the earlier ones.
        matrix.postConcat(matrixCompass1);

        if (transformMatrix != null) {
            matrix.postConcat(transformMatrix);
        }

        float[] values = new float[]{point.x, point.y};
        matrix.mapPoints(values);

        compass1FootPoint.set(values[0], values[1]);
    }

    private void calculateCompass1RotateCenterPoint() {
        if (bitmapCompass1 == null || bitmapCompass2 == null) {
            return;
        }

        // The width is halved with integer division, so an odd width such as 401 gives 200.
        PointF point = new PointF(originPosition.x + bitmapCompass2.getWidth() / 2, originPosition.y + bitmapCompass2.getHeight() * 0.305f);

        if (transformMatrix != null) {
            float[] values = new float[]{point.x, point.y};
            transformMatrix.mapPoints(values);
            point.x = values[0];
            point.y = values[1];
        }

        compass1CenterPoint.set(point.x, point.y);
    }

    private void calculateMoveButtonPos() {
        if (bitmapCompass2 == null) {
            return;
        }
        // Centres the square on the hinge point: its half-side is subtracted from the hinge
        // coordinates.
        moveButtonPos.x = originPosition.x + bitmapCompass2.getWidth() / 2 - moveButtonSize;
        moveButtonPos.y = originPosition.y + bitmapCompass2.getHeight() * 0.305f - moveButtonSize;
    }

    private void calculateRotateButtonPos() {
        if (bitmapCompass2 == null) {
            return;
        }

        rotateButtonPos.x = originPosition.x + bitmapCompass2.getWidth() / 2 - rotateButtonSize;
        rotateButtonPos.y = originPosition.y + bitmapCompass2.getHeight() * 0.1f;
    }

    private void calculateRotateCompass1Pos() {
        if (bitmapCompass1 == null) {
            return;
        }
        // Offsets within the first bitmap: a 100x800 bitmap gives (15, 280).
        rotateCompass1Pos.x = bitmapCompass1.getWidth() * 0.15f;
        rotateCompass1Pos.y = bitmapCompass1.getHeight() * 0.35f;
    }

    private void calulateButtonPos() {
        if (bitmapCompass2 == null) {
            return;
        }

        // Horizontally centres a circle of diameter 2 * deleteButtonRadius, with its top at 1% of
        // the second bitmap's height.
        deleteButtonPos.x = originPosition.x + bitmapCompass2.getWidth() * 0.5f - deleteButtonRadius;
        deleteButtonPos.y = originPosition.y + bitmapCompass2.getHeight() * 0.01f;

        calculateRotateButtonPos();
        calculateMoveButtonPos();
        calculateRotateCompass1Pos();
    }

    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawRect(originPosition.x, originPosition.y, originPosition.x + bitmapCompass2.getWidth(), originPosition.y + bitmapCompass2.getHeight(), paint);
    }

    private void drawCompass1(Canvas canvas) {
        if (bitmapCompass1 == null) {
            return;
        }
        canvas.drawBitmap(bitmapCompass1, matrixCompass1, picPaint);
    }

    private void drawCompass1CenterPoint(Canvas canvas) {

    }

    /**
     * Draws a red circle of radius 20 at compass1CenterPoint, the hinge.
     */
    private void drawCompass1Foot(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        canvas.drawCircle(compass1CenterPoint.x, compass1CenterPoint.y, 20, paint);
    }

    private void drawCompass2(Canvas canvas) {
        if (bitmapCompass2 == null) {
            return;
        }
        canvas.drawBitmap(bitmapCompass2, matrixCompass2, picPaint);
    }

    private void drawCompassCenterPoint(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        canvas.drawCircle(compassRotateCenterPoint.x, compassRotateCenterPoint.y, 20, paint);
    }

    private void drawCompassFootPoint(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        canvas.drawCircle(compass1FootPoint.x, compass1FootPoint.y, 20, paint);
    }

    private void drawDeleteButton(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#bbFFFF"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(deleteButtonPos.x + deleteButtonRadius, deleteButtonPos.y + deleteButtonRadius, deleteButtonRadius, paint);

        if (deleteBitmap != null) {
            // Centres the icon on the circle's centre; the icon's width and height are halved with
            // integer division.
            canvas.drawBitmap(deleteBitmap, deleteButtonPos.x + deleteButtonRadius - deleteBitmap.getWidth() / 2, deleteButtonPos.y + deleteButtonRadius - deleteBitmap.getHeight() / 2, null);
        }
    }

    private void drawMoveButton(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#bbFFFF"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(moveButtonPos.x, moveButtonPos.y, moveButtonPos.x + moveButtonSize * 2, moveButtonPos.y + moveButtonSize * 2, paint);
    }

    private void drawRotateButton(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#bbFFFF"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rotateButtonPos.x, rotateButtonPos.y, rotateButtonPos.x + rotateButtonSize * 2, rotateButtonPos.y + rotateButtonSize * 2.25f, paint);
    }

    private void drawRotateCompass1Button(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#bbFFFF"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        // concat draws the handle in the first bitmap's own space, so it turns with the part;
        // restoreToCount undoes the concat for later draws.
        int count = canvas.save();
        canvas.concat(matrixCompass1);
        canvas.drawRect(rotateCompass1Pos.x, rotateCompass1Pos.y, rotateCompass1Pos.x + rotateCompass1Size * 1.5f, rotateCompass1Pos.y + rotateCompass1Size * 18f, paint);
        canvas.restoreToCount(count);
    }

    private void recalculateMatrixs() {
        if (bitmapCompass1 == null || bitmapCompass2 == null) {
            return;
        }

        // 1.尺2
        {
            // The second part only moves, by the origin offset.
            matrixCompass2.reset();
            matrixCompass2.postTranslate(originPosition.x, originPosition.y);
        }

        // 2.尺1
        {
            matrixCompass1.reset();
            matrixCompass1.postTranslate(originPosition.x, originPosition.y);
            // Shifts the first part left by half the second bitmap's width, then rotates it last
            // about the hinge in local canvas space. For a 400x600 second bitmap at (100, 50), the
            // top-left of the first bitmap lands at (-100, 50) and the pivot is at (300, 233).
            matrixCompass1.postTranslate(-bitmapCompass2.getWidth() / 2, 0);
            matrixCompass1.postRotate(rotatedCompass1, originPosition.x + bitmapCompass2.getWidth() / 2, originPosition.y + bitmapCompass2.getHeight() * 0.305f);
        }
    }


    /**
     * Returns a control code plus COMPASS_FLAG, such as DELETE + COMPASS_FLAG = 257, or -1 if the
     * graphic is unavailable or nothing is hit. The regions are tested in the order delete,
     * rotate, move, then the first part's handle, and the first hit wins.
     */
    public int checkClickStatus(PointF point) {
        if(!isAvailable()) {
            return -1;
        }
        PointF convertPoint = new PointF(point.x, point.y);

        float values[] = new float[]{convertPoint.x, convertPoint.y};
        if(transformMatrix != null) {
            // The touch arrives in transformed space; the inverse matrix brings it back to the
            // local space where the button positions are stored.
            Matrix matrix = MathUtils.getReverseMatrix(transformMatrix);
            matrix.mapPoints(values);

            convertPoint.x = values[0];
            convertPoint.y = values[1];
        }

        // 删除按钮
        RectF deleteButtonRect = new RectF(deleteButtonPos.x, deleteButtonPos.y, deleteButtonPos.x + deleteButtonRadius * 2, deleteButtonPos.y + deleteButtonRadius * 2);
        if (deleteButtonRect.contains(convertPoint.x, convertPoint.y)) {
            return MSGraphicControlType.DELETE + MSGraphicControlType.COMPASS_FLAG;
        }

        // 旋转按钮
        RectF rotateButtonRect = new RectF(rotateButtonPos.x, rotateButtonPos.y, rotateButtonPos.x + rotateButtonSize * 2, rotateButtonPos.y + rotateButtonSize * 2.25f);
        if (rotateButtonRect.contains(convertPoint.x, convertPoint.y)) {
            return MSGraphicControlType.ROTATE + MSGraphicControlType.COMPASS_FLAG;
        }

        // 移动按钮
        RectF moveButtonRect = new RectF(moveButtonPos.x, moveButtonPos.y, moveButtonPos.x + moveButtonSize * 2, moveButtonPos.y + moveButtonSize * 2);
        if (moveButtonRect.contains(convertPoint.x, convertPoint.y)) {
            return MSGraphicControlType.TRANSFORM + MSGraphicControlType.COMPASS_FLAG;
        }

        // 尺1的旋转按钮
        values = new float[]{convertPoint.x, convertPoint.y};
        // A second inverse mapping puts the point in the first bitmap's space, so an axis-aligned
        // rectangle test matches the rotated handle.
        Matrix matrix = MathUtils.getReverseMatrix(matrixCompass1);
        matrix.mapPoints(values);

        RectF compassRotateButtonRect = new RectF(rotateCompass1Pos.x, rotateCompass1Pos.y, rotateCompass1Pos.x + rotateCompass1Size * 1.5f, rotateCompass1Pos.y + rotateCompass1Size * 16f);

        if (compassRotateButtonRect.contains(values[0], values[1])) {
            return MSGraphicControlType.ROTATE_COMPASS_FOOT + MSGraphicControlType.COMPASS_FLAG;
        }

        return -1;
    }

    @Override
    public void addChild(MSGraphic child) {

    }

    @Override
    public int checkGraphicButtonTouch(PointF position) {
        return checkClickStatus(position);
    }

    @Override
    public RectF getBound() {
        // Copied so that mapRect does not overwrite the stored local boundRect.
        RectF bound = new RectF(boundRect);

        if (getTransformMatrix() != null) {
            transformMatrix.mapRect(bound);
        }
        return bound;
    }

    /**
     * Returns the live field, so a caller that changes the point changes this graphic's state.
     */
    public PointF getCompass1FootPoint() {
        return compass1FootPoint;
    }

    public float getCompass1Rotate() {
        return rotatedCompass1;
    }

    public PointF getCompass1RotatedCenterPoint() {
        return compass1CenterPoint;
    }

    public PointF getCompass2RotatedCenterPoint() {
        return compassRotateCenterPoint;
    }

    public PointF getOriginPosition() {
        return originPosition;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_RULER_COMPASS;
    }

    @Override
    public boolean intersect(PointF lt, PointF rb) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    public boolean isClearAllEnable() {
        return false;
    }

    @Override
    public boolean isTopGraphic() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first part is drawn beneath the second, and the delete button goes on top of both.
        drawCompass1(canvas);
        drawCompass2(canvas);
        drawDeleteButton(canvas);

    }

    @Override
    protected void onEndDraw(Canvas canvas) {
        super.onEndDraw(canvas);
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
    }

    @Override
    public void reload() {

    }

    /**
     * The bitmap must be non-null because its width is read at once: a width of 100 gives handle
     * and rotate sizes of 15 and a move size of 25. Button positions are not recomputed here; they
     * take up the new sizes on the next setBitmapCompass2 or setOriginPosition call.
     */
    public void setBitmapCompass1(Bitmap bitmapCompass1) {
        this.bitmapCompass1 = bitmapCompass1;

        rotateCompass1Size = bitmapCompass1.getWidth() * 0.15f;
        rotateButtonSize = bitmapCompass1.getWidth() * 0.15f;
        moveButtonSize = bitmapCompass1.getWidth() * 0.25f;

        recalculateMatrixs();
        calcualteCompassRotateCenterPoint();
        calculateCompass1RotateCenterPoint();
        calculateCompass1FootPoint();
        calculateBoundRect();
    }

    public void setBitmapCompass2(Bitmap bitmapCompass2) {
        this.bitmapCompass2 = bitmapCompass2;

        recalculateMatrixs();

        calcualteCompassRotateCenterPoint();
        calculateCompass1RotateCenterPoint();
        calculateCompass1FootPoint();
        calulateButtonPos();
        calculateBoundRect();
    }

    /**
     * Only values that depend on the first part's matrix are refreshed; the hinge, centre point
     * and buttons do not depend on the rotation.
     */
    public void setCompass1Rotated(float rotated) {
        this.rotatedCompass1 = rotated;

        recalculateMatrixs();
        calculateCompass1FootPoint();
        calculateBoundRect();
    }
    public void setDeleteButtonBitmap(Bitmap bitmap) {
        this.deleteBitmap = bitmap;
    }

    /**
     * Copies the coordinates, so the caller's PointF is not kept.
     */
    public void setOriginPosition(PointF origin) {
        this.originPosition.set(origin);

        recalculateMatrixs();

        calcualteCompassRotateCenterPoint();
        calculateCompass1RotateCenterPoint();
        calculateCompass1FootPoint();
        calulateButtonPos();
        calculateBoundRect();
    }

    /**
     * Stores a copy, so later changes to the caller's matrix have no effect; the derived points
     * are refreshed later, by transformEnd.
     */
    @Override
    public void setTransformMatrix(Matrix matrix) {
        this.transformMatrix = new Matrix();
        this.transformMatrix.set(matrix);
    }

    @Override
    public void snapShot(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        draw(canvas);
    }

    /**
     * During a transform only the foot point is recomputed from the current transformMatrix; the
     * two centre points wait for transformEnd.
     */
    @Override
    public void transform(Matrix matrix) {
        super.transform(matrix);
        calculateCompass1FootPoint();

    }

    /**
     * Recomputes all three transformed anchor points once a transform finishes.
     */
    @Override
    public void transformEnd() {
        calculateCompass1RotateCenterPoint();
        calcualteCompassRotateCenterPoint();
        calculateCompass1FootPoint();
    }

    @Override
    public void unload() {

    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int newCanvasWidth, int newCanvasHeight) {

    }
}
