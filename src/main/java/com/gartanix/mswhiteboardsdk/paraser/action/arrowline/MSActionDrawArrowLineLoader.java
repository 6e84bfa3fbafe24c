/*
 * Rebuilds an arrow-line action from its graphic id, which is resolved through the page's graphic
 * manager. This works for streamed JSON and for map data, and remote maps take the same path.
 * Unlike the arc loader, it casts a found graphic instead of checking its type.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.arrowline;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawArrowLine;
import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawArrowLineLoader extends MSActionLoader {

    public MSActionDrawArrowLineLoader(MSLoaderContext loaderContext) {

        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage page) {

        return new MSActionDrawArrowLine(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page) {

        if (key.equals(MSActionDrawArrowLineKeys.KEY_GRAPHICID)) {
            String graphicId = jsonReader.readString();
            MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
            // An unknown id still consumes the key and leaves the action with no graphic.
            if (graphic == null) {
                return true;
            }
            // Assumes the graphic with this id is an arrow line. Any other graphic kind throws
            // ClassCastException.
            MSGraphicArrowLine graphicLine = (MSGraphicArrowLine) graphic;
            ((MSActionDrawArrowLine) action).setGraphic(graphicLine);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> valueMap, MSPage page) {

        String id;
        MSGraphic graphic;
        MSGraphicArrowLine graphicLine;
        // The action is built before the lookup and is dropped if no graphic is found.
        MSActionDrawArrowLine actionLine = new MSActionDrawArrowLine(page);

        id = (String) valueMap.get(MSActionDrawArrowLineKeys.KEY_GRAPHICID);
        graphic = page.getGraphicManager().getGraphicById(id);
        // A null result makes the base load log an error and return null.
        if (graphic == null) {
            return null;
        }
        graphicLine = (MSGraphicArrowLine) graphic;
        actionLine.setGraphic(graphicLine);
        return actionLine;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> valueMap, MSPage page) {
        // Remote data is handled exactly like local map data; the base class adds the user info
        // afterwards.
        return loadChildToAction(valueMap, page);
    }
}
