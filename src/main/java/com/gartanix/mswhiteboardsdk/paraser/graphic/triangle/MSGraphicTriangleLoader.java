/*
 * Builds MSGraphicTriangle objects from remote maps only; the streaming hook returns false and the
 * local map hook returns null. In the remote path the stroke size falls back to 2 when not a
 * number and is scaled with the drawer size from GlobalDataManager, the point list is turned into
 * both drawer-scaled and raw ratio points, and the integer type becomes an MSShapeTransparentType.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.triangle;

import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_COLOR;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_POINTS;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_SIZE;
import static com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleKeys.KEY_TYPE;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicTriangleLoader extends MSGraphicLoader {
    public MSGraphicTriangleLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicTriangle();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSGraphic graphic) {
        // Consumes no key, so a streamed triangle gets no fields set by this class.
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> params) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> params) {
        MSGraphicTriangle triangleGraphic = new MSGraphicTriangle();
        // drawer宽高
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        if (params.containsKey(KEY_SIZE)) {
            float penSize;
            Object pt = params.get(KEY_SIZE);
            if (pt instanceof Number) {
                penSize = ((Number) pt).floatValue();
            } else {
                penSize = 2f;
            }
            // The raw size is kept as the origin for MSGraphicTriangleSaver, while setStrokeSize
            // gets the LineConstants value computed from it and the drawer's width and height.
            triangleGraphic.setStrokeSizeOrigin(penSize);
            penSize = LineConstants.INSTANCE.getDimenValue(penSize,drawerWidth,drawerHeight);
            triangleGraphic.setStrokeSize(penSize);
        }
        if (params.containsKey(KEY_COLOR)) {
            int penColor = ParserUtils.hex2Color(params.get(KEY_COLOR).toString());
            triangleGraphic.setStrokeColor(penColor);
        }
        if (params.containsKey(KEY_POINTS)) {
            Object pt = params.get(KEY_POINTS);
            if(pt instanceof List){
                List pp = (List) pt;
                // The same ratio list is converted twice: here into drawer coordinates, below into
                // unscaled ratio points.
                PointF[] points = ParserUtils.ratioListToPointArray(pp, drawerWidth, drawerHeight);
                // Only the first three points are used; with fewer than three the triangle points
                // are left unset and an error is logged.
                if (points.length >= 3) {
                    triangleGraphic.setTrianglePoint(points[0], points[1], points[2]);
                } else {
                    Log.e("解析","解析三角形三个点出错" );
                }
                // 同时保存原始比例坐标
                PointF[] originPoints = ParserUtils.ratioListToRatioPointArray(pp);
                if (originPoints.length >= 3) {
                    triangleGraphic.setTriangleOriginPoint(originPoints[0], originPoints[1], originPoints[2]);
                } else {
                    Log.e("解析","解析3边形3个原始数据点出错" );
                }
            }
        }
        if (params.containsKey(KEY_TYPE)) {
            // The type has to be stored as an Integer for this cast; fromInt turns it into the
            // transparency enum.
            triangleGraphic.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer)params.get(KEY_TYPE)));
        }
        return triangleGraphic;
    }
}
