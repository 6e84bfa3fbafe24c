/*
 * Restores a rectangle draw action from a decoded map. It looks up the id under the gid key in the
 * page's graphic manager and attaches that graphic, typed as a quadrilateral, to a fresh action.
 * No streaming keys are handled, and remote loading follows the local path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rect;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawRect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawRectLoader extends MSActionLoader {

    public MSActionDrawRectLoader(MSLoaderContext loaderContext){
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawRect(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String s, MSAction msAction, MSPage msPage) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dic, MSPage page) {
        MSActionDrawRect action = (MSActionDrawRect) createAction(page);
        String graphicId = (String)dic.get(MSActionDrawRectKeys.KEY_GRAPHICID);

        MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
        // An id the page does not know makes the loader return null, dropping the action.
        if(graphic == null){
            return null;
        }

        action.setGraphic((MSGraphicQuadrilateral) graphic);
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> dic, MSPage page) {
        return loadChildToAction(dic, page);
    }

}
