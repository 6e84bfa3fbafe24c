/*
 * Builds MSGraphicTrace objects from three kinds of input: a streaming fastjson JSONReader, a map
 * whose point arrays are fastjson JSONArray values used as stored, and a remote map whose point
 * coordinates are ratios of the drawer size. Every path reads each point positionally as x, y,
 * pressure and brush radius ratio, then an optional footprint of 6 or 8 floats, with pressure
 * defaulting to 1 when absent. The remote path reads the drawer width and height from the
 * GlobalDataManager singleton and fills two parallel lists: scaled points for the graphic and the
 * raw ratio points as its origin list.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.trace;

import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENCOLOR;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENPOINT;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENSIZE;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceKeys.KEY_PENTYPE;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicTraceLoader extends MSGraphicLoader {
    public MSGraphicTraceLoader(MSLoaderContext context) {
        super(context);
    }

    private static final String TAG = "MSGraphicTraceLoader";

    /**
     * The JSON content is not inspected here; a fresh, empty trace is returned for
     * dealWithChildJsonReader to fill key by key.
     */
    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicTrace();
    }

    /**
     * Consumes the value for one key from the reader and returns true for the four trace keys; for
     * any other key nothing is read and false is returned.
     */
    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSGraphic graphic) {
        MSGraphicTrace traceGraphic = (MSGraphicTrace) graphic;
        switch (key) {
            case KEY_PENTYPE:
                traceGraphic.setPen(reader.readInteger());
                return true;
            case KEY_PENCOLOR:
                traceGraphic.setPenColor(ParserUtils.hex2Color(reader.readString()));
                return true;
            case KEY_PENSIZE:
                // Going through readObject().toString() accepts the size whether it arrives as a
                // JSON number or a numeric string, e.g. 3 or "3" both give 3.0.
                traceGraphic.setPenSize(Float.parseFloat(reader.readObject().toString()));
                return true;
            case KEY_PENPOINT:
                // Expects an array of arrays, e.g. [[10,20],[11,22,0.8]]; each inner array becomes
                // one PenPoint in order.
                ArrayList<PenPoint> penPoints = new ArrayList<>();
                reader.startArray();
                while (reader.hasNext()) {
                    PenPoint mPenPoint = new PenPoint();
                    mPenPoint.point = new PointF();
                    // Pressure starts at 1 so that points written with only x and y still get full
                    // pressure.
                    mPenPoint.pressure = 1f;
                    reader.startArray();
                    // Each optional value is read only if the inner array has more elements, so
                    // short arrays leave the remaining fields at their defaults.
                    if (reader.hasNext()) {  // start point x;
                        Object sx = reader.readObject();
                        mPenPoint.point.x = Float.parseFloat(sx.toString());
                    }
                    if (reader.hasNext()) { // start point y;
                        Object sy = reader.readObject();
                        mPenPoint.point.y = Float.parseFloat(sy.toString());
                    }
                    if (reader.hasNext()) { // start point z;
                        Object sz = reader.readObject();
                        mPenPoint.pressure = Float.parseFloat(sz.toString());
                    }

                    if (reader.hasNext()) { // brush radius ratio;
                        Object sz = reader.readObject();
                        mPenPoint.brushRadiusRatio = Float.parseFloat(sz.toString());
                    }
                    // Every value after the fourth is collected here, so this list holds the
                    // candidate footprint.
                    List<Float> brushFootprint = new ArrayList<>();
                    while (reader.hasNext()) {
                        Object sz = reader.readObject();
                        brushFootprint.add(Float.parseFloat(sz.toString()));
                    }
                    // 兼容之前的版本，比如笔刷 ，解析出来就是4个参数
                    if (brushFootprint.size() >= 6) {
                        // With 6 or 7 extra values the first 6 are kept, and with 8 or more the
                        // first 8 are kept; e.g. an inner array of 11 numbers gives a 6-float
                        // footprint and drops the last one. Fewer than 6 extras leave
                        // brushFootprint unset.
                        int footprintLength = brushFootprint.size() >= 8 ? 8 : 6;
                        mPenPoint.brushFootprint = new float[footprintLength];
                        for (int i = 0; i < mPenPoint.brushFootprint.length; i++) {
                            mPenPoint.brushFootprint[i] = brushFootprint.get(i);
                        }
                    }
                    // The inner loop above has drained every element, so the inner array can be
                    // closed here before the next point.
                    reader.endArray();
                    penPoints.add(mPenPoint);
                }
                reader.endArray();
                traceGraphic.setPointList(penPoints);
                // Runs after setPointList so it acts on the freshly parsed points.
                traceGraphic.transformEnd();
                return true;
        }
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> params) {
        MSGraphicTrace traceGraphic = new MSGraphicTrace();
        if (params.containsKey(KEY_PENTYPE)) {
            // The pen type has to be stored as an Integer for this cast to succeed.
            traceGraphic.setPen((Integer) params.get(KEY_PENTYPE));
        }
        if (params.containsKey(KEY_PENSIZE)) {
            // Parsing the toString form accepts both numeric and string sizes.
            traceGraphic.setPenSize(Float.parseFloat(params.get(KEY_PENSIZE).toString()));
        }
        if (params.containsKey(KEY_PENCOLOR)) {
            traceGraphic.setPenColor(ParserUtils.hex2Color(params.get(KEY_PENCOLOR).toString()));
        }

        // An empty list is still set when the points key is missing, so the trace never ends up
        // without a point list from this method.
        ArrayList<PenPoint> penPoints = new ArrayList<>();
        if (params.containsKey(KEY_PENPOINT)) {
            JSONArray points = (JSONArray) params.get(KEY_PENPOINT);
            for (int i = 0; i < points.size(); i++) {
                JSONArray point = points.getJSONArray(i);
                PenPoint mPenPoint = new PenPoint();
                mPenPoint.point = new PointF();
                mPenPoint.pressure = 1f;
                if (point.size() > 0) {
                    mPenPoint.point.x = point.getFloat(0);
                }
                if (point.size() > 1) {
                    mPenPoint.point.y = point.getFloat(1);
                }
                if (point.size() > 2) {
                    mPenPoint.pressure = point.getFloatValue(2);
                }
                if (point.size() > 3) {
                    mPenPoint.brushRadiusRatio = point.getFloatValue(3);
                }
                if (point.size() >= 10) {
                    // E.g. a 12-element point yields an 8-float footprint from indices 4 to 11; a
                    // 10 or 11 element point yields 6 floats from indices 4 to 9.
                    int footprintLength = point.size() >= 12 ? 8 : 6;
                    mPenPoint.brushFootprint = new float[footprintLength];
                    for (int index = 0; index < mPenPoint.brushFootprint.length; index++) {
                        mPenPoint.brushFootprint[index] = point.getFloatValue(index + 4);
                    }
                }
                penPoints.add(mPenPoint);
            }
        }
        traceGraphic.setPointList(penPoints);
        return traceGraphic;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> params) {
        MSGraphicTrace traceGraphic = new MSGraphicTrace();
        // drawer宽高
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if (params.containsKey(KEY_PENTYPE)) {
            traceGraphic.setPen((Integer) params.get(KEY_PENTYPE));
        }
        if (params.containsKey(KEY_PENSIZE)) {
            float penSize;
            Object pt = params.get(KEY_PENSIZE);
            // Only a Number is accepted; anything else, including a numeric string such as "3",
            // falls back to 2.
            if (pt instanceof Number) {
                penSize = ((Number) pt).floatValue();
            } else {
                penSize = 2f;
            }
            // The raw size is stored as the origin, which MSGraphicTraceSaver writes back, while
            // setPenSize gets the value LineConstants derives from the raw size and the drawer's
            // width and height.
            traceGraphic.setStrokeSizeOrigin(penSize);
            penSize = LineConstants.INSTANCE.getDimenValue(penSize,drawerWidth,drawerHeight);
            traceGraphic.setPenSize(penSize);
        }
        if (params.containsKey(KEY_PENCOLOR)) {
            traceGraphic.setPenColor(ParserUtils.hex2Color(params.get(KEY_PENCOLOR).toString()));
        }

        ArrayList<PenPoint> penPoints = new ArrayList<>();
        ArrayList<PenPoint> originPenPoints = new ArrayList<>();
        if (params.containsKey(KEY_PENPOINT)) {
            Object objList = params.get(KEY_PENPOINT);
            // A points value that is not a List, and any entry that is not a List, is skipped
            // without error.
            if (objList instanceof List) {
                List<?> points = (List<?>)objList;
                for (Object pointObject : points) {
                    if (pointObject instanceof List) {
                        List<?> point = (List<?>) pointObject;
                        PenPoint mPenPoint = new PenPoint();
                        mPenPoint.point = new PointF();
                        mPenPoint.pressure = 1f;
                        // The origin point is taken before any coordinate is assigned, so both
                        // points start with pressure 1.
                        PenPoint originPenPoint = mPenPoint.clone();
                        if (point.size() > 0) {
                            // E.g. a ratio of 0.5 with a drawer width of 1000 gives x = 500 here,
                            // while the origin point keeps 0.5.
                            mPenPoint.point.x = ((Number)point.get(0)).floatValue() * drawerWidth;
                            originPenPoint.point.x =  ((Number)point.get(0)).floatValue();
                        }
                        if (point.size() > 1) {
                            mPenPoint.point.y = ((Number)point.get(1)).floatValue() * drawerHeight;
                            originPenPoint.point.y =  ((Number)point.get(1)).floatValue();
                        }
                        if (point.size() > 2) {
                            mPenPoint.pressure = ((Number)point.get(2)).floatValue();
                            originPenPoint.pressure = ((Number)point.get(2)).floatValue();
                        }
                        if (point.size() > 3) {
                            mPenPoint.brushRadiusRatio = ((Number)point.get(3)).floatValue();
                            originPenPoint.brushRadiusRatio = mPenPoint.brushRadiusRatio;
                        }
                        // Same 10 and 12 element thresholds as loadChildToGraphic; the origin
                        // point receives its own clone of the footprint array rather than sharing
                        // it.
                        if (point.size() >= 10) {
                            int footprintLength = point.size() >= 12 ? 8 : 6;
                            mPenPoint.brushFootprint = new float[footprintLength];
                            for (int index = 0; index < mPenPoint.brushFootprint.length; index++) {
                                mPenPoint.brushFootprint[index] = ((Number)point.get(index + 4)).floatValue();
                            }
                            originPenPoint.brushFootprint = mPenPoint.brushFootprint.clone();
                        }
                        penPoints.add(mPenPoint);
                        originPenPoints.add(originPenPoint);
                    }
                }
            }
        }
        // Every trace loaded through this path is put on layer 1, and both lists are set even when
        // empty.
        traceGraphic.setLayer(1);
        traceGraphic.setPointList(penPoints);
        traceGraphic.setOriginPenPointList(originPenPoints);
        return traceGraphic;
    }


}
