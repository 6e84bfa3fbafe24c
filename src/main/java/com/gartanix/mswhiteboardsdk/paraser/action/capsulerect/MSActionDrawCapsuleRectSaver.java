/*
 * Writes a capsule-rect draw action into a JSON map as only the id of the graphic it draws, under
 * the same key the loader reads back. Actions of any other type leave the map untouched, and
 * remote saving is identical to local saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.capsulerect;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawCapsuleRectSaver extends MSActionSaver {
    public MSActionDrawCapsuleRectSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> jsonWriter, MSAction action) {
        if (!(action instanceof MSActionDrawCapsuleRect)) {
            return jsonWriter;
        }

        MSActionDrawCapsuleRect realAction = (MSActionDrawCapsuleRect) action;
        MSGraphic graphic = realAction.getGraphic();

        // The action must already hold a graphic, since its id is read directly.
        jsonWriter.put(MSActionDrawCapsuleRectKeys.KEY_GRAPHICID, graphic.getId());

        return jsonWriter;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> jsonWriter, MSAction action) {
        return saveChildToString(jsonWriter, action);
    }
}
