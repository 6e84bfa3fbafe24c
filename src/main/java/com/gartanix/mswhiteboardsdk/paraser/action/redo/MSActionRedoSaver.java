/*
 * Writes a redo action's own id and target action id into the caller's map, the inverse of what
 * the redo loader reads. Remote and local saves produce identical output.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.redo;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRedo4Remote;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionRedoSaver extends MSActionSaver {

    public MSActionRedoSaver(MSSaverContext context) {
        super(context);
    }


    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> map, MSAction action) {
        // Any other action type yields null rather than the map, unlike the rhombus and text
        // savers, which return the map unchanged.
        if(!(action instanceof MSActionRedo4Remote)) return null;
        MSActionRedo4Remote redoAction = (MSActionRedo4Remote)action;
        map.put(MSActionRedoKeys.KEY_ID, redoAction.getId());
        map.put(MSActionRedoKeys.KEY_REDO_ACTION_ID, redoAction.getRedoActionId());
        return map;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> map, MSAction action) {
        return saveChildToString(map, action);
    }
}
