/*
 * Base for graphic savers that flatten an MSGraphic into a map of id, transform, type,
 * availability flag and props. The subclass then adds its own keys through saveChildToString. save
 * writes the map to the saver context's stream as one "g:<type>:<json>" line. save4Remote writes
 * nothing to the stream; instead it adds the name-label point as drawer fractions and the origin
 * drawer size.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class MSGraphicSaver {


    protected MSSaverContext saverContext;

    public MSGraphicSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * 将 MSGraphic 转成键值对，以一行字符串写入输出流，并返回子类处理后的键值对
     */
    public Map<String, Object> save(MSGraphic graphic) {
        Map<String, Object> mapLine = new HashMap<>();
        mapLine.put(MSGraphicKeys.KEY_ID, graphic.getId());
        // With a null matrix the transform key is left out, and the loaders then set no matrix.
        if(graphic.getTransformMatrix() != null){
            mapLine.put(MSGraphicKeys.KEY_TRANSFORM, ParserUtils.matrixToFloatArray(graphic.getTransformMatrix()));
        }
        mapLine.put(MSGraphicKeys.KEY_TYPE, graphic.getType());
        mapLine.put(MSGraphicKeys.KEY_AVALIBLE, !graphic.isAvailable()?0:1);
        mapLine.put(MSGraphicKeys.KEY_PROPS,graphic.getProps());
        // Called before serialization, so keys the subclass adds to mapLine appear in the written
        // line; the subclass's returned map is what save returns.
        Map<String, Object> childMapLine = this.saveChildToString(mapLine, graphic);
        String stringLine = JSON.toJSONString(mapLine);
        // A graphic of type 3 gives "g:3:{...}" and a newline, so each graphic takes exactly one
        // line.
        stringLine = "g:" + graphic.getType() + ":" + stringLine + "\n";
        try {
            // Encoded with the platform default charset. A write failure stops the save and is
            // thrown to the caller, as the page and action savers do.
            this.saverContext.getOutputStream().write(stringLine.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return childMapLine;
    }

    /**
     * 将 MSGraphic 转成用于远端同步的键值对，并返回子类处理后的结果
     */
    public Map<String, Object> save4Remote(MSGraphic graphic) {
        Map<String, Object> mapLine = new HashMap<>();
        mapLine.put(MSGraphicKeys.KEY_ID, graphic.getId());
        if(graphic.getTransformMatrix() != null){
            mapLine.put(MSGraphicKeys.KEY_TRANSFORM, ParserUtils.matrixToFloatArray(graphic.getTransformMatrix()));
        }
        mapLine.put(MSGraphicKeys.KEY_TYPE, graphic.getType());
        mapLine.put(MSGraphicKeys.KEY_AVALIBLE, !graphic.isAvailable()?0:1);
        mapLine.put(MSGraphicKeys.KEY_PROPS,graphic.getProps());
        //保存转换坐标值
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // Stores fractions of the drawer: x = 480 on a 1920-wide drawer becomes 0.25, which
        // load4Remote multiplies back.
        mapLine.put(MSGraphicKeys.KEY_NAMELABELPOINTF_X, graphic.getNameLabelStartPointF().x / drawerWidth);
        mapLine.put(MSGraphicKeys.KEY_NAMELABELPOINTF_Y, graphic.getNameLabelStartPointF().y / drawerHeight);
        //记录原始画板数据
        mapLine.put(MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_W, graphic.getOriginDrawerSize().getWidth());
        mapLine.put(MSGraphicKeys.KEY_ORIGINDRAWER_SIZE_H, graphic.getOriginDrawerSize().getHeight());
        // Here the subclass's map replaces mapLine.
        mapLine = this.saveChildToString(mapLine, graphic);
        return mapLine;
    }

    // 子类重写===================================================================================================================

    // 把图形对象转成字符串，具体逻辑由子类实现
    public abstract Map<String, Object> saveChildToString(Map<String, Object> graphicMapLine, MSGraphic graphic);

}
