/*
 * Restores an erasure action, which carries two lists of graphics: those the erasure creates and
 * those it deletes. Three paths fill these lists. The streaming reader hook and the local map path
 * both expect arrays of id strings and resolve each id through the page's graphic manager, so
 * those graphics must already be on the page. The remote path instead receives full graphic maps
 * for the created list, builds each graphic with a trace or polyline loader and registers it on
 * the page, and it flags each deleted graphic as unavailable.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.recterasure;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polyline.MSGraphicPolylineLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionRectErasureLoader extends MSActionLoader {

    public MSActionRectErasureLoader(MSLoaderContext loaderContext){
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage msPage) {
        return new MSActionRectErasure(msPage);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String s, MSAction msAction, MSPage page) {

        // Each matched key is consumed as a whole array and true is returned; any other key
        // returns false and leaves the reader untouched.
        if(s.equals(MSActionRectErasureKeys.KEY_GRAPHICCREATED)) {
            //保留下来的图形
            jsonReader.startArray();
            ArrayList<MSGraphic> createGraphics = new ArrayList<>();
            while (jsonReader.hasNext()){
                String graphicId = jsonReader.readString();
                MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
                // Ids the page cannot resolve are skipped, so the list can be shorter than the
                // array.
                if(graphic != null){
                    createGraphics.add(graphic);
                }
            }
            jsonReader.endArray();
            ((MSActionRectErasure)msAction).setCreateGraphics(createGraphics);
            return true;
        }

        //删除的图形
        if(s.equals(MSActionRectErasureKeys.KEY_GRAPHICDELETED)) {
            ArrayList<MSGraphic> graphicDeleted = new ArrayList<>();
            jsonReader.startArray();
            while(jsonReader.hasNext()){
                String graphicId = jsonReader.readString();
                MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
                if(graphic != null){
                    graphicDeleted.add(graphic);
                }
            }
            jsonReader.endArray();
            ((MSActionRectErasure)msAction).setDeleteGraphics(graphicDeleted);
            return true;
        }
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> dic, MSPage page) {
        MSActionRectErasure action = new MSActionRectErasure(page);
        //保留下来的图形
        JSONArray graphicCreatedJsonArr = (JSONArray) dic.get(MSActionRectErasureKeys.KEY_GRAPHICCREATED);
        ArrayList<MSGraphic> createGraphics = new ArrayList<>();
        for(int i=0; i < graphicCreatedJsonArr.size(); i++){
            String graphicCreatedId = graphicCreatedJsonArr.getString(i);
            // Unresolved ids are dropped here, as in the streaming path, and an empty array gives
            // an empty list.
            MSGraphic msGraphic = page.getGraphicManager().getGraphicById(graphicCreatedId);
            if(msGraphic != null){
                createGraphics.add(msGraphic);
            }
        }
        action.setCreateGraphics(createGraphics);

        //删除的图形
        JSONArray graphicDeletedJsonArr = (JSONArray) dic.get(MSActionRectErasureKeys.KEY_GRAPHICDELETED);
        ArrayList<MSGraphic> graphicDeleted = new ArrayList<>();
        for(int i=0; i < graphicDeletedJsonArr.size(); i++){
            String graphicId = graphicDeletedJsonArr.getString(i);
            MSGraphic graphic = page.getGraphicManager().getGraphicById(graphicId);
            if(graphic != null){
                graphicDeleted.add(graphic);
            }
        }
        action.setDeleteGraphics(graphicDeleted);

        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> dic, MSPage page) {
        MSActionRectErasure action = new MSActionRectErasure(page);
        Object graphicCreatedJsonArr = dic.get(MSActionRectErasureKeys.KEY_GRAPHICCREATED);
        ArrayList<MSGraphic> createGraphics = new ArrayList<>();

        // A value that is not a list, including an absent key, leaves the created list empty.
        if (graphicCreatedJsonArr instanceof List){
            // Both loaders are built with a null context and shared across all entries of the
            // list.
            MSGraphicTraceLoader traceLoader = new MSGraphicTraceLoader(null);
            MSGraphicPolylineLoader polylineLoader = new MSGraphicPolylineLoader(null);
            for (Object graphics : (List) graphicCreatedJsonArr) {
                if (graphics instanceof Map){
                    Map<String, Object> graphicsMap = (Map<String, Object>) graphics;
                    // A type that is missing or not a number becomes -1, and that value, like any
                    // type other than polyline, is loaded as a trace; for example, an entry with
                    // no type key gets -1 and is read by the trace loader.
                    int graphicType = graphicsMap.get("type") instanceof Number ? ((Number) graphicsMap.get("type")).intValue() : -1;
                    MSGraphic msGraphic;
                    if (graphicType == MSGraphicType.TYPE_POLYLINE) {
                        msGraphic = polylineLoader.load4Remote(graphicsMap);
                    } else {
                        msGraphic = traceLoader.load4Remote(graphicsMap);
                    }
                    if(msGraphic != null){
                        // Created graphics are marked available and added to the page's graphic
                        // manager, so later id lookups on this page find them.
                        msGraphic.setAvailable(true);
                        createGraphics.add(msGraphic);
                        page.getGraphicManager().addGraphic(msGraphic);
                    }
                }
            }
        }
        action.setCreateGraphics(createGraphics);

        Object graphicDeletedJsonArr = dic.get(MSActionRectErasureKeys.KEY_GRAPHICDELETED);
        ArrayList<MSGraphic> graphicDeleted = new ArrayList<>();
        if (graphicDeletedJsonArr instanceof List) {
            // Entries that are not strings, or that name no graphic on the page, are skipped.
            for (Object graphicId : (List) graphicDeletedJsonArr) {
                if (graphicId instanceof String) {
                    MSGraphic msGraphic = page.getGraphicManager().getGraphicById((String) graphicId);
                    if(msGraphic != null){
                        // Deleted graphics are flagged unavailable, so this path changes the
                        // page's graphics while loading, unlike the local path, which only
                        // resolves ids.
                        msGraphic.setAvailable(false);
                        graphicDeleted.add(msGraphic);
                    }
                }
            }
        }
        action.setDeleteGraphics(graphicDeleted);

        return action;
    }
}
