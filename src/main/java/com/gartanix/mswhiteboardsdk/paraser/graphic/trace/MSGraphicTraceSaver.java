/*
 * Writes an MSGraphicTrace's pen color, raw stroke size, pen type and source points into the given
 * parameter map, returning null for any other graphic type. Points are converted by ParserUtils
 * using the current drawer width and height from GlobalDataManager, and brush pens additionally
 * get a version number derived from the first point's footprint.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.trace;

import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_BRUSH_VERSION;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENCOLOR;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENPOINT;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENSIZE;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENTYPE;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.pen.PenType;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.List;
import java.util.Map;

public class MSGraphicTraceSaver extends MSGraphicSaver {
    public MSGraphicTraceSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> params, MSGraphic msGraphic) {
        if (!(msGraphic instanceof MSGraphicTrace)) {
            return null;
        }
        // drawer宽高
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        MSGraphicTrace msGraphicTrace = (MSGraphicTrace) msGraphic;
        params.put(KEY_PENCOLOR, ParserUtils.color2Hex(msGraphicTrace.getPenColor()));
        // Writes the origin size rather than the scaled pen size, matching what
        // loadChildToGraphic4Remote stores with setStrokeSizeOrigin.
        params.put(KEY_PENSIZE, msGraphicTrace.getStrokeSizeOrigin());
        params.put(KEY_PENTYPE, msGraphicTrace.getPen().getType());
        // Uses getSourcePointList, the same list the brush version check below reads.
        List<float[]> pointList = ParserUtils.penPoint2FloatArray(msGraphicTrace.getSourcePointList(), drawerWidth, drawerHeight);
        params.put(KEY_PENPOINT, pointList);
        // 笔刷类型
        if (msGraphicTrace.getPen().getType() == PenType.BRUSH_PEN) {
            int brushVersion;
            // Only the first point is checked, and an empty point list counts as having no
            // footprint.
            boolean hasBrush = msGraphicTrace.getSourcePointList().size() > 0 && msGraphicTrace.getSourcePointList().get(0).hasBrushFootprint();
            if (hasBrush == false) {
                brushVersion = 1;
            } else {
                // Version 1 means no footprint, 3 an 8-float footprint, and 2 any other length,
                // such as the 6-float footprint.
                brushVersion = msGraphicTrace.getSourcePointList().get(0).brushFootprint.length == 8 ? 3 : 2;
            }
            params.put(KEY_BRUSH_VERSION, brushVersion);
        }
        return params;
    }
}
