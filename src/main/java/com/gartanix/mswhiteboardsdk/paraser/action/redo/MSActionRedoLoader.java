/*
 * Turns a saved key-value map into a remote redo action bound to a page, copying its own id and
 * the id of the action it redoes. The local and remote load paths share one implementation, and
 * the streaming hook handles no keys, so every field comes through the map path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.redo;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRedo4Remote;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionRedoLoader extends MSActionLoader {


    public MSActionRedoLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionRedo4Remote(page);
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionRedo4Remote redo4Remote = new MSActionRedo4Remote(page);
        redo4Remote.setId(Utils.getValue(map, MSActionRedoKeys.KEY_ID, String.class,""));
        redo4Remote.setRedoActionId(Utils.getValue(map,MSActionRedoKeys.KEY_REDO_ACTION_ID, String.class,""));
        return redo4Remote;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map, page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page) {
        return false;
    }
}
