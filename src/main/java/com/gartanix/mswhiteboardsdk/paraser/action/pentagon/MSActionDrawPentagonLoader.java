/*
 * Rebuilds a pentagon draw action from a decoded map. It reads the graphic id under the gid key
 * and resolves it through the page's graphic manager, so the graphic must already be registered on
 * that page. The streaming reader hook claims no keys, and the remote path is the same as the
 * local one.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.pentagon;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawPentagon;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawPentagonLoader extends MSActionLoader {

    public MSActionDrawPentagonLoader(MSLoaderContext loaderContext){
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawPentagon(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String s, MSAction msAction, MSPage msPage) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dic, MSPage page) {
        MSActionDrawPentagon action = (MSActionDrawPentagon) createAction(page);
        String graphicId = (String)dic.get(MSActionDrawPentagonKeys.KEY_GRAPHICID);

        MSGraphic msGraphic = page.getGraphicManager().getGraphicById(graphicId);
        // An id the page does not know yields null instead of an action, so callers must handle a
        // missing result.
        if(msGraphic == null) {
            return null;
        }
        action.setGraphic((MSGraphicPentagon)msGraphic);
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> dic, MSPage page) {
        return loadChildToAction(dic, page);
    }

}
