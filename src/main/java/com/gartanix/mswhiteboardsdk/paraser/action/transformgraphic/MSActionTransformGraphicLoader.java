/*
 * Rebuilds an MSActionTransformGraphic from a decoded map. It resolves the stored graphic ids
 * against the page and restores the transform type, relative matrix and origin drawer size, then
 * derives the absolute matrix from them. Remote loading uses this same map reader, and the
 * JSON-reader hook claims no keys. The keys read here are the ones MSActionTransformGraphicSaver
 * writes.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.transformgraphic;

import android.graphics.Matrix;
import android.util.Size;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionTransformGraphicLoader extends MSActionLoader {

    public MSActionTransformGraphicLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return new MSActionTransformGraphic(page);
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> actionMap, MSPage page) {
        // The action is built here directly rather than through createAction, so user info is
        // copied from the map first.
        MSActionTransformGraphic action = new MSActionTransformGraphic(page);
        action.setUserInfo(fetchUserInfoData(actionMap));
        if (actionMap.containsKey(MSActionTransformGraphicKeys.KEY_TRANSFORMGRAPHIC)) {
            ArrayList<String> value = (ArrayList<String>) actionMap.get(MSActionTransformGraphicKeys.KEY_TRANSFORMGRAPHIC);
            ArrayList<MSGraphic> graphics = new ArrayList<>();
            // Ids with no graphic on this page are skipped, so the selection can be shorter than
            // the stored list, or empty.
            for (String id : value) {
                MSGraphic graphic = page.getGraphicManager().getGraphicById(id);
                if (graphic == null) continue;
                graphics.add(graphic);
            }
            action.setSelectedGraphics(graphics);
        }
        if (actionMap.containsKey(MSActionTransformGraphicKeys.KEY_TRANSTYPE)) {
            Object value = actionMap.get(MSActionTransformGraphicKeys.KEY_TRANSTYPE);
            // A type stored as anything other than an Integer, such as a Long, leaves the
            // transform type unset here.
            if (value instanceof Integer) {
                action.setTransformType(MSActionTransformGraphic.TransformType.fromCode((Integer) value));
            }
        }
        if (actionMap.containsKey(MSActionTransformGraphicKeys.KEY_TRANSFORMMATRIX)) {
            Object value = actionMap.get(MSActionTransformGraphicKeys.KEY_TRANSFORMMATRIX);
            if (value instanceof List) {
                List<Object> matrixList = (List<Object>) value;
                // Entries past six are ignored and missing ones stay 0; a stored list
                // [2,0,10,0,2,5] fills all six slots before the conversion to a Matrix.
                float[] matrixData = new float[6];
                for (int i = 0; i < matrixList.size() && i < 6; i++) {
                    matrixData[i] = ((Number) matrixList.get(i)).floatValue();
                }
                Matrix relativeMatrix = ParserUtils.floatArray2Matrix(matrixData);
                action.setRelativeTransformMatrix(relativeMatrix);
            }
        }
        if (actionMap.containsKey(MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_W) && actionMap.containsKey(MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_H)) {
            //记录原始画板数据
            int curW = Utils.getValue(actionMap,MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_W, Integer.class, -1);
            // -1 is the fallback passed for each side, and both keys must be present before any
            // size is set.
            int curH = Utils.getValue(actionMap,MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_H, Integer.class, -1);
            action.setOriginDrawerSize(new Size(curW,curH));
        }
        // Runs last, after the relative matrix and origin size have been set on the action, so it
        // works on the values loaded above.
        action.makeAbsoluteTransformMatrix();
        return action;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> actionMap, MSPage page) {
        // Remote and local maps share one format, so both go through the same reader.
        return loadChildToAction(actionMap,page);
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        return false;
    }



}
