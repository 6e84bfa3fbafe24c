/*
 * Rebuilds arrow lines from saved data along three paths that differ in how they treat coordinates
 * and stroke size. The streaming reader path takes points as given and calls transformEnd after
 * each endpoint. The local map path also takes points as given. The remote map path treats points
 * as fractions of the drawing area: it scales them by the drawer width and height and keeps the
 * unscaled fractions as origin points. Only the remote path stores both an original stroke size
 * and a drawer-converted one; the other two set the stroke size directly.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicArrowLineLoader extends MSGraphicLoader {

    private static final String TAG = "MSGraphicArrowLineLoader";
    public MSGraphicArrowLineLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicArrowLine();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String keyString,
                                              MSGraphic graphic) {
        // Starts true and is cleared only by the default branch, so the result says whether the
        // key was recognised; an unrecognised key leaves its value unread.
        boolean ret = true;
        MSGraphicArrowLine graphicArrowLine = (MSGraphicArrowLine) graphic;
        switch (keyString){
            case MSGraphicArrowLineKeys.KEY_TYPE:
                // The type value is read only to advance the reader and to log it; it is not
                // stored on the line.
                Log.i(TAG, "打印一下FGraphicArrowLine type -> " + reader.readInteger());
                break;
            case MSGraphicArrowLineKeys.KEY_SIZE:
                // The stroke size is used as read, with no original size recorded and no
                // LineConstants conversion.
                graphicArrowLine.setStrokeSize(Float.parseFloat(reader.readObject().toString()));
                break;
            case MSGraphicArrowLineKeys.KEY_COLOR:
                graphicArrowLine.setStrokeColor(ParserUtils.hex2Color(reader.readString()));
                break;
            case MSGraphicArrowLineKeys.KEY_LINETYPE:
                Integer value = reader.readInteger();
                LineType lineType = LineType.fromValue(value);
                graphicArrowLine.setLineType(lineType);
                break;
            case MSGraphicArrowLineKeys.KEY_STARTP:
                PointF startpoint = parsePoint(reader);
                // Index 0 is the start point and index 1 the end point; transformEnd is called
                // after each one, so it runs whichever order the two keys arrive in.
                graphicArrowLine.setPathPoint(0, startpoint);
                graphicArrowLine.transformEnd();
                break;
            case MSGraphicArrowLineKeys.KEY_ENDP:
                PointF endpoint = parsePoint(reader);
                graphicArrowLine.setPathPoint(1,endpoint);
                graphicArrowLine.transformEnd();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }


    private PointF parsePoint(JSONReader jsonReader){
        PointF point = new PointF();
        jsonReader.startArray();
        // A missing element leaves its coordinate at 0: [3] gives (3, 0) and [] gives (0, 0).
        if (jsonReader.hasNext()) {
            point.x = Float.parseFloat(jsonReader.readObject().toString());
        }
        if (jsonReader.hasNext()) {
            point.y = Float.parseFloat(jsonReader.readObject().toString());
        }
        jsonReader.endArray();
        return point;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> childMap) {
        // Every key is optional; an absent key leaves the default of a new MSGraphicArrowLine, and
        // points are taken as raw coordinates with no scaling or origin point.
        MSGraphicArrowLine line = new MSGraphicArrowLine();
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_SIZE)){
            line.setStrokeSize(Float.parseFloat(childMap.get(MSGraphicArrowLineKeys.KEY_SIZE).toString()));
        }
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_COLOR)){
            line.setStrokeColor(ParserUtils.hex2Color(childMap.get(MSGraphicArrowLineKeys.KEY_COLOR).toString()));
        }
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_LINETYPE)){
            line.setLineType(LineType.fromValue(Integer.parseInt(childMap.get(MSGraphicArrowLineKeys.KEY_LINETYPE).toString())));
        }
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_STARTP)){
            // The value must be a fastjson JSONArray here, whereas the remote path accepts any
            // List; an array shorter than two is skipped silently.
            JSONArray pp = (JSONArray) childMap.get(MSGraphicArrowLineKeys.KEY_STARTP);
            if(pp.size() >= 2){
                float x = pp.getFloat(0);
                float y = pp.getFloat(1);
                PointF pointF = new PointF(x, y);
                line.setPathPoint( 0,pointF);
            }
        }
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_ENDP)){
            JSONArray pp = (JSONArray) childMap.get(MSGraphicArrowLineKeys.KEY_ENDP);
            if(pp.size() >= 2){
                float x = pp.getFloat(0);
                float y = pp.getFloat(1);
                PointF pointF = new PointF(x, y);
                line.setPathPoint( 1,pointF);
            }
        }
        return line;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> childMap) {
        MSGraphicArrowLine line = new MSGraphicArrowLine();
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();
        if (childMap.containsKey(MSGraphicArrowLineKeys.KEY_SIZE)) {
            Object sizeObj = childMap.get(MSGraphicArrowLineKeys.KEY_SIZE);
            // A size that is present but not a number falls back to 2.0; an absent size key leaves
            // the line's default untouched.
            float size = 2.0f;
            if (sizeObj instanceof Number) {
                size = ((Number) sizeObj).floatValue();
            }
            line.setStrokeSizeOrigin(size);
            // The converted size depends on the current drawer size, while the origin size keeps
            // the saved value for writing back.
            float dimenSize = LineConstants.INSTANCE.getDimenValue(size, w, h);
            line.setStrokeSize(dimenSize);
        }

        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_COLOR)){
            line.setStrokeColor(ParserUtils.hex2Color(childMap.get(MSGraphicArrowLineKeys.KEY_COLOR).toString()));
        }
        if(childMap.containsKey(MSGraphicArrowLineKeys.KEY_LINETYPE)){
            line.setLineType(LineType.fromValue(Integer.parseInt(childMap.get(MSGraphicArrowLineKeys.KEY_LINETYPE).toString())));
        }
        if (childMap.containsKey(MSGraphicArrowLineKeys.KEY_STARTP)) {
            Object pp = childMap.get(MSGraphicArrowLineKeys.KEY_STARTP);
            // A value that is not a list, or a list shorter than two, leaves the start point
            // unset; elements that are not numbers throw ClassCastException.
            if (pp instanceof List && ((List) pp).size() >= 2) {
                List l = (List) pp;
                Number x = (Number) l.get(0);
                Number y = (Number) l.get(1);
                // Example: [0.25, 0.5] on an 800 by 600 drawer gives path point (200, 300) and
                // origin point (0.25, 0.5).
                PointF pointF = new PointF(x.floatValue() * w, y.floatValue() * h);
                line.setPathPoint(0, pointF);
                line.setPathOriginPoint(0, new PointF(x.floatValue(), y.floatValue()));
            }
        }
        if (childMap.containsKey(MSGraphicArrowLineKeys.KEY_ENDP)) {
            Object pp = childMap.get(MSGraphicArrowLineKeys.KEY_ENDP);
            // Same rules as the start point, applied to index 1.
            if (pp instanceof List && ((List) pp).size() >= 2) {
                List l = (List) pp;
                Number x = (Number) l.get(0);
                Number y = (Number) l.get(1);
                PointF pointF = new PointF(x.floatValue() * w, y.floatValue() * h);
                line.setPathPoint(1, pointF);
                line.setPathOriginPoint(1, new PointF(x.floatValue(), y.floatValue()));
            }
        }
        return line;
    }
}
