/*
 * Builds an ellipse graphic from a key/value map, and both load entry points share the remote
 * path. The stroke is applied only when usable values exist. The center, radii and angle are then
 * read as floats with 0 as the fallback. A non-positive radius makes the loader return null.
 * Otherwise the radii and center are scaled to pixels and the unscaled fractions are kept as
 * origin data.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicEllipse;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.Map;

public class MSGraphicEllipseLoader extends MSGraphicLoader {

    public MSGraphicEllipseLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicEllipse();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String startingKey, MSGraphic graphic) {
        return  false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> stringObjectMap) {
        // Local loads share the remote parsing, so both produce the same result from the same map.
        return loadChildToGraphic4Remote(stringObjectMap);
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> stringObjectMap) {
        MSGraphicEllipse ellipse = new MSGraphicEllipse();

        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();

        // stroke size
        Object sizeObj = stringObjectMap.get(MSGraphicEllipseKeys.KEY_SIZE);
        // Size is applied only for a numeric value; anything else leaves the ellipse's default
        // stroke.
        if (sizeObj instanceof Number) {
            float origin = ((Number) sizeObj).floatValue();
            ellipse.setStrokeSizeOrigin(origin);
            ellipse.setStrokeSize(LineConstants.INSTANCE.getDimenValue(origin, width, height));
        }

        // stroke color
        Object colorObj = stringObjectMap.get(MSGraphicEllipseKeys.KEY_COLOR);
        // Any non-null value is accepted and parsed through its string form.
        if (colorObj != null) {
            ellipse.setStrokeColor(ParserUtils.hex2Color(colorObj.toString()));
        }

        float centerX = readFloat(stringObjectMap, MSGraphicEllipseKeys.KEY_CENTER_X);
        float centerY = readFloat(stringObjectMap, MSGraphicEllipseKeys.KEY_CENTER_Y);
        float radiusX = readFloat(stringObjectMap, MSGraphicEllipseKeys.KEY_RADIUS_X);
        float radiusY = readFloat(stringObjectMap, MSGraphicEllipseKeys.KEY_RADIUS_Y);
        float angle = readFloat(stringObjectMap, MSGraphicEllipseKeys.KEY_ANGLE);

        // A missing radius reads as 0, so a map without both radii yields null instead of an empty
        // ellipse.
        if (radiusX <= 0 || radiusY <= 0) {
            return null;
        }

        // Each axis scales by its own side, unlike the circle: on 1920x1080, radii of 0.1, 0.1
        // become 192 and 108 px. The angle passes through unscaled.
        ellipse.setEllipse(radiusX * width, radiusY * height, centerX * width, centerY * height, angle);
        // The origin keeps the raw fractions, while the angle is not part of it.
        ellipse.setOriginEllipse(radiusX, radiusY, centerX, centerY);
        return ellipse;
    }

    private static float readFloat(Map<String, Object> map, String key) {
        Object obj = map.get(key);
        return obj instanceof Number ? ((Number) obj).floatValue() : 0f;
    }
}
