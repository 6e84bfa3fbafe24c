/*
 * Rebuilds a trace-drawing action either key by key from a JSON stream or from a ready map,
 * resolving its graphic id through the page's graphic manager in both cases. Unlike the other
 * loaders here, a graphic that cannot be found still gives an action, only without a graphic; the
 * map path logs this while the stream path stays silent. Remote loading reuses the map path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.trace;

import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionDrawTraceLoader extends MSActionLoader {


    public MSActionDrawTraceLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionDrawTrace(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page) {
        if (key.equals(MSActionDrawTraceKeys.KEY_GRAPHICID)) {
            // The value is read before the lookup, so the reader moves past it whether or not a
            // graphic is found.
            String id = jsonReader.readString();
            MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
            if (graphic != null) {
                MSGraphicTrace graphicTrace = (MSGraphicTrace) graphic;
                ((MSActionDrawTrace) action).setGraphic(graphicTrace);
            }
            // True is returned for this key even when no graphic matched; any other key gives
            // false.
            return true;
        }

        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionDrawTrace action = new MSActionDrawTrace(page);
        String id = (String) map.get(MSActionDrawTraceKeys.KEY_GRAPHICID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
        if (graphic != null) {
            action.setGraphic((MSGraphicTrace) graphic);
        }else{
            Log.i("MSActionDrawTraceLoader","loadChildToAction 获取graphic为空啊");
        }
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map,page);
    }
}
