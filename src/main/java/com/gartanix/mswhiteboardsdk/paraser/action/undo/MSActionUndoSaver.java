/*
 * Writes an MSActionUndo4Remote's own id and the id of the action it undoes under the keys
 * MSActionUndoLoader reads, the same way for local and remote saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.undo;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionUndo4Remote;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionUndoSaver extends MSActionSaver {

    public MSActionUndoSaver(MSSaverContext saverContext) {
        super(saverContext);
    }


    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> mapLine, MSAction action) {
        // Any other action type yields null and leaves mapLine unchanged.
        if(!(action instanceof MSActionUndo4Remote))return null;
        MSActionUndo4Remote redo = (MSActionUndo4Remote)action;
        mapLine.put(MSActionUndoKeys.KEY_ID, redo.getId());
        mapLine.put(MSActionUndoKeys.KEY_UNDO_ACTION_ID, redo.getUndoActionId());
        return mapLine;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> mapLine, MSAction action) {
        // Remote output is identical to local output.
        return saveChildToString(mapLine,action);
    }

}
