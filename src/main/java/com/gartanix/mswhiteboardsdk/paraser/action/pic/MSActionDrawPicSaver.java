/*
 * Stores a picture draw action as just its picture's id under the gid key, the form the picture
 * loader reads back. Other action types pass through unchanged, and remote saving is the same.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pic;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawPicSaver extends MSActionSaver {

    public MSActionDrawPicSaver(MSSaverContext loaderContext){
        super(loaderContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dic, MSAction inAction) {
        if(!(inAction instanceof MSActionDrawPic)) {
            return dic;
        }
        MSActionDrawPic action = (MSActionDrawPic) inAction;
        // Only the id is written; the picture's content is not part of this map.
        dic.put(MSActionDrawPicKeys.KEY_GRAPHICID, action.getGraphicPic().getId());
        return dic;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dic, MSAction action) {
        return saveChildToString(dic, action);
    }
}
