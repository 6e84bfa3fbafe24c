/*
 * Rebuilds an MSPagePathBitmapDrawable from a map. It takes the download string as-is and uses
 * DefaultBgColors.DarkBgColor when the color key is absent.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.DefaultBgColors;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSPagePathBitmapDrawableLoader implements MSPageBgLoader {
    public MSPagePathBitmapDrawableLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> map) {
        MSPagePathBitmapDrawable drawable = new MSPagePathBitmapDrawable();
        if (map.containsKey(MSPagePathBitmapDrawableKeys.KEY_PATH)) {
            // The value is cast to String, so a non-String value throws ClassCastException; a null
            // value passes through.
            drawable.setDownloadUrlString((String) map.get(MSPagePathBitmapDrawableKeys.KEY_PATH));
        }

        if (map.containsKey(MSPagePathBitmapDrawableKeys.KEY_BGCOLOR)) {
            drawable.setBgColor(Utils.parseColor(map.get(MSPagePathBitmapDrawableKeys.KEY_BGCOLOR), DefaultBgColors.DarkBgColor));
        } else {
            // Setting the color explicitly here means an absent key always gives DarkBgColor,
            // never the drawable's constructor value.
            drawable.setBgColor(DefaultBgColors.DarkBgColor);
        }

        return drawable;
    }
}
