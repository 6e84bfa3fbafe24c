/*
 * Writes a copy action into the map that the copy loader reads: the ids of its copied graphics, an
 * origin drawer size, and the two offset ratios. The size written is not the action's own size. It
 * is the remote origin drawer size held by GlobalDataManager, and it is also stored back onto the
 * action, so saving changes the action's state. Remote saving takes the same path.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.copy;

import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionCopySaver extends MSActionSaver {

    public MSActionCopySaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dataMap, MSAction action) {

        if (!(action instanceof MSActionCopy)) {
            // Any other action type gives null, not the unchanged map.
            return null;
        }

        MSActionCopy actionCopy = (MSActionCopy)action;

        ArrayList copyIdList = new ArrayList<String>();
        List<MSGraphic> copiedGraphics = actionCopy.getCopiedGraphics();
        // The ids keep the order of the copied list, and the loader matches each one back to a
        // graphic on the page.
        for (MSGraphic graphic : copiedGraphics) {
            String id = graphic.getId();
            copyIdList.add(id);
        }

        //set drawer size
        int remoteOriginDrawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int remoteOriginDrawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        Size remoteOriginSize = new Size(remoteOriginDrawerWidth, remoteOriginDrawerHeight);

        // Stored on the action before it is written, so the action and the saved map agree on the
        // size.
        actionCopy.setOriginDrawerSize(remoteOriginSize);

        dataMap.put(MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_W, remoteOriginSize.getWidth());
        dataMap.put(MSActionCopyKeys.KEY_ORIGINDRAWER_SIZE_H, remoteOriginSize.getHeight());

        dataMap.put(MSActionCopyKeys.KEY_OFFSET_RATIO_X, actionCopy.getOffsetRatioX());
        dataMap.put(MSActionCopyKeys.KEY_OFFSET_RATIO_Y, actionCopy.getOffsetRatioY());

        dataMap.put(MSActionCopyKeys.KEY_COPYEDGRAPHICS, copyIdList);
        return dataMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dataMap, MSAction action) {
        return saveChildToString(dataMap, action);
    }
}
