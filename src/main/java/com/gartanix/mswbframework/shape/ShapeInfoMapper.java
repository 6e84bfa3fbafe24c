/*
 * Turns a recognized shape into a new graphic of the matching kind by asking MSGraphicAppGenerator
 * for one of five graphic types. Only ShapeInfo.type is read; vertices, sizes and the other fields
 * are not copied into the result by this class. Line, polyline, circle and ellipse map one to one,
 * every triangle, quadrilateral and polygon code collapses to TYPE_POLYGON, and UNKNOWN or any
 * value outside the constants yields null.
 */
package com.gartanix.mswbframework.shape;

import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicType;

public class ShapeInfoMapper {
    /**
     * These are the codes expected in ShapeInfo.type; they run without gaps from 0 to 23.
     */
    public static final int LINE = 0;
    public static final int POLYLINE = 1;

    public static final int TRIANGLE = 2;
    public static final int ISOSCELES_TRIANGLE = 3;
    public static final int EQUILATERAL_TRIANGLE = 4;
    public static final int RIGHT_TRIANGLE = 5;

    public static final int SQUARE = 6;
    public static final int RECTANGLE = 7;
    public static final int PARALLELOGRAM = 8;
    public static final int RHOMBUS = 9;
    public static final int QUADRILATERAL = 10;

    public static final int REGULAR_POLYGON_3 = 11;
    public static final int REGULAR_POLYGON_4 = 12;
    public static final int REGULAR_POLYGON_5 = 13;
    public static final int REGULAR_POLYGON_6 = 14;

    public static final int CIRCLE = 15;
    public static final int ELLIPSE = 16;

    public static final int POLYGON_5 = 17;
    public static final int POLYGON_6 = 18;
    public static final int POLYGON_7 = 19;
    public static final int POLYGON_8 = 20;
    public static final int POLYGON_9 = 21;
    public static final int POLYGON_10 = 22;

    public static final int UNKNOWN = 23;

    private ShapeInfoMapper() {
    }

    /**
     * Returns null for a null input and for any code not handled below, such as 23 (UNKNOWN) or
     * -1; a code of 9 (RHOMBUS) passes the four direct checks and becomes TYPE_POLYGON.
     */
    public static MSGraphic toGraphic(ShapeInfo shapeInfo) {
        if (shapeInfo == null) return null;

        if (shapeInfo.type == LINE) {
            return MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_LINE);
        }

        if (shapeInfo.type == POLYLINE) {
            return MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_POLYLINE);
        }

        if (shapeInfo.type == CIRCLE) {
            return MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_CIRCLE);
        }

        if (shapeInfo.type == ELLIPSE) {
            return MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_ELLIPSE);
        }

        if (isClosedPolygon(shapeInfo.type)) {
            return MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_POLYGON);
        }

        return null;
    }

    /**
     * True for codes 2 to 14 and 17 to 22, that is, every constant except LINE, POLYLINE, CIRCLE,
     * ELLIPSE and UNKNOWN.
     */
    private static boolean isClosedPolygon(int type) {
        return type == TRIANGLE
                || type == ISOSCELES_TRIANGLE
                || type == EQUILATERAL_TRIANGLE
                || type == RIGHT_TRIANGLE
                || type == SQUARE
                || type == RECTANGLE
                || type == PARALLELOGRAM
                || type == RHOMBUS
                || type == QUADRILATERAL
                || type == REGULAR_POLYGON_3
                || type == REGULAR_POLYGON_4
                || type == REGULAR_POLYGON_5
                || type == REGULAR_POLYGON_6
                || type == POLYGON_5
                || type == POLYGON_6
                || type == POLYGON_7
                || type == POLYGON_8
                || type == POLYGON_9
                || type == POLYGON_10;
    }
}
