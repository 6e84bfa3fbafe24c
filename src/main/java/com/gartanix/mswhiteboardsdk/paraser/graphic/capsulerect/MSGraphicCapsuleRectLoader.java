/*
 * Builds a capsule-rectangle graphic from a key/value map received for remote drawing.
 * loadChildToGraphic4Remote reads the drawer width and height from the global data manager and
 * uses them to scale the stroke size and to turn ratio points into pixel points. It also keeps the
 * unscaled size and ratio points as origin data. Each property is applied only when its key is
 * present, so a missing key leaves the graphic's own default.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicCapsuleRectLoader extends MSGraphicLoader {

    public MSGraphicCapsuleRectLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicCapsuleRect();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String startingKey, MSGraphic graphic) {
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> stringObjectMap) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> stringObjectMap) {
        MSGraphicCapsuleRect rect = new MSGraphicCapsuleRect();

        // Drawer size is read once and shared by the stroke scaling and the point conversion
        // below, so both use the same dimensions.
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();

        // Stroke width
        if (stringObjectMap.containsKey(MSGraphicCapsuleRectKeys.KEY_SIZE)) {
            // The 2.0 default applies only when the key exists but its value is not a Number; an
            // absent key skips the stroke size entirely.
            float originSize = 2.0f;
            Object sizeObj = stringObjectMap.get(MSGraphicCapsuleRectKeys.KEY_SIZE);
            if (sizeObj instanceof Number) {
                originSize = ((Number) sizeObj).floatValue();
            }
            rect.setStrokeSizeOrigin(originSize);
            rect.setStrokeSize(LineConstants.INSTANCE.getDimenValue(originSize, width, height));
        }

        // Stroke color
        if (stringObjectMap.containsKey(MSGraphicCapsuleRectKeys.KEY_COLOR)) {
            rect.setStrokeColor(ParserUtils.hex2Color(stringObjectMap.get(MSGraphicCapsuleRectKeys.KEY_COLOR).toString()));
        }

        // Shape transparency type
        if (stringObjectMap.containsKey(MSGraphicCapsuleRectKeys.KEY_TYPE)) {
            // The stored value must be an Integer, because it is cast directly rather than read
            // through Number.
            rect.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) stringObjectMap.get(MSGraphicCapsuleRectKeys.KEY_TYPE)));
        }

        // Capsule rect points
        if (stringObjectMap.containsKey(MSGraphicCapsuleRectKeys.KEY_POINTS)) {
            Object rectObj = stringObjectMap.get(MSGraphicCapsuleRectKeys.KEY_POINTS);
            if (rectObj instanceof List) {
                List pointsList = (List) rectObj;
                // Ratio points become pixel points against the drawer size; only the first four
                // are used, and any extra points are ignored.
                PointF[] points = ParserUtils.ratioListToPointArray(pointsList, width, height);
                if (points.length >= 4) {
                    rect.setCapsuleRectByFourPoints(points[0], points[1], points[2], points[3]);
                } else {
                    Log.e("解析", "解析胶囊矩形的点数据出错");
                }
                // Original points
                PointF[] originPoints = ParserUtils.ratioListToRatioPointArray(pointsList);
                if (originPoints.length >= 4) {
                    rect.setCapsuleRectByFourOriginPoints(originPoints[0], originPoints[1], originPoints[2], originPoints[3]);
                } else {
                    Log.e("解析", "解析四边形四个原始数据点出错");
                }
            }
        }

        return rect;
    }
}
