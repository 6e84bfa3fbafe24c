/*
 * Writes an erasure action into a map under the created and deleted keys. The local form stores
 * both lists as id strings, which the local loader resolves on the page. The remote form writes
 * each created graphic in full through a trace or polyline saver, so the receiver can rebuild
 * those graphics. It keeps the deleted list as ids, which matches what the remote loader expects.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.recterasure;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polyline.MSGraphicPolylineSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionRectErasureSaver extends MSActionSaver {

    public MSActionRectErasureSaver(MSSaverContext loaderContext){
        super(loaderContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> dic, MSAction inAction) {

        // Any other action type gets the map back with neither key added.
        if(!(inAction instanceof MSActionRectErasure)) {
            return dic;
        }
        MSActionRectErasure action = (MSActionRectErasure)inAction;
        List<MSGraphic> createGraphics = action.getCreateGraphics();
        ArrayList<String> createGraphicIdArr = new ArrayList<>();
        for(int i=0; i < createGraphics.size(); i++){
            createGraphicIdArr.add(createGraphics.get(i).getId());
        }
        dic.put(MSActionRectErasureKeys.KEY_GRAPHICCREATED, createGraphicIdArr);

        List<MSGraphic> deleteGraphics = action.getDeleteGraphics();
        ArrayList<String> deleteGraphicIdArr = new ArrayList<>();
        for(int i=0; i < deleteGraphics.size(); i++){
            deleteGraphicIdArr.add(deleteGraphics.get(i).getId());
        }
        dic.put(MSActionRectErasureKeys.KEY_GRAPHICDELETED, deleteGraphicIdArr);

        return dic;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> dic, MSAction action) {
        if(!(action instanceof MSActionRectErasure)) {
            return dic;
        }
        MSActionRectErasure rectErasure = (MSActionRectErasure) action;
        List<MSGraphic> createGraphics = rectErasure.getCreateGraphics();
        ArrayList<Object> graphicList = new ArrayList<>();
            // Both savers get a null context and are reused for every created graphic.
            MSGraphicTraceSaver traceSaver = new MSGraphicTraceSaver(null);
            MSGraphicPolylineSaver polylineSaver = new MSGraphicPolylineSaver(null);
        for (int i = 0; i < createGraphics.size(); i++) {
            MSGraphic graphic = createGraphics.get(i);
            // Only trace and polyline graphics are written; a graphic of any other type is left
            // out, so the created list can be shorter than the action's.
            if (graphic.getType() == MSGraphicType.TYPE_TRACE){
                graphicList.add(traceSaver.save4Remote(graphic));
            } else if (graphic.getType() == MSGraphicType.TYPE_POLYLINE) {
                graphicList.add(polylineSaver.save4Remote(graphic));
            }
        }
        dic.put(MSActionRectErasureKeys.KEY_GRAPHICCREATED, graphicList);
        List<MSGraphic> deleteGraphics = rectErasure.getDeleteGraphics();
        // Deleted graphics go out as ids only, because the remote loader looks each one up on its
        // own page.
        ArrayList<String> deleteGraphicIdArr = new ArrayList<>();
        for(int i=0; i < deleteGraphics.size(); i++){
            deleteGraphicIdArr.add(deleteGraphics.get(i).getId());
        }
        dic.put(MSActionRectErasureKeys.KEY_GRAPHICDELETED, deleteGraphicIdArr);
        return dic;
    }
}
