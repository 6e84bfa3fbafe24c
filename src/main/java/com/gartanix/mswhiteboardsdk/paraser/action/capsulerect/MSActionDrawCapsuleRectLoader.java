/*
 * Rebuilds a capsule-rect draw action from a parsed JSON map by looking up its stored graphic id
 * on the page's graphic manager. A new action is created on the given page and then bound to the
 * graphic that already exists there. If the id is not found, null is returned instead of an
 * action. Local and remote loading follow the same path, and the streaming reader hook returns
 * false for every key.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.capsulerect;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawCapsuleRectLoader extends MSActionLoader {
    public MSActionDrawCapsuleRectLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionDrawCapsuleRect(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> jsonObject, MSPage page) {
        MSActionDrawCapsuleRect action = (MSActionDrawCapsuleRect) createAction(page);
        String graphicId = (String) jsonObject.get(MSActionDrawCapsuleRectKeys.KEY_GRAPHICID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
        if (graphic != null) {
            // The cast assumes the id resolves to a capsule-rect graphic, so an id pointing at any
            // other graphic type fails here.
            action.setGraphic((MSGraphicCapsuleRect) graphic);
        } else {
            return null;
        }
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> jsonObject, MSPage page) {
        return loadChildToAction(jsonObject, page);
    }
}
