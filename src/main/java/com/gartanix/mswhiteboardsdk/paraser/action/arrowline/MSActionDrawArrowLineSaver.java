/*
 * Adds the arrow line's graphic id to an action's map, for both file and remote saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arrowline;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawArrowLine;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawArrowLineSaver extends MSActionSaver {

    public MSActionDrawArrowLineSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> strMap, MSAction action) {
        // Other action types pass through with no extra key.
        if (!(action instanceof MSActionDrawArrowLine)) {
            return strMap;
        }
        MSActionDrawArrowLine actionDrawLine = (MSActionDrawArrowLine) action;
        // The action must have a graphic. Unlike the arc saver, there is no null check here, so a
        // missing graphic throws NullPointerException.
        strMap.put(MSActionDrawArrowLineKeys.KEY_GRAPHICID, actionDrawLine.getGraphic().getId());
        return strMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> strMap, MSAction action) {
        return saveChildToString(strMap, action);
    }
}
