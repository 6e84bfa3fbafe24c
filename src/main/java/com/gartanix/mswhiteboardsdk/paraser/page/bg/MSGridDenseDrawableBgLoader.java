/*
 * Rebuilds a GridDenseDrawable page background from the map that its saver writes.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.GridDenseDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSGridDenseDrawableBgLoader implements MSPageBgLoader {
    public MSGridDenseDrawableBgLoader(MSLoaderContext loaderContext) {
    }

    /**
     * Each color key is optional: absent keys leave the GridDenseDrawable defaults, and present
     * ones go through Utils.parseColor with white for the background and black for the lines.
     */
    @Override
    public MSPageBgDrawable load(Map<String, Object> data) {
        GridDenseDrawable bgDrawable = new GridDenseDrawable();
        if (data.containsKey(MSGridDenseDrawableBgKeys.KEY_BGCOLOR)) {
            bgDrawable.setBgColor(Utils.parseColor(data.get(MSGridDenseDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }
        if (data.containsKey(MSGridDenseDrawableBgKeys.KEY_LINECOLOR)) {
            bgDrawable.setLineColor(Utils.parseColor(data.get(MSGridDenseDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        }
        return bgDrawable;
    }
}
