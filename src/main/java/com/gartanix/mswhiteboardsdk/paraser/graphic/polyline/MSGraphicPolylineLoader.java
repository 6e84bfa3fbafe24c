/*
 * Builds an MSGraphicPolyline from a decoded key-value map holding stroke size, stroke color and a
 * list of ratio points. Both map entry points run the same code. It reads the drawer width and
 * height from GlobalDataManager and uses them to turn stored values into drawing-space values. The
 * stored values themselves are kept in the graphic's origin fields. A missing key leaves that
 * property at the MSGraphicPolyline default.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polyline;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPolyline;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicPolylineLoader extends MSGraphicLoader {
    public MSGraphicPolylineLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicPolyline();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSGraphic graphic) {
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> paramMap) {
        return loadChildToGraphic4Remote(paramMap);
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> paramMap) {
        MSGraphicPolyline polyline = new MSGraphicPolyline();
        int worldWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int worldHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // The unscaled size goes to the origin field and the getDimenValue result to the stroke
        // size. A non-numeric value falls back to 2 before both steps.
        if (paramMap.containsKey(MSGraphicPolylineKeys.KEY_SIZE)) {
            Object o = paramMap.get(MSGraphicPolylineKeys.KEY_SIZE);
            float size = o instanceof Number ? ((Number) o).floatValue() : 2F;
            polyline.setStrokeSizeOrigin(size);
            size = LineConstants.INSTANCE.getDimenValue(size, worldWidth, worldHeight);
            polyline.setStrokeSize(size);
        }
        if (paramMap.containsKey(MSGraphicPolylineKeys.KEY_COLOR)) {
            // The value is stringified before hex parsing; a key present with a null value throws
            // NullPointerException here.
            polyline.setStrokeColor(ParserUtils.hex2Color(paramMap.get(MSGraphicPolylineKeys.KEY_COLOR).toString()));
        }
        Object points = paramMap.get(MSGraphicPolylineKeys.KEY_POINTS);
        // A missing or non-list value leaves both point lists unset.
        if (points instanceof List<?>) {
            PointF[] pointFS = ParserUtils.ratioListToPointArray((List<?>) points, worldWidth, worldHeight);
            PointF[] originPointFS = ParserUtils.ratioListToRatioPointArray((List<?>) points);

            // Each array element is copied into a new PointF, so the polyline's lists hold their
            // own instances.
            List<PointF> pointFList = new ArrayList<>();
            List<PointF> originPointFList = new ArrayList<>();
            for (PointF pointF : pointFS) {
                pointFList.add(new PointF(pointF.x, pointF.y));
            }
            for (PointF pointF : originPointFS) {
                originPointFList.add(new PointF(pointF.x, pointF.y));
            }
            polyline.setPoints(pointFList);
            polyline.setOriginPoints(originPointFList);
        }
        return polyline;
    }
}
