/*
 * Writes a circle draw action into a JSON map as only the id of the graphic it draws, under the
 * same key the loader reads back. Actions of any other type leave the map untouched, and remote
 * saving matches local saving.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.circle;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawCircle;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSActionDrawCircleSaver extends MSActionSaver {
    public MSActionDrawCircleSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> jsonWriter, MSAction action) {
        if (!(action instanceof MSActionDrawCircle)) {
            return jsonWriter;
        }

        MSActionDrawCircle realAction = (MSActionDrawCircle) action;
        MSGraphic graphic = realAction.getGraphic();

        // The action must already hold a graphic, because its id is read directly.
        jsonWriter.put(MSActionDrawCircleKeys.KEY_GRAPHICID, graphic.getId());

        return jsonWriter;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> jsonWriter, MSAction action) {
        return saveChildToString(jsonWriter, action);
    }
}
