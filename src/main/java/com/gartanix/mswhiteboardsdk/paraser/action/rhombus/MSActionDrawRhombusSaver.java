/*
 * Stores the id of the graphic a rhombus-drawing action draws under the graphic-id key, so the
 * loader can find it on the page later; remote and local saves are the same.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rhombus;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawRhombus;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawRhombusSaver extends MSActionSaver {
    public MSActionDrawRhombusSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> map, MSAction action) {
        // Non-rhombus actions leave the map untouched and get it back as is.
        if(!( action instanceof MSActionDrawRhombus ))
            return map;

        map.put(MSActionDrawRhombusKeys.KEY_GRAPHICID,
                ((MSActionDrawRhombus) action).getGraphic().getId());
        return map;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> map, MSAction action) {
        return saveChildToString(map, action);
    }


}
