/*
 * Rebuilds a delete action from a map whose deleted-graphic key holds a list of graphic ids. Each
 * id is looked up directly in the page's graphic manager, with no shortening and no cloning. The
 * graphic that is found is placed in the action's deleted list, so those graphics must still be on
 * the page when this runs. Remote loading takes the same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.delete;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDelete;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.ArrayList;
import java.util.Map;

public class MSActionDeleteLoader extends  MSActionLoader {

    public MSActionDeleteLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionDelete(page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String keyName, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dataMap, MSPage page) {
        MSActionDelete actionDelete = new MSActionDelete(page);
        actionDelete.setUserInfo(fetchUserInfoData(dataMap));

        if (dataMap.containsKey(MSActionDeleteKeys.KEY_GRAPHICDELETED)) {
            // If the key is absent or its value is null, the action gets only user info and no
            // deleted list is set.
            ArrayList<String> deletedGraphicIds = (ArrayList<String>) dataMap.get(MSActionDeleteKeys.KEY_GRAPHICDELETED);
            if (deletedGraphicIds == null) {
                return actionDelete;
            }

            ArrayList<MSGraphic> deletedList = new ArrayList<>();
            for (String deletedId : deletedGraphicIds) {
                MSGraphic graphic = page.getGraphicManager().getGraphicById(deletedId);
                // Unknown ids are skipped, so for example three stored ids with one missing give a
                // list of two graphics.
                if (graphic == null) {
                    continue;
                }

                deletedList.add(graphic);
            }

            actionDelete.setDeletedGraphics(deletedList);
        }

        return actionDelete;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> objectMap, MSPage page) {
        return loadChildToAction(objectMap, page);
    }
}
