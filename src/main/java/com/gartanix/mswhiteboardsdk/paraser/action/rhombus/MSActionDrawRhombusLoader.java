/*
 * Rebuilds a rhombus-drawing action from a map by looking up its graphic id on the page's graphic
 * manager, so that graphic must already be loaded on the page when its action is read. When no
 * graphic matches, no action is produced. Remote loading reuses the same path, and no keys are
 * read from the JSON stream.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.rhombus;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawRhombus;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawRhombusLoader extends MSActionLoader {


    public MSActionDrawRhombusLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionDrawRhombus(page);
    }


    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionDrawRhombus action = (MSActionDrawRhombus) createAction(page);

        String id = (String) map.get(MSActionDrawRhombusKeys.KEY_GRAPHICID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
        // An unknown id yields null rather than an action with no graphic.
        if (graphic == null) {
            return null;
        }
        // The graphic found is treated as a quadrilateral.
        action.setGraphic((MSGraphicQuadrilateral) graphic);
        return action;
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
