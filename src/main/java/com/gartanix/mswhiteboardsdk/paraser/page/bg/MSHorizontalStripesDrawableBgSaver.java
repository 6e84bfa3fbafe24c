/*
 * Writes a HorizontalStripesDrawable's line and background colors into a new map under the keys
 * the horizontal-stripes loader reads, so that loader can pick both back up.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.HorizontalStripesDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSHorizontalStripesDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSHorizontalStripesDrawableBgSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        // A fresh map is built on every call, so callers own the result.
        Map<String, Object> map = new HashMap<>();

        // The cast is unchecked, so a drawable of any other type throws ClassCastException rather
        // than yielding null.
        HorizontalStripesDrawable horizontalStripesDrawable = (HorizontalStripesDrawable) drawable;
        map.put(MSHorizontalStripesDrawableBgKeys.KEY_LINECOLOR, ParserUtils.color2Hex(horizontalStripesDrawable.getLineColor()));
        map.put(MSHorizontalStripesDrawableBgKeys.KEY_BGCOLOR, ParserUtils.color2Hex(horizontalStripesDrawable.getBgColor()));

        return map;
    }
}
