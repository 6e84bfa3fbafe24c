/*
 * Saves a rectangle draw action as only its graphic's id under the gid key, which the rectangle
 * loader resolves back. Actions of other types leave the map as it was, and remote saving reuses
 * this path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rect;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawRect;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawRectSaver extends MSActionSaver {

    public MSActionDrawRectSaver(MSSaverContext loaderContext){
        super(loaderContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dic, MSAction inAction) {
        // Returning the map unchanged lets an action of the wrong type pass through without adding
        // a key.
        if(!(inAction instanceof MSActionDrawRect)) {
            return dic;
        }
        MSActionDrawRect action = (MSActionDrawRect) inAction;
        dic.put(MSActionDrawRectKeys.KEY_GRAPHICID, action.getGraphic().getId());
        return dic;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dic, MSAction action) {
        return saveChildToString(dic, action);
    }
}
