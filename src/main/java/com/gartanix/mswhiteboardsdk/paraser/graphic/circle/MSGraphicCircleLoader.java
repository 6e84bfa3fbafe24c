/*
 * Builds a circle graphic from a key/value map received for remote drawing. Stroke size and color
 * are applied only when their keys exist. Center and radius are always set, with 0 as the fallback
 * for a missing or non-numeric value. The center is scaled by the drawer width and height, and the
 * radius by the smaller of the two.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.circle;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.Map;

public class MSGraphicCircleLoader extends MSGraphicLoader {

    public MSGraphicCircleLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicCircle();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String startingKey, MSGraphic graphic) {
        return  false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> stringObjectMap) {
       return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> stringObjectMap) {
        MSGraphicCircle circle = new MSGraphicCircle();
        int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int mHeight = GlobalDataManager.getInstance().getDrawerHeight();

        //size
        if (stringObjectMap.containsKey(MSGraphicCircleKeys.KEY_CIRCLESIZE)) {
            // The 2.0 default is used only when the key is present but holds a non-Number; without
            // the key, no stroke size is set.
            float origin = 2.0f;
            Object o = stringObjectMap.get(MSGraphicCircleKeys.KEY_CIRCLESIZE);
            if (o instanceof Number) {
                origin = ((Number)o).floatValue();
            }
            circle.setStrokeSizeOrigin(origin);
            circle.setStrokeSize(LineConstants.INSTANCE.getDimenValue(origin,mWidth,mHeight));
        }

        //color
        if (stringObjectMap.containsKey(MSGraphicCircleKeys.KEY_CIRCLECOLOR)) {
            circle.setStrokeColor(ParserUtils.hex2Color(stringObjectMap.get(MSGraphicCircleKeys.KEY_CIRCLECOLOR).toString()));
        }

        //圆心与半径
        float referenceValue = Math.min(mWidth,mHeight);
        float cr = getFloatFromMap(stringObjectMap, MSGraphicCircleKeys.KEY_CIRCLERADIUS, 0) * referenceValue;
        float cx = getFloatFromMap(stringObjectMap,MSGraphicCircleKeys.KEY_CIRCLECENTERX,0) * mWidth;
        float cy = getFloatFromMap(stringObjectMap,MSGraphicCircleKeys.KEY_CIRCLECENTERY,0) * mHeight;
        // Missing keys are not rejected: they yield a zero radius at the origin rather than null.
        circle.setCircle(cr,cx,cy);
        //原始数据存储
        circle.setOriginRadius(cr);
        circle.setOriginCenterX(cx);
        circle.setOriginCenterY(cy);

        if (stringObjectMap.containsKey(MSGraphicCircleKeys.KEY_CIRCLETYPE)) {
            // The transparency value must be an Integer, because it is cast directly.
            circle.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer)stringObjectMap.get(MSGraphicCircleKeys.KEY_CIRCLETYPE)));
        }
        return circle;
    }

    /**
     * Returns the default for an absent key, a null value, or any non-Number such as a numeric
     * string.
     */
    public static float getFloatFromMap(Map<String, Object> stringObjectMap, String key, float defaultValue) {
        Object obj = stringObjectMap.get(key);
        if(obj instanceof Number) {
            return ((Number)obj).floatValue();
        }

        return defaultValue;
    }

}
