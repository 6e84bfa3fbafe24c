/*
 * Rebuilds arc graphics from saved data along two paths. In the streaming path,
 * dealWithChildJsonReader is handed one key at a time and consumes that key's value. In the map
 * path, fromMap handles both local and remote loads. Both paths treat points as fractions of the
 * drawing area and multiply them by the drawer width and height from GlobalDataManager, so results
 * depend on the drawer size at load time. Stroke size is kept twice: as the raw saved value and as
 * a value converted through LineConstants for the current drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.arc;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.view.LineConstants;

import java.util.List;
import java.util.Map;

public class MSGraphicArcLoader extends MSGraphicLoader {

    public MSGraphicArcLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        MSGraphicArc arc = new MSGraphicArc();
        // The flag starts true, so an arc whose data has no pure key stays pure; a pure key read
        // later overrides it.
        arc.setPureArc(true);
        return arc;
    }

    private PointF readPoint(JSONReader reader){
        float x, y;
        reader.startArray();
        x = Float.parseFloat(reader.readObject().toString());
        y = Float.parseFloat(reader.readObject().toString());
        // Only the first two elements are used; any further elements are read and dropped so that
        // endArray meets the array's close.
        while (reader.hasNext()){
            reader.readObject();
        }
        reader.endArray();

        return scaled(x, y);
    }

    private PointF scaled(float x, float y){
        // Example: (0.5, 0.25) on an 800 by 600 drawer gives (400, 150); the saver divides by the
        // same sizes, so a round trip returns the stored fraction.
        return new PointF(x * GlobalDataManager.getInstance().getDrawerWidth(),
                y * GlobalDataManager.getInstance().getDrawerHeight());
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSGraphic graphic) {
        // Returns true when the key was recognised and its value consumed; any other key returns
        // false without reading its value. A graphic that is not an MSGraphicArc throws
        // ClassCastException at this cast.
        MSGraphicArc arc = (MSGraphicArc)graphic;
        if (MSGraphicArcKeys.CENTER.equals(key)){
            arc.setCenterPoint(readPoint(reader));
            return true;
        }
        if (MSGraphicArcKeys.START.equals(key)){
            arc.setStartPoint(readPoint(reader));
            return true;
        }
        if (MSGraphicArcKeys.END.equals(key)){
            arc.setEndPoint(readPoint(reader));
            return true;
        }
        if (MSGraphicArcKeys.SWEEP.equals(key)){
            arc.setRotation(Float.parseFloat(reader.readObject().toString()));
            return true;
        }
        if (MSGraphicArcKeys.COLOR.equals(key)){
            arc.setStrokeColor(ParserUtils.hex2Color(reader.readString()));
            return true;
        }
        if (MSGraphicArcKeys.SIZE.equals(key)){
            setSize(arc, Float.parseFloat(reader.readObject().toString()));
            return true;
        }
        if (MSGraphicArcKeys.ALPHA.equals(key)){
            arc.setAlpha(reader.readInteger());
            return true;
        }
        if (MSGraphicArcKeys.PURE.equals(key)){
            // Any nonzero integer counts as pure, matching the 1 or 0 the saver writes.
            arc.setPureArc(reader.readInteger() != 0);
            return true;
        }
        return false;
    }

    private void setSize(MSGraphicArc arc, float dimenSize){
        // The unconverted value is stored as well, so the saver can write it back rather than the
        // drawer-scaled size.
        arc.setStrokeSizeOrigin(dimenSize);
        arc.setStrokeSize(LineConstants.INSTANCE.getDimenValue(dimenSize,
                GlobalDataManager.getInstance().getDrawerWidth(), GlobalDataManager.getInstance().getDrawerHeight()));
    }

    private PointF mapPoint(Object object){
        // Expects a list whose first two entries are numbers; extra entries are ignored, and a
        // wrong type fails with an exception instead of giving a default point.
        List ps = (List) object;
        float x = ((Number) ps.get(0)).floatValue();
        float y = ((Number) ps.get(1)).floatValue();
        return scaled(x, y);
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> childMap) {
        return fromMap(childMap);
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> childMap) {
        return fromMap(childMap);
    }

    /**
     * Map path for both local and remote loads. The pure flag stays true unless a numeric pure
     * value of 0 is present; it is set first, as the points build the path for it. Alpha is
     * applied only when it is a number; the other keys are expected to be present.
     */
    private MSGraphic fromMap(Map<String, Object> childMap) {
        MSGraphicArc arc = new MSGraphicArc();
        Object pure = childMap.get(MSGraphicArcKeys.PURE);
        arc.setPureArc(!(pure instanceof Number) || ((Number) pure).intValue() != 0);
        arc.setCenterPoint(mapPoint(childMap.get(MSGraphicArcKeys.CENTER)));
        arc.setStartPoint(mapPoint(childMap.get(MSGraphicArcKeys.START)));
        Number sweep = (Number) childMap.get(MSGraphicArcKeys.SWEEP);
        arc.setRotation(sweep.floatValue());
        arc.setEndPoint(mapPoint(childMap.get(MSGraphicArcKeys.END)));
        arc.setStrokeColor(ParserUtils.hex2Color(childMap.get(MSGraphicArcKeys.COLOR).toString()));
        setSize(arc, ((Number)childMap.get(MSGraphicArcKeys.SIZE)).floatValue());
        Object alpha = childMap.get(MSGraphicArcKeys.ALPHA);
        if (alpha instanceof Number){
            arc.setAlpha(((Number)alpha).intValue());
        }
        return arc;
    }
}
