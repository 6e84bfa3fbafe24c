/*
 * Writes a parallelogram-drawing action into a map as only its graphic's id, which the
 * parallelogram loader resolves back against the page; remote saving is the same.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.parallelogram;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawParallelogram;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawParallelogramSaver extends MSActionSaver {
    public MSActionDrawParallelogramSaver(MSSaverContext saverContext){
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString( Map<String, Object> packageMap,MSAction action) {
        // Other action types leave the map unchanged.
        if(!(action instanceof MSActionDrawParallelogram)){
            return packageMap;
        }

        MSActionDrawParallelogram msActionDrawParallelogram = (MSActionDrawParallelogram)action;
        // The action must already hold its graphic, because the id is read directly from it.
        String graphicId = msActionDrawParallelogram.getGraphic().getId();
        packageMap.put(MSActionDrawParallelogramKeys.KEY_GRAPHICID,graphicId);
        return packageMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote( Map<String, Object> packageMap, MSAction action) {
        return saveChildToString(packageMap, action);
    }
}
