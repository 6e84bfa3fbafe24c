/*
 * Rebuilds a graphic-modify action from a saved map: user info first, then the list of modified
 * graphics resolved by id against the page, then the origin and to-modified nested maps, and
 * finally a refresh of the action. Each part is set only when its key is present, so a map written
 * by the matching saver restores all three, and the remote path reads the same format.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.modifygraphic;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionModifyGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.ArrayList;
import java.util.Map;

public class MSActionModifyGraphicLoader extends MSActionLoader {
    public MSActionModifyGraphicLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionModifyGraphic(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public MSAction loadChildToAction(Map<String, Object> map, MSPage page) {
        MSActionModifyGraphic  actionModifyGraphic = new MSActionModifyGraphic(page);
        actionModifyGraphic.setUserInfo(fetchUserInfoData(map));

        if (map.containsKey(MSActionModifyGraphicKeys.KEY_GRAPHICMODIFYED)) {
            // Unchecked cast: the value must be an ArrayList of id strings, as the saver writes
            // it, or a ClassCastException follows.
            ArrayList<String> modifiedKeyList =  (ArrayList<String>)map.get(MSActionModifyGraphicKeys.KEY_GRAPHICMODIFYED);
            ArrayList<MSGraphic>  modifiedGraphic = new ArrayList<MSGraphic>();
            for (String graphicKey : modifiedKeyList) {
                MSGraphic graphic =
                        page.getGraphicManager().getGraphicById(graphicKey);
                // Ids missing from the page are dropped, so ids a, b, c with no b on the page give
                // a list of the graphics a and c.
                if (graphic == null) {
                    continue;
                }

                modifiedGraphic.add(graphic);
            }

            actionModifyGraphic.setModifiedGraphics(modifiedGraphic);
        }

        if(map.containsKey(MSActionModifyGraphicKeys.KEY_ORIGINMODIFYMAP)){
            Map<String, Map<String, Object>> originMap = (Map<String, Map<String, Object>>) map.get(MSActionModifyGraphicKeys.KEY_ORIGINMODIFYMAP);
            // A key present with a null value sets nothing.
            if (originMap != null) {
                actionModifyGraphic.setOriginMap(originMap);
            }
        }

        if(map.containsKey(MSActionModifyGraphicKeys.KEY_MODIFYEDMAP)){
            Map<String, Map<String, Object>> modifiedMap = (Map<String, Map<String, Object>>) map.get(MSActionModifyGraphicKeys.KEY_MODIFYEDMAP);
            if (modifiedMap != null) {
                actionModifyGraphic.setToModifiedMap(modifiedMap);
            }
        }

        // Runs after every setter so it works from the graphics and maps just loaded.
        actionModifyGraphic.refreshAfterLoadData();


        return actionModifyGraphic;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> map, MSPage page) {
        return loadChildToAction(map, page);
    }
}
