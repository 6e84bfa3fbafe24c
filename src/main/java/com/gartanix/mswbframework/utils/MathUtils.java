/*
 * Stateless static geometry helpers: hit tests for points, segments and rectangles, angles between
 * vectors and around a point, projection of a point onto a line, and conversion of Android Matrix
 * objects and pen points to and from a compact float form. In the relative form, translations and
 * coordinates are fractions of the view width and height, so matrixToFloatArray(matrix, w, h) and
 * floatArray2Matrix(array, w, h) undo each other up to truncation, as do absoluteToRelativeMatrix
 * and relativeToAbsoluteMatrix. keepDecimal does that truncation for every exported value.
 */
package com.gartanix.mswbframework.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {

    /**
     * Compares squared distances, so no square root is needed; a point exactly on the rim counts
     * as inside.
     */
    public static boolean isPointInCircle(PointF point, float x, float y, float valueRadius) {
        float pointX = point.x;
        float pointY = point.y;
        return ((pointX - x) * (pointX - x) + (pointY - y) * (pointY - y)) <= (valueRadius * valueRadius);
    }

    // Not implemented: always reports the point as outside the oval.
    public static boolean isPointInOval(PointF point, RectF bounds) {
        return false;
    }

    /**
     * Cross product of (s - p) and (e - p); its sign gives the turning direction from s to e
     * around p, and it is zero when the three points are collinear.
     */
    private static float mult(PointF s, PointF e, PointF p) {
        return (s.x - p.x) * (e.y - p.y) - (e.x - p.x) * (s.y - p.y);
    }
    /**
     * Tests segment p-p1 against segment p2-p3: first a bounding-box rejection, then two straddle
     * tests, each requiring the ends of one segment to lie on opposite sides of the other
     * segment's line or on it. Touching endpoints and collinear overlap count as crossing;
     * (0,0)-(2,2) and (0,2)-(2,0) cross, while (0,0)-(1,1) and (2,2)-(3,3) fail the box test.
     */
    private static boolean intersect3(PointF p, PointF p1, PointF p2, PointF p3) {
        float minX1 = Math.min(p.x, p1.x);
        float maxX1 = Math.max(p.x, p1.x);
        float minY1 = Math.min(p.y, p1.y);
        float maxY1 = Math.max(p.y, p1.y);
        float minX2 = Math.min(p2.x, p3.x);
        float maxX2 = Math.max(p2.x, p3.x);
        float minY2 = Math.min(p2.y, p3.y);
        float maxY2 = Math.max(p2.y, p3.y);
        return !(maxX1 < minX2)
                && !(maxY1 < minY2)
                && !(minX1 > maxX2)
                && !(minY1 > maxY2)
                && !(mult(p2, p1, p) * mult(p1, p3, p) < 0)
                && !(mult(p, p3, p2) * mult(p3, p1, p2) < 0);
    }
    public static boolean isLineCross(PointF p, PointF p1, PointF p2, PointF p3) {
      return  intersect3(p,p1,p2,p3);
    }

    /**
     * Edges are inclusive, so rectangles that only share a border or a corner are reported as
     * crossing; each rectangle needs left ≤ right and top ≤ bottom.
     */
    public static boolean isRectCross(RectF rect1, RectF rect2) {
        return rect1.left <= rect2.right
                && rect1.right >= rect2.left
                && rect1.top <= rect2.bottom
                && rect1.bottom >= rect2.top;
    }

    /**
     * Converts radians to degrees
     *
     * @param radian the radian value to convert
     * @return the degree equivalent of the radian value
     */
    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * 获取两个向量间的角度
     */
    public static double getAngle(PointF p1, PointF p2) {
        // Result is the unsigned angle in degrees, 0 to 180, from the dot product divided by both
        // lengths; (1,0) and (0,2) give 90.
        if (p1 == null || p2 == null)
            return 0.0f;
        double mod_p1 = Math.sqrt(p1.x * p1.x + p1.y * p1.y);
        double mod_p2 = Math.sqrt(p2.x * p2.x + p2.y * p2.y);
        // A vector shorter than 1e-4 has no usable direction, so the angle is reported as 0.
        if (mod_p1 < 1e-4 || mod_p2 < 1e-4)
            return 0;
        double s = (p1.x * p2.x + p1.y * p2.y) / (mod_p1 * mod_p2);
        // Rounding can push the cosine slightly past ±1, where acos returns NaN; clamping keeps
        // the result defined.
        s = s > 1 ? 1 : s;
        s = s < -1 ? -1 : s;
        double angle = Math.toDegrees(Math.acos(s));
        return angle;
    }

    private static float distance4PointF(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the angle at p3 from ray p3→p1 to ray p3→p2 in degrees, above 0 and up to 360: the
     * law of cosines gives the unsigned angle and the cross product's sign keeps it or takes 360
     * minus it. With p3=(0,0), p1=(1,0), p2=(0,1) the cosine is 0, the angle 90 and the cross
     * product 1, giving 90; swapping p1 and p2 gives 270. If p1 or p2 coincides with p3, a side
     * length is zero and the result is NaN.
     */
    public static double getRotateAngle(PointF p1, PointF p2, PointF p3) {
        double a = distance4PointF(p3, p1);
        double b = distance4PointF(p1, p2);
        double c = distance4PointF(p3, p2);
        double cos_b = (a * a + c * c - b * b) / (2 * a * c);
        double C = Math.acos(cos_b >= 1 ? 1 : (cos_b <= -1 ? -1 : cos_b));
        double fX = radianToDegree(C);
        PointF pointOA = new PointF(p1.x - p3.x, p1.y - p3.y);
        PointF pointOB = new PointF(p2.x - p3.x, p2.y - p3.y);
        PointF mult = new PointF();
        // 向量叉乘
        mult.x = pointOA.x * pointOB.y - pointOA.y * pointOB.x;

        // A zero cross product, meaning collinear rays, also takes this branch, so identical
        // directions give 360 rather than 0.
        if (mult.x <= 0) {
            return 360 - fX;
        }
        return fX;
    }

    /**
     * Splits the matrix into a rotation (atan2 of skewY and scaleX), scaleX (length of the first
     * column) and scaleY (determinant divided by scaleX), then undoes them in reverse order:
     * remove the translation, rotate back, divide out the scale. This reverses a matrix built as
     * scale, then rotate, then translate, without shear.
     */
    public static Matrix getReverseMatrix(Matrix matrix) {
        Matrix rMatrix = new Matrix();
        float[] matrix_value = new float[9];
        matrix.getValues(matrix_value);

        double angle = Math.atan2(matrix_value[Matrix.MSKEW_Y], matrix_value[Matrix.MSCALE_X]);
        double scaleX = Math.sqrt((Math.pow(matrix_value[Matrix.MSCALE_X], 2) + Math.pow(matrix_value[Matrix.MSKEW_Y], 2)));
        double scaleY = (matrix_value[Matrix.MSCALE_X] * matrix_value[Matrix.MSCALE_Y] - matrix_value[Matrix.MSKEW_X] * matrix_value[Matrix.MSKEW_Y]) / scaleX;

        rMatrix.postTranslate(-matrix_value[Matrix.MTRANS_X], -matrix_value[Matrix.MTRANS_Y]);
        rMatrix.postRotate(-(float) radianToDegree(angle));
        rMatrix.postScale((float) (1 / scaleX), (float) (1 / scaleY));
        return rMatrix;
    }

    /**
     * Null on either side yields 0 rather than an exception.
     */
    public static float getDistance(PointF p1, PointF p2) {
        if (p1 == null || p2 == null) return 0.0f;
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Two nulls count as equal and a single null as unequal; otherwise the four edges are compared
     * exactly, with no tolerance.
     */
    public static boolean areRectsEqual(RectF rect1, RectF rect2) {
        if (rect1 == null || rect2 == null) {
            return rect1 == rect2;
        }
        return rect1.left == rect2.left &&
                rect1.top == rect2.top &&
                rect1.right == rect2.right &&
                rect1.bottom == rect2.bottom;
    }

    /**
     * Each pen point becomes view-relative coordinates truncated to 4 decimals, with the pressure
     * appended as a third element only when it is non-null and positive, so one list can mix 2-
     * and 3-element arrays. A point at (540, 360) in a 1080×720 view becomes [0.5, 0.5].
     */
    public static List<float[]> penPoint2FloatArray(List<PenPoint> penPoints, int viewWidth, int viewHeight) {
        List<float[]> floatArrayPoints = new ArrayList<>();
        for (int i = 0; i < penPoints.size(); i++) {
            float[] floatPoint;

            if (penPoints.get(i).pressure != null && penPoints.get(i).pressure > 0) {
                floatPoint = new float[3];
                floatPoint[0] = MathUtils.keepDecimal(penPoints.get(i).point.x / viewWidth, 4);
                floatPoint[1] = MathUtils.keepDecimal(penPoints.get(i).point.y / viewHeight, 4);
                floatPoint[2] = penPoints.get(i).pressure;
            } else {
                floatPoint = new float[2];
                floatPoint[0] = MathUtils.keepDecimal(penPoints.get(i).point.x / viewWidth, 4);
                floatPoint[1] = MathUtils.keepDecimal(penPoints.get(i).point.y / viewHeight, 4);
            }
            floatArrayPoints.add(floatPoint);
        }
        return floatArrayPoints;
    }

    /**
     * Matrix转换为标准数组(相对位置矩阵)
     */
    public static float[] matrixToFloatArray(Matrix matrix, int viewWidth, int viewHeight) {
        // Output order is scaleX, skewY, skewX, scaleY, translateX / viewWidth, translateY /
        // viewHeight, the layout floatArray2Matrix reads back. Scale and skew keep 2 decimals and
        // the translation fractions 6; a translation of 540 in a 1080-wide view becomes 0.5.
        float[] m = new float[9];
        matrix.getValues(m);
        float sx = m[Matrix.MSCALE_X];
        float sy = m[Matrix.MSCALE_Y];
        float skyX = m[Matrix.MSKEW_X];
        float skyY = m[Matrix.MSKEW_Y];
        float sw = m[Matrix.MTRANS_X] / viewWidth;
        float sh = m[Matrix.MTRANS_Y] / viewHeight;
        float[] panMatrix = new float[6];
        panMatrix[0] = MathUtils.keepDecimal(sx, 2);
        panMatrix[1] = MathUtils.keepDecimal(skyY, 2);
        panMatrix[2] = MathUtils.keepDecimal(skyX, 2);
        panMatrix[3] = MathUtils.keepDecimal(sy, 2);
        panMatrix[4] = MathUtils.keepDecimal(sw, 6);
        panMatrix[5] = MathUtils.keepDecimal(sh, 6);
        return panMatrix;
    }

    /**
     * Same six-value layout in absolute pixels, every value kept to 2 decimals; a null matrix
     * yields a nine-element zero array instead.
     */
    public static float[] matrixToFloatArray(Matrix matrix) {
        float[] m = new float[9];
        if(matrix==null)return m;
        matrix.getValues(m);
        float sx = m[Matrix.MSCALE_X];
        float sy = m[Matrix.MSCALE_Y];
        float skyX = m[Matrix.MSKEW_X];
        float skyY = m[Matrix.MSKEW_Y];
        float sw = m[Matrix.MTRANS_X];
        float sh = m[Matrix.MTRANS_Y];
        float[] panMatrix = new float[6];
        panMatrix[0] = MathUtils.keepDecimal(sx, 2);
        panMatrix[1] = MathUtils.keepDecimal(skyY, 2);
        panMatrix[2] = MathUtils.keepDecimal(skyX, 2);
        panMatrix[3] = MathUtils.keepDecimal(sy, 2);
        panMatrix[4] = MathUtils.keepDecimal(sw, 2);
        panMatrix[5] = MathUtils.keepDecimal(sh, 2);
        return panMatrix;
    }

    /**
     * Only the translation is divided by the view size; scale and skew are kept. A zero width or
     * height returns the identity matrix.
     */
    public static Matrix absoluteToRelativeMatrix(Matrix matrix, float viewWidth, float viewHeight) {
        if (viewWidth == 0 || viewHeight == 0) {
            return new Matrix();
        }
        float[] m = new float[9];
        matrix.getValues(m);
        m[Matrix.MTRANS_X] /= viewWidth;
        m[Matrix.MTRANS_Y] /= viewHeight;
        Matrix newM = new Matrix();
        newM.setValues(m);
        return newM;
    }

    /**
     * Reverse of absoluteToRelativeMatrix: the translation is multiplied by the view size, with
     * the same identity result when either size is zero.
     */
    public static Matrix relativeToAbsoluteMatrix(Matrix matrix, float viewWidth, float viewHeight) {
        if (viewWidth == 0 || viewHeight == 0) {
            return new Matrix();
        }
        float[] m = new float[9];
        matrix.getValues(m);
        m[Matrix.MTRANS_X] *= viewWidth;
        m[Matrix.MTRANS_Y] *= viewHeight;
        Matrix newM = new Matrix();
        newM.setValues(m);
        return newM;
    }

    /**
     * 标准数组转换为Matrix
     */
    public static Matrix floatArray2Matrix(float[] mMatrixes) {
        // Reads the six-value layout of matrixToFloatArray; index 1 holds skewY and index 2 skewX,
        // so they swap places in Android's row-major value order below.
        if (mMatrixes.length < 6){
            throw new IllegalArgumentException("Matrix array must have at least 6 elements");
        }
        float sx = mMatrixes[0];
        float sy = mMatrixes[3];
        float skyX = mMatrixes[2];
        float skyY = mMatrixes[1];
        float sw = mMatrixes[4];
        float sh = mMatrixes[5];
        Matrix matrix = new Matrix();
        // 构建3x3变换矩阵
        // 变换矩阵结构：
        // | sx kx   dx |
        // | ky  sy  dy |
        // |  0   0   1 |
        float[] matrixValues = new float[9];
        matrixValues[0] = sx;     // 缩放X
        matrixValues[1] = skyX;     // 倾斜X
        matrixValues[2] = sw; // 平移X
        matrixValues[3] = skyY;     // 倾斜Y
        matrixValues[4] = sy;     // 缩放Y
        matrixValues[5] = sh; // 平移Y
        matrixValues[6] = 0;      // 固定值0
        matrixValues[7] = 0;      // 固定值0
        matrixValues[8] = 1;

        matrix.setValues(matrixValues);
        return matrix;
    }

    /**
     * Relative variant: the two translation fractions are multiplied by the view size, reversing
     * matrixToFloatArray(matrix, w, h). There is no length check here, so an array shorter than
     * six throws ArrayIndexOutOfBoundsException.
     */
    public static Matrix floatArray2Matrix(float[] mMatrixes, int viewWidth, int viewHeight) {
        float sx = mMatrixes[0];
        float sy = mMatrixes[3];
        float skyX = mMatrixes[2];
        float skyY = mMatrixes[1];
        float sw = mMatrixes[4] * viewWidth;
        float sh = mMatrixes[5] * viewHeight;
        Matrix matrix = new Matrix();
        // 构建3x3变换矩阵
        // 变换矩阵结构：
        // | sx kx   dx |
        // | ky  sy  dy |
        // |  0   0   1 |
        float[] matrixValues = new float[9];
        matrixValues[0] = sx;     // 缩放X
        matrixValues[1] = skyX;     // 倾斜X
        matrixValues[2] = sw; // 平移X
        matrixValues[3] = skyY;     // 倾斜Y
        matrixValues[4] = sy;     // 缩放Y
        matrixValues[5] = sh; // 平移Y
        matrixValues[6] = 0;      // 固定值0
        matrixValues[7] = 0;      // 固定值0
        matrixValues[8] = 1;

        matrix.setValues(matrixValues);
        return matrix;
    }

    /**
     * Truncates toward zero rather than rounding: 0.123456 with 4 digits becomes (int) 1234.56 =
     * 1234, then 0.1234, and -0.12345 becomes -0.1234. The int cast saturates, so a scaled value
     * beyond the int range is clamped.
     */
    public static float keepDecimal(float f, int digit) {
        int a = 1;
        for (int i = 0; i < digit; i++) {
            a *= 10;
        }
        return (int) (f * a) * 1f / a;
    }

    /**
     * 求取点P在直线P1P2上的投影
     *
     * @param p1 直线上的第一个点
     * @param p2 直线上的第二个点
     * @param p  要投影的点
     * @return 投影点
     */
    public static PointF getProjectivePoint(PointF p1, PointF p2, PointF p) {
        // A vertical line makes getSlope throw; the exception is swallowed and slope stays 0, so
        // vertical and horizontal lines both reach the zero-slope branch and are told apart by
        // their coordinates.
        double slope = 0;
        try {
            slope = getSlope(p1.x, p1.y, p2.x, p2.y);
        } catch (Exception e) {
        }
        PointF ret = new PointF();
        if (slope == 0) {
            // Checked before the horizontal case, so coincident p1 and p2 are handled as a
            // vertical line.
            if (p1.x == p2.x) {
                ret.x = p2.x;
                ret.y = p.y;
            } else if (p1.y == p2.y) {
                ret.x = p.x;
                ret.y = p2.y;
            }
        } else {
            // Intersects the line y = k(x - p1.x) + p1.y with its perpendicular through p: with
            // p1=(0,0), p2=(1,1), p=(2,0) the slope is 1, x = 2 / 2 = 1 and y = -1·(1 - 2) + 0 =
            // 1, giving (1,1).
            ret.x = (float) ((slope * p1.x + p.x / slope + p.y - p1.y)
                    / (1 / slope + slope));
            ret.y = (float) (-1 / slope * (ret.x - p.x) + p.y);
        }
        return ret;
    }
    public static PointF getProjectivePoint(PointF p0, double slope, PointF p1){
        PointF ret = new PointF();
        // A zero slope is a horizontal line through p0.
        if (slope == 0.0){
            ret.x = p1.x;
            ret.y = p0.y;
            return ret;
        }

        // Same intersection as the two-point overload, with the line through p0 at the given
        // slope.
        ret.x = (float) ((slope * p0.x + p1.x / slope + p1.y - p0.y) / (1 / slope + slope));
        ret.y = (float) (-1 / slope * (ret.x - p1.x) + p1.y);

        return ret;
    }
    /**
     * 求取两点间的距离
     */
    public static float getPointLength(PointF p, PointF p1) {
        // Same Euclidean distance as getDistance, taken with PointF.length, but without the null
        // check.
        PointF pointf = new PointF(p.x - p1.x, p.y - p1.y);
        float length = pointf.length();
        return length;
    }

    /**
     * Returns the index of the strictly smallest value; a tie for the minimum leaves the default
     * 0, so (1, 1, 2) and (2, 1, 1) both give 0.
     */
    public static int checkMinIndex(float a, float b, float c) {
        int index = 0;
        if (a < b && a < c)
            index = 0;

        if (b < a && b < c)
            index = 1;

        if (c < a && c < b)
            index = 2;

        return index;
    }

    private static double determinant(double v1, double v2, double v3, double v4) {
        return (v1 * v3 - v2 * v4);
    }

    /**
     * Grows the rectangle by f on every side in place and returns the same object; a negative f
     * shrinks it, and (1,1,3,3) with f=1 becomes (0,0,4,4).
     */
    public static RectF externRect(RectF rectF, float f) {
        rectF.left -= f;
        rectF.right += f;
        rectF.top -= f;
        rectF.bottom += f;
        return rectF;
    }

    /**
     * Throws for a vertical line (x1 == x2) instead of returning an infinite slope.
     */
    public static double getSlope(double x1, double y1, double x2, double y2) throws Exception {
        if (x1 == x2) {
            throw new Exception("Slope is not existence,and div by zero!");
        }
        return (y2 - y1) / (x2 - x1);
    }

}
