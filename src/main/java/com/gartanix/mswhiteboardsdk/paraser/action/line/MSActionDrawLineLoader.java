/*
 * Rebuilds a line-drawing action either from a saved map or key by key from a streaming JSON
 * reader, in both cases turning the stored graphic id into the page's line graphic. The map path
 * and its remote twin give null when the id is unknown, while the reader path leaves the action
 * without a graphic.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.line;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawLineLoader extends MSActionLoader{
    public MSActionDrawLineLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionDrawLine(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        // Only the graphic id key is consumed here; any other key gets false and its value is left
        // unread by this method.
        if(key.equals(MSActionDrawLineKeys.KEY_GRAPHICID)){
            String graphicKey = reader.readString();
            MSGraphic  graphic = page.getGraphicManager().getGraphicById(graphicKey);
            // The value is read and reported as handled even when no graphic matches, so the
            // action simply keeps no graphic.
            if(graphic == null){
                return true;
            }

            MSGraphicLine graphicLine = (MSGraphicLine)graphic;
            ((MSActionDrawLine)action).setGraphic(graphicLine);
            return true;
        }
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        // Builds the action directly rather than through createAction; both give a fresh
        // MSActionDrawLine.
        MSActionDrawLine drawLineAction = new MSActionDrawLine(page);
        String graphicKey = (String) map.get(MSActionDrawLineKeys.KEY_GRAPHICID);
        MSGraphic  graphic = page.getGraphicManager().getGraphicById(graphicKey);
        if(graphic == null){
            return null;
        }

        MSGraphicLine graphicLine = (MSGraphicLine)graphic;
        drawLineAction.setGraphic(graphicLine);
        return drawLineAction;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map,page);
    }
}
