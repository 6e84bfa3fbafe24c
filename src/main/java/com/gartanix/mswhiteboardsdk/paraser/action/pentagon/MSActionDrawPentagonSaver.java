/*
 * Writes a pentagon draw action as only the id of its graphic, under the gid key, which is the
 * form the pentagon loader reads back. Any other action type leaves the map untouched, and the
 * remote form is identical.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pentagon;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawPentagon;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawPentagonSaver  extends MSActionSaver {

    public MSActionDrawPentagonSaver(MSSaverContext loaderContext){
        super(loaderContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dic, MSAction inAction) {
        if(!(inAction instanceof MSActionDrawPentagon)) {
            return dic;
        }
        MSActionDrawPentagon action = (MSActionDrawPentagon) inAction;
        // Only the id is stored here; the graphic's own data is not part of this map.
        dic.put(MSActionDrawPentagonKeys.KEY_GRAPHICID, action.getGraphic().getId());
        return dic;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dic, MSAction action) {
        return saveChildToString(dic, action);
    }

}
