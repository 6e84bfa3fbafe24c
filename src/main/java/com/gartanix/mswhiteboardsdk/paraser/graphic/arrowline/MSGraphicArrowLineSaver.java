/*
 * Writes an arrow line into a map, storing both endpoints as fractions of the drawing area so that
 * a remote load can rescale them to its own drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline;

import android.graphics.PointF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicArrowLineSaver extends MSGraphicSaver {
    public MSGraphicArrowLineSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> child, MSGraphic graphic) {
        // Returns null for a graphic of any other type; otherwise fills and returns the given map.
        if(!(graphic instanceof MSGraphicArrowLine)){
            return null;
        }
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        MSGraphicArrowLine line = (MSGraphicArrowLine)graphic;
        child.put(MSGraphicArrowLineKeys.KEY_COLOR, ParserUtils.color2Hex(line.getStrokeColor()));
        // The original, unconverted stroke size is written, which is the value the remote loader
        // reconverts.
        child.put(MSGraphicArrowLineKeys.KEY_SIZE, line.getStrokeSizeOrigin());

        List<Float> startPoints = new ArrayList<>();
        PointF pointF = line.getPoint(0);
        // Float division: an x of 200 on an 800-wide drawer is stored as 0.25; a zero width gives
        // infinity or NaN.
        startPoints.add(Float.valueOf(pointF.x) / w);
        startPoints.add(Float.valueOf(pointF.y) / h);
        child.put(MSGraphicArrowLineKeys.KEY_STARTP , startPoints);

        List<Float> endPoints = new ArrayList<>();
        pointF = line.getPoint(1);
        endPoints.add(Float.valueOf(pointF.x) / w);
        endPoints.add(Float.valueOf(pointF.y) / h);
        child.put(MSGraphicArrowLineKeys.KEY_ENDP , endPoints);

        // The type is written even though the loaders only log it when reading and never store it.
        child.put(MSGraphicArrowLineKeys.KEY_TYPE, line.getType());
        child.put(MSGraphicArrowLineKeys.KEY_LINETYPE,line.getLineType().getValue());
        return child;
    }
}
