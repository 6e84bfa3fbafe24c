/*
 * Writes the id of a recognition action's text graphic into the map under the graphic-id key, the
 * value the text loader resolves back to a graphic; remote saves use the same output.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.textrecognize;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRecognizeText;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.Map;

public class MSTextRecognizeActionSaver extends MSActionSaver {
    public MSTextRecognizeActionSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> map, MSAction action) {
        // Other action types get the map back unchanged, with no key added.
        if (!(action instanceof MSActionRecognizeText)){
            return map;
        }
        MSActionRecognizeText actionRecognizeText = (MSActionRecognizeText) action;
        map.put(MSTextRecognizeActionKeys.KEY_GRAPHICID,
                actionRecognizeText.getMsGraphicText().getId());
        return map;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> map, MSAction action) {
        return saveChildToString(map, action);
    }
}
