/*
 * Restores a text-recognition action from a map by resolving its stored graphic id against the
 * page's graphic manager and attaching the result only if it is a text graphic. Both an unknown id
 * and a non-text graphic give null, so callers get either a fully bound action or nothing. Remote
 * loading shares this path, and the stream hook reads no keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.textrecognize;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRecognizeText;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSTextRecognizeActionLoader extends MSActionLoader {


    public MSTextRecognizeActionLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionRecognizeText(page);
    }


    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionRecognizeText action = (MSActionRecognizeText) createAction(page);

        String id = (String) map.get(MSTextRecognizeActionKeys.KEY_GRAPHICID);
        MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
        if (graphic == null) {
            return null;
        }
        // Checking the type before the cast turns a mismatched graphic into null rather than a
        // cast failure.
        if (graphic instanceof MSGraphicText) {
            action.setMsGraphicText((MSGraphicText) graphic);
        } else {
            return null;
        }
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map,page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page) {
        return false;
    }
}
