/*
 * Writes an MSGraphicPolyline's stroke color, unscaled stroke size and points into the caller's
 * map and returns that same map. The points are passed with the current drawer width and height
 * from GlobalDataManager. Any other graphic type yields null and leaves the map unchanged.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polyline;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPolyline;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicPolylineSaver extends MSGraphicSaver {

    public MSGraphicPolylineSaver(MSSaverContext saverContext) {
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> paramMap, MSGraphic graphic) {
        if (!(graphic instanceof MSGraphicPolyline)) {
            return null;
        }
        MSGraphicPolyline polyline = (MSGraphicPolyline) graphic;

        int worldWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int worldHeight = GlobalDataManager.getInstance().getDrawerHeight();

        paramMap.put(MSGraphicPolylineKeys.KEY_COLOR, ParserUtils.color2Hex(polyline.getStrokeColor()));
        // Saves the origin size, not the drawer-scaled stroke size, so the loader can rescale it
        // for its own drawer.
        paramMap.put(MSGraphicPolylineKeys.KEY_SIZE, polyline.getStrokeSizeOrigin());
        // Uses the drawing-space points from getPoints rather than the origin points, together
        // with the current drawer dimensions.
        paramMap.put(MSGraphicPolylineKeys.KEY_POINTS, ParserUtils.point2FloatArray(polyline.getPoints(), worldWidth, worldHeight));
        return paramMap;
    }
}
