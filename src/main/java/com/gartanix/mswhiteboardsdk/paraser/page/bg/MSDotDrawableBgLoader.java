/*
 * Rebuilds a DotDrawable page background from the map written by MSDotDrawableBgSaver.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSDotDrawableBgLoader implements MSPageBgLoader {
    public MSDotDrawableBgLoader(MSLoaderContext loaderContext) {
    }

    /**
     * Colors are set only for keys that are present, so missing ones keep DotDrawable's defaults;
     * both the background and dot colors pass white as the parseColor default.
     */
    @Override
    public MSPageBgDrawable load(Map<String, Object> data) {
        DotDrawable bgDrawable = new DotDrawable();
        if (data.containsKey(MSDotDrawableBgKeys.KEY_BGCOLOR)) {
            bgDrawable.setBgColor(Utils.parseColor(data.get(MSDotDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }
        if (data.containsKey(MSDotDrawableBgKeys.KEY_DOTCOLOR)) {
            bgDrawable.setDotColor(Utils.parseColor(data.get(MSDotDrawableBgKeys.KEY_DOTCOLOR), Color.WHITE));
        }
        return bgDrawable;
    }
}
