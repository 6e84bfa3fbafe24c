/*
 * Writes a trace's pen colour, size and type and its points into the shared graphic map under the
 * trace keys, and returns that same map. Points are converted together with the current drawer
 * width and height through ParserUtils, so the stored values depend on the drawing area size at
 * save time.
 */
package com.gartanix.mswbframework.paraser.graphic.trace;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicTraceSaver extends MSGraphicSaver {

    public MSGraphicTraceSaver(MSSaverContext saverContext){
        super(saverContext);
    }


    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> mapGraphic, MSGraphic graphic) {
        // A non-trace graphic yields null and leaves the map unchanged.
        if(!(graphic instanceof MSGraphicTrace)){
            return null;
        }
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        MSGraphicTrace graphicTrace = (MSGraphicTrace) graphic;

        mapGraphic.put(MSGraphicTraceKeys.KEY_PENCOLOR,ParserUtils.color2Hex(graphicTrace.getPenColor()));
        mapGraphic.put(MSGraphicTraceKeys.KEY_PENSIZE,graphicTrace.getPenSize());
        mapGraphic.put(MSGraphicTraceKeys.KEY_PENTYPE,graphicTrace.getPen().getType());
        // The source point list is saved, not any other point list the trace may hold.
        mapGraphic.put(MSGraphicTraceKeys.KEY_PENPOINT, ParserUtils.penPoint2FloatArray(graphicTrace.getSourcePointList(),w,h));

        return mapGraphic;
    }
}
