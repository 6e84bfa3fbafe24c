/*
 * Rebuilds a FourLineStaffDrawable page background from the map that
 * MSFourLineStaffDrawableBgSaver writes.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.FourLineStaffDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSFourLineStaffDrawableBgLoader implements MSPageBgLoader {
    public MSFourLineStaffDrawableBgLoader(MSLoaderContext loaderContext) {
    }

    /**
     * Each color is set only when its key is present, so missing keys keep the drawable's
     * defaults; white is passed as the parseColor default for the background and black for the
     * lines.
     */
    @Override
    public MSPageBgDrawable load(Map<String, Object> data) {
        FourLineStaffDrawable bgDrawable = new FourLineStaffDrawable();
        if (data.containsKey(MSFourLineStaffDrawableBgKeys.KEY_BGCOLOR)) {
            bgDrawable.setBgColor(Utils.parseColor(data.get(MSFourLineStaffDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }
        if (data.containsKey(MSFourLineStaffDrawableBgKeys.KEY_LINECOLOR)) {
            bgDrawable.setLineColor(Utils.parseColor(data.get(MSFourLineStaffDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        }
        return bgDrawable;
    }
}
