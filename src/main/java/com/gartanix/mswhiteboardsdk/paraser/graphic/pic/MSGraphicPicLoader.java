/*
 * Builds a picture graphic from a decoded key map, and both load paths share
 * loadChildToGraphic4Remote. Each optional field falls back to a default when its value has the
 * wrong type, and is left unset when its key is absent. Positions arrive as fractions of the
 * drawer and are multiplied by the drawer width and height from GlobalDataManager, so the drawer
 * size must be set before loading.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pic;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;

import java.util.Map;

public class MSGraphicPicLoader extends MSGraphicLoader {

    public MSGraphicPicLoader(final MSLoaderContext ctx) {
        super(ctx);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader reader) {
        return new MSGraphicPic();
    }

    @Override
    protected boolean dealWithChildJsonReader(final JSONReader reader, final String key, final MSGraphic graphic) {

        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> reader) {
        return loadChildToGraphic4Remote(reader);
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> reader) {
        MSGraphicPic pic = new MSGraphicPic();
        // 图片不计入运行时数量限制
        pic.setCountTowardsRuntimeLimit(false);
        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if (reader.containsKey(MSGraphicPicKeys.KEY_TYPE)) {
            // A non-numeric category value falls back to NORMAL.
            MSPicCategory msPicCategory = MSPicCategory.NORMAL;
            Object obj = reader.get(MSGraphicPicKeys.KEY_TYPE);
            if (obj instanceof Number) {
                msPicCategory = MSPicCategory.fromInt(((Number) obj).intValue());
            }
            pic.setPicCategory(msPicCategory);
        }
        if (reader.containsKey(MSGraphicPicKeys.KEY_WIDTH)) {
            Object obj = reader.get(MSGraphicPicKeys.KEY_WIDTH);
            // Width and height are stored as given, not scaled. A non-numeric value falls back to
            // the full drawer width or height.
            Integer width = drawerWidth;
            if (obj instanceof Number) {
                width = ((Number) obj).intValue();
            }
            pic.setMaxWidth(width);
        }
        if (reader.containsKey(MSGraphicPicKeys.KEY_HEIGHT)) {
            Object obj = reader.get(MSGraphicPicKeys.KEY_HEIGHT);
            Integer height = drawerHeight;
            if (obj instanceof Number) {
                height = ((Number) obj).intValue();
            }
            pic.setMaxHeight(height);
        }
        if (reader.containsKey(MSGraphicPicKeys.KEY_URL)) {
            Object obj = reader.get(MSGraphicPicKeys.KEY_URL);
            String url = "";
            if (obj instanceof String) {
                url = (String) obj;
            }
            pic.setUrl(url);
        }
        // A non-numeric memory size is stored as 0.
        if (reader.containsKey(MSGraphicPicKeys.KEY_MEM_SIZE)) {
            Object obj = reader.get(MSGraphicPicKeys.KEY_MEM_SIZE);
            Integer memSize = 0;
            if (obj instanceof Number) {
                memSize = ((Number) obj).intValue();
            }
            pic.setMemSize(memSize);
        }
        // Positions are drawer fractions. For example, with an 800-pixel-wide drawer, 0.25 becomes
        // x = 200. A missing or non-numeric key yields 0, so that coordinate is 0.
        float temp_posX = number(reader, MSGraphicPicKeys.KEY_POS_X) * drawerWidth;
        float temp_posY = number(reader, MSGraphicPicKeys.KEY_POS_Y) * drawerHeight;
        float temp_originX = number(reader, MSGraphicPicKeys.KEY_ORIGIN_POS_X) * drawerWidth;
        float temp_originY = number(reader, MSGraphicPicKeys.KEY_ORIGIN_POS_Y) * drawerHeight;
        pic.setPos_x(temp_posX);
        pic.setPos_y(temp_posY);
        pic.setOrigin_pos_x(temp_originX);
        pic.setOrigin_pos_y(temp_originY);
        // The transformed position starts out equal to the loaded position.
        pic.setTransformed_pos_x(temp_posX);
        pic.setTransformed_pos_y(temp_posY);
        return pic;
    }


    /**
     * Reads a key as a float and returns 0 when the key is missing, null or not a Number.
     */
    private static float number(Map<String, Object> map, String key) {
        Object obj = map.get(key);
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        return 0f;
    }
}
