/*
 * Rebuilds an equilateral-hexagon drawing action from a saved key-value map by looking up its
 * graphic on the page through the stored id, the counterpart of the hexagon saver. The streamed
 * reader hook claims no key, and the remote path reads the same map format as the local one.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.hexagon;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralHexagon;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawEquilateralHexagonLoader extends MSActionLoader {
    public MSActionDrawEquilateralHexagonLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawEquilateralHexagon(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        // Never touches the reader and returns false for every key.
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        // The action comes from createAction above, so this cast always holds.
        MSActionDrawEquilateralHexagon equilateralHexagonAction = (MSActionDrawEquilateralHexagon)createAction(page);
        String graphicKey = (String) map.get(MSActionDrawEquilateralHexagonKeys.KEY_GRAPHICID);

        MSGraphic  graphic = page.getGraphicManager().getGraphicById(graphicKey);
        // An id unknown to the page yields null instead of an action with no graphic.
        if(graphic == null){
            return null;
        }

        // Throws ClassCastException if the id names a graphic that is not a hexagon.
        equilateralHexagonAction.setGraphic((MSGraphicHexagon)graphic);

        return equilateralHexagonAction;
    }


    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map, page);
    }
}
