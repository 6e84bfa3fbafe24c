/*
 * Builds an MSGraphicQuadrilateral from a decoded key-value map holding stroke size, stroke color,
 * transparency type and a list of ratio points. Only the remote entry point parses; the other
 * returns null. Drawer width and height from GlobalDataManager turn stored sizes and ratios into
 * drawing-space values. The stored values are also kept as origin size and origin corners. Missing
 * keys leave the matching property at the MSGraphicQuadrilateral default.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.rect;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicQuadrilateralLoader extends MSGraphicLoader {

    public MSGraphicQuadrilateralLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicQuadrilateral();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSGraphic graphic) {
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> paramMap) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> paramMap) {
        MSGraphicQuadrilateral quadrilateral = new MSGraphicQuadrilateral();
        int worldWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int worldHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // The unscaled size is stored as origin and the getDimenValue result as stroke size. A
        // non-numeric value falls back to 2.
        if (paramMap.containsKey(MSGraphicQuadrilateralKeys.KEY_SIZE)) {
            Object o = paramMap.get(MSGraphicQuadrilateralKeys.KEY_SIZE);
            float size = o instanceof Number ? ((Number) o).floatValue() : 2F;
            quadrilateral.setStrokeSizeOrigin(size);
            size = LineConstants.INSTANCE.getDimenValue(size, worldWidth, worldHeight);
            quadrilateral.setStrokeSize(size);
        }
        if (paramMap.containsKey(MSGraphicQuadrilateralKeys.KEY_COLOR)) {
            quadrilateral.setStrokeColor(ParserUtils.hex2Color(paramMap.get(MSGraphicQuadrilateralKeys.KEY_COLOR).toString()));
        }
        if (paramMap.containsKey(MSGraphicQuadrilateralKeys.KEY_TYPE)) {
            // The value must be an Integer, which the saver writes from getValue(). Any other
            // boxed type throws ClassCastException, and null throws NullPointerException on
            // unboxing.
            quadrilateral.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) paramMap.get(MSGraphicQuadrilateralKeys.KEY_TYPE)));
        }
        if (paramMap.containsKey(MSGraphicQuadrilateralKeys.KEY_POINTS)) {
            Object o = paramMap.get(MSGraphicQuadrilateralKeys.KEY_POINTS);
            // The same list is converted twice: once to drawer pixels and once to raw ratio
            // points.
            if (o instanceof List) {
                PointF[] pointFS = ParserUtils.ratioListToPointArray((List<?>) o, worldWidth, worldHeight);
                PointF[] originPointFS = ParserUtils.ratioListToRatioPointArray((List<?>) o);
                // Only the first four points are used as corners, and extra entries are ignored.
                // With fewer than four, an error is logged and the drawing corners stay unset.
                if (pointFS.length >= 4) {
                    quadrilateral.setQuadrilateralPoint(pointFS[0], pointFS[1], pointFS[2], pointFS[3]);
                } else {
                    Log.e("解析", "解析四边形四个点出错");
                }
                // Checked separately from the pixel corners. In practice both arrays come from the
                // same list, so they normally pass or fail together.
                if (originPointFS.length >= 4) {
                    quadrilateral.setQuadrilateralOriginPoint(originPointFS[0], originPointFS[1], originPointFS[2], originPointFS[3]);
                } else {
                    Log.e("解析", "解析四边形四个原始数据点出错");
                }
            }
        }
        return quadrilateral;
    }
}
