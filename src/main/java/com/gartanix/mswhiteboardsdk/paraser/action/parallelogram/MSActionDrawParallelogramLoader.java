/*
 * Rebuilds a parallelogram-drawing action from a saved map by resolving its stored graphic id on
 * the page, mirroring the parallelogram saver. The streamed reader hook handles no key, and the
 * remote path uses the same map format.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.parallelogram;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawParallelogram;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawParallelogramLoader extends MSActionLoader {
    public MSActionDrawParallelogramLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawParallelogram(msPage);
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionDrawParallelogram parallelogramAction = (MSActionDrawParallelogram)createAction(page);
        String graphicKey = (String) map.get(MSActionDrawParallelogramKeys.KEY_GRAPHICID);

        MSGraphic  graphic = page.getGraphicManager().getGraphicById(graphicKey);
        // An unknown id yields null rather than an action with no graphic.
        if(graphic == null){
            return null;
        }

        // The graphic is taken as a quadrilateral, so an id naming any other kind of graphic
        // throws ClassCastException.
        parallelogramAction.setGraphic((MSGraphicQuadrilateral)graphic);

        return parallelogramAction;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map, page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        // Never touches the reader and returns false for every key.
        return false;
    }
}
