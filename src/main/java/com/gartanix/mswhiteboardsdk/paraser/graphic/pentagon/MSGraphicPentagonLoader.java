/*
 * Builds pentagon graphics from decoded key maps, reading stroke size, color, transparency type
 * and corner points, each only when its key is present. Sizes and points are converted using the
 * drawer width and height read from GlobalDataManager at call time, so the drawer size must be set
 * before loading. Both the converted points and the ratio points are kept on the pentagon, each
 * set only when at least five entries parse.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.graphic.MSShapeTransparentType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicPentagonLoader extends MSGraphicLoader {

    public MSGraphicPentagonLoader(MSLoaderContext ctx) {
        super(ctx);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicPentagon();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String fieldName, MSGraphic graphic) {
        return false;
    }

    /**
     * Returns null for any map; callers get a filled pentagon only from loadChildToGraphic4Remote.
     */
    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> reader) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> reader) {
        MSGraphicPentagon pentagon = new MSGraphicPentagon();
        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if (reader.containsKey(MSGraphicPentagonKeys.KEY_SIZE)) {
            Object obj = reader.get(MSGraphicPentagonKeys.KEY_SIZE);
            // A size key whose value is not a Number falls back to a stroke size of 2 before
            // conversion. The unconverted value is kept as the origin, which is what the saver
            // writes back under this key.
            float origin = 2f;
            if (obj instanceof Number) {
                origin = ((Number) obj).floatValue();
            }
            pentagon.setStrokeSizeOrigin(origin);
            pentagon.setStrokeSize(LineConstants.INSTANCE.getDimenValue(origin, drawerWidth, drawerHeight));
        }
        if (reader.containsKey(MSGraphicPentagonKeys.KEY_COLOR)) {
            pentagon.setStrokeColor(ParserUtils.hex2Color(reader.get(MSGraphicPentagonKeys.KEY_COLOR).toString()));
        }
        if (reader.containsKey(MSGraphicPentagonKeys.KEY_TYPE)) {
            // The value must be an Integer; a Long or Double stored under this key throws
            // ClassCastException.
            pentagon.setMsShapeTransparentType(MSShapeTransparentType.fromInt((Integer) reader.get(MSGraphicPentagonKeys.KEY_TYPE)));
        }

        if (reader.containsKey(MSGraphicPentagonKeys.KEY_POINTS)) {
            Object obj = reader.get(MSGraphicPentagonKeys.KEY_POINTS);
            if (obj instanceof List) {
                List<Object> pointList = (List) obj;
                PointF[] pointFS = ParserUtils.ratioListToPointArray(pointList, drawerWidth, drawerHeight);

                PointF[] originPoints = ParserUtils.ratioListToRatioPointArray(pointList);
                // Only the first five points are used. With fewer, the corners stay unset and only
                // an error is logged. The two arrays are checked separately, so one can be set
                // without the other.
                if (pointFS.length >= 5) {
                    pentagon.setPentagonPoints(pointFS[0], pointFS[1], pointFS[2], pointFS[3], pointFS[4]);
                } else {
                    Log.e("解析", "解析5边形5个角出错");
                }

                if (originPoints.length >= 5) {
                    pentagon.setPentagonOriginPoints(originPoints[0], originPoints[1], originPoints[2], originPoints[3], originPoints[4]);
                } else {
                    Log.e("解析", "解析5边形5个原始数据点出错");
                }
            }
        }
        return pentagon;
    }
}
