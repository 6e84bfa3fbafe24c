/*
 * Rebuilds a copy action from a key-value map written by the copy saver, using the key strings in
 * MSActionCopyKeys. Each optional entry is applied only when its key is present, in this order:
 * origin area size, the two offset ratios, then the copied graphics. The copied graphics are not
 * stored in the map. Each stored id is matched to a graphic already on the page, and that graphic
 * is cloned, so the source graphics must be loaded before this action. Remote loading takes the
 * same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.copy;

import android.util.Size;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.ArrayList;
import java.util.Map;

public class MSActionCopyLoader extends MSActionLoader {
    public MSActionCopyLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionCopy(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String keyName, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dataMap, MSPage page) {
        MSActionCopy action = new MSActionCopy(page);
        action.setUserInfo(fetchUserInfoData(dataMap));

        ArrayList<MSGraphic> copiedGraphicList = new ArrayList<>();

        //orgin size
        if (dataMap.containsKey(MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_W) && dataMap.containsKey(MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_H)) {
            int width = Utils.getValue(dataMap, MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_W, Integer.class, -1);
            int height = Utils.getValue(dataMap, MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_H, Integer.class, -1);
            Size originSize = new Size(width, height);
            action.setOriginDrawerSize(originSize);
        }

        //offset x
        if (dataMap.containsKey(MSActionCopyKeys.KEY_OFFSET_RATIO_X)) {
            // Fetched as a Double, then narrowed to float for the setter.
            float offsetXRatio = Utils.getValue(dataMap, MSActionCopyKeys.KEY_OFFSET_RATIO_X, Double.class, -1.0).floatValue();
            action.setOffsetRatioX(offsetXRatio);
        }

        //offset y
        if (dataMap.containsKey(MSActionCopyKeys.KEY_OFFSET_RATIO_Y)) {
            float offsetYRatio = Utils.getValue(dataMap, MSActionCopyKeys.KEY_OFFSET_RATIO_Y, Double.class, -1.0).floatValue();
            action.setOffsetRatioY(offsetYRatio);
        }

        //get copied graphics
        if (dataMap.containsKey(MSActionCopyKeys.KEY_COPYEDGRAPHICS)) {
            ArrayList<String> copiedlist = (ArrayList<String>) dataMap.get(MSActionCopyKeys.KEY_COPYEDGRAPHICS);
            if (copiedlist == null) {
                // A null list returns early, so the action keeps any size and offsets already set
                // but gets no copy list.
                return action;
            }

            for (String deletedId : copiedlist) {
                // The shortened id from Utils.getSubStringBeforeC finds the source graphic, and
                // the full stored id is put on the clone below.
                String shortId = Utils.getSubStringBeforeC(deletedId);
                if (shortId == null || shortId.isEmpty()) {
                    continue;
                }

                MSGraphic graphic = page.getGraphicManager().getGraphicById(shortId);
                // An id is skipped silently if its source graphic is absent or fails to clone, so
                // the list may hold fewer graphics than there are stored ids.
                if (graphic == null) {
                    continue;
                }

                MSGraphic cloned = graphic.clone();
                if (cloned == null) {
                    continue;
                }
                cloned.setId(deletedId);
                copiedGraphicList.add(cloned);
            }

            // Set even when the list is empty, for example when every id was skipped.
            action.justSetCopyList(copiedGraphicList);
        }

        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> objectMap, MSPage page) {
        return loadChildToAction(objectMap, page);
    }
}
