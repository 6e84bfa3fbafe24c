/*
 * Writes an MSGraphicQuadrilateral's stroke color, unscaled stroke size, corner points and
 * transparency type into the caller's map and returns that same map. The current drawer width and
 * height from GlobalDataManager go along with the points. Any other graphic type yields null and
 * leaves the map unchanged.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.rect;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicQuadrilateralSaver extends MSGraphicSaver {
    public MSGraphicQuadrilateralSaver(MSSaverContext saverContext) {
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> paramMap, MSGraphic graphic) {
        if (!(graphic instanceof MSGraphicQuadrilateral)) {
            return null;
        }
        int worldWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int worldHeight = GlobalDataManager.getInstance().getDrawerHeight();

        MSGraphicQuadrilateral quadrilateral = (MSGraphicQuadrilateral) graphic;
        paramMap.put(MSGraphicQuadrilateralKeys.KEY_COLOR, ParserUtils.color2Hex(quadrilateral.getStrokeColor()));
        // Saves the origin size so a reader can rescale it against its own drawer.
        paramMap.put(MSGraphicQuadrilateralKeys.KEY_SIZE, quadrilateral.getStrokeSizeOrigin());
        // Uses the drawing-space corners with the current drawer dimensions, the same pairing the
        // loader reads back under KEY_POINTS.
        paramMap.put(MSGraphicQuadrilateralKeys.KEY_POINTS, ParserUtils.pointArrayToList(quadrilateral.getPoints(), worldWidth, worldHeight));
        // Stores the enum's int value, which the loader turns back with
        // MSShapeTransparentType.fromInt.
        paramMap.put(MSGraphicQuadrilateralKeys.KEY_TYPE, quadrilateral.getMsShapeTransparentType().getValue());
        return paramMap;
    }
}
