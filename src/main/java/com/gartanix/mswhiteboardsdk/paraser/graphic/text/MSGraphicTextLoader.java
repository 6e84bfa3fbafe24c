/*
 * Builds an MSGraphicText from a decoded key-value map holding text, color, font size and
 * position. Only the remote entry point parses; the other returns null. Font size is stored as a
 * fraction of drawer height, x as a fraction of drawer width and y as a fraction of drawer height.
 * All three are multiplied back into pixels using GlobalDataManager's drawer size. The text bound
 * and origin rectangle are computed after every field is set.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.text;

import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.utils.ContentMapUtils;

import java.util.Map;

public class MSGraphicTextLoader extends MSGraphicLoader {

    public MSGraphicTextLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
    }

    @Override
    protected MSGraphic createNewGraphic(JSONReader jsonReader) {
        return new MSGraphicText();
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSGraphic graphic) {
        return false;
    }

    @Override
    public MSGraphic loadChildToGraphic(Map<String, Object> paramMap) {
        return null;
    }

    @Override
    public MSGraphic loadChildToGraphic4Remote(Map<String, Object> paramMap) {
        MSGraphicText msGraphicText = new MSGraphicText();
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        if (paramMap.containsKey(MSGraphicTextKeys.KEY_TEXT)) {
            Object o = paramMap.get(MSGraphicTextKeys.KEY_TEXT);
            // Non-string text or color values are skipped rather than converted.
            if (o instanceof String) {
                msGraphicText.setText((String) o);
            }
        }
        if (paramMap.containsKey(MSGraphicTextKeys.KEY_COLOR)) {
            Object o = paramMap.get(MSGraphicTextKeys.KEY_COLOR);
            if (o instanceof String) {
                msGraphicText.setTextColor(ParserUtils.hex2Color((String) o));
            }
        }
        if (paramMap.containsKey(MSGraphicTextKeys.KEY_FONTSIZE)) {
            // The fraction is multiplied by drawer height. For example, 0.05 on a 1080-pixel-tall
            // drawer gives a 54-pixel text size. 50 is passed as getFloat's fallback.
            float fontsize = ContentMapUtils.INSTANCE.getFloat(paramMap, MSGraphicTextKeys.KEY_FONTSIZE, 50f);
            msGraphicText.setTextSize(fontsize * drawerHeight);
        }
        // A missing coordinate stays 0, which places the text at that edge of the drawer.
        float x = 0;
        float y = 0;
        if (paramMap.containsKey(MSGraphicTextKeys.KEY_POSITION_X)) {
            x = ContentMapUtils.INSTANCE.getFloat(paramMap, MSGraphicTextKeys.KEY_POSITION_X, 0f);
            // For example, a stored x of 0.5 on a 1920-pixel-wide drawer becomes 960.
            x *= drawerWidth;
        }
        if (paramMap.containsKey(MSGraphicTextKeys.KEY_POSITION_Y)) {
            y = ContentMapUtils.INSTANCE.getFloat(paramMap, MSGraphicTextKeys.KEY_POSITION_Y, 0f);
            y *= drawerHeight;
        }
        msGraphicText.setTextPosition(x, y);
        // Runs after text, size and position are set, followed by the origin rectangle.
        msGraphicText.calculateTextBound();
        msGraphicText.makeOriginRect4Async();
        Log.i("loadChildToGraphic4Remote", "msGraphicText -> " + msGraphicText);
        return msGraphicText;
    }
}
