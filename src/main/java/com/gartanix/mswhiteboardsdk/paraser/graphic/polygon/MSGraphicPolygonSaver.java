/*
 * Writes a polygon's stroke color as hex, its unconverted stroke size, and its points into the
 * caller's map. The points are converted with the current drawer width and height.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polygon;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPolygon;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicPolygonSaver extends MSGraphicSaver {
    public MSGraphicPolygonSaver(final MSSaverContext ctx) {
        super(ctx);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> writer, MSGraphic graphic) {
        // Other graphic types return null without writing.
        if (!(graphic instanceof MSGraphicPolygon)) {
            return null;
        }
        final MSGraphicPolygon polygon = (MSGraphicPolygon) graphic;
        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // The drawer size is checked before any key is written, so a throw leaves the writer
        // unchanged. A zero size never reaches the point conversion.
        if (drawerWidth <= 0 || drawerHeight <= 0) {
            throw new IllegalStateException("Cannot save polygon before drawer size is initialized");
        }
        writer.put(MSGraphicPolygonKeys.KEY_COLOR, ParserUtils.color2Hex(polygon.getStrokeColor()));
        writer.put(MSGraphicPolygonKeys.KEY_SIZE, polygon.getStrokeSizeOrigin());
        writer.put(MSGraphicPolygonKeys.KEY_POINTS, ParserUtils.point2FloatArray(polygon.getPoints(), drawerWidth, drawerHeight));
        return writer;
    }
}
