/*
 * Writes an equilateral triangle draw action into the map as the id of its graphic, which the
 * triangle loader uses to find that graphic on the page. Remote saving takes the same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.equilateraltriangle;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralTriangle;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawEquilateralTriangleSaver extends MSActionSaver {
    public MSActionDrawEquilateralTriangleSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dataMap, MSAction action) {
        if (!(action instanceof MSActionDrawEquilateralTriangle)) {
            // Any other action type leaves the map unchanged and returns it, unlike the copy and
            // delete savers, which return null.
            return dataMap;
        }

        MSActionDrawEquilateralTriangle actionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) action;
        dataMap.put(MSActionDrawEquilateralTriangleKeys.KEY_GRAPHICID, actionDrawEquilateralTriangle.getGraphic().getId());

        return dataMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dataMap, MSAction action) {
        return saveChildToString(dataMap, action);
    }
}
