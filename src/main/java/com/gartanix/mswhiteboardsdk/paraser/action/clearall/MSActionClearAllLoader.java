/*
 * Turns clear-all data back into an action that holds the graphics to clear, resolving each stored
 * id on the page's graphic manager and dropping ids it cannot find. There are three entry points:
 * a streaming hook that reads the id array from a JSONReader, a local map loader, and a remote map
 * loader. The remote loader also marks each graphic it finds as unavailable, logs unknown ids and
 * restores the clear type. Each entry point builds a new list and passes it to the action in a
 * single call.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.clearall;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionClearAll;
import com.gartanix.mswbframework.action.MSClearAllEnum;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionClearAllLoader extends MSActionLoader {
    private final static String TAG = "MSActionClearAllLoader";


    public MSActionClearAllLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionClearAll(page);
    }

    /**
     * Only the deleted-id key is consumed here. For that key the array is read element by element
     * and true is returned. Any other key returns false and leaves the reader untouched.
     */
    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        if (key.equals(MSActionClearAllKeys.KEY_GRAPHICDELETED)) {
            List<MSGraphic> grapgics = new ArrayList<MSGraphic>();

            reader.startArray();
            while (reader.hasNext()) {
                String graphicId = reader.readString();
                MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
                // Ids with no matching graphic are skipped. For ["a","b"] with only "a" on the
                // page, the action clears only a.
                if (graphic != null) {
                    grapgics.add(graphic);
                }
            }
            reader.endArray();

            ((MSActionClearAll) action).setClearGraphics(grapgics);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionClearAll action = new MSActionClearAll(page);
        Object value = map.get(MSActionClearAllKeys.KEY_GRAPHICDELETED);
        JSONArray jsonArray = (JSONArray) value;
        List<MSGraphic> grapgics = new ArrayList<MSGraphic>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String graphicId = jsonArray.getString(i);
            MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
            if (graphic != null) {
                grapgics.add(graphic);
            }
        }
        action.setClearGraphics(grapgics);
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> jsonObject, MSPage page) {
        MSActionClearAll action = new MSActionClearAll(page);
        Object value = jsonObject.get(MSActionClearAllKeys.KEY_GRAPHICDELETED);
        List<MSGraphic> grapgics = new ArrayList<MSGraphic>();
        // A missing or non-list value leaves the list empty, and entries that are not strings are
        // skipped.
        if (value instanceof List<?>) {
            List<?> list = (List<?>) value;
            for (Object obj : list) {
                if (obj instanceof String) {
                    String graphicId = (String) obj;
                    MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
                    if (graphic != null) {
                        // Unlike the local path, each resolved graphic is flagged unavailable
                        // before it is added.
                        graphic.setAvailable(false);
                        grapgics.add(graphic);
                    } else {
                        Log.e(TAG, "loadChildToAction4Remote 获取需要clear的图形失败 id -> " + graphicId);
                    }
                }
            }
        }

        if (jsonObject.containsKey(MSActionClearAllKeys.KEY_CLEARTYPE)) {
            // The stored value must be an Integer to unbox. It is mapped back through the enum's
            // code lookup, the reverse of the code the saver writes.
            int code = (int) jsonObject.get(MSActionClearAllKeys.KEY_CLEARTYPE);
            action.setActionClearAllType(MSClearAllEnum.fromCode(code));
        }

        action.setClearGraphics(grapgics);
        return action;
    }
}
