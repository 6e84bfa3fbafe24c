/*
 * Adds the arc's graphic id to an action's map, for both file and remote saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arc;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawArc;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawArcSaver extends MSActionSaver {

    public MSActionDrawArcSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> strMap, MSAction action) {
        // Any other action type, or an arc with no graphic, leaves the map unchanged. That record
        // then has no graphic id, and the arc loader's map path returns null for it.
        if (action instanceof MSActionDrawArc) {
            MSActionDrawArc arc = (MSActionDrawArc) action;
            if (arc.getGraphic() != null) {
                strMap.put(MSActionDrawArcKeys.KEY_GRAPHIC_ID, arc.getGraphic().getId());
            }
        }
        return strMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> strMap, MSAction action) {
        return saveChildToString(strMap, action);
    }
}
