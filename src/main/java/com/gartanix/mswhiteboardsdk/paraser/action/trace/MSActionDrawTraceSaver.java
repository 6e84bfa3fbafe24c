/*
 * Puts a trace-drawing action's graphic id into the map under the graphic-id key for the trace
 * loader to resolve later; remote and local saves match.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.trace;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawTraceSaver extends MSActionSaver {
    public MSActionDrawTraceSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> map, MSAction action) {

        // A non-trace action yields null instead of the map.
        if (!(action instanceof MSActionDrawTrace))
            return null;
        // Without a graphic the key is left out, and the loader then returns an action with no
        // graphic.
        if (((MSActionDrawTrace) action).getGraphic() != null)
            map.put(MSActionDrawTraceKeys.KEY_GRAPHICID, ((MSActionDrawTrace) action).getGraphic().getId());

        return map;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> map, MSAction action) {
        return saveChildToString(map, action);
    }
}
