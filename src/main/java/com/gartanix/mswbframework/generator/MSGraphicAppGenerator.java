/*
 * Builds MSGraphic objects from an integer graphic type, through one lazily created shared
 * instance. The constructor registers a graphic class for each supported MSGraphicType code in an
 * MSGraphicGenerator. generateGraphic and generate then hand the type to that generator, which
 * creates the object by reflection and assigns its id. Unlike action creation, no page is involved
 * and nothing is added to any stack here.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicEllipse;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicPolygon;
import com.gartanix.mswbframework.graphic.MSGraphicPolyline;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;

/**
 * 可以被 app 使用的创建 graphic 类
 */
public class MSGraphicAppGenerator {
    /**
     * Shared instance for the static generateGraphic; it is created on the first call and then
     * reused.
     */
    private static MSGraphicAppGenerator instanceApp = null;

    /**
     * Holds the type-to-class registrations filled in by the constructor below.
     */
    private MSGraphicGenerator graphicGenerator = new MSGraphicGenerator();

    /**
     * Registers one class for each of eighteen graphic types; each class must have a no-argument
     * constructor for MSGraphicGenerator to build it.
     */
    public MSGraphicAppGenerator() {
        graphicGenerator.addCreator(MSGraphicType.TYPE_NAME_LABEL, MSGraphicNameLabel.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_TRACE, MSGraphicTrace.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_CAPSULERECT, MSGraphicCapsuleRect.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_PIC, MSGraphicPic.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_SELECTED, MSGraphicSelected.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_LINE, MSGraphicLine.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_CIRCLE, MSGraphicCircle.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_TRIANGLE, MSGraphicTriangle.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_HEXAGON, MSGraphicHexagon.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_QUADRILATERAL, MSGraphicQuadrilateral.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_ARROWLINE, MSGraphicArrowLine.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_PENTAGON, MSGraphicPentagon.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_ARC, MSGraphicArc.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_TEXT, MSGraphicText.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_POLYLINE, MSGraphicPolyline.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_POLYGON, MSGraphicPolygon.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_ELLIPSE, MSGraphicEllipse.class);
        graphicGenerator.addCreator(MSGraphicType.TYPE_TABLE, MSGraphicTable.class);
    }

    /**
     * Static entry point; the first call builds the shared instance and its registrations.
     */
    public static MSGraphic generateGraphic(int graphicType) {
        if (instanceApp == null) {
            instanceApp = new MSGraphicAppGenerator();
        }
        return instanceApp.generate(graphicType);
    }

    /**
     * Passes straight through to the generator, so the result is null when reflection fails.
     */
    public MSGraphic generate(int graphicType) {
        return graphicGenerator.createGraphic(graphicType);
    }
}
