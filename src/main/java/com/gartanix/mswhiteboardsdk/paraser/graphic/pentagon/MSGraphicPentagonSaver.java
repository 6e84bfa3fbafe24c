/*
 * Writes a pentagon's stroke color as hex, its unconverted stroke size, its points and its
 * transparency type value into the caller's map under the pentagon keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicPentagonSaver extends MSGraphicSaver {
    public MSGraphicPentagonSaver(MSSaverContext ctx) {
        super(ctx);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> writer, MSGraphic graphic) {
        // Returns null for any other graphic type and leaves the writer untouched.
        if (!(graphic instanceof MSGraphicPentagon)) {
            return null;
        }
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        MSGraphicPentagon pentagon = (MSGraphicPentagon) graphic;
        writer.put(MSGraphicPentagonKeys.KEY_COLOR, ParserUtils.color2Hex(pentagon.getStrokeColor()));
        writer.put(MSGraphicPentagonKeys.KEY_SIZE, pentagon.getStrokeSizeOrigin());
        // Points go through pointArrayToList with the current drawer width and height; the loader
        // expects a List under this key.
        writer.put(MSGraphicPentagonKeys.KEY_POINTS, ParserUtils.pointArrayToList(pentagon.getPoints(), drawerWidth, drawerHeight));
        writer.put(MSGraphicPentagonKeys.KEY_TYPE, pentagon.getMsShapeTransparentType().getValue());
        return writer;
    }
}
