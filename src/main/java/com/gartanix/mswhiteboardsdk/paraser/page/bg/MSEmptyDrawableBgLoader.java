/*
 * Rebuilds an EmptyBgDrawable from a saved map, restoring only its background color.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.DefaultBgColors;
import com.gartanix.mswbframework.bg.EmptyBgDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSEmptyDrawableBgLoader implements MSPageBgLoader {
    public MSEmptyDrawableBgLoader(MSLoaderContext loaderContext) {
    }

    /**
     * Without the c key the drawable keeps its own color; when the key is present,
     * DefaultBgColors.DarkBgColor is passed as the parseColor default.
     */
    @Override
    public MSPageBgDrawable load(Map<String, Object> data) {
        EmptyBgDrawable bgDrawable = new EmptyBgDrawable();
        if (data.containsKey(MSEmptyDrawableBgKeys.KEY_BGCOLOR)) {
            bgDrawable.setBgColor(Utils.parseColor(data.get(MSEmptyDrawableBgKeys.KEY_BGCOLOR), DefaultBgColors.DarkBgColor));
        }
        return bgDrawable;
    }
}
