/*
 * Rebuilds an equilateral triangle draw action from a map that holds one graphic id, binding the
 * action to the triangle already on the page with that id. Remote loading takes the same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.equilateraltriangle;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralTriangle;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawEquilateralTriangleLoader extends MSActionLoader {
    public MSActionDrawEquilateralTriangleLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionDrawEquilateralTriangle(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String keyName, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dataMap, MSPage page) {
        MSActionDrawEquilateralTriangle action = new MSActionDrawEquilateralTriangle(page);
        // A missing key gives a null gid, which is passed to getGraphicById unchanged.
        String gid = (String) dataMap.get(MSActionDrawEquilateralTriangleKeys.KEY_GRAPHICID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(gid);
        if (graphic == null) {
            // Unlike the copy and delete loaders, an id that cannot be found gives no action at
            // all.
            return null;
        }
        // Throws ClassCastException if the graphic stored under that id is not an
        // MSGraphicTriangle.
        action.setGraphic((MSGraphicTriangle) graphic);
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> objectMap, MSPage page) {
        return loadChildToAction(objectMap, page);
    }
}
