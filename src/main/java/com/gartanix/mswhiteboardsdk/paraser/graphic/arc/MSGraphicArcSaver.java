/*
 * Writes an arc into a map under the shared arc keys, the inverse of the loader's map path.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arc;

import android.graphics.PointF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MSGraphicArcSaver extends MSGraphicSaver {

    public MSGraphicArcSaver(MSSaverContext context) {
        super(context);
    }

    private List<Float> point(PointF pd, int w, int h){
        // Turns a pixel point into fractions of the drawing area: (400, 150) on 800 by 600 gives
        // [0.5, 0.25]. This is float division, so a zero size yields infinity or NaN rather than
        // an exception.
        float x = pd.x / w;
        float y = pd.y / h;
        return Arrays.asList(x,y);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> child, MSGraphic graphic) {
        // Returns null for any other graphic type; otherwise fills and returns the map it was
        // given.
        if (!(graphic instanceof MSGraphicArc)){
            return null;
        }
        MSGraphicArc arc = (MSGraphicArc)graphic;
        int drawWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawHeight = GlobalDataManager.getInstance().getDrawerHeight();
        child.put(MSGraphicArcKeys.CENTER, point(arc.getCenterPoint(), drawWidth, drawHeight));
        child.put(MSGraphicArcKeys.START, point(arc.getStartPoint(), drawWidth, drawHeight));
        child.put(MSGraphicArcKeys.END, point(arc.getEndPoint(), drawWidth, drawHeight));
        child.put(MSGraphicArcKeys.SWEEP, arc.getRotation());
        child.put(MSGraphicArcKeys.COLOR, ParserUtils.color2Hex(arc.getStrokeColor()));
        // The unconverted stroke size is written so the loader can reconvert it for its own drawer
        // size.
        child.put(MSGraphicArcKeys.SIZE, arc.getStrokeSizeOrigin());
        child.put(MSGraphicArcKeys.ALPHA, arc.getAlpha());
        // Pure is written as 1 or 0 because the loader reads it as an integer.
        child.put(MSGraphicArcKeys.PURE, arc.isPureArc()?1:0);
        return child;
    }
}
