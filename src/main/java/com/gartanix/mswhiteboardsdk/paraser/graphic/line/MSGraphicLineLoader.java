/*
 * Builds straight line shapes from JSON in three ways. Streamed parsing creates an empty line
 * through createNewGraphic and fills it key by key in dealWithChildJsonReader, reading each point
 * as a two-number array. The local map path takes sizes and points as stored. The remote map path
 * treats points as ratios of the drawer width and height from GlobalDataManager and keeps both the
 * scaled and the ratio forms. Absent keys leave the matching fields at their defaults.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.line;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicLineLoader extends MSGraphicLoader {


    public MSGraphicLineLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicLine();
    }

    private static final String TAG = "MSGraphicLineLoader";

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String name, MSGraphic graphic) {

        // The cast relies on graphic being the MSGraphicLine from createNewGraphic; any other type
        // throws ClassCastException.
        MSGraphicLine graphicLine= (MSGraphicLine) graphic;

        switch (name) {
            case MSGraphicLineKeys.KEY_STARTP:
                graphicLine.setPathPoint(0, parsePoint(reader));
                // transformEnd runs after each endpoint rather than once at the end, so it also
                // runs when only one of pps or ppe appears.
                graphicLine.transformEnd();
                return true;
            case MSGraphicLineKeys.KEY_ENDP:
                graphicLine.setPathPoint(1, parsePoint(reader));
                graphicLine.transformEnd();
                return true;
            case MSGraphicLineKeys.KEY_COLOR:
                graphicLine.setStrokeColor(ParserUtils.hex2Color(reader.readString()));
                return true;
            case MSGraphicLineKeys.KEY_SIZE:
                // Going through toString lets ps arrive as either a JSON number or a numeric
                // string. The value becomes the stroke size directly, with no drawer scaling.
                graphicLine.setStrokeSize(Float.parseFloat(reader.readObject().toString()));
                return true;
            case MSGraphicLineKeys.KEY_TYPE:
                // pt is read only to log it. Reading still consumes the value so the reader moves
                // on to the next key, and returning true marks the key as handled.
                Log.i(TAG, "line 的 type是 -> " + reader.readInteger());
                return true;
        }

        return false;
    }

    /**
     * Reads a JSON array such as [0.5, 0.25] into a point. A missing x or y stays 0, so [0.5]
     * gives (0.5, 0).
     */
    private PointF parsePoint(JSONReader reader) {
        PointF point = new PointF();

        reader.startArray();

        if (reader.hasNext()) {
            point.x = Float.parseFloat(reader.readObject().toString());
        }
        if (reader.hasNext()) {
            point.y = Float.parseFloat(reader.readObject().toString());
        }

        reader.endArray();

        return point;
    }

    /**
     * Unlike the remote path, values are taken as stored: size comes via toString, points are not
     * scaled, and no origin points or origin stroke size are set.
     */
    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> stringMap) {
        MSGraphicLine graphicLine = new MSGraphicLine();

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_SIZE)) {
            float size = Float.parseFloat(stringMap.get(MSGraphicLineKeys.KEY_SIZE).toString());
            graphicLine.setStrokeSize(size);
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_COLOR)) {
            String colorStr = stringMap.get(MSGraphicLineKeys.KEY_COLOR).toString();
            graphicLine.setStrokeColor(ParserUtils.hex2Color(colorStr));
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_STARTP)) {
            // The value must be a fastjson JSONArray or the cast throws. Fewer than two entries
            // leave the start point unset.
            JSONArray startPArr = (JSONArray) stringMap.get(MSGraphicLineKeys.KEY_STARTP);
            if (startPArr.size() >= 2) {
                PointF startPoint = new PointF(startPArr.getFloat(0), startPArr.getFloat(1));
                graphicLine.setPathPoint(0, startPoint);
            }
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_ENDP)) {
            // The end point gets the same handling and is stored at index 1.
            JSONArray startPArr = (JSONArray) stringMap.get(MSGraphicLineKeys.KEY_ENDP);
            if (startPArr.size() >= 2) {
                PointF startPoint = new PointF(startPArr.getFloat(0), startPArr.getFloat(1));
                graphicLine.setPathPoint(1, startPoint);
            }
        }

        return graphicLine;
    }

    /**
     * Points arrive as drawer ratios. With a 1920 by 1080 drawer, pps [0.25, 0.5] becomes the path
     * point (480, 540), and (0.25, 0.5) is kept as the origin point. Values that are not lists, or
     * lists shorter than two, are skipped.
     */
    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> stringMap) {
        MSGraphicLine graphicLine = new MSGraphicLine();

        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_SIZE)) {
            Object sizeObj = stringMap.get(MSGraphicLineKeys.KEY_SIZE);
            float strokeSizeOrigin = 2.0f;//ps 不是数字时 默认2
            if (sizeObj instanceof Number) {
                strokeSizeOrigin = ((Number) sizeObj).floatValue();
            }
            graphicLine.setStrokeSizeOrigin(strokeSizeOrigin);
            // The origin size is kept for saving, while the drawn stroke size is derived from it
            // and the drawer size by getDimenValue.
            graphicLine.setStrokeSize(LineConstants.INSTANCE.getDimenValue(strokeSizeOrigin, drawerWidth, drawerHeight));
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_COLOR)) {
            String colorStr = stringMap.get(MSGraphicLineKeys.KEY_COLOR).toString();
            graphicLine.setStrokeColor(ParserUtils.hex2Color(colorStr));
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_STARTP)) {
            Object startObj = stringMap.get(MSGraphicLineKeys.KEY_STARTP);
            if (startObj instanceof List) {
                // The list is cast without checking its contents, so its elements must be Numbers.
                List<Number> startPArr = (List<Number>) startObj;
                if (startPArr.size() >= 2) {
                    Number ratioStartX = startPArr.get(0);
                    Number ratioStartY = startPArr.get(1);
                    // 电子白板坐标
                    PointF startPoint = new PointF(ratioStartX.floatValue() * drawerWidth, ratioStartY.floatValue() * drawerHeight);
                    graphicLine.setPathPoint(0, startPoint);
                    graphicLine.setPathOriginPoint(0, new PointF(ratioStartX.floatValue(), ratioStartY.floatValue()));
                }
            }
        }

        if (stringMap.containsKey(MSGraphicLineKeys.KEY_ENDP)) {
            Object startObj = stringMap.get(MSGraphicLineKeys.KEY_ENDP);
            if (startObj instanceof List) {
                List<Number> startPArr = (List<Number>) startObj;
                if (startPArr.size() >= 2) {
                    Number ratioEndX = startPArr.get(0);
                    Number ratioEndY = startPArr.get(1);
                    // 电子白板坐标
                    PointF endPoint = new PointF(ratioEndX.floatValue() * drawerWidth, ratioEndY.floatValue() * drawerHeight);
                    graphicLine.setPathPoint(1, endPoint);
                    // Index 1 holds the end point, the same index the saver reads for ppe.
                    graphicLine.setPathOriginPoint(1, new PointF(ratioEndX.floatValue(), ratioEndY.floatValue()));
                }
            }
        }

        return graphicLine;
    }
}
