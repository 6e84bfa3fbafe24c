/*
 * Builds trace graphics from saved data by three routes: from a streamed JSONReader, through
 * overrides of the base loader's hooks; from an already parsed map; and from a remote map whose
 * coordinates are fractions of the drawing area. Every route reads each point as a positional
 * array [x, y, pressure]. Missing trailing entries leave x or y at 0 and pressure at 1. Only the
 * streaming route calls transformEnd, and only the remote route scales coordinates and sets layer
 * 2.
 */
package com.gartanix.mswbframework.paraser.graphic.trace;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicTraceLoader extends MSGraphicLoader {

    private static final String TAG = "MSGraphicTraceLoader";


    public MSGraphicTraceLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }


    /**
     * The reader is not consulted here; an empty trace is returned so the per-key handler below
     * can fill it.
     */
    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicTrace();
    }


    /**
     * Consumes the value of one key of the streamed object and returns true; returning false for
     * any other key leaves it unhandled here. The graphic must be an MSGraphicTrace, or the cast
     * throws ClassCastException.
     */
    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSGraphic graphic) {
        MSGraphicTrace graphicTrace = (MSGraphicTrace) graphic;
        switch (key) {
            case MSGraphicTraceKeys.KEY_PENCOLOR:
                graphicTrace.setPenColor(ParserUtils.hex2Color(reader.readString()));
                return true;
            case MSGraphicTraceKeys.KEY_PENTYPE:
                graphicTrace.setPen(reader.readInteger());
                return true;
            case MSGraphicTraceKeys.KEY_PENSIZE:
                // Reading the value as an object and parsing its text accepts both a JSON number
                // and a numeric string. Any other text throws NumberFormatException.
                graphicTrace.setPenSize(Float.parseFloat(reader.readObject().toString()));
                return true;
            // Expects an array of arrays, for example [[10,20],[30,40,0.5]], read in order into a
            // fresh list.
            case MSGraphicTraceKeys.KEY_PENPOINT:
                ArrayList<PenPoint> pointArrayList = new ArrayList<>();
                reader.startArray();
                while (reader.hasNext()) {
                    PenPoint penPoint = new PenPoint();
                    penPoint.point = new PointF();
                    // Pressure defaults to 1 and is overwritten only when a third entry exists.
                    // For example, [10,20] gives point (10,20) with pressure 1.
                    penPoint.pressure = 1;
                    reader.startArray();
                    if (reader.hasNext()) {
                        penPoint.point.x = Float.parseFloat(reader.readObject().toString());
                    }
                    if (reader.hasNext()) {
                        penPoint.point.y = Float.parseFloat(reader.readObject().toString());
                    }
                    if (reader.hasNext()) {
                        penPoint.pressure = Float.parseFloat(reader.readObject().toString());
                    }
                    reader.endArray();
                    pointArrayList.add(penPoint);
                }
                reader.endArray();
                // Coordinates are stored as read, with no scaling, before transformEnd runs on the
                // new list.
                graphicTrace.setPointList(pointArrayList);
                graphicTrace.transformEnd();
                return true;
        }
        return false;
    }

    /**
     * Same field layout as the streaming route, but read from a parsed map. Pen type must be
     * stored as an Integer, or the cast throws. Points must be a JSONArray of JSONArrays. The
     * point list is always set, and it is empty when the points key is absent.
     */
    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> mapGraphic) {
        MSGraphicTrace graphic = new MSGraphicTrace();

        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENTYPE)) {
            graphic.setPen((int) mapGraphic.get(MSGraphicTraceKeys.KEY_PENTYPE));
        }
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENSIZE)) {
            graphic.setPenSize(Float.parseFloat(mapGraphic.get(MSGraphicTraceKeys.KEY_PENSIZE).toString()));
        }
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENCOLOR)) {
            graphic.setPenColor(ParserUtils.hex2Color(mapGraphic.get(MSGraphicTraceKeys.KEY_PENCOLOR).toString()));
        }

        ArrayList<PenPoint> pointArrayList = new ArrayList<>();
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENPOINT)) {
            JSONArray jsonArray2 = (JSONArray) mapGraphic.get(MSGraphicTraceKeys.KEY_PENPOINT);
            for (int j = 0; j < jsonArray2.size(); j++) {
                JSONArray jsonArray4 = jsonArray2.getJSONArray(j);
                PenPoint penPoint = new PenPoint();
                penPoint.point = new PointF();
                penPoint.pressure = 1;
                if (jsonArray4.size() > 0) {
                    penPoint.point.x = jsonArray4.getFloat(0);
                }
                if (jsonArray4.size() > 1) {
                    penPoint.point.y = jsonArray4.getFloat(1);
                }
                if (jsonArray4.size() > 2) {
                    // Entries beyond the third are ignored, so [1,2,0.3,9] keeps pressure 0.3.
                    penPoint.pressure = jsonArray4.getFloatValue(2);
                }
                pointArrayList.add(penPoint);
            }
        }
        graphic.setPointList(pointArrayList);

        return graphic;
    }

    /**
     * Coordinates arrive as fractions of the drawing area and are scaled to pixels. Entries that
     * are not lists are skipped instead of throwing, so malformed points are silently dropped.
     */
    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> mapGraphic) {
        MSGraphicTrace graphic = new MSGraphicTrace();

        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENTYPE)) {
            graphic.setPen((int) mapGraphic.get(MSGraphicTraceKeys.KEY_PENTYPE));
        }
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENSIZE)) {
            graphic.setPenSize(Float.parseFloat(mapGraphic.get(MSGraphicTraceKeys.KEY_PENSIZE).toString()));
        }
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENCOLOR)) {
            graphic.setPenColor(ParserUtils.hex2Color(mapGraphic.get(MSGraphicTraceKeys.KEY_PENCOLOR).toString()));
        }

        // The drawer size is read once from the global singleton at call time. If the drawing area
        // has not been sized yet, all points scale with whatever values it holds then.
        int w = GlobalDataManager.getInstance().getDrawerWidth();
        int h = GlobalDataManager.getInstance().getDrawerHeight();

        ArrayList<PenPoint> penPointsList = new ArrayList<>();
        if (mapGraphic.containsKey(MSGraphicTraceKeys.KEY_PENPOINT)) {
            Object pointsObj = mapGraphic.get(MSGraphicTraceKeys.KEY_PENPOINT);
            if (pointsObj instanceof List) {
                List<Object> pointsList = (List<Object>) pointsObj;
                for (Object pointObj : pointsList) {
                    if (pointObj instanceof List) {
                        List<Number> pointArray = (List<Number>) pointObj;
                        PenPoint penPoint = new PenPoint();
                        penPoint.point = new PointF();
                        penPoint.pressure = 1;
                        if (pointArray.size() > 0) {
                            // Example: x 0.25 with width 800 gives 200; y 0.5 with height 600
                            // gives 300.
                            penPoint.point.x = pointArray.get(0).floatValue() * w;
                        }
                        if (pointArray.size() > 1) {
                            penPoint.point.y = pointArray.get(1).floatValue() * h;
                        }
                        if (pointArray.size() > 2) {
                            penPoint.pressure = pointArray.get(2).floatValue();
                        }
                        penPointsList.add(penPoint);
                    }
                }
            }
        }
        // Remote traces are always placed on layer 2, which the local routes leave unset.
        graphic.setLayer(2);
        graphic.setPointList(penPointsList);
        return graphic;
    }

}
