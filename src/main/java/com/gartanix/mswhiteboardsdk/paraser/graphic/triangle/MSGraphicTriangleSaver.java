/*
 * Writes an MSGraphicTriangle's stroke color, raw stroke size, points and transparency type into
 * the given map, returning null for any other graphic type. The points are converted by
 * ParserUtils together with the drawer width and height read from GlobalDataManager.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.triangle;

import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_COLOR;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_POINTS;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_SIZE;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_TYPE;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicTriangleSaver extends MSGraphicSaver {
    public MSGraphicTriangleSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> params, MSGraphic msGraphic) {
        if(!(msGraphic instanceof MSGraphicTriangle)) return null;
        MSGraphicTriangle triangleGraphic = (MSGraphicTriangle)msGraphic;
        // drawer宽高
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        params.put(KEY_COLOR,ParserUtils.color2Hex(triangleGraphic.getStrokeColor()));
        // Writes the origin size kept by the loader, not the scaled stroke size.
        params.put(KEY_SIZE,triangleGraphic.getStrokeSizeOrigin());
        // Drawer width and height go with the points so ParserUtils converts them against the
        // current drawer size.
        params.put(KEY_POINTS,ParserUtils.pointArrayToList(triangleGraphic.getPoints(), drawerWidth,drawerHeight));
        // Stores the enum's integer value, the form the loader passes to
        // MSShapeTransparentType.fromInt.
        params.put(KEY_TYPE,triangleGraphic.getMsShapeTransparentType().getValue());
        return params;
    }
}
