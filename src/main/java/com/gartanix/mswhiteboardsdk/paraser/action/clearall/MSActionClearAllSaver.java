/*
 * Serializes a clear-all action as the list of ids of the graphics it clears, plus the numeric
 * code of its clear type. These are the two keys the loader reads. Other action types get the map
 * back unchanged, and remote saving is the same as local saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.clearall;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionClearAll;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionClearAllSaver extends MSActionSaver {
    public MSActionClearAllSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> map, MSAction action) {
        if (!(action instanceof MSActionClearAll)) {
            return map;
        }

        MSActionClearAll realAction = (MSActionClearAll) action;
        List<MSGraphic> delGrapgics = realAction.getClearGraphics();
        List<String> jsonArray = new ArrayList<>();
        // Ids keep the order of the action's list, so graphics with ids x and y give [x, y].
        for (int i = 0; i < delGrapgics.size(); ++i) {
            MSGraphic graphic = delGrapgics.get(i);
            jsonArray.add(graphic.getId());
        }

        // An empty clear list still writes an empty array. The clear type written next must be
        // set, as its code is read directly.
        map.put(MSActionClearAllKeys.KEY_GRAPHICDELETED, jsonArray);
        // 清屏类型
        map.put(MSActionClearAllKeys.KEY_CLEARTYPE, realAction.getActionClearAllType().getCode());

        return map;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> jsonWriter, MSAction action) {
        return saveChildToString(jsonWriter, action);
    }
}
