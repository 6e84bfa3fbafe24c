/*
 * Turns a graphic-modify action into a map holding the ids of its modified graphics plus its
 * origin and to-modified maps, the three keys the modify loader reads back. The remote form is the
 * same as the local one.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.modifygraphic;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionModifyGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionModifyGraphicSaver extends MSActionSaver {
    public MSActionModifyGraphicSaver(MSSaverContext saverContext) {
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> packageMap, MSAction action) {
        // Unlike the draw savers, any other action type gives null instead of the passed map.
        if (!(action instanceof MSActionModifyGraphic)){
            return null;
        }

        MSActionModifyGraphic modifyGraphic = (MSActionModifyGraphic)action;

        List<MSGraphic> modifyGraphics = modifyGraphic.getModifiedGraphics();
        ArrayList<String>  modifiedGraphicName = new ArrayList<String>();
        // Only ids are stored; the loader looks each one up again on the page, so the order is
        // kept but the graphic objects are not.
        for (MSGraphic graphic : modifyGraphics) {
            modifiedGraphicName.add(graphic.getId());
        }

        packageMap.put(MSActionModifyGraphicKeys.KEY_GRAPHICMODIFYED,modifiedGraphicName);
        packageMap.put(MSActionModifyGraphicKeys.KEY_ORIGINMODIFYMAP,modifyGraphic.getOriginMap());
        packageMap.put(MSActionModifyGraphicKeys.KEY_MODIFYEDMAP,modifyGraphic.getToModifiedMap());

        return packageMap;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> packageMap, MSAction action) {
        return saveChildToString(packageMap, action);
    }
}
