/*
 * Writes a capsule-rectangle graphic into a key/value map under the same keys the loader reads.
 * Color is stored as hex, stroke size as its unscaled origin value, points through the current
 * drawer width and height, and transparency as its integer value.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicCapsuleRectSaver extends MSGraphicSaver {
    public MSGraphicCapsuleRectSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> stringObjectMap, MSGraphic childGraphic) {
        // Any other graphic type returns null and leaves the map untouched.
        if (!(childGraphic instanceof MSGraphicCapsuleRect)) {
            return null;
        }

        MSGraphicCapsuleRect rect = (MSGraphicCapsuleRect) childGraphic;
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();

        stringObjectMap.put(MSGraphicCapsuleRectKeys.KEY_COLOR, ParserUtils.color2Hex(rect.getStrokeColor()));
        stringObjectMap.put(MSGraphicCapsuleRectKeys.KEY_SIZE, rect.getStrokeSizeOrigin());
        // The drawer size at save time is used here, so the stored points depend on the surface
        // size when saving.
        stringObjectMap.put(MSGraphicCapsuleRectKeys.KEY_POINTS, ParserUtils.pointArrayToList(rect.getPoints(), width, height));
        stringObjectMap.put(MSGraphicCapsuleRectKeys.KEY_TYPE, rect.getMsShapeTransparentType().getValue());

        return stringObjectMap;
    }
}
