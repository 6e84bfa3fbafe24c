/*
 * Writes a hexagon's stroke color, original stroke size, vertex points and fill type into the
 * supplied map under the shared hexagon keys, matching what
 * MSGraphicHexagonLoader.loadChildToGraphic4Remote reads back. Other graphic types get null and
 * leave the map untouched.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicHexagonSaver extends MSGraphicSaver {
    public MSGraphicHexagonSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> stringMap, MSGraphic graphic) {
        if (!(graphic instanceof MSGraphicHexagon)) {
            return null;
        }

        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        MSGraphicHexagon graphicHexagon = (MSGraphicHexagon) graphic;
        stringMap.put(MSGraphicHexagonKeys.KEY_COLOR, ParserUtils.color2Hex(graphicHexagon.getStrokeColor()));
        // The origin size is saved rather than the drawn stroke size, because the loader rebuilds
        // the stroke size from it with getDimenValue.
        stringMap.put(MSGraphicHexagonKeys.KEY_SIZE, graphicHexagon.getStrokeSizeOrigin());
        // Points are converted with the current drawer size, the counterpart of
        // ratioListToPointArray on load.
        stringMap.put(MSGraphicHexagonKeys.KEY_POINTS, ParserUtils.pointArrayToList(graphicHexagon.getPoints(), drawerWidth, drawerHeight));
        // The enum's int value is written because the loader casts pt to int and passes it to
        // fromInt.
        stringMap.put(MSGraphicHexagonKeys.KEY_TYPE, graphicHexagon.getMsShapeTransparentType().getValue());
        return stringMap;
    }

}
