/*
 * Writes a circle graphic into a key/value map, turning its pixel center and radius into fractions
 * of the current drawer size so the loader can scale them back. Color is stored as hex, stroke
 * size as its origin value, and transparency as its integer value.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.circle;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicCircleSaver extends MSGraphicSaver {

    public MSGraphicCircleSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> stringObjectMap, MSGraphic childGraphic) {
        // Any non-circle graphic returns null and nothing is written.
        if (!(childGraphic instanceof MSGraphicCircle)) {
            return null;
        }
        int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int mHeight = GlobalDataManager.getInstance().getDrawerHeight();
        MSGraphicCircle graphicCircle = (MSGraphicCircle) childGraphic;
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLECOLOR, ParserUtils.color2Hex(graphicCircle.getStrokeColor()));
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLESIZE, graphicCircle.getStrokeSizeOrigin());
        // Dividing by the drawer size gives fractions: a center of 960, 540 on a 1920x1080 drawer
        // is stored as 0.5, 0.5.
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLECENTERX,graphicCircle.getCenter().x / mWidth);   //x
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLECENTERY,graphicCircle.getCenter().y / mHeight);   //y
        // The radius is divided by the smaller side, matching the loader: 270 px on 1920x1080
        // becomes 270 / 1080 = 0.25.
        float referenceValue = Math.min(mWidth,mHeight);
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLERADIUS,graphicCircle.getRadius() / referenceValue); //r
        stringObjectMap.put(MSGraphicCircleKeys.KEY_CIRCLETYPE,graphicCircle.getMsShapeTransparentType().getValue());

        return stringObjectMap;
    }
}
