/*
 * Base for graphic loaders that rebuild an MSGraphic from a streaming fastjson JSONReader, from a
 * decoded map, or from a remote-sync map. Each entry point first asks a subclass hook for the
 * typed graphic and returns null if it gets none. It then fills the shared fields: id, props,
 * availability and a six-value transform. The transform becomes a Matrix, applied with
 * setTransformMatrix and then transformEnd. The remote path also restores the origin drawer size
 * and scales the stored name-label fractions back up by the current drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic;

import android.graphics.Matrix;
import android.util.Log;
import android.util.Size;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.List;
import java.util.Map;

public abstract class MSGraphicLoader {

    private static final String TAG = "MSGraphicLoader";
    protected MSLoaderContext loaderContext;

    public MSGraphicLoader(MSLoaderContext loaderContext) {
        this.loaderContext = loaderContext;
    }

    /**
     * 从JSONReader中读取数据，生成该JSONReader对应的MSGraphic
     */
    public MSGraphic load(JSONReader jsonReader, int pageAddr) {
        MSGraphic graphic = this.createNewGraphic(jsonReader);
        if(graphic == null){
            return null;
        }
        // 开始读取键值对
        try {
            while (jsonReader.hasNext()) {
                String key = jsonReader.readString();
                // A true return means the subclass has already consumed this key's value, so the
                // switch must not read it again.
                if (dealWithChildJsonReader(jsonReader, key, graphic)) {
                    // 已经处理完子的json 数据，而子json 数据的读取是通过创建一个新的json reader 完成的，故此处不再关闭 child reader，否则报错
                    continue;
                }

                switch (key) {
                    case MSGraphicKeys.KEY_ID:
                        graphic.setId(jsonReader.readString());
                        break;
                    case MSGraphicKeys.KEY_AVALIBLE:
                        // Any nonzero value, negatives included, marks the graphic available here,
                        // whereas the map loaders below need an Integer above 0.
                        Integer deleteFlag = jsonReader.readInteger();
                        graphic.setAvailable(deleteFlag != 0 ? true:false);
                        break;
                    case MSGraphicKeys.KEY_PROPS:
                        Map<String,Object> props = (Map<String, Object>) jsonReader.readObject();
                        graphic.modify(props);
                        break;
                    case MSGraphicKeys.KEY_TRANSFORM:
                        // Slots start at 1, so [2,0] leaves the last four at 1; at most six values
                        // are read, each parsed from its text form.
                        jsonReader.startArray();
                        float[] transform = new float[6];
                        for (int i = 0; i < transform.length; i++) {
                            transform[i] = 1;
                        }
                        int index = 0;
                        while (jsonReader.hasNext() && index < transform.length) {
                            transform[index] = Float.parseFloat(jsonReader.readObject().toString());
                            index++;
                        }
                        jsonReader.endArray();
                        Matrix matrix = ParserUtils.floatArray2Matrix(transform);
                        graphic.setTransformMatrix(matrix);
                        graphic.transformEnd();
                        break;
                    // Reading and discarding the value keeps the reader positioned on the next
                    // key; without it the value would be read as a key.
                    default:
                        // 跳过未知字段
                        jsonReader.readObject();
                        break;
                }
            }
            return graphic;
        } catch (Exception e) {
            // Any exception in the loop is logged and null is returned, so the partly built
            // graphic is dropped.
            Log.e(TAG, " - Error parsing JSON: " + e.getMessage());
            return null;
        }
    }


    public MSGraphic load(Map<String, Object> graphicMap) {
        MSGraphic graphic = this.loadChildToGraphic(graphicMap);
        if(graphic == null){
            return null;
        }
        // The id is cast straight from the map, and this method does not apply props.
        graphic.setId((String) graphicMap.get(MSGraphicKeys.KEY_ID));
        if(graphicMap.containsKey(MSGraphicKeys.KEY_TRANSFORM)){
            // The value must be a fastjson JSONArray; missing entries stay 0 here, not the 1 the
            // reader path uses.
            JSONArray transformData = (JSONArray) graphicMap.get(MSGraphicKeys.KEY_TRANSFORM);
            float[] transform = new float[6];
            for (int i = 0; i < transformData.size() && i < 6 ; i++) {
                transform[i] = transformData.getFloat(i);
            }
            Matrix matrix = ParserUtils.floatArray2Matrix(transform);
            graphic.setTransformMatrix(matrix);
            graphic.transformEnd();
        }
        // True only for an Integer above 0: 1 makes the graphic available, while 0, a Long or an
        // absent key makes it unavailable.
        graphic.setAvailable(graphicMap.get(MSGraphicKeys.KEY_AVALIBLE) instanceof Integer && (int) graphicMap.get(MSGraphicKeys.KEY_AVALIBLE) > 0 ? true : false);
        return graphic;
    }

    public MSGraphic load4Remote(Map<String, Object> graphicMap) {
        MSGraphic graphic = this.loadChildToGraphic4Remote(graphicMap);
        if(graphic == null){
            return null;
        }
        if(graphicMap.containsKey(MSGraphicKeys.KEY_ID))
            graphic.setId((String) graphicMap.get(MSGraphicKeys.KEY_ID));
        if(graphicMap.containsKey(MSGraphicKeys.KEY_PROPS)){
            graphic.modify((Map<String,Object>) graphicMap.get(MSGraphicKeys.KEY_PROPS));
        }
        if(graphicMap.containsKey(MSGraphicKeys.KEY_TRANSFORM)){
            Object transformData =  graphicMap.get(MSGraphicKeys.KEY_TRANSFORM);
            // Accepts any List of Numbers; a value of another type leaves the matrix unset.
            if(transformData instanceof List){
                List<Object> value = (List<Object>) transformData;
                float[] transform = new float[6];
                for (int i = 0; i < value.size() && i < 6 ; i++) {
                    transform[i] = ((Number)value.get(i)).floatValue();
                }
                Matrix matrix = ParserUtils.floatArray2Matrix(transform);
                graphic.setTransformMatrix(matrix);
                graphic.transformEnd();
            }
        }
        if(graphicMap.containsKey(MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_W) && graphicMap.containsKey(MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_H)){
            //记录原始画板数据
            int curW = Utils.getValue(graphicMap,MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_W, Integer.class, -1);
            // -1 is the fallback passed for each side, and both keys must be present before a size
            // is set.
            int curH = Utils.getValue(graphicMap,MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_H, Integer.class, -1);
            graphic.setOriginDrawerSize(new Size(curW,curH));
        }
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        float nlX = Utils.getValue(graphicMap,MSGraphicKeys.KEY_NAMELABELPOINTF_X, Float.class, -1F);
        float nlY = Utils.getValue(graphicMap,MSGraphicKeys.KEY_NAMELABELPOINTF_Y, Float.class, -1F);
        // Turns stored fractions back into drawer coordinates: 0.25 on a 1920-wide drawer gives x
        // = 480, the reverse of save4Remote.
        graphic.setNameLabelStartPointF(nlX * drawerWidth,nlY * drawerHeight);
        graphic.setAvailable(graphicMap.get(MSGraphicKeys.KEY_AVALIBLE) instanceof Integer && (int) graphicMap.get(MSGraphicKeys.KEY_AVALIBLE) > 0 ? true : false);
        return graphic;
    }

    /**
     * Returning null makes the JSONReader load return null without reading any pairs.
     */
    protected abstract MSGraphic createNewGraphic(JSONReader jsonReader);

    // 处理需要额外读取子json 的情况
    protected abstract boolean dealWithChildJsonReader(JSONReader childJsonReader, String key, MSGraphic newGraphic);

    /**
     * A null result makes load(Map) return null before any shared field is set.
     */
    public abstract MSGraphic loadChildToGraphic(Map<String, Object> mapLine);

    public abstract MSGraphic loadChildToGraphic4Remote(Map<String, Object> mapLine);




}
