/*
 * Registers the five graphic classes (name label, trace, line, arrow line, arc) with a reflective
 * generator and makes graphics by type code through a shared instance built on first use. A
 * graphic is returned without being added to any manager.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicArc;
import com.gartanix.mswbframework.graphic.FGraphicArrowLine;
import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.FGraphicType;

/**
 * @Description 图形创建工厂
 */
public class FGraphicAppGenerator {
    private FGraphicGenerator graphicGenerator;

    public FGraphicAppGenerator() {
        graphicGenerator = new FGraphicGenerator();
        initGraphicCreator();
    }

    private void initGraphicCreator() {
        graphicGenerator.addCreator(FGraphicType.TYPE_NAME_LABEL, FGraphicNameLabel.class);
        graphicGenerator.addCreator(FGraphicType.TYPE_TRACE, FGraphicTrace.class);
        graphicGenerator.addCreator(FGraphicType.TYPE_LINE, FGraphicLine.class);
        graphicGenerator.addCreator(FGraphicType.TYPE_ARROWLINE, FGraphicArrowLine.class);
        graphicGenerator.addCreator(FGraphicType.TYPE_ARC, FGraphicArc.class);
    }

    private static FGraphicAppGenerator instanceApp;

    /**
     * Builds the shared instance on the first call, then hands off to generate.
     */
    public static FGraphic generateGraphic(int type) {
        if (instanceApp == null) {
            instanceApp = new FGraphicAppGenerator();
        }
        return instanceApp.generate(type);
    }

    /**
     * Returns whatever the generator returns, including null when reflective instantiation fails.
     */
    public FGraphic generate(int type) {
        FGraphic graphic = graphicGenerator.createGraphic(type);
        return graphic;
    }
}
