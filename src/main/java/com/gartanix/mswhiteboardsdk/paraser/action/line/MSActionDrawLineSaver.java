/*
 * Writes a line-drawing action into a map as only the id of its line graphic, matching the single
 * key the line loader reads back; remote saving uses the same form.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.line;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawLineSaver extends MSActionSaver{
    public MSActionDrawLineSaver(MSSaverContext saverContext) {
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> packageMap, MSAction action) {
        // Non-line actions leave the map as it was.
        if(!(action instanceof MSActionDrawLine)){
            return packageMap;
        }
        MSActionDrawLine drawLineAction = (MSActionDrawLine)action;
        // The action must already hold a graphic, as its id is read from it directly.
        String graphicId = drawLineAction.getGraphic().getId();
        packageMap.put(MSActionDrawLineKeys.KEY_GRAPHICID,graphicId);
        return packageMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> packageMap, MSAction action) {
        return saveChildToString(packageMap,action);
    }
}
