/*
 * Rebuilds an arc-drawing action by looking up its graphic id in the page's graphic manager, so
 * the graphic must already be loaded on that page. Remote data goes through the same map path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arc;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawArc;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawArcLoader extends MSActionLoader {

    public MSActionDrawArcLoader(MSLoaderContext loaderContext) {

        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage page) {

        return new MSActionDrawArc(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page) {

        // The key is claimed even when the id matches no arc, so the base loop does not read the
        // value again. The action is then left without a graphic.
        if (MSActionDrawArcKeys.KEY_GRAPHIC_ID.equals(key)) {
            String graphicId = jsonReader.readString();
            MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
            if (graphic instanceof MSGraphicArc) {
                MSGraphicArc graphicArc = (MSGraphicArc) graphic;
                ((MSActionDrawArc) action).setGraphic(graphicArc);
            }
            return true;
        }
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> valueMap, MSPage page) {
        String id = (String) valueMap.get(MSActionDrawArcKeys.KEY_GRAPHIC_ID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
        // A missing graphic, or one of another kind, yields null. The base load then logs an error
        // and returns null instead of an action.
        if (graphic instanceof MSGraphicArc) {
            MSActionDrawArc action = new MSActionDrawArc(page);
            action.setGraphic((MSGraphicArc) graphic);
            return action;
        }
        return null;
    }


    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> valueMap, MSPage page) {
        return loadChildToAction(valueMap, page);
    }
}
