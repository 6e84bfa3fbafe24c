/*
 * Writes a hexagon-drawing action into a map as just the id of its graphic, which the hexagon
 * loader resolves back against the page; the remote form is identical.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.hexagon;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralHexagon;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawEquilateralHexagonSaver extends MSActionSaver {
    public MSActionDrawEquilateralHexagonSaver(MSSaverContext saverContext){
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString( Map<String, Object> packageMap,MSAction action) {
        // Other action types pass through untouched, with the map returned unchanged.
        if(!(action instanceof MSActionDrawEquilateralHexagon)){
            return packageMap;
        }

        MSActionDrawEquilateralHexagon msActionDrawEquilateralHexagon = (MSActionDrawEquilateralHexagon)action;
        // Expects the action to already hold its graphic, since the id is read straight from it.
        String graphicId = msActionDrawEquilateralHexagon.getGraphic().getId();
        packageMap.put(MSActionDrawEquilateralHexagonKeys.KEY_GRAPHICID,graphicId);
        return packageMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote( Map<String, Object> packageMap, MSAction action) {
        return saveChildToString(packageMap, action);
    }
}
