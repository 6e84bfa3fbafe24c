/*
 * Builds a polygon graphic from a decoded key map and serves both load paths. Stroke size and
 * color are optional, but the point list is required: a missing, non-list or too-short list makes
 * the loader return null instead of a shape. Points are converted with the drawer width and height
 * from GlobalDataManager, and both the converted and ratio forms are kept.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.polygon;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPolygon;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicPolygonLoader extends MSGraphicLoader {

    public MSGraphicPolygonLoader(final MSLoaderContext ctx) {
        super(ctx);
    }

    @Override
    protected MSGraphic createNewGraphic(final JSONReader reader) {
        return new MSGraphicPolygon();
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> reader) {
        return loadChildToGraphic4Remote(reader);
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> reader) {
        MSGraphicPolygon mgp = new MSGraphicPolygon();
        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        Object obj;
        // Size is applied only when it is a Number. The unconverted value is kept as the origin
        // for saving, and the converted one becomes the drawn stroke size.
        if ((obj = reader.get(MSGraphicPolygonKeys.KEY_SIZE)) instanceof Number) {
            float origin = ((Number) obj).floatValue();
            mgp.setStrokeSizeOrigin(origin);
            mgp.setStrokeSize(LineConstants.INSTANCE.getDimenValue(origin, drawerWidth, drawerHeight));
        }

        // Any non-null color value is turned into text and passed to hex2Color.
        if ((obj = reader.get(MSGraphicPolygonKeys.KEY_COLOR)) != null) {
            mgp.setStrokeColor(ParserUtils.hex2Color(obj.toString()));
        }

        if ((obj = reader.get(MSGraphicPolygonKeys.KEY_POINTS)) instanceof List) {
            List<Object> pointArray = (List<Object>) obj;
            PointF[] tempPoints = ParserUtils.ratioListToPointArray(pointArray, drawerWidth, drawerHeight);

            PointF[] originPoints = ParserUtils.ratioListToRatioPointArray(pointArray);
            // 至少 3 个点 否则不做绘制处理
            if (tempPoints.length < 3 || originPoints.length < 3) {
                // A null result drops the whole polygon, including any size and color already
                // read.
                return null;
            }
            // 产生副本 否则后面对点的修改会影响到原来的点
            List<PointF> points = new ArrayList<>(tempPoints.length);
            List<PointF> polygonOriginPoints = new ArrayList<>(originPoints.length);
            for (PointF pf : tempPoints) {
                points.add(new PointF(pf.x, pf.y));
            }
            for (PointF pf : originPoints) {
                polygonOriginPoints.add(new PointF(pf.x, pf.y));
            }
            // The polygon receives the copied lists, not the arrays returned by ParserUtils.
            mgp.setPoints(points);
            mgp.setOriginPoints(polygonOriginPoints);
        } else {
            // 如果没有点集合也不做处理
            return null;
        }

        return mgp;
    }

    @Override
    protected boolean dealWithChildJsonReader(final JSONReader reader, final String fieldName, final MSGraphic graphic) {
            // Returns false whatever field is passed.
            return false;
        }

    }
