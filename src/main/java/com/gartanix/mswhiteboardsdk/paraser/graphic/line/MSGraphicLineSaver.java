/*
 * Writes a line's color, original stroke size, start and end points and type into the supplied
 * map. Points are converted back to ratios of the current drawer size, which the remote loader's
 * multiplication turns back into drawer coordinates. Non-line graphics yield null.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.line;

import android.graphics.PointF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicLineSaver extends MSGraphicSaver {

    public MSGraphicLineSaver(MSSaverContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> stringMap, MSGraphic graphic) {
        if (!(graphic instanceof MSGraphicLine)) {
            return null;
        }
        MSGraphicLine graphicLine = (MSGraphicLine) graphic;

        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        stringMap.put(MSGraphicLineKeys.KEY_COLOR, ParserUtils.color2Hex(graphicLine.getStrokeColor()));
        // The origin size is saved rather than the drawn stroke size, because the remote loader
        // rebuilds the stroke size from it with getDimenValue.
        stringMap.put(MSGraphicLineKeys.KEY_SIZE,
                graphicLine.getStrokeSizeOrigin());

        // 获取0位置的坐标
        PointF data0 = graphicLine.getPoint(0);
        List<Float> startList = new ArrayList<>();
        // Dividing by the drawer size inverts the remote loader: x = 480 on a 1920-wide drawer is
        // saved as 0.25. The division is done in float, so a zero drawer size gives Infinity or
        // NaN instead of throwing.
        startList.add(data0.x / drawerWidth);
        startList.add(data0.y / drawerHeight);

        stringMap.put(MSGraphicLineKeys.KEY_STARTP, startList);

        // 获取1位置的坐标
        PointF data1 = graphicLine.getPoint(1);
        List<Float> endList = new ArrayList<>();
        endList.add(data1.x / drawerWidth);
        endList.add(data1.y / drawerHeight);

        stringMap.put(MSGraphicLineKeys.KEY_ENDP, endList);

        // The type is written from getType, while the streamed loader only logs pt and both map
        // loaders ignore it.
        stringMap.put(MSGraphicLineKeys.KEY_TYPE, graphicLine.getType());

        return stringMap;
    }
}
