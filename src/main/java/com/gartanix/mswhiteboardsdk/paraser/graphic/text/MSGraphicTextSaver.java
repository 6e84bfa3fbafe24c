/*
 * Writes an MSGraphicText's text, color, font size, position and type into the caller's map and
 * returns that same map. Font size and position are stored as fractions of the current drawer size
 * from GlobalDataManager, the inverse of the loader's scaling. Any other graphic type yields null
 * and leaves the map unchanged.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.text;

import android.util.Log;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicTextSaver extends MSGraphicSaver {
    public MSGraphicTextSaver(MSSaverContext saverContext) {
        super(saverContext);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> paramMap, MSGraphic graphic) {
        if (!(graphic instanceof MSGraphicText)) {
            return null;
        }
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        MSGraphicText msGraphicText = (MSGraphicText) graphic;
        paramMap.put(MSGraphicTextKeys.KEY_TEXT, msGraphicText.getText());
        paramMap.put(MSGraphicTextKeys.KEY_COLOR, ParserUtils.color2Hex(msGraphicText.getTextColor()));
        // Pixel size is divided by drawer height. For example, 54 on a 1080-pixel-tall drawer
        // saves 0.05.
        paramMap.put(MSGraphicTextKeys.KEY_FONTSIZE, msGraphicText.getTextSize() / drawerHeight);
        float ratio_x = 0;
        float ratio_y = 0;
        float x = msGraphicText.getTextPosition().x;
        float y = msGraphicText.getTextPosition().y;
        Log.i("MSGraphicTextSaver", "  -> " + x + " y -> " + y);
        // A zero coordinate skips the division and stays 0. Otherwise x is divided by drawer
        // width, so 960 on a 1920-pixel-wide drawer saves 0.5.
        if (x != 0) {
            ratio_x = x / drawerWidth;
        }
        if (y != 0) {
            // Y is divided by drawer height, matching the loader's multiplication.
            ratio_y = y / drawerHeight;
        }

        paramMap.put(MSGraphicTextKeys.KEY_POSITION_X, ratio_x);
        paramMap.put(MSGraphicTextKeys.KEY_POSITION_Y, ratio_y);
        Log.i("MSGraphicTextSaver", " ratio_x -> " + ratio_x + " ratio_y -> " + ratio_y + " paramMap -> " + paramMap);
        // Written under "pt", the same string the quadrilateral saver uses for its transparency
        // type.
        paramMap.put(MSGraphicTextKeys.KEY_TYPE, msGraphicText.getType());
        return paramMap;
    }
}
