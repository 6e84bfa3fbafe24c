/*
 * Writes a delete action into the map as a list of the ids of its deleted graphics, under the key
 * that the delete loader reads back. Remote saving takes the same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.delete;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDelete;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionDeleteSaver extends MSActionSaver {
    public MSActionDeleteSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dataMap, MSAction action) {
        if (!(action instanceof MSActionDelete)) {
            // Any other action type gives null rather than the map.
            return null;
        }

        MSActionDelete actionDelete = (MSActionDelete)action;

        List<MSGraphic> deletedGraphics = actionDelete.getDeletedGraphics();
        ArrayList deletedList = new ArrayList<String>();

        // The ids keep the order of the deleted graphics list, and an empty list still writes an
        // empty id list.
        for (MSGraphic graphic : deletedGraphics) {
            String id = graphic.getId();
            deletedList.add(id);
        }

        dataMap.put(MSActionDeleteKeys.KEY_GRAPHICDELETED, deletedList);

        return dataMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dataMap, MSAction action) {
        return saveChildToString(dataMap, action);
    }
}
