/*
 * Writes an ellipse graphic into a key/value map, dividing its pixel center and radii by the
 * current drawer width and height so the loader can scale them back. Color is stored as hex,
 * stroke size as its origin value, and the angle as it is. It refuses to save until the drawer
 * size is known.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicEllipse;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicEllipseSaver extends MSGraphicSaver {

    public MSGraphicEllipseSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> stringObjectMap, MSGraphic childGraphic) {
        // Any other graphic type returns null and leaves the map unchanged.
        if (!(childGraphic instanceof MSGraphicEllipse)) {
            return null;
        }

        MSGraphicEllipse ellipse = (MSGraphicEllipse) childGraphic;
        final int width = GlobalDataManager.getInstance().getDrawerWidth();
        final int height = GlobalDataManager.getInstance().getDrawerHeight();

        // Float division by a zero size would store Infinity or NaN fractions, so saving fails
        // loudly instead.
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Cannot save ellipse before drawer size is initialized");
        }

        stringObjectMap.put(MSGraphicEllipseKeys.KEY_COLOR, ParserUtils.color2Hex(ellipse.getStrokeColor()));
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_SIZE, ellipse.getStrokeSizeOrigin());
        // X values divide by width and Y values by height: a center X of 960 on a 1920 drawer is
        // stored as 0.5, and a Y radius of 108 on a 1080 drawer as 0.1.
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_CENTER_X, ellipse.getCenterX() / width);
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_CENTER_Y, ellipse.getCenterY() / height);
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_RADIUS_X, ellipse.getRadiusX() / width);
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_RADIUS_Y, ellipse.getRadiusY() / height);
        // The angle is stored unscaled, matching the loader, which passes it straight to
        // setEllipse.
        stringObjectMap.put(MSGraphicEllipseKeys.KEY_ANGLE, ellipse.getAngleDeg());

        return stringObjectMap;
    }
}
