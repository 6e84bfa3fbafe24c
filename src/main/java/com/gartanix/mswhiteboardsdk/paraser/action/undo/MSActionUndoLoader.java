/*
 * Reads an undo action as an MSActionUndo4Remote that holds its own id and the id of the action it
 * undoes. Remote loading uses the same map reader, and the JSON-reader hook claims no keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.undo;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionUndo4Remote;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionUndoLoader extends MSActionLoader {

    public MSActionUndoLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionUndo4Remote(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> actionMap, MSPage page) {
        // Built directly rather than through createAction; "" is passed as the fallback for both
        // ids.
        MSActionUndo4Remote redo = new MSActionUndo4Remote(page);
        redo.setId(Utils.getValue(actionMap,MSActionUndoKeys.KEY_ID, String.class, ""));
        redo.setUndoActionId(Utils.getValue(actionMap,MSActionUndoKeys.KEY_UNDO_ACTION_ID, String.class, ""));
        return redo;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> actionMap, MSPage page) {
        // Remote maps use the same format as local ones.
        return loadChildToAction(actionMap,page);
    }


}
