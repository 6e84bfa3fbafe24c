/*
 * Rebuilds a picture draw action from a decoded map. The id under the gid key is resolved through
 * the page's graphic manager, and the graphic found is set on a new action. The streaming reader
 * hook claims no keys, and remote loading reuses the local path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pic;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawPicLoader extends MSActionLoader {
    public MSActionDrawPicLoader(MSLoaderContext loaderContext){
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawPic(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String s, MSAction msAction, MSPage msPage) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dic, MSPage page) {
        MSActionDrawPic action = new MSActionDrawPic(page);
        String graphicId = (String)dic.get(MSActionDrawPicKeys.KEY_GRAPHICID);

        MSGraphic msGraphic = page.getGraphicManager().getGraphicById(graphicId);
        // An id the page does not know returns null rather than an action with no picture.
        if(msGraphic == null) {
            return null;
        }
        action.setGraphicPic((MSGraphicPic)msGraphic);
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> dic, MSPage page) {
        return loadChildToAction(dic, page);
    }
}
