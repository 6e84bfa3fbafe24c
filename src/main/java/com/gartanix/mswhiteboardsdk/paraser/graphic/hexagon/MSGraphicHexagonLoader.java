/*
 * Builds hexagon shapes from parsed JSON. Only the remote map path fills in data: it reads stroke
 * size, color, fill type and a flat list of point values, and converts sizes and points against
 * the current drawer width and height from GlobalDataManager. The streamed reader path only
 * creates an empty hexagon, and the plain map path returns nothing.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicHexagonLoader extends MSGraphicLoader {
    public MSGraphicHexagonLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicHexagon();
    }

    /**
     * Returning false for every key means the hexagon itself handles no property during streamed
     * parsing.
     */
    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String name, MSGraphic msGraphic) {
        return false;
    }

    /**
     * The local map path yields null, so a hexagon is only built from a map through
     * loadChildToGraphic4Remote.
     */
    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> map) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> map) {
        MSGraphicHexagon graphicHexagon = new MSGraphicHexagon();
        // The drawer size is read once and shared by the stroke-size conversion and the point
        // conversion below.
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if(map.containsKey(MSGraphicHexagonKeys.KEY_SIZE)){
            Object sizeObj = map.get(MSGraphicHexagonKeys.KEY_SIZE);
            // 2.0 is used when ps is present but not a number, for example a string. The raw value
            // is kept as the origin size, and getDimenValue derives the stroke size from it and
            // the drawer size.
            float strokeSizeOrigin = 2.0f;
            if (sizeObj instanceof Number) {
                strokeSizeOrigin = ((Number) sizeObj).floatValue();
            }
            graphicHexagon.setStrokeSizeOrigin(strokeSizeOrigin);
            graphicHexagon.setStrokeSize(LineConstants.INSTANCE.getDimenValue(strokeSizeOrigin, drawerWidth, drawerHeight));
        }                       // 设置线的宽度
        if(map.containsKey(MSGraphicHexagonKeys.KEY_COLOR)){
            graphicHexagon.setStrokeColor(ParserUtils.hex2Color(map.get(MSGraphicHexagonKeys.KEY_COLOR).toString()));
        }                       // 设置线的颜色
        if(map.containsKey(MSGraphicHexagonKeys.KEY_TYPE)){
            // The cast unboxes the value, so pt must arrive as an Integer or a ClassCastException
            // is thrown; fromInt then maps it to a transparency type.
            graphicHexagon.setMsShapeTransparentType(MSShapeTransparentType.fromInt((int) map.get(MSGraphicHexagonKeys.KEY_TYPE)));
        }
        if (map.containsKey(MSGraphicHexagonKeys.KEY_POINTS)) {
            Object pointsList = map.get(MSGraphicHexagonKeys.KEY_POINTS);
            if (pointsList instanceof List) {
                // The flat number list becomes drawer-space points using the drawer size. Only the
                // first six are used as vertices; with fewer than six the vertices stay unset and
                // an error is logged.
                PointF[] points = ParserUtils.ratioListToPointArray((List<Number>) pointsList, drawerWidth, drawerHeight);
                if (points.length >= 6) {
                    graphicHexagon.setHexagonPoint(points[0], points[1], points[2], points[3], points[4], points[5]);
                } else {
                    Log.e("解析", "解析六边形六个角出错");
                }
                // The same list is converted again without the drawer size and stored as origin
                // points, whether or not the first conversion produced six points.
                PointF[] list = ParserUtils.ratioListToRatioPointArray((List<Number>) pointsList);
                if (list.length >= 6) {
                    graphicHexagon.setHexagonOriginPoint(list[0], list[1], list[2], list[3], list[4], list[5]);
                } else {
                    Log.e("解析", "解析6边6个原始数据点出错");
                }
            }
        }
        return graphicHexagon;
    }
}
