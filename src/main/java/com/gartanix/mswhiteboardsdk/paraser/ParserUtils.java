/*
 * Static converters between Android graphics objects and the plain float arrays, lists and hex
 * strings used in saved whiteboard data. Matrices become six floats [M00, M10, M01, M11, dx, dy],
 * pen points become arrays whose length tells which optional fields follow, and colors become
 * #AARRGGBB strings. Overloads taking width and height store translations and coordinates as
 * fractions of that size, and floatArray2Matrix and ratioListToPointArray multiply them back. The
 * writing methods pass values through MathUtils.keepDecimal, so a round trip need not reproduce
 * the exact floats.
 */
package com.gartanix.mswhiteboardsdk.paraser;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParserUtils {
    /**
     * 把一个int32位颜色值转换为形如#AARRGGBB的字符串, 与color2HexWithAlpha相同
     */
    public static String color2Hex(int color) {
        return color2HexWithAlpha(color);
    }

    /**
     * 把一个int32位颜色值转换为形如#AARRGGBB字符串
     */
    public static String color2HexWithAlpha(int color) {
        // %08X prints the int as unsigned hex padded to eight digits, so 0xFF00FF00 gives
        // "#FF00FF00" and a fully transparent 0x000000FF still gives "#000000FF" rather than
        // dropping the alpha digits.
        return String.format("#%08X", color);
    }

    /**
     * 将由浮点数组成的数组转换成Matrix对象, 数组格式为 [M00, M10, M01, M11, dx, dy]
     * @exception IllegalArgumentException 如果value的长度小于6
     * @param value 浮点数组形式表示的矩阵
     * @return Matrix对象
     */
    public static Matrix floatArray2Matrix(float[] value) {
        if (value.length < 6) {
            throw new IllegalArgumentException("Matrix array must have at least 6 elements");
        }
        Matrix matrix = new Matrix();
        float m00 = value[0];
        float m10 = value[1];
        float m01 = value[2];
        float m11 = value[3];
        float dx = value[4];
        float dy = value[5];
        // Matrix.setValues takes the 3x3 matrix row by row, so the stored column order is
        // regrouped into rows here and the perspective row is fixed to 0, 0, 1. Example: [2, 0, 0,
        // 2, 10, 20] yields a scale of 2 with a translation of (10, 20).
        matrix.setValues(new float[] {m00, m01, dx, m10, m11, dy, 0, 0, 1});
        return matrix;
    }

    /**
     * Unlike the overload above there is no length check, so an array shorter than six throws
     * ArrayIndexOutOfBoundsException. Only the translation is scaled: dx 0.5 with width 1080
     * becomes 540, while scale and skew are used as stored.
     */
    public static Matrix floatArray2Matrix(float[] normalValue, int width, int height) {
        Matrix matrix = new Matrix();
        float m00 = normalValue[0];
        float m10 = normalValue[1];
        float m01 = normalValue[2];
        float m11 = normalValue[3];
        float dx = normalValue[4]*width;
        float dy = normalValue[5]*height;
        matrix.setValues(new float[] {m00, m01, dx, m10, m11, dy, 0, 0, 1});
        return matrix;
    }

    /**
     * 将由浮点数数组组成的列表转换为PenPoint列表
     * 格式为 [x, y, pressure, brushRadiusRatio, footprint...], x和y之后的值可省略
     * @param value 以浮点数组为元素的列表. 其中一个浮点数组即是一个点
     * @return PenPoint组成的列表, 顺序和出入参数一致
     */
    public static List<PenPoint> floatsArray2PenPoint(List<float[]> value) {
        List<PenPoint> penPoints = new ArrayList<>();
        for (float[] v : value) {
            PenPoint penPoint = new PenPoint();
            // Every array needs at least x and y; a shorter one throws
            // ArrayIndexOutOfBoundsException.
            penPoint.point = new PointF(v[0], v[1]);
            if (v.length >= 3) {
                penPoint.pressure = v[2];
            }
            if (v.length >= 4) {
                penPoint.brushRadiusRatio = v[3];
            }
            // A footprint is read only when at least ten values exist, four leading values plus
            // six footprint values; twelve or more take eight. Example: length 11 copies indices 4
            // to 9 and ignores index 10, and lengths 5 to 9 keep no footprint at all.
            if (v.length >= 10) {
                int length = 6;
                if (v.length >= 12) {
                    length = 8;
                }
                penPoint.brushFootprint = Arrays.copyOfRange(v, 4, 4 + length);
            }
            penPoints.add(penPoint);
        }
        return penPoints;
    }

    /**
     * 将由浮点数组组成的列表转换为点列表, 因为PointF比PenPoint内存使用量更少
     * @param value 点坐标数组合成的列表
     * @return PointF列表, 顺序和存入参数一致
     */
    public static List<PointF> floatsArray2Point(List<float[]> value) {
        List<PointF> points = new ArrayList<>();
        for (float[] v : value) {
            PointF point = new PointF(v[0], v[1]);
            points.add(point);
        }
        return points;
    }

    /**
     * 将#RRGGBB或#AARRGGBB形式字符串转换为颜色值, 为null或无法解析时返回白色
     */
    public static int hex2Color(String str) {
        // Null returns white without logging; Color.parseColor throws IllegalArgumentException on
        // text it cannot parse, which is logged before falling back to white.
        if (str == null) { return Color.WHITE; }
        try {
            return Color.parseColor(str);
        } catch (IllegalArgumentException e) {
            Log.e("hex2Color", " -> " + e.getLocalizedMessage());
        }
        return Color.WHITE;
    }

    /**
     * 将Matrix转换为浮点数组, 格式为 [M00, M10, M01, M11, dx, dy]
     * @param matrix Matrix对象
     * @return 由矩阵数据组合成的浮点数组
     */
    public static float[] matrixToFloatArray(Matrix matrix) {
        // getValues fills all nine entries row by row; only the six affine entries are written
        // out, so any perspective part is dropped. The two skew values are emitted in [M00, M10,
        // M01, M11] order, the layout floatArray2Matrix reads back.
        float[] value = new float[9];
        matrix.getValues(value);
        float m00 = MathUtils.keepDecimal(value[Matrix.MSCALE_X], 12);
        float m01 = MathUtils.keepDecimal(value[Matrix.MSKEW_X], 12);
        float m10 = MathUtils.keepDecimal(value[Matrix.MSKEW_Y], 12);
        float m11 = MathUtils.keepDecimal(value[Matrix.MSCALE_Y], 12);
        float dx = MathUtils.keepDecimal(value[Matrix.MTRANS_X], 12);
        float dy = MathUtils.keepDecimal(value[Matrix.MTRANS_Y], 12);
        return new float[]{ m00, m10, m01, m11, dx, dy };
    }

    /**
     * Scale and skew go through keepDecimal with 2 and the translation is divided by the size and
     * goes through it with 6. Example: MTRANS_X 540 with width 1080 gives dx 0.5. A width or
     * height of 0 gives infinity or NaN rather than an exception, because this is float division.
     */
    public static float[] matrixToFloatArray(Matrix matrix, int width, int height) {
        float[] value = new float[9];
        matrix.getValues(value);
        float m00 = MathUtils.keepDecimal(value[Matrix.MSCALE_X], 2);
        float m01 = MathUtils.keepDecimal(value[Matrix.MSKEW_X], 2);
        float m10 = MathUtils.keepDecimal(value[Matrix.MSKEW_Y], 2);
        float m11 = MathUtils.keepDecimal(value[Matrix.MSCALE_Y], 2);
        float dx = MathUtils.keepDecimal(value[Matrix.MTRANS_X]/(float)width, 6);
        float dy = MathUtils.keepDecimal(value[Matrix.MTRANS_Y]/(float)height, 6);
        return new float[]{ m00, m10, m01, m11, dx, dy };
    }

    /**
     * 将PenPoint列表转换为浮点数组列表, 转换规则
     * - 位置点恒有，格式为[x, y]
     * - 有footprint时格式为[x, y, pressure, brushRadiusRatio, footprint...]
     * - 有brushRadius时格式为[x, y, pressure, brushRadiusRatio]
     * - 否则pressure大于0时格式为[x, y, pressure]
     * @param penPoints PenPoint列表
     * @return 浮点数组列表, 顺序和入参顺序一致
     */
    public static List<float[]> penPoint2FloatArray(List<PenPoint> penPoints) {
        List<float[]> result = new ArrayList<>();
        for (PenPoint p : penPoints) {
            float brushRadiusRatio = p.brushRadiusRatio;
            float[] data;
            // The branch decides the array length: footprint length plus four, or four when
            // hasBrushRadius() is true, or otherwise three or two. A null pressure is written as 1
            // in the first two shapes.
            if (p.hasBrushFootprint()) {
                data = new float[p.brushFootprint.length + 4];
                data[2] = p.pressure == null ? 1f : p.pressure;
                data[3] = brushRadiusRatio;
                System.arraycopy(p.brushFootprint, 0, data, 4, p.brushFootprint.length);
            } else if (p.hasBrushRadius()) {
                data = new float[] { 0, 0, p.pressure == null ? 1f : p.pressure, brushRadiusRatio };
            } else {
                // Pressure is stored only when positive, so a null or zero pressure yields just
                // [x, y] and floatsArray2PenPoint then leaves pressure unset.
                if (p.pressure != null && p.pressure > 0) {
                    data = new float[3];
                    data[2] = p.pressure;
                } else {
                    data = new float[2];
                }
            }
            // Every branch leaves slots 0 and 1 at zero, so x and y are filled here for all
            // shapes. Coordinates go through keepDecimal with 2 only when hasBrushRadius() is
            // false, including in the footprint branch.
            data[0] = p.hasBrushRadius() ? p.point.x : MathUtils.keepDecimal(p.point.x, 2);
            data[1] = p.hasBrushRadius() ? p.point.y : MathUtils.keepDecimal(p.point.y, 2);
            result.add(data);
        }
        return result;
    }

    /**
     * Same layout as the overload above, but x and y are divided by the size, which is float
     * division because the coordinates are floats. Example: x 540 with width 1080 gives 0.5.
     * Pressure, radius ratio and footprint are not scaled, and keepDecimal takes 4 instead of 2
     * here.
     */
    public static List<float[]> penPoint2FloatArray(List<PenPoint> penPoints, int width, int height) {
        List<float[]> result = new ArrayList<>();
        for (PenPoint p : penPoints) {
            float brushRadiusRatio = p.brushRadiusRatio;
            float[] data;
            if (p.hasBrushFootprint()) {
                data = new float[p.brushFootprint.length + 4];
                data[2] = p.pressure == null ? 1f : p.pressure;
                data[3] = brushRadiusRatio;
                System.arraycopy(p.brushFootprint, 0, data, 4, p.brushFootprint.length);
            } else if (p.hasBrushRadius()) {
                data = new float[] { 0, 0, p.pressure == null ? 1f : p.pressure, brushRadiusRatio };
            } else {
                if (p.pressure != null && p.pressure > 0) {
                    data = new float[3];
                    data[2] = p.pressure;
                } else {
                    data = new float[2];
                }
            }
            data[0] = p.hasBrushRadius() ? p.point.x / width : MathUtils.keepDecimal(p.point.x/width, 4);
            data[1] = p.hasBrushRadius() ? p.point.y / height : MathUtils.keepDecimal(p.point.y/height, 4);
            result.add(data);
        }
        return result;
    }

    /**
     * 点列表转换成浮点数组列表
     * @param points 点列表
     * @return 浮点数组列表, 顺序和入参顺序一致
     */
    public static List<float[]> point2FloatArray(List<PointF> points) {
        List<float[]> result = new ArrayList<>();
        for (PointF p : points) {
            // Coordinates are kept in pixels and pass through keepDecimal with 4.
            result.add(new float[]{MathUtils.keepDecimal(p.x,4), MathUtils.keepDecimal(p.y, 4)});
        }
        return result;
    }

    /**
     * Same conversion as point2FloatArray, taking an array instead of a list.
     */
    public static List<float[]> pointArrayToList(PointF[] points) {
        List<float[]> result = new ArrayList<>();
        for (PointF p : points) {
            result.add(new float[]{ MathUtils.keepDecimal(p.x,4), MathUtils.keepDecimal(p.y,4) });
        }
        return result;
    }

    public static List<float[]> point2FloatArray(List<PointF> points, float width, float height) {
        List<float[]> result = new ArrayList<>();
        for (PointF p : points) {
            // Example: (540, 960) with size 1080 by 1920 gives [0.5, 0.5].
            result.add(new float[]{MathUtils.keepDecimal(p.x/width,4), MathUtils.keepDecimal(p.y/height, 4)});
        }
        return result;
    }

    /**
     * 点列表转换成浮点数组列表
     * @param points 点列表
     * @return 浮点数组列表, 顺序和入参顺序一致
     */
    public static List<float[]> pointArrayToList(PointF[] points, float width, float height) {
        List<float[]> result = new ArrayList<>();
        for (PointF p : points) {
            result.add(new float[]{MathUtils.keepDecimal(p.x/width,4), MathUtils.keepDecimal(p.y/height, 4)});
        }
        return result;
    }

    /**
     * Reverses the normalized writers: each element may be a float[], a double[] or a List whose
     * first two items are Numbers, such as values parsed from JSON. Null or empty input gives an
     * empty array, and other entries, or ones with fewer than two values, are skipped without a
     * log.
     */
    public static PointF[] ratioListToPointArray(List<?> ratioPoints, float width, float height) {
        if (ratioPoints == null || ratioPoints.isEmpty()) {
            return new PointF[0];
        }

        List<PointF> pointList = new ArrayList<>();

        for (Object obj : ratioPoints) {
            float x = 0, y = 0;
            // The flag keeps unusable entries out of the result instead of adding them as (0, 0).
            boolean isValid = false;

            if (obj instanceof float[]) {
                float[] pointArray = (float[]) obj;
                if (pointArray.length >= 2) {
                    x = pointArray[0];
                    y = pointArray[1];
                    isValid = true;
                }
            } else if (obj instanceof double[]) {
                double[] pointArray = (double[]) obj;
                if (pointArray.length >= 2) {
                    x = (float) pointArray[0];
                    y = (float) pointArray[1];
                    isValid = true;
                }
            } else if (obj instanceof List) {
                List<?> pointList2 = (List<?>) obj;
                if (pointList2.size() >= 2 &&
                        pointList2.get(0) instanceof Number &&
                        pointList2.get(1) instanceof Number) {
                    x = ((Number) pointList2.get(0)).floatValue();
                    y = ((Number) pointList2.get(1)).floatValue();
                    isValid = true;
                }
            }

            if (isValid) {
                // Ratios are scaled back to pixels: [0.5, 0.25] at 1080 by 1920 gives (540, 480).
                pointList.add(new PointF(x * width, y * height));
            }
        }

        return pointList.toArray(new PointF[0]);
    }

    // 将点位比例列表转换为PointF[]数组
    public static PointF[] ratioListToRatioPointArray(List<?> ratioPoints) {
        // Accepts the same element shapes as ratioListToPointArray, but the values stay as ratios
        // and each rejected entry logs a warning.
        if (ratioPoints == null || ratioPoints.isEmpty()) {
            return new PointF[0];
        }

        List<PointF> pointList = new ArrayList<>();

        for (Object obj : ratioPoints) {
            float x = 0, y = 0;
            boolean isValid = false;

            if (obj instanceof float[]) {
                float[] pointArray = (float[]) obj;
                if (pointArray.length >= 2) {
                    x = pointArray[0];
                    y = pointArray[1];
                    isValid = true;
                }
            } else if (obj instanceof double[]) {
                double[] pointArray = (double[]) obj;
                if (pointArray.length >= 2) {
                    x = (float) pointArray[0];
                    y = (float) pointArray[1];
                    isValid = true;
                }
            } else if (obj instanceof List) {
                List<?> pointList2 = (List<?>) obj;
                if (pointList2.size() >= 2 &&
                        pointList2.get(0) instanceof Number &&
                        pointList2.get(1) instanceof Number) {
                    x = ((Number) pointList2.get(0)).floatValue();
                    y = ((Number) pointList2.get(1)).floatValue();
                    isValid = true;
                }
            }

            if (isValid) {
                pointList.add(new PointF( x, y));
            } else {
                Log.w("PointConvert", "Invalid point format: " + obj);
            }
        }

        return pointList.toArray(new PointF[0]);
    }
}
