/*
 * Saves a compatibility action by returning the map it was given with nothing added, so the map
 * holds only what the caller already put in it. Any other action type gets null rather than the
 * map, unlike the other savers here. Remote saving behaves the same way.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.compatibility;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionCompatibility;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionCompatibilitySaver extends MSActionSaver {
    public MSActionCompatibilitySaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> jsonWriter, MSAction action) {
        if (!(action instanceof MSActionCompatibility)) {
            return null;
        }

        return jsonWriter;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> jsonWriter, MSAction action) {
        return saveChildToString(jsonWriter, action);
    }
}
