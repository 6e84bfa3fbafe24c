/*
 * Static helpers that turn colors, pen points, points and matrices into compact values for saving,
 * and turn them back when loading. Pen points become float arrays of two or three entries, with
 * the third present only when pressure is positive. Matrices keep just six of their nine values,
 * and floatArray2Matrix reads them back in the same order matrixToFloatArray writes them.
 */
package com.gartanix.mswbframework.paraser;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class ParserUtils {

    // region ##################### Utils #####################
    public static String color2Hex(int color) {
        // Masking drops the alpha byte, so 0x80FF0000 becomes "#FF0000" and transparency is lost
        // on save.
        String colorHex = String.format("#%06X", (0xFFFFFF & color));
        return colorHex;
    }

    public static int hex2Color(String hex) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(hex);
        return color;
    }

    public static List<float[]> penPoint2FloatArray(List<PenPoint> penPoints) {
        List<float[]> result = new ArrayList<>();
        for (PenPoint penPoint : penPoints) {
            float[] ps;
            // Null, zero or negative pressure gives a two-entry array, which floatsArray2PenPoint
            // reads back as no pressure.
            if (penPoint.pressure != null && penPoint.pressure > 0) {
                ps = new float[3];
                ps[2] = penPoint.pressure;
            } else {
                ps = new float[2];
            }
            // Coordinates pass through keepDecimal with 2 digits here, against 4 in the normalized
            // overload.
            ps[0] = MathUtils.keepDecimal(penPoint.point.x, 2);
            ps[1] = MathUtils.keepDecimal(penPoint.point.y, 2);
            result.add(ps);
        }
        return result;
    }

    /**
     * 点的精度4位
     * @param penPoints
     * @return
     */
    public static List<float[]> penPoint2FloatArray(List<PenPoint> penPoints, int originW, int originH) {
        List<float[]> result = new ArrayList<>();
        for (PenPoint penPoint : penPoints) {
            float[] ps;
            if (penPoint.pressure != null && penPoint.pressure > 0) {
                ps = new float[3];
                ps[2] = penPoint.pressure;
            } else {
                ps = new float[2];
            }
            // Coordinates are divided by the origin size, for example x 540 with originW 1080
            // gives 0.5. This is float division, so an origin of zero yields Infinity or NaN
            // rather than an exception.
            ps[0] = MathUtils.keepDecimal(penPoint.point.x/originW, 4);
            ps[1] = MathUtils.keepDecimal(penPoint.point.y/originH, 4);
            result.add(ps);
        }
        return result;
    }

    public static List<float[]> point2FloatArray(List<PointF> points) {
        List<float[]> result = new ArrayList<>();
        for (PointF point : points) {
            float[] ps = {MathUtils.keepDecimal(point.x, 4), MathUtils.keepDecimal(point.y, 4)};
            result.add(ps);
        }
        return result;
    }

    public static List<float[]> pointArrayToList(PointF[] pointFS) {
        List<float[]> result = new ArrayList<>();
        for (PointF point : pointFS) {
            float[] ps = {MathUtils.keepDecimal(point.x, 4), MathUtils.keepDecimal(point.y, 4)};
            result.add(ps);
        }
        return result;
    }

    public static List<PenPoint> floatsArray2PenPoint(List<float[]> pintsFloats) {
        List<PenPoint> result = new ArrayList<>();
        for (float[] pointFloat : pintsFloats) {
            PenPoint ppoint = new PenPoint();
            ppoint.point = new PointF(pointFloat[0], pointFloat[1]);
            // Only an array of exactly three entries sets pressure; any other length leaves it
            // unset.
            if (pointFloat.length == 3) {
                ppoint.pressure = pointFloat[2];
            }
            result.add(ppoint);
        }
        return result;
    }

    public static List<PointF> floatsArray2Point(List<float[]> pintsFloats) {
        List<PointF> result = new ArrayList<>();
        for (float[] pointFloat : pintsFloats) {
            // A third, pressure entry is ignored here.
            PointF ppoint = new PointF(pointFloat[0], pointFloat[1]);
            result.add(ppoint);
        }
        return result;
    }

    public static float[] matrixToFloatArray(Matrix matrix) {
        //为了保证矩阵运行的精确和简洁, 取出部分位来保存
        // 缩放、 切变、 平移、 变透视、 旋转
        // [a,b,c]       [s,b,tx]
        // [d,e,f]       [d,s,ty]
        // [g,h,i]       [0,0,1]
        float[] f = new float[9];
        // getValues fills f row by row: 0 scaleX, 1 skewX, 2 transX, 3 skewY, 4 scaleY, 5 transY,
        // 6 to 8 perspective.
        matrix.getValues(f);
        // Output order is scaleX, skewY, skewX, scaleY, transX, transY; the perspective row is
        // dropped.
        return new float[]{
                MathUtils.keepDecimal(f[0], 2), MathUtils.keepDecimal(f[3], 2), MathUtils.keepDecimal(f[1], 2), MathUtils.keepDecimal(f[4], 2),
                MathUtils.keepDecimal(f[2], 2), MathUtils.keepDecimal(f[5], 2),
        };
    }

    public static Matrix floatArray2Matrix(float[] saveData) {
        // Fewer than six entries cannot rebuild the matrix, so the call is refused before any
        // index is read.
        if (saveData.length < 6) {
            throw new IllegalArgumentException("Matrix array must have at least 6 elements");
        }
        // Indices mirror matrixToFloatArray. With saved [2, 0, 0, 3, 10, 20], the matrix scales x
        // by 2 and y by 3 and translates by (10, 20). The bottom row is reset to 0, 0, 1.
        float scaleX = saveData[0];
        float scaleY = saveData[3];
        float transX = saveData[4];
        float transY = saveData[5];
        float kx = saveData[2];
        float ky = saveData[1];
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{scaleX, kx, transX,
                ky, scaleY, transY, 0, 0, 1});
        return matrix;
    }

    // endregion
}
